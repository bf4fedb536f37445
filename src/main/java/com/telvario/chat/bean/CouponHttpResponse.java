package com.telvario.chat.bean;

import com.telvario.chat.common.net.HttpBaseResponse;
import java.util.List;

public class CouponHttpResponse extends HttpBaseResponse {
    private Coupon data;

    public Coupon getData() {
        return data;
    }

    public static class Coupon {
        private List<CouponClass> historyList;
        private List<CouponClass> monthList;
        private MyCoupon myRank;
        private String my_appface;
        private int my_rank;
        private int my_value;
        private List<CouponClass> rank;
        private int show_score;
        private String weekLink;
        private List<CouponClass> weekList;
        private String weekTips;

        public List<CouponClass> getHistoryList() {
            return historyList;
        }

        public List<CouponClass> getMonthList() {
            return monthList;
        }

        public MyCoupon getMyRank() {
            return myRank;
        }

        public String getMy_appface() {
            return my_appface;
        }

        public int getMy_rank() {
            return my_rank;
        }

        public int getMy_value() {
            return my_value;
        }

        public List<CouponClass> getRank() {
            return rank;
        }

        public int getShow_score() {
            return show_score;
        }

        public String getWeekLink() {
            return weekLink;
        }

        public List<CouponClass> getWeekList() {
            return weekList;
        }

        public String getWeekTips() {
            return weekTips;
        }
    }

    public static class CouponClass {
        private int age;
        private String appface;
        private Honor honor;
        private int isLive;
        private int ismystery;
        private int level;
        private int mystery;
        private String nickname;
        private int numid;
        private int sex;
        private String socre;
        private int uid;
        private int value;

        public int getAge() {
            return age;
        }

        public String getAppface() {
            return appface;
        }

        public Honor getHonor() {
            return honor;
        }

        public int getIsLive() {
            return isLive;
        }

        public int getIsmystery() {
            return ismystery;
        }

        public int getLevel() {
            return level;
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

        public String getSocre() {
            return socre;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public int getValue() {
            return value;
        }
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

    public static class MyCoupon {
        private String appface;
        private int historyRank;
        private String historyScore;
        private int monthRank;
        private String monthScore;
        private int weekRank;
        private String weekScore;

        public String getAppface() {
            return appface;
        }

        public int getHistoryRank() {
            return historyRank;
        }

        public String getHistoryScore() {
            return historyScore;
        }

        public int getMonthRank() {
            return monthRank;
        }

        public String getMonthScore() {
            return monthScore;
        }

        public int getWeekRank() {
            return weekRank;
        }

        public String getWeekScore() {
            return weekScore;
        }
    }
}
