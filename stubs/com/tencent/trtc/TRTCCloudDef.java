// Stand-in for the Tencent TRTC definitions com.tencent.trtc.TRTCCloudDef: the constants and the
// parameter/frame holders the app fills in.
package com.tencent.trtc;

public class TRTCCloudDef {
    public static final int TRTC_APP_SCENE_VIDEOCALL = 0;
    public static final int TRTC_VIDEO_STREAM_TYPE_BIG = 0;
    public static final int TRTC_VIDEO_ROTATION_0 = 0;
    public static final int TRTC_AUDIO_ROUTE_SPEAKER = 0;
    public static final int TRTC_AUDIO_ROUTE_EARPIECE = 1;
    public static final int TRTC_AUDIO_QUALITY_SPEECH = 1;
    public static final int TRTC_GSENSOR_MODE_DISABLE = 0;

    public static class TRTCParams {
        public int sdkAppId;
        public String userId;
        public int roomId;
        public String userSig;
        public String privateMapKey;
    }

    public static class TRTCRenderParams {
        public int fillMode;
        public int rotation;
        public int mirrorType;
    }

    public static class TRTCVideoEncParam {
        public int videoBitrate;
        public int videoFps;
        public int videoResolution;
        public int videoResolutionMode;
    }

    public static class TRTCVideoFrame {
        public int pixelFormat;
        public int width;
        public int height;
        public byte[] data;
    }
}
