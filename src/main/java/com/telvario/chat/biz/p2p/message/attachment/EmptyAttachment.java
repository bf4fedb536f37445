package com.telvario.chat.biz.p2p.message.attachment;

import f.a.a.e_2;

/**
 * Type 10. Always sends an empty payload and ignores incoming data.
 */
public class EmptyAttachment extends BaseAttachment {


    public EmptyAttachment() {
        super(10);
    }

    @Override
    protected e_2 buildData() {
        return new e_2();
    }

    @Override
    protected void parseData(e_2 data) {

    }

}
