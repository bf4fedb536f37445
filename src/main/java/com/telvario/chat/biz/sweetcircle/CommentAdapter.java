/*
 * Shows the comments of one sweet-circle post as rows of styled text, adding a gift picture to
 * gift comments. onBindViewHolder turns each SweetCircleComment into text made of the commenter's
 * name followed by either the comment body or a gift line. It also stores a uid and a nickname as
 * tags on the text view. The shared clickListener reads those tags back to open that user's
 * profile or to start a private chat. updateComments replaces the list, records the post owner's
 * uid and redraws every row.
 */
package com.telvario.chat.biz.sweetcircle;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.telvario.chat.base.ui.view.CustomTextViewLayout;
import com.telvario.chat.bean.sweetcircle.SweetCircleComment;
import com.telvario.chat.biz.p2p.P2PMessageHelper;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.my.activity.TELVARIOUserInfoActivity;
import com.telvario.chat.utils.ScreenInsets;
import com.telvario.chat.utils.SensorsTracker;
import com.xmbtaoliao.chat.R;

import e.b.a.b.c_2;
import e.b.a.c.f_2;

import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private Context context;
    private List<SweetCircleComment> comments;
    /**
     * Uid of the post's owner. Only updateComments sets it, so it is null until that runs; it
     * becomes the uid tag of comments written by the current user.
     */
    private String ownerUid;

    public CommentAdapter(Context context, List<SweetCircleComment> items) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.comments = items;
    }

    public void updateComments(String sweetOwnerUid, List<SweetCircleComment> items) {
        this.ownerUid = sweetOwnerUid;
        this.comments = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The list is used as given and must not be null; the constructor does not copy or check
        // it.
        return comments.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
            SweetCircleComment comment = comments.get(position);
            String text = "";
            // Color used for the body text of ordinary comments; gift comments replace it with the
            // value set below.
            int color = -6710887;
            //礼物image处理
            if (comment.getType() != null && comment.getType().equals("gift")) {
                // Gift line built from the gift's name and count, e.g. giftname "Rose" with
                // giftnum 3 gives 送你“Rose”X3.
                text = "送你“" + comment.getGiftname() + "”X" + comment.getGiftnum();
                color = -52109;
                commentViewHolder.giftImage.setVisibility(View.VISIBLE);

                // Loads the gift picture by its numeric id and auto-plays animated images. Passing
                // the old controller lets Fresco reuse it on the recycled view. Integer.valueOf
                // throws on a non-numeric giftid, and the catch below only logs that.
                DraweeController draweeController = Fresco
                        .newDraweeControllerBuilder()
                        .setAutoPlayAnimations(true)
                        .setUri(ApiUrls.getGiftImageUrl(Integer.valueOf(comment.getGiftid())))
                        .setOldController(commentViewHolder.giftImage.getController())
                        .build();

                commentViewHolder.giftImage.setController(draweeController);
            } else {
                text = comment.getContent();
                // A recycled holder may still show a picture from an earlier gift row, so ordinary
                // rows hide it here.
                commentViewHolder.giftImage.setVisibility(View.GONE);
            }
            // The name part and the body part are appended in that order, each given contentView
            // and clickListener, and builder.c() gives the text the view displays.
            e.b.a.a_2 builder = new e.b.a.a_2();
            builder.b(new f_2(comment.getUname() + ":  ", -13421773)
                    .n(new e.b.a.c.b_2(commentViewHolder.contentView, clickListener, false)))
                    .b(new f_2(text, color)
                            .n(new e.b.a.c.b_2(commentViewHolder.contentView, clickListener, false)));

            // For the current user's own comment the post owner's uid is stored instead of the
            // commenter's. A tap on the body then starts a chat with the owner, and no chat starts
            // when the owner is the current user, since clickListener skips its own uid.
            if (comment.getUid().equals(SessionState.getInstance().getUid() + "")) {
                commentViewHolder.contentView.setTag(R.id.room_msg_tag_uid, this.ownerUid);
            } else {
                commentViewHolder.contentView.setTag(R.id.room_msg_tag_uid, comment.getUid());
            }
            commentViewHolder.contentView.setTag(R.id.room_msg_tag_nickname, comment.getUname());

            commentViewHolder.contentView.setText(builder.c());

        } catch (Exception e) {
            // Any failure while binding, such as a non-numeric gift id, is only logged, and the
            // steps after it are skipped for this row.
            Logger.getInstance().debugException(e);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View item = inflater.inflate(R.layout.sweet_circle_comment_item, parent, false);
        return new CommentViewHolder(item);
    }

    //评论文本点击
    private c_2 clickListener = new c_2() {
        // h gets the tapped text view and a string s. It reads the uid and nickname tags set in
        // onBindViewHolder, so it acts on whatever comment that view last showed.
        @Override
        public void h(TextView textView, String s) {
            //父控件tag存储UserId 取值 R.id.room_msg_tag_uid 定位
            String uid = (String) textView.getTag(R.id.room_msg_tag_uid);
            String nickname = (String) textView.getTag(R.id.room_msg_tag_nickname);

            // A string containing the nickname, such as the name part, opens the profile with
            // touid parsed as an Integer. Any other string starts a private chat, unless the
            // tagged uid is the current user.
            if (s.contains(nickname)) {
                Intent intent = new Intent(context, TELVARIOUserInfoActivity.class);
                SensorsTracker.getInstance().trackUserMainPage("me", "sweet_circle", uid);
                intent.putExtra("touid", Integer.valueOf(uid));
                context.startActivity(intent);
            } else {
                if (!uid.equals("" + SessionState.getInstance().getUid())) {
                    P2PMessageHelper.startP2PWithMessage(context, "" + uid, null, nickname);
                }
            }
        }

        @Override
        public void f(TextView textView) {
        }

        @Override
        public void g(TextView textView) {
        }
    };

    public class CommentViewHolder extends RecyclerView.ViewHolder {
        TextView contentView;
        SimpleDraweeView giftImage;

        public CommentViewHolder(View itemView) {
            super(itemView);
            this.contentView = (TextView) itemView.findViewById(R.id.sweet_circle_comment_item_content);
            this.giftImage = (SimpleDraweeView) itemView.findViewById(R.id.sweet_circle_comment_item_img);

            CustomTextViewLayout customLayout = (CustomTextViewLayout) itemView.findViewById(R.id.sweet_circle_comment_item_text_layout);
            // The text layout's max width is ScreenInsets.rightInset minus 80dp, set once when the
            // holder is created.
            customLayout.setMaxWidth((int) (ScreenInsets.rightInset - ScreenUtil.dip2px(80)));
        }
    }
}
