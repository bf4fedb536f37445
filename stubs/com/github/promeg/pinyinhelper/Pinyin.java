// Stand-in for TinyPinyin (com.github.promeg.pinyinhelper, not served), handing on to the served
// pinyin4j: a Chinese character gives its first reading in capitals without tone (ü as V), any
// other character gives itself.
package com.github.promeg.pinyinhelper;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

public class Pinyin {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private static String[] readings(char c) {
        try {
            return PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isChinese(char c) {
        String[] r = c >= 0x4E00 && c <= 0x9FA5 ? readings(c) : null;
        return r != null && r.length > 0;
    }

    public static String toPinyin(char c) {
        String[] r = isChinese(c) ? readings(c) : null;
        return r != null ? r[0] : String.valueOf(c);
    }
}
