/*
 * Holds one marquee notice as a plain data object: a room id, a type, a gift id, a background
 * resource id and an ordered list of rich text parts. The gift layout reads the room id, gift id
 * and text parts, and the system notice layout reads the background id and text parts. @Keep stops
 * code shrinking from removing or renaming it.
 */
package com.telvario.chat.biz.anim.notice;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 跑马灯消息
 */
@Keep
public class MarqueeMessage {
    private String roomid;
    private int type;
    private int giftId;
    /**
     * A drawable resource id, applied with setBackgroundResource by MarqueeSystemFrameLayout.
     */
    private int bgResId;
    /**
     * The parts are joined in list order by RichTextBuilder; a null list makes an empty text.
     */
    List<RichMessage> richText;

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public int getType() {
        return type;
    }

    public void setType(int i) {
        this.type = i;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public int getBgResId() {
        return bgResId;
    }

    public void setBgResId(int bgResId) {
        this.bgResId = bgResId;
    }

    public List<RichMessage> getRichText() {
        return richText;
    }

    public void setRichText(List<RichMessage> richText) {
        this.richText = richText;
    }

    @Override
    public String toString() {
        return "MarqueeMessage{" +
                "roomid='" + roomid + '\'' +
                ", type=" + type +
                ", giftId=" + giftId +
                ", bgResId=" + bgResId +
                ", richText=" + richText +
                '}';
    }
}
