/*
 * RecyclerView adapter that shows one round avatar per link-mic list entry and reports taps by
 * position. It keeps a reference to the list it was given rather than a copy, so the owner changes
 * that list in place and calls notifyDataSetChanged. Each holder keeps one photo view, found once
 * in onCreateViewHolder.
 */
package com.telvario.chat.biz.live.room.view.lianmai;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvario.chat.bean.http.LianMaiListResponse;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import java.util.List;

public class LianMaiListAdapter extends RecyclerView.Adapter<LianMaiListAdapter.LianMaiItemHolder> {

    /**
     * Package-private callback that receives the position captured at bind time.
     */
    interface ItemClickListener {

        void onItemClick(int position);
    }

    public static class LianMaiItemHolder extends RecyclerView.ViewHolder {
        ImageView photoView;

        public LianMaiItemHolder(View itemView) {
            super(itemView);
        }
    }

    private Context context;

    private LayoutInflater inflater;

    private List<LianMaiListResponse.LianMaiInfo> items;

    private ItemClickListener clickListener;

    public LianMaiListAdapter(Context context, List<LianMaiListResponse.LianMaiInfo> items, ItemClickListener listener) {
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.clickListener = listener;
    }

    /**
     * Loads with the application context. A null or empty URL loads nothing, so a recycled row
     * keeps its previous image.
     */
    private void loadAvatar(String avatarUrl, ImageView avatarImageView) {
        if (null != avatarUrl && avatarUrl.length() > 0) {
            Context appContext = context.getApplicationContext();
            CommonUtils.loadRoundAvatarFallback(appContext, avatarUrl, R.drawable.default_newblogfaceico, avatarImageView);
        }
    }

    @Override
    public void onBindViewHolder(final LianMaiItemHolder holder, final int position) {
        // Any exception while binding, such as a position past the list's end, is caught and
        // dropped, and the row stays as it was.
        try {
            LianMaiListResponse.LianMaiInfo user = items.get(position);
            loadAvatar(user.getAppface(), holder.photoView);
            holder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != clickListener) {
                        clickListener.onItemClick(position);
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    @Override
    public LianMaiItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.room_lianmai_list_item_layout, parent, false);
        LianMaiItemHolder holder = new LianMaiItemHolder(view);
        holder.photoView = (ImageView) view.findViewById(R.id.room_lianmai_list_item_photo);
        return holder;
    }

    @Override
    public int getItemCount() {
        // Counts the shared list, so in-place changes show up once the owner notifies.
        return items.size();
    }

}
