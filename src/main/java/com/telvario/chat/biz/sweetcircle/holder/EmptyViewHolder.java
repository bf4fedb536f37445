/*
 * Wraps an item view without looking up any child views.
 */
package com.telvario.chat.biz.sweetcircle.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyViewHolder extends RecyclerView.ViewHolder {
    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
