package com.telvario.chat.bean.http;

import com.telvario.chat.common.net.HttpBaseResponse;
import java.util.List;

public class LianMaiListResponse extends HttpBaseResponse {
    private LianMaiListData data;

    public LianMaiListData getData() {
        return data;
    }

    public static class LianMaiInfo {
        private String appface;
        private String uid;

        public String getAppface() {
            return appface;
        }

        public String getUid() {
            return uid;
        }
    }

    public static class LianMaiListData {
        private List<LianMaiInfo> list;

        public List<LianMaiInfo> getList() {
            return list;
        }
    }
}
