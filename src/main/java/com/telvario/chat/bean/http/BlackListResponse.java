package com.telvario.chat.bean.http;

import com.telvario.chat.bean.Friends;
import com.telvario.chat.common.net.HttpBaseResponse;
import java.util.List;

public class BlackListResponse extends HttpBaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Friends> blacklist;

        public List<Friends> getBlacklist() {
            return blacklist;
        }
    }
}
