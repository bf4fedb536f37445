/*
 * Callback that fills one grid cell's views for an item, with a flag that marks the delete-button
 * cell.
 */
package com.telvario.chat.biz.input.emoticons;

import android.view.ViewGroup;

import com.telvario.chat.biz.input.emoticons.viewpage.EmoticonGridAdapter;

public interface ItemBinder<T> {

    void bindItem(int position, ViewGroup parent, EmoticonGridAdapter.ViewHolder2 holder, T item, boolean isDeleteBtn);
}
