/*
 * Shows the intimacy level between the current user and a buddy: the level number, a progress bar
 * within the current level, the diamonds still needed and both avatars. The constructor builds the
 * views first, then binds the level data and loads the avatars, and both later steps rely on the
 * fields initView assigns. A stored setting decides whether the audio and video call buttons
 * appear or a single replacement button takes their place. The call button setters respect that
 * choice and return the dialog for chaining. The close and replacement buttons only dismiss.
 */
package com.telvario.chat.base.ui.view.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.belroVio.ContextApplication;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.telvario.chat.base.ui.view.IntimacyProgressBar;
import com.telvario.chat.bean.http.IntimacyResponse;
import com.telvario.chat.biz.account.AccountManager;
import com.telvario.chat.common.utils.SpHelper;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.ScreenInsets;
import com.xmbtaoliao.chat.R;

import java.math.BigDecimal;

@SuppressLint("NonConstantResourceId")
public class IntimacyDialog extends BaseDialog implements View.OnClickListener {

    private HeadImageView leftAvatar;
    private HeadImageView rightAvatar;
    private IntimacyProgressBar progressBar;
    private TextView titleView;
    private TextView tipsView;
    private View audioButton;
    private View videoButton;

    /**
     * Read from the settings file in initView. When true, the call row is gone and listeners
     * passed to the call setters are dropped.
     */
    private boolean callsHidden;
    private View callLayout;
    private View inowButton;
    private View closeView;

    public IntimacyDialog(Context context, IntimacyResponse.Intimacy data, String buddyAvatar) {
        super(context, R.style.msDialogTheme);
        initView();
        bindIntimacy(context, data);
        loadAvatars(buddyAvatar);
    }

    @NonNull
    private Drawable createProgressBackground() {
        int mainColor = ContextCompat.getColor(getContext(), R.color.main_color);
        int[] ab = {mainColor, mainColor};
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, ab);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setAlpha(15);
        drawable.setCornerRadii(new float[] {
            0f, 0f, 0f, 0f,
            com.netease.nim.uikit.common.util.sys.ScreenUtil.dip2px(3), com.netease.nim.uikit.common.util.sys.ScreenUtil.dip2px(3),
            com.netease.nim.uikit.common.util.sys.ScreenUtil.dip2px(3), com.netease.nim.uikit.common.util.sys.ScreenUtil.dip2px(3)
        });
        return drawable;
    }

    /**
     * Percentage of progress within the current level, rounded half up to two decimals before
     * scaling. Example: score 150, level score 100, next score 200 gives 50/100 = 0.50, so 50.
     */
    private int computeProgress(IntimacyResponse.Intimacy data) {
        // Score is taken relative to the current level's floor. The quotient keeps two decimals,
        // so progress moves in whole percents: 1 of 3 gives 0.33 and then 33.
        int score = data.getScore() - data.getLevel_score();

        // A next score equal to the level score makes the division throw an ArithmeticException.
        return new BigDecimal("" + score).divide(new BigDecimal("" + (data.getNextscore() - data.getLevel_score())), 2, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal("100")).intValue();
    }


    @SuppressLint("WrongViewCast")
    private void initView() {
        Window window = getWindow();
        if (null != window) {
            window.setContentView(R.layout.dialog_intimacy_new);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = (int) ScreenInsets.rightInset;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);

            findViewById(R.id.dialog_progress_group).setBackground(createProgressBackground());
            findViewById(R.id.dialog_level_group).setBackground(createProgressBackground());

            leftAvatar = findViewById(R.id.dialog_portrait_left);
            rightAvatar = findViewById(R.id.dialog_portrait_right);
            progressBar = findViewById(R.id.dialog_progress);

            closeView = findViewById(R.id.dialog_intimacy_close);
            closeView.setOnClickListener(this);

            titleView = findViewById(R.id.dialog_intimacy_title);
            tipsView = findViewById(R.id.dialog_intimacy_tips);

            callLayout = findViewById(R.id.callLl);
            inowButton = findViewById(R.id.inowBtn);
            audioButton = findViewById(R.id.dialog_intimacy_audio_btn);
            videoButton = findViewById(R.id.dialog_intimacy_video_btn);

            // The setting defaults to false when absent, so the call buttons show unless it was
            // stored as true.
            callsHidden = (boolean) SpHelper.of(ContextApplication.getAppContext(), "file_settings").getValue("hide_audio_and_video_calls", Boolean.FALSE);
            if (callsHidden) {
                callLayout.setVisibility(View.GONE);
                inowButton.setVisibility(View.VISIBLE);
                inowButton.setOnClickListener(this);
            } else {
                callLayout.setVisibility(View.VISIBLE);
                inowButton.setVisibility(View.GONE);
            }
        }
    }

    private void loadAvatars(String buddyAvatar) {
        // Avatars load only when the session state is enabled. For a male user the buddy sits on
        // the left and the own account on the right; otherwise the sides swap.
        if (SessionState.getInstance().isEnabled()) {
            if (SessionState.getInstance().isMale()) {
                leftAvatar.loadBuddyAvatar(buddyAvatar);
                rightAvatar.loadBuddyAvatar(AccountManager.getAccount());
            } else {
                rightAvatar.loadBuddyAvatar(buddyAvatar);
                leftAvatar.loadBuddyAvatar(AccountManager.getAccount());
            }
        }
    }

    /**
     * 绑定亲密度数据
     *
     * @param context 用于创建亲密字体span
     * @param data    亲密请求的返回数据
     */
    public void bindIntimacy(Context context, IntimacyResponse.Intimacy data) {
        // Null data leaves the layout's default texts and progress untouched.
        if (data != null) {
            String text = "亲密等级 LV." + data.getLevel();
            String secondText = "LV." + data.getLevel();
            int index = text.indexOf(secondText);
            SpannableString sp = CommonUtils.createTitleSpan(context, text, index, index + secondText.length(), null);
            sp.setSpan(new AbsoluteSizeSpan(17, true),
                    index, index + secondText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleView.setText(data.getLevel() + "");
            // Diamonds still needed. For example, score 150 and next score 200 give 50.
            int mountDiff = data.getNextscore() - data.getScore();
            tipsView.setText(
                    "距离亲密" + data.getNextlevel() + "级还差" + mountDiff + "钻石"
            );

            progressBar.setProgress(computeProgress(data));
            progressBar.setRightStr("LV." + data.getNextlevel());
            // The bar's ends are labelled with the level below the next one and the next one
            // itself. For example, next level 3 gives LV.2 and LV.3.
            progressBar.setLeftStr("LV." + (data.getNextlevel() - 1));
        }
    }

    public IntimacyDialog setAudioClickListener(View.OnClickListener l) {
        // These setters only take effect after the constructor has read the setting. When calls
        // are hidden the listener is ignored.
        if (!callsHidden) {
            audioButton.setOnClickListener(l);
        }

        return this;
    }

    public IntimacyDialog setVideoClickListener(View.OnClickListener l) {
        if (!callsHidden) {
            videoButton.setOnClickListener(l);
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_intimacy_close:
                dismiss();
                break;
            case R.id.inowBtn:
                dismiss();
                break;
            default:
                break;
        }
    }
}
