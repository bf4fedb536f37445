package com.telvario.chat.biz.p2p.message.attachment;

import com.telvario.chat.bean.sweetcircle.SweetCircleDynamic;

public class SweetCircleShareAttachment extends GiftAttachment{


    private SweetCircleDynamic feed ;

    public SweetCircleShareAttachment()
    {
        super(401);
    }


    /**
     * This writes an empty payload, so the feed and the parent gift fields are not sent when it is
     * serialized.
     */
    @Override
    protected f.a.a.e_2 buildData() {
        f.a.a.e_2 jsonPayload = new f.a.a.e_2();
        return jsonPayload;
    }

    @Override
    protected void parseData(f.a.a.e_2 data) {
        // The gift fields are parsed first through the parent, and then the feed is read from the
        // same data.
        super.parseData(data);
        feed = data.w("feed",SweetCircleDynamic.class);
    }

    public SweetCircleDynamic getFeed() {
        return feed;
    }
}
