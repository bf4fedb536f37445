/*
 * A fixed-size drawable slot with swappable content: drawing, alpha, color filter and opacity all
 * go to the current inner drawable, and an empty slot draws nothing and reports unknown opacity.
 */
package com.telvario.chat.biz.p2p.richtext

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

class PlaceholderDrawable : Drawable() {
    private var drawable: Drawable? = null

    fun getDrawable(): Drawable? = drawable

    fun setDrawable(drawable: Drawable?) {
        this.drawable = drawable
        // Bounds are copied only here; a later setBounds on the slot is not forwarded, so the
        // slot's bounds must be set before content arrives.
        drawable?.bounds = bounds
    }

    override fun draw(canvas: Canvas) {
        drawable?.draw(canvas)
    }

    override fun setAlpha(alpha: Int) {
        drawable?.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        drawable?.colorFilter = colorFilter
    }

    override fun getOpacity(): Int {
        return drawable?.opacity ?: PixelFormat.UNKNOWN
    }

}
