/*
 * A non-cancelable, centred dialog that shows a message above two buttons and passes each button
 * tap to a CancelPairListener. The constructor sets up the window, inflates the layout, fills in
 * the message and wires both clicks. refreshViews later restyles those same views and relabels the
 * buttons. setListener has to be called before either button can be tapped.
 */
package com.telvario.chat.biz.trtcdating;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.telvario.chat.base.ui.view.dialog.BaseDialog;
import com.xmbtaoliao.chat.R;

public class CancelPairDialog extends BaseDialog {
    private final Context context;
    private final String content;
    private CancelPairListener listener;
    private TextView contentView;
    private TextView confirmView;
    private TextView cancelView;

    public CancelPairDialog(final Context context, final String content) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        this.content = content;
        // Views are bound here in the constructor, so refreshViews and setListener can be called
        // as soon as the dialog exists.
        this.setupWindow();
    }

    private void setupWindow() {
        final Window window = this.getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_man_cancel_pair);
            final WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            window.setGravity(Gravity.CENTER);
            this.bindViews();
        }
        // With this off, the back key does not close the dialog; only code that dismisses it can.
        setCancelable(false);
    }

    private void bindViews() {
        // contentView is looked up only for a non-empty content; refreshViews uses contentView, so
        // it needs a dialog built with non-empty content.
        if (null != content && !"".equals(content)) {
            contentView = findViewById(R.id.txt_content);
            contentView.setText(content);
        }
        confirmView = findViewById(R.id.txt_queding);
        cancelView = findViewById(R.id.txt_quxiao);
        // Both handlers call the listener directly, so it must be set before the dialog is shown.
        confirmView.setOnClickListener(this::onConfirmClick);
        cancelView.setOnClickListener(this::onCancelClick);
    }

    private void onConfirmClick(final View v) {
        listener.onConfirm();
    }

    private void onCancelClick(final View v) {
        listener.onCancel();
    }

    /**
     * Centres the message and sets 30 dp and 28 dp margins above and below it. The confirm view
     * gets the grey label 取消 and the cancel view gets 去充值 in a pink-red colour; a tap on the first
     * still calls onConfirm.
     */
    public void refreshViews() {
        contentView.setGravity(Gravity.CENTER);
        contentView.setText(content);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        params.topMargin = ScreenUtil.dip2px(30);
        params.bottomMargin = ScreenUtil.dip2px(28);
        contentView.setLayoutParams(params);
        confirmView.setTextColor(context.getResources().getColor(R.color.color_grey_999999));
        confirmView.setText("取消");
        cancelView.setText("去充值");
        cancelView.setTextColor(Color.parseColor("#FF0F67"));
    }

    public void setListener(final CancelPairListener listener) {
        this.listener = listener;
    }

    public interface CancelPairListener {
        void onConfirm();

        void onCancel();
    }
}
