package com.telvario.chat.bean.http;

import com.telvario.chat.common.net.HttpBaseResponse;
import java.util.List;

public class MyGiftResponse extends HttpBaseResponse {
    private List<MyGift> data;

    public List<MyGift> getData() {
        return data;
    }

    public static class MyGift {
        private String gift_name;
        private String gift_num;
        private int giftid;
        private String nickname;
        private String timeline;

        public String getGift_name() {
            return gift_name;
        }

        public String getGift_num() {
            return gift_num;
        }

        public int getGiftid() {
            return giftid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getTimeline() {
            return timeline;
        }
    }
}
