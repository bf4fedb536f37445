/*
 * Watches the window's visible height to detect a soft keyboard opening or closing. The
 * constructor hooks a global layout listener onto the decor view. Each layout compares the visible
 * frame height to a stored baseline and calls the listener once the difference exceeds 200 pixels.
 * attach builds the watcher and sets its listener in one step.
 */
package com.telvario.chat.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardHeightWatcher {

    private View rootView;
    /**
     * Holds the baseline height from the last reported change; 0 means no layout has been measured
     * yet.
     */
    private int lastVisibleHeight;
    private KeyboardListener listener;

    public static KeyboardHeightWatcher attach(Activity activity, KeyboardListener listener) {
        KeyboardHeightWatcher watcher = new KeyboardHeightWatcher(activity);
        watcher.setListener(listener);
        return watcher;
    }

    public interface KeyboardListener {
        void onKeyboardShown(int heightDiff);

        void onKeyboardHidden(int heightDiff);
    }

    public KeyboardHeightWatcher(Activity activity) {
        this.rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visibleBounds = new Rect();
                rootView.getWindowVisibleDisplayFrame(visibleBounds);
                int visibleHeight = visibleBounds.height();
                // The first layout only records the baseline, so a keyboard that is already open
                // at that moment is never reported.
                if (lastVisibleHeight == 0) {
                    lastVisibleHeight = visibleHeight;
                    return;
                }
                if (lastVisibleHeight == visibleHeight) {
                    return;
                }

                // Changes of 200 pixels or less are ignored and do not move the baseline.
                // Shrinking visible height is reported as shown and growth as hidden; for example,
                // 1800 to 1000 reports onKeyboardShown(800).
                if (lastVisibleHeight - visibleHeight > 200) {
                    if (listener != null) {
                        listener.onKeyboardShown(lastVisibleHeight - visibleHeight);
                    }
                    // Moving the baseline after each report makes the next change relative to it.
                    // For example, after a drop from 1800 to 1000, a return to 1800 reports
                    // onKeyboardHidden(800).
                    lastVisibleHeight = visibleHeight;
                } else if (visibleHeight - lastVisibleHeight > 200) {
                    if (listener != null) {
                        listener.onKeyboardHidden(visibleHeight - lastVisibleHeight);
                    }
                    lastVisibleHeight = visibleHeight;
                }
            }
        });
    }

    /**
     * With no listener set, changes still move the baseline but nothing is reported.
     */
    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }
}
