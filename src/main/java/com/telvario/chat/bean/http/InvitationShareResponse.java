package com.telvario.chat.bean.http;

import com.telvario.chat.common.net.HttpBaseResponse;

public class InvitationShareResponse extends HttpBaseResponse {
    private InvitationShare data;

    public InvitationShare getData() {
        return data;
    }

    public static class InvitationShare {
        private ShareCfg shareCfg;
        private String shareUrl;

        public ShareCfg getShareCfg() {
            return shareCfg;
        }

        public String getShareUrl() {
            return shareUrl;
        }
    }

    public static class Qq {
        private String content;
        private String icon;
        private String img;
        private int sys;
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

        public int getSys() {
            return sys;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class ShareCfg {
        private String pengyou;
        private Qq qq;

        public String getPengyou() {
            return pengyou;
        }

        public Qq getQq() {
            return qq;
        }
    }
}
