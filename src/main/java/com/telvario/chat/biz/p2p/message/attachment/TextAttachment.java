package com.telvario.chat.biz.p2p.message.attachment;

import f.a.a.e_2;

/**
 * Type 2001. Has a setter, so message can be filled before buildData, which writes it under "msg".
 */
public class TextAttachment extends BaseAttachment {

    private String message;

    public TextAttachment() {
        super(2001);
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

    public void setMessage(String message) {
        this.message = message;
    }
}
