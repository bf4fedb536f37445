/*
 * Holds one comment row's text and image views and caps the width of its text layout when the
 * holder is created.
 */
package com.telvario.chat.biz.sweetcircle.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.telvario.chat.base.ui.view.CustomTextViewLayout;
import com.telvario.chat.utils.ScreenInsets;
import com.xmbtaoliao.chat.R;

public class CommentViewHolder extends RecyclerView.ViewHolder {
    public TextView content;
    public SimpleDraweeView image;
    public CommentViewHolder(View itemView) {
        super(itemView);
        content = itemView.findViewById(R.id.sweet_circle_comment_item_content);
        image = itemView.findViewById(R.id.sweet_circle_comment_item_img);
        CustomTextViewLayout customTextViewLayout = itemView.findViewById(R.id.sweet_circle_comment_item_text_layout);
        // The width limit is ScreenInsets.rightInset minus 80dp; for example, 1080 px minus 160 px
        // at a density of 2 gives 920 px.
        int maxWidth = (int) (ScreenInsets.rightInset - ScreenUtil.dip2px(80f));
        customTextViewLayout.setMaxWidth(maxWidth);
    }
}
