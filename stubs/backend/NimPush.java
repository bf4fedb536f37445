/*
 * Part of the backend stand-in: what the real server pushes to the app over NIM. Its system
 * account "911" sends custom messages whose attachment is the raw JSON the app's parser reads,
 * posts to live chat rooms and puts members out of them; it keeps IM friendships (with the
 * aliases remarks give) and profiles in step with the app's, and hears what the app sends to the
 * server's accounts. All of it goes through the in-process NIM stand-in on the app's main thread,
 * as the SDK hands them on.
 */
package backend;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.NimCloud;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

final class NimPush {
    /** The server's system account. */
    static final String SYSTEM = "911";

    private NimPush() {
    }

    /** Sends json as a custom P2P message from the system account to the user. */
    static void systemTip(int toUid, String json) {
        String to = String.valueOf(toUid);
        MsgAttachment raw = send -> json;
        IMMessage m = MessageBuilder.createCustomMessage(to, SessionTypeEnum.P2P, raw);
        m.setFromAccount(SYSTEM);
        onMain(() -> {
            m.setTime(NimCloud.now());
            NimCloud.deliver(m, to);
        });
    }

    /** Posts a text message whose extension names the type (as the room reads it) and carries its data (JSON, or null) to every member of the chat room. */
    static void roomMessage(String chatRoomid, int type, String data) {
        Map<String, Object> ext = new HashMap<>();
        ext.put("type", type);
        if (data != null) ext.put("data", data);
        roomText(chatRoomid, SYSTEM, null, new JSONObject(ext));
    }

    /**
     * Posts a text message in the account's name to the chat room's other members, its extension
     * the fields (the type the room reads it by among them): a member's line, sent in their name,
     * or a notice from the system account.
     */
    static void roomText(String chatRoomid, String from, String text, JSONObject fields) {
        roomPost(chatRoomid, MsgTypeEnum.text, from, text, fields);
    }

    /** Posts a custom message in the account's name to the chat room's other members, its extension the fields the room reads (a like, type 1; a gift, type 2). */
    static void roomCustom(String chatRoomid, String from, JSONObject fields) {
        roomPost(chatRoomid, MsgTypeEnum.custom, from, null, fields);
    }

    private static void roomPost(String chatRoomid, MsgTypeEnum type, String from, String text, JSONObject fields) {
        ChatRoomMessage m = new ChatRoomMessage(chatRoomid, type);
        m.setContent(text);
        Map<String, Object> ext = new HashMap<>();
        for (java.util.Iterator<String> k = fields.keys(); k.hasNext(); ) {
            String key = k.next();
            ext.put(key, fields.opt(key));
        }
        m.setRemoteExtension(ext);
        m.setFromAccount(from);
        m.setChatRoomMessageExtension(new ChatRoomMessageExtension("", "", null));
        onMain(() -> {
            m.setTime(NimCloud.now());
            ChatRoomService.serverSend(m);
        });
    }

    /** Puts the user out of the chat room, as its blacklist does. */
    static void kickOut(String chatRoomid, int uid) {
        onMain(() -> ChatRoomService.kickOut(chatRoomid, String.valueOf(uid), ChatRoomKickOutEvent.ChatRoomKickOutReason.BE_BLACKLISTED));
    }

    /**
     * Sends json as a custom P2P message the server sends in one user's name to another (as the
     * truth-or-dare questions go): kept in the sender's history and handed to the sender's
     * logged-in client (the SDK's multi-device sync), delivered to the receiver.
     */
    static void p2p(int fromUid, int toUid, String json) {
        MsgAttachment raw = send -> json;
        IMMessage m = MessageBuilder.createCustomMessage(String.valueOf(toUid), SessionTypeEnum.P2P, raw);
        m.setFromAccount(String.valueOf(fromUid));
        m.setDirect(MsgDirectionEnum.Out);
        m.setStatus(MsgStatusEnum.success);
        onMain(() -> {
            m.setTime(NimCloud.now());
            IMMessage own = m.copy();
            if (NimCloud.parser != null) own.setAttachment(NimCloud.parser.parse(json));
            NimCloud.store(String.valueOf(fromUid), own, false);
            NimCloud.emit("receive", String.valueOf(fromUid), Collections.singletonList(own));
            NimCloud.deliver(m, String.valueOf(toUid));
        });
    }

    /** Makes two users IM friends of each other, or no longer, as the server does when a friendship starts or ends. */
    static void friends(int a, int b, boolean on) {
        onMain(() -> NimCloud.befriend(String.valueOf(a), String.valueOf(b), on));
    }

    /** Gives the user's IM account the profile's name and avatar, as the server does when it stores them. */
    static void profile(State.User u) {
        String name = u.nickname, avatar = u.appface;
        onMain(() -> NimCloud.setUser(String.valueOf(u.uid), name, avatar));
    }

    /** Sets the alias the owner gives an IM friend, or clears it (null), as the server does when it stores a remark. */
    static void alias(int owner, int friend, String alias) {
        onMain(() -> NimCloud.alias(String.valueOf(owner), String.valueOf(friend), alias));
    }

    /** Hands the JSON of each custom message the app sends to the server's account to the handler, as the server hears it. */
    static void receive(String account, Consumer<JSONObject> handler) {
        NimCloud.servers.put(account, m -> {
            try {
                handler.accept(new JSONObject(m.getAttachment().toJson(false)));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Runs the delivery on the app's main thread, as the SDK calls its observers there. */
    static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
