package com.telvario.chat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * Finds what a user sees: the first view under root showing exactly this text, or null. A list's
 * rows scrolled out of sight are looked at too, as the list's adapter makes them.
 */
public final class ViewText {
    private ViewText() {
    }

    public static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        if (root instanceof AdapterView && ((AdapterView<?>) root).getAdapter() != null) {
            Adapter a = ((AdapterView<?>) root).getAdapter();
            for (int i = 0; i < a.getCount(); i++) {
                View v = find(a.getView(i, null, (ViewGroup) root), text);
                if (v != null) return v;
            }
        }
        return null;
    }
}
