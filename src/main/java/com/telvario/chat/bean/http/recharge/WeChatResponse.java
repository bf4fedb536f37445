package com.telvario.chat.bean.http.recharge;

import com.telvario.chat.common.net.HttpBaseResponse;

public class WeChatResponse extends HttpBaseResponse {
    private WeChatData data;

    public WeChatData getData() {
        return data;
    }

    public static class WeChatData {
        private String appid;
        private String mch_id;
        private String nonce_str;
        private String prepay_id;
        private String return_msg;
        private String sign;
        private String timestamp;

        public String getAppid() {
            return appid;
        }

        public String getMch_id() {
            return mch_id;
        }

        public String getNonce_str() {
            return nonce_str;
        }

        public String getPrepay_id() {
            return prepay_id;
        }

        public String getReturn_msg() {
            return return_msg;
        }

        public String getSign() {
            return sign;
        }

        public String getTimestamp() {
            return timestamp;
        }
    }
}
