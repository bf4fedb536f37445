package com.netease.nim.uikit.common.adapter;

/**
 * Tells a TAdapter which holder class shows each row.
 */
public interface TAdapterDelegate {

    int getViewTypeCount();

    Class<? extends TViewHolder> viewHolderAtPosition(int position);

    boolean enabled(int position);
}
