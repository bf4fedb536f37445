/* Stand-in for the NetEase NIM SDK (not served): chat rooms of the in-process cloud: the logged-in account enters/leaves rooms, its messages go to the other members, members coming and going are announced to the others; the server (the backend stand-in) posts to rooms and puts members out. */
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.NimCloud;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.Done;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ChatRoomService {
    /** room id -> (account -> how it entered) */
    private static final Map<String, Map<String, EnterChatRoomData>> rooms = new HashMap<>();
    private static final Map<String, Integer> enterErrors = new HashMap<>();

    public synchronized AbortableFuture<EnterChatRoomResultData> enterChatRoomEx(EnterChatRoomData data, int retryCount) {
        String roomId = data.getRoomId();
        String me = NimCloud.account;
        if (!NimCloud.loggedIn() || roomId == null || roomId.isEmpty()) {
            enterErrors.put(roomId, NimCloud.loggedIn() ? 404 : 1000);
            return Done.failed(enterErrors.get(roomId));
        }
        enterErrors.remove(roomId);
        Map<String, EnterChatRoomData> members = rooms.get(roomId);
        if (members == null) {
            rooms.put(roomId, members = new LinkedHashMap<>());
        }
        members.put(me, data);
        NimCloud.emit("roomStatus", me, new ChatRoomStatusChangeData(roomId, StatusCode.LOGINED));
        announce(roomId, NotificationType.ChatRoomMemberIn, data);
        return Done.of(new EnterChatRoomResultData(roomId));
    }

    public synchronized void exitChatRoom(String roomId) {
        Map<String, EnterChatRoomData> members = rooms.get(roomId);
        EnterChatRoomData data = members == null ? null : members.remove(NimCloud.account);
        if (data != null) {
            NimCloud.emit("roomStatus", NimCloud.account, new ChatRoomStatusChangeData(roomId, StatusCode.UNLOGIN));
            announce(roomId, NotificationType.ChatRoomMemberExit, data);
        }
    }

    public synchronized int getEnterErrorCode(String roomId) {
        Integer code = enterErrors.get(roomId);
        return code == null ? 0 : code;
    }

    public synchronized InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
        Map<String, EnterChatRoomData> members = rooms.get(message.getSessionId());
        EnterChatRoomData me = members == null || NimCloud.account == null ? null : members.get(NimCloud.account);
        if (me == null) {
            message.setStatus(MsgStatusEnum.fail);
            return Done.failed(13003);
        }
        message.setFromAccount(NimCloud.account);
        message.setDirect(MsgDirectionEnum.Out);
        message.setTime(NimCloud.now());
        message.setStatus(MsgStatusEnum.success);
        message.setChatRoomMessageExtension(new ChatRoomMessageExtension(me.getNick(), me.getAvatar(), me.getNotifyExtension()));
        deliver(message);
        return Done.of(null);
    }

    /** From the server: m reaches every member of its room. */
    public static synchronized void serverSend(ChatRoomMessage m) {
        if (rooms.containsKey(m.getSessionId())) {
            deliver(m);
        }
    }

    /** From the server: the member leaves the room and is told why. */
    public static synchronized void kickOut(String roomId, String account, ChatRoomKickOutEvent.ChatRoomKickOutReason reason) {
        Map<String, EnterChatRoomData> members = rooms.get(roomId);
        if (members != null && members.remove(account) != null) {
            NimCloud.emit("roomKickOut", account, new ChatRoomKickOutEvent(roomId, reason));
        }
    }

    private static void announce(String roomId, NotificationType type, EnterChatRoomData who) {
        ChatRoomMessage m = new ChatRoomMessage(roomId, MsgTypeEnum.notification);
        m.setAttachment(new ChatRoomNotificationAttachment(type, Collections.singletonList(NimCloud.account), who.getNotifyExtension()));
        m.setFromAccount(NimCloud.account);
        m.setTime(NimCloud.now());
        m.setStatus(MsgStatusEnum.success);
        deliver(m);
    }

    /** Hands each other member of the room its own copy (custom attachments re-parsed by the app's parser). */
    private static void deliver(ChatRoomMessage m) {
        for (String to : rooms.get(m.getSessionId()).keySet()) {
            if (!to.equals(m.getFromAccount())) {
                ChatRoomMessage in = m.copy();
                in.setDirect(MsgDirectionEnum.In);
                if (m.getMsgType() == MsgTypeEnum.custom && m.getAttachment() != null && NimCloud.parser != null) {
                    in.setAttachment(NimCloud.parser.parse(m.getAttachment().toJson(true)));
                }
                NimCloud.emit("roomMessage", to, Collections.singletonList(in));
            }
        }
    }
}
