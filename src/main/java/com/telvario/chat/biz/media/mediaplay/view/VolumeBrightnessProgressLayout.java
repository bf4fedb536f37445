/*
 * Shows a transient overlay made of an icon and a progress bar, for volume or brightness
 * adjustment. It inflates its own layout and starts hidden. Each show() makes it visible and
 * schedules a HideTask that hides it again after duration milliseconds. The icon and progress are
 * set separately through setImageResource and setProgress.
 */
package com.telvario.chat.biz.media.mediaplay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.xmbtaoliao.chat.R;

/**
 * 音量亮度调节进度条布局
 */
public class VolumeBrightnessProgressLayout extends RelativeLayout {
    private ImageView      centerImage;
    private ProgressBar    progressBar;
    private HideTask       hideTask;
    /**
     * Read on every show(), so a new value from setDuration applies to the next show() but not to
     * a hide that is already posted.
     */
    private int            duration = 1000; // 默认消失时间

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.superplayer_video_volume_brightness_progress_layout, this);
        centerImage = (ImageView) findViewById(R.id.superplayer_iv_center);
        progressBar = (ProgressBar) findViewById(R.id.superplayer_pb_progress_bar);
        hideTask = new HideTask();
        setVisibility(View.GONE);
    }

    /**
     * 显示进度条
     */
    public void show() {
        setVisibility(View.VISIBLE);
        // Cancelling the pending hide before posting a new one restarts the countdown instead of
        // stacking hides. For example, with duration 1000, show() at 0 ms and again at 600 ms
        // keeps the overlay visible until 1600 ms.
        removeCallbacks(hideTask);
        postDelayed(hideTask, duration);
    }

    /**
     * 设置进度条自动隐藏的延时时长
     *
     * @param millisecond 延时时长，单位：毫秒
     */
    public void setDuration(int millisecond) {
        this.duration = millisecond;
    }

    public void setImageResource(int resId) {
        centerImage.setImageResource(resId);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    private class HideTask implements Runnable {
        @Override
        public void run() {
            setVisibility(View.GONE);
        }
    }

    public VolumeBrightnessProgressLayout(Context context) {
        super(context);
        init(context);
    }

    public VolumeBrightnessProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
}
