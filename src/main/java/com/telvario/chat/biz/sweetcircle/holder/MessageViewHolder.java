/*
 * Holds the views of one message-list row: the outer parent, the photo, the nickname, the time and
 * an image. All are found by id once, when the holder is created, so each bind can fill them
 * directly.
 */
package com.telvario.chat.biz.sweetcircle.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xmbtaoliao.chat.R;

public class MessageViewHolder extends RecyclerView.ViewHolder {

    public View parent;
    public ImageView photo;
    public TextView nickname;
    public TextView time;
    public ImageView image;

    public MessageViewHolder(View itemView) {
        super(itemView);
        parent = itemView.findViewById(R.id.sweet_circle_msg_list_item_parent);
        photo = itemView.findViewById(R.id.sweet_circle_msg_list_item_photo);
        nickname = itemView.findViewById(R.id.sweet_circle_msg_list_item_nickname);
        time = itemView.findViewById(R.id.sweet_circle_msg_list_item_time);
        image = itemView.findViewById(R.id.sweet_circle_msg_list_item_img);
    }
}
