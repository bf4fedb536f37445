package com.telvario.chat.bean;

import com.netease.nimlib.sdk.msg.model.RecentContact;

public class EasyChatRecentContact {
    private RecentContact recentContact;
    private int unReadCount;

    public RecentContact getRecentContact() {
        return recentContact;
    }

    public void setRecentContact(RecentContact recentContact) {
        this.recentContact = recentContact;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }
}
