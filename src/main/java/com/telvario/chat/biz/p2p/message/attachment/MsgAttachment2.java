/*
 * Single-string payload with type value 51, stored under the key "msg". Parsing is wrapped so that
 * any exception is only logged at debug level and message keeps its earlier value.
 */
package com.telvario.chat.biz.p2p.message.attachment;

import com.telvario.chat.common.utils.Logger;
import com.alibaba.fastjson.JSONObject;

public class MsgAttachment2 extends BaseAttachment {

    private String message;

    public MsgAttachment2() {
        super(51);
    }

    @Override
    protected JSONObject buildData() {
        JSONObject data = new JSONObject();
        data.put("msg",message);
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        try {
            message = data.getString("msg");
        } catch (Exception e) {
            Logger.getInstance().debugException(e);
        }
    }

    public String getMessage() {
        return message;
    }

}
