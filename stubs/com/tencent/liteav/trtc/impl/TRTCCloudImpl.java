// Stand-in for the Tencent TRTC implementation com.tencent.liteav.trtc.impl.TRTCCloudImpl. Rooms are
// in-process: every TRTCCloudImpl that enters the same room id sees the others enter and leave and
// turn their camera and microphone on and off, through its listener (mTRTCListener) on the main
// looper; the server (the backend stand-in) dismisses a room when its call ends. There is no media
// transport; a snapshot draws the view that shows the user's video.
package com.tencent.liteav.trtc.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class TRTCCloudImpl extends TRTCCloud {
    /** Enter-room failure (negative result): the room id or user id is missing. */
    public static final int ERR_ENTER_ROOM_PARAM = -3316;
    private static final Map<Integer, List<TRTCCloudImpl>> ROOMS = new HashMap<>();

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TXDeviceManager deviceManager = new TXDeviceManager();
    private final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();
    private final Map<String, String> experimentalApis = new HashMap<>();
    private TRTCCloudListener mTRTCListener;
    private TRTCCloudListener.TRTCVideoFrameListener processListener;
    private TXCloudVideoView localView;
    private TRTCCloudDef.TRTCRenderParams localRenderParams;
    private final Map<String, TRTCCloudDef.TRTCRenderParams> remoteRenderParams = new HashMap<>();
    private TRTCCloudDef.TRTCVideoEncParam encParam;
    private String userId;
    private int roomId;
    private boolean previewOn, videoMuted, audioStarted, audioMuted, glCreated, encoderMirror;
    private boolean sentVideo, sentAudio;
    private int gSensorMode, audioRoute, audioQuality;

    public TRTCCloudImpl(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    private void emit(Consumer<TRTCCloudListener> call) {
        handler.post(() -> {
            TRTCCloudListener l = mTRTCListener;
            if (l != null) call.accept(l);
        });
    }

    private boolean videoAvailable() {
        return previewOn && !videoMuted;
    }

    private boolean audioAvailable() {
        return audioStarted && !audioMuted;
    }

    private List<TRTCCloudImpl> others() {
        synchronized (ROOMS) {
            List<TRTCCloudImpl> list = new ArrayList<>(ROOMS.getOrDefault(roomId, new ArrayList<>()));
            list.remove(this);
            return list;
        }
    }

    /** Tells the others in the room when this user's camera or microphone changed. */
    private void publishState() {
        if (roomId == 0) return;
        final boolean video = videoAvailable(), audio = audioAvailable();
        final String me = userId;
        for (TRTCCloudImpl other : others()) {
            if (video != sentVideo) other.emit(l -> l.onUserVideoAvailable(me, video));
            if (audio != sentAudio) other.emit(l -> l.onUserAudioAvailable(me, audio));
        }
        if (video && !sentVideo) emit(l -> l.onSendFirstLocalVideoFrame(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG));
        if (audio && !sentAudio) emit(TRTCCloudListener::onSendFirstLocalAudioFrame);
        sentVideo = video;
        sentAudio = audio;
    }

    @Override
    public void setListener(TRTCCloudListener listener) {
        mTRTCListener = listener;
    }

    @Override
    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        final long started = SystemClock.uptimeMillis();
        if (params == null || params.roomId <= 0 || TextUtils.isEmpty(params.userId)) {
            emit(l -> l.onEnterRoom(ERR_ENTER_ROOM_PARAM));
            return;
        }
        // Entering again the room one is in (the dating page accepts again when it comes back to
        // the front) changes nothing; another room is left first.
        if (roomId == params.roomId && params.userId.equals(userId)) return;
        if (roomId != 0) leave(0, false);
        List<TRTCCloudImpl> present;
        synchronized (ROOMS) {
            List<TRTCCloudImpl> members = ROOMS.computeIfAbsent(params.roomId, k -> new ArrayList<>());
            // The same user entering again (another device) pushes the earlier one out.
            for (TRTCCloudImpl m : new ArrayList<>(members)) {
                if (params.userId.equals(m.userId)) m.leave(1, true);
            }
            present = new ArrayList<>(members);
            members.add(this);
        }
        userId = params.userId;
        roomId = params.roomId;
        sentVideo = sentAudio = false;
        final String me = userId;
        emit(l -> l.onEnterRoom(Math.max(1, SystemClock.uptimeMillis() - started)));
        for (TRTCCloudImpl other : present) {
            final String them = other.userId;
            final boolean video = other.videoAvailable(), audio = other.audioAvailable();
            emit(l -> {
                l.onRemoteUserEnterRoom(them);
                if (video) l.onUserVideoAvailable(them, true);
                if (audio) l.onUserAudioAvailable(them, true);
            });
            other.emit(l -> l.onRemoteUserEnterRoom(me));
        }
        publishState();
    }

    /** reason 0: exitRoom was called, 1: pushed out of the room (2, the room dismissed, is dismissRoom's). */
    private void leave(int reason, boolean notifySelf) {
        final String me = userId;
        List<TRTCCloudImpl> rest = others();
        synchronized (ROOMS) {
            List<TRTCCloudImpl> members = ROOMS.get(roomId);
            if (members != null) {
                members.remove(this);
                if (members.isEmpty()) ROOMS.remove(roomId);
            }
        }
        for (TRTCCloudImpl other : rest) other.emit(l -> l.onRemoteUserLeaveRoom(me, reason));
        roomId = 0;
        remoteViews.clear();
        if (notifySelf) emit(l -> l.onExitRoom(reason));
    }

    /**
     * The server's room dismissal (as it does when a call ends): every member still in the room is
     * put out of it at once, and each gets onExitRoom with reason 2 (the room was dismissed).
     */
    public static void dismissRoom(int roomId) {
        List<TRTCCloudImpl> members;
        synchronized (ROOMS) {
            members = ROOMS.remove(roomId);
        }
        if (members == null) return;
        for (TRTCCloudImpl m : members) {
            m.handler.post(() -> {
                m.roomId = 0;
                m.remoteViews.clear();
            });
            m.emit(l -> l.onExitRoom(2));
        }
    }

    @Override
    public void exitRoom() {
        if (roomId != 0) leave(0, true);
        else emit(l -> l.onExitRoom(0));
    }

    @Override
    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        localView = view;
        deviceManager.switchCamera(frontCamera);
        previewOn = true;
        emit(TRTCCloudListener::onCameraDidReady);
        if (processListener != null && !glCreated) {
            glCreated = true;
            final TRTCCloudListener.TRTCVideoFrameListener p = processListener;
            handler.post(p::onGLContextCreated);
        }
        publishState();
    }

    @Override
    public void stopLocalPreview() {
        previewOn = false;
        if (glCreated && processListener != null) {
            glCreated = false;
            final TRTCCloudListener.TRTCVideoFrameListener p = processListener;
            handler.post(p::onGLContextDestory);
        }
        publishState();
    }

    @Override
    public void muteLocalVideo(boolean mute) {
        videoMuted = mute;
        publishState();
    }

    @Override
    public void startLocalAudio(int quality) {
        audioQuality = quality;
        audioStarted = true;
        publishState();
    }

    @Override
    public void stopLocalAudio() {
        audioStarted = false;
        publishState();
    }

    @Override
    public void muteLocalAudio(boolean mute) {
        audioMuted = mute;
        publishState();
    }

    @Override
    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {
        remoteViews.put(userId, view);
    }

    @Override
    public void stopRemoteView(String userId) {
        remoteViews.remove(userId);
    }

    @Override
    public void setRemoteRenderParams(String userId, int streamType, TRTCCloudDef.TRTCRenderParams params) {
        remoteRenderParams.put(userId, params);
    }

    @Override
    public void setLocalRenderParams(TRTCCloudDef.TRTCRenderParams params) {
        localRenderParams = params;
    }

    @Override
    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        encParam = param;
    }

    @Override
    public void setVideoEncoderMirror(boolean mirror) {
        encoderMirror = mirror;
    }

    @Override
    public void setGSensorMode(int mode) {
        gSensorMode = mode;
    }

    @Override
    public void setAudioRoute(int route) {
        audioRoute = route;
    }

    @Override
    public int setLocalVideoProcessListener(int pixelFormat, int bufferType, TRTCCloudListener.TRTCVideoFrameListener listener) {
        processListener = listener;
        if (listener != null && previewOn && !glCreated) {
            glCreated = true;
            handler.post(listener::onGLContextCreated);
        }
        return 0;
    }

    /** Takes {"api": name, "params": {...}} and keeps the params per api. */
    @Override
    public void callExperimentalAPI(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            experimentalApis.put(obj.getString("api"), String.valueOf(obj.opt("params")));
        } catch (JSONException e) {
            emit(l -> l.onError(-1, "callExperimentalAPI: bad json", new Bundle()));
        }
    }

    /** A null or own user id takes the local video; another user's video must be available. */
    @Override
    public void snapshotVideo(String userId, int streamType, TRTCCloudListener.TRTCSnapshotListener listener) {
        TXCloudVideoView view = null;
        if (userId == null || userId.equals(this.userId)) {
            if (videoAvailable()) view = localView;
        } else {
            for (TRTCCloudImpl other : others()) {
                if (userId.equals(other.userId) && other.videoAvailable()) view = remoteViews.get(userId);
            }
        }
        final View target = view == null ? null : (view.getSurfaceView() != null ? view.getSurfaceView() : view);
        handler.post(() -> {
            Bitmap bitmap = null;
            if (target != null && target.getWidth() > 0 && target.getHeight() > 0) {
                bitmap = Bitmap.createBitmap(target.getWidth(), target.getHeight(), Bitmap.Config.ARGB_8888);
                target.draw(new Canvas(bitmap));
            }
            listener.onSnapshotComplete(bitmap);
        });
    }

    @Override
    public TXDeviceManager getDeviceManager() {
        return deviceManager;
    }
}
