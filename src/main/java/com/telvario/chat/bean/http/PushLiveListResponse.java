package com.telvario.chat.bean.http;

import com.telvario.chat.common.net.HttpBaseResponse;
import java.util.List;

public class PushLiveListResponse extends HttpBaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<PushLive> list;

        public List<PushLive> getList() {
            return list;
        }
    }

    public static class PushLive {
        private String appface;
        private int level;
        private String nickname;
        private int status;
        private int uid;

        public String getAppface() {
            return appface;
        }

        public int getLevel() {
            return level;
        }

        public String getNickname() {
            return nickname;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getUid() {
            return uid;
        }
    }
}
