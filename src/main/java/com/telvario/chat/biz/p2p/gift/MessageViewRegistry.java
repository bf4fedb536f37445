/*
 * Chooses which row class renders a message. Text messages map straight to TextMessageItem and tip
 * messages to tipViewClass, or UnknownMessageItem when none is set. All other messages are looked
 * up by their attachment's class. When that class has no entry, the lookup walks up through parent
 * attachment types until a registered one is found, and falls back to UnknownMessageItem. The
 * static block fills the map at class load; getViewTypeCount sizes the adapter's view types from
 * the same map, so any later register call changes its result.
 */
package com.telvario.chat.biz.p2p.gift;

import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telvario.chat.biz.p2p.message.attachment.ActionCardPayload;
import com.telvario.chat.biz.p2p.message.attachment.ListCardPayload;
import com.telvario.chat.biz.p2p.message.attachment.RichTipPayload;
import com.telvario.chat.biz.p2p.message.attachment.TimeoutActionMessage;
import com.telvario.chat.biz.p2p.message.attachment.UserProfilePayload;

import java.util.HashMap;

public class MessageViewRegistry {

    /**
     * Nothing in this class assigns it, so tip messages resolve to UnknownMessageItem and
     * getViewTypeCount adds a slot for them.
     */
    private static Class<? extends BaseMessageItem> tipViewClass;

    /**
     * Keys are exact attachment classes; registering a class that is already mapped replaces its
     * earlier holder.
     */
    private static HashMap<Class<? extends MsgAttachment>, Class<? extends BaseMessageItem>>
            viewClassByAttachment = new HashMap<Class<? extends MsgAttachment>,
            Class<? extends BaseMessageItem>>();

    static {
        register(ImageAttachment.class, PictureMessageItem.class);
        register(AudioAttachment.class, AudioMessageViewHolder.class);
        register(VideoAttachment.class, VideoMessageItem.class);
        register(TimeoutActionMessage.class, AvChatInviteViewHolder.class);
        register(RichTipPayload.class, RichTipViewHolder.class);
        register(UserProfilePayload.class, UserInfoMessageItem2.class);
        register(ActionCardPayload.class, RechargeMessageItem.class);
        register(ListCardPayload.class, RecommendCardItem.class);
        register(NotificationAttachment.class, NotificationMessageItem.class);
    }

    public static void register(
            Class<? extends MsgAttachment> attach, Class<? extends BaseMessageItem> view) {
        viewClassByAttachment.put(attach, view);
    }


    /**
     * Prefers the direct superclass when it is itself a MsgAttachment type; otherwise it takes the
     * first directly implemented interface that extends MsgAttachment. Returns null when neither
     * exists, which ends the lookup walk. Example: a class extending Object and implementing
     * MsgAttachment yields MsgAttachment, and MsgAttachment then yields null because it has no
     * superclass and no superinterface of its own type.
     */
    public static Class<? extends MsgAttachment> getParentAttachmentClass(
            Class<? extends MsgAttachment> attachClass
    ) {
        Class<? extends MsgAttachment> superClass = MsgAttachment.class;
        Class parent;

        //first superclass
        parent = attachClass.getSuperclass();
        if (parent != null && superClass.isAssignableFrom(parent)) {
            return parent;
        }

        parent = null;
        Class<?>[] interfaces = attachClass.getInterfaces();
        for (Class<?> i : interfaces) {
            if (superClass.isAssignableFrom(i)) {
                parent = i;
                break;
            }
        }
        return parent;
    }

    /**
     * With the nine static registrations and no tip class, this gives 9 + 1 + 1 = 11.
     */
    public static int getViewTypeCount() {
        int size = viewClassByAttachment.size();
        if (tipViewClass == null) {
            //for tip view
            size++;
        }
        //for unknown view
        size++;
        return size;
    }

    public static Class<? extends BaseMessageItem> resolveViewClass(IMMessage message) {
        // Text and tip messages are decided by message type alone, and their attachment is never
        // consulted.
        if (message.getMsgType() == MsgTypeEnum.text) {
            return TextMessageItem.class;

        } else if (message.getMsgType() == MsgTypeEnum.tip) {
            return tipViewClass != null ? tipViewClass : UnknownMessageItem.class;
        }

        Class<? extends BaseMessageItem> result = null;
        if (message.getAttachment() != null) {
            Class<? extends MsgAttachment> attachment = message.getAttachment().getClass();
            // Example: an unregistered subclass of ImageAttachment misses the map, its parent
            // ImageAttachment hits, and PictureMessageItem is returned.
            while (result == null && attachment != null) {
                result = viewClassByAttachment.get(attachment);
                if (result == null) {
                    attachment = getParentAttachmentClass(attachment);
                } else {
                    break;
                }
            }
        }
        return result != null ? result : UnknownMessageItem.class;
    }

}
