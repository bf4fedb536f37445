package com.telvario.chat.bean;

import java.util.ArrayList;

/**
 * One camera tab (1 beauty, 2 filter, 3 makeup, 4 stickers) with its items, the item that turns
 * the tab's effect off, and the resource and config bundles with their md5 for update checks.
 */
public class CameraPropDTO {
    private int tabid;
    private String title;
    private ArrayList<CustomPropDTO> list;
    private CustomPropDTO cancel;
    private String source_url;
    private String source_md5;
    private String cfg_url;
    private String cfg_md5;

    public int getTabid() {
        return tabid;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<CustomPropDTO> getList() {
        return list;
    }

    public CustomPropDTO getCancel() {
        return cancel;
    }

    public String getSource_url() {
        return source_url;
    }

    public String getSource_md5() {
        return source_md5;
    }

    public String getCfg_url() {
        return cfg_url;
    }

    public String getCfg_md5() {
        return cfg_md5;
    }
}
