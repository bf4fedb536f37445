package com.telvario.chat.bean.http;

import com.telvario.chat.bean.Update;
import com.telvario.chat.common.net.HttpBaseResponse;

public class CheckUpdateResponse extends HttpBaseResponse {
    private Update data;

    public Update getData() {
        return data;
    }
}
