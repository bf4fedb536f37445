/*
 * Abstract base for typed attachments: loadData skips a null data object and otherwise calls
 * parseData, and toJson, ignoring its boolean, wraps buildData's output with the stored type
 * through AttachmentParser.buildJson.
 */
package com.telvario.chat.biz.p2p.message.attachment;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.alibaba.fastjson.JSONObject;

public abstract class BaseAttachment implements MsgAttachment {
    protected int type;

    BaseAttachment(int type) {
        this.type = type;
    }

    public void loadData(JSONObject data) {
        if (data != null) {
            parseData(data);
        }
    }

    protected abstract JSONObject buildData();

    protected abstract void parseData(JSONObject data);

    public int getType() {
        return type;
    }

    @Override
    public String toJson(boolean b) {
        return AttachmentParser.buildJson(type, buildData());
    }
}
