package com.telvario.chat.my.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scroll position, dragging and the start/end of scrolling to a
 * ScrollListener. A scroll counts as ended when no scroll change arrives for 100 ms after the
 * finger is up.
 */
public class ObservableScrollView extends ScrollView {

    private static final long END_DELAY = 100;
    private ScrollListener listener;
    private boolean scrolling;
    private boolean dragging;
    private final Runnable endCheck = new Runnable() {
        @Override
        public void run() {
            if (dragging) {
                return;
            }
            scrolling = false;
            if (listener != null) {
                listener.onScrollEnd();
            }
        }
    };

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener(ScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener == null) {
            return;
        }
        if (!scrolling) {
            scrolling = true;
            listener.onScrollStart();
        }
        listener.onScrollChanged(t, oldt);
        removeCallbacks(endCheck);
        postDelayed(endCheck, END_DELAY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    dragging = true;
                    if (listener != null) {
                        listener.onDragStateChanged(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (listener != null) {
                        listener.onDragStateChanged(false);
                    }
                    removeCallbacks(endCheck);
                    postDelayed(endCheck, END_DELAY);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
