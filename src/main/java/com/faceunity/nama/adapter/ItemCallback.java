/*
 * Hooks used by ItemAdapter: only click handling and binding must be overridden, and by default
 * every row has type 0 and long presses are left unconsumed.
 */
package com.faceunity.nama.adapter;

import android.view.View;

public abstract class ItemCallback<T> {
    public int getItemType(T item, int position) {
        return 0;
    }
    public abstract void onItemClick(View itemView,T item, int position);
    public boolean onItemLongClick(View itemView,T item, int position) {
        return false;
    }
    public abstract void bindItem(int itemType,ItemViewHolder holder, T item,int position);
}
