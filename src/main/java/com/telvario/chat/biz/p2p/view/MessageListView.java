package com.telvario.chat.biz.p2p.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The chat's message list: a touch on it tells the listener (the chat closes its input panel).
 */
public class MessageListView extends AutoRefreshListView {

    public interface OnListViewEventListener {
        void onListViewStartScroll();
    }

    private OnListViewEventListener listViewEventListener;

    public MessageListView(Context context) {
        super(context);
    }

    public MessageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListViewEventListener(OnListViewEventListener listener) {
        listViewEventListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && listViewEventListener != null) {
            listViewEventListener.onListViewStartScroll();
        }
        return super.onInterceptTouchEvent(ev);
    }
}
