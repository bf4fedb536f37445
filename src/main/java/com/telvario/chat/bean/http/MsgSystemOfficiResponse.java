package com.telvario.chat.bean.http;

import com.telvario.chat.common.net.HttpBaseResponse;
import java.util.List;

public class MsgSystemOfficiResponse extends HttpBaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<MsgSystem> list;

        public List<MsgSystem> getList() {
            return list;
        }
    }
}
