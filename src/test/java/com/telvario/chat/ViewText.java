package com.telvario.chat;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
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

    /** A finger on the word lands on the control: the word, beside it in its frame, has its centre on it. */
    public static void assertWordOn(View control, String text) {
        View w = find((View) control.getParent(), text);
        assertNotNull("no word " + text + " on its control", w);
        Rect on = new Rect(), word = new Rect();
        control.getGlobalVisibleRect(on);
        w.getGlobalVisibleRect(word);
        assertTrue(text + " lies off its control", on.contains(word.centerX(), word.centerY()));
    }
}
