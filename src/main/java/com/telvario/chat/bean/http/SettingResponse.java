package com.telvario.chat.bean.http;

import com.telvario.chat.common.net.HttpBaseResponse;

public class SettingResponse extends HttpBaseResponse {
    private Setting data;

    public Setting getData() {
        return data;
    }

    public static class Setting {
        private int imdnd;

        public int getImdnd() {
            return imdnd;
        }
    }
}
