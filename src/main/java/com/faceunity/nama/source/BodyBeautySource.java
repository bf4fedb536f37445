package com.faceunity.nama.source;

import java.io.File;

/** Where the body beauty bundle is. */
public class BodyBeautySource {
    public static final String bundlePath = "graphics" + File.separator + "body_slim.bundle";
}
