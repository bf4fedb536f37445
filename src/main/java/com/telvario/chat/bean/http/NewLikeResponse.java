package com.telvario.chat.bean.http;

import com.telvario.chat.bean.recyclerview.recommend.RecommendItem;
import com.telvario.chat.common.net.HttpBaseResponse;
import java.util.List;

public class NewLikeResponse extends HttpBaseResponse {
    private NewLikeData data;

    public NewLikeData getData() {
        return data;
    }

    public static class NewLikeData {
        private List<RecommendItem> list;

        public List<RecommendItem> getList() {
            return list;
        }
    }
}
