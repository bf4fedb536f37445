/*
 * Feeds a RecyclerView from a list of plain objects, using a layout resource id as the view type
 * so one value picks both the layout to inflate and the holder to build. getItemViewType maps each
 * entry through resolveViewType, onCreateViewHolder inflates that id and hands the view to
 * createItemHolder, and onBindViewHolder passes the entry and its position to the holder. Only
 * RecommendItem entries have a layout and a holder here, and each holder keeps this adapter as its
 * callback for voice playback.
 */
package com.telvario.chat.biz.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telvario.chat.bean.recyclerview.recommend.RecommendItem;
import com.xmbtaoliao.chat.R;

import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecommendViewHolder> {

    /**
     * Stored by reference from the constructor; every count, type and bind call reads it.
     */
    private List<Object> items;

    public RecommendAdapter(List<Object> items) {
        this.items = items;
    }

    /**
     * 多Type创建ItemHolder
     *
     * @param view
     * @param viewType
     * @return
     */
    private RecommendViewHolder createItemHolder(View view, int viewType) {
        RecommendViewHolder holder = null;

        switch (viewType) {
            case R.layout.new_like_recommend_item_layout: {
                holder = new RecommendViewHolder(view, this);
                break;
            }
            default: {
                break;
            }
        }

        return holder;
    }

    /**
     * 获取当前位置的ViewType
     *
     * @param item
     * @return
     */
    private int resolveViewType(Object item) {
        int holderType = 0;
        if (item instanceof RecommendItem) {
            holderType = R.layout.new_like_recommend_item_layout;
        }

        return holderType;
    }

    /**
     * Called by a holder right after it starts a voice intro; the body is empty, so the call has
     * no effect.
     */
    public void onVoicePlayed(int position) {

    }

    @Override
    public void onBindViewHolder(@NonNull RecommendViewHolder holder, int position) {
        Object item = items.get(position);
        holder.bind(item, position);
    }

    @NonNull
    @Override
    public RecommendViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type is itself a layout id, as set by resolveViewType, so it is inflated
        // directly.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return createItemHolder(itemView, viewType);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        return resolveViewType(item);
    }
}
