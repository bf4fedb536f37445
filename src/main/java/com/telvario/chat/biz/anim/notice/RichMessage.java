/*
 * Holds one piece of a marquee text: a type, the content and a color string read by
 * RichTextBuilder. It implements Parcelable, so it can be written to and rebuilt from a Parcel
 * through CREATOR.
 */
package com.telvario.chat.biz.anim.notice;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class RichMessage implements Parcelable{
    /**
     * type="text" 表示文本
     * type="giftid" 表示礼物id，不显示
     */
    private String type;

    private String content;
    private String color; //十六进制

    public RichMessage() {
    }

    public String getColor() {
        return color;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Android uses this to rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Creator<RichMessage> CREATOR = new Creator<RichMessage>() {
        @Override
        public RichMessage createFromParcel(Parcel in) {
            return new RichMessage(in);
        }

        @Override
        public RichMessage[] newArray(int size) {
            return new RichMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the order type, content, color; the Parcel constructor must read
        // them in the same order, or the values land in the wrong fields.
        dest.writeString(type);
        dest.writeString(content);
        dest.writeString(color);
    }

    /**
     * Reads back the three strings in the order writeToParcel wrote them.
     */
    protected RichMessage(Parcel in) {
        type = in.readString();
        content = in.readString();
        color = in.readString();
    }
}
