/*
 * Renders a gift message sent on a feed post, adding a preview card of that post to what the gift
 * view holder already binds. bindContent runs the parent bind first, widens the outer parent view,
 * sizes the card to 228 dp and aligns it to the sender's side, then fills it from the share
 * attachment's feed, or hides it when there is no feed. A tap opens the feed list activity in
 * detail mode with the post id, and a long press goes to the item's shared long-click listener.
 */
package com.telvario.chat.biz.p2p.gift;

import android.content.Intent;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belroVio.ContextApplication;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.telvario.chat.bean.sweetcircle.SweetCircleDynamic;
import com.telvario.chat.biz.p2p.message.attachment.SweetCircleShareAttachment;
import com.telvario.chat.biz.sweetcircle.TELVARIOSweetCircleListActivity;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.ScreenInsets;
import com.xmbtaoliao.chat.R;

/**
 * 动态礼物消息
 */
public class SweetCircleGiftItem extends GiftMessageViewHolder {

    private View giftParent;
    private ImageView playImg;
    private View giftContainer;

    private ImageView giftImg;

    private TextView giftContent;

    @Override
    protected void bindContent() {
        super.bindContent();

        Resources resources = context.getResources();
        int w = ScreenUtil.dip2px(228);
        // Width is rightInset minus twice the sum of avatar size, head margin and 6 dp, cast to
        // int after the subtraction; for example 1080 - 2 × (120 + 24 + 18) = 756 px.
        int parentWidth = (int) (ScreenInsets.rightInset - (resources.getDimension(R.dimen.avatar_size_in_session) + resources.getDimension(R.dimen.bubble_head_margin_horizontal) + ScreenUtil.dip2px(6)) * 2);

        giftParent.getLayoutParams().width = parentWidth;
        FrameLayout.LayoutParams giftParams = (FrameLayout.LayoutParams) giftContainer.getLayoutParams();
        giftParams.width = w;
        // Incoming cards sit on the left with an 8 dp left margin, and outgoing ones sit on the
        // right with a 9 dp right margin.
        if(isIncoming()){
            giftParams.gravity = Gravity.LEFT;
            giftParams.leftMargin = ScreenUtil.dip2px(8);
        }else {
            giftParams.gravity = Gravity.RIGHT;
            giftParams.rightMargin = ScreenUtil.dip2px(9);
        }

        SweetCircleShareAttachment attachment = (SweetCircleShareAttachment) message.getAttachment();
        SweetCircleDynamic dynamic = null;
        if (attachment != null && attachment.getFeed() != null) {
            dynamic = attachment.getFeed();
            giftContainer.setVisibility(View.VISIBLE);
            String imgPath = null;
            // Pic posts with at least one image preview that image without the play icon;
            // otherwise a video's poster is shown with the play icon, and either is loaded with a
            // cross-fade.
            if (dynamic.getType().equals("pic") && dynamic.getImgs() != null && dynamic.getImgs().size() > 0) {
                playImg.setVisibility(View.GONE);
                imgPath = dynamic.getImgs().get(0).getUrl();
            } else if (dynamic.getVideo() != null) {
                playImg.setVisibility(View.VISIBLE);
                imgPath = dynamic.getVideo().getPost();
            }

            CommonUtils.loadImageCrossFade(ContextApplication.getAppContext(), imgPath, R.drawable.default_newblogface, giftImg);
            giftContent.setText(attachment.getFeed().getContent());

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
        // super runs first so the parent class finds its own views before these feed card views
        // are looked up.
        super.findContentViews();

        giftParent = view.findViewById(R.id.msg_item_sweet_circle_gift_parent);
        playImg = (ImageView) view.findViewById(R.id.message_item_sweet_circle_gift_top_play_img);
        giftContainer = view.findViewById(R.id.message_item_sweet_circle_gift_top);
        giftImg = (ImageView) view.findViewById(R.id.message_item_sweet_circle_gift_top_img);
        giftContent = (TextView) view.findViewById(R.id.message_item_sweet_circle_gift_top_content);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.msg_item_sweet_circle_gift;
    }
}
