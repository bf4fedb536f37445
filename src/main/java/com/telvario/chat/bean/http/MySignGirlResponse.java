package com.telvario.chat.bean.http;

import com.telvario.chat.bean.Banner;
import com.telvario.chat.common.net.HttpBaseResponse;

public class MySignGirlResponse extends HttpBaseResponse {
    private MySignGirl data;

    public MySignGirl getData() {
        return data;
    }

    public static class MySignGirl {
        private int approve;
        private Banner banner;
        private String code_rate_max;
        private String code_rate_min;
        private String high_px;
        private int qq;
        private int realname;
        private int state;

        public int getApprove() {
            return approve;
        }

        public Banner getBanner() {
            return banner;
        }

        public String getCode_rate_max() {
            return code_rate_max;
        }

        public String getCode_rate_min() {
            return code_rate_min;
        }

        public String getHigh_px() {
            return high_px;
        }

        public int getQq() {
            return qq;
        }

        public int getRealname() {
            return realname;
        }

        public int getState() {
            return state;
        }
    }
}
