package com.telvario.chat.bean;

import com.telvario.chat.common.net.HttpBaseResponse;

public class ChatupResponse extends HttpBaseResponse {
    private String data;

    public String getData() {
        return data;
    }
}
