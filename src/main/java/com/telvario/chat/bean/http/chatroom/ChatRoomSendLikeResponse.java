package com.telvario.chat.bean.http.chatroom;

import com.telvario.chat.bean.RoomHonor;
import com.telvario.chat.common.net.HttpBaseResponse;

public class ChatRoomSendLikeResponse extends HttpBaseResponse {
    private ChatRoomSendLikeData data;

    public ChatRoomSendLikeData getData() {
        return data;
    }

    public static class ChatRoomSendLikeData {
        private String appface;
        private int costlevel;
        private RoomHonor honor;
        private int level;
        private int mystery;
        private String nickname;
        private int rcostlevel;
        private int realLike;
        private int sex;

        public String getAppface() {
            return appface;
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

        public int getRealLike() {
            return realLike;
        }

        public int getSex() {
            return sex;
        }
    }
}
