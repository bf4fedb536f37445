/*
 * Builds NIM SDK messages for one-to-one sessions and sets their display and push text. setContent
 * relabels an existing message by its MessageType. The five payload factories wrap a custom
 * payload in a P2P message with the shared config, name the peer as sender, mark it success and
 * turn off session update. createWarnTipsMessage picks an attachment by a numeric type and saves
 * the result locally through NimMsgApi. The two BQMM methods turn emoji content into either a text
 * message or a sweet-circle comment attachment.
 */
package com.netease.nim.uikit.business.session.helper;

import android.text.TextUtils;

import com.melink.bqmmsdk.bean.Emoji;
import com.melink.bqmmsdk.sdk.BQMMMessageHelper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telvario.chat.bean.sweetcircle.SweetCircleDynamic;
import com.telvario.chat.biz.message.MessageType;
import com.telvario.chat.biz.nim.api.NimMsgApi;
import com.telvario.chat.biz.input.bqmm.BQMMContent;
import com.telvario.chat.biz.p2p.message.attachment.ActionCardPayload;
import com.telvario.chat.biz.p2p.message.attachment.DeprecatedAttachment;
import com.telvario.chat.biz.p2p.message.attachment.EmptyAttachment;
import com.telvario.chat.biz.p2p.message.attachment.EmptyStateAttachment;
import com.telvario.chat.biz.p2p.message.attachment.ListCardPayload;
import com.telvario.chat.biz.p2p.message.attachment.RichTipPayload;
import com.telvario.chat.biz.p2p.message.attachment.SweetCircleAttachment;
import com.telvario.chat.biz.p2p.message.attachment.BaseAttachment;
import com.telvario.chat.biz.p2p.message.attachment.TextAttachment;
import com.telvario.chat.biz.p2p.message.attachment.TimeoutActionMessage;
import com.telvario.chat.biz.p2p.message.attachment.UserProfilePayload;

import java.util.List;

@SuppressWarnings("all")
public class MessageContentHelper {
    /**
     * Fixed labels that the methods below write into message content or push text;
     * TIP_CONTENT_USER_INFO is empty, so user-info messages carry no text.
     */
    public static final String TIPS_CONTENT_DEFAULT = "该版本不支持此类消息，请升级到最新版本";
    public static final String TIPS_CONTENT_BQ = "[动画表情]";
    public static final String TIPS_CONTENT_GIFT = "[礼物消息]";
    public static final String TIPS_CONTENT_KEFU = "[客服消息]";
    public static final String TIPS_CONTENT_SWEET_CIRCLE_COMMENT = "[动态评论消息]";
    public static final String TIPS_CONTENT_SWEET_CIRCLE_GIFT = "[动态礼物消息]";
    public static final String TIPS_CONTENT_FEE = "[快速勾搭]";
    public static final String TIPS_CONTENT_HUATI = "[趣味话题]";
    public static final String TIPS_CONTENT_TRUTH = "[私密真心话]";
    public static final String TIPS_CONTENT_INFO = "[打招呼]";
    public static final String TIPS_CONTENT_TIPS = "[提示消息]";
    public static final String TIPS_CONTENT_WARN = "[警告消息]";
    public static final String TIPS_CONTENT_AVCHAT_AUDIO = "[音频通话]";
    public static final String TIPS_CONTENT_AVCHAT_VIDEO = "[视频通话]";
    public static final String TIPS_CONTENT_AVCHAT = "[音视频通话]";
    public static final String TIP_CONTENT_USER_INFO = "";
    public static final String TIP_CONTENT_AV_CHAT_INVITE = "[语音邀请]";
    @Deprecated
    public static final String TIPS_CONTENT_BAR_CONTENT = "[阅后即焚]";

    // 按消息类型设置显示内容和推送内容
    public static IMMessage setContent(IMMessage imMessage) {
        // A null message comes back as null, and a type outside the four branches keeps its
        // existing content and push text.
        if (imMessage != null) {
            // fromMessage is called again for each comparison; for a truth request it runs three
            // times before the truth branch matches.
            if (MessageType.fromMessage(imMessage) == MessageType.custom_gift) {
                imMessage.setContent(TIPS_CONTENT_GIFT);
                imMessage.setPushContent(TIPS_CONTENT_GIFT);

            } else if (MessageType.fromMessage(imMessage) == MessageType.custom_truth_question ||
                    MessageType.fromMessage(imMessage) == MessageType.custom_truth_request) {
                imMessage.setContent(TIPS_CONTENT_TRUTH);
                imMessage.setPushContent(TIPS_CONTENT_TRUTH);
            } else if (MessageType.fromMessage(imMessage) == MessageType.custom_bqmm_big_face) {
                imMessage.setContent(TIPS_CONTENT_BQ);
                imMessage.setPushContent(TIPS_CONTENT_BQ);
            } else if (MessageType.fromMessage(imMessage) == MessageType.custom_fee) {
                imMessage.setContent(TIPS_CONTENT_FEE);
                imMessage.setPushContent(TIPS_CONTENT_FEE);
            }
        }
        return imMessage;
    }

    public static IMMessage createAvChatInvite(String to, TimeoutActionMessage attachment) {
        IMMessage message = MessageBuilder.createCustomMessage(to, SessionTypeEnum.P2P, attachment);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableUnreadCount = false; // 设置这条自定义消息不计入消息未读数
        message.setConfig(config);
        // The to account also becomes the sender, so the invite shows as coming from the peer
        // rather than from the local user.
        message.setFromAccount(to);
        message.setStatus(MsgStatusEnum.success);
        message.setContent(TIP_CONTENT_AV_CHAT_INVITE);
        // Turning off session update keeps this message from updating the session's recent entry.
        message.setSessionUpdate(false);
        return message;
    }

    // 创建用户信息消息
    public static IMMessage createUserInfo(String account,
                                           UserProfilePayload payload) {
        // Follows the invite's build steps: the peer is sender, status is success and there is no
        // session update, with the empty user-info label as content.
        IMMessage message = MessageBuilder.createCustomMessage(account,
                SessionTypeEnum.P2P, payload);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableUnreadCount = false; // 设置这条自定义消息不计入消息未读数
        message.setConfig(config);
        message.setFromAccount(account);
        message.setStatus(MsgStatusEnum.success);
        message.setContent(TIP_CONTENT_USER_INFO);
        message.setSessionUpdate(false);
        return message;
    }

    // 创建伪充值消息
    public static IMMessage createRecharge(String account,
                                           ActionCardPayload payload) {
        // Differs from createUserInfo only in payload type and a literal empty content string;
        // createRecommend below repeats it with a ListCardPayload.
        IMMessage message = MessageBuilder.createCustomMessage(account,
                SessionTypeEnum.P2P, payload);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableUnreadCount = false; // 设置这条自定义消息不计入消息未读数
        message.setConfig(config);
        message.setFromAccount(account);
        message.setStatus(MsgStatusEnum.success);
        message.setContent("");
        message.setSessionUpdate(false);
        return message;
    }

    // 创建推荐消息
    public static IMMessage createRecommend(String account,
                                            ListCardPayload payload) {
        IMMessage message = MessageBuilder.createCustomMessage(account,
                SessionTypeEnum.P2P, payload);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableUnreadCount = false; // 设置这条自定义消息不计入消息未读数
        message.setConfig(config);
        message.setFromAccount(account);
        message.setStatus(MsgStatusEnum.success);
        message.setContent("");
        message.setSessionUpdate(false);
        return message;
    }

    // 创建提示消息
    public static IMMessage createRichTip(String account,
                                          RichTipPayload payload) {
        // Same build steps, but the content is the tips label, so a preview shows that label
        // instead of nothing.
        IMMessage message = MessageBuilder.createCustomMessage(account,
                SessionTypeEnum.P2P, payload);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableUnreadCount = false; // 设置这条自定义消息不计入消息未读数
        message.setConfig(config);
        message.setFromAccount(account);
        message.setStatus(MsgStatusEnum.success);
        message.setContent(TIPS_CONTENT_TIPS);
        message.setSessionUpdate(false);
        return message;
    }

    public static void createWarnTipsMessage(String account, int custom_type,
                                             boolean sendMessage,
                                             String content) {
        // Delegates with datetime set half a second ahead: a call at 1,000,000 ms passes
        // 1,000,500, which is positive, so the timed save path is used.
        createWarnTipsMessage(account, custom_type, sendMessage, content,
                System.currentTimeMillis() + 500);
    }

    public static void createWarnTipsMessage(String account, int custom_type,
                                             boolean sendMessage,
                                             String content, long datetime) {

        BaseAttachment attachment = null;
        // Types 1 to 4 map to the four attachment classes, and only type 3 carries content, as its
        // message text. Any other number leaves attachment null, so the method returns before
        // building anything.
        switch (custom_type) {
            case 1:
                attachment = new EmptyAttachment();
                break;
            case 2:
                attachment = new EmptyStateAttachment();
                break;
            case 3:
                attachment = new TextAttachment();
                ((TextAttachment) attachment).setMessage(content);
                break;
            case 4:
                attachment = new DeprecatedAttachment();
                break;
        }
        if (attachment == null) {
            return;
        }

        // Built like the factory messages with the account as sender and success status, but
        // unlike them it does not call setSessionUpdate.
        IMMessage new_message = MessageBuilder.createCustomMessage(account,
                SessionTypeEnum.P2P, attachment);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableUnreadCount = false; // 设置这条自定义消息不计入消息未读数
        new_message.setConfig(config);
        new_message.setFromAccount(account);
        new_message.setStatus(MsgStatusEnum.success);

        // Type 4 gets the tips label; types 1 to 3 get the warning label.
        if (custom_type == 4)
            new_message.setContent(TIPS_CONTENT_TIPS);
        else
            new_message.setContent(TIPS_CONTENT_WARN);

        // When sendMessage is false nothing is stored and the call has no other effect.
        if (sendMessage) {
            // A positive datetime goes to saveMessageToLocalEx2 with that time; zero or a negative
            // value falls back to saveMessageToLocal2, which takes no time.
            if (datetime > 0) {
                NimMsgApi.saveMessageToLocalEx2(new_message, true, datetime);
            } else
                NimMsgApi.saveMessageToLocal2(new_message, true);
        }
    }

    // 创建表情消息
    public static IMMessage createCustomBQMixedFaceMessage(String account,
                                                           SessionTypeEnum session, List<Object> content) {
        // BQMMMessageHelper flattens the content list into one string, which becomes the body of
        // an ordinary text message rather than a custom one.
        IMMessage message = MessageBuilder.createTextMessage(account, session,
                BQMMMessageHelper.getMixedMessageString(content));
        return message;
    }

    public static IMMessage createCustomSweetCircleCommentMessage(String account,
                                                                  SessionTypeEnum session, Emoji emoji,
                                                                  List<Object> content, SweetCircleDynamic feed) {
        IMMessage message;

        // realData starts empty, but both branches overwrite it before setContentArray reads it.
        String realData = "";
        String pushContent;
        BQMMContent bqmmContent = new BQMMContent();
        // Without an emoji, the content list is flattened, type 2 is recorded and the push text
        // equals the body. With an emoji, its face data is serialized with toString, type 1 is
        // recorded and the push text is the face string.
        if (emoji == null) {
            realData = BQMMMessageHelper.getMixedMessageString(content);
            bqmmContent.setType(2);
            pushContent = realData;
        } else {
            realData = BQMMMessageHelper.getFaceMessageData(emoji).toString();
            bqmmContent.setType(1);

            pushContent = BQMMMessageHelper.getFaceMessageString(emoji);
            // An empty or null face string falls back to a fixed label, so the push text is never
            // empty in this branch.
            if (TextUtils.isEmpty(pushContent))
                pushContent = "[动态消息]";

        }
        bqmmContent.setContentArray(realData);

        // 动态结构处理
        SweetCircleAttachment attachment = new SweetCircleAttachment();
        attachment.setBqmmContent(bqmmContent);

        // Clearing comments changes the caller's feed object, so the attachment carries the feed
        // without its comment list and the caller sees the same change; a null feed throws here.
        feed.setComments(null);

        attachment.setFeed(feed);

        message = MessageBuilder.createCustomMessage(account, session,
                attachment);
        // Only the push text is set and no config is applied, so unread counting and session
        // update keep the builder's settings.
        message.setPushContent(pushContent);

        return message;
    }

}
