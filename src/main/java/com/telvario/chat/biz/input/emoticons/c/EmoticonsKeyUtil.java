package com.telvario.chat.biz.input.emoticons.c;

import com.belroVio.ContextApplication;

import java.io.File;

/**
 * Where sticker sets are unpacked: the "emoticon" folder of the app's files.
 */
public class EmoticonsKeyUtil {

    public static String getFolderPath(String folder) {
        File dir = new File(ContextApplication.getAppContext().getFilesDir(), "emoticon");
        if (folder != null && !folder.isEmpty()) {
            dir = new File(dir, folder);
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
