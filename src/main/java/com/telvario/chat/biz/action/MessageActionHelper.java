package com.telvario.chat.biz.action;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telvario.chat.my.activity.TELVARIOUserInfoActivity;

/**
 * Actions on the avatars of chat messages: a tap opens the sender's profile.
 */
public class MessageActionHelper {

    public interface AvatarHandler {
        void onAvatarClick(Context context, IMMessage message);

        void onAvatarLongClick(Context context, IMMessage message);
    }

    private static final AvatarHandler avatarHandler = new AvatarHandler() {
        @Override
        public void onAvatarClick(Context context, IMMessage message) {
            String account = message.getFromAccount();
            // Official and system accounts are not numeric uids and have no profile page.
            if (TextUtils.isEmpty(account) || !TextUtils.isDigitsOnly(account)) {
                return;
            }
            Intent intent = new Intent(context, TELVARIOUserInfoActivity.class);
            intent.putExtra("touid", Integer.valueOf(account));
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }

        @Override
        public void onAvatarLongClick(Context context, IMMessage message) {
            // One-to-one chats have no long-press action on an avatar (no @-mention there).
        }
    };

    public static AvatarHandler getAvatarHandler() {
        return avatarHandler;
    }
}
