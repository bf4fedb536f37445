// Stand-in for the maning update library's file helper (com.maning.updatelibrary, not served):
// b = the path an apk of this name is downloaded to, in the app's cache folder.
package com.maning.updatelibrary.c;

import android.content.Context;

import java.io.File;

public class c_2 {
    public static String b(Context context, String fileName) {
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return new File(new File(dir, "apk"), fileName).getAbsolutePath();
    }
}
