/*
 * Generic RecyclerView adapter that passes typing, binding and clicks to an ItemCallback, and
 * picks each row's layout from layoutIds by view type. getItemViewType asks the callback for a
 * type, and onCreateViewHolder inflates layoutIds[type] for it. onBindViewHolder records the
 * holder by position, lets the callback fill it, then attaches click and long-click listeners that
 * report back to the same callback with the row's item and position.
 */
package com.faceunity.nama.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.faceunity.nama.listener.BaseClickListener;

import java.util.ArrayList;
import java.util.HashMap;

public class ItemAdapter<T> extends RecyclerView.Adapter<ItemViewHolder> {
    /**
     * layoutId 对应着itemView的typeId
     */
    private int[] layoutIds;
    /**
     * Keeps the holder most recently bound at each adapter position. A recycled holder also stays
     * under any older position it was bound to until that key is overwritten.
     */
    private HashMap<Integer, ItemViewHolder> holders = new HashMap<>();
    private ArrayList<T> items;
    private ItemCallback<T> callback;

    public ItemAdapter(ArrayList<T> items, ItemCallback<T> callback, int... layoutIds) {
        this.layoutIds = layoutIds;
        this.items = items;
        this.callback = callback;
    }

    /**
     * Clears and refills, in place, the list the constructor received, then rebinds every row. The
     * argument must be a different list, because clearing first would leave nothing to copy.
     */
    public void replaceItems(ArrayList<T> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public View getCachedView(int position) {
        if (holders.get(position) == null) return null;
        return holders.get(position).itemView;
    }

    public ItemViewHolder getViewHolder(int position) {
        if(!holders.containsKey(position))return null;
        return holders.get(position);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return callback.getItemType(items.get(position), position);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holders.put(position, holder);
        callback.bindItem(getItemViewType(position), holder, items.get(position), position);
        bindClickListeners(holder, position);
    }

    private int getLayoutId(int itemType) {
        // Types returned by ItemCallback.getItemType must be valid indexes here; for example,
        // types 0 and 1 need two layout ids.
        return layoutIds[itemType];
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        return new ItemViewHolder(v);
    }

    private void bindClickListeners(ItemViewHolder holder, int position) {
        final View itemView = holder.itemView;
        itemView.setOnClickListener(new BaseClickListener() {
            @Override
            protected void onViewClick(View v) {
                callback.onItemClick(itemView, items.get(position), position);
            }
        });
        itemView.setOnLongClickListener(v -> {
            // Returning true tells Android the long press was consumed.
            return handleLongClick(itemView, position, v);
        });
    }

    private boolean handleLongClick(View itemView, int position, View v) {
        return callback.onItemLongClick(itemView, items.get(position), position);
    }
}
