package com.telvario.chat.biz.p2p.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * List that asks for more rows when it is scrolled to its first row (START) or its last row
 * (END), as the mode allows. While a load runs no further load is asked for; a load that
 * returned fewer rows than asked for marks that end as exhausted.
 */
public class AutoRefreshListView extends ListView {

    public enum Mode {
        START, END, BOTH
    }

    public interface OnRefreshListener {
        void onRefreshFromStart();

        void onRefreshFromEnd();
    }

    private Mode mode = Mode.START;
    private OnRefreshListener refreshListener;
    private Mode refreshing;
    private boolean startExhausted;
    private boolean endExhausted;

    public AutoRefreshListView(Context context) {
        this(context, null);
    }

    public AutoRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (refreshListener == null || refreshing != null || totalItemCount == 0) {
                    return;
                }
                if (firstVisibleItem == 0 && mode != Mode.END && !startExhausted) {
                    onRefreshStart(Mode.START);
                    refreshListener.onRefreshFromStart();
                } else if (firstVisibleItem + visibleItemCount >= totalItemCount && mode != Mode.START && !endExhausted) {
                    onRefreshStart(Mode.END);
                    refreshListener.onRefreshFromEnd();
                }
            }
        });
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        startExhausted = false;
        endExhausted = false;
    }

    public void onRefreshStart(Mode mode) {
        refreshing = mode;
    }

    /**
     * count rows came of the requestCount asked for; fewer means that end has no more. needReset
     * forgets an exhausted end of the other side, since the list changed.
     */
    public void onRefreshComplete(int count, int requestCount, boolean needReset) {
        if (refreshing == Mode.START) {
            startExhausted = count < requestCount;
            if (needReset) endExhausted = false;
        } else if (refreshing == Mode.END) {
            endExhausted = count < requestCount;
            if (needReset) startExhausted = false;
        }
        refreshing = null;
    }
}
