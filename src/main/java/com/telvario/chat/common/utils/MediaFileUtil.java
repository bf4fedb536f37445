package com.telvario.chat.common.utils;

import android.os.Environment;

import com.belroVio.ContextApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 生成拍照/录像的输出文件路径。
 */
public class MediaFileUtil {
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    /**
     * 返回应用图片（或视频）目录下以时间命名的新文件路径，目录不存在时创建。
     */
    public static String getOutputMediaFile(int type) {
        File dir = ContextApplication.getAppContext().getExternalFilesDir(
                type == MEDIA_TYPE_IMAGE ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            dir = ContextApplication.getAppContext().getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        String name = type == MEDIA_TYPE_IMAGE ? "IMG_" + stamp + ".jpg" : "VID_" + stamp + ".mp4";
        return new File(dir, name).getAbsolutePath();
    }
}
