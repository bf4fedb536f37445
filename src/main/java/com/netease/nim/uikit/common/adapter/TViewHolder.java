package com.netease.nim.uikit.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Holder of one list row. The adapter creates it by its no-argument constructor, calls
 * getView once (inflating getResId and running inflate), then refresh for every item it shows.
 */
public abstract class TViewHolder {
    protected Context context;
    protected View view;
    protected TAdapter adapter;
    protected int position;

    protected abstract int getResId();

    protected abstract void inflate();

    protected abstract void refresh(Object item);

    protected TAdapter getAdapter() {
        return adapter;
    }

    protected void setAdapter(TAdapter adapter) {
        this.adapter = adapter;
    }

    protected void setContext(Context context) {
        this.context = context;
    }

    protected void setPosition(int position) {
        this.position = position;
    }

    public View getView(LayoutInflater inflater) {
        view = inflater.inflate(getResId(), null);
        inflate();
        return view;
    }

    protected boolean isFirstItem() {
        return position == 0;
    }

    protected boolean isLastItem() {
        return adapter != null && position == adapter.getCount() - 1;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int resId) {
        return (T) view.findViewById(resId);
    }

    /** Called when the row leaves the screen, to let go of what it holds. */
    public void reclaim() {
    }
}
