package com.telvario.chat.biz.p2p.view;

/**
 * Scrolling of the chat's message list.
 */
public class MessageListViewHelper {

    public static void scrollToBottom(MessageListView listView) {
        ListViewUtil.scrollToBottom(listView);
    }
}
