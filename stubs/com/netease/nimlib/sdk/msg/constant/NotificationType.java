/* Stand-in for the NetEase NIM SDK (not served): kinds of chat room notifications (member in/out, managers, blacklist, mute, common members). */
package com.netease.nimlib.sdk.msg.constant;

public enum NotificationType {
    ChatRoomMemberIn, ChatRoomMemberExit, ChatRoomManagerAdd, ChatRoomManagerRemove,
    ChatRoomMemberBlackAdd, ChatRoomMemberBlackRemove, ChatRoomMemberMuteAdd, ChatRoomMemberMuteRemove,
    ChatRoomCommonAdd, ChatRoomCommonRemove
}
