package com.telvario.chat.biz.recent;

import com.netease.nimlib.sdk.msg.model.RecentContact;

public interface RecentContactListener {

    /**
     * Asks whether marker UI should be shown for this contact.
     */
    boolean shouldShowMarker(RecentContact expansion);

    void onContactUpdated(RecentContact expansion);
}
