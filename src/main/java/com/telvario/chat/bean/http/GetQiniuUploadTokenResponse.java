package com.telvario.chat.bean.http;

import com.telvario.chat.common.net.HttpBaseResponse;

public class GetQiniuUploadTokenResponse extends HttpBaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String uptoken;

        public String getUptoken() {
            return uptoken;
        }
    }
}
