package com.telvario.chat.bean;

public class LiveManageBean {
    private int age;
    private String appface;
    private int charmLevel;
    private int mystery;
    private String nickname;
    private int sex;
    private int uid;
    private int videoverify;
    private int wealthLevel;

    public int getAge() {
        return age;
    }

    public String getAppface() {
        return appface;
    }

    public int getCharmLevel() {
        return charmLevel;
    }

    public int getMystery() {
        return mystery;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public int getUid() {
        return uid;
    }

    public int getVideoverify() {
        return videoverify;
    }

    public int getWealthLevel() {
        return wealthLevel;
    }
}
