package com.telvario.chat.base.ui.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新 / 上拉（或滚到底）加载更多的容器：头部、可刷新的子视图、底部依次竖排。
 * 刷新或加载开始时回调 OnRefreshListener，调用方数据回来后调用 onPullDownRefreshComplete / onPullUpRefreshComplete 收起。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final TextView headerView;
    private final TextView footerView;
    private final int touchSlop;
    private final int triggerDistance;
    private OnRefreshListener<T> refreshListener;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled = false;
    private boolean scrollLoadEnabled = false;
    private boolean interceptEnabled = true;
    private boolean hasMoreData = true;
    private boolean refreshing;
    private boolean loading;
    private float downY;
    private boolean dragging;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
        headerView = createHint(context);
        footerView = createHint(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView createHint(Context context) {
        TextView tv = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(0, pad, 0, pad);
        tv.setGravity(Gravity.CENTER);
        tv.setVisibility(GONE);
        return tv;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 子视图已在最顶部 */
    protected abstract boolean isReadyForPullDown();

    /** 子视图已到最底部 */
    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
    }

    public void setScrollLoadEnabled(boolean enabled) {
        scrollLoadEnabled = enabled;
    }

    public boolean isScrollLoadEnabled() {
        return scrollLoadEnabled;
    }

    public void setInterceptTouchEventEnabled(boolean enabled) {
        interceptEnabled = enabled;
    }

    /** 没有更多数据时底部显示提示，且不再触发加载 */
    public void setHasMoreData(boolean hasMore) {
        hasMoreData = hasMore;
        if (!hasMore && !loading) {
            footerView.setText("没有更多数据了");
            footerView.setVisibility(scrollLoadEnabled || pullLoadEnabled ? VISIBLE : GONE);
        } else if (!loading) {
            footerView.setVisibility(GONE);
        }
    }

    protected void startRefreshing() {
        if (refreshing || refreshListener == null) {
            headerView.setVisibility(GONE);
            return;
        }
        refreshing = true;
        headerView.setText("正在刷新...");
        headerView.setVisibility(VISIBLE);
        refreshListener.onPullDownToRefresh(this);
    }

    protected void startLoading() {
        if (loading || refreshing || !hasMoreData || refreshListener == null) {
            return;
        }
        loading = true;
        footerView.setText("正在加载...");
        footerView.setVisibility(VISIBLE);
        refreshListener.onPullUpToRefresh(this);
    }

    public void onPullDownRefreshComplete() {
        refreshing = false;
        headerView.setVisibility(GONE);
    }

    public void onPullUpRefreshComplete() {
        loading = false;
        setHasMoreData(hasMoreData);
    }

    public void onPullDownComplete() {
        onPullDownRefreshComplete();
    }

    public void onPullUpComplete() {
        onPullUpRefreshComplete();
    }

    public void finishPullDownRefresh() {
        onPullDownRefreshComplete();
    }

    public void finishPullUpRefresh() {
        onPullUpRefreshComplete();
    }

    /** 头部和底部都收起 */
    public void onRefreshComplete() {
        onPullDownRefreshComplete();
        onPullUpRefreshComplete();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!interceptEnabled) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && pullRefreshEnabled && !refreshing && isReadyForPullDown()) {
                    dragging = true;
                } else if (dy < -touchSlop && pullLoadEnabled && !loading && isReadyForPullUp()) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        float dy = ev.getY() - downY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (dy > 0) {
                    headerView.setText(dy > triggerDistance ? "松开刷新" : "下拉刷新");
                    headerView.setVisibility(VISIBLE);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (dy > triggerDistance && ev.getAction() == MotionEvent.ACTION_UP) {
                    startRefreshing();
                } else if (dy < -triggerDistance && ev.getAction() == MotionEvent.ACTION_UP) {
                    startLoading();
                } else if (!refreshing) {
                    headerView.setVisibility(GONE);
                }
                return true;
            default:
                return true;
        }
    }
}
