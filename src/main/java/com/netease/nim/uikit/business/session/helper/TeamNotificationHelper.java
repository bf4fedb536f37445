package com.netease.nim.uikit.business.session.helper;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Text shown for notification messages and for a message in a one-line preview.
 */
public class TeamNotificationHelper {

    public static String getTeamNotificationText(IMMessage message, String tid) {
        if (message.getAttachment() instanceof NotificationAttachment) {
            NotificationAttachment a = (NotificationAttachment) message.getAttachment();
            if (a.getType() != null) {
                switch (a.getType()) {
                    case ChatRoomMemberIn: return "进入了房间";
                    case ChatRoomMemberExit: return "离开了房间";
                    case ChatRoomManagerAdd: return "被设为管理员";
                    case ChatRoomManagerRemove: return "被取消管理员";
                    case ChatRoomMemberBlackAdd: return "被加入黑名单";
                    case ChatRoomMemberBlackRemove: return "被移出黑名单";
                    case ChatRoomMemberMuteAdd: return "被禁言";
                    case ChatRoomMemberMuteRemove: return "被解除禁言";
                    default: break;
                }
            }
        }
        return message.getContent() != null ? message.getContent() : "";
    }

    /** One-line preview of a message: its text, or a bracketed kind for media. */
    public static String getMsgShowText(IMMessage message) {
        switch (message.getMsgType()) {
            case text:
            case tip:
                return message.getContent();
            case image:
                return "[图片]";
            case audio:
                return "[语音]";
            case video:
                return "[视频]";
            case file:
                return "[文件]";
            case notification:
                return getTeamNotificationText(message, message.getSessionId());
            case avchat:
                return "[音视频通话]";
            default:
                return message.getContent() != null ? message.getContent() : "[自定义消息]";
        }
    }
}
