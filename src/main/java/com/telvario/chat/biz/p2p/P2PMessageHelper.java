/*
 * Sets up the one-to-one chat feature on the IM SDK and opens chat screens with the right input
 * menu. init registers the custom attachment parser, links attachment types to the view holders
 * that draw them, installs the handler that opens a user's profile on click, and builds the menus.
 * The two MenuConfig objects live in static fields, are built on the first getMenus call and are
 * reused by every later caller. refreshMenus later rebuilds the call actions in the default menu.
 * The sendToFriends and startP2P entry points pass one of these configs to the screens they open.
 */
package com.telvario.chat.biz.p2p;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belroVio.ContextApplication;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telvario.chat.bean.Friends;
import com.telvario.chat.biz.user.UserInfoCache;
import com.telvario.chat.biz.input.love.AvChatAction;
import com.telvario.chat.biz.input.love.BaseInputAction;
import com.telvario.chat.biz.session.actions.CoinInputAction;
import com.telvario.chat.biz.session.actions.EmojiShopInputAction;
import com.telvario.chat.biz.input.love.MediaSessionAction;
import com.telvario.chat.biz.input.love.TextSessionAction;
import com.telvario.chat.biz.nim.api.NimMsgApi;
import com.telvario.chat.biz.p2p.gift.AudioMessageItem;
import com.telvario.chat.biz.p2p.gift.AvChatMessageItem;
import com.telvario.chat.biz.p2p.gift.UnsupportedMessageViewHolder;
import com.telvario.chat.biz.p2p.gift.BqmmMessageItem;
import com.telvario.chat.biz.p2p.gift.WarnMessageViewHolder;
import com.telvario.chat.biz.p2p.gift.QuweiTipsItem;
import com.telvario.chat.biz.p2p.gift.FraudWarnMessageItem;
import com.telvario.chat.biz.p2p.gift.FileMessageViewHolder;
import com.telvario.chat.biz.p2p.gift.GiftMessageViewHolder;
import com.telvario.chat.biz.p2p.gift.ImageMessageItem;
import com.telvario.chat.biz.p2p.gift.AvChatMessageHolder;
import com.telvario.chat.biz.p2p.gift.NoticeMessageItem;
import com.telvario.chat.biz.p2p.gift.TruthAgreeMessageHolder;
import com.telvario.chat.biz.p2p.gift.TruthAnswerMessageHolder;
import com.telvario.chat.biz.p2p.gift.SweetCircleCommentItem;
import com.telvario.chat.biz.p2p.gift.SweetCircleGiftItem;
import com.telvario.chat.biz.p2p.gift.TextMessageItem2;
import com.telvario.chat.biz.p2p.gift.TopicMessageItem;
import com.telvario.chat.biz.p2p.gift.TruthMessageItem;
import com.telvario.chat.biz.p2p.gift.UserInfoMessageItem;
import com.telvario.chat.biz.p2p.gift.WarnMessageItem;
import com.telvario.chat.biz.p2p.message.attachment.AttachmentParser;
import com.telvario.chat.biz.p2p.message.attachment.AudioMessageAttachment;
import com.telvario.chat.biz.p2p.message.attachment.BaseAttachment;
import com.telvario.chat.biz.p2p.message.attachment.BqmmAttachment;
import com.telvario.chat.biz.p2p.message.attachment.DeprecatedAttachment;
import com.telvario.chat.biz.p2p.message.attachment.EmptyAttachment;
import com.telvario.chat.biz.p2p.message.attachment.EmptyStateAttachment;
import com.telvario.chat.biz.p2p.message.attachment.FileMessageAttachment;
import com.telvario.chat.biz.p2p.message.attachment.GiftAttachment;
import com.telvario.chat.biz.p2p.message.attachment.TruthAskAttachment;
import com.telvario.chat.biz.p2p.message.attachment.KefuLinkAttachment;
import com.telvario.chat.biz.p2p.message.attachment.MsgAttachment2;
import com.telvario.chat.biz.p2p.message.attachment.QuestionAttachment;
import com.telvario.chat.biz.p2p.message.attachment.QuestionAttachmentV2;
import com.telvario.chat.biz.p2p.message.attachment.SweetCircleAttachment;
import com.telvario.chat.biz.p2p.message.attachment.SweetCircleShareAttachment;
import com.telvario.chat.biz.p2p.message.attachment.TextAttachment;
import com.telvario.chat.biz.p2p.message.attachment.TimedContentAttachment;
import com.telvario.chat.biz.p2p.message.attachment.TipAttachment;
import com.telvario.chat.biz.p2p.message.attachment.UserUidAttachment;
import com.telvario.chat.common.utils.SpHelper;
import com.telvario.chat.msg.activity.TELVARIOSendManyActivity;
import com.telvario.chat.my.activity.TELVARIOUserInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class P2PMessageHelper {
    private static MenuConfig defaultMenus;
    private static MenuConfig teamMenus;

    /**
     * Builds both menu configs on the first call, whichever one is asked for, and returns the
     * cached instance after that. isTeam picks the list without call actions.
     */
    public static MenuConfig getMenus(boolean isTeam) {
        if (defaultMenus == null) {
            defaultMenus = new MenuConfig();
            ArrayList<BaseInputAction> items = new ArrayList<>();

            // The call-hiding preference is read only when the default menu is first built. Later
            // changes take effect only through refreshMenus.
            SpHelper spfile = SpHelper.of(ContextApplication.getAppContext(), "file_settings");
            Boolean hideAudioAndVideoCalls = (Boolean) spfile.getValue("hide_audio_and_video_calls", false);
            // When calls are allowed, video and then audio call actions come first, followed by
            // text, media, coin and emoji-shop actions.
            if (!hideAudioAndVideoCalls) {
                items.add(new AvChatAction(AVChatType.VIDEO));
                items.add(new AvChatAction(AVChatType.AUDIO));
            }
            items.add(new TextSessionAction());
            items.add(new MediaSessionAction());
            items.add(new CoinInputAction());
            items.add(new EmojiShopInputAction());

            defaultMenus.items = items;
            defaultMenus.visible = true;
        }

        if (teamMenus == null) {
            // Holds the same four actions as the default menu but never any call actions, whatever
            // the preference says.
            teamMenus = new MenuConfig();
            ArrayList<BaseInputAction> items = new ArrayList<>();

            items.add(new TextSessionAction());
            items.add(new MediaSessionAction());
            items.add(new CoinInputAction());
            items.add(new EmojiShopInputAction());

            teamMenus.items = items;
            teamMenus.visible = true;
        }

        return isTeam ? teamMenus : defaultMenus;
    }

    /**
     * Calling getMenus(false) here builds both menus, so the preference is read at init time
     * rather than when a chat screen first opens.
     */
    public static void init() {
        NimMsgApi.registerCustomAttachmentParser2(new AttachmentParser());
        registerAttachmentParsers();
        registerUserInfoHandler();
        getMenus(false);
    }

    /**
     * Does nothing if the menus were never built. Only the default menu changes, and its list is
     * replaced rather than edited, so code still holding the old ArrayList keeps the old actions.
     */
    public static void refreshMenus(boolean hideAudioAndVideoCalls) {
        if (defaultMenus == null) return;

        ArrayList<BaseInputAction> items = new ArrayList<>();

        if (!hideAudioAndVideoCalls) {
            items.add(new AvChatAction(AVChatType.VIDEO));
            items.add(new AvChatAction(AVChatType.AUDIO));
        }

        items.add(new TextSessionAction());
        items.add(new MediaSessionAction());
        items.add(new CoinInputAction());
        items.add(new EmojiShopInputAction());

        defaultMenus.items = items;
    }

    // attachment type -> message view item
    private static void registerAttachmentParsers() {
        UserInfoCache.registerViewHolder(FileAttachment.class, FileMessageViewHolder.class); //文件
        UserInfoCache.registerViewHolder(AVChatAttachment.class, AvChatMessageItem.class);
        UserInfoCache.registerViewHolder(BaseAttachment.class, UnsupportedMessageViewHolder.class);
        UserInfoCache.registerViewHolder(GiftAttachment.class, GiftMessageViewHolder.class);
        UserInfoCache.registerViewHolder(UserUidAttachment.class, UserInfoMessageItem.class);
        UserInfoCache.registerViewHolder(QuestionAttachment.class, TruthAgreeMessageHolder.class);
        UserInfoCache.registerViewHolder(QuestionAttachmentV2.class, TruthAnswerMessageHolder.class);
        UserInfoCache.registerViewHolder(MsgAttachment2.class, TopicMessageItem.class);
        UserInfoCache.registerViewHolder(BqmmAttachment.class, BqmmMessageItem.class);
        UserInfoCache.registerViewHolder(TruthAskAttachment.class, AvChatMessageHolder.class);
        UserInfoCache.registerViewHolder(TimedContentAttachment.class, TextMessageItem2.class);
        UserInfoCache.registerViewHolder(AudioMessageAttachment.class, AudioMessageItem.class);
        UserInfoCache.registerViewHolder(FileMessageAttachment.class, ImageMessageItem.class);
        UserInfoCache.registerViewHolder(EmptyAttachment.class, QuweiTipsItem.class);
        UserInfoCache.registerViewHolder(EmptyStateAttachment.class, FraudWarnMessageItem.class);
        UserInfoCache.registerViewHolder(TipAttachment.class, WarnMessageItem.class);
        UserInfoCache.registerViewHolder(TextAttachment.class, NoticeMessageItem.class);
        UserInfoCache.registerViewHolder(DeprecatedAttachment.class, WarnMessageViewHolder.class);
        UserInfoCache.registerViewHolder(KefuLinkAttachment.class, TruthMessageItem.class);
        UserInfoCache.registerViewHolder(SweetCircleShareAttachment.class, SweetCircleGiftItem.class);
        UserInfoCache.registerViewHolder(SweetCircleAttachment.class, SweetCircleCommentItem.class);
    }

    private static void registerUserInfoHandler() {
        // A long press does nothing. A click opens the sender's profile.
        MenuItemListener menus = new MenuItemListener() {
            @Override
            public void handleLongClick(Context context, IMMessage message) {

            }

            @Override
            public void handleClick(Context context, IMMessage message) {
                Intent intent = new Intent(context, TELVARIOUserInfoActivity.class);
                // The sender account is parsed as an Integer, so a non-numeric account throws
                // NumberFormatException.
                intent.putExtra("touid", Integer.valueOf(message.getFromAccount()));  //跳转到用户信息
                context.startActivity(intent);
            }
        };
        UserInfoCache.setMenuItemListener(menus);
    }

    public static void sendToFriends(Activity activity, List<Friends> friends) {
        // The many-recipient send screen gets the default menu, which may include call actions.
        TELVARIOSendManyActivity.start(activity, getMenus(false), friends);
    }

    public static void startP2P(Context context, String id) {
        // Opens a chat with no anchor message and an empty mood.
        startP2PWithMessage(context, id, null, "");
    }

    public static void startP2PWithMessage(Context context, String id, IMMessage anchor, String mood) {
        // Opens a P2P session using the menu built for isTeam=true, the one without call actions.
        UserInfoCache.startSession(context, id, SessionTypeEnum.P2P, getMenus(true), anchor, mood);
    }
}
