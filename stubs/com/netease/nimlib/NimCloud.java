/*
 * Stand-in for the NetEase NIM cloud and SDK internals (not served): one static in-memory "cloud"
 * shared by every account of this process. It keeps logins, IM profiles and friends, each account's
 * messages and recent contacts, chat rooms, event subscriptions and AV calls, and hands events to
 * the observers the app registered. An observer belongs to the account logged in when it was
 * registered; one registered while nobody was logged in follows whichever account is logged in
 * when the event comes. All calls and callbacks run synchronously on the calling thread.
 */
package com.netease.nimlib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class NimCloud {
    public static Context context;
    /** The account logged in in this process, null when logged out. */
    public static String account;
    public static StatusCode status = StatusCode.UNLOGIN;
    public static MsgAttachmentParser parser;
    /** Every account that has logged in or been given a profile, with its IM profile. */
    public static final Map<String, NimUserInfo> users = new ConcurrentHashMap<>();
    /** Each account's IM friends, as the app's server makes them. */
    public static final Map<String, Map<String, Friend>> friends = new ConcurrentHashMap<>();
    public static IMMessageFilter filter;
    /** The app's server's own accounts (as 10013, which the dating heartbeat goes to): each hears what is sent to it. */
    public static final Map<String, Consumer<IMMessage>> servers = new ConcurrentHashMap<>();

    private static long clock;
    private static final List<Object[]> observers = new CopyOnWriteArrayList<>();
    /** Each account's messages and recent contacts, as the cloud keeps them. */
    public static final Map<String, List<IMMessage>> boxes = new HashMap<>();
    public static final Map<String, Map<String, RecentContact>> recents = new HashMap<>();
    private static final Map<String, String> chatting = new HashMap<>();

    private NimCloud() {
    }

    /** Cloud time: wall clock, strictly increasing so that messages keep their order. */
    public static synchronized long now() {
        clock = Math.max(System.currentTimeMillis(), clock + 1);
        return clock;
    }

    public static void observe(String key, Object observer, boolean register) {
        for (Object[] o : observers) {
            if (o[0].equals(key) && o[1] == observer) {
                observers.remove(o);
            }
        }
        if (register && observer != null) {
            observers.add(new Object[]{key, observer, account});
        }
    }

    /** Runs action on every observer of key that belongs to account to. */
    public static void each(String key, String to, Consumer<Object> action) {
        if (to == null) {
            return;
        }
        for (Object[] o : observers) {
            if (o[0].equals(key) && (to.equals(o[2]) || (o[2] == null && to.equals(account)))) {
                action.accept(o[1]);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> void emit(String key, String to, T event) {
        each(key, to, o -> ((Observer<T>) o).onEvent(event));
    }

    // ---- login

    public static void login(String acc) {
        if (account != null && !account.equals(acc)) {
            logout();
        }
        account = acc;
        if (!users.containsKey(acc)) {
            users.put(acc, new NimUserInfo(acc));
        }
        setStatus(StatusCode.LOGINING);
        setStatus(StatusCode.LOGINED);
    }

    /** The server side: sets the account's IM name and avatar; the logged-in account's observers hear of it. */
    public static void setUser(String acc, String name, String avatar) {
        NimUserInfo info = new NimUserInfo(acc, name, avatar);
        users.put(acc, info);
        emit("users", account, Collections.singletonList(info));
    }

    /** The server side: makes a and b friends of each other, or no longer, and tells each of the change. */
    public static void befriend(String a, String b, boolean on) {
        for (String[] p : new String[][]{{a, b}, {b, a}}) {
            Map<String, Friend> mine = friends.computeIfAbsent(p[0], k -> new LinkedHashMap<>());
            if (on ? mine.putIfAbsent(p[1], new Friend(p[1])) == null : mine.remove(p[1]) != null) {
                emit("friends", p[0], new FriendChangedNotify(on ? List.of(mine.get(p[1])) : List.of(), on ? List.of() : List.of(p[1])));
            }
        }
    }

    /** The server side: sets (null clears) owner's alias for an IM friend, and tells owner of the change; a non-friend has none. */
    public static void alias(String owner, String account, String alias) {
        Friend f = friends.getOrDefault(owner, Map.of()).get(account);
        if (f != null) {
            f.setAlias(alias);
            emit("friends", owner, new FriendChangedNotify(List.of(f), List.of()));
        }
    }

    public static void logout() {
        if (account != null) {
            setStatus(StatusCode.UNLOGIN);
            account = null;
        }
    }

    private static void setStatus(StatusCode code) {
        status = code;
        emit("status", account, code);
    }

    public static boolean loggedIn() {
        return account != null && status == StatusCode.LOGINED;
    }

    // ---- messages

    public static synchronized List<IMMessage> box(String owner) {
        List<IMMessage> box = boxes.get(owner);
        if (box == null) {
            boxes.put(owner, box = new CopyOnWriteArrayList<>());
        }
        return box;
    }

    private static synchronized Map<String, RecentContact> recents(String owner) {
        Map<String, RecentContact> map = recents.get(owner);
        if (map == null) {
            recents.put(owner, map = new HashMap<>());
        }
        return map;
    }

    /** owner's recent contacts, newest first. */
    public static List<RecentContact> recentList(String owner) {
        List<RecentContact> list = new ArrayList<>(recents(owner).values());
        Collections.sort(list, (a, b) -> Long.compare(b.getTime(), a.getTime()));
        return list;
    }

    public static RecentContact recent(String owner, String contactId, SessionTypeEnum type) {
        return recents(owner).get(type + "/" + contactId);
    }

    /** The messages owner keeps with one session, oldest first. */
    public static List<IMMessage> session(String owner, String sessionId, SessionTypeEnum type) {
        List<IMMessage> list = new ArrayList<>();
        for (IMMessage m : box(owner)) {
            if (m.getSessionId() != null && m.getSessionId().equals(sessionId) && m.getSessionType() == type) {
                list.add(m);
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(a.getTime(), b.getTime()));
        return list;
    }

    /** Sends m from the logged-in account; P2P messages reach the account named by the session id. */
    public static boolean send(IMMessage m) {
        String from = account;
        if (!loggedIn()) {
            m.setStatus(MsgStatusEnum.fail);
            return false;
        }
        m.setFromAccount(from);
        m.setDirect(MsgDirectionEnum.Out);
        m.setTime(now());
        m.setStatus(MsgStatusEnum.success);
        upload(m);
        store(from, m, false);
        emit("msgStatus", from, m);
        if (m.getSessionType() == SessionTypeEnum.P2P && !from.equals(m.getSessionId())) {
            deliver(m, m.getSessionId());
        }
        return true;
    }

    /** "Uploads" a file attachment: in this process the file's URI is its address in the cloud. */
    private static void upload(IMMessage m) {
        if (m.getAttachment() instanceof FileAttachment) {
            FileAttachment a = (FileAttachment) m.getAttachment();
            if (a.getUrl() == null && a.getPath() != null && new File(a.getPath()).exists()) {
                a.setUrl(Uri.fromFile(new File(a.getPath())).toString());
            }
            m.setAttachStatus(a.getUrl() != null ? AttachStatusEnum.transferred : AttachStatusEnum.fail);
            emit("progress", account, new AttachmentProgress(m.getUuid(), a.getSize(), a.getSize()));
        }
    }

    /** Puts to's copy of m into to's box and hands it to to's observers. */
    public static void deliver(IMMessage m, String to) {
        IMMessage in = m.copy();
        in.setSessionId(m.getFromAccount());
        in.setDirect(MsgDirectionEnum.In);
        in.setLocalExtension(null);
        if (in.getTime() == 0) in.setTime(now()); // the server stamps what reaches it without a time
        if (m.getMsgType() == MsgTypeEnum.custom && m.getAttachment() != null && parser != null) {
            in.setAttachment(parser.parse(m.getAttachment().toJson(true)));
        }
        CustomMessageConfig c = m.getConfig();
        String talking = chatting.get(to);
        boolean unread = (c == null || c.enableUnreadCount) && !m.getFromAccount().equals(talking) && !"all".equals(talking);
        if (filter == null || !filter.shouldIgnore(in)) {
            store(to, in, unread);
        }
        emit("receive", to, Collections.singletonList(in));
        if (servers.containsKey(to)) {
            servers.get(to).accept(m);
        }
    }

    /** Keeps m in owner's box (replacing an earlier copy) and updates owner's recent contact. */
    public static void store(String owner, IMMessage m, boolean unread) {
        List<IMMessage> box = box(owner);
        for (IMMessage old : box) {
            if (old.isTheSame(m)) {
                box.remove(old);
            }
        }
        box.add(m);
        if (m.isSessionUpdate()) {
            Map<String, RecentContact> map = recents(owner);
            String key = m.getSessionType() + "/" + m.getSessionId();
            RecentContact rc = map.get(key);
            if (rc == null) {
                map.put(key, rc = new RecentContact(m.getSessionId(), m.getSessionType()));
            }
            if (rc.getTime() <= m.getTime()) {
                rc.update(m);
            }
            if (unread) {
                rc.setUnreadCount(rc.getUnreadCount() + 1);
            }
            emit("recent", owner, Collections.singletonList(rc));
        }
    }

    public static void remove(String owner, IMMessage m) {
        for (IMMessage old : box(owner)) {
            if (old.isTheSame(m)) {
                box(owner).remove(old);
            }
        }
    }

    public static void clearSession(String owner, String sessionId, SessionTypeEnum type) {
        box(owner).removeAll(session(owner, sessionId, type));
    }

    public static void setChatting(String owner, String sessionId, SessionTypeEnum type) {
        chatting.put(owner, sessionId);
        if (type == SessionTypeEnum.P2P && sessionId != null && !sessionId.isEmpty() && !"all".equals(sessionId)) {
            clearUnread(owner, sessionId, type);
        }
    }

    /** owner has read the session: unread count 0, the peer's sent messages read, a receipt to the peer. */
    public static void clearUnread(String owner, String sessionId, SessionTypeEnum type) {
        RecentContact rc = recent(owner, sessionId, type);
        if (rc != null && rc.getUnreadCount() > 0) {
            rc.setUnreadCount(0);
            emit("recent", owner, Collections.singletonList(rc));
        }
        if (type == SessionTypeEnum.P2P && owner != null) {
            long time = 0;
            for (IMMessage m : session(sessionId, owner, type)) {
                if (m.getDirect() == MsgDirectionEnum.Out && !m.isRemoteRead()) {
                    m.setRemoteRead(true);
                    time = m.getTime();
                }
            }
            if (time > 0) {
                emit("receipt", sessionId, Collections.singletonList(new MessageReceipt(owner, time)));
            }
        }
    }

    public static RecentContact deleteRecent(String owner, String contactId, SessionTypeEnum type) {
        RecentContact rc = recents(owner).remove(type + "/" + contactId);
        if (rc != null) {
            emit("recentDeleted", owner, rc);
        }
        return rc;
    }

    /** Hands a custom notification to its receiver's observers and broadcasts it as the SDK does. */
    public static boolean notify(CustomNotification n) {
        if (!loggedIn() || n.getSessionId() == null) {
            return false;
        }
        String to = n.getSessionId();
        CustomNotification in = new CustomNotification();
        in.setSessionId(account);
        in.setSessionType(n.getSessionType());
        in.setFromAccount(account);
        in.setContent(n.getContent());
        in.setConfig(n.getConfig());
        in.setTime(now());
        emit("customNotification", to, in);
        if (context != null) {
            String pkg = context.getPackageName();
            context.sendBroadcast(new Intent(pkg + ".ACTION.RECEIVE_CUSTOM_NOTIFICATION").setPackage(pkg)
                    .putExtra("com.netease.nim.EXTRA.BROADCAST_MSG", in));
        }
        return true;
    }
}
