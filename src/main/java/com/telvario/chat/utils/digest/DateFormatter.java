package com.telvario.chat.utils.digest;

/**
 * 文本与进度的格式化。
 */
public class DateFormatter {

    /** 进度（0~1）显示为百分比，如 0.42 → "42%" */
    public static String format(float progress) {
        return (int) (progress * 100) + "%";
    }

    public static String formatProgress(float progress) {
        return format(progress);
    }

    /** 按字节计长度：ASCII 记 1，其它（中文等）记 2 */
    public static int getByteLength(String text) {
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            length += text.charAt(i) < 0x80 ? 1 : 2;
        }
        return length;
    }

    /** 去掉首尾空白（含全角空格），null 视为空串 */
    public static String trimText(String text) {
        if (text == null) {
            return "";
        }
        return text.replaceAll("^[\\s\u3000]+|[\\s\u3000]+$", "");
    }
}
