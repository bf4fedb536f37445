/*
 * View holder that caches child-view lookups by id and offers chainable setters for image and text
 * resources.
 */
package com.faceunity.nama.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    private SparseArray views = new SparseArray();
    private View rootView;

    public ItemViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
    }

    /**
     * Checks the cache first and calls findViewById only on a miss. An id that is not found caches
     * null, so it is searched again on the next call.
     */
    public <T extends View> T findView(int viewId) {
        View view = (View) views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }



    public ItemViewHolder setImageResource2(int id, int resId) {
        ((ImageView) findView(id)).setImageResource(resId);
        return this;
    }

    public ItemViewHolder setTextResource(int id, int resId) {
        ((TextView) findView(id)).setText(resId);
        return this;
    }
}
