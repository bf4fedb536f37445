package com.telvario.chat.bean.http;

import com.telvario.chat.common.net.HttpBaseResponse;
import java.util.List;

public class RecordDetailsResponse extends HttpBaseResponse {
    private List<RecordDetails> data;

    public List<RecordDetails> getData() {
        return data;
    }

    public static class RecordDetails {
        private String coin;
        private int coin_type;
        private String msg;
        private String timeline;

        public String getCoin() {
            return coin;
        }

        public int getCoin_type() {
            return coin_type;
        }

        public String getMsg() {
            return msg;
        }

        public String getTimeline() {
            return timeline;
        }
    }
}
