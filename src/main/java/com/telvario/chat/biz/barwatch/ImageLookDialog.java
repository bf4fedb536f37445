/*
 * Shows an image message in a full-screen dialog only while the user keeps a finger on the screen,
 * and closes when a countdown runs out. The constructor reads the attachment's time as the
 * progress range, shows a press-and-hold prompt, starts the countdown and subscribes to message
 * status updates. Holding switches to progress mode, which shows the local image, or a thumbnail
 * while the attachment downloads; the observer then loads the finished file or shows a failure
 * image. A quick tap closes the dialog and a longer press returns to the prompt on release.
 * dismiss tears down the timer, pending callbacks, observer and image.
 */
package com.telvario.chat.biz.barwatch;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.imageview.BaseZoomableImageView;
import com.netease.nim.uikit.common.util.media.BitmapDecoder;
import com.netease.nim.uikit.common.util.media.ImageUtil;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telvario.chat.biz.nim.api.NimMsgApi;
import com.telvario.chat.biz.nim.api.NimMsgObserverApi;
import com.telvario.chat.biz.p2p.message.attachment.FileMessageAttachment;
import com.telvario.chat.live.view.RoundProgressBar;
import com.xmbtaoliao.chat.R;

/**
 * 阅后即焚图片显示对话框
 */

public class ImageLookDialog extends Dialog {
    /**
     * A press released within this many milliseconds counts as a tap and closes the dialog. A
     * press held longer than this but released before LONG_PRESS_DELAY_MS ends with the prompt
     * shown again, since the long-press callback never fired.
     */
    private static final long INFORM_THRESHOLD_MS = 300;
    private static final long LONG_PRESS_DELAY_MS = 400;

    private Context context;
    private IMMessage message;

    private BaseZoomableImageView image;
    private LinearLayout longClickLayout;
    private TextView longClickTime;
    private RelativeLayout progressLayout;
    private RoundProgressBar progressBar;
    private TextView progressTime;

    private CountDownTimer countDownTimer;
    private Handler handler;
    private int countdownSeconds;
    private int duration;

    private long touchDownTime;
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            setProgressMode(true);
        }
    };

    /**
     * Status updates for other messages, or ones arriving after the dialog closed, are ignored.
     */
    private Observer<IMMessage> messageObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            if (!message.isTheSame(ImageLookDialog.this.message) || !isShowing())
                return;
            if (message.getAttachStatus() == AttachStatusEnum.transferred && isImageReady(message)) {
                loadImageAsync(message);
            } else if (message.getAttachStatus() == AttachStatusEnum.fail) {
                showFailedImage();
            }
        }
    };

    public ImageLookDialog(Context context, IMMessage message, int countdownSeconds) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        this.message = message;
        this.countdownSeconds = countdownSeconds;
        // The cast requires the attachment to be a FileMessageAttachment; its time sets the
        // progress range in seconds.
        this.duration = (((FileMessageAttachment) message.getAttachment()).getTime()) ;
        this.handler = new Handler();
        initView();
    }

    private void initView() {
        Window window = getWindow();
        window.setContentView(R.layout.dialog_bar_watch);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        image = (BaseZoomableImageView) findViewById(R.id.bar_watch_image);
        longClickLayout = (LinearLayout) findViewById(R.id.bar_watch_long_click_layout);
        longClickTime = (TextView) findViewById(R.id.bar_watch_long_click_time);
        progressLayout = (RelativeLayout) findViewById(R.id.bar_watch_progress_layout);
        progressBar = (RoundProgressBar) findViewById(R.id.bar_watch_progress);
        progressTime = (TextView) findViewById(R.id.bar_watch_progress_time);

        setProgressMode(false);
        startCountdown();
        registerObserver(true);
        // A zero time closes the dialog before it is shown. setMax(0) below makes updateProgress
        // close it again, and show closes it once more because the timer was cleared.
        if (duration == 0) dismiss();

        // Progress is kept in milliseconds: a time of 10 gives a max of 10000, and the bar starts
        // at countdownSeconds * 1000.
        progressBar.setMax(duration * 1000);
        updateProgress(countdownSeconds * 1000);
    }

    private void startCountdown() {
        // The extra second lets the first whole-second label match countdownSeconds. With 5, the
        // timer runs 6000 ms and the first tick, just under 6000 ms, shows "5s" because the
        // division floors. Ticks every 30 ms update both labels and the bar.
        int total = countdownSeconds + 1;
        countDownTimer = new CountDownTimer(total * 1000, 30) {
            @Override
            public void onTick(long millisUntilFinished) {
                int duration = (int) (millisUntilFinished / 1000);
                longClickTime.setText(duration + "s");
                progressTime.setText(duration + "s");
                updateProgress(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                dismiss();
            }
        };
        countDownTimer.start();
    }

    private boolean isImageReady(IMMessage message) {
        return (message.getAttachStatus() == AttachStatusEnum.transferred) && !TextUtils.isEmpty(
                ((FileMessageAttachment) message.getAttachment()).getPath());
    }

    private void showFailedImage() {
        image.setImageBitmap(ImageUtil.getBitmapFromDrawableRes(getFailedImageRes()));
    }

    private void showThumbnailStatus(IMMessage message) {
        showThumbnail();
        FileMessageAttachment attachment = (FileMessageAttachment) message.getAttachment();
        TextUtils.isEmpty(attachment.getPath());
    }

    /**
     * Decoding is queued on handler, bound to the thread that built the dialog, so it runs after
     * the current callback returns.
     */
    private void loadImageAsync(final IMMessage message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showOriginalImage(message);
            }
        });
    }

    private void registerObserver(boolean register) {
        NimMsgObserverApi.observeMsgStatus2(messageObserver, register);
    }

    @Override
    public void dismiss() {
        // Clearing countDownTimer marks the dialog as closed for show, and removing
        // longPressRunnable keeps a pending press from switching into progress mode.
        if (countDownTimer != null) countDownTimer.cancel();
        countDownTimer = null;
        if (handler != null) handler.removeCallbacks(longPressRunnable);
        handler = null;
        registerObserver(false);
        image.clear();
        super.dismiss();
    }

    /**
     * A dialog already dismissed before it was shown, as with a zero duration, closes again once
     * shown.
     */
    @Override
    public void show() {
        super.show();
        if (countDownTimer == null) dismiss();
    }

    private void loadImage() {
        // A file already on disk is decoded. Otherwise the thumbnail or default image stands in
        // and a download is requested, and the observer picks up its completion.
        if (isImageReady(message)) {
            loadImageAsync(message);
        } else {
            showThumbnailStatus(message);
            NimMsgApi.downloadAttachment2(message, false);
        }
    }

    private void showOriginalImage(IMMessage message) {
        FileMessageAttachment attachment = (FileMessageAttachment) message.getAttachment();
        String path = attachment.getPath();
        // An empty path shows the default image, and a decode that returns null shows the failure
        // image.
        if (TextUtils.isEmpty(path)) {
            image.setImageBitmap(ImageUtil.getBitmapFromDrawableRes(getDefaultImageRes()));
        } else {
            Bitmap bitmap = ImageUtil.rotateBitmapInNeeded(path, BitmapDecoder.decodeSampledForDisplay(path, false));
            if (bitmap == null) {
                image.setImageBitmap(ImageUtil.getBitmapFromDrawableRes(getFailedImageRes()));
            } else {
                image.setImageBitmap(bitmap);
            }
        }
    }

    private void updateProgress(long progress) {
        // A zero max, from a zero attachment time, closes the dialog instead of setting progress.
        if (progressBar.getMax() != 0)
            progressBar.setProgress((int) progress);
        else
            dismiss();
    }

    private void showThumbnail() {
        FileMessageAttachment attachment = (FileMessageAttachment) message.getAttachment();
        String path = attachment.getThumbPath();
        if (!TextUtils.isEmpty(path)) {
            Bitmap bitmap = ImageUtil.rotateBitmapInNeeded(path, BitmapDecoder.decodeSampledForDisplay(path));
            if (bitmap != null) {
                image.setImageBitmap(bitmap);
                return;
            }
        }
        // Reached when there is no thumbnail path or the thumbnail fails to decode.
        image.setImageBitmap(ImageUtil.getBitmapFromDrawableRes(getDefaultImageRes()));
    }

    private void setProgressMode(boolean mode) {
        if (mode) {
            longClickLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            loadImage();
        } else {
            // Leaving progress mode replaces the shown image with the prompt background, so the
            // picture is hidden as soon as the finger lifts.
            image.setImageBitmap(ImageUtil.getBitmapFromDrawableRes(getLongClickBgRes()));
            longClickLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        }
    }

    private int getLongClickBgRes() {
        return R.drawable.bar_watch_long_click_bg;
    }

    private int getFailedImageRes() {
        return R.drawable.nim_image_download_failed;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Never calls super, so every event is consumed here and none reaches the views, including
        // the zoomable image.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each press schedules progress mode after LONG_PRESS_DELAY_MS; a release or
                // cancel before then removes it.
                touchDownTime = System.currentTimeMillis();
                handler.postDelayed(longPressRunnable, LONG_PRESS_DELAY_MS);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (handler != null) handler.removeCallbacks(longPressRunnable);
                // Press length decides the outcome: up to 300 ms closes the dialog, and anything
                // longer returns to the prompt whether or not the image was shown.
                if (System.currentTimeMillis() - touchDownTime <= INFORM_THRESHOLD_MS) {
                    dismiss();
                } else {
                    setProgressMode(false);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private int getDefaultImageRes() {
        return R.drawable.nim_image_default;
    }
}
