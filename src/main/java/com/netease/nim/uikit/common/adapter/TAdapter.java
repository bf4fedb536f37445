package com.netease.nim.uikit.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List adapter whose rows are TViewHolders chosen by a delegate. Each holder class gets its own
 * view type, and a holder is kept as the tag of its row view and reused with it.
 */
public class TAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected final List<T> items;
    private final TAdapterDelegate delegate;
    private final LayoutInflater inflater;
    private final Map<Class<?>, Integer> viewTypes = new HashMap<>();

    public TAdapter(Context context, List<T> items, TAdapterDelegate delegate) {
        this.context = context;
        this.items = items;
        this.delegate = delegate;
        this.inflater = LayoutInflater.from(context);
    }

    public List<T> getItems() {
        return items;
    }

    public TAdapterDelegate getDelegate() {
        return delegate;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return position < getCount() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return delegate.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        Class<?> clazz = delegate.viewHolderAtPosition(position);
        Integer type = viewTypes.get(clazz);
        if (type == null) {
            type = viewTypes.size();
            viewTypes.put(clazz, type);
        }
        return type;
    }

    @Override
    public boolean isEnabled(int position) {
        return delegate.enabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null || !(convertView.getTag() instanceof TViewHolder)
                || convertView.getTag().getClass() != delegate.viewHolderAtPosition(position)) {
            convertView = viewAtPosition(position);
        }
        TViewHolder holder = (TViewHolder) convertView.getTag();
        holder.setPosition(position);
        holder.refresh(getItem(position));
        return convertView;
    }

    private View viewAtPosition(int position) {
        try {
            TViewHolder holder = delegate.viewHolderAtPosition(position).newInstance();
            holder.setAdapter(this);
            holder.setContext(context);
            View view = holder.getView(inflater);
            view.setTag(holder);
            return view;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create view holder at " + position, e);
        }
    }
}
