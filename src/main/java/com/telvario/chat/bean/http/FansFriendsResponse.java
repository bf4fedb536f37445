package com.telvario.chat.bean.http;

import com.telvario.chat.bean.FansFriends;
import com.telvario.chat.common.net.HttpBaseResponse;
import java.util.List;

public class FansFriendsResponse extends HttpBaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<FansFriends> fans_list;

        public List<FansFriends> getFans_list() {
            return fans_list;
        }
    }
}
