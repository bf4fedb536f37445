/*
 * Places the two call SurfaceViews, one in a full-size container and one in a draggable small
 * preview that swaps them when tapped. It also shows cover images or a notification text when a
 * camera is off. Two LiveData flags on the activity's VideoDatingViewModel drive the overlays:
 * toCameraOn goes to the peer handlers and cameraOn to the local handlers. localPreviewInSmallSize
 * records which surface is small; each swapPreviews is followed by switchPreviewSize, which flips
 * that flag and re-applies the overlays. initView must run first, since most methods dereference
 * the found layout views with !!. Entering and leaving the floating window sets tipLength to 17
 * and 16, which onPeerVideoOff reads to choose between a cover image and the notification.
 */
package com.telvario.chat.biz.trtcdating.views

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.view.Gravity
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.netease.nim.uikit.common.util.sys.ScreenUtil
import com.telvario.chat.biz.trtcdating.VideoDatingFloatWindowHelper
import com.telvario.chat.biz.trtcdating.state.ConnectedCallHandler
import com.xmbtaoliao.chat.R
import kotlin.math.max

/**
 * Answers getSelfView and getOtherView by delegating to the listener passed in, so both always
 * return that listener's surfaces.
 */
class ChatingView(context: Context, val getSurfaceViewListener: ChatingListener) : BaseView(context),
    ChatingListener {

    /**
     * Codes passed to showNotification to choose its text; any other value shows nothing.
     */
    private val statePeerCloseCamera = 0

    private val stateLocalCloseCamera = 1

    private val stateAudioToVideoWait = 2

    /**
     * Raw pixel distance a finger must move before the small preview starts following it; a
     * release counts as a tap only at 5 px or less, so moves of 6 to 10 px do neither.
     */
    private val touchSlop = 10
    /**
     * Parent held before the view is handed to the floating window; exitFloatWindow casts it to
     * ViewGroup, so enterFloatWindow must have run first.
     */
    private var savedParent: ViewParent? = null

    private var largePreviewLayout: LinearLayout? = null
    private var smallSizePreviewLayout: FrameLayout? = null
    private var smallSizePreview: LinearLayout? = null
    private var smallSizePreviewCoverImg: View? = null
    private var notificationLayout: View? = null
    private var largeSizePreviewCoverImg: View? = null

    private var initialized: Boolean = false

    /**
     * Raw screen coordinates of the last ACTION_DOWN, compared against later events to tell a drag
     * from a tap.
     */
    private var touchX: Int = 0

    private var touchY: Int = 0
    /**
     * Distance from the preview's top-left corner to the finger, kept so the preview does not jump
     * under the finger while dragging.
     */
    private var offsetX: Int = 0
    private var offsetY: Int = 0

    /**
     * Used as margins rather than a rectangle: left, top, right and bottom gaps in pixels that a
     * drag may not cross, built on the first drag.
     */
    private var dragBounds: Rect? = null
    /**
     * True while the self surface sits in the small preview; every overlay decision branches on
     * it.
     */
    private var localPreviewInSmallSize = true

    /**
     * Resolves the activity-scoped ViewModel on first use and yields null when no activity is
     * attached; the null is then passed through every ?. call.
     */
    private val viewModelLazy = lazy { activity?.let { ViewModelProvider(it).get(VideoDatingViewModel::class.java) } }


    /**
     * Both surfaces are read once at construction and tagged "surfaceView" so that swapPreviews
     * can find whichever one a container holds with findViewWithTag.
     */
    private val selfSurface = getSurfaceViewListener.getSelfView()
    private val otherSurface = getSurfaceViewListener.getOtherView()

    /**
     * A true value means the peer video is off; false or null counts as on.
     */
    private val peerVideoObserver = object : Observer<Boolean> {
        override fun onChanged(value: Boolean?) {
            if (value == true) {
                onPeerVideoOff()
            } else {
                onPeerVideoOn()
            }
        }
    }
    /**
     * A true value shows the local-camera overlay through restoreCameraView; false or null removes
     * it.
     */
    private val cameraObserver = object : Observer<Boolean> {
        override fun onChanged(value: Boolean?) {
            if (value == true) {
                restoreCameraView()
            } else {
                hideCameraView()
            }
        }
    }

    init {
        selfSurface?.tag = "surfaceView"
        otherSurface?.tag = "surfaceView"
    }

    override fun getLayout() = R.layout.chating_view

    /**
     * Always throws, so callers cannot attach a listener to the whole view; dragging is handled
     * only by the small preview's own listener.
     */
    override fun setOnTouchListener(listener: View.OnTouchListener?) {
        throw IllegalAccessException("ChatingView dont support this method")
    }

    override fun getOtherView() = getSurfaceViewListener.getOtherView()

    override fun getSelfView() = getSurfaceViewListener.getSelfView()

    /**
     * The view is detached from its current parent first, since a View may have only one parent.
     * Setting the z-order overlay flag to false keeps this surface beneath the small preview's
     * surface.
     */
    private fun addIntoLargePreviewLayout(view: SurfaceView?) {
        view?.parent?.apply {
            (this as ViewGroup).removeView(view)
        }
        largePreviewLayout!!.removeAllViews()
        view?.apply {
            tag = "surfaceView"
        }
        largePreviewLayout!!.addView(view)
        "addIntoLargeSizePreviewLayout:${getVideoDatingViewModel()?.toCameraOn?.value}"
        "addIntoLargeSizePreviewLayout:${getVideoDatingViewModel()?.isRemoteVideoOn()}"
        // When the peer video is off or isRemoteVideoOn is not true, the peer-camera-off notice is shown
        // only in a connected call, and toCameraOn is forced true to match.
        if (getVideoDatingViewModel()?.toCameraOn?.value == true || getVideoDatingViewModel()?.isRemoteVideoOn() != true) {
            // Outside a ConnectedCallHandler page state, the notice is hidden even when the peer
            // video is off.
            if (getVideoDatingViewModel()?.pageState?.value is ConnectedCallHandler) {
                showNotification(statePeerCloseCamera)
                getVideoDatingViewModel()?.toCameraOn?.value = true
            } else {
                notificationLayout?.visibility = View.GONE
            }
        } else {
            notificationLayout?.visibility = View.GONE
        }
        view?.setZOrderMediaOverlay(false)
    }

    /**
     * Sets the z-order overlay flag to true so this surface draws above the large one; the small
     * cover image is cleared because a live surface is being placed.
     */
    private fun addIntoSmallPreviewLayout(view: SurfaceView?) {
        smallSizePreviewCoverImg!!.visibility = View.GONE
        view?.parent?.apply {
            (this as ViewGroup).removeView(view)
        }
        smallSizePreview!!.removeAllViews()
        view?.apply {
            tag = "surfaceView"
        }
        smallSizePreview!!.addView(view)
        view?.setZOrderMediaOverlay(true)

        smallSizePreview!!.visibility = View.VISIBLE
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return super.onInterceptTouchEvent(event)
    }

    private fun showSmallSizeCoverImg() {
        smallSizePreviewCoverImg!!.visibility = View.VISIBLE
    }

    /**
     * Switches the camera back if it was switched, then makes sure the peer is in the small preview
     * and the local surface is large.
     */
    fun restoreCameraAndPreviews() {
        if (true == getVideoDatingViewModel()?.cameraSwitched?.value) {
            getVideoDatingViewModel()?.switchCamera()
        }
        // When the self surface is small, a swap makes it large and the peer small.
        if (localPreviewInSmallSize) {
            swapPreviews()
            switchPreviewSize()
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        return super.dispatchTouchEvent(event)
    }

    /**
     * Makes sure the self surface is small and then hides the small container, so the floating
     * window shows only the peer. tipLength 17 makes onPeerVideoOff use the large cover image
     * instead of the notification.
     */
    fun enterFloatWindow() {
        smallSizePreviewLayout?.visibility = View.GONE
        getVideoDatingViewModel()?.tipLength = 17
        if (!localPreviewInSmallSize) {
            swapPreviews()
            switchPreviewSize()
        }
        savedParent = parent
        // The floating window shows no notification text, so a visible notice is turned into the
        // large cover image; exitFloatWindow reverses this.
        if (notificationLayout != null && notificationLayout?.visibility == View.VISIBLE) {
            largeSizePreviewCoverImg?.visibility = View.VISIBLE
            notificationLayout?.visibility = View.GONE
        }
        VideoDatingFloatWindowHelper.showFloatingView(this)
        getVideoDatingViewModel()?.floatingMode?.value = true
    }

    /**
     * finds views
     */
    private fun findViews() {
        // Runs only once; the flag is set even when the layout is missing, so a failed lookup is
        // never retried.
        if (initialized) {
            return
        }
        val view: View? = findViewById(R.id.avchat_surface_layout)
        if (view != null) {
            smallSizePreviewLayout = view.findViewById(R.id.small_size_preview_layout)
            smallSizePreview = view.findViewById(R.id.small_size_preview)
            smallSizePreviewCoverImg = view.findViewById(R.id.smallSizePreviewCoverImg)
            largeSizePreviewCoverImg = view.findViewById(R.id.largeSizePreviewCoverImg)
            smallSizePreviewLayout?.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    val x = event.rawX.toInt()
                    val y = event.rawY.toInt()
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            touchX = x
                            touchY = y
                            val location = IntArray(2)
                            smallSizePreviewLayout!!.getLocationOnScreen(location)
                            // Example: a touch at raw (300, 500) on a preview whose corner is at
                            // (250, 420) gives an offset of (50, 80).
                            offsetX = touchX - location[0]
                            offsetY = touchY - location[1]
                        }

                        MotionEvent.ACTION_MOVE -> {
                            // The larger of the two axis distances is compared, so a 12 px move on
                            // either axis alone starts the drag.
                            if (max(Math.abs(touchX - x), Math.abs(touchY - y)) > touchSlop) {
                                if (dragBounds == null) {
                                    dragBounds = Rect(ScreenUtil.dip2px(10f), ScreenUtil.dip2px(20f), ScreenUtil.dip2px(10f), ScreenUtil.dip2px(70f))
                                }

                                var leftMargin: Int
                                var topMargin: Int

                                // keep the dragged preview inside the screen minus the drag bounds
                                if (x - offsetX <= dragBounds!!.left) {
                                    leftMargin = dragBounds!!.left
                                } else if (x - offsetX + v.width >= ScreenUtil.screenWidth - dragBounds!!.right) {
                                    leftMargin = ScreenUtil.screenWidth - v.width - dragBounds!!.right
                                } else {
                                    leftMargin = x - offsetX
                                }

                                if (y - offsetY <= dragBounds!!.top) {
                                    topMargin = dragBounds!!.top
                                } else if (y - offsetY + v.height >= ScreenUtil.screenHeight - dragBounds!!.bottom) {
                                    topMargin = ScreenUtil.screenHeight - v.height - dragBounds!!.bottom
                                } else {
                                    topMargin = y - offsetY
                                }

                                val params = v.layoutParams as FrameLayout.LayoutParams
                                // Without gravity the margins are measured from the parent's
                                // top-left corner, which matches the raw-coordinate arithmetic
                                // above.
                                params.gravity = Gravity.NO_GRAVITY
                                params.leftMargin = leftMargin
                                params.topMargin = topMargin
                                v.layoutParams = params
                            }

                        }

                        MotionEvent.ACTION_UP -> {
                            val delta = max(Math.abs(touchX - x), Math.abs(touchY - y))
                            // A near-still release is treated as a tap and swaps which surface is
                            // large.
                            if (delta <= 5) {
                                swapPreviews()
                                switchPreviewSize()
                            }

                        }

                    }
                    // Every event is consumed so that the rest of the gesture keeps reaching this
                    // listener.
                    return true
                }
            })

            smallSizePreviewLayout?.requestDisallowInterceptTouchEvent(true)
            largePreviewLayout = view.findViewById(R.id.large_size_preview)
            notificationLayout = view.findViewById(R.id.notificationLayout)
        }

        initialized = true
    }

    private fun getVideoDatingViewModel(): VideoDatingViewModel? {
        return viewModelLazy.value
    }

    /**
     * The observers fire at once with the current values, so they are added once the layout is
     * inflated. observeForever ignores lifecycle, so onDestroy must remove both observers or they
     * keep this view alive.
     */
    override fun initView() {
        // Both observers are added after the views are found, because LiveData delivers the
        // current value at once and the handlers touch those views.
        findViews()
        activity?.apply {
            peerVideoObserver.apply {
                getVideoDatingViewModel()?.toCameraOn?.observeForever(this)
            }
        }

        activity?.apply {
            cameraObserver.apply {
                getVideoDatingViewModel()?.cameraOn?.observeForever(this)
            }
        }
    }

    /**
     * Both observers were added with observeForever, so they must be removed here or the LiveData
     * keeps this view referenced.
     */
    override fun onDestroy() {
        super.onDestroy()
        peerVideoObserver.apply {
            getVideoDatingViewModel()?.toCameraOn?.removeObserver(this)
        }

        cameraObserver.apply {
            getVideoDatingViewModel()?.cameraOn?.removeObserver(this)
        }
    }

    /**
     * Shows the local-camera-off overlay on whichever container holds the self surface: the cover
     * image when it is small, the notification when it is large.
     */
    private fun restoreCameraView() {
        if (localPreviewInSmallSize) {
            showSmallSizeCoverImg()
        } else {
            showNotification(stateLocalCloseCamera)
        }
    }

    /**
     * Clears only the overlay for the container that holds the self surface and makes that surface
     * visible again.
     */
    private fun hideCameraView() {
        selfSurface?.visibility = View.VISIBLE
        if (localPreviewInSmallSize) {
            smallSizePreviewCoverImg?.visibility = View.GONE
        } else {
            notificationLayout?.visibility = View.GONE
        }
    }

    /**
     * Returns silently when the layout has no notification view or the state code is unknown.
     */
    private fun showNotification(state: Int) {
        if (notificationLayout == null) {
            return
        }
        val view = notificationLayout?.findViewById<TextView>(R.id.txt_notificationLayout)
        if (state == statePeerCloseCamera) {
            view?.setText(R.string.avchat_peer_close_camera)
        } else if (state == stateLocalCloseCamera) {
            view?.setText(R.string.avchat_local_close_camera)
        } else if (state == stateAudioToVideoWait) {
            view?.setText(R.string.avchat_audio_to_video_wait)
        } else {
            return
        }
        notificationLayout!!.visibility = View.VISIBLE
    }

    override fun onResume() {
        // Uses !!, so this throws if findViews did not find the layout.
        refreshChildOrder(smallSizePreview!!, largePreviewLayout!!)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return super.onTouchEvent(event)
    }

    private fun refreshChildOrder(smallLayout: ViewGroup, largeLayout: ViewGroup) {
        // Only on API 18 and below: re-adding the first child of each container moves it to the
        // end of the child list, which redoes the layering of the surfaces.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (largeLayout.childCount > 0) {
                val largeChild = largeLayout.getChildAt(0)
                largeLayout.removeView(largeChild)
                largeLayout.addView(largeChild)
            }
            if (smallLayout.childCount > 0) {
                val smallChild = smallLayout.getChildAt(0)
                smallLayout.removeView(smallChild)
                smallLayout.addView(smallChild)
            }
        }
    }

    /**
     * Must follow swapPreviews. All overlays are cleared, then re-applied from the current
     * LiveData values so they land on the containers that now hold each surface.
     */
    private fun switchPreviewSize() {
        localPreviewInSmallSize = !localPreviewInSmallSize
        notificationLayout!!.visibility = View.GONE
        smallSizePreviewCoverImg!!.visibility = View.GONE
        var peerVideoOff = getVideoDatingViewModel()?.toCameraOn?.value == true
        if (peerVideoOff) {
            onPeerVideoOff()
        }
        var cameraVideoOff = getVideoDatingViewModel()?.cameraOn?.value == true
        if (cameraVideoOff) {
            restoreCameraView()
        }
    }

    /**
     * Either container may be empty; each found surface moves to the other container and takes
     * that container's overlay flag. bringToFront keeps the small container above the large one.
     */
    private fun swapPreviews() {
        val smallView = smallSizePreview!!.findViewWithTag<SurfaceView>("surfaceView")
        val largeView = largePreviewLayout!!.findViewWithTag<SurfaceView>("surfaceView")

        smallSizePreview?.removeView(smallView)
        largePreviewLayout?.removeView(largeView)

        if (smallView != null) {
            largePreviewLayout?.addView(smallView)
            smallView.setZOrderMediaOverlay(false)
        }

        if (largeView != null) {
            smallSizePreview!!.addView(largeView)
            largeView.setZOrderMediaOverlay(true)
            smallSizePreviewLayout!!.bringToFront()
        }
    }

    /**
     * Returns to a single full-size self surface with the small preview emptied and hidden.
     */
    fun resetPreviews() {
        smallSizePreview?.removeAllViews()
        smallSizePreview?.visibility = View.GONE
        smallSizePreviewLayout?.visibility = View.GONE
        addIntoLargePreviewLayout(selfSurface)
    }

    fun showOtherInLargePreview() {
        addIntoLargePreviewLayout(otherSurface)
    }

    /**
     * Sets the flag directly because this places the self surface without a swap.
     */
    fun showSelfInSmallPreview() {
        smallSizePreviewLayout!!.visibility = View.VISIBLE
        addIntoSmallPreviewLayout(selfSurface)
        smallSizePreviewLayout!!.bringToFront()
        localPreviewInSmallSize = true
    }

    /**
     * tipLength 16 means the window is not floating. In that case the peer-off notice goes on the
     * container that holds the peer surface: the small cover image when the self surface is large,
     * otherwise the notification. With any other value, only the large cover image is shown.
     */
    fun onPeerVideoOff() {
        "peerVideoOff localPreviewInSmallSize :${localPreviewInSmallSize}"
        otherSurface?.visibility = View.GONE
        if (getVideoDatingViewModel()?.tipLength == 16) {
            largeSizePreviewCoverImg?.visibility = View.GONE
            if (!localPreviewInSmallSize) {
                showSmallSizeCoverImg()
            } else {
                showNotification(statePeerCloseCamera)
            }
        } else {
            largeSizePreviewCoverImg?.visibility = View.VISIBLE
        }
    }

    /**
     * Clears the peer overlay from the container that holds the peer surface and always hides the
     * large cover image.
     */
    fun onPeerVideoOn() {
        "peerVideoOn :${localPreviewInSmallSize}"
        otherSurface?.visibility = View.VISIBLE
        if (localPreviewInSmallSize) {
            notificationLayout!!.visibility = View.GONE
        } else {
            smallSizePreviewCoverImg!!.visibility = View.GONE
        }
        largeSizePreviewCoverImg?.visibility = View.GONE

    }

    /**
     * Turns a large cover image left from floating mode back into the peer-camera-off notice
     * before the view goes back to savedParent.
     */
    fun exitFloatWindow() {
        smallSizePreviewLayout?.visibility = View.VISIBLE
        getVideoDatingViewModel()?.tipLength = 16
        getVideoDatingViewModel()?.floatingMode?.value = false
        if (largeSizePreviewCoverImg != null && largeSizePreviewCoverImg?.visibility == View.VISIBLE) {
            largeSizePreviewCoverImg?.visibility = View.GONE
            showNotification(statePeerCloseCamera)
        }
        VideoDatingFloatWindowHelper.removeFloatingView(savedParent as ViewGroup)
    }


}
