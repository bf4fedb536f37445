package com.telvario.chat.bean;

import java.io.Serializable;

public class HonorTag implements Serializable {
    private String exp;
    private int hid;
    private String title;

    public String getExp() {
        return exp;
    }

    public int getHid() {
        return hid;
    }

    public String getTitle() {
        return title;
    }
}
