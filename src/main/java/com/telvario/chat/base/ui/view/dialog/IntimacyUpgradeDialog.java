/*
 * Shows an intimacy upgrade reward dialog with a caller-supplied background, a reward amount and
 * unit, a button label, and a tips line built from a list of text parts. The constructor builds
 * the views and then binds the payload, so bindData depends on the fields initView sets. The part
 * of the tips text named by the payload's level text is enlarged. The close and OK buttons both
 * only dismiss.
 */
package com.telvario.chat.base.ui.view.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.telvario.chat.biz.p2p.message.attachment.RewardPanelPayload;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.ScreenInsets;
import com.xmbtaoliao.chat.R;

import java.util.List;

public class IntimacyUpgradeDialog extends BaseDialog implements View.OnClickListener {

    private TextView unitView;
    private TextView priceView;
    private TextView tipsView;
    private Button okButton;
    private ConstraintLayout rootLayout;

    public IntimacyUpgradeDialog(Context context, RewardPanelPayload data, Drawable background) {
        super(context, R.style.msDialogTheme);
        initView();
        bindData(context, data, background);
    }

    @SuppressLint("WrongViewCast")
    private void initView() {
        Window window = getWindow();
        if (null != window) {
            window.setContentView(R.layout.dialog_intimacy_upgrade);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = (int) ScreenInsets.rightInset;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);

            findViewById(R.id.dialog_close).setOnClickListener(this);

            okButton = findViewById(R.id.dialog_btn_ok);
            okButton.setOnClickListener(this);

            tipsView = findViewById(R.id.dialog_tips);
            priceView = findViewById(R.id.dialog_award_price);
            unitView = findViewById(R.id.dialog_award_unit);
            rootLayout = findViewById(R.id.dialog_root);
        }
    }

    /**
     * 绑定数据
     *
     * @param context    用于创建提示文案的span
     * @param data       升级奖励数据
     * @param background 弹窗背景
     */
    private void bindData(Context context, RewardPanelPayload data, Drawable background) {
        rootLayout.setBackground(background);

        // Empty or null reward and unit values leave the text already in the layout in place.
        String price = data.getReward();
        if (!TextUtils.isEmpty(price)) {
            priceView.setText(price);
        }

        String unit = data.getRewardUnit();
        if (!TextUtils.isEmpty(unit)) {
            unitView.setText(unit);
        }

        String ok = data.getButtonText();
        // The button label is set even when it is empty.
        okButton.setText(ok);

        // Parts are joined without separators. For example, ["Reach ", "LV.3"] gives "Reach LV.3".
        StringBuilder builder = new StringBuilder();
        List<String> list = data.getContentList();
        for (int i = 0; i < list.size(); i++) {
            builder.append(list.get(i));
        }


        // 字体颜色
        String color = data.getColor();
        if (!TextUtils.isEmpty(color)) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse. The
            // catch keeps the layout's tip colour in that case.
            try {
                int textColor = Color.parseColor(color);
                tipsView.setTextColor(textColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // 重新绘制文本，设置新的Span来修改等级部分的文本
        highlightText(context, builder.toString(), data.getLvText());
    }

    private void highlightText(Context context, String text, String highlight) {
        // Only the first occurrence of the highlight is styled. CommonUtils.createTitleSpan is
        // given that range, and then a 25 dip size span is added over it.
        int index = text.indexOf(highlight);
        SpannableString sp = CommonUtils.createTitleSpan(context, text, index, index + highlight.length(), null);
        sp.setSpan(new AbsoluteSizeSpan(25, true),
                index, index + highlight.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The text colour set earlier in bindData stays on the view.
        tipsView.setText(sp);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Close and OK share one case, and neither reports back to the caller.
        switch (v.getId()) {
            case R.id.dialog_close:
            case R.id.dialog_btn_ok:
                dismiss();
                break;
            default:
                break;
        }
    }
}
