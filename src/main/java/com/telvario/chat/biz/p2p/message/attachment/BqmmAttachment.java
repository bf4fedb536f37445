/*
 * Attachment of type 100 carrying one BQMMContent under the key bqmm_content; buildData writes it
 * and parseData reads it back.
 */
package com.telvario.chat.biz.p2p.message.attachment;

import com.telvario.chat.biz.input.bqmm.BQMMContent;
import com.telvario.chat.common.utils.Logger;

@Deprecated
public class BqmmAttachment extends BaseAttachment {

    protected BQMMContent bqmmContent ;

    public BqmmAttachment()
    {
        super(100);
    }


    @Override
    protected com.alibaba.fastjson.JSONObject buildData() {
        com.alibaba.fastjson.JSONObject data = new com.alibaba.fastjson.JSONObject();
        data.put("bqmm_content",bqmmContent);
        return data;
    }

    @Override
    protected void parseData(com.alibaba.fastjson.JSONObject data) {
        try {
            // A failed conversion is logged and leaves bqmmContent as it was.
            bqmmContent = data.getObject("bqmm_content",BQMMContent.class);
        } catch (Exception e) {
            Logger.getInstance().debugException(e);
        }
    }


    public BQMMContent getBqmmContent() {
        return bqmmContent;
    }

    public void setBqmmContent(BQMMContent bqmmContent) {
        this.bqmmContent = bqmmContent;
    }



    /**
     * Lets subclasses pass their own type, as SweetCircleAttachment does with 400.
     */
    public BqmmAttachment(int type)
    {
        super(type);
    }
}
