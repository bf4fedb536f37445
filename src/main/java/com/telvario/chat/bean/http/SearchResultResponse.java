package com.telvario.chat.bean.http;

import com.telvario.chat.common.net.HttpBaseResponse;

public class SearchResultResponse extends HttpBaseResponse {
    private Search data;

    public Search getData() {
        return data;
    }

    public static class Search {
        private String appface;
        private int isLive;
        private int level;
        private String nickname;
        private int sex;
        private String uid;

        public String getAppface() {
            return appface;
        }

        public int getIsLive() {
            return isLive;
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

        public String getUid() {
            return uid;
        }
    }
}
