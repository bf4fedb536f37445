package com.telvario.chat.bean.http;

import com.telvario.chat.bean.Friends;
import com.telvario.chat.common.net.HttpBaseResponse;
import java.util.List;

public class StudyFriendsResponse extends HttpBaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String count;
        private List<Friends> list;

        public String getCount() {
            return count;
        }

        public List<Friends> getList() {
            return list;
        }
    }
}
