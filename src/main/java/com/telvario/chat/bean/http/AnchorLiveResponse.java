package com.telvario.chat.bean.http;

import com.telvario.chat.common.net.HttpBaseResponse;

public class AnchorLiveResponse extends HttpBaseResponse {
    private AnchorLive data;

    public AnchorLive getData() {
        return data;
    }

    public static class AnchorLive {
        private String appface;
        private ChatRoom chatRoom;
        private String nickname;
        private String roomtoken;
        private String rtmp;

        public String getAppface() {
            return appface;
        }

        public ChatRoom getChatRoom() {
            return chatRoom;
        }

        public String getNickname() {
            return nickname;
        }

        public String getRoomtoken() {
            return roomtoken;
        }

        public String getRtmp() {
            return rtmp;
        }
    }

    public static class ChatRoom {
        private String chatRoomid;

        public String getChatRoomid() {
            return chatRoomid;
        }
    }
}
