/*
 * Runs camera capture and streaming for the mission screen as one process-wide instance. start
 * initializes the RTC layer, loads beauty settings from preferences and calls startStreaming.
 * startStreaming configures the camera, conference and encoding profiles, prepares the streaming
 * manager on the given GLSurfaceView and starts capture, and every preview frame then passes
 * through the beauty filter in the surface callback. pauseCapture, suspendCapture and
 * resumeCapture stop and restart capture on the same manager, while release stops and destroys it.
 */
package com.telvario.chat.biz.mission.support;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.qiniu.pili.droid.rtcstreaming.RTCConferenceOptions;
import com.qiniu.pili.droid.rtcstreaming.RTCMediaStreamingManager;
import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.SurfaceTextureCallback;
import com.telvario.chat.AppInitializer;
import com.telvario.chat.beauty.BeautyFilter;
import com.telvario.chat.beauty.FaceUnityHolder;
import com.telvario.chat.common.utils.SpHelper;
import com.xmbtaoliao.chat.R;

import java.lang.ref.WeakReference;

public class MissionStreamManager {

    private static MissionStreamManager instance;

    private MissionStreamManager() {
    }

    /**
     * Double-checked lazy creation: the lock is taken only while instance is still null.
     */
    public static MissionStreamManager getInstance() {
        if (instance == null) {
            synchronized (MissionStreamManager.class) {
                if (instance == null) {
                    instance = new MissionStreamManager();
                }
            }
        }
        return instance;
    }

    private boolean started = false;
    /**
     * Held weakly so the shared instance does not keep the screen's context alive; startStreaming
     * reads it right after start sets it.
     */
    private WeakReference<Context> contextRef;
    private RTCMediaStreamingManager streamingManager;
    private WeakReference<GLSurfaceView> previewViewRef;
    /**
     * Prefers a third camera when the device reports one, then the front camera, and otherwise the
     * back camera.
     */
    private CameraStreamingSetting.CAMERA_FACING_ID pickCameraFacing(){
        if (CameraStreamingSetting.hasCameraFacing(CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD)) {
            return CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD;
        } else if (CameraStreamingSetting.hasCameraFacing(CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT)) {
            return CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
        } else {
            return CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
        }
    }
    /**
     * Each call assigns a new manager to streamingManager and leaves the previous one untouched;
     * release acts only on the one currently held.
     */
    private void startStreaming(GLSurfaceView previewView) {
        previewViewRef = new WeakReference<>(previewView);
        CameraStreamingSetting.CAMERA_FACING_ID facingId = pickCameraFacing();
        CameraStreamingSetting cameraSetting = new CameraStreamingSetting();
        // Uses continuous autofocus, resets touch focus after 3000 ms, and sets a medium preview
        // size at 16:9. The library's own face beautifying is off because the frame callback
        // applies the app's beauty filter instead.
        cameraSetting.setCameraFacingId(facingId).setContinuousFocusModeEnabled(true).setRecordingHint(false).setResetTouchFocusDelayInMs(3000)
                .setFocusMode("continuous-picture").setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.MEDIUM).setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9)
                .setBuiltInFaceBeautyEnabled(false)
                .setPreviewAdaptToEncodingSize(false);
        streamingManager = new RTCMediaStreamingManager(contextRef.get(), previewViewRef.get(), AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC);
        streamingManager.setDebugLoggingEnabled(false);
        RTCConferenceOptions conferenceOptions = new RTCConferenceOptions();
        // Worked bitrate: 500 * 1024 = 512000 is the floor. The conference ceiling 800 * 1024 =
        // 819200 equals the adaptive upper bound set on the profile below, videoBitrate * 8 / 5 =
        // 4096000 / 5 = 819200, so both layers share one range.
        int videoBitrate = 500 * 1024;
        conferenceOptions.setVideoEncodingSizeRatio(RTCConferenceOptions.VIDEO_ENCODING_SIZE_RATIO.RATIO_16_9);
        conferenceOptions.setVideoEncodingSizeLevel(1);
        conferenceOptions.setVideoBitrateRange(videoBitrate, 800 * 1024);
        conferenceOptions.setVideoEncodingFps(25);
        conferenceOptions.setHWCodecEnabled(true);
        conferenceOptions.setStreamStatsInterval(500);
        conferenceOptions.setVideoEncodingOrientation(RTCConferenceOptions.VIDEO_ENCODING_ORIENTATION.PORT);
        streamingManager.setConferenceOptions(conferenceOptions);
        StreamingProfile streamingProfile = new StreamingProfile();
        streamingProfile.setVideoQuality(11).setAudioQuality(10).setEncoderRCMode(StreamingProfile.EncoderRCModes.BITRATE_PRIORITY).setFpsControllerEnable(true).setQuicEnable(false)
                .setYuvFilterMode(StreamingProfile.YuvFilterMode.Linear).setPictureStreamingResourceId(R.drawable.room_loading)
                .setSendingBufferProfile(new StreamingProfile.SendingBufferProfile(0.2f, 0.8f, 3.0f, 20 * 1000))
                .setBitrateAdjustMode(StreamingProfile.BitrateAdjustMode.Auto).setVideoAdaptiveBitrateRange(videoBitrate, videoBitrate * 8 / 5);

        StreamingProfile.VideoProfile videoProfile = new StreamingProfile.VideoProfile(25, 1024 * 1000, 75, StreamingProfile.H264Profile.MAIN);
        StreamingProfile.AudioProfile videoAudio = new StreamingProfile.AudioProfile(44100, 48 * 1024);
        StreamingProfile.AVProfile avProfile = new StreamingProfile.AVProfile(videoProfile, videoAudio);
        streamingProfile.setAVProfile(avProfile);
        streamingProfile.setEncodingOrientation(StreamingProfile.ENCODING_ORIENTATION.PORT);
        streamingProfile.setPreferredVideoEncodingSize(conferenceOptions.getVideoEncodingHeight(), conferenceOptions.getVideoEncodingWidth());

        // The camera setting and profile are applied here, before the surface callback is
        // installed and capture starts.
        streamingManager.prepare(cameraSetting, null, streamingProfile);
        // Ties the beauty engine to the GL surface. It attaches and activates under the MISSION
        // tag when the surface is created and detaches with the same tag when the surface is
        // destroyed.
        streamingManager.setSurfaceTextureCallback(new SurfaceTextureCallback() {
            private int frameCounter;

            @Override
            public void onSurfaceCreated() {
                FaceUnityHolder.instance.attach("MISSION", "MISSION");
                FaceUnityHolder.instance.setActive(true);
            }

            @Override
            public void onSurfaceChanged(int width, int height) {
            }

            @Override
            public void onSurfaceDestroyed() {
                FaceUnityHolder.instance.detach("MISSION", "MISSION");
            }

            // For each frame, the texture id returned by the beauty filter replaces the camera
            // texture, so the filtered frame is the one passed on.
            @Override
            public int onDrawFrame(int texId, int texWidth, int texHeight, float[] floats) {
                int texTmpId = ((frameCounter++) % 30);
                long msStart = System.nanoTime();
                texId = BeautyFilter.INSTANCE.onQiniu(texId, texWidth, texHeight);
                String log = System.nanoTime() - msStart + "";
                return texId;
            }
        });
        streamingManager.startCapture();
    }

    /**
     * This method and suspendCapture both stop capture on the current manager, and both do nothing
     * before start has created one.
     */
    public void pauseCapture() {
        if (streamingManager != null) {
            streamingManager.stopCapture();
        }
    }

    public void suspendCapture() {
        if (streamingManager != null) {
            streamingManager.stopCapture();
        }
    }

    /**
     * Requires start to have run, since streamingManager is only assigned in startStreaming.
     */
    public void resumeCapture() {
        streamingManager.startCapture();
    }

    private SpHelper prefs;
    private float beautyGrind;
    private float beautyWhite;
    private float beautyRed;
    private float beautyThinFace;
    private float beautyBigEye;
    private int beautyFaceShape;
    private String beautyFilterName;

    /**
     * Order matters: the RTC layer is initialized and contextRef is set before startStreaming
     * builds the manager from contextRef.get(). Unset beauty preferences fall back to 0.25 for
     * each slider, face shape 1 and filter origin.
     */
    public void start(Context context, GLSurfaceView glSurfaceView) {
        AppInitializer.INSTANCE.initRtc(context);
        contextRef = new WeakReference<>(context);

        prefs = SpHelper.of(contextRef.get(), "beauty_file");
        beautyGrind = prefs.getValue("beauty_grind", 0.25f);
        beautyWhite = prefs.getValue("beauty_white", 0.25f);
        beautyRed = prefs.getValue("beauty_red", 0.25f);
        beautyThinFace = prefs.getValue("beauty_thin_face", 0.25f);
        beautyBigEye = prefs.getValue("beauty_big_eye", 0.25f);
        beautyFaceShape = prefs.getValue("beauty_face_shape", 1);
        beautyFilterName = prefs.getValue("beauty_filter_name", "origin");

        startStreaming(glSurfaceView);
    }

    /**
     * Stops capture, then destroys the manager. The field keeps the destroyed instance until start
     * builds a new one.
     */
    public void release() {
        streamingManager.stopCapture();
        streamingManager.destroy();
    }
}
