/*
 * Shows a short banner in the message list with the sender's avatar and a preview of a newly
 * arrived message. The banner layout is inflated lazily into the list container on the first show.
 * After that, each show refills the avatar and the text and restarts a 5-second auto-hide posted
 * on the caller's Handler. Tapping the banner scrolls the list to the bottom and hides it at once.
 */
package com.telvario.chat.biz.p2p;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.melink.bqmmsdk.sdk.BQMMMessageHelper;
import com.melink.bqmmsdk.widget.BQMMMessageText;
import com.netease.nim.uikit.business.session.helper.TeamNotificationHelper;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telvario.chat.biz.b.richtext.RichTextHelper;
import com.telvario.chat.biz.input.bqmm.BQMMContent;
import com.telvario.chat.biz.message.MessageType;
import com.telvario.chat.biz.p2p.message.attachment.BqmmAttachment;
import com.telvario.chat.biz.p2p.view.MessageListView;
import com.telvario.chat.biz.p2p.view.MessageListViewHelper;
import com.telvario.chat.common.utils.Logger;
import com.xmbtaoliao.chat.R;

import org.json.JSONArray;
import org.json.JSONException;

public class NewMessageTip {

    private Context context;
    private MessageListView messageListView;
    private View listContainer;
    private View tipLayout;
    private HeadImageView headImage;
    private BQMMMessageText tipText;
    private Handler handler;

    /**
     * Posted only after initTipView has run, so tipLayout is already set when this executes.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            tipLayout.setVisibility(View.GONE);
        }
    };

    public NewMessageTip(Context context, View view, MessageListView messageListView, Handler handler) {
        this.context = context;
        this.listContainer = view;
        this.messageListView = messageListView;
        this.handler = handler;
    }

    /**
     * Inflates the banner into the list's container view, so that container id must exist in the
     * view passed to the constructor.
     */
    private void initTipView() {
        ViewGroup viewGroup = (ViewGroup) listContainer.findViewById(R.id.message_activity_list_view_container);
        View.inflate(context, R.layout.nim_new_message_tip_layout, viewGroup);
        tipLayout = viewGroup.findViewById(R.id.new_message_tip_layout);
        tipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageListViewHelper.scrollToBottom(messageListView);
                tipLayout.setVisibility(View.GONE);
            }
        });
        tipText = (BQMMMessageText) tipLayout.findViewById(R.id.new_message_tip_text_view);
        headImage = (HeadImageView) tipLayout.findViewById(R.id.new_message_tip_head_image_view);
    }

    public void show(IMMessage message) {
        if (tipLayout == null) {
            initTipView();
        }
        // An empty sender account clears the avatar, so a stale one from an earlier message is not
        // shown.
        if (!TextUtils.isEmpty(message.getFromAccount())) {
            headImage.loadBuddyAvatar(message.getFromAccount());
        } else {
            headImage.resetImageView();
        }

        // The cast assumes that fromMessage returns custom_bqmm only for messages with a
        // BqmmAttachment.
        if (MessageType.fromMessage(message) == MessageType.custom_bqmm) {
            BqmmAttachment bqmmAttachment = (BqmmAttachment) message.getAttachment();
            BQMMContent bqmmContent = bqmmAttachment.getBqmmContent();
            // Only BQMM content of type 2 is rendered as emoji; for any other type, or null content,
            // the message's plain show text is used.
            if (bqmmContent != null && bqmmContent.getType() == 2) {
                try {
                    // The content array is parsed twice: once to build the code string and once to
                    // pass as the emoji data. If parsing fails, the error is logged and the text
                    // from the previous show stays.
                    tipText.showMessage(BQMMMessageHelper.getMsgCodeString(new JSONArray
                            (bqmmContent.getContentArray())), "emojitype", new JSONArray(bqmmContent
                            .getContentArray()));
                } catch (JSONException e) {
                    Logger.getInstance().debugException(e);
                }
            } else {
                RichTextHelper.setRichText(context, tipText, TeamNotificationHelper.getMsgShowText(message), 0);
            }
        } else {
            RichTextHelper.setRichText(context, tipText, TeamNotificationHelper.getMsgShowText(message), 0);
        }

        tipLayout.setVisibility(View.VISIBLE);
        // Cancelling the pending hide first makes every new message restart the full 5000 ms
        // window, instead of an older timer hiding the banner early.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 5000);
    }
}
