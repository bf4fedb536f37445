/*
 * Image span that draws its drawable centred on the text line and reports its width from the
 * drawable's right bound. Both draw and getSize obtain the drawable through resolveDrawable. That
 * method caches it behind a weak reference and calls ImageSpan.getDrawable again once the
 * reference has been cleared.
 */
package com.telvario.chat.biz.p2p.richtext;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class WeakDrawableImageSpan extends ImageSpan {

    private WeakReference<Drawable> drawableRef;

    public WeakDrawableImageSpan(Drawable b, int verticalAlignment) {
        super(b, verticalAlignment);
    }

    /**
     * Returns the cached drawable if it is still reachable. Otherwise it fetches it again and
     * re-caches it, so the drawable can be collected between uses.
     */
    private Drawable resolveDrawable() {
        Drawable drawable = null;

        if (drawableRef != null) {
            drawable = drawableRef.get();
        }

        if (drawable == null) {
            drawable = getDrawable();
            drawableRef = new WeakReference<>(drawable);
        }

        return drawable;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = resolveDrawable();

        // centre the drawable vertically on the text line
        final Paint.FontMetricsInt fmInt = paint.getFontMetricsInt();
        // Line midpoint is the average of y+descent and y+ascent, minus half the drawable's bottom
        // bound. For example, baseline 100, ascent -20 and descent 5 give (105+80)/2 = 92, and a
        // drawable 40 high starts at 72.
        y = (((y + fmInt.descent) + y + fmInt.ascent) / 2) -
                b.getBounds().bottom / 2;

        // save and restore keep the translate from shifting whatever is drawn on the canvas
        // afterwards.
        canvas.save();
        canvas.translate(x, y);
        b.draw(canvas);
        canvas.restore();
    }

    @Override public int getSize(Paint paint, CharSequence text,
                                 int start, int end,
                                 Paint.FontMetricsInt fm) {
        Drawable d = resolveDrawable();

        Rect rect = d.getBounds();

        // fm is null when only the width is needed. Otherwise the paint's metrics are copied so
        // the image keeps the text's line height instead of growing it.
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            fm.ascent = fmPaint.ascent;
            fm.descent = fmPaint.descent;

            fm.top = fmPaint.top;
            fm.bottom = fmPaint.bottom;
        }

        // Width is the right edge of the bounds, which equals the drawable's width when its bounds
        // start at 0.
        return rect.right;
    }
}
