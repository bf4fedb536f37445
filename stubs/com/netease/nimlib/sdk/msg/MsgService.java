/* Stand-in for the NetEase NIM SDK (not served): IM messages, history and recent contacts of the logged-in account in the in-process cloud. */
package com.netease.nimlib.sdk.msg;

import android.util.Pair;

import com.netease.nimlib.NimCloud;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.Done;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MsgService {
    public static final String MSG_CHATTING_ACCOUNT_ALL = "all";
    public static final String MSG_CHATTING_ACCOUNT_NONE = "";

    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        return NimCloud.send(message) ? Done.of(null) : Done.failed(1000);
    }

    public InvocationFuture<Void> sendCustomNotification(CustomNotification notification) {
        return NimCloud.notify(notification) ? Done.of(null) : Done.failed(1000);
    }

    /** The cloud is in-process: an attachment whose file exists here is already downloaded. */
    public AbortableFuture<Void> downloadAttachment(IMMessage message, boolean thumb) {
        FileAttachment a = message.getAttachment() instanceof FileAttachment ? (FileAttachment) message.getAttachment() : null;
        boolean ok = a != null && a.getPathForSave() != null && new File(a.getPathForSave()).exists();
        message.setAttachStatus(ok ? AttachStatusEnum.transferred : AttachStatusEnum.fail);
        NimCloud.emit("msgStatus", NimCloud.account, message);
        return ok ? Done.of(null) : Done.failed(404);
    }

    public InvocationFuture<Void> saveMessageToLocal(IMMessage message, boolean notify) {
        return saveMessageToLocalEx(message, notify, NimCloud.now());
    }

    public InvocationFuture<Void> saveMessageToLocalEx(IMMessage message, boolean notify, long time) {
        if (NimCloud.account == null) {
            return Done.failed(1000);
        }
        if (message.getFromAccount() == null) {
            message.setFromAccount(NimCloud.account);
        }
        message.setTime(time);
        NimCloud.store(NimCloud.account, message, false);
        if (notify) {
            NimCloud.emit("receive", NimCloud.account, Collections.singletonList(message));
        }
        return Done.of(null);
    }

    public void setChattingAccount(String account, SessionTypeEnum type) {
        NimCloud.setChatting(NimCloud.account, account, type);
    }

    /** Server history: the same store, newest first. */
    public InvocationFuture<List<IMMessage>> pullMessageHistory(IMMessage anchor, int limit, boolean persist) {
        List<IMMessage> list = query(anchor, QueryDirectionEnum.QUERY_OLD, limit, null);
        Collections.reverse(list);
        return Done.of(list);
    }

    public InvocationFuture<List<IMMessage>> queryMessageListByType(MsgTypeEnum type, IMMessage anchor, int limit) {
        return Done.of(query(anchor, QueryDirectionEnum.QUERY_OLD, limit, type));
    }

    /** The messages before or after the anchor (never the anchor itself), oldest first when asc. */
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        List<IMMessage> list = query(anchor, direction, limit, null);
        if (!asc) Collections.reverse(list);
        return Done.of(list);
    }

    /** Up to limit messages of anchor's session before (QUERY_OLD) or after it, oldest first; an anchor with time 0 stands for "now". */
    private static List<IMMessage> query(IMMessage anchor, QueryDirectionEnum direction, int limit, MsgTypeEnum type) {
        List<IMMessage> found = new ArrayList<>();
        if (NimCloud.account == null) {
            return found;
        }
        long t = anchor.getTime() == 0 ? Long.MAX_VALUE : anchor.getTime();
        boolean old = direction == QueryDirectionEnum.QUERY_OLD;
        for (IMMessage m : NimCloud.session(NimCloud.account, anchor.getSessionId(), anchor.getSessionType())) {
            boolean side = old ? m.getTime() < t : m.getTime() > t;
            if (side && (type == null || m.getMsgType() == type)) {
                found.add(m);
            }
        }
        int from = old ? Math.max(0, found.size() - limit) : 0;
        return new ArrayList<>(found.subList(from, Math.min(found.size(), from + limit)));
    }

    public List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        List<IMMessage> list = new ArrayList<>();
        if (NimCloud.account != null) {
            for (IMMessage m : NimCloud.box(NimCloud.account)) {
                if (uuids.contains(m.getUuid())) {
                    list.add(m);
                }
            }
        }
        return list;
    }

    public void updateIMMessageStatus(IMMessage message) {
        if (NimCloud.account != null) {
            NimCloud.store(NimCloud.account, message, false);
        }
    }

    public void deleteChattingHistory(IMMessage message) {
        NimCloud.remove(NimCloud.account, message);
    }

    public InvocationFuture<Long> deleteMsgSelf(IMMessage message, String ext) {
        if (NimCloud.account == null) {
            return Done.failed(1000);
        }
        NimCloud.remove(NimCloud.account, message);
        return Done.of(NimCloud.now());
    }

    public void clearChattingHistory(String account, SessionTypeEnum type) {
        NimCloud.clearSession(NimCloud.account, account, type);
    }

    public void clearServerHistory(String account, SessionTypeEnum type, boolean syncRoam) {
        NimCloud.clearSession(NimCloud.account, account, type);
    }

    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        NimCloud.parser = parser;
    }

    public void registerIMMessageFilter(IMMessageFilter filter) {
        NimCloud.filter = filter;
    }

    public RecentContact queryRecentContact(String account, SessionTypeEnum type) {
        return NimCloud.recent(NimCloud.account, account, type);
    }

    public void deleteRecentContact(RecentContact recent) {
        NimCloud.deleteRecent(NimCloud.account, recent.getContactId(), recent.getSessionType());
    }

    public void deleteRecentContact2(String account, SessionTypeEnum type) {
        NimCloud.deleteRecent(NimCloud.account, account, type);
    }

    public void clearUnreadCount(String account, SessionTypeEnum type) {
        NimCloud.clearUnread(NimCloud.account, account, type);
    }

    public void clearUnreadCount(List<Pair<String, SessionTypeEnum>> sessions) {
        for (Pair<String, SessionTypeEnum> p : sessions) {
            NimCloud.clearUnread(NimCloud.account, p.first, p.second);
        }
    }

    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        return NimCloud.account == null ? Done.failed(1000) : Done.of(NimCloud.recentList(NimCloud.account));
    }
}
