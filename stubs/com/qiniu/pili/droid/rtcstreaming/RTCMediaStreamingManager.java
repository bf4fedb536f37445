// Stand-in for the Qiniu PLDroid RTC streaming manager com.qiniu.pili.droid.rtcstreaming.RTCMediaStreamingManager.
// Capture and publishing report the StreamingState changes a publisher goes through (PREPARING on
// prepare, READY once capture starts, CONNECTING/STREAMING on startStreaming, SHUTDOWN on stop), and
// the GL preview callbacks run for a video manager. Conferences are in-process: managers that join
// the same room name see each other join and leave, and a remote participant with video gets one
// of the added remote windows. No media is encoded or sent.
package com.qiniu.pili.droid.rtcstreaming;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.MicrophoneStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamStatusCallback;
import com.qiniu.pili.droid.streaming.StreamingPreviewCallback;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingSessionListener;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;
import com.qiniu.pili.droid.streaming.SurfaceTextureCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class RTCMediaStreamingManager {
    /** Join failure: missing user, room or token, or the manager is not prepared. */
    public static final int ERROR_INVALID_PARAMETER = -1;
    private static final Map<String, List<RTCMediaStreamingManager>> ROOMS = new HashMap<>();
    private static Context appContext;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final GLSurfaceView preview;
    private final AVCodecType codecType;
    private final List<RTCVideoWindow> windows = new ArrayList<>();
    private RTCConferenceStateChangedListener conferenceListener;
    private RTCRemoteWindowEventListener windowListener;
    private RTCUserEventListener userListener;
    private RTCStreamStatsCallback rtcStatsCallback;
    private StreamStatusCallback statusCallback;
    private StreamingStateChangedListener stateListener;
    private StreamingSessionListener sessionListener;
    private StreamingPreviewCallback previewCallback;
    private SurfaceTextureCallback surfaceCallback;
    private RTCConferenceOptions conferenceOptions = new RTCConferenceOptions();
    private CameraStreamingSetting cameraSetting;
    private MicrophoneStreamingSetting microphoneSetting;
    private StreamingProfile profile;
    private volatile StreamingState state = StreamingState.UNKNOWN;
    private boolean prepared, capturing, surfaceCreated, pictureStreaming, micMuted, playback;
    private boolean encodingMirror, audioLevelMonitor, mixedFrameCallback, debugLogging;
    private CameraStreamingSetting.CAMERA_FACING_ID facing;
    private String userId, roomName;

    /** Once per process before any conference: keeps the application context. */
    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public RTCMediaStreamingManager(Context context, GLSurfaceView preview, AVCodecType codecType) {
        this.context = context;
        this.preview = preview;
        this.codecType = codecType;
        // The manager draws the preview: it is the view's renderer (and its GL thread runs the app's queued events).
        if (preview != null) {
            preview.setEGLContextClientVersion(2);
            preview.setRenderer(new GLSurfaceView.Renderer() {
                @Override
                public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                    GLES20.glClearColor(0f, 0f, 0f, 1f);
                }

                @Override
                public void onSurfaceChanged(GL10 gl, int width, int height) {
                    GLES20.glViewport(0, 0, width, height);
                }

                /** No camera here: each frame is cleared. */
                @Override
                public void onDrawFrame(GL10 gl) {
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                }
            });
        }
    }

    public RTCMediaStreamingManager(Context context, AVCodecType codecType) {
        this(context, null, codecType);
    }

    private void setState(StreamingState newState) {
        state = newState;
        handler.post(() -> {
            if (stateListener != null) stateListener.onStateChanged(newState, null);
        });
    }

    private void conferenceState(RTCConferenceState s) {
        handler.post(() -> {
            if (conferenceListener != null) conferenceListener.onConferenceStateChanged(s, 0);
        });
    }

    public boolean prepare(CameraStreamingSetting camera, MicrophoneStreamingSetting microphone, StreamingProfile profile) {
        cameraSetting = camera;
        microphoneSetting = microphone;
        if (profile != null) this.profile = profile;
        if (camera != null) facing = camera.getCameraFacingId();
        prepared = true;
        setState(StreamingState.PREPARING);
        return true;
    }

    public boolean prepare(MicrophoneStreamingSetting microphone) {
        return prepare(null, microphone, null);
    }

    public boolean startCapture() {
        if (!prepared) return false;
        capturing = true;
        if (codecType.hasVideo() && surfaceCallback != null && !surfaceCreated) {
            surfaceCreated = true;
            final int w = preview == null ? 0 : preview.getWidth(), h = preview == null ? 0 : preview.getHeight();
            final SurfaceTextureCallback cb = surfaceCallback;
            handler.post(() -> {
                cb.onSurfaceCreated();
                cb.onSurfaceChanged(w, h);
            });
        }
        if (state != StreamingState.STREAMING && state != StreamingState.CONNECTING) setState(StreamingState.READY);
        return true;
    }

    public void stopCapture() {
        capturing = false;
        if (surfaceCreated) {
            surfaceCreated = false;
            final SurfaceTextureCallback cb = surfaceCallback;
            if (cb != null) handler.post(cb::onSurfaceDestroyed);
        }
    }

    public void setStreamingProfile(StreamingProfile profile) {
        this.profile = profile;
    }

    /** Needs prepare and a profile with a publish URL. */
    public boolean startStreaming() {
        if (!prepared || profile == null || profile.getPublishUrl() == null) return false;
        if (state == StreamingState.STREAMING) return true;
        setState(StreamingState.CONNECTING);
        setState(StreamingState.STREAMING);
        return true;
    }

    public boolean stopStreaming() {
        if (state == StreamingState.STREAMING || state == StreamingState.CONNECTING) {
            pictureStreaming = false;
            setState(StreamingState.SHUTDOWN);
        }
        return true;
    }

    /** Switches between the camera and the profile's still picture; only while streaming. */
    public boolean togglePictureStreaming() {
        if (state != StreamingState.STREAMING) return false;
        pictureStreaming = !pictureStreaming;
        return true;
    }

    public boolean switchCamera(CameraStreamingSetting.CAMERA_FACING_ID id) {
        if (!codecType.hasVideo() || !CameraStreamingSetting.hasCameraFacing(id)) return false;
        facing = id;
        return true;
    }

    public boolean setEncodingMirror(boolean mirror) {
        encodingMirror = mirror;
        return true;
    }

    public void mute(RTCAudioSource source) {
        micMuted = true;
    }

    public void unMute(RTCAudioSource source) {
        micMuted = false;
    }

    public void startPlayback() {
        playback = true;
    }

    public void stopPlayback() {
        playback = false;
    }

    public void addRemoteWindow(RTCVideoWindow window) {
        windows.add(window);
    }

    private List<RTCMediaStreamingManager> others() {
        synchronized (ROOMS) {
            List<RTCMediaStreamingManager> list = roomName == null ? new ArrayList<>() : new ArrayList<>(ROOMS.getOrDefault(roomName, new ArrayList<>()));
            list.remove(this);
            return list;
        }
    }

    public void startConference(String userId, String roomName, String roomToken, RTCStartConferenceCallback callback) {
        if (!prepared || TextUtils.isEmpty(userId) || TextUtils.isEmpty(roomName) || TextUtils.isEmpty(roomToken)) {
            handler.post(() -> callback.onStartConferenceFailed(ERROR_INVALID_PARAMETER));
            return;
        }
        if (this.roomName != null) stopConference();
        List<RTCMediaStreamingManager> present;
        synchronized (ROOMS) {
            List<RTCMediaStreamingManager> members = ROOMS.computeIfAbsent(roomName, k -> new ArrayList<>());
            for (RTCMediaStreamingManager m : new ArrayList<>(members)) {
                if (userId.equals(m.userId)) {
                    // The same user joining again elsewhere ends the earlier session.
                    m.conferenceState(RTCConferenceState.USER_JOINED_AGAIN);
                    m.stopConference();
                }
            }
            present = new ArrayList<>(ROOMS.computeIfAbsent(roomName, k -> new ArrayList<>()));
            ROOMS.get(roomName).add(this);
        }
        this.userId = userId;
        this.roomName = roomName;
        handler.post(callback::onStartConferenceSuccess);
        conferenceState(RTCConferenceState.READY);
        conferenceState(RTCConferenceState.AUDIO_PUBLISH_SUCCESS);
        if (codecType.hasVideo()) conferenceState(RTCConferenceState.VIDEO_PUBLISH_SUCCESS);
        for (RTCMediaStreamingManager other : present) {
            userJoined(other.userId, other.codecType.hasVideo());
            other.userJoined(userId, codecType.hasVideo());
        }
    }

    private void userJoined(String uid, boolean withVideo) {
        handler.post(() -> {
            if (userListener != null) userListener.onUserJoinConference(uid);
        });
        if (!withVideo) return;
        for (RTCVideoWindow w : windows) {
            if (w.userId == null) {
                w.userId = uid;
                handler.post(() -> {
                    if (windowListener != null) {
                        windowListener.onRemoteWindowAttached(w, uid);
                        windowListener.onFirstRemoteFrameArrived(uid);
                    }
                });
                return;
            }
        }
    }

    private void detach(String uid) {
        for (RTCVideoWindow w : windows) {
            if (uid == null ? w.userId != null : uid.equals(w.userId)) {
                final String was = w.userId;
                w.userId = null;
                handler.post(() -> {
                    if (windowListener != null) windowListener.onRemoteWindowDetached(w, was);
                });
            }
        }
    }

    private void userLeft(String uid) {
        detach(uid);
        handler.post(() -> {
            if (userListener != null) userListener.onUserLeaveConference(uid);
        });
    }

    public void stopConference() {
        if (roomName == null) return;
        List<RTCMediaStreamingManager> rest = others();
        synchronized (ROOMS) {
            List<RTCMediaStreamingManager> members = ROOMS.get(roomName);
            if (members != null) {
                members.remove(this);
                if (members.isEmpty()) ROOMS.remove(roomName);
            }
        }
        for (RTCMediaStreamingManager other : rest) other.userLeft(userId);
        detach(null);
        roomName = null;
    }

    /** Remote participants in the current conference. */
    public int getParticipantsCount() {
        return others().size();
    }

    public void unsubscribeVideoStream(String uid) {
        detach(uid);
    }

    public void destroy() {
        stopConference();
        stopStreaming();
        stopCapture();
        prepared = false;
    }

    public void setAudioLevelMonitorEnabled(boolean enabled) {
        audioLevelMonitor = enabled;
    }

    public void setMixedFrameCallbackEnabled(boolean enabled) {
        mixedFrameCallback = enabled;
    }

    public void setDebugLoggingEnabled(boolean enabled) {
        debugLogging = enabled;
    }

    public void setConferenceOptions(RTCConferenceOptions options) {
        conferenceOptions = options;
    }

    public void setConferenceStateListener(RTCConferenceStateChangedListener listener) {
        conferenceListener = listener;
    }

    public void setRemoteWindowEventListener(RTCRemoteWindowEventListener listener) {
        windowListener = listener;
    }

    public void setUserEventListener(RTCUserEventListener listener) {
        userListener = listener;
    }

    public void setRTCStreamStatsCallback(RTCStreamStatsCallback callback) {
        rtcStatsCallback = callback;
    }

    public void setStreamStatusCallback(StreamStatusCallback callback) {
        statusCallback = callback;
    }

    public void setStreamingStateListener(StreamingStateChangedListener listener) {
        stateListener = listener;
    }

    public void setStreamingSessionListener(StreamingSessionListener listener) {
        sessionListener = listener;
    }

    public void setStreamingPreviewCallback(StreamingPreviewCallback callback) {
        previewCallback = callback;
    }

    public void setSurfaceTextureCallback(SurfaceTextureCallback callback) {
        surfaceCallback = callback;
    }
}
