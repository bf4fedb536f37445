/*
 * Static entry points for the NIM message service: sending messages and custom notifications,
 * downloading attachments, saving, querying, deleting and clearing history, registering attachment
 * parsers and message filters, and managing recent contacts and unread counts. Every method
 * fetches MsgService from NIMClient at call time and forwards its arguments. Where the SDK returns
 * a future or value, it is passed back unchanged, except in deleteMsgSelf2, which attaches its own
 * callback instead.
 */
package com.telvario.chat.biz.nim.api;

import android.util.Pair;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;

import java.util.List;

public class NimMsgApi {

    /** 消息服务 */
    /**
     * 下载消息内附件
     */
    public static AbortableFuture<Void> downloadAttachment2(IMMessage message, boolean isHighPriority) {
        return NIMClient.getService(MsgService.class).downloadAttachment(message, isHighPriority);
    }

    /**
     * 发送消息
     */
    public static InvocationFuture<Void> sendMessage2(IMMessage message, boolean resend) {
        // The resend flag is forwarded as given, so the caller chooses between a first send and a
        // resend of the same message object.
        return NIMClient.getService(MsgService.class).sendMessage(message, resend);
    }

    /**
     * 发送自定义通知
     */
    public static InvocationFuture<Void> sendCustomNotification2(CustomNotification notification) {
        return NIMClient.getService(MsgService.class).sendCustomNotification(notification);
    }

    /**
     * 保存消息到本地
     */
    public static InvocationFuture<Void> saveMessageToLocal2(IMMessage message, boolean saveEnable) {
        return NIMClient.getService(MsgService.class).saveMessageToLocal(message, saveEnable);
    }

    /**
     * 保存消息到本地（扩展）
     */
    public static InvocationFuture<Void> saveMessageToLocalEx2(IMMessage message, boolean saveEnable, long messageId) {
        // This variant differs from saveMessageToLocal2 only by the extra long messageId, which is
        // passed through alongside the message.
        return NIMClient.getService(MsgService.class).saveMessageToLocalEx(message, saveEnable, messageId);
    }

    /**
     * 设置当前正在聊天的对象
     */
    public static void setChattingAccount2(String account, SessionTypeEnum sessionType) {
        NIMClient.getService(MsgService.class).setChattingAccount(account, sessionType);
    }

    /**
     * 根据条件拉取消息记录
     */
    public static InvocationFuture<List<IMMessage>> pullMessageHistory2(IMMessage anchor, int limit, boolean toTime) {
        // limit and toTime are forwarded unchecked, so a zero or negative limit reaches the SDK as
        // given.
        return NIMClient.getService(MsgService.class).pullMessageHistory(anchor, limit, toTime);
    }

    /**
     * 按消息类型查询消息列表
     */
    public static InvocationFuture<List<IMMessage>> queryMessageListByType2(MsgTypeEnum type, IMMessage anchor, int limit) {
        return NIMClient.getService(MsgService.class).queryMessageListByType(type, anchor, limit);
    }

    /**
     * 以锚点消息为基准按方向查询消息列表
     */
    public static InvocationFuture<List<IMMessage>> queryMessageListEx2(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean containAnchor) {
        // The SDK's last flag orders the returned list oldest first; the anchor itself is not in it.
        return NIMClient.getService(MsgService.class).queryMessageListEx(anchor, direction, limit, containAnchor);
    }

    /**
     * 查询本地消息列表
     */
    public static List<IMMessage> queryMessageListByUuids(List<String> uuids) {
        // The SDK's list is returned directly rather than as a future, so the caller gets the
        // result on the calling thread.
        return NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
    }

    /**
     * 更新消息的状态
     */
    public static void updateIMMessageStatus2(IMMessage message) {
        NIMClient.getService(MsgService.class).updateIMMessageStatus(message);
    }

    /**
     * 删除消息
     */
    public static void deleteChattingHistory2(IMMessage message) {
        NIMClient.getService(MsgService.class).deleteChattingHistory(message);
    }

    /**
     * 单向删除消息
     */
    public static void deleteMsgSelf2(IMMessage message, String account) {
        // The SDK call's future is not returned. A callback whose three methods have empty bodies
        // is attached in its place, so this method returns without reporting success, failure or
        // exception.
        NIMClient.getService(MsgService.class).deleteMsgSelf(message, account)
                .setCallback(new RequestCallback<Long>() {
                    @Override
                    public void onSuccess(Long param) {

                    }

                    @Override
                    public void onFailed(int code) {

                    }

                    @Override
                    public void onException(Throwable exception) {

                    }
                });
    }

    /**
     * 清空与某一聊天对象的消息记录
     */
    public static void clearChattingHistory2(String account, SessionTypeEnum sessionType) {
        NIMClient.getService(MsgService.class).clearChattingHistory(account, sessionType);
    }

    /**
     * 删除服务器消息
     */
    public static void clearServerHistory2(String account, SessionTypeEnum sessionType, boolean delRoam) {
        // Takes the same account and session type as clearChattingHistory2 plus the delRoam flag,
        // and passes all three to the SDK's clearServerHistory unchanged.
        NIMClient.getService(MsgService.class).clearServerHistory(account, sessionType, delRoam);
    }

    /**
     * 注册自定义消息附件解析器
     */
    public static void registerCustomAttachmentParser2(MsgAttachmentParser parser) {
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(parser);
    }

    /**
     * 注册IMMessageFilter，过滤接收到的消息
     */
    public static void registerIMMessageFilter2(IMMessageFilter filter) {
        NIMClient.getService(MsgService.class).registerIMMessageFilter(filter);
    }

    /** 会话列表 */
    /**
     * 查询会话列表项
     */
    public static RecentContact queryRecentContact2(String account, SessionTypeEnum sessionType) {
        return NIMClient.getService(MsgService.class).queryRecentContact(account, sessionType);
    }

    /**
     * 删除会话列表项
     */
    public static void deleteRecentContact2(RecentContact recent) {
        NIMClient.getService(MsgService.class).deleteRecentContact(recent);
    }

    /**
     * 删除会话列表记录
     */
    public static void deleteRecentContactBySession(String contactId, SessionTypeEnum sessionType) {
        // Calls MsgService.deleteRecentContact2, the form that takes a contact id and session type
        // instead of a RecentContact object.
        NIMClient.getService(MsgService.class).deleteRecentContact2(contactId, sessionType);
    }

    /**
     * 清空某一会话的未读数
     */
    public static void clearUnreadCount2(String account, SessionTypeEnum sessionType) {
        NIMClient.getService(MsgService.class).clearUnreadCount(account, sessionType);
    }

    /**
     * 批量清空未读数
     */
    public static void clearUnreadCounts(List<Pair<String, SessionTypeEnum>> sessions) {
        // Both this and clearUnreadCount2 call the SDK's clearUnreadCount. The overload is picked
        // by argument type, here a list of account and session-type pairs.
        NIMClient.getService(MsgService.class).clearUnreadCount(sessions);
    }

    /**
     * 查询所有会话记录
     */
    public static InvocationFuture<List<RecentContact>> queryRecentContacts2(){
        // Takes no filter, so the future yields the SDK's full recent-contact list.
        return NIMClient.getService(MsgService.class).queryRecentContacts();
    }

}
