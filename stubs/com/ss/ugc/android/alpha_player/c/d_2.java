// Stand-in for ByteDance AlphaPlayer (transparent MP4 gift player), under the obfuscated name the app calls
// (com.ss.ugc.android.alpha_player.c.d_2): how the video is scaled in its view.
package com.ss.ugc.android.alpha_player.c;

public enum d_2 { ScaleAspectFitCenter }
