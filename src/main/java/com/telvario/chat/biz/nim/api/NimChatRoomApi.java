/*
 * Static entry points for chat room work: entering and leaving a room, reading the entry error
 * code, sending messages, and watching kick-outs, incoming messages and room online status. Each
 * method fetches ChatRoomService or ChatRoomServiceObserver from NIMClient on each call and passes
 * its arguments straight through, so SDK behaviour and errors reach the caller unchanged.
 */
package com.telvario.chat.biz.nim.api;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;

import java.util.List;

public class NimChatRoomApi {

    /**
     * 进入聊天室
     */
    public static AbortableFuture<EnterChatRoomResultData> enterChatRoomEx2(EnterChatRoomData data, int retryCount){
        // retryCount is handed to the SDK untouched, and the returned AbortableFuture lets the
        // caller cancel an entry that is still in progress.
        return NIMClient.getService(ChatRoomService.class).enterChatRoomEx(data, retryCount);
    }

    /**
     * 退出聊天室
     */
    public static void exitChatRoom2(String roomId){
        NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
    }

    /**
     * 获取进入错误的错误码
     */
    public static int getEnterErrorCode2(String roomId){
        return NIMClient.getService(ChatRoomService.class).getEnterErrorCode(roomId);
    }

    /**
     * 注册/注销被踢的观察者
     */
    public static void observeKickOutEvent2(Observer<ChatRoomKickOutEvent> observer, boolean register){
        NIMClient.getService(ChatRoomServiceObserver.class).observeKickOutEvent(observer, register);
    }

    /**
     * 注册/注销实时消息接收观察者
     */
    public static void observeChatRoomReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register){
        // The observer receives a list per callback, so one notification can carry several
        // messages.
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(observer, register);
    }

    /**
     * 注册/注销聊天室在线状态变化观察者
     */
    public static void observeChatRoomOnlineStatus(Observer<ChatRoomStatusChangeData> observer, boolean register){
        NIMClient.getService(ChatRoomServiceObserver.class).observeOnlineStatus(observer, register);
    }

    /**
     * 发送消息
     */
    public static InvocationFuture<Void> sendChatRoomMessage(ChatRoomMessage message, boolean tempChatRoom){
        // tempChatRoom is forwarded unchanged, and the Void future carries no value, only
        // completion or failure.
        return NIMClient.getService(ChatRoomService.class).sendMessage(message, tempChatRoom);
    }

}
