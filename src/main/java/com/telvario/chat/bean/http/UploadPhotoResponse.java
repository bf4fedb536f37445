package com.telvario.chat.bean.http;

import com.telvario.chat.common.net.HttpBaseResponse;

public class UploadPhotoResponse extends HttpBaseResponse {
    private String data;

    public String getData() {
        return data;
    }
}
