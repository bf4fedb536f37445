package com.telvario.chat.biz.p2p.message.attachment;

import f.a.a.a_2;
import f.a.a.e_2;

public class RawJsonAttachment extends BaseAttachment {

    private String json;

    public RawJsonAttachment() {
        super(0);
    }

    @Override
    protected e_2 buildData() {
        e_2 data = null;
        try {
            data = a_2.h(json);
        }catch (Exception e){ }
        return data;
    }

    @Override
    protected void parseData(e_2 data) {
        // Type 0 keeps the whole incoming payload as text, so no field is lost.
        json = data.toJSONString();
    }

}
