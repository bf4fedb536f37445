package com.telvario.chat.biz.trtcdating.views

import android.content.Context
import android.content.ContextWrapper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity

/**
 * A dating page view: getLayout() is inflated into it when it is built (subclass constructors
 * look its views up) and initView() runs when it is first attached (after the subclass is fully
 * built); the host forwards resume, pause and destroy.
 */
abstract class BaseView(context: Context) : FrameLayout(context) {
    private var initialized = false

    init {
        LayoutInflater.from(context).inflate(getLayout(), this, true)
    }

    /** The activity the view lives in, or null. */
    var activity: AppCompatActivity? = null
        get() {
            if (field != null) return field
            var c: Context? = context
            while (c is ContextWrapper) {
                if (c is AppCompatActivity) return c
                c = c.baseContext
            }
            return null
        }

    abstract fun getLayout(): Int

    abstract fun initView()

    /**
     * Puts the view into the page's layout at index (-1: on top), filling it.
     */
    @JvmOverloads
    fun attachTo(parent: ViewGroup, index: Int = -1) {
        (this.parent as? ViewGroup)?.removeView(this)
        parent.addView(this, index, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!initialized) {
            initialized = true
            initView()
        }
    }

    open fun onResume() {}

    open fun onPause() {}

    open fun onDestroy() {}
}
