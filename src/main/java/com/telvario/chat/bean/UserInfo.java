package com.telvario.chat.bean;

public class UserInfo {
    private String appface;

    public String getAppface() {
        return appface;
    }
}
