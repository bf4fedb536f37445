/*
 * Plain text payload with type value 2001, held under the "msg" key. It is the only attachment
 * here with a setter, so a caller can fill message before buildData serializes it.
 */
package com.telvario.chat.biz.p2p.message.attachment;

import com.alibaba.fastjson.JSONObject;

public class TextAttachment extends BaseAttachment {

    private String message;

    public TextAttachment() {
        super(2001);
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

    public void setMessage(String message) {
        this.message = message;
    }
}
