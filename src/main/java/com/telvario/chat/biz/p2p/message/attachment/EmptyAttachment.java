/*
 * Payload-free attachment with type value 10: it serializes to an empty JSON object and reads
 * nothing back from incoming data.
 */
package com.telvario.chat.biz.p2p.message.attachment;

import com.alibaba.fastjson.JSONObject;

public class EmptyAttachment extends BaseAttachment {


    public EmptyAttachment() {
        super(10);
    }

    @Override
    protected JSONObject buildData() {
        return new JSONObject();
    }

    @Override
    protected void parseData(JSONObject data) {

    }

}
