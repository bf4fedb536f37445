package com.telvario.chat.bean.http;

import com.telvario.chat.biz.anim.notice.RichMessage;
import com.telvario.chat.common.net.HttpBaseResponse;
import java.util.List;

public class RedBagSendResponse extends HttpBaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<RichMessage> richText;

        public List<RichMessage> getRichText() {
            return richText;
        }
    }
}
