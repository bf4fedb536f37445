/*
 * Audio message attachment that adds a play time and a send time. The JSON constructor fills it
 * through parseFields, and toJson writes the same keys back, wrapped by AttachmentParser.buildJson
 * with type 8. Duration lives in this class's own field, which the overridden getter and setter
 * expose.
 */
package com.telvario.chat.biz.p2p.message.attachment;

import android.text.TextUtils;

import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;

/**
 * 音频消息
 */
@Deprecated
public class AudioMessageAttachment extends AudioAttachment {

    private long duration; // 音频时长

    private int time;

    private long sendTime;



    private void parseFields(com.alibaba.fastjson.JSONObject data) {
        path = data.getString("path");
        md5 = data.getString("md5");
        url = data.getString("url");
        // duration and time are boxed reads that are unboxed on assignment, so a payload missing
        // either key throws from the constructor; send_time and size fall back to 0 when absent.
        duration = data.getLong("duration");
        time = data.getInteger(("time"));
        sendTime = data.getLongValue(("send_time"));
        size = data.containsKey("size") ? data.getLong("size"):0;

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

    /**
     * 音频时长
     */
    @Override
    public long getDuration() {
        return duration;
    }

    /**
     * 音频时长
     */
    @Override
    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public String toJson(boolean send) {
        com.alibaba.fastjson.JSONObject data = new com.alibaba.fastjson.JSONObject();
        try {
            // The local path goes out only when not sending, and md5 only when non-empty; the
            // other keys are always written.
            if (!send && !TextUtils.isEmpty(path)) {
                data.put("path", path);
            }
            if (!TextUtils.isEmpty(md5)) {
                data.put("md5", md5);
            }
            data.put("url", url);
            data.put("size", Long.valueOf(size));
            data.put("duration", Long.valueOf(duration));
            data.put("time", Integer.valueOf(time));
            data.put("send_time",Long.valueOf(sendTime));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return AttachmentParser.buildJson(8, data);
    }

    /**
     * ***************************** 构造函数 ***********************************
     */

    public AudioMessageAttachment(com.alibaba.fastjson.JSONObject data) {
        parseFields(data);
    }

    public AudioMessageAttachment() {
    }
}
