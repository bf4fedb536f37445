package com.telvario.chat.bean;

public class WeekStar {
    private String giftUrl;
    private String msg;
    private String tuid;
    private String url;

    public String getGiftUrl() {
        return giftUrl;
    }

    public String getMsg() {
        return msg;
    }

    public String getTuid() {
        return tuid;
    }

    public void setTuid(String tuid) {
        this.tuid = tuid;
    }

    public String getUrl() {
        return url;
    }
}
