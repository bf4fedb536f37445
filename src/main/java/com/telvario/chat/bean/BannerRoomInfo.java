package com.telvario.chat.bean;

import java.io.Serializable;

public class BannerRoomInfo implements Serializable {
    private String tuid;
    private String url;

    public String getTuid() {
        return tuid;
    }

    public String getUrl() {
        return url;
    }
}
