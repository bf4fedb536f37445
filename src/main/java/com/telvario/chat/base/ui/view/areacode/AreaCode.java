package com.telvario.chat.base.ui.view.areacode;

/**
 * 国家/地区与区号；group 为所属分组（索引字母或“常用”），showHeader 表示该项是分组的第一项。
 */
public class AreaCode {
    private final String name;
    private final String code;
    private String group;
    private boolean showHeader;

    public AreaCode(String name, String code) {
        this(name, code, null, false);
    }

    public AreaCode(String name, String code, String group) {
        this(name, code, group, false);
    }

    public AreaCode(String name, String code, String group, boolean showHeader) {
        this.name = name;
        this.code = code;
        this.group = group;
        this.showHeader = showHeader;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getGroup() {
        return group;
    }

    public boolean isShowHeader() {
        return showHeader;
    }

    /** 索引字母即分组 */
    public void setIndexLetter(String indexLetter) {
        this.group = indexLetter;
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }
}
