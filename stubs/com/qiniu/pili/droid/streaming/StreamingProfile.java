// Stand-in for the Qiniu PLDroid publishing profile com.qiniu.pili.droid.streaming.StreamingProfile:
// encoder, buffer and bitrate settings plus the publish URL, which must parse as a URI.
package com.qiniu.pili.droid.streaming;

import java.net.URI;
import java.net.URISyntaxException;

public class StreamingProfile {
    public enum EncoderRCModes { QUALITY_PRIORITY, BITRATE_PRIORITY }

    public enum YuvFilterMode { Box, Linear }

    public enum BitrateAdjustMode { Auto, Manual }

    public enum H264Profile { BASELINE, MAIN }

    public enum ENCODING_ORIENTATION { PORT }

    public static class SendingBufferProfile {
        final float lowThreshold, highThreshold, durationLimit;
        final long lowThresholdTimeout;

        public SendingBufferProfile(float lowThreshold, float highThreshold, float durationLimit, long lowThresholdTimeout) {
            this.lowThreshold = lowThreshold;
            this.highThreshold = highThreshold;
            this.durationLimit = durationLimit;
            this.lowThresholdTimeout = lowThresholdTimeout;
        }
    }

    public static class VideoProfile {
        final int fps, bitrate, maxKeyFrameInterval;
        final H264Profile h264Profile;

        public VideoProfile(int fps, int bitrate, int maxKeyFrameInterval, H264Profile h264Profile) {
            this.fps = fps;
            this.bitrate = bitrate;
            this.maxKeyFrameInterval = maxKeyFrameInterval;
            this.h264Profile = h264Profile;
        }
    }

    public static class AudioProfile {
        final int sampleRate, bitrate;

        public AudioProfile(int sampleRate, int bitrate) {
            this.sampleRate = sampleRate;
            this.bitrate = bitrate;
        }
    }

    public static class AVProfile {
        final VideoProfile video;
        final AudioProfile audio;

        public AVProfile(VideoProfile video, AudioProfile audio) {
            this.video = video;
            this.audio = audio;
        }
    }

    /** Stream statistics in bits per second and frames per second. */
    public static class StreamStatus {
        public int totalAVBitrate;
        public int audioFps;
        public int videoFps;
    }

    int videoQuality, audioQuality, adaptiveMinBitrate, adaptiveMaxBitrate, pictureResourceId;
    int preferredWidth, preferredHeight;
    float pictureFps = 5;
    boolean fpsControl, quic;
    EncoderRCModes rcMode = EncoderRCModes.QUALITY_PRIORITY;
    YuvFilterMode yuvFilterMode = YuvFilterMode.Box;
    BitrateAdjustMode bitrateAdjustMode = BitrateAdjustMode.Auto;
    SendingBufferProfile sendingBuffer;
    AVProfile avProfile;
    ENCODING_ORIENTATION orientation = ENCODING_ORIENTATION.PORT;
    URI publishUrl;

    public StreamingProfile setVideoQuality(int quality) {
        videoQuality = quality;
        return this;
    }

    public StreamingProfile setAudioQuality(int quality) {
        audioQuality = quality;
        return this;
    }

    public StreamingProfile setEncoderRCMode(EncoderRCModes mode) {
        rcMode = mode;
        return this;
    }

    public StreamingProfile setFpsControllerEnable(boolean enable) {
        fpsControl = enable;
        return this;
    }

    public StreamingProfile setQuicEnable(boolean enable) {
        quic = enable;
        return this;
    }

    public StreamingProfile setYuvFilterMode(YuvFilterMode mode) {
        yuvFilterMode = mode;
        return this;
    }

    /** The still picture pushed instead of the camera while picture streaming is on. */
    public StreamingProfile setPictureStreamingResourceId(int resId) {
        pictureResourceId = resId;
        return this;
    }

    public StreamingProfile setPictureStreamingFps(float fps) {
        pictureFps = fps;
        return this;
    }

    public StreamingProfile setSendingBufferProfile(SendingBufferProfile profile) {
        sendingBuffer = profile;
        return this;
    }

    public StreamingProfile setBitrateAdjustMode(BitrateAdjustMode mode) {
        bitrateAdjustMode = mode;
        return this;
    }

    public StreamingProfile setVideoAdaptiveBitrateRange(int min, int max) {
        adaptiveMinBitrate = min;
        adaptiveMaxBitrate = max;
        return this;
    }

    public StreamingProfile setAVProfile(AVProfile profile) {
        avProfile = profile;
        return this;
    }

    public StreamingProfile setEncodingOrientation(ENCODING_ORIENTATION orientation) {
        this.orientation = orientation;
        return this;
    }

    public StreamingProfile setPreferredVideoEncodingSize(int width, int height) {
        preferredWidth = width;
        preferredHeight = height;
        return this;
    }

    public StreamingProfile setPublishUrl(String url) throws URISyntaxException {
        if (url == null || url.isEmpty()) throw new URISyntaxException(String.valueOf(url), "empty publish url");
        publishUrl = new URI(url);
        return this;
    }

    public URI getPublishUrl() {
        return publishUrl;
    }
}
