package com.telvario.chat.bean;

public class Update {
    private String jumpUrl;
    private String newestVersion;
    private String updateMessage;
    private int updateType;
    private String updateUrl;

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getNewestVersion() {
        return newestVersion;
    }

    public String getUpdateMessage() {
        return updateMessage;
    }

    public int getUpdateType() {
        return updateType;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }
}
