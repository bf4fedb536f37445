/*
 * Renders a comment on a feed post as a rich-text message with a preview card of the post above
 * it. showTextContent masks the content array, renders it as rich text with clickable links and
 * picks the text colour by direction. bindContent lets the parent class bind first, then sets the
 * parent width, sizes and aligns the card to the sender's side, and fills it from the attachment's
 * feed, or hides the card when there is none. A tap on the card opens the feed list activity in
 * detail mode for that post, and a long press goes to the item's shared long-click listener.
 */
package com.telvario.chat.biz.p2p.gift;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belroVio.ContextApplication;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.telvario.chat.bean.sweetcircle.SweetCircleDynamic;
import com.telvario.chat.biz.b.richtext.RichTextHelper;
import com.telvario.chat.biz.input.bqmm.BQMMContent;
import com.telvario.chat.biz.p2p.message.attachment.SweetCircleAttachment;
import com.telvario.chat.biz.sweetcircle.TELVARIOSweetCircleListActivity;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.ScreenInsets;
import com.xmbtaoliao.chat.R;

/**
 * 动态评论消息
 */
public class SweetCircleCommentItem extends BqmmMessageItem {


    private ImageView playImg;
    private View giftContainer;

    private ImageView giftImg;

    private TextView giftContent;


    @Override
    protected void showTextContent(BQMMContent content) {
        // Masking runs on the raw content array before rich-text rendering, so the text shown is
        // the masked form.
        String newContent = maskContent(content.getContentArray());

        RichTextHelper.setRichText(ContextApplication.getAppContext(), textView, newContent, 0);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setTextColor(isIncoming() ? Color.BLACK : Color.WHITE);
    }

    @Override
    protected void bindContent() {
        super.bindContent();
        Resources resources = context.getResources();
        int w = ScreenUtil.dip2px(228);
        // Width is rightInset minus twice the sum of avatar size, head margin and 6 dp; with
        // rightInset 1080 and 120 + 24 + 18 px this gives 1080 - 324 = 756.
        int parentWidth = (int) (ScreenInsets.rightInset - (resources.getDimension(R.dimen.avatar_size_in_session) + resources.getDimension(R.dimen.bubble_head_margin_horizontal) + ScreenUtil.dip2px(6)) * 2);
        parentLayout.getLayoutParams().width = parentWidth;
        FrameLayout.LayoutParams giftParams = (FrameLayout.LayoutParams) giftContainer.getLayoutParams();
        giftParams.width = w;
        // Only the margin on the card's own side is set: 10 dp on the left for incoming and 9 dp
        // on the right for outgoing.
        if(isIncoming()){
            giftParams.leftMargin = ScreenUtil.dip2px(10);
            giftParams.gravity = Gravity.LEFT;
        }else {
            giftParams.rightMargin = ScreenUtil.dip2px(9);
            giftParams.gravity = Gravity.RIGHT;
        }
        SweetCircleAttachment attachment = (SweetCircleAttachment) message.getAttachment();
        SweetCircleDynamic dynamic = null;
        if (attachment != null && attachment.getFeed() != null) {
            dynamic = attachment.getFeed();
            giftContainer.setVisibility(View.VISIBLE);
            String imgPath = null;
            // A pic post with images previews its first image and hides the play icon; otherwise a
            // post with a video previews the video's poster and shows the play icon.
            if (dynamic.getType().equals("pic") && dynamic.getImgs() != null && dynamic.getImgs().size() > 0) {
                playImg.setVisibility(View.GONE);
                imgPath = dynamic.getImgs().get(0).getUrl();
            } else if (dynamic.getVideo() != null) {
                playImg.setVisibility(View.VISIBLE);
                imgPath = dynamic.getVideo().getPost();
            }

            CommonUtils.loadImageSimple(ContextApplication.getAppContext(), imgPath, R.drawable.default_newblogface, giftImg);
            giftContent.setText(attachment.getFeed().getContent());

            // Copied to a final local so the anonymous listener can capture it.
            final SweetCircleDynamic finalDynamic = dynamic;
            giftContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转到动态详情
                    Intent intent = new Intent(context, TELVARIOSweetCircleListActivity.class);
                    intent.putExtra("isDetail", true);
                    intent.putExtra("dynamic_id", finalDynamic.getDynamic_id());
                    context.startActivity(intent);
                }
            });
            giftContainer.setOnLongClickListener(longClickListener);
        } else {
            giftContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void findContentViews() {
        super.findContentViews();

        playImg = (ImageView) view.findViewById(R.id.message_item_sweet_circle_gift_top_play_img);
        giftContainer = view.findViewById(R.id.message_item_sweet_circle_gift_top);
        giftImg = (ImageView) view.findViewById(R.id.message_item_sweet_circle_gift_top_img);
        giftContent = (TextView) view.findViewById(R.id.message_item_sweet_circle_gift_top_content);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.msg_item_sweet_circle_comment;
    }
}
