/*
 * Response body describing an end-of-session page: the peer's head and nickname, chat time, two
 * buttons with their routes, and styled tip and content lines. Every nested type is static and
 * exposes public fields, so callers read and set them directly.
 */
package com.telvario.chat.biz.dating.bean;

import com.telvario.chat.common.net.HttpBaseResponse;

import java.util.List;

public class SuPeiRealTimeEndResponse extends HttpBaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
    /**
     * Static, so it can be built without an enclosing response. The tips and content lists stay
     * null when never assigned.
     */
    public static class Data {
        public int page_type;
        public String to_head;
        public String to_nickname;
        public String chat_time;
        public String button_text_again;
        public String button_text_continue;
        public ActionAgain button_action_again;
        public ActionContinue button_action_continue;
        public List<Tip> tips;
        public List<Content> content;


        /**
         * Tip and Content have the same shape. Their type field is private with no accessor, so
         * only color, size and content are reachable from outside.
         */
        public static class Tip{
            public String color;
            public String size;
            public String content;
            private String type;
        }

        public static class Content{
            public String color;
            public String size;
            public String content;
            private String type;
        }

        public static class ActionAgain{
            public String route;
        }

        public static class ActionContinue{
            public String route;
            public Param param;
            public static class Param{
                public String toUid;
                public String tab;
            }
        }
    }
}
