package com.netease.nim.uikit.common.util.file;

import java.util.Locale;

public class FileUtil {

    /** Size in bytes as B, KB, MB or GB with one decimal. */
    public static String formatFileSize(long size) {
        if (size < 1024) return size + "B";
        if (size < 1024L * 1024) return String.format(Locale.US, "%.1fKB", size / 1024.0);
        if (size < 1024L * 1024 * 1024) return String.format(Locale.US, "%.1fMB", size / 1024.0 / 1024);
        return String.format(Locale.US, "%.1fGB", size / 1024.0 / 1024 / 1024);
    }
}
