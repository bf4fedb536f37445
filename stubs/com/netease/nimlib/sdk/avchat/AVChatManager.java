/*
 * Stand-in for the NetEase NIM SDK (not served): 1:1 audio/video calls between accounts of the
 * in-process cloud. The caller's call reaches the callee's incoming-call observers as an AVChatData;
 * accepting, rejecting, hanging up and timing out are reported to the other side's observers, and
 * the finished call is kept as an avchat record message in both sessions. Media (camera, renderers,
 * speaker, parameters) is only bookkeeping: no audio or video flows in-process; a snapshot draws the
 * renderer view.
 */
package com.netease.nimlib.sdk.avchat;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.netease.nimlib.NimCloud;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.video.AVChatVideoCapturer;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nrtc.video.render.IVideoRender;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AVChatManager {
    /** How long a call rings before it times out. */
    private static final long RING_TIMEOUT_MS = 60_000;
    private static final AVChatManager instance = new AVChatManager();

    private static final class Call {
        final long id;
        final String caller;
        final String callee;
        final AVChatType type;
        long connectedAt;

        Call(long id, String caller, String callee, AVChatType type) {
            this.id = id;
            this.caller = caller;
            this.callee = callee;
            this.type = type;
        }

        String peerOf(String account) {
            return caller.equals(account) ? callee : caller;
        }
    }

    private final Map<Long, Call> calls = new ConcurrentHashMap<>();
    /** Accounts whose camera is muted. */
    private final Set<String> videoMuted = ConcurrentHashMap.newKeySet();
    private final AVChatParameters parameters = new AVChatParameters();
    private final Map<String, IVideoRender> remoteRenders = new ConcurrentHashMap<>();
    private IVideoRender localRender;
    private AVChatVideoCapturer capturer;
    private boolean rtc, video, audioMuted, speaker, previewing;

    public static AVChatManager getInstance() {
        return instance;
    }

    public void call2(String account, AVChatType type, AVChatNotifyOption option, AVChatCallback<AVChatData> callback) {
        String me = NimCloud.account;
        if (!NimCloud.loggedIn()) {
            callback.onFailed(1000);
            return;
        }
        if (account == null || account.equals(me)) {
            callback.onFailed(414);
            return;
        }
        long time = NimCloud.now();
        final Call call = new Call(time, me, account, type);
        String extra = option == null ? null : option.extendMessage;
        boolean busy = callOf(account) != null;
        calls.put(call.id, call);
        callback.onSuccess(new AVChatData(call.id, account, type, extra));
        if (busy) {
            calls.remove(call.id);
            NimCloud.emit("avCalleeAck", me, new AVChatCalleeAckEvent(call.id, account, NimCloud.now(), AVChatEventType.CALLEE_ACK_BUSY));
            record(call, AVChatRecordState.Missed);
            return;
        }
        NimCloud.emit("avIncoming", account, new AVChatData(call.id, me, type, extra));
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (call.connectedAt == 0 && calls.remove(call.id) != null) {
                NimCloud.emit("avTimeout", call.caller, call.id);
                NimCloud.emit("avTimeout", call.callee, call.id);
                record(call, AVChatRecordState.Missed);
            }
        }, RING_TIMEOUT_MS);
    }

    public void accept2(long chatId, AVChatCallback<Void> callback) {
        final Call call = calls.get(chatId);
        String me = NimCloud.account;
        if (call == null || !call.callee.equals(me) || call.connectedAt != 0) {
            callback.onFailed(404);
            return;
        }
        call.connectedAt = NimCloud.now();
        callback.onSuccess(null);
        NimCloud.emit("avCalleeAck", call.caller, new AVChatCalleeAckEvent(chatId, me, call.connectedAt, AVChatEventType.CALLEE_ACK_AGREE));
        // Both sides join the channel after the accept has returned, as the media connects later.
        new Handler(Looper.getMainLooper()).post(() -> {
            for (final String who : new String[]{call.callee, call.caller}) {
                NimCloud.each("avState", who, o -> {
                    AVChatStateObserverLite state = (AVChatStateObserverLite) o;
                    state.onJoinedChannel(200, null, null, 0);
                    state.onUserJoined(call.peerOf(who));
                    state.onCallEstablished();
                });
            }
        });
    }

    /** Ends the call for both sides; a callee hanging up before answering rejects it. */
    public void hangUp2(long chatId, AVChatCallback<Void> callback) {
        final String me = NimCloud.account;
        Call call = calls.get(chatId);
        if (call == null || me == null || !(me.equals(call.caller) || me.equals(call.callee))) {
            callback.onSuccess(null);
            return;
        }
        calls.remove(chatId);
        String peer = call.peerOf(me);
        long time = NimCloud.now();
        callback.onSuccess(null);
        if (call.connectedAt == 0 && me.equals(call.callee)) {
            NimCloud.emit("avCalleeAck", peer, new AVChatCalleeAckEvent(chatId, me, time, AVChatEventType.CALLEE_ACK_REJECT));
            record(call, AVChatRecordState.Rejected);
            return;
        }
        NimCloud.emit("avHangUp", peer, new AVChatCommonEvent(chatId, me, time));
        if (call.connectedAt != 0) {
            NimCloud.each("avState", peer, o -> ((AVChatStateObserverLite) o).onUserLeave(me, 0));
            NimCloud.each("avState", me, o -> ((AVChatStateObserverLite) o).onLeaveChannel());
        }
        record(call, call.connectedAt != 0 ? AVChatRecordState.Success : AVChatRecordState.Missed);
    }

    /** Keeps the call record in the caller's session and delivers it to the callee. */
    private static void record(Call call, AVChatRecordState state) {
        int seconds = call.connectedAt == 0 ? 0 : (int) ((NimCloud.now() - call.connectedAt) / 1000);
        IMMessage m = new IMMessage(call.callee, SessionTypeEnum.P2P, MsgTypeEnum.avchat);
        m.setAttachment(new AVChatAttachment(call.type, state, seconds));
        m.setFromAccount(call.caller);
        m.setDirect(MsgDirectionEnum.Out);
        m.setTime(NimCloud.now());
        m.setStatus(MsgStatusEnum.success);
        NimCloud.store(call.caller, m, false);
        NimCloud.deliver(m, call.callee);
    }

    private Call callOf(String account) {
        for (Call c : calls.values()) {
            if (c.caller.equals(account) || c.callee.equals(account)) {
                return c;
            }
        }
        return null;
    }

    public long getCurrentChatId() {
        Call c = NimCloud.account == null ? null : callOf(NimCloud.account);
        return c == null ? 0 : c.id;
    }

    public boolean enableRtc() {
        rtc = true;
        return true;
    }

    public boolean disableRtc() {
        rtc = false;
        video = false;
        previewing = false;
        localRender = null;
        remoteRenders.clear();
        return true;
    }

    public boolean enableVideo() {
        video = rtc;
        return rtc;
    }

    public boolean disableVideo() {
        video = false;
        return true;
    }

    public void muteLocalAudio(boolean mute) {
        audioMuted = mute;
    }

    public boolean isLocalAudioMuted() {
        return audioMuted;
    }

    /** Mutes/unmutes this account's camera and tells the peer of a running call (command 4 = off, 3 = on). */
    public void muteLocalVideo(boolean mute) {
        String me = NimCloud.account;
        if (me == null) {
            return;
        }
        if (mute ? videoMuted.add(me) : videoMuted.remove(me)) {
            Call c = callOf(me);
            if (c != null && c.connectedAt != 0) {
                NimCloud.emit("avControl", c.peerOf(me), new AVChatControlEvent(c.id, me, NimCloud.now(), (byte) (mute ? 4 : 3)));
            }
        }
    }

    public boolean isLocalVideoMuted() {
        return NimCloud.account != null && videoMuted.contains(NimCloud.account);
    }

    public boolean isRemoteVideoMuted(String account) {
        return account != null && videoMuted.contains(account);
    }

    public void setSpeaker(boolean on) {
        speaker = on;
    }

    public boolean speakerEnabled() {
        return speaker;
    }

    public <T> void setParameter(AVChatParameters.Key<T> key, T value) {
        parameters.set(key, value);
    }

    public void setParameters(AVChatParameters params) {
        parameters.putAll(params);
    }

    public boolean setupLocalVideoRender(IVideoRender render, boolean mediaOverlay, int scalingType) {
        localRender = render;
        return true;
    }

    public boolean setupRemoteVideoRender(String account, IVideoRender render, boolean mediaOverlay, int scalingType) {
        if (account == null) {
            return false;
        }
        if (render == null) {
            remoteRenders.remove(account);
        } else {
            remoteRenders.put(account, render);
        }
        return true;
    }

    public boolean setupVideoCapturer(AVChatVideoCapturer videoCapturer) {
        capturer = videoCapturer;
        return true;
    }

    public boolean startVideoPreview() {
        previewing = capturer != null;
        return previewing;
    }

    public boolean stopVideoPreview() {
        previewing = false;
        return true;
    }

    /**
     * No frames exist in-process: the snapshot draws the view that shows the account's video in a
     * running video call into a JPEG file, and fails when no such view shows it.
     */
    public boolean takeSnapshot(final String account) {
        final String me = NimCloud.account;
        Call c = me == null ? null : callOf(me);
        IVideoRender render = account == null ? null : account.equals(me) ? localRender : remoteRenders.get(account);
        String file = null;
        if (c != null && c.connectedAt != 0 && c.type == AVChatType.VIDEO && (account.equals(c.caller) || account.equals(c.callee))
                && !videoMuted.contains(account) && render instanceof View && ((View) render).getWidth() > 0 && ((View) render).getHeight() > 0) {
            View view = (View) render;
            Bitmap frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(frame));
            File out = new File(NimCloud.context.getCacheDir(), "snapshot_" + account + "_" + NimCloud.now() + ".jpg");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                file = out.getPath();
            } catch (IOException e) {
                file = null;
            }
        }
        final String path = file;
        NimCloud.each("avState", me, o -> ((AVChatStateObserverLite) o).onTakeSnapshotResult(account, path != null, path));
        return true;
    }

    /** A released renderer no longer shows any video. */
    public void detach(IVideoRender render) {
        if (localRender == render) {
            localRender = null;
        }
        remoteRenders.values().remove(render);
    }

    public void observeAVChatState(AVChatStateObserverLite observer, boolean register) {
        NimCloud.observe("avState", observer, register);
    }

    public void observeIncomingCall(Observer<AVChatData> observer, boolean register) {
        NimCloud.observe("avIncoming", observer, register);
    }

    public void observeCalleeAckNotification(Observer<AVChatCalleeAckEvent> observer, boolean register) {
        NimCloud.observe("avCalleeAck", observer, register);
    }

    public void observeHangUpNotification(Observer<AVChatCommonEvent> observer, boolean register) {
        NimCloud.observe("avHangUp", observer, register);
    }

    public void observeControlNotification(Observer<AVChatControlEvent> observer, boolean register) {
        NimCloud.observe("avControl", observer, register);
    }

    public void observeOnlineAckNotification(Observer<AVChatOnlineAckEvent> observer, boolean register) {
        NimCloud.observe("avOnlineAck", observer, register);
    }

    public void observeTimeoutNotification(Observer<Long> observer, boolean register) {
        NimCloud.observe("avTimeout", observer, register);
    }
}
