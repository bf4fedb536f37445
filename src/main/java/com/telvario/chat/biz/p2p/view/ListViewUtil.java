package com.telvario.chat.biz.p2p.view;

import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Position and row-holder helpers for a list whose row views carry their holder as tag.
 */
public class ListViewUtil {

    public static void scrollToBottom(ListView listView) {
        listView.post(() -> listView.setSelection(listView.getCount() - 1));
    }

    public static void scrollToPosition(ListView listView, int position, int offset) {
        listView.post(() -> listView.setSelectionFromTop(position, offset));
    }

    /** The last row is (at least partly) on screen. */
    public static boolean isLastMessageVisible(ListView listView) {
        return listView.getLastVisiblePosition() >= listView.getCount() - 1 - listView.getFooterViewsCount();
    }

    /** Holder of the adapter row at index when that row is on screen, else null. */
    public static Object getViewHolderByIndex(ListView listView, int index) {
        int child = index + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition();
        View view = child >= 0 && child < listView.getChildCount() ? listView.getChildAt(child) : null;
        return view == null ? null : view.getTag();
    }

    public static List<Object> getViewHolders(ListView listView) {
        List<Object> tags = new ArrayList<>();
        for (int i = 0; i < listView.getChildCount(); i++) {
            Object tag = listView.getChildAt(i).getTag();
            if (tag != null) tags.add(tag);
        }
        return tags;
    }
}
