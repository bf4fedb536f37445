/*
 * Renders a team notification as a centred line of clickable rich text. findContentViews finds the
 * label, then bindContent passes the text from getNotificationText to RichTextHelper.
 */
package com.telvario.chat.biz.p2p.gift;

import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.helper.TeamNotificationHelper;
import com.telvario.chat.biz.b.richtext.RichTextHelper;
import com.xmbtaoliao.chat.R;

/**
 * 通知类消息展示的ViewHolder基类
 */
public class NotificationMessageItem extends BaseMessageItem {
    protected TextView label;

    private void bindText(String text) {
        RichTextHelper.setClickableRichText(context, label, text, 0);
        // Without LinkMovementMethod the clickable spans do not react to taps.
        label.setMovementMethod(LinkMovementMethod.getInstance());
    }

    // 显示在中间的TextView
    @Override
    protected boolean isCentered() {
        return true;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.nim_message_item_notification;
    }

    @Override
    protected void bindContent() {
        bindText(getNotificationText());
    }

    @Override
    protected void findContentViews() {
        label = view.findViewById(R.id.message_item_notification_label);
    }

    /**
     * Builds the text with TeamNotificationHelper from the message and its session id; subclasses
     * may override it.
     */
    protected String getNotificationText() {
        return TeamNotificationHelper.getTeamNotificationText(message, message.getSessionId());
    }
}
