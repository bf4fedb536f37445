/*
 * Shows a non-cancelable dialog with a background image loaded from the given avatar URL, a
 * greeting text and an action button. The greet row is clickable only when showArrow is true, and
 * then it opens a purchase dialog with the extra value. The action button closes the dialog. For
 * one source value it also leaves the top activity and emits a recommend event. Both constructors
 * store every field before initView runs, because initView reads them.
 */
package com.telvario.chat.base.ui.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belroVio.glide.GlideRequestFactory;
import com.telvario.chat.AppManager;
import com.telvario.chat.rn.EventEmitterModule;
import com.telvario.chat.rn.TELVARIOHomeActivity;
import com.xmbtaoliao.chat.R;

import android.app.Dialog;

/**
 * 打招呼次数使用完毕
 */
public class GreetUseUpDialog extends Dialog {

    private Context context;


    /**
     * 对应打招呼按钮的显示与否
     */
    private boolean showArrow = false;

    /**
     * 其他按钮显示文案
     */
    private String buttonText;

    /**
     * 来源
     */
    private String source;
    /**
     * 头像
     */
    private String avatarUrl;

    /**
     * 提示文案
     */
    private String greetText;
    /**
     * Set only by the seven-argument constructor. With the six-argument one it stays null and is
     * passed on as null to the purchase dialog.
     */
    private String extra;

    public GreetUseUpDialog(
        @NonNull Context context,
        String avatarUrl,
        String source,
        String buttonText,
        boolean showArrow,
        String greetText) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        this.avatarUrl = avatarUrl;
        this.source = source;
        this.buttonText = buttonText;
        this.showArrow = showArrow;
        this.greetText = greetText;
        initView();
    }

    public GreetUseUpDialog(
        @NonNull Context context,
        String avatarUrl,
        String source,
        String buttonText,
        boolean showArrow,
        String greetText,
        String extra) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        this.avatarUrl = avatarUrl;
        this.source = source;
        this.buttonText = buttonText;
        this.showArrow = showArrow;
        this.greetText = greetText;
        this.extra = extra;
        initView();
    }

    private void initView() {
        Window window = getWindow();
        if (null != window) {
            window.setContentView(R.layout.dialog_greet_use_up);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);

            findViewById(R.id.closeIv).setOnClickListener((view) -> onCloseClick(view));

            ImageView bgIv = findViewById(R.id.bgIv);
            ImageView actionArrowIv = findViewById(R.id.actionArrowIv);
            TextView greetTv = findViewById(R.id.greetTv);
            RelativeLayout greetBtn = findViewById(R.id.greetBtn);
            TextView applyBtn = findViewById(R.id.applyBtn);

            greetTv.setText(greetText);
            applyBtn.setText(buttonText);

            // Without the arrow the greet row gets no click listener. Its text uses the same
            // colour with a lower alpha byte, so it appears fainter.
            if (showArrow) {
                actionArrowIv.setVisibility(View.VISIBLE);
                greetTv.setTextColor(Color.parseColor("#FFF7430A"));
                greetBtn.setOnClickListener((view) -> onGreetClick(view));
            } else {
                actionArrowIv.setVisibility(View.GONE);
                greetTv.setTextColor(Color.parseColor("#4FF7430A"));
            }
            applyBtn.setOnClickListener((view) -> onApplyClick(view));

            // Disk caching is turned off, so the avatar is not written to the disk cache when the
            // dialog is built.
            GlideRequestFactory.withContext(context).load(avatarUrl).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(bgIv);
            // Back presses and outside taps are ignored, so only the close, greet and action
            // buttons end the dialog.
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onGreetClick(View view) {
        new BuyGreetDialog(context, extra).show();
        dismiss();
    }

    private void onApplyClick(View view) {
        // Dismissal comes first. For any other source nothing else happens.
        dismiss();
        if ("interested_recommend_tab".equals(source)) {
            // Finishes the top activity unless it is already the home activity. The event is then
            // emitted 500 ms later on the click thread's looper, after finishTop has returned.
            if (!(AppManager.getAppManager().getTopActivity() instanceof TELVARIOHomeActivity)) {
                AppManager.getAppManager().finishTop();
            }
            new Handler().postDelayed(() -> {
                EventEmitterModule.emitEvent("goGirlHomeRecommend");
            }, 500);
        }
    }
}
