/*
 * Places a NumberProgressBar between two text labels in a horizontal LinearLayout and configures
 * all three from XML attributes. The constructor inflates the child views first and reads
 * attributes only after that. It has to, because every setter writes straight into those lateinit
 * views and would throw if called earlier. Attribute values go into fields, and applyProgressStyle
 * then copies the bar styling onto the progress bar. Max, progress, labels and spacing instead go
 * through the public setters, which callers can also use at runtime.
 */
package com.telvario.chat.base.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.xmbtaoliao.chat.R

class IntimacyProgressBar : LinearLayout {

    private lateinit var mLeftView: TextView
    private lateinit var mRightView: TextView
    private lateinit var mProgressBar: NumberProgressBar

    private var reachedBarColor = 0
    private var unreachedBarColor = 0
    private var progressTextColor = 0
    private var progressTextSize = 0f
    private var reachedBarHeight = 0f
    private var unreachedBarHeight = 0f
    private var strSpace = 0f
    private var leftStr = ""
    private var rightStr = ""

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)
    constructor(ctx: Context, set: AttributeSet?, i: Int) : super(ctx, set, i) {
        initViews()
        initAttributes(ctx, set)
    }

    private fun initAttributes(context: Context, attr: AttributeSet?) {
        // Each attribute is read by its index into the IntimacyProgressBar styleable array, so
        // every literal index must match the attribute order declared for that styleable; the
        // TypedArray is recycled at the end.
        val attributes = context.obtainStyledAttributes(attr, com.xmbtaoliao.chat.R.styleable.IntimacyProgressBar)
        reachedBarColor = attributes.getColor(
            4,
            ContextCompat.getColor(context, R.color.main_color)
        )
        unreachedBarColor = attributes.getColor(
            10,
            ContextCompat.getColor(context, R.color.gray)
        )
        progressTextColor = attributes.getColor(7, Color.WHITE)
        progressTextSize =
            attributes.getDimension(8, spToPx(10f))
        reachedBarHeight =
            attributes.getDimension(3, dpToPx(4f))
        unreachedBarHeight =
            attributes.getDimension(9, dpToPx(4f))
        // Max is applied before progress, so a declared progress is checked against the declared
        // max and not the default one.
        val max = attributes.getInt(2, 100)
        setMax(max)
        val progress = attributes.getInt(0, 0)
        setProgress(progress)
        // This copies the six style fields onto the bar once; changing those fields later has no
        // visible effect unless it runs again.
        applyProgressStyle()

        leftStr = attributes.getString(1) ?: ""
        rightStr = attributes.getString(5) ?: ""
        strSpace = attributes.getDimension(6, dpToPx(5f))
        // getDimension returns a float and toInt truncates it, so a space of 0.9px becomes 0 and
        // setStrSpace then leaves the margins as they are.
        setStrSpace(strSpace.toInt())
        setLeftStr(leftStr)
        setRightStr(rightStr)
        attributes.recycle()
    }

    private fun applyProgressStyle() {
        mProgressBar.unreachedBarHeight = unreachedBarHeight
        mProgressBar.unreachedBarColor = unreachedBarColor
        mProgressBar.reachedBarColor = reachedBarColor
        mProgressBar.reachedBarHeight = reachedBarHeight
        mProgressBar.progressTextSize = progressTextSize
        mProgressBar.progressTextColor = progressTextColor
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.view_intimacy_progress_bar, this)
        mLeftView = findViewById(R.id.tv_left)
        mRightView = findViewById(R.id.tv_right)
        mProgressBar = findViewById(R.id.number_progress)
    }

    fun dpToPx(dp: Float): Float {
        // The +0.5f rounding offset stays in the returned float, so 4dp at density 2.0 yields 8.5
        // rather than 8.
        return dp * resources.displayMetrics.density + 0.5f
    }

    fun spToPx(sp: Float): Float {
        return sp * resources.displayMetrics.scaledDensity
    }

    fun setLeftStr(leftStr: String?) {
        mLeftView.text = leftStr
    }

    fun setMax(max: Int) {
        // A zero or negative max is ignored and the bar keeps its current max.
        if (max > 0) {
            mProgressBar.max = max
        }
    }

    fun setProgress(progress: Int) {
        // Out-of-range values are dropped rather than clamped: with max 100, both 150 and -1 leave
        // the progress unchanged.
        if (progress <= mProgressBar.max && progress >= 0) {
            mProgressBar.progress = progress
        }
    }

    fun setRightStr(rightStr: String?) {
        mRightView.text = rightStr
    }

    fun setStrSpace(space: Int) {
        if (space > 0) {
            // The cast requires the bar's parent in the inflated layout to be a LinearLayout; a
            // non-positive space keeps the existing margins.
            val layoutParams = mProgressBar.layoutParams as LayoutParams
            layoutParams.leftMargin = space
            layoutParams.rightMargin = space
            mProgressBar.layoutParams = layoutParams
        }
    }
}
