package com.telvario.chat.bean;

import java.io.Serializable;

public class BannerRoomInfo implements Serializable {
    public String tuid;
    public String url;

    public String getTuid() {
        return tuid;
    }

    public String getUrl() {
        return url;
    }
}
