package com.telvario.chat.bean.http;

import com.telvario.chat.common.net.HttpBaseResponse;
import java.util.List;

public class LiveRecordCollectResponse extends HttpBaseResponse {
    private List<LiveRecordCollectData> data;

    public List<LiveRecordCollectData> getData() {
        return data;
    }

    public static class LiveRecordCollectData {
        private int gold_num;
        private String live_time;
        private String timeline;

        public int getGold_num() {
            return gold_num;
        }

        public String getLive_time() {
            return live_time;
        }

        public String getTimeline() {
            return timeline;
        }
    }
}
