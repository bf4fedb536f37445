/*
 * Payload-free attachment with type value 11: it builds an empty JSON object and ignores whatever
 * data parseData receives.
 */
package com.telvario.chat.biz.p2p.message.attachment;

import com.alibaba.fastjson.JSONObject;

public class EmptyStateAttachment extends BaseAttachment {


    public EmptyStateAttachment() {
        super(11);
    }

    @Override
    protected JSONObject buildData() {
        return new JSONObject();
    }

    @Override
    protected void parseData(JSONObject data) {

    }

}
