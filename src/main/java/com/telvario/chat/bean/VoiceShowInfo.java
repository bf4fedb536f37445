package com.telvario.chat.bean;

import java.io.Serializable;

public class VoiceShowInfo implements Serializable {
    private long duration;
    private int state;
    private String url;

    public long getDuration() {
        return duration;
    }

    public int getState() {
        return state;
    }

    public String getUrl() {
        return url;
    }
}
