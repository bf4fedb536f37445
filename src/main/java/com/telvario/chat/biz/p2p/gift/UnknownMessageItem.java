/*
 * Placeholder row for messages with no specific renderer: it binds nothing, inflates
 * nim_message_item_unknown, and shows the body everywhere except chat rooms.
 */
package com.telvario.chat.biz.p2p.gift;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.xmbtaoliao.chat.R;

public class UnknownMessageItem extends BaseMessageItem {

    @Override
    protected boolean shouldShowBody() {
        return message.getSessionType() != SessionTypeEnum.ChatRoom;
    }

    @Override
    protected void bindContent() {
        // nop
    }

    @Override
    protected void findContentViews() {
        // nop
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.nim_message_item_unknown;
    }
}
