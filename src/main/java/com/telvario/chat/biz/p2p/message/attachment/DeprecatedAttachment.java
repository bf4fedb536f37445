/*
 * Attachment with type value 13 that carries no payload: it writes an empty JSON object and
 * ignores any data it is given.
 */
package com.telvario.chat.biz.p2p.message.attachment;

import com.alibaba.fastjson.JSONObject;

@Deprecated
public class DeprecatedAttachment extends BaseAttachment {


    public DeprecatedAttachment() {
        super(13);
    }

    @Override
    protected JSONObject buildData() {
        return new JSONObject();
    }

    @Override
    protected void parseData(JSONObject data) {

    }

}
