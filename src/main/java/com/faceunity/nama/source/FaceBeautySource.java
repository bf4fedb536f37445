package com.faceunity.nama.source;

import java.io.File;

/** Face beauty parameters before any setting: the beautification bundle with the natural filter. */
public class FaceBeautySource {
    public static final String bundlePath = "graphics" + File.separator + "face_beautification.bundle";

    public static f.f.a.h.g.a_2 createDefault() {
        f.f.a.h.g.a_2 params = new f.f.a.h.g.a_2(new f.f.a.e.a_2(bundlePath));
        params.b0("ziran1");
        params.a0(0.4);
        return params;
    }
}
