/*
 * Non-cancelable prompt for an unverified video check, showing a top image, title, subtitle and
 * two buttons. The withCoin flag switches the top image and the title and subtitle sizes and
 * colors. The action button finishes the host activity if it is a video dating screen, dismisses,
 * opens the videoVerify route and sends the optional extras as a tracking event. The close button
 * only dismisses. Both buttons drop repeat taps within one second.
 */
package com.telvario.chat.base.ui.view.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvario.chat.biz.dating.VideoDatingActivity;
import com.telvario.chat.biz.trtcdating.activity.base.BaseTrtcVideoDatingActivity;
import com.telvario.chat.rn.HybridRouterModule;
import com.telvario.chat.utils.ScreenInsets;
import com.telvario.chat.utils.SensorsTracker;
import com.xmbtaoliao.chat.R;

import com.jakewharton.rxbinding3.view.RxView;

import kotlin.Unit;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 审核未认证的弹窗
 */
public class VideoCheckUnverifyDialog extends BaseDialog {

    private Window window;
    private ImageView topImage;
    private TextView titleTv;
    private TextView subtitleTv;
    private TextView actionTv;
    private TextView closeTv;

    private boolean withCoin;
    private String title;
    private String subtitle;
    private String actionText;
    private String closeText;

    private Activity activity;

    /**
     * Event properties for SensorsTracker; when this is null, no event is sent.
     */
    private Map<String, Object> extras;

    public VideoCheckUnverifyDialog(Activity activity, boolean withCoin, String title, String subtitle, String actionText,
                                    String closeText, Map<String, Object> extras) {
        super(activity, R.style.msDialogTheme);
        // Every field must be assigned before initView, which reads them all.
        this.withCoin = withCoin;
        this.title = title;
        this.subtitle = subtitle;
        this.actionText = actionText;
        this.closeText = closeText;
        this.activity = activity;
        this.extras = extras;
        initView();
    }

    @SuppressLint("CheckResult")
    private void initView() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        window = getWindow();
        window.setContentView(R.layout.dialog_video_check_unverify);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Sized like the other video dialogs: width from ScreenInsets.rightInset and height
        // wrapping the content.
        layoutParams.width = (int) ScreenInsets.rightInset;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        topImage = findViewById(R.id.topIv);
        titleTv = findViewById(R.id.tv1);
        subtitleTv = findViewById(R.id.tv2);
        actionTv = findViewById(R.id.actionTv);
        closeTv = findViewById(R.id.closeTv);

        titleTv.setText(title);
        subtitleTv.setText(subtitle);
        actionTv.setText(actionText);
        closeTv.setText(closeText);

        // With a coin, the title is 14sp in #222222 and the subtitle is 16sp in the accent color
        // #ff5971. Without one, both are 16sp in #222222.
        if (withCoin) {
            topImage.setImageResource(R.drawable.video_unverify_top_with_coin);

            titleTv.setTextSize(14);
            titleTv.setTextColor(Color.parseColor("#222222"));

            subtitleTv.setTextSize(16);
            subtitleTv.setTextColor(Color.parseColor("#ff5971"));
        } else {
            topImage.setImageResource(R.drawable.video_unverify_top);

            titleTv.setTextSize(16);
            titleTv.setTextColor(Color.parseColor("#222222"));

            subtitleTv.setTextSize(16);
            subtitleTv.setTextColor(Color.parseColor("#222222"));
        }

        // throttleFirst passes the first click and drops any further clicks for one second, so a
        // double tap cannot run the action twice. The returned subscriptions are not kept, which
        // is why CheckResult is suppressed.
        RxView.clicks(actionTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> onActionClick(o));
        RxView.clicks(closeTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> onCloseClick(o));
    }

    /**
     * The order is: finish the dating screen, dismiss, open the route, then track. The verify
     * route is therefore started from the stored activity even when that activity was just
     * finished.
     */
    private void onActionClick(Unit o) throws Exception {
        if (activity != null && (activity instanceof BaseTrtcVideoDatingActivity || activity instanceof VideoDatingActivity)) {
            activity.finish();
        }

        dismiss();

        HybridRouterModule.startActivity(activity, "videoVerify", null, false);

        // Tracking happens after navigation has been requested and is skipped entirely when no
        // extras were given.
        if (extras != null) {
            SensorsTracker.getInstance().trackEvent(extras);
        }
    }

    /**
     * This only dismisses the dialog; nothing is tracked or opened.
     */
    private void onCloseClick(Unit o) throws Exception {
        dismiss();
    }

}
