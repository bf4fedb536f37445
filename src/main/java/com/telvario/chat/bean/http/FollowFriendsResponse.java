package com.telvario.chat.bean.http;

import com.telvario.chat.bean.FollowFriends;
import com.telvario.chat.common.net.HttpBaseResponse;
import java.util.List;

public class FollowFriendsResponse extends HttpBaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<FollowFriends> follow_list;

        public List<FollowFriends> getFollow_list() {
            return follow_list;
        }
    }
}
