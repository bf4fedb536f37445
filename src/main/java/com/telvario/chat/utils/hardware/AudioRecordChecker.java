/*
 * Tests whether the microphone can really record by opening an AudioRecord with the static
 * settings (MIC, 44100 Hz, stereo, 16-bit PCM), starting it and reading one 1024-byte block. It
 * returns false on a construction error, a start failure, an unexpected recording state or an
 * empty or failed read, and releases the recorder on every path after construction. The settings
 * and bufferSize are public, shared static state, and each call overwrites bufferSize.
 */
package com.telvario.chat.utils.hardware;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

public class AudioRecordChecker {
    public static int audioSource = MediaRecorder.AudioSource.MIC;
    public static int sampleRate = 44100;
    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

    public static int bufferSize = 0;


    public static boolean canRecordAudio(Context context) {

        bufferSize = 0;

        // getMinBufferSize returns a negative error code for settings the device rejects. The
        // AudioRecord constructor then throws, and the catch below returns false.
        bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        // 创建AudioRecord
        AudioRecord audioRecord;
        try {
            audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSize);//初始化

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // A start failure releases the recorder and reports false.
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            String errorMessag = Log.getStackTraceString(e);
            audioRecord.release();
            return false;
        }
        // Any state besides recording or stopped counts as failure.
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING
            && audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {

            String net = "audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING : " + audioRecord.getRecordingState();
            audioRecord.release();
            return false;
        }

        // A recorder that reports stopped right after startRecording is counted as usable without
        // a test read.
        if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
            audioRecord.release();
            return true;
        }

        byte[] readBytes = new byte[1024];
        int readSize = audioRecord.read(readBytes, 0, readBytes.length);

        // Any read of zero or less, including -3, counts as failure. The recorder is stopped and
        // released first.
        if (readSize == -3 || readSize <= 0) {
            String net = "readSize illegal : " + readSize;
            audioRecord.stop();
            audioRecord.release();
            return false;
        }

        // Stops and releases the recorder so the microphone is free for other users after the
        // probe.
        audioRecord.stop();
        audioRecord.release();
        return true;
    }
}
