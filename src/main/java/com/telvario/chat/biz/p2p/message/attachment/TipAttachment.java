/*
 * Holds one message string under key "msg" with type value 12. Parsing is unguarded, and message
 * can be read but not set from outside.
 */
package com.telvario.chat.biz.p2p.message.attachment;

import com.alibaba.fastjson.JSONObject;

public class TipAttachment extends BaseAttachment {

    private String message;

    public TipAttachment() {
        super(12);
    }

    @Override
    protected JSONObject buildData() {
        JSONObject data = new JSONObject();
        data.put("msg",message);
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        message = data.getString("msg");
    }

    public String getMessage() {
        return message;
    }
}
