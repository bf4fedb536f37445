package com.telvario.chat.bean.http;

import com.telvario.chat.common.net.HttpBaseResponse;

public class GetAuthInfoResponse extends HttpBaseResponse {
    private GetAuthInfo data;

    public GetAuthInfo getData() {
        return data;
    }

    public static class GetAuthInfo {
        private String demo_video_url;
        private int show_state;
        private String show_tips;
        private String video_url;

        public String getDemo_video_url() {
            return demo_video_url;
        }

        public int getShow_state() {
            return show_state;
        }

        public String getShow_tips() {
            return show_tips;
        }

        public String getVideo_url() {
            return video_url;
        }
    }
}
