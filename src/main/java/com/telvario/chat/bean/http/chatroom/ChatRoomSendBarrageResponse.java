package com.telvario.chat.bean.http.chatroom;

import com.telvario.chat.bean.RoomHonor;
import com.telvario.chat.common.net.HttpBaseResponse;

public class ChatRoomSendBarrageResponse extends HttpBaseResponse {
    private ChatRoomSendBarrageData data;

    public ChatRoomSendBarrageData getData() {
        return data;
    }

    public static class ChatRoomSendBarrageData {
        private String appface;
        private int bindphone;
        private int costlevel;
        private RoomHonor honor;
        private int level;
        private int mystery;
        private String nickname;
        private int rcostlevel;
        private int sex;
        private int super_dan;

        public String getAppface() {
            return appface;
        }

        public int getBindphone() {
            return bindphone;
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

        public int getSuper_dan() {
            return super_dan;
        }
    }
}
