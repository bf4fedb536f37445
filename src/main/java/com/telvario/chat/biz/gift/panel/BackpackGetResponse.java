/*
 * Response whose data is a list of backpack items, each a GiftModel with a numeric id, an owned
 * count, a picture URL and an isim flag. GiftAdapter shows pic as the cell icon and num as a "×n"
 * count.
 */
package com.telvario.chat.biz.gift.panel;

import androidx.annotation.Keep;

import com.telvario.chat.bean.GiftModel;
import com.telvario.chat.common.net.HttpBaseResponse;

import java.util.List;

@Keep
public class BackpackGetResponse extends HttpBaseResponse {
    private List<BackpackGet> data;

    public List<BackpackGet> getData() {
        return data;
    }

    public void setData(List<BackpackGet> data) {
        this.data = data;
    }

    @Keep
    public class BackpackGet extends GiftModel{
        private int id;
        private int num;
        private String pic;
        /**
         * GiftPanelDialog treats 1 as an item that starts a video-call check instead of being
         * sent; any other value sends the item with String.valueOf(id) as its gift id and the
         * backpack flag set.
         */
        private int isim;

        public int getId() {
            return id;
        }

        public int getIsim() {
            return isim;
        }

        public int getNum() {
            return num;
        }

        public String getPic() {
            return pic;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIsim(int isim) {
            this.isim = isim;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        @Override
        public String toString() {
            return "BackpackGet{" +
                    "id=" + id +
                    ", num=" + num +
                    ", pic='" + pic + '\'' +
                    ", isim=" + isim +
                    '}';
        }
    }
}
