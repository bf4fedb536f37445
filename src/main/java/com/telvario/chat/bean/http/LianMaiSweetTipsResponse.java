package com.telvario.chat.bean.http;

import com.telvario.chat.common.net.HttpBaseResponse;

public class LianMaiSweetTipsResponse extends HttpBaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int need_level;

        public int getNeed_level() {
            return need_level;
        }
    }
}
