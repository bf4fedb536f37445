package com.telvario.chat.bean;

public class CommonSystemNoticeData {
    private String btn_txt;
    private boolean close;
    private String message;
    private int timeout;
    private String timestamp;
    private String tips;
    private String uid;

    public String getBtn_txt() {
        return btn_txt;
    }

    public boolean isClose() {
        return close;
    }

    public String getMessage() {
        return message;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getTips() {
        return tips;
    }

    public String getUid() {
        return uid;
    }
}
