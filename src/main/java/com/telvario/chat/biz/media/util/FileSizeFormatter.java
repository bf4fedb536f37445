/*
 * Formats a byte count as text in 1024-based units, with more decimal places as the unit grows.
 */
package com.telvario.chat.biz.media.util;

import java.math.BigDecimal;

/**
 * Description: 文件大小的格式化
 */

public class FileSizeFormatter {
    // 转换文件大小
    public static String formatSize(long size){
        // Zero and negative sizes both give 0B.
        if (size <= 0){
            return "0B";
        } else if (size < 1024){
            return size + "B";
        } else if (size >= 1024 && size < 1024 * 1024){
            // Kilobytes round half up to a whole number. For example, 1536 bytes is 1.5 and
            // becomes 2K.
            double kbSize = size * 1.0 / 1024;
            BigDecimal b = new BigDecimal(kbSize);
            int kSize = (int) b.setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
            return kSize + "K";
        } else if (size >= 1024 * 1024 && size < 1024 * 1024 * 1024){
            // Megabytes keep one decimal place, so 1572864 bytes gives 1.5M.
            double mbSize = size * 1.0 / (1024 * 1024);
            BigDecimal b = new BigDecimal(mbSize);
            double mSize = b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            return mSize + "M";
        } else {
            // Sizes from 1024 to the third power upward are shown in gigabytes with two decimal
            // places.
            double gbSize = size * 1.0 / (1024 * 1024 * 1024);
            BigDecimal b = new BigDecimal(gbSize);
            double gSize = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            return gSize + "GB";
        }
    }



}
