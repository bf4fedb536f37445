package com.telvario.chat.bean;

import java.io.Serializable;

public class Banner implements Serializable {
    private int ctype;
    private String imgUrl;
    private BannerRoomInfo roominfo;
    private String title;
    private int type;

    public int getCtype() {
        return ctype;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public BannerRoomInfo getRoominfo() {
        return roominfo;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
