// Stand-in for ByteDance AlphaPlayer (transparent MP4 gift player), under the obfuscated name the app calls
// (com.ss.ugc.android.alpha_player.c.c_2): one video to play: the directory (a), the portrait (g)
// and landscape (e) file names with their scale types (f, d); c() tells whether it can be played.
package com.ss.ugc.android.alpha_player.c;

import java.io.File;

public class c_2 {
    public String a;
    String portraitName, landscapeName;
    int portraitScale, landscapeScale;
    d_2 portraitScaleType = d_2.ScaleAspectFitCenter, landscapeScaleType = d_2.ScaleAspectFitCenter;

    public void g(String name, int scale) {
        portraitName = name;
        portraitScale = scale;
    }

    public void e(String name, int scale) {
        landscapeName = name;
        landscapeScale = scale;
    }

    public void f(d_2 scaleType) {
        portraitScaleType = scaleType;
    }

    public void d(d_2 scaleType) {
        landscapeScaleType = scaleType;
    }

    /** The portrait file exists under the directory. */
    public boolean c() {
        return a != null && portraitName != null && new File(a, portraitName).isFile();
    }

    public String getPortraitPath() {
        return new File(a, portraitName).getPath();
    }

    public d_2 getPortraitScaleType() {
        return portraitScaleType;
    }
}
