package com.telvario.chat.bean.http;

import com.telvario.chat.common.net.HttpBaseResponse;

public class UserWalletResponse extends HttpBaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String _mybean;
        private String _mycoin;
        private float rate;

        public String get_mybean() {
            return _mybean;
        }

        public String get_mycoin() {
            return _mycoin;
        }

        public float getRate() {
            return rate;
        }
    }
}
