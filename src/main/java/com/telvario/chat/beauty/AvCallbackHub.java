/*
 * Relays call-state events from the AV chat SDK to any number of registered adapters through one
 * SDK observer, which is registered when the singleton is built. Device events also go to
 * BeautyFilter.INSTANCE before the listeners. Video frame filtering goes only to that filter, and
 * its result is returned to the SDK. The other overridden events go only to the listener list, in
 * registration order. Callers add or remove adapters with registerListener.
 */
package com.telvario.chat.beauty;

import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nrtc.sdk.common.VideoFilterParameter;
import com.netease.nrtc.sdk.video.VideoFrame;
import com.telvario.chat.biz.p2p.av.avchat.AVChatWrapper;
import com.telvario.chat.biz.p2p.av.receiver.AVChatStateAdapter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AvCallbackHub {
    /**
     * A copy-on-write list lets an adapter register or unregister during a dispatch loop without a
     * ConcurrentModificationException. Each loop walks the snapshot taken when it started.
     */
    private final List<AVChatStateAdapter> listeners = new CopyOnWriteArrayList<>();
    /**
     * Created eagerly when the class is initialised, so the first getInstance call also registers
     * the SDK observer.
     */
    private static AvCallbackHub instance = new AvCallbackHub();

    private final AVChatStateObserver callback =
            new AVChatStateAdapter() {
                @Override
                public void onCallEstablished() {
                    for (AVChatStateAdapter listener : listeners) {
                        listener.onCallEstablished();
                    }
                }

                @Override
                public void onDeviceEvent(int code, String desc) {
                    // The filter sees each device event before any listener does.
                    BeautyFilter.INSTANCE.onDeviceEvent(code, desc);
                    for (AVChatStateAdapter listener : listeners) {
                        listener.onDeviceEvent(code, desc);
                    }
                }

                @Override
                public void onJoinedChannel(int code, String audioFile, String videoFile, int i) {
                    for (AVChatStateAdapter listener : listeners) {
                        listener.onJoinedChannel(code, audioFile, videoFile, i);
                    }
                }

                @Override
                public void onTakeSnapshotResult(String account, boolean success, String file) {
                    for (AVChatStateAdapter listener : listeners) {
                        listener.onTakeSnapshotResult(account, success, file);
                    }
                }

                @Override
                public void onUnpublishVideoResult(int code) {
                    for (AVChatStateAdapter listener : listeners) {
                        listener.onUnpublishVideoResult(code);
                    }
                }

                @Override
                public void onUserJoined(String account) {
                    for (AVChatStateAdapter listener : listeners) {
                        listener.onUserJoined(account);
                    }
                }

                @Override
                public void onUserLeave(String account, int event) {
                    for (AVChatStateAdapter listener : listeners) {
                        listener.onUserLeave(account, event);
                    }
                }

                @Override
                public boolean onVideoFrameFilter(
                        VideoFrame frame, VideoFrame[] filter, VideoFilterParameter dst) {
                    // Listeners never receive frames, and the boolean from the filter goes back to
                    // the SDK unchanged.
                    return BeautyFilter.INSTANCE.onAVChatVideoFrameFilter(frame, filter, dst);
                }
            };

    private AvCallbackHub() {
        // Passes true to register the observer. No code in this class passes false, so the
        // observer stays registered for the life of the singleton.
        AVChatWrapper.observeAVChatState2(callback, true);
    }

    public static AvCallbackHub getInstance() {
        return instance;
    }

    public void registerListener(AVChatStateAdapter listener, boolean regisiter) {
        if (regisiter) {
            // Removing first makes registration idempotent. Registering the same adapter twice
            // leaves one entry, moved to the end of the dispatch order. Unregistering an adapter
            // that is absent does nothing.
            listeners.remove(listener);
            listeners.add(listener);
        } else {
            listeners.remove(listener);
        }
    }
}
