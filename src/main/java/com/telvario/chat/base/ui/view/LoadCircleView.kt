/*
 * Draws a spinner of twelve spokes around the view's center and animates it by redrawing every 50
 * ms. onMeasure stores the square side in measuredSize, which onDraw uses for the center and the
 * spoke length. step marks the first of four consecutive spokes drawn dark; it advances one spoke
 * per frame and wraps after twelve.
 */
package com.telvario.chat.base.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

class LoadCircleView : View {
    private lateinit var mPaint: Paint
    private var step = 0
    private var measuredSize = 0

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)
    constructor(mContext: Context, attr: AttributeSet?, defStyle: Int) : super(mContext, attr, defStyle) {
        initPaint()
    }

    fun initPaint() {
        mPaint = Paint()
        mPaint.isAntiAlias = true
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeWidth = 10f
        mPaint.strokeCap = Paint.Cap.ROUND
    }

    override fun onDraw(canvas: Canvas) {
        var defaultCoolor = "#f6f6f6"
        val drawedCoolor = "#999999"
        val circle = measuredSize
        val centerX = circle shr 1
        val centerY = circle shr 1
        // Each spoke runs from one third to two thirds of this radius below the center; each
        // 30-degree rotate moves on to the next spoke, and twelve rotations make a full turn.
        val line_height = centerX - 8
        if (step >= 12) {
            step = 0
        }
        for (i in 0..11) {
            if (i < step + 4 && i >= step) {
                mPaint.color = Color.parseColor(drawedCoolor)
            } else if (step > 8 && i < step - 8) {
                mPaint.color = Color.parseColor(drawedCoolor)
            } else {
                mPaint.color = Color.parseColor(defaultCoolor)
            }
            canvas.drawLine(
                centerX.toFloat(), (centerY + line_height / 3).toFloat(), centerX.toFloat(),
                (centerY + line_height * 2 / 3).toFloat(), mPaint
            )
            canvas.rotate(30f, centerX.toFloat(), centerY.toFloat())
        }
        // The next frame is scheduled from inside onDraw, so the animation keeps running as long
        // as the view keeps being drawn.
        step++
        postInvalidateDelayed(50)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widMode = MeasureSpec.getMode(widthMeasureSpec)
        val widSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        var len = widSize
        // Picks one side for a square. If both dimensions are exact or unspecified, the larger
        // size wins. If only one is AT_MOST, the other dimension's size is used. If both are
        // AT_MOST, it falls back to 60dp rounded to pixels.
        if (widMode != MeasureSpec.AT_MOST && heightMode != MeasureSpec.AT_MOST) {
            len = if (widSize >= heightSize) widSize else heightSize
        } else if (widMode == MeasureSpec.AT_MOST && heightMode != MeasureSpec.AT_MOST) {
            len = heightSize
        } else if (widMode != MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            len = widSize
        } else {
            len = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, context.resources.displayMetrics) + 0.5f).toInt()
        }
        measuredSize = len
        setMeasuredDimension(measuredSize, measuredSize)
    }
}
