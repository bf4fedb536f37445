package com.telvario.chat.bean.http;

import com.telvario.chat.common.net.HttpBaseResponse;

public class IMSendMultiResponse extends HttpBaseResponse {
    private int data;

    public int getData() {
        return data;
    }
}
