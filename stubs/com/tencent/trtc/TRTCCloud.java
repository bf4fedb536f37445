// Stand-in for the Tencent TRTC entry class com.tencent.trtc.TRTCCloud. sharedInstance gives the
// in-process implementation (com.tencent.liteav.trtc.impl.TRTCCloudImpl), where rooms are shared
// by every TRTCCloudImpl of the process.
package com.tencent.trtc;

import android.content.Context;

import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.liteav.trtc.impl.TRTCCloudImpl;
import com.tencent.rtmp.ui.TXCloudVideoView;

public abstract class TRTCCloud {
    private static TRTCCloud shared;

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (shared == null) shared = new TRTCCloudImpl(context);
        return shared;
    }

    public abstract void setListener(TRTCCloudListener listener);

    public abstract void enterRoom(TRTCCloudDef.TRTCParams params, int scene);

    public abstract void exitRoom();

    public abstract void startLocalPreview(boolean frontCamera, TXCloudVideoView view);

    public abstract void stopLocalPreview();

    public abstract void muteLocalVideo(boolean mute);

    public abstract void startLocalAudio(int quality);

    public abstract void stopLocalAudio();

    public abstract void muteLocalAudio(boolean mute);

    public abstract void startRemoteView(String userId, int streamType, TXCloudVideoView view);

    public abstract void stopRemoteView(String userId);

    public abstract void setRemoteRenderParams(String userId, int streamType, TRTCCloudDef.TRTCRenderParams params);

    public abstract void setLocalRenderParams(TRTCCloudDef.TRTCRenderParams params);

    public abstract void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param);

    public abstract void setVideoEncoderMirror(boolean mirror);

    public abstract void setGSensorMode(int mode);

    public abstract void setAudioRoute(int route);

    public abstract int setLocalVideoProcessListener(int pixelFormat, int bufferType, TRTCCloudListener.TRTCVideoFrameListener listener);

    public abstract void callExperimentalAPI(String json);

    public abstract void snapshotVideo(String userId, int streamType, TRTCCloudListener.TRTCSnapshotListener listener);

    public abstract TXDeviceManager getDeviceManager();
}
