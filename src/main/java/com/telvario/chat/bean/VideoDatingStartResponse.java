package com.telvario.chat.bean;

import com.telvario.chat.common.net.HttpBaseResponse;

public class VideoDatingStartResponse extends HttpBaseResponse {
}
