/*
 * Fixed folder paths under the external storage root, computed once when the class loads.
 */
package com.telvario.chat.url;

import android.os.Environment;

import java.io.File;

public class StoragePaths {
    /**
     * Each of these directory strings ends with a separator, so a file name can be appended
     * directly.
     */
    public static final String rootDir = Environment.getExternalStorageDirectory().getPath() + File.separator + "love_club" + File.separator; // 根目录
    public static final String downloadDir = rootDir + "download" + File.separator; // 下载目录
    public static final String imageDir = rootDir + "image" + File.separator; // 图片目录
    public static final String photoDir = rootDir + "photo" + File.separator; // 照片目录
    public static final String  videoDir = rootDir + "video" + File.separator;//视频路径
    public static String altNameOne = "酷直播" ;
    public static String altNameTwo = "酷酷君" ;

    public static String placeholder = "" ;

    /**
     * Unlike the directories above, this path and transcodedVideoDir have no trailing separator,
     * so callers must add one before a file name.
     */
    public static final String trimmedVideoDir = StoragePaths.videoDir + "trimmed_mp4" ;

    public static final String  transcodedVideoDir = videoDir + "transcoded_mp4";


}
