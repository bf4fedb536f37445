package com.telvario.chat.bean.http;

import com.telvario.chat.common.net.HttpBaseResponse;

public class MissionGetResponse extends HttpBaseResponse {
    private MissionUserInfo data;

    public MissionUserInfo getData() {
        return data;
    }

    public static class MissionUserInfo {
        private String appface;
        private boolean boy;
        private String content;
        private boolean girl;
        private String price_content;
        private String screenshot;
        private int timeout;
        private int type;
        private int uid;
        private String verfy_video;

        public String getAppface() {
            return appface;
        }

        public boolean isBoy() {
            return boy;
        }

        public String getContent() {
            return content;
        }

        public boolean isGirl() {
            return girl;
        }

        public String getPrice_content() {
            return price_content;
        }

        public String getScreenshot() {
            return screenshot;
        }

        public int getTimeout() {
            return timeout;
        }

        public int getType() {
            return type;
        }

        public int getUid() {
            return uid;
        }

        public String getVerfy_video() {
            return verfy_video;
        }
    }
}
