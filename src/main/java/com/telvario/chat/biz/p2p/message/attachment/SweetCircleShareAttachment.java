/*
 * Type 401 gift attachment that also reads a SweetCircleDynamic from the feed key after the parent
 * has parsed the gift fields.
 */
package com.telvario.chat.biz.p2p.message.attachment;

import com.telvario.chat.bean.sweetcircle.SweetCircleDynamic;

public class SweetCircleShareAttachment extends GiftAttachment{


    private SweetCircleDynamic feed ;

    public SweetCircleShareAttachment()
    {
        super(401);
    }


    @Override
    protected com.alibaba.fastjson.JSONObject buildData() {
        // Writes an empty object, so neither the gift fields nor feed are included.
        return new com.alibaba.fastjson.JSONObject();
    }

    @Override
    protected void parseData(com.alibaba.fastjson.JSONObject data) {
        super.parseData(data);
        feed = data.getObject("feed",SweetCircleDynamic.class);
    }

    public SweetCircleDynamic getFeed() {
        return feed;
    }
}
