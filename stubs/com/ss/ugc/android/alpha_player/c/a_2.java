// Stand-in for ByteDance AlphaPlayer (transparent MP4 gift player), under the obfuscated name the app calls
// (com.ss.ugc.android.alpha_player.c.a_2): the kind of view the video is drawn in.
package com.ss.ugc.android.alpha_player.c;

public enum a_2 { GL_SURFACE_VIEW, GL_TEXTURE_VIEW }
