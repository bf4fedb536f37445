/*
 * Renders a BQMM expression message in a chat row, choosing between a BQMM view and a plain
 * rich-text view. bindContent reads the message's BqmmAttachment, then calls layoutBubble and
 * showContent, both of which return early if the attachment is null. Content of type 1 goes to
 * bqmmText tagged "facetype". Any other type is masked for sensitive words and rendered into
 * textView. findContentViews must have run before binding, because the layout code dereferences
 * all three view fields without null checks.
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

import com.melink.baseframe.utils.DensityUtils;
import com.melink.bqmmsdk.sdk.BQMMMessageHelper;
import com.melink.bqmmsdk.widget.BQMMMessageText;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.telvario.chat.biz.b.richtext.RichTextHelper;
import com.telvario.chat.biz.input.bqmm.BQMMContent;
import com.telvario.chat.biz.p2p.message.attachment.BqmmAttachment;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.common.utils.SpHelper;
import com.telvario.chat.filter.SensitiveWordFilter;
import com.xmbtaoliao.chat.R;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * BQMM 表情消息
 */
@Deprecated
public class BqmmMessageItem extends BaseMessageItem {

    protected TextView textView;
    private BQMMMessageText bqmmText;
    protected LinearLayout parentLayout;
    /**
     * Set on each bind; null makes both layoutBubble and showContent do nothing.
     */
    private BqmmAttachment attachment;

    private void showContent() {
        if (attachment == null) {
            return;
        }

        BQMMContent bqmmContent = attachment.getBqmmContent();

        // The content array is parsed twice, once to build the message code string and once as the
        // face data. A malformed array is only logged, and the long-click listener below is still
        // attached.
        if (bqmmContent.getType() == 1) {
            try {
                bqmmText.showMessage(BQMMMessageHelper.getMsgCodeString(new JSONArray(bqmmContent.getContentArray())), "facetype", new JSONArray(bqmmContent.getContentArray()));
            } catch (JSONException e) {
                Logger.getInstance().debugException(e);
            }
        } else {
            showTextContent(bqmmContent);
        }
        // The listener goes on bqmmText even for text content, while layoutBubble hides that view
        // in that case.
        bqmmText.setOnLongClickListener(longClickListener);
    }

    private void layoutBubble() {
        if (attachment == null) {
            return;
        }

        BQMMContent bqmmContent = attachment.getBqmmContent();

        // Each branch makes exactly one of bqmmText and textView visible and aligns it and
        // parentLayout to the sender's side. The casts assume the views sit in a LinearLayout and
        // a FrameLayout respectively.
        if (isIncoming()) {
            if (bqmmContent.getType() == 1) {
                bqmmText.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
                // Incoming type-1 content gets 10dp on the left and 8dp on the bottom, with no
                // bubble background.
                bqmmText.setPadding(ScreenUtil.dip2px(10), 0, 0, ScreenUtil.dip2px(8));
                ((LinearLayout.LayoutParams) bqmmText.getLayoutParams()).gravity = Gravity.LEFT;
            } else {
                bqmmText.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                // Left bubble selector with wider left padding (20dp vs 10dp); the outgoing branch
                // mirrors this with 15dp on the right.
                textView.setBackgroundResource(R.drawable.nim_message_item_left_selector);
                textView.setPadding(ScreenUtil.dip2px(20), ScreenUtil.dip2px(8), ScreenUtil.dip2px(10), ScreenUtil.dip2px(8));
                ((LinearLayout.LayoutParams) textView.getLayoutParams()).gravity = Gravity.LEFT;
            }
            ((FrameLayout.LayoutParams) parentLayout.getLayoutParams()).gravity = Gravity.LEFT;
        } else {
            if (bqmmContent.getType() == 1) {
                bqmmText.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
                bqmmText.setPadding(0, 0, ScreenUtil.dip2px(9), ScreenUtil.dip2px(8));
                ((LinearLayout.LayoutParams) bqmmText.getLayoutParams()).gravity = Gravity.RIGHT;
            } else {
                bqmmText.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                textView.setBackgroundResource(R.drawable.nim_message_item_right_selector);
                textView.setPadding(ScreenUtil.dip2px(10), ScreenUtil.dip2px(8), ScreenUtil.dip2px(15), ScreenUtil.dip2px(8));
                ((LinearLayout.LayoutParams) textView.getLayoutParams()).gravity = Gravity.RIGHT;
            }
            ((FrameLayout.LayoutParams) parentLayout.getLayoutParams()).gravity = Gravity.RIGHT;
        }
    }

    /**
     * Masks the raw JSON content, converts it to a message code string and renders it with
     * RichTextHelper.
     */
    protected void showTextContent(BQMMContent content) {
        try {
            String text = maskContent(content.getContentArray());

            RichTextHelper.setRichTextWithoutLinks(context, textView, BQMMMessageHelper.getMsgCodeString(new JSONArray(text)), 0, 0.45f);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Set after the text so spans placed by the helper stay clickable.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // Black on incoming bubbles, white on outgoing ones.
        textView.setTextColor(isIncoming() ? Color.BLACK : Color.WHITE);
    }


    /**
     * Outgoing text and text with no sensitive match are returned unchanged. For incoming text
     * with a match, the sender's account is looked up in the "match_uids" store. If the stored
     * value is empty, the longest matches are replaced with "*"; otherwise the original text is
     * kept.
     */
    protected String maskContent(String text) {
        // 接收的消息,发送方不在 match_uids 中时,进行敏感词过滤
        if (isIncoming()) {
            if (SensitiveWordFilter.getInstance().containsSensitive(text, SensitiveWordFilter.MATCH_LONGEST)) {
                String str = String.valueOf(SpHelper.of(context, "match_uids").getValue(message.getFromAccount(), ""));
                if (TextUtils.isEmpty(str)) {
                    return SensitiveWordFilter.getInstance().replaceSensitive(text, SensitiveWordFilter.MATCH_LONGEST, "*");
                }
            }
        }
        return text;
    }

    @Override
    protected void bindContent() {
        // Layout runs before content so that visibility and padding are already set when text or
        // faces are shown.
        attachment = (BqmmAttachment) message.getAttachment();
        layoutBubble();
        showContent();
    }

    @Override
    protected void findContentViews() {
        bqmmText = (BQMMMessageText) findView(R.id.message_item_bqmm_text);
        textView = (TextView) findView(R.id.message_item_bqmm_text2);
        parentLayout = (LinearLayout) findView(R.id.message_item_bqmm_parent);
        // Sticker size is 100dp and emoji size is 40dp, both converted to pixels.
        bqmmText.setStickerSize(DensityUtils.dip2px(100));
        bqmmText.setEmojiSize(DensityUtils.dip2px(40));
    }

    @Override
    protected void onContentClicked() {
        super.onContentClicked();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.msg_item_bqmm;
    }

    /**
     * Both bubble margins are zero, so the row's own padding controls spacing.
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
