package com.telvario.chat.bean.http;

import com.telvario.chat.common.net.HttpBaseResponse;

public class GirlStrangeTipsResponse extends HttpBaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int costlevel;

        public int getCostlevel() {
            return costlevel;
        }
    }
}
