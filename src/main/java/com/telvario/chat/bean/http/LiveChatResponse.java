package com.telvario.chat.bean.http;

import com.telvario.chat.bean.LiveManageBean;
import com.telvario.chat.common.net.HttpBaseResponse;
import java.util.List;

public class LiveChatResponse extends HttpBaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<LiveManageBean> list;

        public List<LiveManageBean> getList() {
            return list;
        }
    }
}
