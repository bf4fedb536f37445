package com.telvario.chat.bean;

import java.io.Serializable;

public class HonorRoom implements Serializable {
    private int hid;
    private String title;
    private int width;

    public int getHid() {
        return hid;
    }

    public String getTitle() {
        return title;
    }

    public int getWidth() {
        return width;
    }
}
