package com.telvario.chat.bean.http;

import com.telvario.chat.common.net.HttpBaseResponse;

public class MissionResponse extends HttpBaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String tips_chatting;
        private String[] tips_content;

        public String getTips_chatting() {
            return tips_chatting;
        }

        public String[] getTips_content() {
            return tips_content;
        }
    }
}
