package com.telvario.chat.bean.http;

import com.telvario.chat.common.net.HttpBaseResponse;

public class StudyCenterResponse extends HttpBaseResponse {
    private StudyCenterData data;

    public StudyCenterData getData() {
        return data;
    }

    public static class StudyCenterData {
        private String appface;
        private int charmPercent;
        private int currCharmLevel;
        private int currWealthLevel;
        private int lastCharmLevel;
        private int lastWealthLevel;
        private int maxCharmLevel;
        private int maxSweetLevel;
        private int maxWealthLevel;
        private String nextCharmNeedExp;
        private String nextWealthNeedExp;
        private String nickname;
        private int wealthPercent;

        public String getAppface() {
            return appface;
        }

        public int getCharmPercent() {
            return charmPercent;
        }

        public int getCurrCharmLevel() {
            return currCharmLevel;
        }

        public int getCurrWealthLevel() {
            return currWealthLevel;
        }

        public int getLastCharmLevel() {
            return lastCharmLevel;
        }

        public int getLastWealthLevel() {
            return lastWealthLevel;
        }

        public int getMaxCharmLevel() {
            return maxCharmLevel;
        }

        public int getMaxSweetLevel() {
            return maxSweetLevel;
        }

        public int getMaxWealthLevel() {
            return maxWealthLevel;
        }

        public String getNextCharmNeedExp() {
            return nextCharmNeedExp;
        }

        public String getNextWealthNeedExp() {
            return nextWealthNeedExp;
        }

        public String getNickname() {
            return nickname;
        }

        public int getWealthPercent() {
            return wealthPercent;
        }
    }
}
