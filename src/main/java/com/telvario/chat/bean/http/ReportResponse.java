package com.telvario.chat.bean.http;

import com.telvario.chat.common.net.HttpBaseResponse;
import java.util.List;

public class ReportResponse extends HttpBaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<ReportContent> list;

        public List<ReportContent> getList() {
            return list;
        }
    }

    public static class ReportContent {
        private boolean click;
        private String name;
        private String rid;

        public boolean isClick() {
            return click;
        }

        public void setClick(boolean click) {
            this.click = click;
        }

        public String getName() {
            return name;
        }

        public String getRid() {
            return rid;
        }
    }
}
