package com.telvario.chat.bean;

import java.util.List;

public class Friends implements java.io.Serializable {
    private int age;
    private String appface;
    private int beforeSecond;
    private boolean boy;
    private int charmLevel;
    private String consume;
    private int differ;
    private boolean girl;
    private Honor honor;
    private int invisible;
    private int nextSweetLevel;
    private String nickname;
    private int sex;
    private int sweetLevel;
    private String uid;
    private int wealthLevel;

    public int getAge() {
        return age;
    }

    public String getAppface() {
        return appface;
    }

    public int getBeforeSecond() {
        return beforeSecond;
    }

    public boolean isBoy() {
        return boy;
    }

    public int getCharmLevel() {
        return charmLevel;
    }

    public String getConsume() {
        return consume;
    }

    public int getDiffer() {
        return differ;
    }

    public boolean isGirl() {
        return girl;
    }

    public Honor getHonor() {
        return honor;
    }

    public int getInvisible() {
        return invisible;
    }

    public int getNextSweetLevel() {
        return nextSweetLevel;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public int getSweetLevel() {
        return sweetLevel;
    }

    public String getUid() {
        return uid;
    }

    public int getWealthLevel() {
        return wealthLevel;
    }

    public static class Honor implements java.io.Serializable {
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
