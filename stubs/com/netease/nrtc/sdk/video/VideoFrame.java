/* Stand-in for the NetEase NRTC SDK (not served): a video frame over a planar YUV 4:2:0 buffer. */
package com.netease.nrtc.sdk.video;

public class VideoFrame {
    /** Planar 4:2:0 pixels: width*height luma, then two quarter-size chroma planes. */
    public static final class Buffer {
        private byte[] data;
        private final int format;
        private final int width;
        private final int height;

        Buffer(byte[] data, int format, int width, int height) {
            this.data = data;
            this.format = format;
            this.width = width;
            this.height = height;
        }

        public int getFormat() {
            return format;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public void toBytes(byte[] out) {
            System.arraycopy(data, 0, out, 0, Math.min(out.length, data.length));
        }

        /** A copy turned clockwise by 0, 90, 180 or 270 degrees. */
        public Buffer rotate(int degrees) {
            int d = ((degrees % 360) + 360) % 360;
            byte[] out = new byte[data.length];
            int luma = width * height;
            int cw = width / 2;
            int ch = height / 2;
            turn(data, 0, width, height, out, d);
            turn(data, luma, cw, ch, out, d);
            turn(data, luma + cw * ch, cw, ch, out, d);
            boolean swap = d == 90 || d == 270;
            return new Buffer(out, format, swap ? height : width, swap ? width : height);
        }

        private static void turn(byte[] src, int off, int w, int h, byte[] dst, int d) {
            int dw = d == 90 || d == 270 ? h : w;
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int nx = d == 90 ? h - 1 - y : d == 180 ? w - 1 - x : d == 270 ? y : x;
                    int ny = d == 90 ? x : d == 180 ? h - 1 - y : d == 270 ? w - 1 - x : y;
                    dst[off + ny * dw + nx] = src[off + y * w + x];
                }
            }
        }

        public void release() {
            data = new byte[0];
        }
    }

    private final Buffer buffer;
    private final int rotation;
    private final long timestampMs;

    public VideoFrame(Buffer buffer, int rotation, long timestampMs) {
        this.buffer = buffer;
        this.rotation = rotation;
        this.timestampMs = timestampMs;
    }

    public static Buffer asBuffer(byte[] data, int format, int width, int height) {
        return new Buffer(data, format, width, height);
    }

    public Buffer getBuffer() {
        return buffer;
    }

    public int getRotation() {
        return rotation;
    }

    public long getTimestampMs() {
        return timestampMs;
    }

    public int getRotatedWidth() {
        return rotation % 180 == 0 ? buffer.getWidth() : buffer.getHeight();
    }

    public int getRotatedHeight() {
        return rotation % 180 == 0 ? buffer.getHeight() : buffer.getWidth();
    }
}
