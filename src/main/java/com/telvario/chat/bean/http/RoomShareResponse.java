package com.telvario.chat.bean.http;

import com.telvario.chat.common.net.HttpBaseResponse;

public class RoomShareResponse extends HttpBaseResponse {
    private RoomShare data;

    public RoomShare getData() {
        return data;
    }

    public static class RoomShare {
        private String details;
        private ShareCfg shareCfg;
        private String shareUrl;

        public String getDetails() {
            return details;
        }

        public ShareCfg getShareCfg() {
            return shareCfg;
        }

        public String getShareUrl() {
            return shareUrl;
        }
    }

    public static class ShareCfg {
        private String content;
        private String icon;
        private String img;
        private String title;

        public String getContent() {
            return content;
        }

        public String getIcon() {
            return icon;
        }

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }
    }
}
