package com.telvario.chat.bean;

public class UpgradeGirlFunction {
    private String url;

    public String getUrl() {
        return url;
    }
}
