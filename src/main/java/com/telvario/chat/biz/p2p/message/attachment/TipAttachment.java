package com.telvario.chat.biz.p2p.message.attachment;

import f.a.a.e_2;

/**
 * Type 12. parseData has no try/catch, so errors reach the caller.
 */
public class TipAttachment extends BaseAttachment {

    private String message;

    public TipAttachment() {
        super(12);
    }

    @Override
    protected e_2 buildData() {
        e_2 data = new e_2();
        data.put("msg",message);
        return data;
    }

    @Override
    protected void parseData(e_2 data) {
        message = data.x("msg");
    }

    public String getMessage() {
        return message;
    }
}
