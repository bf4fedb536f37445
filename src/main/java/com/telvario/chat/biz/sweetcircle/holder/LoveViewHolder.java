/*
 * Holds the photo and text views of one like row, found once when the holder is created so binding
 * code can set them directly.
 */
package com.telvario.chat.biz.sweetcircle.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xmbtaoliao.chat.R;

public class LoveViewHolder extends RecyclerView.ViewHolder{
    public ImageView photo;
    public TextView content;

    public LoveViewHolder(View itemView) {
        super(itemView);
        photo = itemView.findViewById(R.id.sweet_circle_list_item_love_photo);
        content = itemView.findViewById(R.id.sweet_circle_list_item_love_content);
    }
}
