/*
 * Receives a context and the message when a chat item is clicked or long-clicked.
 */
package com.telvario.chat.biz.p2p;

import android.content.Context;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface MenuItemListener {
    void handleClick(Context context, IMMessage message);

    void handleLongClick(Context context, IMMessage message);
}
