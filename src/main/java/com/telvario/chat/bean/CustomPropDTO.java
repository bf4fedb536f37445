package com.telvario.chat.bean;

import com.telvario.chat.biz.input.emoticons.c.JsonModel;

/**
 * One beauty/filter/makeup/sticker item of a camera tab, as /v3-4/beauty/get_beauty_list sends it.
 * default_value is the current strength as text and ratio the factor that maps it onto the seek
 * bar. Two items are the same item when their styleid matches, so saved selections find their
 * entry in a freshly loaded list.
 */
public class CustomPropDTO implements JsonModel {
    private int styleid;
    private String key;
    private String name;
    private String default_value;
    private String ratio;
    private String is_style_101;
    private String icon_url;
    private String selected_icon_url;
    private String tips_url;
    private String source_url;
    private String source_md5;

    public int getStyleid() {
        return styleid;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getDefault_value() {
        return default_value;
    }

    public void setDefault_value(String default_value) {
        this.default_value = default_value;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getSelected_icon_url() {
        return selected_icon_url;
    }

    public String getTips_url() {
        return tips_url;
    }

    public String getSource_url() {
        return source_url;
    }

    public String getSource_md5() {
        return source_md5;
    }

    /** The style flag of the item; empty when the server sent none. */
    public String is_style_101() {
        return is_style_101;
    }

    /** default_value as a number; 0 when missing or not a number. */
    public double onValueStringToDouble() {
        return toDouble(default_value, 0d);
    }

    /** ratio as a number; 1 when missing or not a number. */
    public double onRatioStringToDouble() {
        return toDouble(ratio, 1d);
    }

    private static double toDouble(String value, double fallback) {
        try {
            return value == null ? fallback : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CustomPropDTO && ((CustomPropDTO) o).styleid == styleid;
    }

    @Override
    public int hashCode() {
        return styleid;
    }
}
