/* Stand-in for the NetEase NIM SDK (not served): a camera source; only remembers which camera (front/back) is selected, there is no camera in-process. */
package com.netease.nimlib.sdk.avchat.video;

public class AVChatCameraCapturer extends AVChatVideoCapturer {
    private boolean front;

    public AVChatCameraCapturer(boolean front) {
        this.front = front;
    }

    public void switchCamera() {
        front = !front;
    }
}
