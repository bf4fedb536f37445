package com.telvario.chat.bean.http;

import com.telvario.chat.common.net.HttpBaseResponse;

public class LiveStatusResponse extends HttpBaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int bg_statue;
        private String region;
        private String roombg;

        public int getBg_statue() {
            return bg_statue;
        }

        public String getRegion() {
            return region;
        }

        public String getRoombg() {
            return roombg;
        }
    }
}
