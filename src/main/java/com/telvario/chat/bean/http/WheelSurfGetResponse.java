package com.telvario.chat.bean.http;

import com.telvario.chat.common.net.HttpBaseResponse;
import java.util.List;

public class WheelSurfGetResponse extends HttpBaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int bao_val;
        private String coin;
        private int full_bao_val;
        private List<GetGiftListResponse.Gift> list;
        private int price;
        private String tips;
        private int total;

        public int getBao_val() {
            return bao_val;
        }

        public String getCoin() {
            return coin;
        }

        public int getFull_bao_val() {
            return full_bao_val;
        }

        public List<GetGiftListResponse.Gift> getList() {
            return list;
        }

        public int getPrice() {
            return price;
        }

        public String getTips() {
            return tips;
        }

        public int getTotal() {
            return total;
        }
    }
}
