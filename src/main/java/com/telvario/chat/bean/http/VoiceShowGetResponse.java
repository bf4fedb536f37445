package com.telvario.chat.bean.http;

import com.telvario.chat.bean.VoiceShowInfo;
import com.telvario.chat.common.net.HttpBaseResponse;

public class VoiceShowGetResponse extends HttpBaseResponse {
    private VoiceShowInfo data;

    public VoiceShowInfo getData() {
        return data;
    }
}
