package com.telvario.chat.common.net.bean;

import com.telvario.chat.common.net.HttpBaseResponse;

/**
 * /trace/getbuvid 的响应：data.buvid 是设备在服务端的标识。
 */
public class GetBuvidResponse extends HttpBaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String buvid;

        public String getBuvid() {
            return buvid;
        }

        @Override
        public String toString() {
            return "Data{buvid='" + buvid + "'}";
        }
    }
}
