/*
 * Finds or creates a loveclub folder under the shared Pictures directory, falls back to the
 * external storage root when it can't, and builds file paths inside that folder.
 */
package com.telvario.chat.utils;

import android.os.Build;
import android.os.Environment;

import java.io.File;

public class PictureStorageUtils {
    public static File getLoveClubDir() {

        File fileDir;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            fileDir = Environment.getExternalStorageDirectory();
        } else {
            fileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        }

        if (fileDir == null) {
            return Environment.getExternalStorageDirectory();
        }

        fileDir = new File(fileDir, "loveclub");
        if (fileDir.exists()) {
            return fileDir;
        } else {
            if (fileDir.isFile()) {
                fileDir.delete();
            }
            // If the folder cannot be created, the external storage root is returned, so callers
            // may get a path outside loveclub.
            boolean success = fileDir.mkdirs();
            if (!success) {
                return Environment.getExternalStorageDirectory();
            } else {
                return fileDir;
            }
        }
    }

    public static File createTempPhotoFile() {
        // The name is edite plus the current time in milliseconds, so two calls in the same
        // millisecond produce the same file.
        String fileName = "edite" + System.currentTimeMillis() + ".jpg";
        return getFileInLoveClubDir(fileName);
    }

    public static File getFileInLoveClubDir(String fileName) {
        File file = null;
        File loveClubDir = PictureStorageUtils.getLoveClubDir();
        // Only a File object is built and no file is created. Null comes back when the folder is
        // missing.
        if ((loveClubDir == null) || (!loveClubDir.exists())) {
            return file;
        } else {
            file = new File(loveClubDir, fileName);
        }
        return file;
    }
}
