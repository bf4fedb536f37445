package com.telvario.chat.bean.http;

import com.telvario.chat.common.net.HttpBaseResponse;

public class CheckUpdateResponse extends HttpBaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String jumpUrl;
        private String newestVersion;
        private String updateMessage;
        private int updateType;
        private String updateUrl;

        public String getJumpUrl() {
            return jumpUrl;
        }

        public String getNewestVersion() {
            return newestVersion;
        }

        public String getUpdateMessage() {
            return updateMessage;
        }

        public int getUpdateType() {
            return updateType;
        }

        public String getUpdateUrl() {
            return updateUrl;
        }
    }
}
