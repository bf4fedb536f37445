/*
 * Loads one rich-text icon through Glide into a PlaceholderDrawable that the text span already
 * holds, so each load stage only swaps the placeholder's inner drawable. Each callback stops the
 * outgoing GIF and installs the new drawable. A GIF is hooked to this object with endless looping
 * and started only while the view is visible, and then the view is invalidated. As the GIF's
 * callback, invalidateDrawable turns frame changes into view redraws. The tag captured at
 * construction lets a late result be dropped once the view has new text.
 */
package com.telvario.chat.biz.p2p.richtext

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.request.target.CustomTarget
import java.lang.ref.WeakReference

class ImageTarget(
    private val tag: String,
    private val url: String,
    view: SimpleRichTextView,
    private val preDrawable: PlaceholderDrawable
) : CustomTarget<Drawable>(), Drawable.Callback {

    /**
     * Held weakly so a pending Glide request does not keep the view alive; once the view is
     * collected, a result is dropped or applied without a redraw.
     */
    private val viewRef = WeakReference<SimpleRichTextView>(view)
    private var frameCount = 0L

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        val message = "onResourceReady: $resource"

        val view = viewRef.get() ?: return
        // setTipSegments gives the view a new richTipTag each time, so a mismatch means this load
        // belongs to replaced text and must not touch the view.
        if (view.richTipTag != tag) {
            val message = "onResourceReady: view.richTipTag:${view.richTipTag} tag:$tag"
            return
        }

        val old = preDrawable.getDrawable()
        // Stop the outgoing GIF first so it no longer animates behind a drawable that is not
        // shown.
        if (old is GifDrawable) {
            val message = "onResourceReady GifDrawable stop() $old"
            old.stop()
        }
        preDrawable.setDrawable(resource)
        if (resource is GifDrawable) {
            // Without this callback the GIF's frame invalidations would not reach
            // invalidateDrawable below, and the view would not redraw as it animates.
            resource.callback = this
            resource.setLoopCount(GifDrawable.LOOP_FOREVER)
            val viewRef = viewRef.get()
            // A hidden view leaves the GIF stopped; SimpleRichTextView starts tracked GIFs again
            // when it becomes visible or is attached.
            if (viewRef?.visibility == View.VISIBLE) {
                val message = "onResourceReady GifDrawable start() $resource"
                resource.start()
            }
        }
        // Redraws the view directly; invalidateSelf then also notifies any callback the
        // placeholder itself carries.
        invalidateDrawable(preDrawable)
        preDrawable.invalidateSelf()
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        // Once Glide clears the request, the current drawable is swapped for the placeholder.
        val old = preDrawable.getDrawable()
        // Identity check: when the placeholder is already shown, nothing is stopped, restarted or
        // redrawn.
        if (old !== placeholder) {
            if (old is GifDrawable) {
                old.stop()
            }
            preDrawable.setDrawable(placeholder)
            if (placeholder is GifDrawable) {
                placeholder.callback = this
                placeholder.setLoopCount(GifDrawable.LOOP_FOREVER)
                val viewRef = viewRef.get()
                if (viewRef?.visibility == View.VISIBLE) {
                    val message = "onLoadCleared GifDrawable start() $placeholder"
                    placeholder.start()
                }
            }
            invalidateDrawable(preDrawable)
            preDrawable.invalidateSelf()
        }
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        val old = preDrawable.getDrawable()
        if (old is GifDrawable) {
            val message = "onLoadFailed GifDrawable stop() $old"
            old.stop()
        }
        // A null errorDrawable empties the slot, so the icon draws nothing.
        preDrawable.setDrawable(errorDrawable)
        if (errorDrawable is GifDrawable) {
            errorDrawable.callback = this
            errorDrawable.setLoopCount(GifDrawable.LOOP_FOREVER)
            val viewRef = viewRef.get()
            if (viewRef?.visibility == View.VISIBLE) {
                val message = "onLoadFailed GifDrawable start() $errorDrawable"
                errorDrawable.start()
            }
        }
        invalidateDrawable(preDrawable)
        preDrawable.invalidateSelf()
    }

    override fun onLoadStarted(placeholder: Drawable?) {
        super.onLoadStarted(placeholder)
        val old = preDrawable.getDrawable()
        if (old is GifDrawable) {
            val message = "onLoadStarted GifDrawable stop() $old"
            old.stop()
        }
        preDrawable.setDrawable(placeholder)
        if (placeholder is GifDrawable) {
            placeholder.callback = this
            placeholder.setLoopCount(GifDrawable.LOOP_FOREVER)
            val viewRef = viewRef.get()
            if (viewRef?.visibility == View.VISIBLE) {
                val message = "onLoadStarted GifDrawable start() $placeholder"
                placeholder.start()
            }
        }
        invalidateDrawable(preDrawable)
        preDrawable.invalidateSelf()
    }

    override fun invalidateDrawable(who: Drawable) {
        // frameCount grows on every invalidation, including each GIF frame; the test holds on the
        // 1st, 51st, 101st call and so on.
        if (frameCount++ % 50L == 0L) {
            val message = "onResourceReady invalidateDrawable $who $url"
        }
        val viewRef = viewRef.get()
        // Off-screen or collected views are not invalidated, so hidden GIF frames do not force
        // redraws.
        if (viewRef?.visibility == View.VISIBLE) {
            viewRef?.invalidate()
        }
    }

    /**
     * Scheduling requests are ignored; redraws here come only from invalidateDrawable.
     */
    override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {}
    override fun unscheduleDrawable(who: Drawable, what: Runnable) {}
}
