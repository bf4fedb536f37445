package com.telvario.chat.bean.http;

public class MsgSystem {
    private int age;
    private String appface;
    private int cat;
    private String content;
    private int level;
    private String nickname;
    private int sex;
    private long timeline;
    private String title;
    private String uid;
    private String url;

    public int getAge() {
        return age;
    }

    public String getAppface() {
        return appface;
    }

    public int getCat() {
        return cat;
    }

    public void setCat(int cat) {
        this.cat = cat;
    }

    public String getContent() {
        return content;
    }

    public int getLevel() {
        return level;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public long getTimeline() {
        return timeline;
    }

    public String getTitle() {
        return title;
    }

    public String getUid() {
        return uid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
