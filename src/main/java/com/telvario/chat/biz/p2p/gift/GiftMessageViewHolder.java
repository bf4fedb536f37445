/*
 * Renders a gift message row. bindContent works out the gift's image URL and name, either from the
 * attachment itself or from the gift cache. It then fills the left views for incoming messages or
 * the right views for outgoing ones with the image, name line, points line and label, and shows
 * only that side. findContentViews resolves every view field that bindContent uses, so it must run
 * first. One fixed gift id loads its image into an extra view and shifts the layout instead of
 * using the side icon. Clicking the content passes the gift id to the adapter's container.
 */
package com.telvario.chat.biz.p2p.gift;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.telvario.chat.biz.gift.cache.GiftCache;
import com.telvario.chat.biz.gift.cache.IMGiftBean;
import com.telvario.chat.biz.p2p.message.attachment.GiftAttachment;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.session.SessionState;
import com.xmbtaoliao.chat.R;

/**
 * 礼物消息
 */
public class GiftMessageViewHolder extends BaseMessageItem
{

    /**
     * Set at the start of each bindContent; isSpecialGift and onContentClicked read it, so they
     * rely on an earlier bind.
     */
    private GiftAttachment attachment;

    //漏出的礼物图片
    private SimpleDraweeView giftIconExtra;

    private RelativeLayout giftLayoutRight;
    private SimpleDraweeView giftIconRight;
    private TextView giftCountRight; //礼物 积分
    private TextView giftNameRight; //XX赠送礼物 xN
    private TextView giftTextLabelRight; // [xx赠送的礼物]

    private RelativeLayout giftLayoutLeft;
    private SimpleDraweeView giftIconLeft;
    private TextView giftCountLeft; //礼物 积分
    private TextView giftNameLeft; //XX赠送礼物 xN
    private TextView giftTextLabelLeft; // [xx赠送的礼物]

    @Override
    protected void bindContent()
    {
        // The cast assumes the message carries a GiftAttachment; url and name stay null unless a
        // branch below fills them.
        attachment = (GiftAttachment) message.getAttachment();
        IMGiftBean.IMGift giftInfo = null;
        String url = null;
        String name = null;
        // The attachment's own image and name are used only when both are non-empty. For example,
        // a pic with an empty name falls through to the cache lookup, and that pic is then
        // ignored.
        if (!TextUtils.isEmpty(attachment.getPic()) && !TextUtils.isEmpty(attachment.getGiftName()))
        {
            url = attachment.getPic();
            name = attachment.getGiftName();
        }
        else
        {
            //强制使用默认数据 ,先查找gift列表中是否有该礼物的数据,若有,则显示那个,若无。则从extraGift中查找数据
            for (int i = 0; i < GiftCache.getInstance().getImGifts().size(); i++)
            {
                // equals is called on the attachment's gift id, so it must be non-null here; the
                // first cache entry with the same id wins.
                if (attachment.getGiftId().equals(GiftCache.getInstance().getImGifts().get(i).getGiftid()))
                {
                    giftInfo = GiftCache.getInstance().getImGifts().get(i);
                    break;
                }
            }
            // Off gifts are searched only when the main list had no match, and that list may be
            // null.
            if (giftInfo == null && GiftCache.getInstance().getOffGifts() != null)
            {
                for (int i = 0; i < GiftCache.getInstance().getOffGifts().size(); i++)
                {
                    if (attachment.getGiftId().equals(GiftCache.getInstance().getOffGifts().get(i).getGiftid()))
                    {
                        giftInfo = GiftCache.getInstance().getOffGifts().get(i);
                        break;
                    }
                }
            }
            if (giftInfo != null)
            {
                // The URL is built from the matched id rather than taken from the cached entry.
                url = ApiUrls.getGiftWebpUrl(giftInfo.getGiftid());
                name = giftInfo.getName();

            }
            else
            {
                // With no match, name becomes empty and url stays null, so no image is loaded
                // below and the default name line starts with the count, e.g. " ×3".
                name = "";
            }
        }
        DraweeController controller;
        RelativeLayout giftLayout;
        DraweeView simpleDraweeView;
        TextView giftName;
        TextView giftCount;
        TextView giftTextLabel;
        // Each local below points at either the left or the right set of views, so the code that
        // follows fills only one side.
        if (isIncoming()) //接收的消息显示在左侧
        {
            controller = giftIconLeft.getController();
            giftLayout = giftLayoutLeft;
            simpleDraweeView = giftIconLeft;
            giftName = giftNameLeft;
            giftCount = giftCountLeft;
            giftTextLabel = giftTextLabelLeft;
        }
        else
        {
            controller = giftIconRight.getController();
            giftLayout = giftLayoutRight;
            simpleDraweeView = giftIconRight;
            giftName = giftNameRight;
            giftCount = giftCountRight;
            giftTextLabel = giftTextLabelRight;
        }

        // Hidden on every bind so that it shows only while the current message is the special
        // gift.
        giftIconExtra.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(url))
        {
            // setOldController hands Fresco the view's current controller so it can be reused
            // instead of building a fresh one; animated images start playing on their own.
            DraweeController _controller = Fresco.newDraweeControllerBuilder()
                            .setAutoPlayAnimations(true)
                            .setUri(url)
                            .setOldController(controller)
                            .build();

            // The special gift loads into the extra view, and this branch leaves the side icon
            // untouched.
            if (isSpecialGift())
            {
                giftIconExtra.setVisibility(View.VISIBLE); // 显示隐形的图片
                DraweeController _controller2 = Fresco.newDraweeControllerBuilder()
                        .setAutoPlayAnimations(true)
                        .setUri(url)
                        .setOldController(giftIconExtra.getController())
                        .build();
                giftIconExtra.setController(_controller2);

                //修改礼物图标的位置
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) giftLayout.getLayoutParams();
                // Moves the layout down 18dp, converted to pixels for the screen's density.
                params.topMargin = ScreenUtil.dip2px(18);
                giftLayout.setLayoutParams(params);
            }
            else
            {
                simpleDraweeView.setController(_controller);
            }

        }

        // The default name line is used only when neither direction's text is set: name plus
        // count, e.g. "Rose" and 3 give "Rose ×3". If either text is set, the one matching the
        // direction is shown, even when that one is null.
        if (attachment.getRecvGiftContent() == null && attachment.getSendGiftContent() == null)
        {
            giftName.setText(name + " ×" + attachment.getGiftNum());
        }
        else
        {
            giftName.setText(isIncoming() ? attachment.getRecvGiftContent() : attachment.getSendGiftContent());
        }
        if (isIncoming())
        {
            if (attachment.getRecvGiftTips() == null) //如果后台没配置，则默认显示
            {
                // Default points line for incoming messages, e.g. bean 10 gives "+10积分"; on this
                // side the line is always visible.
                giftCount.setText("+" + attachment.getBean() + "积分");
            }
            else
            {
                giftCount.setText(attachment.getRecvGiftTips());
            }
            giftCount.setVisibility(View.VISIBLE);
            if (attachment.getRecvGiftTitle() == null) //如果后台没配置，则默认显示
            {
                // Without a configured title, sexLabel 1 picks the "TA" wording and any other
                // value picks the generic user wording.
                if (attachment.getSexLabel() == 1)
                {
                    if (SessionState.getInstance().isMale())
                    {
                        giftTextLabel.setText("TA送的礼物");
                    }
                    else
                    {
                        giftTextLabel.setText("TA送的礼物");
                    }
                }
                else
                {
                    giftTextLabel.setText("用户送的礼物");
                }

            }
            else
            {
                giftTextLabel.setText(attachment.getRecvGiftTitle());
            }
        }
        else
        {
            // Outgoing messages hide the points line unless a send tip is set.
            if (attachment.getSendGiftTips() == null)
            {
                giftCount.setVisibility(View.GONE);
            }
            else
            {
                giftCount.setText(attachment.getSendGiftTips());
                giftCount.setVisibility(View.VISIBLE);
            }

            // Same label rule as the incoming side, using the sent-gift wording.
            if (attachment.getSendGiftTitle() == null)
            {
                if (attachment.getSexLabel() == 1)
                {
                    if (SessionState.getInstance().isMale())
                    {
                        giftTextLabel.setText("送给TA的礼物");
                    }
                    else
                    {
                        giftTextLabel.setText("送给TA的礼物");
                    }
                }
                else
                {
                    giftTextLabel.setText("送给用户的礼物");
                }

            }
            else
            {
                giftTextLabel.setText(attachment.getSendGiftTitle());
            }
        }

        // Only one side's views were filled above, so the other side is hidden; the direction's
        // background goes on the chosen layout.
        if (isIncoming()) //接收的消息
        {
            giftLayoutRight.setVisibility(View.GONE);
            giftLayoutLeft.setVisibility(View.VISIBLE);
            giftLayout.setBackgroundResource(R.drawable.im_gift_receive);
        }
        else
        {
            giftLayoutRight.setVisibility(View.VISIBLE);
            giftLayoutLeft.setVisibility(View.GONE);
            giftLayout.setBackgroundResource(R.drawable.im_gift_send);
        }

    }

    @Override
    protected void findContentViews()
    {

        // The two layouts come through findView and the rest directly from view; an id missing
        // from msg_item_gift leaves that field null.
        giftLayoutRight = (RelativeLayout) findView(R.id.im_gift_layout_right);
        giftLayoutLeft = (RelativeLayout) findView(R.id.im_gift_layout_left);
        giftIconRight = (SimpleDraweeView) view.findViewById(R.id.im_gift_icon_right);
        giftIconLeft = (SimpleDraweeView) view.findViewById(R.id.im_gift_icon_left);
        giftIconExtra = (SimpleDraweeView) view.findViewById(R.id.im_gift_icon2);
        giftCountRight = (TextView) view.findViewById(R.id.im_gift_b_right);
        giftCountLeft = (TextView) view.findViewById(R.id.im_gift_b_left);
        giftNameRight = (TextView) view.findViewById(R.id.im_gift_name_right);
        giftNameLeft = (TextView) view.findViewById(R.id.im_gift_name_left);
        giftTextLabelRight = (TextView) view.findViewById(R.id.im_gift_text_label_right);
        giftTextLabelLeft = (TextView) view.findViewById(R.id.im_gift_text_label_left);
    }

    @Override
    protected int getContentLayoutId()
    {
        return R.layout.msg_item_gift;
    }

    @Override
    protected int getLeftBackgroundRes()
    {
        // Both bubble backgrounds are 0; bindContent sets the gift layout's own background
        // instead.
        return 0;
    }

    @Override
    protected int getRightBackgroundRes()
    {
        return getLeftBackgroundRes();
    }

    @Override
    protected int getBubbleMarginLeft()
    {
        return 0;
    }

    protected boolean isSpecialGift()
    {
        // True only for one fixed gift id, taken from the bound attachment.
        return "6031".equals(attachment.getGiftId());
    }

    @Override
    protected void onContentClicked()
    {

        super.onContentClicked();
        // The id must parse as an int, because Integer.valueOf throws on a null or non-numeric id.
        String giftId = attachment.getGiftId();
        getAdapter().getContainer().handleGiftClick(Integer.valueOf(giftId), 1);
    }
}
