/*
 * A full-screen beauty preview that shows the local camera feed with a beauty panel below it.
 * Constructing the view marks call data as floating, reports the busy scene and starts the
 * preview. It observes its activity's lifecycle, so pause, resume and destroy close, reopen and
 * release the camera. Destroy detaches the "activity" session and restores the normal scene and
 * status bar. The preview and panel appear only after a delay.
 */
package com.telvario.chat.rn.ui.beautyview

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.gyf.immersionbar.ImmersionBar
import com.telvario.chat.beauty2.PropDialogFragment
import com.telvario.chat.biz.p2p.av.AVChatDataCache
import com.telvario.chat.biz.trtc.util.ActivityUtils
import com.telvario.chat.biz.trtcdating.engine.TrtcEngine
import com.telvario.chat.biz.trtcdating.views.BaseView
import com.telvario.chat.biz.trtcdating.views.ChatingListener
import com.telvario.chat.utils.PageScene
import com.telvario.chat.utils.PageStatusReporter
import com.xmbtaoliao.chat.R

class BeautyView : BaseView, ChatingListener, LifecycleObserver {
    companion object

    /**
     * This holds the shared TrtcEngine instance, assigned in startBeautyPreview. While it is null,
     * the camera calls below do nothing.
     */
    private var trtcController: TrtcEngine? = null
    var clickCloseListener: View.OnClickListener? = null
        set(listener) {
            field = listener
            // The setter rebinds the close button right away, so a listener assigned after
            // construction still takes effect.
            findViewById<View>(R.id.img_beauty_close).setOnClickListener(listener)
        }

    constructor(context: Context) : super(context) {
        val activity = ActivityUtils.resolveActivity(context)
        // The activity property is set only for AppCompatActivity hosts. Other contexts leave it
        // null, which skips lifecycle registration and the bottom panel.
        if (activity is AppCompatActivity) {
            this.activity = activity
        }
        AVChatDataCache.getInstance().isFloating = true
        PageStatusReporter.reportScene(PageScene.busy)
        startBeautyPreview()
    }

    private fun createBottomFragment(isProp: Boolean): Fragment {
        return PropDialogFragment.createDefault(isProp)
    }

    override fun getOtherView(): SurfaceView? {
        return trtcController?.remoteView?.surfaceView
    }

    override fun getSelfView(): SurfaceView? {
        return trtcController?.localView?.surfaceView
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun onDestroy() {
        super.onDestroy()
        // Detaches the "activity" target attached with attachSession in startBeautyPreview; the key
        // must match.
        TrtcEngine.getInstance(context).detachSession("activity")
        // Each cleanup step has its own try block, so a failure while resetting the scene does not
        // skip restoring the status bar.
        try {
            AVChatDataCache.getInstance().isFloating = false
            PageStatusReporter.reportScene(PageScene.normal)
            activity?.lifecycle?.removeObserver(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            if (activity != null) {
                ImmersionBar.with(activity!!).keyboardEnable(false).transparentStatusBar()
                    .navigationBarColor(R.color.main_title_bg).statusBarDarkFont(true, 0.2f).init()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    override fun onPause() {
        super.onPause()
        // The camera is closed on pause and reopened on resume, so it runs only while the host is
        // in the foreground.
        trtcController?.closeCamera()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    override fun onResume() {
        super.onResume()
        trtcController?.openCamera(true)
    }

    fun startBeautyPreview() {
        val message = "BeautyView onCreate $activity"
        if (activity == null) {
            val contextIsActivity = context is Activity
        } else {
            activity?.lifecycle?.addObserver(this)
        }
        // Takes the match lock before the session is attached and the preview opened.
        TrtcEngine.getInstance(context).tryLockMatch(500)
        trtcController = TrtcEngine.getInstance(context).apply {
            this.attachSession("activity", true)
        }
        trtcController?.openPreview()
        setBackgroundColor(Color.BLACK)
        val group = findViewById<ViewGroup>(R.id.beautyview_root)
        // The root and the local view start hidden, and the delayed task below reveals them.
        group.visibility = GONE
        selfView?.visibility = GONE
        // Show the local preview and the beauty panel after a short delay
        Handler(Looper.getMainLooper()).postDelayed({
            // A null activity still passes this check. showBottomPanel then does nothing, but the
            // preview is still shown.
            if (activity == null || (!activity!!.isFinishing && !activity!!.isDestroyed)) {
                showBottomPanel()
                selfView?.visibility = VISIBLE
                val ll = findViewById<ViewGroup>(R.id.beautyview_root)
                ll.visibility = VISIBLE
                // Index 0 places the preview behind the root's other children, so the panel
                // controls draw on top of it.
                findViewById<ViewGroup>(R.id.beautyview_root).addView(selfView, 0)
                selfView?.setZOrderMediaOverlay(false)
                // Switches to the front camera when the engine reports the back one.
                if (trtcController?.isFrontCamera == false) {
                    trtcController?.switchCamera()
                }
            }
        }, 500)
        // When this runs from the constructor, clickCloseListener is still null. The property
        // setter binds the real listener later.
        findViewById<View>(R.id.img_beauty_close).setOnClickListener(clickCloseListener)
    }

    fun showBottomPanel() {
        val bottomView = findViewById<View>(R.id.beauty_bottom)

        if (activity != null) {
            val fm = activity!!.supportFragmentManager
            val ft = fm.beginTransaction()
            val f = createBottomFragment(false)
            // replace swaps out any earlier fragment in the beauty_bottom container instead of
            // stacking another one.
            ft.replace(bottomView.id, f)
            ft.commit()
        }
    }

    override fun getLayout(): Int {
        return R.layout.videodating_beauty_view
    }

    override fun initView() {}
}
