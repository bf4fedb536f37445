package com.telvario.chat.bean.http;

import com.telvario.chat.common.net.HttpBaseResponse;
import java.util.Map;

public class AccountBasecheckResponse extends HttpBaseResponse {
    private AccountBasecheck data;

    public AccountBasecheck getData() {
        return data;
    }

    public static class AccountBasecheck {
        private String btn_name;
        private int closeAction;
        private String img;
        private Object note;
        private Map<String, Object> param;
        private String route;
        private String title;

        public String getBtn_name() {
            return btn_name;
        }

        public int getCloseAction() {
            return closeAction;
        }

        public String getImg() {
            return img;
        }

        public Object getNote() {
            return note;
        }

        public Map<String, Object> getParam() {
            return param;
        }

        public void setParam(Map<String, Object> param) {
            this.param = param;
        }

        public String getRoute() {
            return route;
        }

        public void setRoute(String route) {
            this.route = route;
        }

        public String getTitle() {
            return title;
        }
    }
}
