// Stand-in for ByteDance AlphaPlayer (transparent MP4 gift player), under the obfuscated name the app calls
// (com.ss.ugc.android.alpha_player.c_2): the monitor told how each playback went.
package com.ss.ugc.android.alpha_player;

public interface c_2 {
    void a(boolean success, String playType, int what, int extra, String errorInfo);
}
