/*
 * Abstract base for feed-item holders. The constructor first lets a subclass fill the item's
 * ViewStub with its own media layout through inflateViewStub, then looks up the shared header,
 * text, like, counter, action and comment views on the same item view. The comment section is an
 * inner RecyclerView with a vertical LinearLayoutManager and an empty CommentAdapter. Subclasses
 * add media views and bind methods on top of these public fields.
 */
package com.telvario.chat.biz.sweetcircle.holder;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvario.chat.base.ui.view.LikeView;
import com.telvario.chat.biz.sweetcircle.CommentAdapter;
import com.telvario.chat.biz.sweetcircle.view.ExpandTextView;
import com.xmbtaoliao.chat.R;

import java.util.ArrayList;

public abstract class BaseSweetCircleViewHolder extends RecyclerView.ViewHolder {

    public ImageView photo;
    public TextView name;
    public TextView level;
    public View recommend;
    public TextView status;
    public TextView time;
    public View follow;
    public ExpandTextView content;
    public ImageView love;
    public LikeView loveAnim;
    public TextView loveNum;
    public TextView viewNum;
    public View gift;
    public View msg;
    public View option;
    public View commentLayout;
    public RecyclerView commentList;
    public View commentMore;
    /**
     * View type given at construction; it is stored before inflateViewStub runs and is also passed
     * to it directly.
     */
    public int type;

    public BaseSweetCircleViewHolder(View itemView, int type) {
        super(itemView);
        this.type = type;
        ViewStub viewStub = itemView.findViewById(R.id.sweet_circle_list_item_viewstub);
        // Runs before the lookups below so the stub's content is already in the tree. It runs
        // inside super(), so any subclass field it assigns must have no initializer, or that
        // initializer would overwrite the value once this constructor returns.
        inflateViewStub(type, viewStub);
        photo = itemView.findViewById(R.id.sweet_circle_list_item_photo);
        name = itemView.findViewById(R.id.sweet_circle_list_item_name);
        level = itemView.findViewById(R.id.sweet_circle_list_item_level);
        recommend = itemView.findViewById(R.id.sweet_circle_list_item_recommend);
        status = itemView.findViewById(R.id.sweet_circle_list_item_status);
        time = itemView.findViewById(R.id.sweet_circle_list_item_time);
        follow = itemView.findViewById(R.id.sweet_circle_list_item_follow);
        content = itemView.findViewById(R.id.sweet_circle_list_item_content);
        love = itemView.findViewById(R.id.sweet_circle_list_item_love);
        loveAnim = itemView.findViewById(R.id.sweet_circle_list_item_love_anim);
        loveNum = itemView.findViewById(R.id.sweet_circle_list_item_love_num);
        viewNum = itemView.findViewById(R.id.sweet_circle_list_item_view_num);
        gift = itemView.findViewById(R.id.sweet_circle_list_item_gift);
        msg = itemView.findViewById(R.id.sweet_circle_list_item_msg);
        option = itemView.findViewById(R.id.sweet_circle_list_item_option);
        commentLayout = itemView.findViewById(R.id.sweet_circle_list_item_comment_layout);
        commentList = itemView.findViewById(R.id.sweet_circle_list_item_comment_list);
        // The comment list sits inside the outer feed list, so its own nested scrolling is off and
        // its size is treated as fixed.
        commentList.setNestedScrollingEnabled(false);
        commentList.setHasFixedSize(true);
        // Each holder gets its own adapter over an empty list, so comments appear only after
        // binding code supplies them.
        CommentAdapter commentAdapter = new CommentAdapter(itemView.getContext(), new ArrayList<>());
        LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
        commentList.setLayoutManager(layoutManager);
        commentList.setAdapter(commentAdapter);
        commentMore = itemView.findViewById(R.id.sweet_circle_list_item_comment_more);
    }
    public abstract void inflateViewStub(int type, ViewStub viewStub);

}
