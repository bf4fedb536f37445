/*
 * Draws a drawable resource in place of text, scaled to a fixed height with its width following
 * the image's aspect ratio. The image is either centered on the line or set on its bottom.
 * getDrawable loads and sizes the drawable once. draw fetches it through getCachedDrawable and
 * translates the canvas by an amount that depends on the alignment and on the vertical offset
 * computed at load.
 */
package com.telvario.chat.biz.b.richtext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import java.lang.ref.WeakReference;

/**
 * 表情的span
 */
class EmojiSpan extends DynamicDrawableSpan {


    private final Context context;

    private final int resId;

    private final int baseSize;

    private Drawable drawable;

    private WeakReference<Drawable> drawableRef;


    /**
     * 图片的高度
     */
    private int scaledHeight;

    /**
     * 图片的宽度
     */
    private int scaledWidth;

    /**
     * 容器的高度
     */
    private final int containerHeight;
    /**
     * 垂直的偏移
     */
    private int verticalOffset;

    public EmojiSpan(Context context, int resourceId, int baseSize, int alignment, int androidOSVersion) {
        super(alignment);
        this.context = context;
        this.resId = resourceId;
        this.baseSize = baseSize;
        this.scaledHeight = baseSize;
        this.scaledWidth = baseSize;
        // containerHeight takes the value passed as androidOSVersion; it is used only to center
        // the image inside its bounds.
        this.containerHeight = androidOSVersion;

    }

    /**
     * 获取image的drawable
     */
    @Override
    public Drawable getDrawable() {
        if (drawable == null) {
            try {
                drawable = context.getResources().getDrawable(resId);
                scaledHeight = baseSize;
                // Width keeps the aspect ratio: baseSize 40 with a 64x32 image gives 80. With
                // containerHeight 60, verticalOffset is (60-40)/2 = 10 and the bounds become
                // (0,10,80,50). A zero intrinsic height throws here after drawable is set, so that
                // drawable is returned with unadjusted bounds and is not reloaded.
                scaledWidth = baseSize * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();

                verticalOffset = (containerHeight - scaledHeight) / 2;
                drawable.setBounds(0, verticalOffset, scaledWidth, scaledHeight + verticalOffset);
            } catch (Exception e) {
                // 加载失败时返回已取得的 drawable（可能为 null）
            }
        }
        return drawable;
    }

    /**
     * 获取缓存的drawable
     */
    private Drawable getCachedDrawable() {
        WeakReference<Drawable> wr = drawableRef;
        Drawable d = null;

        if (wr != null) {
            d = wr.get();
        }

        if (d == null) {
            d = getDrawable();
            // The drawable field keeps a strong reference, so once set this weak reference stays
            // filled; a null result is tried again on the next draw.
            drawableRef = new WeakReference<Drawable>(d);
        }

        return d;
    }

    /**
     * 绘制span
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getCachedDrawable();
        // save and restore keep the translation from affecting whatever the canvas draws next.
        canvas.save();

        int finalTranslateY;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            int dh = b.getBounds().bottom - b.getBounds().top;
            int fontHeight = bottom - top;
            // Subtracting verticalOffset cancels the bounds' top offset, which centers the image
            // on the line. Top 0, bottom 60, height 40 and offset 10 give 0, placing the image at
            // 10..50 around the middle, 30.
            finalTranslateY = top + fontHeight / 2 - dh / 2 - verticalOffset;
        } else {
            // Other alignments put the bounds' bottom on the line bottom: bottom 60 and bounds
            // bottom 50 translate by 10, drawing at 20..60.
            finalTranslateY = bottom - b.getBounds().bottom;
        }
        canvas.translate(x,  finalTranslateY);
        b.draw(canvas);
        canvas.restore();
    }
}
