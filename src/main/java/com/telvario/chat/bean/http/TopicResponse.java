package com.telvario.chat.bean.http;

import com.telvario.chat.common.net.HttpBaseResponse;
import java.util.List;

public class TopicResponse extends HttpBaseResponse {
    private List<Topic> data;

    public List<Topic> getData() {
        return data;
    }

    public static class Topic {
        private int id;
        private String topic;

        public int getId() {
            return id;
        }

        public String getTopic() {
            return topic;
        }
    }
}
