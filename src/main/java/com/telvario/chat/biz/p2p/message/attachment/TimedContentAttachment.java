/*
 * Carries a content text with a time value and a send timestamp under envelope type 7, mapping
 * content, time and send_time both ways. parseData's getIntValue and getLongValue turn missing
 * numbers into 0, while a missing content becomes null. Only time has a setter, so content and
 * sendTime come from parsing.
 */
package com.telvario.chat.biz.p2p.message.attachment;

import com.alibaba.fastjson.JSONObject;

@Deprecated
public class TimedContentAttachment extends BaseAttachment {
    private String content;
    private int time;
    private long sendTime;

    public TimedContentAttachment() {
        super(7);
    }

    public long getSendTime() {
        return sendTime;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    @Override
    protected JSONObject buildData() {
        JSONObject data = new JSONObject();
        data.put("content", content);
        data.put("time", time);
        data.put("send_time", sendTime);
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        content = data.getString("content");
        time = data.getIntValue("time");
        sendTime = data.getLongValue("send_time");
    }
}
