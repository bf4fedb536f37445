package com.telvario.chat.biz.p2p.gift;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.xmbtaoliao.chat.R;

/**
 * Fallback item for messages with no dedicated renderer; it binds nothing and only inflates a
 * fixed layout.
 */
public class UnknownMessageItem extends BaseMessageItem {

    @Override
    protected boolean shouldShowBubble() {
        // Chat room messages are drawn without a bubble; every other session type keeps one.
        return message.getSessionType() != SessionTypeEnum.ChatRoom;
    }

    @Override
    protected void bindData() {
        // nop
    }

    @Override
    protected void findViews() {
        // nop
    }

    @Override
    protected int getLayoutId() {
        return R.layout.nim_message_item_unknown;
    }
}
