package com.telvario.chat.bean.http;

import com.telvario.chat.bean.GiftModel;
import com.telvario.chat.common.net.HttpBaseResponse;
import java.util.ArrayList;

public class GetGiftListResponse extends HttpBaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private ArrayList<Gift> real_gift;

        public ArrayList<Gift> getReal_gift() {
            return real_gift;
        }
    }

    public static class Gift extends GiftModel {
        private String count;
        private int effect;
        private int giftid;
        private String pic;
        private String tips;
        private int type;

        public String getCount() {
            return count;
        }

        public int getEffect() {
            return effect;
        }

        public int getGiftid() {
            return giftid;
        }

        public String getPic() {
            return pic;
        }

        public String getTips() {
            return tips;
        }

        public int getType() {
            return type;
        }
    }
}
