/*
 * Shows a running call in a small draggable overlay and goes back to the full call screen on a
 * tap. attach takes the call's values from AVChatController and, for video, the renderer view it
 * is given, adds the overlay through WindowManager and registers it in AVChatDataCache.
 * handleTouch drags the window or, on a tap, relaunches the call and removes the overlay. dismiss
 * releases the renderer and removes the cached root layout. The static show, hide and
 * runWhenHidden share a floating flag and one pending callback, which is held back for one second
 * after show.
 */
package com.telvario.chat.biz.p2p.av.floatwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;

import com.belroVio.ContextApplication;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.video.AVChatSurfaceViewRenderer;
import com.telvario.chat.bean.http.ImCheckResponse;
import com.telvario.chat.biz.p2p.av.AVChatController;
import com.telvario.chat.biz.p2p.av.AVChatDataCache;
import com.telvario.chat.biz.p2p.av.call.AVChatLauncher;
import com.telvario.chat.biz.p2p.av.mode.AVChatConfig;
import com.telvario.chat.biz.p2p.av.receiver.AVChatStateControl;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.utils.ScreenInsets;
import com.telvario.chat.utils.ThreadUtils;
import com.xmbtaoliao.chat.R;

public class AVChatFloatWindow {

    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private Chronometer timer;
    /**
     * Last pointer position, with the status-bar height taken off y. ACTION_DOWN seeds it with the
     * down point, so a tap with no move measures zero travel.
     */
    private float rawX;
    private float rawY;
    /**
     * Touch point inside the view, kept so the grabbed spot stays under the finger while dragging.
     */
    private float touchOffsetX;
    private float touchOffsetY;
    private float downRawX;
    private float downRawY;
    /**
     * Time of the last accepted tap; another tap within 3000 ms of it is ignored.
     */
    private long lastClickTime = 0;

    private FrameLayout floatView;
    /**
     * Static so that dismiss, called on any instance, can release the renderer that attach took
     * over.
     */
    @SuppressLint("ClickableViewAccessibility")
    private static AVChatSurfaceViewRenderer surfaceView;

    public static boolean floating = false;
    /**
     * Only one pending runnable is held; a later runWhenHidden call replaces an earlier one.
     */
    private static Runnable callback;

    private static final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            floating = false;

            if (callback != null) {
                callback.run();
            }

            callback = null;
        }
    };

    /**
     * Schedules hideTask for 1000 ms later, so runWhenHidden calls made in that second are
     * deferred.
     */
    public static void show() {
        ThreadUtils.removeAllCallbacks();

        floating = true;

        ThreadUtils.removeCallbacks(hideTask);
        ThreadUtils.postDelayed(hideTask, 1000);
    }

    /**
     * Cancels hideTask and runs the pending callback now rather than after the delay.
     */
    public static void hide() {
        ThreadUtils.removeAllCallbacks();

        floating = false;
        ThreadUtils.removeCallbacks(hideTask);

        if (callback != null) {
            callback.run();
        }

        callback = null;
    }

    /**
     * Returns false for every action, so the event is never reported as consumed. The call values
     * are the ones captured by attach.
     */
    private boolean handleTouch(String hangupMessage, int myCoin, int price, int income, String rtId, final boolean isVideo, final String peerAccount, final View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();

                downRawX = event.getRawX();
                downRawY = event.getRawY() - ScreenUtil.getStatusBarHeight(ContextApplication.getAppContext());

                rawX = downRawX;
                rawY = downRawY;
                break;
            case MotionEvent.ACTION_MOVE:
                rawX = event.getRawX();
                rawY = event.getRawY() - ScreenUtil.getStatusBarHeight(ContextApplication.getAppContext());
                // Example: grabbed at (40, 60) in the view, finger at raw (500, 860), with a 60 px
                // status bar, gives rawY 800 and a window origin of (460, 740).
                layoutParams.x = (int) (rawX - touchOffsetX);
                layoutParams.y = (int) (rawY - touchOffsetY);
                windowManager.updateViewLayout(floatView, layoutParams);
                break;
            case MotionEvent.ACTION_UP:
                // A tap means under 5 px of travel on both axes, e.g. y 300 on down and 303 on up,
                // and more than 3000 ms since the last tap.
                if (Math.abs(downRawX - rawX) < 5 && Math.abs(downRawY - rawY) < 5 && System.currentTimeMillis() - lastClickTime > 3000) {
                    lastClickTime = System.currentTimeMillis();
                    ImCheckResponse.ImCheck mImChecks = new ImCheckResponse.ImCheck();
                    mImChecks.set_hangup_msg(hangupMessage);
                    mImChecks.set_mycoin(myCoin);
                    mImChecks.setPrice(price);
                    mImChecks.setIncome(income);
                    mImChecks.setRt_id(rtId);
                    if (isVideo) {
                        show();
                    }
                    AVChatLauncher.startOutgoingCallDirect(peerAccount, isVideo ? AVChatType.VIDEO : AVChatType.AUDIO, 3, mImChecks, 0);

                    // Detach the tick listener first, so the stopped timer no longer writes its
                    // base into the cache.
                    if (timer != null) {
                        timer.setOnChronometerTickListener(null);
                        timer.stop();
                    }
                    windowManager.removeView(floatView);
                    AVChatDataCache.getInstance().setRootLayout(null);
                }
                break;
        }

        return false;
    }

    public static void runWhenHidden(Runnable runnable) {
        if (floating) {
            // deferred until the hide task fires
            callback = runnable;
        } else {
            // run immediately
            runnable.run();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void attach(View surfaceView, final boolean isVideo, AVChatController controller) {
        if (windowManager != null) {
            return;
        }
        if (isVideo){
            AVChatFloatWindow.surfaceView = (AVChatSurfaceViewRenderer) surfaceView;
            controller.stopRendering();
        }
        int price = controller.getPrice();
        int income = controller.getIncome();
        final int myCoin = controller.getMyCoin();
        final String hangupMessage = controller.getHangupMessage();
        String rtId = controller.getRtId();
        final String peerAccount = controller.getPeerAccount();
        final AVChatConfig config = controller.getCallingState();

        layoutParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) ContextApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        // The extra 5 px leaves a gap at the right edge: on a 1080 px screen the 200 px video
        // window spans x 875 to 1075.
        if (isVideo) {
            layoutParams.width = 200;
            layoutParams.height = 300;
            layoutParams.x = (int) (ScreenInsets.screenWidth - 205.0F);
        } else {
            layoutParams.width = 230;
            layoutParams.height = 230;
            layoutParams.x = (int) (ScreenInsets.screenWidth - 235.0F);
        }
        layoutParams.y = 50;


        floatView = (FrameLayout) LayoutInflater.from(ContextApplication.getAppContext()).inflate(R.layout.avchat_float_layout, null);

        floatView.addView(surfaceView);

        try {
            windowManager.addView(floatView, layoutParams);
        } catch (Exception e) {
            Logger.getInstance().logException(e);
            // Undo the add and clear windowManager, so the guard at the top of attach allows a
            // later try.
            floatView.removeView(surfaceView);
            windowManager = null;
            return;
        }
        lastClickTime = 0;
        // The chronometer starts from the cached base and writes its base back to the cache on
        // each tick, so the shown duration carries over.
        if (!isVideo) {
            timer = floatView.findViewById(R.id.windowmanager_audio_time);
            timer.setBase(AVChatDataCache.getInstance().getBaseTime());
            timer.setOnChronometerTickListener(chronometer -> AVChatDataCache.getInstance().setBaseTime(chronometer.getBase()));
            timer.start();
        }
        floatView.setOnTouchListener((view, motionEvent) -> handleTouch(hangupMessage, myCoin, price, income, rtId, isVideo, peerAccount, view, motionEvent));
        AVChatDataCache.getInstance().setRootLayout(floatView);
        AVChatDataCache.getInstance().setCallState(config);
        AVChatStateControl.getDefault().setWindowMode(true);
    }

    /**
     * Errors from release and removeView are logged and do not stop the remaining steps. Window
     * mode is turned off and the cache is reset only while a root layout is registered.
     */
    public void dismiss() {
        // release the renderer before detaching it
        if (surfaceView != null && surfaceView.getParent() != null) {
            try {
                surfaceView.release();
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
            ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
        }

        WindowManager wm = (WindowManager) ContextApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        if (AVChatDataCache.getInstance().getRootLayout() != null) {
            if (wm != null) {
                try {
                    wm.removeView(AVChatDataCache.getInstance().getRootLayout());
                } catch (Exception e) {
                    Logger.getInstance().logException(e);
                }
            }

            AVChatStateControl.getDefault().setWindowMode(false);
            AVChatDataCache.getInstance().reset();
        }
    }
}
