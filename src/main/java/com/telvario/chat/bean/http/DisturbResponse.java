package com.telvario.chat.bean.http;

import com.telvario.chat.common.net.HttpBaseResponse;

public class DisturbResponse extends HttpBaseResponse {
}
