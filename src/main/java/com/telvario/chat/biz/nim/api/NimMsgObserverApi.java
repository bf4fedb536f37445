/*
 * Registers and unregisters observers on NIM's MsgServiceObserve for message status, attachment
 * progress, incoming messages, recent-contact changes and deletions, revokes, custom
 * notifications, broadcasts and read receipts. Every method fetches the observer service from
 * NIMClient per call and forwards the observer and register flag unchanged, so the same method
 * serves both registering and unregistering. None of them keeps the observer, so pairing each
 * registration with its unregistration is left to the caller.
 */
package com.telvario.chat.biz.nim.api;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.BroadcastMessage;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;

import java.util.List;

public class NimMsgObserverApi {

    /**
     * 注册/注销消息状态变化观察者（发送消息的状态变化）
     */
    public static void observeMsgStatus2(Observer<IMMessage> observer, boolean register) {
        // Delivers one IMMessage per callback, whereas observeReceiveMessage2 and
        // observeRecentContact2 deliver lists.
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(observer, register);
    }

    /**
     * 注册/注销消息附件上传/下载状态变化观察者
     */
    public static void observeAttachmentProgress2(Observer<AttachmentProgress> observer, boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeAttachmentProgress(observer, register);
    }

    /**
     * 注册/注销收到消息观察者
     */
    public static void observeReceiveMessage2(Observer<List<IMMessage>> observer, boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(observer, register);
    }

    /**
     * 注册/注销会话列表变化观察者
     */
    public static void observeRecentContact2(Observer<List<RecentContact>> observer, boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(observer, register);
    }

    /**
     * 注册/注销删除会话列表的某一项的观察者
     */
    public static void observeRecentContactDeleted2(Observer<RecentContact> observer, boolean register) {
        // Delivers the single removed RecentContact, while observeRecentContact2 delivers lists of
        // changed ones.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContactDeleted(observer, register);
    }

    /**
     * 注册/注销撤回消息观察者
     */
    public static void observeRevokeMessage2(Observer<RevokeMsgNotification> observer, boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeRevokeMessage(observer, register);
    }

    /**
     * 注册/注销自定义通知观察者
     */
    public static void observeCustomNotification2(Observer<CustomNotification> observer, boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(observer, register);
    }

    /**
     * 注册/注销广播消息观察者
     */
    public static void observeBroadcastMessage2(Observer<BroadcastMessage> observer, boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeBroadcastMessage(observer, register);
    }

    /**
     * 注册/注销已读回执观察者
     */
    public static void observeMessageReceipt2(Observer<List<MessageReceipt>> observer, boolean register) {
        // Read receipts arrive as a list, so one callback can carry several receipts.
        NIMClient.getService(MsgServiceObserve.class).observeMessageReceipt(observer, register);
    }


}
