package com.telvario.chat.bean.http;

import com.telvario.chat.bean.sweetcircle.SweetCircleDynamic;
import com.telvario.chat.common.net.HttpBaseResponse;
import java.util.List;

public class SweetCircleListResponse extends HttpBaseResponse {
    private SweetCircleListData data;

    public SweetCircleListData getData() {
        return data;
    }

    public static class SweetCircleListData {
        private int islast;
        private List<SweetCircleDynamic> list;

        public int getIslast() {
            return islast;
        }

        public List<SweetCircleDynamic> getList() {
            return list;
        }
    }
}
