package com.telvario.chat.bean.http;

import com.telvario.chat.common.net.HttpBaseResponse;

public class ImSettingsResponse extends HttpBaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int isblack;
        private int isfeed;
        private int isfollow;
        private int isnopush;
        private int isup;

        public int getIsblack() {
            return isblack;
        }

        public int getIsfeed() {
            return isfeed;
        }

        public int getIsfollow() {
            return isfollow;
        }

        public int getIsnopush() {
            return isnopush;
        }

        public int getIsup() {
            return isup;
        }
    }
}
