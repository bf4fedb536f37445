/*
 * Connects a TrtcEngine to the call UI. Calls from the UI, through CallbackHolder and
 * ChatingListener, go straight to the engine, and engine events come back through an inner
 * listener that forwards them to the current TrtcSession callback. The constructor gets the
 * engine, registers the listener, attaches the session and opens the preview. It then switches
 * cameras once if the engine does not report the front camera, and subscribes to the page state of
 * a VideoDatingViewModel. Each page-state value replaces the callback, so engine events go to
 * whichever CameraState was emitted last. The engine keeps calling the listener until detach
 * removes it.
 */
package com.telvario.chat.biz.trtcdating.media;

import android.content.Context;
import android.view.SurfaceView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.telvario.chat.biz.trtc.EventSink;
import com.telvario.chat.biz.trtcdating.TrtcSession;
import com.telvario.chat.biz.trtcdating.engine.TrtcEngine;
import com.telvario.chat.biz.trtcdating.engine.TrtcListenerAdapter;
import com.telvario.chat.biz.trtcdating.session.match.RtcMatchSimpleSessionInfo;
import com.telvario.chat.biz.trtcdating.state.CameraState;
import com.telvario.chat.biz.trtcdating.views.ChatingListener;
import com.telvario.chat.biz.trtcdating.views.VideoDatingViewModel;

/**
 * Media controller
 */
public class TrtcMediaController implements CallbackHolder, ChatingListener {
    /**
     * Starts as the session passed to the constructor and is replaced by bindViewer. The listener
     * reads it when each event arrives, so a replacement affects only events that come in
     * afterwards.
     */
    private TrtcSession callback;
    private final TrtcEngine engine;
    /**
     * The constructor adds this listener to the engine, and detach() removes it.
     */
    private final TrtcListenerAdapter engineListener = new TrtcListenerAdapter() {
        @Override
        public void onError(int errorCode, String errorMsg, Object... extras) {
            super.onError(errorCode, errorMsg, extras);
            // -1008 goes to onServiceError, and -1005 and -1006 both go to onRoomError; any other
            // code is not passed to callback.
            switch (errorCode) {
                case -1008:
                    callback.onServiceError();
                    break;
                case -1005:
                case -1006:
                    callback.onRoomError();
                    break;
                default:
                    String message = "onError " + errorCode;
            }
        }

        @Override
        public void onReady() {
            super.onReady();
            callback.onReady();
        }

        /**
         * 有用户加入回调
         * @param userID
         */
        @Override
        public void onUserJoined(String userID) {
            super.onUserJoined(userID);
            callback.onUserJoined(userID);
        }

        @Override
        public void onUserVideoState(String userId, boolean available) {
            String message = "onUserVideoAvailable" + available;
            super.onUserVideoState(userId, available);
            // A true flag maps to onVideoAvailable and false to onVideoUnavailable. userId is not
            // passed on, so callback cannot tell which user changed.
            if (available){
                callback.onVideoAvailable();
            }else {
                callback.onVideoUnavailable();
            }
        }

        /**
         * 有用户离开回调
         * @param userID
         */
        @Override
        public void onUserLeft(String userID) {
            super.onUserLeft(userID);
            callback.onUserLeft(userID);
        }

        // onEvent, onCallTimeTick, onCameraStateChanged and onHandsFreeChanged only run the
        // adapter's version; none of them reaches callback.
        @Override
        public void onEvent(int event, Object... extras) {
            super.onEvent(event, extras);
        }

        @Override
        public void onCallTimeTick(int callDurationMs) {
            super.onCallTimeTick(callDurationMs);
        }

        @Override
        public void onCameraStateChanged(boolean cameraOn, boolean frontCamera) {
            super.onCameraStateChanged(cameraOn, frontCamera);
        }

        @Override
        public void onKickedOut() {
            super.onKickedOut();
            callback.onKickedOut();
        }

        @Override
        public void onRoomClosedWhileAnswering() {
            super.onRoomClosedWhileAnswering();
            callback.onRoomClosedWhileAnswering();
        }

        @Override
        public void onExit() {
            super.onExit();
            callback.onExit();
        }

        @Override
        public void onHandsFreeChanged(boolean handsFree) {
            super.onHandsFreeChanged(handsFree);
        }
    };
    /**
     * The context must be a ViewModelStoreOwner, or the cast below throws ClassCastException.
     * fromWhere 2 passes false to attachSession; any other value passes true.
     */
    public TrtcMediaController(TrtcSession session, Context context, int fromWhere) {
        this.callback = session;
        engine = TrtcEngine.DEFAULT.getInstance(context);
        // The listener is registered before attachSession and openPreview run, so it is already in
        // place when those calls are made.
        engine.addListener(engineListener);
        engine.attachSession("activity", fromWhere != 2);
        engine.openPreview();
        // A single switchCamera call is made when the engine reports a non-front camera; the
        // camera is not checked again afterwards.
        if (!engine.isFrontCamera()) {
            engine.switchCamera();
        }
        // The ViewModel is scoped to the context, so controllers built on the same owner share one
        // page state. bindViewer is passed to its observeForever call.
        new ViewModelProvider((ViewModelStoreOwner) context).get(VideoDatingViewModel.class).getPageState().observeForever(this::bindViewer);
    }

    /**
     * 注册参与人
     * @param viewer
     */
    private void bindViewer(CameraState viewer) {
        // CameraState extends TrtcSession, so it can take the callback's place, and every later
        // engine event goes to this viewer.
        this.callback = viewer;
    }

    /**
     * 获取对方摄像头开关
     * @return
     */
    @Override
    public Boolean isRemoteVideoOn() {
        return engine.isRemoteVideoOn();
    }

    /**
     * 设置声音开关
     * @param b
     */
    @Override
    public void setSpeaker(boolean b) {
        String message = "setSpeaker:" + b;
        engine.setHandsFree(b);
    }

    /**
     * 关闭摄像头
     */
    @Override
    public void stopCamera() {
        // Mutes the outgoing video rather than releasing the camera; startCamera reverses this by
        // unmuting and then opening the camera.
        engine.muteLocalVideo(true);
    }

    /**
     * 截图
     * @param savePath
     * @param eventSink
     */
    @Override
    public void snapshotVideo(String savePath, EventSink<TrtcEngine> eventSink) {
        engine.snapshotVideo(savePath, eventSink);
    }

    /**
     * 注册监听事件
     */
    @Override
    public void detach() {
        // The listener is removed from the engine here; the constructor added it.
        engine.removeListener(engineListener);
    }

    /**
     * 开启本地预览
     */
    @Override
    public void startLocalPreview() {
        engine.startLocalPreview();
    }

    /**
     * 呼叫对方
     * @param sessionInfo
     */
    @Override
    public void call(RtcMatchSimpleSessionInfo sessionInfo) {
        engine.call(sessionInfo);
    }

    /**
     * 停止本地预览
     */
    @Override
    public void stopLocalPreview() {
        engine.stopLocalPreview();
    }

    /**
     * 开启前置摄像头
     */
    @Override
    public void startCamera() {
        // Unmutes first, reversing stopCamera, then calls openCamera with true.
        engine.muteLocalVideo(false);
        engine.openCamera(true);
    }

    /**
     * 接受会话
     */
    @Override
    public void accept() {
        engine.accept();
    }

    @Override
    public void hangup() {
        engine.hangup();
    }

    /**
     * 麦克风开关
     * @param muted
     */
    @Override
    public void setMuteLocalAudio(boolean muted) {
        String message = "muteLocalAudio:" + muted;
        engine.muteLocalAudio(muted);
    }

    @Override
    public SurfaceView getOtherView() {
        // Returns the SurfaceView held by the engine's remote view; getSelfView does the same for
        // the local view.
        return engine.getRemoteView().getSurfaceView();
    }

    @Override
    public SurfaceView getSelfView() {
        return engine.getLocalView().getSurfaceView();
    }

    /**
     * 切换摄像头
     */
    @Override
    public void switchCamera() {
        engine.switchCamera();
    }
}
