// Stand-in for ByteDance AlphaPlayer (transparent MP4 gift player), under the obfuscated name the app calls
// (com.ss.ugc.android.alpha_player.b_2): the playback actions: c() video size, a() start, b() end.
package com.ss.ugc.android.alpha_player;

public interface b_2 {
    void c(int width, int height, com.ss.ugc.android.alpha_player.c.d_2 scaleType);

    void a();

    void b();
}
