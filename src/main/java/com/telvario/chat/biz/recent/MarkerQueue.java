package com.telvario.chat.biz.recent;

import android.util.SparseArray;
import android.view.View;

import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * Marker requests handed to the MarkerHandler: the contact, the row layout that shows its marker
 * and the adapter's level cache.
 */
class MarkerQueue {

    static class Entry {
        private final RecentContact contact;
        private final View layout;
        private final SparseArray<Integer> markerLevels;

        Entry(RecentContact contact, View layout, SparseArray<Integer> markerLevels) {
            this.contact = contact;
            this.layout = layout;
            this.markerLevels = markerLevels;
        }

        /** The adapter's cache of intimacy levels by contact id. */
        public SparseArray<Integer> getMarkerLevels() {
            return markerLevels;
        }

        public RecentContact getContact() {
            return contact;
        }

        public View getLayout() {
            return layout;
        }
    }
}
