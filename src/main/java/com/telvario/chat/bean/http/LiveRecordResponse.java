package com.telvario.chat.bean.http;

import com.telvario.chat.common.net.HttpBaseResponse;
import java.util.List;

public class LiveRecordResponse extends HttpBaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<LiveRecordBean> list;

        public List<LiveRecordBean> getList() {
            return list;
        }
    }

    public static class LiveRecordBean {
        private int gold_num;
        private String live_time;
        private String timeline;
        private int view_num;

        public int getGold_num() {
            return gold_num;
        }

        public String getLive_time() {
            return live_time;
        }

        public String getTimeline() {
            return timeline;
        }

        public int getView_num() {
            return view_num;
        }
    }
}
