/*
 * Holds one comment attached to a SweetCircleDynamic, which keeps a list of these. It stores seven
 * text fields with plain getters and setters and has no logic of its own. Extending
 * SweetCircleItem lets it share item lists with the other entry types, and Serializable lets it
 * travel in a Bundle with its parent.
 */
package com.telvario.chat.bean.sweetcircle;

import com.telvario.chat.biz.sweetcircle.SweetCircleItem;

import java.io.Serializable;

public class SweetCircleComment extends SweetCircleItem implements Serializable {
    private String content;

    private String giftid;

    private String giftname;

    /**
     * Kept as text like every field here, so a caller that needs a number must parse it and handle
     * null or non-numeric values.
     */
    private String giftnum;

    private String type;

    private String uid;

    private String uname;

    public String getContent() {
        return content;
    }

    public String getGiftid() {
        return giftid;
    }

    public String getGiftname() {
        return giftname;
    }

    public String getGiftnum() {
        return giftnum;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setGiftid(String giftid) {
        this.giftid = giftid;
    }

    public void setGiftname(String giftname) {
        this.giftname = giftname;
    }

    public void setGiftnum(String giftnum) {
        this.giftnum = giftnum;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }
}
