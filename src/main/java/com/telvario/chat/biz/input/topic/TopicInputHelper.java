/*
 * Turns changes in the window's visible display height into keyboard shown and hidden callbacks,
 * each carrying the size of the change in pixels. A global layout listener on the activity's decor
 * view measures the visible frame on every layout pass and compares it with the last height it
 * accepted, kept in previousHeight. The listener is held only weakly, so callbacks stop once
 * nothing else keeps it alive, and attach keeps no reference to the helper it creates.
 */
package com.telvario.chat.biz.input.topic;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * Watches the visible height of the window and reports keyboard show/hide changes.
 */
public class TopicInputHelper {
    private View decorView;
    private WeakReference<KeyboardHeightListener> listenerRef;
    public interface KeyboardHeightListener {
        void onKeyboardShown(int height);
        void onKeyboardHidden(int height);
    }

    public static void attach(Activity activity, KeyboardHeightListener listener) {
        TopicInputHelper helper = new TopicInputHelper(activity);
        helper.setListener(listener);
    }

    public TopicInputHelper(Activity activity) {
        this.decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        decorView.getWindowVisibleDisplayFrame(r);
                        int screenHeight = r.height();
                        System.out.println(""+screenHeight);

                        // The first measured height becomes the baseline and produces no callback.
                        if (previousHeight == 0) {
                            previousHeight = screenHeight;
                            return;
                        }

                        if (previousHeight == screenHeight) {
                            return;
                        }

                        // A shrink of more than 200 pixels counts as the keyboard opening: going
                        // from 1920 to 1200 reports onKeyboardShown(720) and makes 1200 the new
                        // baseline.
                        if (previousHeight - screenHeight > 200) {
                            KeyboardHeightListener listener =  listenerRef.get();
                            if (listener != null) {
                                listener.onKeyboardShown(previousHeight - screenHeight);
                            }
                            previousHeight = screenHeight;
                            return;
                        }
                        // A growth of more than 200 pixels reports the keyboard closing. Any
                        // change of 200 pixels or less leaves the baseline untouched, so later
                        // heights are still compared against the older value.
                        if (screenHeight - previousHeight > 200) {
                            KeyboardHeightListener listener =  listenerRef.get();
                            if (listener != null) {
                                listener.onKeyboardHidden(screenHeight - previousHeight);
                            }
                            previousHeight = screenHeight;
                            return;
                        }

                    }
                });
    }

    private void setListener(KeyboardHeightListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    int previousHeight;





}
