package com.telvario.chat.biz.anim.flash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.telvario.chat.common.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Plays a flash (frame) animation kept in assets as flash/&lt;name&gt;/, one image per frame in
 * file-name order, at about 12 frames a second. When the last frame has shown, or when the
 * animation has no frames, the view clears and tells its listener.
 */
public class FlashView extends AppCompatImageView {
    private static final long FRAME_MILLIS = 83;

    private String[] frames;
    private String folder;
    private int frameIndex;
    private boolean playing;
    private Runnable finishListener;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            if (frameIndex >= frames.length) {
                finish();
                return;
            }
            try (InputStream in = getContext().getAssets().open(folder + "/" + frames[frameIndex])) {
                Bitmap frame = BitmapFactory.decodeStream(in);
                setImageBitmap(frame);
            } catch (IOException e) {
                Logger.getInstance().debugException(e);
            }
            frameIndex++;
            postDelayed(this, FRAME_MILLIS);
        }
    };

    public FlashView(Context context) {
        super(context);
    }

    public FlashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFinishListener(Runnable listener) {
        this.finishListener = listener;
    }

    public void play(String name) {
        stop();
        folder = "flash/" + name;
        try {
            frames = getContext().getAssets().list(folder);
        } catch (IOException e) {
            frames = null;
        }
        if (frames == null || frames.length == 0) {
            Logger.getInstance().debugTagged("FlashView", "no frames for " + name);
            post(this::finish);
            return;
        }
        Arrays.sort(frames);
        frameIndex = 0;
        playing = true;
        setVisibility(VISIBLE);
        post(nextFrame);
    }

    public boolean isPlaying() {
        return playing;
    }

    private void finish() {
        clear();
        if (finishListener != null) {
            finishListener.run();
        }
    }

    /**
     * Stops without telling the listener.
     */
    public void stop() {
        playing = false;
        removeCallbacks(nextFrame);
    }

    public void clear() {
        stop();
        setImageDrawable(null);
    }
}
