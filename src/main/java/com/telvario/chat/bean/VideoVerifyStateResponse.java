package com.telvario.chat.bean;

import com.telvario.chat.common.net.HttpBaseResponse;

public class VideoVerifyStateResponse extends HttpBaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String message;
        private int state;

        public String getMessage() {
            return message;
        }

        public int getState() {
            return state;
        }
    }
}
