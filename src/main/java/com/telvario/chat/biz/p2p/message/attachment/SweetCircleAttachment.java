/*
 * Type 400 attachment that adds a SweetCircleDynamic feed to the inherited BQMM content; the two
 * travel under the keys bqmm_content and feed.
 */
package com.telvario.chat.biz.p2p.message.attachment;

import com.telvario.chat.bean.sweetcircle.SweetCircleDynamic;
import com.telvario.chat.biz.input.bqmm.BQMMContent;
import com.telvario.chat.common.utils.Logger;

public class SweetCircleAttachment extends BqmmAttachment {

    private SweetCircleDynamic feed ;

    public SweetCircleAttachment()
    {
        super(400);
    }


    @Override
    protected com.alibaba.fastjson.JSONObject buildData() {
        com.alibaba.fastjson.JSONObject data = new com.alibaba.fastjson.JSONObject();
        data.put("bqmm_content",bqmmContent);
        data.put("feed",feed);
        return data;
    }

    @Override
    protected void parseData(com.alibaba.fastjson.JSONObject data) {
        // Both reads share one try, so if bqmm_content fails to convert, feed is never read and
        // keeps its old value.
        try {
            bqmmContent = data.getObject("bqmm_content",BQMMContent.class);
            feed = data.getObject("feed",SweetCircleDynamic.class);
        } catch (Exception e) {
            Logger.getInstance().debugException(e);
        }
    }

    public SweetCircleDynamic getFeed() {
        return feed;
    }

    public void setFeed(SweetCircleDynamic feed) {
        this.feed = feed;
    }
}
