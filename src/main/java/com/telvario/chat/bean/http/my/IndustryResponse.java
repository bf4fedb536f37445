package com.telvario.chat.bean.http.my;

import com.telvario.chat.common.net.HttpBaseResponse;
import java.util.List;

public class IndustryResponse extends HttpBaseResponse {
    private List<Industry> data;

    public List<Industry> getData() {
        return data;
    }

    public static class Industry {
        private String id;
        private String name;
        private boolean onClick;
        private String query;
        private int trade_id;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean getOnClick() {
            return onClick;
        }

        public void setOnClick(boolean onClick) {
            this.onClick = onClick;
        }

        public String getQuery() {
            return query;
        }

        public int getTrade_id() {
            return trade_id;
        }
    }
}
