/*
 * Keeps incoming data as a JSON string with type value 0 and parses it back into an object when
 * building. A parse failure is swallowed, and buildData then returns null.
 */
package com.telvario.chat.biz.p2p.message.attachment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class RawJsonAttachment extends BaseAttachment {

    private String json;

    public RawJsonAttachment() {
        super(0);
    }

    @Override
    protected JSONObject buildData() {
        JSONObject data = null;
        try {
            data = JSON.parseObject(json);
        }catch (Exception e){ }
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        json = data.toJSONString();
    }

}
