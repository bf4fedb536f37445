package com.telvario.chat.bean;

import java.util.List;

public class FollowFriends {
    private int age;
    private String appface;
    private int charmLevel;
    private Honor honor;
    private String intro;
    private int isfans;
    private String nickname;
    private int sex;
    private String uid;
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

    public Honor getHonor() {
        return honor;
    }

    public String getIntro() {
        return intro;
    }

    public int getIsfans() {
        return isfans;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getUid() {
        return uid;
    }

    public int getWealthLevel() {
        return wealthLevel;
    }

    public static class Honor {
        private String color;
        private List<HonorRoom> u;

        public String getColor() {
            return color;
        }

        public List<HonorRoom> getU() {
            return u;
        }
    }
}
