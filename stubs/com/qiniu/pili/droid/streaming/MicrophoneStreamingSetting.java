// Stand-in for the Qiniu PLDroid microphone settings com.qiniu.pili.droid.streaming.MicrophoneStreamingSetting.
package com.qiniu.pili.droid.streaming;

import android.media.MediaRecorder;

public class MicrophoneStreamingSetting {
    boolean aecEnabled;
    int audioSource = MediaRecorder.AudioSource.MIC;

    public MicrophoneStreamingSetting setAECEnabled(boolean enabled) {
        aecEnabled = enabled;
        return this;
    }

    public MicrophoneStreamingSetting setAudioSource(int source) {
        audioSource = source;
        return this;
    }
}
