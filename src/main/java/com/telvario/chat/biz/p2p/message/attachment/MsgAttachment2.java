package com.telvario.chat.biz.p2p.message.attachment;

import com.telvario.chat.common.utils.Logger;
import f.a.a.e_2;

/**
 * Type 51. Carries one "msg" string, the same key as Text and Tip attachments but under its own
 * type code.
 */
public class MsgAttachment2 extends BaseAttachment {

    private String message;

    public MsgAttachment2() {
        super(51);
    }

    @Override
    protected e_2 buildData() {
        e_2 data = new e_2();
        data.put("msg",message);
        return data;
    }

    @Override
    protected void parseData(e_2 data) {
        // On failure the error is logged and message keeps its previous value.
        try {
            message = data.x("msg");
        } catch (Exception e) {
            Logger.getInstance().debugException(e);
        }
    }

    public String getMessage() {
        return message;
    }

}
