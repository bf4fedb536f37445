/*
 * File message attachment that adds a time and a send time to the SDK's file fields. The JSON
 * constructor fills it through parseFields, and toJson writes the same keys back, wrapped by
 * AttachmentParser.buildJson with type 9.
 */
package com.telvario.chat.biz.p2p.message.attachment;

import android.text.TextUtils;

import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

@Deprecated
public class FileMessageAttachment extends FileAttachment {

    private int time;

    private long sendTime;

    private void parseFields(com.alibaba.fastjson.JSONObject data) {
        path = data.getString("path");
        md5 = data.getString("md5");
        url = data.getString("url");
        // time is unboxed on assignment, so a payload without it throws from the constructor;
        // send_time and size default to 0.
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

    @Override
    public String toJson(boolean send) {
        com.alibaba.fastjson.JSONObject data = new com.alibaba.fastjson.JSONObject();
        try {
            // path is written only for non-send output, and md5 only when non-empty.
            if (!send && !TextUtils.isEmpty(path)) {
                data.put("path", path);
            }
            if (!TextUtils.isEmpty(md5)) {
                data.put("md5", md5);
            }
            data.put("url", url);
            data.put("size", Long.valueOf(size));
            data.put("time", Integer.valueOf(time));
            data.put("send_time",Long.valueOf(sendTime));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return AttachmentParser.buildJson(9, data);
    }

    /**
     * ***************************** 构造函数 ***********************************
     */

    public FileMessageAttachment(com.alibaba.fastjson.JSONObject data) {
        parseFields(data);
    }

    public FileMessageAttachment() {
    }
}
