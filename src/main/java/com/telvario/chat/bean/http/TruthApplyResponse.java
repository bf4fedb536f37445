package com.telvario.chat.bean.http;

import com.telvario.chat.common.net.HttpBaseResponse;

public class TruthApplyResponse extends HttpBaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int _mycoin;
        private Price _price;

        public int get_mycoin() {
            return _mycoin;
        }

        public Price get_price() {
            return _price;
        }
    }

    public static class Price {
        private int bean;
        private int coin;

        public int getBean() {
            return bean;
        }

        public int getCoin() {
            return coin;
        }
    }
}
