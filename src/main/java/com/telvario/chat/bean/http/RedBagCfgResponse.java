package com.telvario.chat.bean.http;

import com.telvario.chat.common.net.HttpBaseResponse;
import java.util.List;

public class RedBagCfgResponse extends HttpBaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<RedBagPrice> price;
        private List<RedBagTask> task;
        private String tips;

        public List<RedBagPrice> getPrice() {
            return price;
        }

        public List<RedBagTask> getTask() {
            return task;
        }

        public String getTips() {
            return tips;
        }
    }

    public static class RedBagPrice {
        private String priceid;
        private String tips;
        private String title;

        public String getPriceid() {
            return priceid;
        }

        public String getTips() {
            return tips;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class RedBagTask {
        private String taskid;
        private String title;

        public String getTaskid() {
            return taskid;
        }

        public String getTitle() {
            return title;
        }
    }
}
