/*
 * Supplies views for a cover-flow carousel from a list of drawable resource ids. The item count is
 * the list size, each created holder inflates one item layout and keeps its image view, and
 * binding shows the drawable stored at the given position.
 */
package com.telvario.chat.rn.ui.headbanner;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xmbtaoliao.chat.R;

import java.util.ArrayList;

public class BannerImageAdapter extends ViewHolderAdapter<ViewHolderAdapter.ViewHolder2> {
    private ArrayList<Integer> drawableIds;

    public BannerImageAdapter(ArrayList<Integer> drawableIds) {
        this.drawableIds = drawableIds;
    }

    @Override
    public int getCount() {
        return this.drawableIds.size();
    }

    @Override
    public void bindView(ViewHolder2 viewHolder, int position) {
        ImageViewHolder holder = (ImageViewHolder) viewHolder;
        // The cast holds because createView only ever returns ImageViewHolder instances.
        holder.image.setImageResource(drawableIds.get(position));
    }

    @Override
    public ViewHolder2 createView(ViewGroup parent, int type) {
        ImageViewHolder holder = null;
        // With a non-null root, View.inflate attaches the item to the new LinearLayout and returns
        // that wrapper, so the holder's view is the wrapper and findViewById searches inside it.
        View view = View.inflate(parent.getContext(), R.layout.item_coverflow, new LinearLayout(parent.getContext()));
        holder = new ImageViewHolder(view);
        return holder;
    }

    class ImageViewHolder extends ViewHolder2 {
        ImageView image;

        public ImageViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.imageView);
        }
    }
}
