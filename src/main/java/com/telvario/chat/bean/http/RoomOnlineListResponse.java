package com.telvario.chat.bean.http;

import com.telvario.chat.biz.live.room.bean.RoomUserInfo;
import com.telvario.chat.common.net.HttpBaseResponse;
import java.util.List;

public class RoomOnlineListResponse extends HttpBaseResponse {
    private RoomOnlineInfo data;

    public RoomOnlineInfo getData() {
        return data;
    }

    public static class RoomOnlineInfo {
        private int online;
        private List<RoomUserInfo> tops;

        public int getOnline() {
            return online;
        }

        public List<RoomUserInfo> getTops() {
            return tops;
        }
    }
}
