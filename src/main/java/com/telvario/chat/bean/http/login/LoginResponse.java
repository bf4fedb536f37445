package com.telvario.chat.bean.http.login;

import com.telvario.chat.common.net.HttpBaseResponse;

public class LoginResponse extends HttpBaseResponse {
    private LoginData data;

    public LoginData getData() {
        return data;
    }

    public static class LoginData {
        private String appface;
        private String invitationcode;
        private String netease_token;
        private String nickname;
        private int numid;
        private int reg_model;
        private int sex;
        private String token;
        private String type;
        private int uid;

        public String getAppface() {
            return appface;
        }

        public String getInvitationcode() {
            return invitationcode;
        }

        public String getNetease_token() {
            return netease_token;
        }

        public String getNickname() {
            return nickname;
        }

        public int getNumid() {
            return numid;
        }

        public int getReg_model() {
            return reg_model;
        }

        public int getSex() {
            return sex;
        }

        public String getToken() {
            return token;
        }

        public String getType() {
            return type;
        }

        public int getUid() {
            return uid;
        }
    }
}
