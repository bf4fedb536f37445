/*
 * Holds a token string and a nested extension that carries one int gender. Both classes implement
 * JsonModel and only store and return their fields.
 */
package com.netease.nim.uikit.bean;

import com.telvario.chat.biz.input.emoticons.c.JsonModel;

public class IMYiDunAntiCheatingBean implements JsonModel {

    private String token;
    private ExtensionBean extension;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public ExtensionBean getExtension() {
        return extension;
    }

    public void setExtension(ExtensionBean extension) {
        this.extension = extension;
    }

    public static class ExtensionBean implements JsonModel {

        /**
         * Defaults to 0 when never set, and the value is stored as given with no range check.
         */
        private int gender;

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }
    }
}
