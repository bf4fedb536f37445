package com.telvario.chat.bean.http;

import com.telvario.chat.bean.RoomHonor;
import com.telvario.chat.common.net.HttpBaseResponse;

public class RoomBoxResponse extends HttpBaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String appface;
        private int coin;
        private int costlevel;
        private RoomHonor honor;
        private int level;
        private String msg;
        private int mystery;
        private String nickname;
        private int rcostlevel;
        private int sex;

        public String getAppface() {
            return appface;
        }

        public int getCoin() {
            return coin;
        }

        public int getCostlevel() {
            return costlevel;
        }

        public RoomHonor getHonor() {
            return honor;
        }

        public int getLevel() {
            return level;
        }

        public String getMsg() {
            return msg;
        }

        public int getMystery() {
            return mystery;
        }

        public String getNickname() {
            return nickname;
        }

        public int getRcostlevel() {
            return rcostlevel;
        }

        public int getSex() {
            return sex;
        }
    }
}
