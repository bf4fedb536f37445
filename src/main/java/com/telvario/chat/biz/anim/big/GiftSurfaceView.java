package com.telvario.chat.biz.anim.big;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the multi-send number effect: copies of the gift picture fly from the bottom centre to
 * the points of a figure (66, 188, 520, 1314, 9999) over the run time, hold a moment, and the
 * listener is told when the run ends.
 */
public class GiftSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    public interface GiftListener {
        void onFinished();
    }

    private static final long HOLD_MILLIS = 800;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private float bitmapScale = 1f;
    private long runTime = 3500;
    private float pointScale = 1f;
    private int offsetX;
    private int offsetY;
    private List<Point> points = new ArrayList<>();
    private GiftListener listener;
    private volatile boolean surfaceReady;
    private Thread drawThread;

    public GiftSurfaceView(Context context) {
        super(context);
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        getHolder().addCallback(this);
    }

    public void setImageBitmap(Bitmap bitmap, float scale) {
        this.bitmap = bitmap;
        this.bitmapScale = scale;
    }

    public void setListener(GiftListener listener) {
        this.listener = listener;
    }

    public void setRunTime(long runTime) {
        this.runTime = runTime;
    }

    /**
     * Figure points are multiplied by scale and moved by (offsetX, offsetY) px.
     */
    public void setPointScale(float scale, int offsetX, int offsetY) {
        this.pointScale = scale;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public void setListPoint(List<Point> points) {
        setListPoint(points, false);
    }

    /**
     * With repeat the figure is one digit drawn twice (66): the points are copied once more to
     * the right of the first digit.
     */
    public void setListPoint(List<Point> source, boolean repeat) {
        List<Point> result = new ArrayList<>();
        if (source != null) {
            result.addAll(source);
            if (repeat && !source.isEmpty()) {
                int minX = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE;
                for (Point p : source) {
                    minX = Math.min(minX, p.x);
                    maxX = Math.max(maxX, p.x);
                }
                int shift = (maxX - minX) * 5 / 4;
                for (Point p : source) {
                    result.add(new Point(p.x + shift, p.y));
                }
            }
        }
        points = result;
    }

    public void play() {
        if (drawThread != null && drawThread.isAlive()) {
            return;
        }
        drawThread = new Thread(this::runFrames, "gift-number");
        drawThread.start();
    }

    private void runFrames() {
        long start = System.currentTimeMillis();
        long end = start + runTime + HOLD_MILLIS;
        long now;
        while ((now = System.currentTimeMillis()) < end && !Thread.currentThread().isInterrupted()) {
            if (surfaceReady && bitmap != null) {
                drawFrame(Math.min(1f, (now - start) / (float) runTime));
            }
            try {
                Thread.sleep(16);
            } catch (InterruptedException e) {
                break;
            }
        }
        if (surfaceReady) {
            clearSurface();
        }
        post(() -> {
            if (listener != null) {
                listener.onFinished();
            }
        });
    }

    private void drawFrame(float progress) {
        SurfaceHolder holder = getHolder();
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            float w = bitmap.getWidth() * bitmapScale;
            float h = bitmap.getHeight() * bitmapScale;
            float startX = getWidth() / 2f;
            float startY = getHeight();
            RectF dst = new RectF();
            for (Point p : points) {
                float x = p.x * pointScale + offsetX;
                float y = p.y * pointScale + offsetY;
                float cx = startX + (x - startX) * progress;
                float cy = startY + (y - startY) * progress;
                dst.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
                canvas.drawBitmap(bitmap, null, dst, paint);
            }
        } finally {
            holder.unlockCanvasAndPost(canvas);
        }
    }

    private void clearSurface() {
        Canvas canvas = getHolder().lockCanvas();
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            getHolder().unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (drawThread != null) {
            drawThread.interrupt();
        }
    }
}
