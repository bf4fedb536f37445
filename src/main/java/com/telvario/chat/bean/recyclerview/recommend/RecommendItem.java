package com.telvario.chat.bean.recyclerview.recommend;

import java.util.List;

public class RecommendItem {
    private int age;
    private String appface;
    private String appface_webp;
    private int beforeSecond;
    private int fast_chat_video;
    private int fast_chat_voice;
    private Honor honor;
    private String intro;
    private int isLive;
    private int isVerfy;
    private int level;
    private String location;
    private String nickname;
    private int online;
    private String price_video;
    private String price_voice;
    private String screenshot;
    private int sex;
    private List<Skills> skills;
    private Trade trade;
    private String uid;
    private String verfy_video;
    private Voiceintro voiceintro;

    public int getAge() {
        return age;
    }

    public String getAppface() {
        return appface;
    }

    public String getAppface_webp() {
        return appface_webp;
    }

    public int getBeforeSecond() {
        return beforeSecond;
    }

    public int getFast_chat_video() {
        return fast_chat_video;
    }

    public int getFast_chat_voice() {
        return fast_chat_voice;
    }

    public Honor getHonor() {
        return honor;
    }

    public String getIntro() {
        return intro;
    }

    public int getIsLive() {
        return isLive;
    }

    public int getIsVerfy() {
        return isVerfy;
    }

    public int getLevel() {
        return level;
    }

    public String getLocation() {
        return location;
    }

    public String getNickname() {
        return nickname;
    }

    public int getOnline() {
        return online;
    }

    public String getPrice_video() {
        return price_video;
    }

    public String getPrice_voice() {
        return price_voice;
    }

    public String getScreenshot() {
        return screenshot;
    }

    public int getSex() {
        return sex;
    }

    public List<Skills> getSkills() {
        return skills;
    }

    public Trade getTrade() {
        return trade;
    }

    public String getUid() {
        return uid;
    }

    public String getVerfy_video() {
        return verfy_video;
    }

    public Voiceintro getVoiceintro() {
        return voiceintro;
    }

    public static class Honor {
        private Tag tag;

        public Tag getTag() {
            return tag;
        }
    }

    public static class Skills {
        private String name;

        public String getName() {
            return name;
        }
    }

    public static class Tag {
        private int hid;

        public int getHid() {
            return hid;
        }
    }

    public static class Trade {
        private String name;

        public String getName() {
            return name;
        }
    }

    public static class Voiceintro {
        private int duration;
        private String url;

        public int getDuration() {
            return duration;
        }

        public String getUrl() {
            return url;
        }
    }
}
