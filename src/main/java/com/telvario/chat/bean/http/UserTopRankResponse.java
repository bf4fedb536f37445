package com.telvario.chat.bean.http;

import com.telvario.chat.bean.UserInfo;
import com.telvario.chat.common.net.HttpBaseResponse;
import java.util.List;

public class UserTopRankResponse extends HttpBaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<UserInfo> weekList;

        public List<UserInfo> getWeekList() {
            return weekList;
        }
    }
}
