package com.telvario.chat.bean.http;

import com.telvario.chat.common.net.HttpBaseResponse;

public class RealNameResponse extends HttpBaseResponse {
    private RealName data;

    public RealName getData() {
        return data;
    }

    public static class RealName {
        private String IDstats;
        private String state;

        public String getIDstats() {
            return IDstats;
        }

        public String getState() {
            return state;
        }
    }
}
