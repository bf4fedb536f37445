package com.telvario.chat.bean.http;

import com.telvario.chat.common.net.HttpBaseResponse;

public class RechargeSuccessResponse extends HttpBaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int _mybean;
        private int _mycoin;
        private int _mygold;

        public int get_mybean() {
            return _mybean;
        }

        public int get_mycoin() {
            return _mycoin;
        }

        public int get_mygold() {
            return _mygold;
        }
    }
}
