// Stand-in for LRecyclerView (com.github.jdsjlzx, not served): a RecyclerView whose pull down at the
// top calls the refresh listener (through the refresh header when one is set) and whose scroll to the
// end calls the load-more listener, with a load-more footer showing loading / no more / network error.
// refreshComplete (short name l) ends a refresh or a load.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.b.b_2;
import com.github.jdsjlzx.b.f_2;
import com.github.jdsjlzx.interfaces.ILoadMoreFooter;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

public class LRecyclerView extends RecyclerView {
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean pullRefreshEnabled = true, loadMoreEnabled = true, noMore, loading, refreshing;
    private b_2 refreshHeader;
    private ILoadMoreFooter footer;
    private LRecyclerViewAdapter wrapAdapter;
    private float lastY = -1, sumOffset;

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        footer = new DefaultFooter(context);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        wrapAdapter = adapter instanceof LRecyclerViewAdapter ? (LRecyclerViewAdapter) adapter : null;
        sync();
        super.setAdapter(adapter);
    }

    private void sync() {
        if (wrapAdapter != null) {
            wrapAdapter.setHeaderAndFooter(pullRefreshEnabled && refreshHeader != null ? refreshHeader.getHeaderView() : null,
                    loadMoreEnabled ? footer.getFootView() : null);
        }
    }

    public void setRefreshHeader(b_2 header) {
        refreshHeader = header;
        sync();
    }

    public void setLoadMoreFooter(ILoadMoreFooter loadMoreFooter) {
        footer = loadMoreFooter;
        sync();
    }

    public View getFootView() {
        return footer.getFootView();
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
        sync();
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        sync();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setNoMore(boolean noMore) {
        loading = false;
        this.noMore = noMore;
        if (noMore) {
            footer.onNoMore();
        } else {
            footer.onReset();
        }
    }

    /** The load failed: the footer shows the error and a tap on it calls the listener to reload. */
    public void setOnNetWorkErrorListener(final f_2 listener) {
        loading = false;
        footer.onNetworkError();
        footer.getFootView().setOnClickListener(v -> {
            footer.getFootView().setOnClickListener(null);
            loading = true;
            footer.onLoading();
            listener.a();
        });
    }

    public void refreshComplete(int pageSize) {
        if (refreshing) {
            refreshing = false;
            if (refreshHeader != null) {
                refreshHeader.c();
            }
        }
        if (loading) {
            loading = false;
            if (noMore) {
                footer.onNoMore();
            } else {
                footer.onReset();
            }
        }
    }

    public void l(int pageSize) {
        refreshComplete(pageSize);
    }

    private void startRefresh() {
        refreshing = true;
        noMore = false;
        footer.onReset();
        refreshListener.onRefresh();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        LayoutManager lm = getLayoutManager();
        if (state != SCROLL_STATE_IDLE || loadMoreListener == null || !loadMoreEnabled || loading || noMore || refreshing
                || lm == null || lm.getChildCount() == 0) {
            return;
        }
        int last = lm instanceof LinearLayoutManager ? ((LinearLayoutManager) lm).findLastVisibleItemPosition()
                : lm.getPosition(lm.getChildAt(lm.getChildCount() - 1));
        if (last >= lm.getItemCount() - 1) {
            loading = true;
            footer.onLoading();
            loadMoreListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean canPull = pullRefreshEnabled && refreshListener != null && !refreshing && !canScrollVertically(-1);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                sumOffset = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY == -1) {
                    lastY = e.getRawY();
                }
                float dy = (e.getRawY() - lastY) / 2f;
                lastY = e.getRawY();
                if (canPull && (dy > 0 || sumOffset > 0)) {
                    sumOffset = Math.max(0, sumOffset + dy);
                    if (refreshHeader != null) {
                        refreshHeader.a(dy, sumOffset);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (canPull && sumOffset > 0) {
                    boolean go = refreshHeader != null ? refreshHeader.b()
                            : sumOffset > 60 * getResources().getDisplayMetrics().density;
                    sumOffset = 0;
                    if (go) {
                        startRefresh();
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    /** The footer used until the app sets its own: one line of text for each state. */
    private static class DefaultFooter extends TextView implements ILoadMoreFooter {
        DefaultFooter(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            setPadding(0, pad, 0, pad);
        }

        public void onReset() {
            setText("");
        }

        public void onLoading() {
            setText("正在加载...");
        }

        public void onNoMore() {
            setText("已经全部加载完毕");
        }

        public void onNetworkError() {
            setText("网络不给力，点击重试");
        }

        public View getFootView() {
            return this;
        }
    }
}
