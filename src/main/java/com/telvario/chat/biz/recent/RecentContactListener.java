package com.telvario.chat.biz.recent;

import com.netease.nimlib.sdk.msg.model.RecentContact;

public interface RecentContactListener {

    /**
     * Called on a long press of the contact's row; returns whether the press was consumed.
     */
    boolean onContactLongClick(RecentContact contact);

    void onContactClick(RecentContact contact);
}
