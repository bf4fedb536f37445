package com.telvario.chat.bean.http.my;

import com.telvario.chat.common.net.HttpBaseResponse;
import java.util.List;

public class TagResponse extends HttpBaseResponse {
    private List<Tags> data;

    public List<Tags> getData() {
        return data;
    }

    public static class Tags {
        private boolean click;
        private int id;
        private String name;

        public boolean isClick() {
            return click;
        }

        public void setClick(boolean click) {
            this.click = click;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
