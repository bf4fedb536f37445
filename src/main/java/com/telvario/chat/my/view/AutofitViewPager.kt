/*
 * A ViewPager whose height follows the page currently in view. When a page is selected, a delayed
 * message goes to a main-looper handler, and that handler requests a new layout. onMeasure then
 * measures the non-decor child laid out nearest the scroll offset and takes its height unless the
 * parent fixed the height exactly.
 */
package com.telvario.chat.my.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs
import kotlin.math.min

class AutofitViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    /**
     * Only messages with what == 333 are handled; returning false for others lets them fall
     * through to the handler's own handling.
     */
    private val handler: Handler = Handler(Looper.getMainLooper(), object : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            if (msg.what == 333) {
                requestLayout()
                return true
            }
            return false
        }
    })

    init {
        addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Re-measure shortly after the page settles so the height follows the new page
                handler.removeMessages(333)
                handler.sendEmptyMessageDelayed(333, 300)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    private fun findCurrentPageView(): View? {
        var best: View? = null
        var bestDistance = Int.MAX_VALUE
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if ((child.layoutParams as? LayoutParams)?.isDecor == true) continue
            // Distance between the child's left edge and the visible origin; with paddingLeft 0
            // and scrollX 1080, a child at left 1080 scores 0 and wins.
            val distance = abs(child.left - paddingLeft - scrollX)
            if (distance < bestDistance) {
                bestDistance = distance
                best = child
            }
        }
        return best
    }

    /**
     * EXACTLY keeps the spec size, AT_MOST caps the child height (child 900, limit 600 gives 600),
     * UNSPECIFIED uses the child height, and a null view counts as 0.
     */
    private fun resolveHeight(heightMeasureSpec: Int, currentView: View?): Int {
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var height = MeasureSpec.getSize(heightMeasureSpec)
        if (heightMode != MeasureSpec.EXACTLY) {
            val h = currentView?.measuredHeight ?: 0
            height = if (heightMode == MeasureSpec.AT_MOST) min(h, height) else h
        }
        return height
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val currentItem = currentItem
        // Picks the page child laid out nearest the current scroll offset; if no page child exists
        // the height resolves to 0 unless the spec is EXACTLY.
        val view: View? = findCurrentPageView()
        // The child is re-measured with the pager's own specs, so its measuredHeight reflects the
        // same width and height limits.
        view?.measure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(measuredWidth, resolveHeight(heightMeasureSpec, view))
    }
}
