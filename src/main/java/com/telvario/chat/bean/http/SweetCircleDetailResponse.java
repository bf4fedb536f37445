package com.telvario.chat.bean.http;

import com.telvario.chat.bean.sweetcircle.SweetCircleDynamic;
import com.telvario.chat.common.net.HttpBaseResponse;

public class SweetCircleDetailResponse extends HttpBaseResponse {
    private SweetCircleDynamic data;

    public SweetCircleDynamic getData() {
        return data;
    }
}
