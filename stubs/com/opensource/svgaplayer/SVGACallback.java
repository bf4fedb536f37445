// Stand-in for the SVGAPlayer animation callback com.opensource.svgaplayer.SVGACallback (under the
// obfuscated method names the app implements): c() when a run finishes, onStep per frame.
package com.opensource.svgaplayer;

public interface SVGACallback {
    /** The animation ran to its last frame. */
    void c();

    /** A paused animation; this stand-in never pauses. */
    void b();

    void onStep(int frame, double percentage);
}
