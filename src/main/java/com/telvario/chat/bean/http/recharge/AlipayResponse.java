package com.telvario.chat.bean.http.recharge;

import com.telvario.chat.common.net.HttpBaseResponse;

public class AlipayResponse extends HttpBaseResponse {
    private AlipayData data;

    public AlipayData getData() {
        return data;
    }

    public static class AlipayData {
        private String sign;
        private String sign_data;

        public String getSign() {
            return sign;
        }

        public String getSign_data() {
            return sign_data;
        }
    }
}
