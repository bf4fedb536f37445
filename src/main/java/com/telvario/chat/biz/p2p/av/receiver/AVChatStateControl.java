/*
 * Keeps one state dispatcher per string tag and forwards the SDK's call callbacks, received
 * through an observer registered with AvCallbackHub, to the listener most recently registered. A
 * caller gets an instance with getInstance or getDefault, calls registerObserver(true, listener)
 * to start forwarding, and calls registerObserver(false, ...) or clearListener to stop. Window
 * mode makes the unregister step do nothing. Snapshot results go to a separate callback that is
 * cleared after one use.
 */
package com.telvario.chat.biz.p2p.av.receiver;

import com.telvario.chat.beauty.AvCallbackHub;
import com.telvario.chat.common.utils.Logger;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 按标签区分的音视频通话状态分发，把状态回调转给当前监听者
 */

public class AVChatStateControl {

    /**
     * Shared by all tags; a lookup with a null tag throws NullPointerException, since
     * ConcurrentHashMap rejects null keys.
     */
    private static ConcurrentMap<String, AVChatStateControl> instances = new ConcurrentHashMap<>();

    public static AVChatStateControl getDefault() {
        return getInstance("TAG_DEFAULT");
    }

    public static AVChatStateControl getInstance(String tag) {
        AVChatStateControl instance = instances.get(tag);
        if (instance == null) {
            instance = new AVChatStateControl();
            instance.tag = tag;
            // Two threads may both miss the get and build an instance. putIfAbsent keeps the first
            // one stored and the other thread returns that one, so a tag never maps to two
            // instances.
            AVChatStateControl old = instances.putIfAbsent(tag, instance);
            if (old != null) {
                instance = old;
            }
        }

        return instance;
    }

    public void clearListener() {
        // The listener is nulled first so that callbacks stop reaching the old listener even when
        // window mode makes registerObserver skip unregistering.
        listener = null;
        registerObserver(false, null);
    }

    public interface AVChatStateListener {

        void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed);

        void onUserJoined(String account);

        void onUserLeave(String account, int event);

        void onCallEstablished();
    }

    public interface SnapshotCallback {
        void onTakeSnapshotResult(String account, boolean success, String file);
    }

    private String tag;
    private boolean windowMode = false;

    private AVChatStateListener listener;
    private SnapshotCallback snapshotCallback;

    private AVChatStateControl() {

    }

    private AVChatStateAdapter observer = new AVChatStateAdapter() {

        @Override
        public void onJoinedChannel(int code, String audioFile, String videoFile, int i) {
            if (listener != null) {
                listener.onJoinedChannel(code, audioFile, videoFile, i);
            }
        }


        @Override
        public void onUserJoined(String account) {
            if (listener != null) {
                listener.onUserJoined(account);
            }
        }

        @Override
        public void onUserLeave(String account, int event) {
            if (listener != null) {
                listener.onUserLeave(account, event);
            }
        }

        @Override
        public void onCallEstablished() {
            if (listener != null) {
                listener.onCallEstablished();
            }
        }

        @Override
        public void onTakeSnapshotResult(String account, boolean success, String file) {
            Logger.getInstance().debugTagged(
                    "AVChatStateControl", "onTakeSnapshotResult:" + account + "," + success + "," + file);
            // The callback is cleared after its first result, so each setSnapshotCallback call
            // receives at most one snapshot result.
            if (snapshotCallback != null) {
                snapshotCallback.onTakeSnapshotResult(account, success, file);
                snapshotCallback = null;
            }
        }

        @Override
        public void onUnpublishVideoResult(int code) {
            // 失败码：-400 有正在进行中的操作，-300 音频模式，-200 观众，-100 视频是mute 的
            super.onUnpublishVideoResult(code);
        }
    };

    public void registerObserver(boolean register, AVChatStateListener listener) {
        Logger.getInstance().errorTagged("AVChatStateControl", "registerObserver-->isWindow:" + windowMode + ",register:" + register + ",listener:" + listener);
        // Registering replaces any previous listener, since an instance holds only one.
        if (register) {
            this.listener = listener;
            AvCallbackHub.getInstance().registerListener(observer, true);


        } else {
            // When window mode is on, an unregister call leaves both the listener and the hub
            // registration in place, so the call then has no effect.
            if (!windowMode) {
                this.listener = null;
                AvCallbackHub.getInstance().registerListener(observer, false);
            }
        }
    }

    public void setSnapshotCallback(SnapshotCallback callback) {
        snapshotCallback = callback;
    }

    public void setWindowMode(boolean windowMode) {
        this.windowMode = windowMode;
    }
}
