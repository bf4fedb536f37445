package com.telvario.chat.bean;

import com.telvario.chat.common.net.HttpBaseResponse;

public class UpdateConfirmResponse extends HttpBaseResponse {
    private UpdateConfirmData data;

    public UpdateConfirmData getData() {
        return data;
    }

    public static class UpdateConfirmData {
        private boolean confirm;
        private String msg;

        public boolean isConfirm() {
            return confirm;
        }

        public String getMsg() {
            return msg;
        }
    }
}
