package com.telvario.chat.common.net;

/**
 * 所有接口响应的基类：result 为 1 表示成功，msg 为服务端提示。
 */
public class HttpBaseResponse {
    protected int result;
    protected String msg;

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}
