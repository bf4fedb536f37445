/*
 * Renders a topic message as a title bubble with an optional content line below it. bindContent
 * first mirrors the layout to the incoming or outgoing side, then reads the MsgAttachment2
 * attachment for text. The title is not filled from the attachment; its current text is run back
 * through RichTextHelper.
 */
package com.telvario.chat.biz.p2p.gift;

import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belroVio.ContextApplication;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.telvario.chat.biz.b.richtext.RichTextHelper;
import com.telvario.chat.biz.p2p.message.attachment.MsgAttachment2;
import com.xmbtaoliao.chat.R;

public class TopicMessageItem extends BaseMessageItem {

    private View bubbleParent;
    private TextView titleView;
    private View contentView;
    private TextView contentText;

    private MsgAttachment2 attachment;

    @Override
    protected void findContentViews() {
        bubbleParent = findView(R.id.message_item_huati_parent);
        titleView = (TextView) findView(R.id.message_item_huati_title);
        contentView = findView(R.id.message_item_huati_content);
        contentText = (TextView) findView(R.id.message_item_huati_content_text);
    }

    @Override
    protected void bindContent() {
        applyBubbleStyle();
        bindTextMessage();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.msg_item_huati;
    }

    private void bindTextMessage() {
        attachment = (MsgAttachment2) message.getAttachment();
        // With no attachment the side styling is kept, but colours and texts are left untouched.
        if (attachment == null) {
            return;
        }

        // 设置字体颜色
        int color = isIncoming() ? Color.BLACK : Color.WHITE;
        // Black text for incoming and white for outgoing, matching the left or right bubble chosen
        // in applyBubbleStyle.
        titleView.setTextColor(color);

        RichTextHelper.setRichText(ContextApplication.getAppContext(), titleView, titleView.getText().toString(), 0);
        // 设置高亮、超链接等span效果。这个必须设置，否则会没反应。
        titleView.setMovementMethod(LinkMovementMethod.getInstance());
        // Long presses on the title go to the inherited longClickListener.
        titleView.setOnLongClickListener(longClickListener);

        // 文本显示
        String msgContent = attachment.getMessage();
        // Null or empty content hides the line with GONE, so it takes no space.
        if (!TextUtils.isEmpty(msgContent)) {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(msgContent);
        } else {
            contentText.setVisibility(View.GONE);
        }
    }

    /**
     * The casts require titleView and contentView to sit in a LinearLayout and bubbleParent in a
     * FrameLayout. Incoming gets the left bubble with 20 dp left and 10 dp right padding; outgoing
     * gets the right bubble with 10 dp and 15 dp.
     */
    private void applyBubbleStyle() {
        // 背景气泡
        if (isIncoming()) {
            titleView.setBackgroundResource(R.drawable.nim_message_item_left_selector);
            titleView.setPadding(ScreenUtil.dip2px(20), ScreenUtil.dip2px(8), ScreenUtil.dip2px(10), ScreenUtil.dip2px(8));
            ((LinearLayout.LayoutParams) titleView.getLayoutParams()).gravity = Gravity.LEFT;

            ((LinearLayout.LayoutParams) contentView.getLayoutParams()).leftMargin = (int) (10 * ScreenUtil.density);
            ((LinearLayout.LayoutParams) contentView.getLayoutParams()).gravity = Gravity.LEFT;

            ((FrameLayout.LayoutParams) bubbleParent.getLayoutParams()).gravity = Gravity.LEFT;
        } else {
            titleView.setBackgroundResource(R.drawable.nim_message_item_right_selector);
            // 10 times density is 10 dp in pixels, e.g. 30 px at density 3.
            titleView.setPadding(ScreenUtil.dip2px(10), ScreenUtil.dip2px(8), ScreenUtil.dip2px(15), ScreenUtil.dip2px(8));
            ((LinearLayout.LayoutParams) titleView.getLayoutParams()).gravity = Gravity.RIGHT;

            ((LinearLayout.LayoutParams) contentView.getLayoutParams()).rightMargin = (int) (10 * ScreenUtil.density);
            ((LinearLayout.LayoutParams) contentView.getLayoutParams()).gravity = Gravity.RIGHT;

            ((FrameLayout.LayoutParams) bubbleParent.getLayoutParams()).gravity = Gravity.RIGHT;
        }
    }

    /**
     * Both bubble margins are 0; the side offset comes from the 10 dp margin set in
     * applyBubbleStyle.
     */
    @Override
    protected int getBubbleMarginLeft() {
        return 0;
    }

    @Override
    protected int getBubbleMarginTop() {
        return 0;
    }
}
