// Stand-in for the Qiniu PLDroid publishing states com.qiniu.pili.droid.streaming.StreamingState.
package com.qiniu.pili.droid.streaming;

public enum StreamingState {
    UNKNOWN, PREPARING, READY, CONNECTING, STREAMING, SHUTDOWN, IOERROR, DISCONNECTED,
    SENDING_BUFFER_EMPTY, SENDING_BUFFER_FULL, OPEN_CAMERA_FAIL, AUDIO_RECORDING_FAIL
}
