// Stand-in for the Tencent TRTC device manager (returned by TRTCCloud.getDeviceManager()): keeps
// which camera the local video uses.
package com.tencent.liteav.device;

public class TXDeviceManager {
    private volatile boolean frontCamera = true;

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public int switchCamera(boolean front) {
        frontCamera = front;
        return 0;
    }
}
