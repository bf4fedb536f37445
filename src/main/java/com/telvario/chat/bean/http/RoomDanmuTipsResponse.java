package com.telvario.chat.bean.http;

import com.telvario.chat.common.net.HttpBaseResponse;

public class RoomDanmuTipsResponse extends HttpBaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String dan_tips;

        public String getDan_tips() {
            return dan_tips;
        }
    }
}
