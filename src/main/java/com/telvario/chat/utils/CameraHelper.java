package com.telvario.chat.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 拍照输出文件：同一个 helper 拍照前后取到的是同一路径。
 */
public class CameraHelper {
    private final String photoPath;

    public CameraHelper(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        photoPath = new File(dir, "camera_photo.jpg").getAbsolutePath();
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public String getImagePath() {
        return photoPath;
    }
}
