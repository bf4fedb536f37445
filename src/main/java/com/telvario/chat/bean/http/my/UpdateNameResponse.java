package com.telvario.chat.bean.http.my;

import com.telvario.chat.common.net.HttpBaseResponse;

public class UpdateNameResponse extends HttpBaseResponse {
    private String data;

    public String getData() {
        return data;
    }
}
