package com.telvario.chat.bean.http;

import com.telvario.chat.common.net.HttpBaseResponse;

public class CoinResponse extends HttpBaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String bean;
        private int coin;
        private int gold;

        public String getBean() {
            return bean;
        }

        public int getCoin() {
            return coin;
        }

        public int getGold() {
            return gold;
        }
    }
}
