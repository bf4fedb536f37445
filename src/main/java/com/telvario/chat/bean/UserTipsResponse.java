package com.telvario.chat.bean;

import com.telvario.chat.common.net.HttpBaseResponse;
import java.util.List;

public class UserTipsResponse extends HttpBaseResponse {
    private UserTipsData data;

    public UserTipsData getData() {
        return data;
    }

    public static class Honor {
        private String color;
        private List<HonorTag> medal;

        public String getColor() {
            return color;
        }

        public List<HonorTag> getMedal() {
            return medal;
        }
    }

    public static class UserTipsData {
        private int is_admin;
        private UserTipsInfo userinfo;

        public int getIs_admin() {
            return is_admin;
        }

        public UserTipsInfo getUserinfo() {
            return userinfo;
        }
    }

    public static class UserTipsInfo {
        private int age;
        private String appface;
        private int costlevel;
        private int follow;
        private Honor honor;
        private String intro;
        private int isVerfy;
        private int is_admin;
        private int is_block;
        private int isgoldmaster;
        private String location;
        private int mystery;
        private String nickname;
        private int numid;
        private int sex;

        public int getAge() {
            return age;
        }

        public String getAppface() {
            return appface;
        }

        public int getCostlevel() {
            return costlevel;
        }

        public int getFollow() {
            return follow;
        }

        public Honor getHonor() {
            return honor;
        }

        public String getIntro() {
            return intro;
        }

        public int getIsVerfy() {
            return isVerfy;
        }

        public int getIs_admin() {
            return is_admin;
        }

        public int getIs_block() {
            return is_block;
        }

        public int getIsgoldmaster() {
            return isgoldmaster;
        }

        public String getLocation() {
            return location;
        }

        public int getMystery() {
            return mystery;
        }

        public String getNickname() {
            return nickname;
        }

        public int getNumid() {
            return numid;
        }

        public int getSex() {
            return sex;
        }
    }
}
