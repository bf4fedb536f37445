package com.telvario.chat.bean.http;

import com.telvario.chat.common.net.HttpBaseResponse;
import java.util.List;

public class RedBagListResponse extends HttpBaseResponse {
    private List<RedBag> data;

    public List<RedBag> getData() {
        return data;
    }

    public static class RedBag {
        private String appface;
        private int countdown;
        private int id;
        private String nickname;
        private int snatched;
        private int taskid;
        private String tasktitle;
        private String title;

        public String getAppface() {
            return appface;
        }

        public int getCountdown() {
            return countdown;
        }

        public int getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public int getSnatched() {
            return snatched;
        }

        public int getTaskid() {
            return taskid;
        }

        public String getTasktitle() {
            return tasktitle;
        }

        public String getTitle() {
            return title;
        }
    }
}
