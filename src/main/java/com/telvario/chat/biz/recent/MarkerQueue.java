package com.telvario.chat.biz.recent;

import android.view.View;

import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * Marker requests handed to the MarkerHandler: the contact and the row layout that shows its
 * marker.
 */
class MarkerQueue {

    static class Entry {
        private final RecentContact contact;
        private final View layout;

        Entry(RecentContact contact, View layout) {
            this.contact = contact;
            this.layout = layout;
        }

        public RecentContact getContact() {
            return contact;
        }

        public View getLayout() {
            return layout;
        }
    }
}
