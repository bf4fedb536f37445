/*
 * Runs the host side of a live broadcast. It opens the camera and microphone through
 * RTCMediaStreamingManager, pushes the stream to a publish URL, and can join a conference room.
 * onViewCreated sizes the preview and calls setupStreaming, which configures camera, microphone,
 * conference options and the streaming profile, installs the frame callbacks and starts capture.
 * Raw preview frames are copied under frameLock, filtered on the GL thread, and written back into
 * outgoing frames. State listeners drive reconnects, poor-network badges and forced stops.
 * setRoomInfo must come before startPublish or joinConference. onStop swaps the camera feed for a
 * picture stream with the mic muted, and onResume swaps it back.
 */
package com.telvario.chat.biz.live;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.qiniu.pili.droid.rtcstreaming.RTCAudioSource;
import com.qiniu.pili.droid.rtcstreaming.RTCConferenceOptions;
import com.qiniu.pili.droid.rtcstreaming.RTCConferenceState;
import com.qiniu.pili.droid.rtcstreaming.RTCConferenceStateChangedListener;
import com.qiniu.pili.droid.rtcstreaming.RTCMediaStreamingManager;
import com.qiniu.pili.droid.rtcstreaming.RTCRemoteWindowEventListener;
import com.qiniu.pili.droid.rtcstreaming.RTCStartConferenceCallback;
import com.qiniu.pili.droid.rtcstreaming.RTCUserEventListener;
import com.qiniu.pili.droid.rtcstreaming.RTCVideoWindow;
import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting.CAMERA_FACING_ID;
import com.qiniu.pili.droid.streaming.MicrophoneStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamStatusCallback;
import com.qiniu.pili.droid.streaming.StreamingPreviewCallback;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingSessionListener;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;
import com.qiniu.pili.droid.streaming.SurfaceTextureCallback;
import com.telvario.chat.AppInitializer;
import com.telvario.chat.beauty.BeautyFilter;
import com.telvario.chat.beauty.FaceUnityHolder;
import com.telvario.chat.biz.live.view.LiveRoomView;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.common.utils.NetworkUtils;
import com.telvario.chat.common.utils.SpHelper;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.utils.ScreenInsets;
import com.xmbtaoliao.chat.R;
import effect.face.core.enums.CameraFacing;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.List;

import static com.qiniu.pili.droid.streaming.CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
import static com.qiniu.pili.droid.streaming.CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;

/**
 * Holds the streaming manager, the publish and conference flags, and three frame buffers shared
 * between the camera preview thread and the GL draw thread.
 */
public class LiveStreamFragment extends Fragment {
    private static final String TAG = "StartLiveQiniuFragment";
    /**
     * The only message id reconnectHandler acts on; scheduleReconnect posts it and handleMessage
     * ignores every other id.
     */
    private static final int MESSAGE_ID_RECONNECTING = 0x01;

    /**
     * This key and the two after it are written by newInstance and read back in setupStreaming;
     * bitrates are in kbps until setupStreaming multiplies them by 1024.
     */
    private static final String START_LIVE_PARAM_HIGH_PX = "start_live_param_high_px";
    private static final String START_LIVE_PARAM_BITRATE_MIN = "start_live_param_bitrate_min";
    private static final String START_LIVE_PARAM_BITRATE_MAX = "start_live_param_bitrate_max";
    /**
     * Every listener that needs a Context or UI thread reads the activity through this reference,
     * which is only assigned in onViewCreated.
     */
    private WeakReference<Activity> activityRef;

    private GLSurfaceView previewView;

    private RTCMediaStreamingManager streamingManager;
    private StreamingProfile streamingProfile;
    // Ordinal of the current CAMERA_FACING_ID
    private int cameraFacingIndex;

    private SpHelper settingsPrefs;
    private SpHelper beautyPrefs;
    /**
     * Counts reconnect attempts made by reconnectHandler; a STREAMING state resets it to 0, and an
     * IOERROR arriving once it reaches 3 ends the broadcast.
     */
    private int reconnectCount;

    private String publishUrl;
    private String roomInfo;

    /**
     * Set true in onStop and cleared in onStreamResumed. While it is true, reconnects are skipped,
     * and a publish or conference join that completes in the background stops itself straight
     * away.
     */
    private boolean resumePublishPending = false;
    /**
     * Set only after startStreaming succeeds and cleared in stopStreaming; it gates reconnects,
     * playback toggling and the onStop/onResume picture swap.
     */
    private boolean publishing = false;
    private boolean conferencing = false;
    /**
     * Set by either listener on READY, and also on SHUTDOWN; startPublish refuses to start while
     * it is false.
     */
    private boolean streamReady = false;

    /**
     * Mirrors the manager's picture-streaming mode and flips only when the toggle succeeds. While
     * it is on, bitrate warnings are skipped, camera switching is refused and remote video is
     * unsubscribed.
     */
    private boolean pictureStreaming = false;
    private boolean playbackOn = false;
    /**
     * Number of consecutive bitrate reports under 250 kbps in the current window; lowBitrateSince
     * holds the time the window began, in milliseconds.
     */
    private int lowBitrateCount = 0;
    private long lowBitrateSince = 0;
    private LiveRoomView roomView;
    private Handler uiHandler = new Handler();


    /**
     * previewFrame is filled by the preview callback, frameCopy is the draw thread's private input
     * to the filter, and processedFrame carries the filtered bytes back to the preview callback;
     * copies between them happen under frameLock.
     */
    private byte[] previewFrame;
    private byte[] processedFrame;
    private byte[] frameCopy;
    private boolean frameDrawPaused;
    private final Object frameLock = new Object();

    /**
     * Bound to the main looper, so reconnect attempts and their counter changes run on the UI
     * thread whatever thread scheduled them.
     */
    private Handler reconnectHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != MESSAGE_ID_RECONNECTING) {
                return;
            }

            // A reconnect is pointless while the fragment is stopped or after publishing was
            // stopped, so the message is dropped without rescheduling.
            if (resumePublishPending || !publishing) {
                return;
            }

            // With no network the attempt is deferred another 500 ms without touching
            // reconnectCount, so offline time never uses up the three-attempt budget.
            if (!NetworkUtils.isNetworkAvailable(activityRef.get())) {
                scheduleReconnect();
                return;
            }

            Logger.getInstance().debugTagged(TAG, "do reconnecting ...");
            // The counter rises before the attempt; the IOERROR branch of streamingStateListener
            // compares it against 3 on the next failure.
            ++reconnectCount;
            streamingManager.startStreaming();
        }
    };


    /**
     * Handles conference-side events; only READY changes state, and only publish failures and a
     * duplicate join end the broadcast, the rest are logged.
     */
    private RTCConferenceStateChangedListener conferenceStateListener = new RTCConferenceStateChangedListener() {
        @Override
        public void onConferenceStateChanged(RTCConferenceState state, int extra) {
            switch (state) {
                case READY:
                    streamReady = true;
                    Logger.getInstance().debugTagged(TAG, "mRTCStreamingStateChangedListener:ready");
                    break;
                case RECONNECTING:
                    Logger.getInstance().debugTagged(TAG, "mRTCStreamingStateChangedListener:reconnecting");
                    break;
                case RECONNECTED:
                    Logger.getInstance().debugTagged(TAG, "mRTCStreamingStateChangedListener:reconnected");
                    break;
                case RECONNECT_FAIL:
                    Logger.getInstance().debugTagged(TAG, "mRTCStreamingStateChangedListener:reconnect_failed");
                    break;
                case VIDEO_PUBLISH_FAILED:
                case AUDIO_PUBLISH_FAILED:
                    Logger.getInstance().debugTagged(TAG, "mRTCStreamingStateChangedListener:failed_to_publish_av_to_rtc" + extra);
                    // Both audio and video publish failures end the whole session through
                    // stopLiveWithMessage, which stops capture, publishing and the conference.
                    stopLiveWithMessage("你的网络较差，直播推流失败了，请重新开播");
                    break;
                case VIDEO_PUBLISH_SUCCESS:
                    Logger.getInstance().debugTagged(TAG, "mRTCStreamingStateChangedListener:success_publish_video_to_rtc");
                    break;
                case AUDIO_PUBLISH_SUCCESS:
                    Logger.getInstance().debugTagged(TAG, "mRTCStreamingStateChangedListener:success_publish_audio_to_rtc");
                    break;
                case USER_JOINED_AGAIN:
                    Logger.getInstance().debugTagged(TAG, "mRTCStreamingStateChangedListener:user_join_other_where");
                    stopLiveWithMessage("您在其他地方进行了连麦，请重新开播");
                    break;
                case USER_KICKOUT_BY_HOST:
                    Logger.getInstance().debugTagged(TAG, "mRTCStreamingStateChangedListener:user_kickout_by_host");
                    break;
                case OPEN_CAMERA_FAIL:
                    Logger.getInstance().errorTagged(TAG, "mRTCStreamingStateChangedListener:failed_open_camera");
                    break;
                case AUDIO_RECORDING_FAIL:
                    Logger.getInstance().errorTagged(TAG, "mRTCStreamingStateChangedListener:failed_open_microphone");
                    break;
                default:
                    break;
            }
        }
    };

    private RTCUserEventListener userEventListener = new RTCUserEventListener() {
        @Override
        public void onUserJoinConference(String userId) {
            Logger.getInstance().debugTagged(TAG, "onUserJoinConference: " + userId);
        }

        @Override
        public void onUserLeaveConference(String userId) {
            // When the last remote participant leaves, the host leaves the conference too;
            // stopConference does nothing if not conferencing.
            if (streamingManager.getParticipantsCount() <= 0) {
                stopConference();
            }
            Logger.getInstance().debugTagged(TAG, "onUserLeaveConference: " + userId);
        }
    };

    private RTCRemoteWindowEventListener remoteWindowListener = new RTCRemoteWindowEventListener() {
        @Override
        public void onFirstRemoteFrameArrived(String userId) {
            Logger.getInstance().debugTagged(TAG, "onFirstRemoteFrameArrived: " + userId);
        }

        @Override
        public void onRemoteWindowAttached(RTCVideoWindow remoteWindow, String userId) {
            Logger.getInstance().debugTagged(TAG, "onRemoteWindowAttached: " + userId);
            // Remote windows that attach while the host shows the picture stream are unsubscribed
            // at once, so no remote video is pulled in that mode.
            if (pictureStreaming) {
                streamingManager.unsubscribeVideoStream(userId);
            }
        }

        @Override
        public void onRemoteWindowDetached(RTCVideoWindow info, String userId) {
            Logger.getInstance().debugTagged(TAG, "onRemoteWindowDetached: " + userId);
        }
    };


    /**
     * Turns periodic stream stats into the room's network badge. The body runs on the UI thread,
     * so it needs a live activity in activityRef.
     */
    private StreamStatusCallback streamStatusCallback = new StreamStatusCallback() {
        @Override
        public void notifyStreamStatusChanged(final StreamingProfile.StreamStatus status) {
            activityRef.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String streamStatus =
                        "bitrate: " + status.totalAVBitrate / 1024 + " kbps"
                            + "\n" + "audio: " + status.audioFps + " fps"
                            + "\n" + "video: " + status.videoFps + " fps";
                    if (pictureStreaming) {
                        return;
                    }
                    // totalAVBitrate / 1024 gives kbps with integer division; for example 300 ×
                    // 1024 bits per second gives 300, which clears the window and hides nothing
                    // else.
                    if (status.totalAVBitrate / 1024 >= 250) {
                        lowBitrateSince = 0;
                        lowBitrateCount = 0;
                        return;
                    }
                    // Each low report extends the window; the first one stamps its start time, and
                    // fewer than three reports never change the badge.
                    ++lowBitrateCount;
                    if (lowBitrateCount == 1) {
                        lowBitrateSince = System.currentTimeMillis();
                    }
                    if (lowBitrateCount < 3) {
                        return;
                    }
                    // With three low reports the window's age picks the badge. If the third
                    // arrives 4000 ms after the first, status 1 is shown. At 12000 ms, status 2.
                    // Past 20000 ms, the badge is cleared.
                    if (System.currentTimeMillis() - lowBitrateSince <= 5000) {
                        if (roomView != null) {
                            roomView.showRoomStatus(1);
                            uiHandler.removeCallbacks(lowBitrateRecoveryTask);
                            // The recovery task is re-posted, not stacked, so the badge falls back
                            // to 0 six seconds after the last low-bitrate decision unless another
                            // decision re-arms it.
                            uiHandler.postDelayed(lowBitrateRecoveryTask, 6000);
                        }
                    } else if (System.currentTimeMillis() - lowBitrateSince <= 20000) {
                        if (roomView != null) {
                            roomView.showRoomStatus(2);
                            uiHandler.removeCallbacks(lowBitrateRecoveryTask);
                            uiHandler.postDelayed(lowBitrateRecoveryTask, 6000);
                        }
                    } else {
                        if (roomView != null) {
                            roomView.showRoomStatus(0);
                            uiHandler.removeCallbacks(lowBitrateRecoveryTask);
                        }
                    }
                    // The window restarts at count 1 from now, so two more low reports trigger the
                    // next decision.
                    lowBitrateSince = System.currentTimeMillis();
                    lowBitrateCount = 1;
                }
            });
        }
    };

    /**
     * Handles push-side states: READY and SHUTDOWN allow publishing, STREAMING resets the retry
     * counter, device failures stop the session and IOERROR retries up to three times.
     */
    private StreamingStateChangedListener streamingStateListener = new StreamingStateChangedListener() {
        @Override
        public void onStateChanged(StreamingState state, Object extra) {
            switch (state) {
                case PREPARING:
                    Logger.getInstance().debugTagged(TAG, "onStateChanged state:preparing");
                    break;
                case READY:
                    streamReady = true;
                    Logger.getInstance().debugTagged(TAG, "onStateChanged state:ready");
                    break;
                case CONNECTING:
                    Logger.getInstance().debugTagged(TAG, "onStateChanged state:connecting");
                    break;
                case STREAMING:
                    // A successful stream clears earlier reconnect attempts, so a later IOERROR
                    // gets a fresh budget of three.
                    reconnectCount = 0;
                    break;
                case SHUTDOWN:
                    streamReady = true;
                    Logger.getInstance().debugTagged(TAG, "onStateChanged state:shutdown");
                    break;
                case UNKNOWN:
                    Logger.getInstance().debugTagged(TAG, "onStateChanged state:unknown");
                    break;
                case SENDING_BUFFER_EMPTY:
                    Logger.getInstance().debugTagged(TAG, "onStateChanged state:sending buffer empty");
                    break;
                case SENDING_BUFFER_FULL:
                    Logger.getInstance().debugTagged(TAG, "onStateChanged state:sending buffer full");
                    break;
                case OPEN_CAMERA_FAIL:
                    stopLiveWithMessage("摄像头开启失败，请重启APP，或者关闭其他占用摄像头的应用，重新开播");
                    Logger.getInstance().errorTagged(TAG, "onStateChanged state:open camera failed");
                    break;
                case AUDIO_RECORDING_FAIL:
                    stopLiveWithMessage("麦克风开启失败，请重启APP，或者关闭其他占用麦克风的应用，重新开播");
                    Logger.getInstance().errorTagged(TAG, "onStateChanged state:audio recording failed");
                    break;
                case IOERROR:
                    Logger.getInstance().errorTagged(TAG, "onStateChanged state:io error");
                    // Example: three reconnects each ending in IOERROR leave reconnectCount at 3,
                    // so the fourth IOERROR stops the session instead of retrying.
                    if (reconnectCount >= 3) {
                        stopLiveWithMessage("你的网络较差，直播推流失败了，请重新开播");
                        return;
                    }
                    // Any IOERROR under the limit queues one delayed attempt; earlier queued
                    // attempts are removed first.
                    scheduleReconnect();
                    break;
                case DISCONNECTED:
                    Logger.getInstance().errorTagged(TAG, "onStateChanged state:disconnected");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Prefers CAMERA_FACING_3RD, then front. Back is the final fallback and is returned without
     * checking that it exists.
     */
    private CameraStreamingSetting.CAMERA_FACING_ID pickCameraFacing() {
        CAMERA_FACING_ID facing = CAMERA_FACING_ID.CAMERA_FACING_3RD;
        if (CameraStreamingSetting.hasCameraFacing(facing)) {
            // do nothing
        } else {
            facing = CAMERA_FACING_FRONT;
            if (CameraStreamingSetting.hasCameraFacing(facing)) {
                // do nothing
            } else {
                facing = CAMERA_FACING_BACK;
            }
        }
        return facing;
    }

    private StreamingSessionListener sessionListener = new StreamingSessionListener() {
        @Override
        public Camera.Size onPreviewSizeSelected(List<Camera.Size> list) {
            // Takes the first preview size, in list order, whose height is at least 320; returns
            // null when none qualifies.
            for (Camera.Size size : list) {
                if (size.height >= 320) {
                    return size;
                }
            }
            return null;
        }

        @Override
        public boolean onRecordAudioFailedHandled(int i) {
            return false;
        }

        @Override
        public boolean onRestartStreamingHandled(int i) {
            Logger.getInstance().debugTagged(TAG, "onRestartStreamingHandled, reconnect ...");
            // A restart request is answered by calling startStreaming again, and its boolean
            // result is passed back as the handled flag.
            return streamingManager.startStreaming();
        }

        @Override
        public int onPreviewFpsSelected(List<int[]> list) {
            // Always asks for 30 fps, whatever ranges the list offers.
            return 30;
        }
    };

    // Clears the poor-network status shown in the room
    private Runnable lowBitrateRecoveryTask = new Runnable() {
        @Override
        public void run() {
            if (roomView != null) {
                roomView.showRoomStatus(0);
            }
        }
    };

    /**
     * Preview height is the bottom inset plus 40 dp, and width keeps a 400:695 ratio with integer
     * math. For example, 200 px of height gives a width of 200 × 400 / 695 = 115.
     */
    private void bindPreview(View root) {
        int px = (int) (ScreenInsets.bottomInset + ScreenUtil.dip2px(40));
        // 宽高 400:695
        previewView = root.findViewById(R.id.start_live_preview);
        ViewGroup.LayoutParams layoutParams = previewView.getLayoutParams();
        layoutParams.height = px;
        layoutParams.width = px * 400 / 695;
    }

    /**
     * Builds the whole capture and push pipeline from the fragment arguments. Capture starts at
     * the end, once prepare has run and both frame callbacks are installed.
     */
    private void setupStreaming(Bundle bundle) {
        CAMERA_FACING_ID facing = pickCameraFacing();
        // The ordinal is kept so switchCamera can step through cameras and the stop/resume path
        // can test for the front camera.
        cameraFacingIndex = facing.ordinal();
        int camFacing = cameraFacingIndex;
        // FaceUnityHolder is told the facing only for back or front; for the third camera it keeps
        // whatever facing it had.
        if (camFacing == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK.ordinal()) {
            FaceUnityHolder.INSTANCE.setCameraFacing(CameraFacing.CAMERA_BACK);
        } else if (camFacing == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT.ordinal()) {
            FaceUnityHolder.INSTANCE.setCameraFacing(CameraFacing.CAMERA_FRONT);
        }
        CameraStreamingSetting cameraStreamingSetting = new CameraStreamingSetting();
        cameraStreamingSetting.setCameraFacingId(facing)
            .setContinuousFocusModeEnabled(true)
            .setRecordingHint(false)
            .setResetTouchFocusDelayInMs(3000)
            .setFocusMode("continuous-picture")
            .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.MEDIUM)
            .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9)
            .setBuiltInFaceBeautyEnabled(false)
            .setPreviewAdaptToEncodingSize(false);

        MicrophoneStreamingSetting microphoneStreamingSetting = new MicrophoneStreamingSetting();
        microphoneStreamingSetting.setAECEnabled(true);

        // The manager renders into previewView and uses hardware video and audio codecs; every
        // later call in this class goes through this instance.
        streamingManager = new RTCMediaStreamingManager(activityRef.get(), previewView, AVCodecType.HW_VIDEO_SURFACE_AS_INPUT_WITH_HW_AUDIO_CODEC);
        streamingManager.setConferenceStateListener(conferenceStateListener);
        streamingManager.setRemoteWindowEventListener(remoteWindowListener);
        streamingManager.setUserEventListener(userEventListener);
        streamingManager.setDebugLoggingEnabled(false);

        RTCConferenceOptions rtcConferenceOptions = new RTCConferenceOptions();
        rtcConferenceOptions.setVideoEncodingSizeRatio(RTCConferenceOptions.VIDEO_ENCODING_SIZE_RATIO.RATIO_16_9);// 设置分辨率的宽高比
        // Defaults without arguments are a resolution level of 0 and a 400 to 1000 kbps range; any
        // argument present overrides its default.
        int px = 0;
        int bitrateMin = 400;
        int bitrateMax = 1000;
        if (bundle != null) {
            px = bundle.getInt(START_LIVE_PARAM_HIGH_PX, 0);
            bitrateMin = bundle.getInt(START_LIVE_PARAM_BITRATE_MIN, bitrateMin);
            bitrateMax = bundle.getInt(START_LIVE_PARAM_BITRATE_MAX, bitrateMax);
        }
        // Resolution levels 1 and 2 select encoding size level 1; every other value, including the
        // default 0, selects level 12.
        if (px == 1 || px == 2) {
            rtcConferenceOptions.setVideoEncodingSizeLevel(1);
        } else {
            rtcConferenceOptions.setVideoEncodingSizeLevel(12);
        }
        // kbps become bits per second by multiplying by 1024; for example, the defaults give
        // 409600 to 1024000. The same range is applied to the push profile below.
        rtcConferenceOptions.setVideoBitrateRange(bitrateMin * 1024, bitrateMax * 1024);
        rtcConferenceOptions.setVideoEncodingFps(24);
        rtcConferenceOptions.setHWCodecEnabled(true);
        rtcConferenceOptions.setStreamStatsInterval(500);
        rtcConferenceOptions.setVideoEncodingOrientation(RTCConferenceOptions.VIDEO_ENCODING_ORIENTATION.PORT);
        streamingManager.setConferenceOptions(rtcConferenceOptions);
        streamingManager.setStreamStatusCallback(streamStatusCallback);

        streamingManager.setStreamingStateListener(streamingStateListener);
        streamingManager.setStreamingSessionListener(sessionListener);

        streamingProfile = new StreamingProfile();
        streamingProfile.setVideoQuality(11)
            .setAudioQuality(10)
            .setEncoderRCMode(StreamingProfile.EncoderRCModes.QUALITY_PRIORITY)
            .setFpsControllerEnable(true)
            .setQuicEnable(true)
            .setYuvFilterMode(StreamingProfile.YuvFilterMode.Box)
            .setPictureStreamingResourceId(R.drawable.room_master_leave)
            .setSendingBufferProfile(new StreamingProfile.SendingBufferProfile(0.2f, 0.8f, 3.0f, 20 * 1000))
            .setBitrateAdjustMode(StreamingProfile.BitrateAdjustMode.Manual)
            .setVideoAdaptiveBitrateRange(bitrateMin * 1024, bitrateMax * 1024);
        StreamingProfile.AudioProfile aProfile = new StreamingProfile.AudioProfile(44100, 32 * 1024);
        StreamingProfile.VideoProfile vProfile = new StreamingProfile.VideoProfile(18, 1000 * 1024, 24, StreamingProfile.H264Profile.BASELINE);
        StreamingProfile.AVProfile avProfile = new StreamingProfile.AVProfile(vProfile, aProfile);
        streamingProfile.setAVProfile(avProfile);
        streamingProfile.setEncodingOrientation(StreamingProfile.ENCODING_ORIENTATION.PORT);
        // Level 2 fixes the push encoding size at 368 by 640. Otherwise the conference's height is
        // passed as the first argument and its width as the second.
        if (px == 2) {
            streamingProfile.setPreferredVideoEncodingSize(368, 640);
        } else {
            streamingProfile.setPreferredVideoEncodingSize(rtcConferenceOptions.getVideoEncodingHeight(),
                rtcConferenceOptions.getVideoEncodingWidth());
        }

        streamingManager.prepare(cameraStreamingSetting, microphoneStreamingSetting, streamingProfile);
        streamingManager.setSurfaceTextureCallback(new SurfaceTextureCallback() {
            // Counts draw calls for this surface callback instance; it is never reset.
            private int frameIndex = 0;
            @Override
            public void onSurfaceCreated() {
                Logger.getInstance().debugTagged(TAG, "setSurfaceTextureCallback:onSurfaceCreated");
                FaceUnityHolder.INSTANCE.onSurfaceCreated("QI_NIU", "LIVE", "onSurfaceCreated");
                FaceUnityHolder.INSTANCE.setEnabled(true);
                // A new surface drops all frame buffers, so each one is reallocated from the next
                // preview frame at its new size.
                previewFrame = null;
                processedFrame = null;
                frameCopy = null;
            }

            @Override
            public void onSurfaceDestroyed() {
                Logger.getInstance().debugTagged(TAG, "setSurfaceTextureCallback:onSurfaceDestroyed");
                FaceUnityHolder.INSTANCE.onSurfaceReset("QI_NIU", "LIVE", "onSurfaceDestroyed");
            }

            @Override
            public void onSurfaceChanged(int width, int height) {
            }

            @Override
            public int onDrawFrame(int texId, int texWidth, int texHeight, float[] floats) {
                int frameCount = frameIndex++;
                int drawMode = frameCount % 30;
                // Until the preview callback has delivered a frame there is nothing to filter, so
                // the camera texture passes through unchanged.
                if (previewFrame == null) {
                    return texId;
                }

                if (frameDrawPaused) {
                    return texId;
                }

                // Both work buffers are sized from the first preview frame, and again whenever
                // they are null or the preview frame size no longer matches them.
                if (processedFrame == null || processedFrame.length != previewFrame.length) {
                    processedFrame = new byte[previewFrame.length];
                    frameCopy = new byte[previewFrame.length];
                }

                System.nanoTime();

                switch (3) {
                    case 1:
                        texId = BeautyFilter.INSTANCE.onDrawFrameDualInput(previewFrame, texId, texWidth, texHeight);
                        break;
                    case 2:
                        texId = BeautyFilter.INSTANCE.onQiniu(texId, texWidth, texHeight);
                        break;
                    case 3:
                        // Snapshots the newest preview bytes under the lock, so the preview thread
                        // cannot rewrite them mid-copy. When previewFrame has been resized since
                        // frameCopy was allocated, the copy is skipped for this frame.
                        synchronized (frameLock) {
                            if (previewFrame.length == frameCopy.length) {
                                System.arraycopy(previewFrame, 0, frameCopy, 0, previewFrame.length);
                            }
                        }
                        // The filter gets the byte frame with -1 in place of a texture id, and the
                        // texture it returns is what this callback hands back for drawing.
                        texId = BeautyFilter.INSTANCE.onDrawFrameDualInput(frameCopy, -1, texWidth, texHeight);
                        synchronized (frameLock) {
                            // The filtered buffer is published to processedFrame under the lock,
                            // so the preview callback never sees a half-written frame.
                            System.arraycopy(frameCopy, 0, processedFrame, 0, frameCopy.length);
                        }
                        break;
                }

                return texId;
            }
        });
        // Runs on the camera side: it stores each raw frame for the draw thread and overwrites the
        // outgoing bytes with the latest filtered frame.
        streamingManager.setStreamingPreviewCallback(new StreamingPreviewCallback() {
            @Override
            public boolean onPreviewFrame(byte[] originalData, int formatWidth, int formatHeight, int formatFps, int format, long timeMs) {
                synchronized (frameLock) {
                    // Reallocates only when the frame size changes; same-size frames reuse the
                    // buffer.
                    if (previewFrame == null || previewFrame.length != originalData.length) {
                        previewFrame = new byte[originalData.length];
                    }
                    System.arraycopy(originalData, 0, previewFrame, 0, originalData.length);
                    // The outgoing frame is replaced only when a filtered frame of exactly the
                    // same length exists; otherwise the raw bytes go out as they are.
                    if (processedFrame != null && processedFrame.length == originalData.length) {
                        System.arraycopy(processedFrame, 0, originalData, 0, processedFrame.length);
                    }
                    return true;
                }
            }
        });
        streamingManager.startCapture();

    }

    /**
     * Runs on a worker thread started by joinConference and needs roomInfo from setRoomInfo. The
     * session uid, as a string, fills the first two arguments.
     */
    private boolean doJoinConference() {
        if (roomInfo == null) {
            Logger.getInstance().error("无法获取房间信息 !");
            return false;
        }
        streamingManager.startConference("" + SessionState.getInstance().getUid(),
            "" + SessionState.getInstance().getUid(),
            roomInfo, new RTCStartConferenceCallback() {
                @Override
                public void onStartConferenceFailed(int i) {
                    Logger.getInstance().errorTagged(TAG, "无法成功开启连麦，错误码：" + i);
                }

                @Override
                public void onStartConferenceSuccess() {
                    Logger.getInstance().debugTagged(TAG, "开始连麦 ... ");
                    conferencing = true;
                    streamingManager.setAudioLevelMonitorEnabled(true);
                    streamingManager.setMixedFrameCallbackEnabled(true);
                    // If the fragment stopped while the join was in flight, the conference is left
                    // as soon as it succeeds.
                    if (resumePublishPending) {
                        stopConference();
                    }
                }
            });
        return true;
    }


    /**
     * Runs on a worker thread started by startPublish. It fails without a publish URL, an invalid
     * one, or a refused startStreaming, and on each failure the return value is discarded by its
     * caller.
     */
    private boolean doStartPublish() {
        if (TextUtils.isEmpty(publishUrl)) {
            Logger.getInstance().errorTagged(TAG, "无法获取房间信息/推流地址 !");
            return false;
        }
        try {
            String rtmpUrl = "rtmp:" + publishUrl;
            // setPublishUrl can throw URISyntaxException, which turns into a logged failure and a
            // false result.
            streamingProfile.setPublishUrl(publishUrl);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            Logger.getInstance().errorTagged(TAG, "无效的推流地址 !");
            return false;
        }
        streamingManager.setStreamingProfile(streamingProfile);
        boolean ret = streamingManager.startStreaming();
        if (!ret) {
            Logger.getInstance().errorTagged(TAG, "无法成功开启直播 ！");
            return false;
        }
        Logger.getInstance().debugTagged(TAG, "开始直播");
        publishing = true;

        // Mirrors the conference case: a publish that finishes after onStop is stopped at once.
        if (resumePublishPending) {
            stopStreaming();
        }
        return true;
    }

    /**
     * Calling this when not in a conference is a no-op that still returns true.
     */
    private boolean stopConference() {
        if (!conferencing) {
            return true;
        }
        streamingManager.stopConference();
        conferencing = false;
        Logger.getInstance().debugExternal("结束连麦");
        return true;
    }

    /**
     * pictureStreaming flips only when the manager reports success, so the flag cannot drift from
     * the manager's mode.
     */
    private void togglePictureStreaming() {
        if (!streamingManager.togglePictureStreaming()) {
            Logger.getInstance().error("toggle picture streaming failed!");
            return;
        }

        pictureStreaming = !pictureStreaming;
    }

    /**
     * Removing every pending message first keeps at most one reconnect queued, fired 500 ms from
     * the latest call.
     */
    private void scheduleReconnect() {
        Logger.getInstance().debugTagged(TAG, "正在重连...");
        reconnectHandler.removeCallbacksAndMessages(null);
        reconnectHandler.sendMessageDelayed(reconnectHandler.obtainMessage(MESSAGE_ID_RECONNECTING), 500);
    }

    private void setMicMuted(boolean toMute) {
        if (toMute) {
            streamingManager.mute(RTCAudioSource.MIC);
        } else {
            streamingManager.unMute(RTCAudioSource.MIC);
        }
    }


    /**
     * Capture, publishing and the conference are all stopped before the message is shown. The
     * kick-out dialog appears only when a listener is set and the message is not empty.
     */
    public void stopLiveWithMessage(String msg) {
        streamingManager.stopCapture();
        stopStreaming();
        stopConference();

        if (!TextUtils.isEmpty(msg)) {
            if (roomView != null) {
                roomView.showKickOutMessage(msg);
            }
        }

    }

    public boolean isConferencing() {
        return conferencing;
    }

    public boolean isPlaybackOn() {
        return playbackOn;
    }

    /**
     * Only works while publishing; it calls stopPlayback or startPlayback according to the current
     * flag, then flips the flag.
     */
    public void togglePlayback() {
        if (!publishing) {
            Logger.getInstance().errorTagged(TAG, "请先开始直播！");
            return;
        }

        if (playbackOn) {
            streamingManager.stopPlayback();
            Logger.getInstance().debugTagged(TAG, "开启返听");
        } else {
            streamingManager.startPlayback();
            Logger.getInstance().errorTagged(TAG, "关闭返听");
        }

        playbackOn = !playbackOn;
    }

    /**
     * A failure in stopCapture is logged and destroy still runs, so the manager is always torn
     * down.
     */
    public void release() {
        try {
            streamingManager.stopCapture();
        } catch (Exception e) {
            Logger.getInstance().errorTaggedException(TAG, e);
        }
        streamingManager.destroy();
    }

    /**
     * Undoes onStop. If the fragment was stopped while publishing, the mic is unmuted, the front
     * camera's encoding mirror is turned off and the picture stream is toggled back off. The
     * pending flag is cleared in every case.
     */
    public void onStreamResumed() {
        Logger.getInstance().debugTagged(TAG, "onStreamResume");
        if (resumePublishPending && publishing) {
            setMicMuted(false);
            if (cameraFacingIndex == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT.ordinal()) {
                streamingManager.setEncodingMirror(false);
            }
            togglePictureStreaming();
        }
        resumePublishPending = false;
    }


    /**
     * Refused while the picture stream is shown. On a successful switch, the draw-thread buffers
     * and beauty state are reset on the GL thread.
     */
    public void switchCamera() {
        if (pictureStreaming) {
            return;
        }

        // The index wraps by the camera count; with two cameras, index 1 steps to 0, which maps to
        // whichever facing has ordinal 0.
        cameraFacingIndex = (cameraFacingIndex + 1) % CameraStreamingSetting.getNumberOfCameras();
        CAMERA_FACING_ID facingId;
        if (cameraFacingIndex == CAMERA_FACING_BACK.ordinal()) {
            facingId = CAMERA_FACING_BACK;
        } else if (cameraFacingIndex == CAMERA_FACING_FRONT.ordinal()) {
            facingId = CAMERA_FACING_FRONT;
        } else {
            facingId = CAMERA_FACING_ID.CAMERA_FACING_3RD;
        }
        Logger.getInstance().debugTagged(TAG, "switchCamera:" + facingId);
        if (streamingManager.switchCamera(facingId)) {
            CAMERA_FACING_ID facing = facingId;
            // queueEvent runs this on the GL thread. Clearing the buffers makes onDrawFrame
            // reallocate them for the new camera's frame size before FaceUnityHolder is reset.
            previewView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    synchronized (frameLock) {
                        frameCopy = null;
                        processedFrame = null;
                    }

                    if (facing == CAMERA_FACING_FRONT) {
                        FaceUnityHolder.INSTANCE.setCameraFacing(CameraFacing.CAMERA_FRONT);
                    } else if (facing == CAMERA_FACING_BACK) {
                        FaceUnityHolder.INSTANCE.setCameraFacing(CameraFacing.CAMERA_BACK);
                    }

                    FaceUnityHolder.INSTANCE.onSurfaceReset("QI_NIU", "LIVE", "switchCamera");
                }
            });
        }
    }

    /**
     * Switches only when the device reports a front camera, then applies the same GL-thread reset
     * as switchCamera; cameraFacingIndex is left unchanged.
     */
    public void switchToFrontCamera() {
        if (CameraStreamingSetting.getNumberOfCameras() <= 0) {
            // no camera to switch to
            return;
        }

        CAMERA_FACING_ID facingId = CAMERA_FACING_FRONT;
        if (CameraStreamingSetting.hasCameraFacing(facingId)) {
            if (streamingManager.switchCamera(facingId)) {
                CAMERA_FACING_ID facing = facingId;
                previewView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (frameLock) {
                            frameCopy = null;
                            processedFrame = null;
                        }

                        if (facing == CAMERA_FACING_FRONT) {
                            FaceUnityHolder.INSTANCE.setCameraFacing(CameraFacing.CAMERA_FRONT);
                        } else if (facing == CAMERA_FACING_BACK) {
                            FaceUnityHolder.INSTANCE.setCameraFacing(CameraFacing.CAMERA_BACK);
                        }

                        FaceUnityHolder.INSTANCE.onSurfaceReset("QI_NIU", "LIVE", "switchCamera");
                    }
                });
            }
        }
    }

    /**
     * Empty or null values are ignored, so an earlier non-empty URL or room info is kept.
     */
    public void setRoomInfo(String publishUrl, String roomInfo) {
        if (!TextUtils.isEmpty(publishUrl)) {
            this.publishUrl = publishUrl;
        }

        if (!TextUtils.isEmpty(roomInfo)) {
            this.roomInfo = roomInfo;
        }
    }

    public void setRoomView(LiveRoomView roomView) {
        this.roomView = roomView;
    }

    /**
     * Packs the resolution level and kbps range into arguments that onViewCreated passes to
     * setupStreaming.
     */
    public static LiveStreamFragment newInstance(int resolutionLevel, int bitrateMin, int bitrateMax) {
        Bundle args = new Bundle();
        LiveStreamFragment fragment = new LiveStreamFragment();
        args.putInt(START_LIVE_PARAM_HIGH_PX, resolutionLevel);
        args.putInt(START_LIVE_PARAM_BITRATE_MIN, bitrateMin);
        args.putInt(START_LIVE_PARAM_BITRATE_MAX, bitrateMax);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns true at once and joins on a new thread. conferencing is set only in the success
     * callback, so a second call before then starts another join.
     */
    public boolean joinConference() {
        if (conferencing) {
            return true;
        }
        Logger.getInstance().debugTagged(TAG, "正在加入连麦 ... ");
        new Thread(new Runnable() {
            @Override
            public void run() {
                doJoinConference();
            }
        }).start();
        return true;
    }

    /**
     * Returns false only while the stream is not ready. A true result means a worker thread was
     * started, not that publishing began.
     */
    public boolean startPublish() {
        if (publishing) {
            return true;
        }

        if (!streamReady) {
            return false;
        }

        Logger.getInstance().debugTagged(TAG, "正在开启直播 ... ");
        new Thread(new Runnable() {
            @Override
            public void run() {
                doStartPublish();
            }
        }).start();
        return true;
    }

    /**
     * Returns true when nothing was publishing, and false after it stops a running stream.
     */
    public boolean stopStreaming() {
        if (!publishing) {
            return true;
        }
        streamingManager.stopStreaming();
        publishing = false;
        Logger.getInstance().debugTagged(TAG, "停止直播");
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // RTC initialisation happens on attach, before onViewCreated constructs the streaming
        // manager.
        AppInitializer.INSTANCE.initRtc(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_start_live_qiniu_view, container, false);
    }

    @Override
    public void onDestroy() {
        Logger.getInstance().debugTagged(TAG, "RoomStartLiveFragment--onDestroy");
        // Cancels the pending badge reset before the manager is released, so it cannot run against
        // a destroyed room.
        uiHandler.removeCallbacks(lowBitrateRecoveryTask);
        super.onDestroy();
        release();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        onStreamResumed();

    }

    /**
     * Marks the resume as pending and, if publishing, mutes the mic, mirrors encoding for the
     * front camera and switches to the picture stream at 10 fps. onStreamResumed reverses these
     * steps.
     */
    @Override
    public void onStop() {
        super.onStop();
        Logger.getInstance().debugTagged(TAG, "onStreamStop");
        resumePublishPending = true;
        streamingProfile.setPictureStreamingFps(10);
        if (publishing) {
            setMicMuted(true);
            if (cameraFacingIndex == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT.ordinal()) {
                streamingManager.setEncodingMirror(true);
            }
            togglePictureStreaming();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listeners and handler read the activity through this reference, so it is set before
        // any streaming object is built.
        activityRef = new WeakReference<>(getActivity());

        beautyPrefs = SpHelper.of(activityRef.get(), "beauty_file");
        settingsPrefs = SpHelper.of(activityRef.get(), "file_settings");
        // Playback starts from the saved preference, defaulting to off.
        playbackOn = (Boolean) settingsPrefs.getValue("ears_back", false);

        bindPreview(view);

        // Arguments come from newInstance; when they are null, setupStreaming falls back to its
        // defaults.
        setupStreaming(getArguments());
    }

}
