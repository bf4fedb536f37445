package com.telvario.chat.bean;

import java.io.Serializable;

public class Banner implements Serializable {
    public int ctype;
    public String imgUrl;
    public BannerRoomInfo roominfo;
    public String title;
    public int type;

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
