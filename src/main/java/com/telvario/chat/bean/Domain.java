package com.telvario.chat.bean;

public class Domain {
    private String gift;
    private String https;
    private String image;
    private String news;
    private String room_msg;
    private String upload;

    public String getGift() {
        return gift;
    }

    public String getHttps() {
        return https;
    }

    public String getImage() {
        return image;
    }

    public String getNews() {
        return news;
    }

    public String getRoom_msg() {
        return room_msg;
    }

    public String getUpload() {
        return upload;
    }
}
