// Stand-in for the SVGAPlayer movie com.opensource.svgaplayer.SVGAVideoEntity: the movie's view box,
// frame rate and frame count as read by SVGAParser. Sprites and images are not decoded.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    final float width, height;
    final int fps, frames;

    SVGAVideoEntity(float width, float height, int fps, int frames) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.frames = frames;
    }

    long durationMs() {
        return frames * 1000L / fps;
    }
}
