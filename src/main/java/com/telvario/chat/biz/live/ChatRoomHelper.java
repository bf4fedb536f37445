package com.telvario.chat.biz.live;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.belroVio.helper.ToastHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.telvario.chat.bean.Event;
import com.telvario.chat.bean.RedBagMsg;
import com.telvario.chat.bean.RoomAdmins;
import com.telvario.chat.bean.RoomBox;
import com.telvario.chat.bean.RoomHonor;
import com.telvario.chat.bean.WeekStar;
import com.telvario.chat.bean.http.LianMaiListResponse;
import com.telvario.chat.bean.http.RoomGetMsgResponse;
import com.telvario.chat.bean.http.RoomOnlineListResponse;
import com.telvario.chat.bean.http.chatroom.ChatRoomUserInfoResponse;
import com.telvario.chat.biz.anim.big.GiftDownloadInfo;
import com.telvario.chat.biz.anim.notice.RichMessage;
import com.telvario.chat.biz.ksyfloat.KsyFloatManager;
import com.telvario.chat.biz.live.state.RoomState;
import com.telvario.chat.biz.nim.api.NimChatRoomApi;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.url.ApiUrls;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Vector;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Singleton that joins one chat room, turns its messages into RoomEventListener calls and, in
 * polling mode, replays messages fetched over HTTP. It holds at most one listener and one context
 * at a time.
 */
public class ChatRoomHelper {
    /**
     * 直播间事件回调接口
     */
    public interface RoomEventListener {
        /**
         * 进入聊天室失败
         *
         * @param code
         */
        void onEnterFailed(int code);

        /**
         * 进入聊天室异常
         *
         * @param exception
         */
        void onEnterException(Throwable exception);

        /**
         * 进入聊天室成功
         *
         * @param info
         */
        void onEnterSuccess(EnterChatRoomResultData info);

        /**
         * 聊天室在线状态改变
         *
         * @param status
         */
        void onRoomStatusChanged(ChatRoomStatusChangeData status);

        /**
         * Called for type 18 messages, both pushed and polled.
         */
        void onShareMessage(String uid, String nickname);

        /**
         * 用户退出回调
         *
         * @param member
         */
        void onMemberExit(ChatRoomMember member);

        /**
         * 被踢出聊天室
         *
         * @param event
         */
        void onKickOut(ChatRoomKickOutEvent event);

        /**
         * 自动关闭直播间
         *
         * @param value
         */
        void onPhoneCallStateChanged(Integer value);

        /**
         * 礼物消息回调
         *
         * @param giftId        礼物id
         * @param giftNum       礼物数量
         * @param repeatNum     连击次数
         */
        void onGiftMessage(String fromAccount, String uid, String nickname,
                String appface, int giftId, int giftNum, int repeatNum,
                long historyBeanNum, int multiple, int winCoin, String giftName, int sex, int level,
                int show, int score, RoomBox box, RoomHonor honor, int costlevel, int rcostlevel, int rocketExpire, int mystery, int sort, int supergift, String svgaUrl);

        /**
         * 弹幕消息回调
         */
        void onBarrageMessage(String fromAccount, String content, int barrageType, String nickname, int sex,
                int level, RoomHonor honor, int costlevel, int rcostlevel, int mystery, int superDan);

        /**
         * Called for type 9 messages. The content string is passed through unparsed.
         */
        void onCommandMessage(String fromAccount, String cmd);

        /**
         * Called for type 10 messages. While the floating window is shown, type 10 never reaches
         * this and re-attaches the float player's surface instead.
         */
        void onLiveCommand(String fromAccount, String cmd);

        /**
         * 收到提示
         *
         * @param hint
         */
        void onHint(String hint);

        /**
         * 公告
         */
        void onAnnouncementChanged();

        /**
         * 设置管理员
         *
         * @param member
         */
        void onManagerAdded(ChatRoomMember member);

        /**
         * 取消管理员
         *
         * @param member
         */
        void onManagerRemoved(ChatRoomMember member);

        /**
         * 加入黑名单
         *
         * @param member
         */
        void onBlackListAdded(ChatRoomMember member);

        /**
         * 移出黑名单
         *
         * @param member
         */
        void onBlackListRemoved(ChatRoomMember member);

        /**
         * 点赞消息回调
         */
        void onLikeMessage(String fromAccount, String nickname, int realLike, int sex, int level, RoomHonor honor, int costlevel, int rcostlevel, int mystery);

        /**
         * Called for type 23 messages. The "appface", "giftid" and "senduid" entries are taken out
         * of the rich text list and passed separately; every other entry arrives in richText.
         */
        void onRichMessage(int ctype, String roomId, List<RichMessage> richText, String appface,
                String giftId, String senderUid);

        /**
         * Called for type 8 messages.
         */
        void onFollowMessage(String uid, String nickname, int sex, int level, RoomHonor honor, int costlevel, int rcostlevel, int mystery);

        /**
         * Called for type 26 messages.
         */
        void onLianMaiListUpdated(LianMaiListResponse.LianMaiListData data);

        /**
         * 事件
         * @param event
         */
        void onRoomEvent(Event event);

        /**
         * 在线信息
         * @param info
         */
        void onOnlineInfo(RoomOnlineListResponse.RoomOnlineInfo info);

        /**
         * 管理员列表更新
         * @param admins
         */
        void onAdminsUpdated(List<String> admins);

        /**
         * Called for type 16 with the msg field of the decoded data.
         */
        void onWheelSurfAwardMessage(String msg);

        /**
         * 下载礼物
         * @param urls
         */
        void onDownloadGifts(List<String> urls);

        /**
         * Called for type 19 messages.
         */
        void onGiftDownloadInfo(GiftDownloadInfo info);

        /**
         * 用户信息
         * @param userInfo
         */
        void onUserInfoUpdated(ChatRoomUserInfoResponse.ChatRoomUserInfo userInfo);

        /**
         * Called for type 20 messages.
         */
        void onWeekStar(WeekStar star);

        /**
         * Called for type 21 messages. These carry no payload.
         */
        void onMasterOffMic();

        /**
         * Called for type 27 with the message content.
         */
        void onRoomNotice(String text);

        /**
         * Called for type 29 messages.
         */
        void onRedBag(RedBagMsg data);

        /**
         * Called for type 28 with the msg field of the decoded data.
         */
        void onLiveEndMessage(String msg);

        /**
         * Called for type 31 messages.
         */
        void onWheelSurf(ChatRoomUserInfoResponse.WheelSurfBao data);
    }

    /**
     * Holder idiom: the instance is built on first getInstance() call, and class loading makes
     * that creation thread-safe.
     */
    static class SingletonHolder {
        static final ChatRoomHelper instance = new ChatRoomHelper();
    }

    public static ChatRoomHelper getInstance() {
        return ChatRoomHelper.SingletonHolder.instance;
    }

    /**
     * Posted to the handler on each BrokenMsgThread pass, so the HTTP fetch starts on the
     * handler's thread rather than the worker.
     */
    private Runnable refreshTask = () -> refreshMessages();


    /**
     * True means HTTP polling mode (startBrokenMsgThread). False means live NIM mode. release()
     * picks its teardown path from this flag.
     */
    private boolean active;
    /**
     * Highest message id already delivered in polling mode. It only ever increases, so a fetched
     * message with an id at or below it is skipped.
     */
    private long lastMsgId;
    /**
     * Pacing window in seconds for polling mode. Every sleep below is derived from it, so 0 makes
     * the loop spin with no pause.
     */
    private int delaySeconds;
    private Handler handler;
    private BrokenMsgThread brokenMsgThread;

    /**
     * Worker for polling mode. Each pass asks for a fresh fetch, then delivers messages newer than
     * lastMsgId, spread out over delaySeconds.
     */
    private class BrokenMsgThread extends Thread {
        /**
         * Filled from the HTTP callback thread and read by this worker, hence the synchronized
         * Vector. Entries are not removed after delivery, so each pass rescans the list from index
         * 0 and relies on lastMsgId to skip old ones.
         */
        private Vector<RoomGetMsgResponse.RoomGetMsg> pendingMessages = new Vector<RoomGetMsgResponse.RoomGetMsg>();

        private boolean running;

        BrokenMsgThread() {
            super("BrokenMsgThread");
        }

        /**
         * Appends a fetched batch. Messages are compared by id later, so a repeated batch adds
         * entries but causes no repeat delivery.
         */
        public void addMessages(List<RoomGetMsgResponse.RoomGetMsg> messages) {
            pendingMessages.addAll(messages);
        }

        /**
         * Checked once per loop pass. After false, the thread finishes whatever sleep or delivery
         * it is in before it exits.
         */
        public void setRunning(boolean running) {
            this.running = running;
        }

        @Override
        public void run() {
            super.run();
            // Each pass first requests the next batch. The answer arrives asynchronously, so it is
            // usually read on a later pass.
            while (running) {
                if (handler != null) {
                    handler.post(refreshTask);
                }
                if (pendingMessages.size() > 0) {
                    int pendingSize = pendingMessages.size();
                    int remainingSize = 0;
                    // Ids are assumed to rise along the list. If an older id follows a newer one,
                    // lastMsgId has already moved past it and it is dropped.
                    for (int i = 0; i < pendingSize; i++) {
                        if (pendingMessages.get(i).getMsgid() > lastMsgId) {
                            lastMsgId = pendingMessages.get(i).getMsgid();
                            // remainingSize is fixed at the first new message as the count from
                            // there to the end. Example: 8 entries with the first new one at index
                            // 2 gives 6, and with delaySeconds 3 each delivery is followed by a
                            // 3000/6 = 500 ms sleep.
                            if (remainingSize == 0) {
                                remainingSize = pendingSize - i;
                            }

                            handleBrokenMessage(pendingMessages.get(i));
                            // 把本轮新消息均匀分布在 delaySeconds 内
                            try {
                                if (remainingSize > 0) {
                                    // Integer division, so the pause is rounded down. Example:
                                    // delay 1 with 3 new messages sleeps 333 ms each, about 1 s in
                                    // total.
                                    Thread.sleep(delaySeconds * 1000 / remainingSize);
                                } else {
                                    Thread.sleep(delaySeconds * 1000);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // When nothing in the list is new, the loop sleeps once, after the
                            // last entry, so an idle pass still waits a full delaySeconds before
                            // fetching again.
                            if (i == pendingSize - 1){
                                try {
                                    Thread.sleep(delaySeconds * 1000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } else {
                    try {
                        // Empty list: wait one full window before the next fetch request.
                        Thread.sleep(delaySeconds * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void refreshMessages() {
        requestRoomMessages();
    }

    /**
     * Tears down whichever mode is current. In polling mode it only stops the worker and the
     * pending fetch post. In live mode it leaves the NIM room, unregisters observers, stops
     * MsgThread and drops the listener. The context is cleared in both modes.
     */
    private void release() {
        contextRef = null;
        // Polling-mode branch. The NIM room, observers and listener are left as they are here.
        if (active) {
            if (brokenMsgThread != null) {
                brokenMsgThread.setRunning(false);
            }
            brokenMsgThread = null;
            if (handler != null) {
                // Removes a refresh post that is still queued, so no fetch starts after teardown.
                handler.removeCallbacks(refreshTask);
            }
            handler = null;
            active = false;
        } else {
            // Live-mode branch. It leaves the room id RoomState holds right now, so it must run
            // before RoomState is reset.
            NimChatRoomApi.exitChatRoom2(RoomState.getInstance().getChatRoomId());
            registerObservers(false);
            if (msgThread != null) {
                msgThread.setRunning(false);
            }
            msgThread = null;
            clearListener();
        }
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Full shutdown. An exception from release() is swallowed so RoomState.reset() still runs.
     */
    public void destroy() {
        try {
            release();
        } catch (Exception e) {

        }
        RoomState.getInstance().reset();
    }

    private void clearListener() {
        listener = null;
    }

    private MsgThread msgThread;

    /**
     * Enters polling mode. It must be called on a thread with a Looper, because new Handler()
     * binds to the calling thread's looper and refreshTask then runs there.
     */
    public void startBrokenMsgThread(int delay) {
        // Set first so a later release() takes the polling teardown path.
        active = true;
        delaySeconds = delay;
        handler = new Handler();
        brokenMsgThread = new BrokenMsgThread();
        brokenMsgThread.setRunning(true);
        brokenMsgThread.start();
    }

    /**
     * Runs on the NIM callback thread and only queues the batch. Parsing happens on MsgThread.
     * Messages arriving while msgThread is null are dropped.
     */
    private Observer<List<ChatRoomMessage>> messageObserver = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> messages) {
            if (msgThread != null) {
                msgThread.addMessages(messages);
            }
        }
    };

    /**
     * Synchronous variant of MsgThread's dispatch. There is no room-id filter, and one exception
     * ends handling of the rest of the batch.
     */
    public void onReceiveMessages(List<ChatRoomMessage> messages) {
        if (messages != null && !messages.isEmpty()) {
            try {
                System.currentTimeMillis();
                for (ChatRoomMessage message : messages) {
                    System.currentTimeMillis();
                    if (message == null) {
                        Logger.getInstance().error("receive chat room message null");
                        continue;
                    }
                    Logger.getInstance().info("╔═══════════════════════════════════════════════════════════════════════════════════════");
                    Logger.getInstance().info("║ incomingChatRoomMsg-->type:" + message.getMsgType() + ",content:" + message.getContent());
                    Logger.getInstance().info("║ ChatRoomMessageExtension--SenderNick:" + message.getChatRoomMessageExtension().getSenderNick());
                    Logger.getInstance().info("║ ChatRoomMessageExtension--SenderAvatar:" + message.getChatRoomMessageExtension().getSenderAvatar());
                    Logger.getInstance().info("║ ChatRoomMessageExtension--SenderExtension:" + message.getChatRoomMessageExtension().getSenderExtension());
                    if (message.getMsgType() == MsgTypeEnum.text) {
                        handleTextMessage(message);
                    } else if (message.getMsgType() == MsgTypeEnum.notification) {
                        handleNotification(message);
                    } else if (message.getMsgType() == MsgTypeEnum.custom) {
                        // Custom messages from the account equal to SessionState's status, as a
                        // string, are skipped here, so the local user's own sends are not
                        // replayed.
                        if (!message.getFromAccount().equals(SessionState.getInstance().getUid() + "")) {
                            handleCustomMessage(message);
                        }
                    }
                    Logger.getInstance().info("╚═══════════════════════════════════════════════════════════════════════════════════════");
                }

            } catch (Exception e) {
            }
        }
    }

    /**
     * Status changes for other rooms are ignored. With the floating window shown, changes are
     * logged but not forwarded.
     */
    private Observer<ChatRoomStatusChangeData> statusObserver = new Observer<ChatRoomStatusChangeData>() {
        @Override
        public void onEvent(ChatRoomStatusChangeData data) {
            if (!data.roomId.equals(RoomState.getInstance().getChatRoomId())) {
                return;
            }
            Logger.getInstance().info("chat room online status changed to " + data.status.name());
            if(!RoomState.getInstance().isFloatingShown()) {
                if(listener!=null)listener.onRoomStatusChanged(data);
            }
        }
    };

    /**
     * With the floating window hidden, the listener decides. With it shown, only CHAT_ROOM_INVALID
     * acts: it shows a toast and exits the room through the stored context. If that context was
     * released, nothing happens.
     */
    private Observer<ChatRoomKickOutEvent> kickOutObserver = new Observer<ChatRoomKickOutEvent>() {
        @Override
        public void onEvent(ChatRoomKickOutEvent event) {
            Logger.getInstance().info("kickOutObserver:" + event.getReason() + ",context:" + contextRef);
            if(!RoomState.getInstance().isFloatingShown()) {
                if(listener!=null)listener.onKickOut(event);
            }else{
                if (event.getReason() == ChatRoomKickOutEvent.ChatRoomKickOutReason.CHAT_ROOM_INVALID) {
                    if(contextRef!=null) {
                        ToastHelper.showText("直播已结束");
                        RoomState.getInstance().exitRoom(contextRef.get());
                    }
                }

            }
        }
    };


    /**
     * With the floating window shown, value 0 hides the float and 1 shows it. Any other value is
     * ignored.
     */
    private Observer<Integer> autoClosePhoneObserver = new Observer<Integer>() {
        @Override
        public void onEvent(Integer value) {
            Logger.getInstance().debug("autoClosePhoneObserver-->isFloatingWindow:" + RoomState.getInstance().isFloatingShown()+",value:"+value);
            if(!RoomState.getInstance().isFloatingShown()) {
                if(listener!=null)listener.onPhoneCallStateChanged(value);
            }else{
                if(value==LiveCallStateManager.CALL_ACTIVE){
                   KsyFloatManager.getInstance().hide();
                }else if(value==LiveCallStateManager.CALL_IDLE){
                    KsyFloatManager.getInstance().show(null);
                }

            }
        }
    };

    /**
     * One flag drives all four registrations, so they are always added or removed together. Both
     * locks are taken, so calls through the instance and through the class cannot interleave.
     */
    public synchronized void registerObservers(boolean register) {
        synchronized (ChatRoomHelper.class) {
            NimChatRoomApi.observeChatRoomOnlineStatus(statusObserver, register);
            //kickout
            NimChatRoomApi.observeKickOutEvent2(kickOutObserver, register);
            //手机自动关闭
            LiveCallStateManager.getInstance().observeAutoClosePhone(autoClosePhoneObserver, register);

            NimChatRoomApi.observeChatRoomReceiveMessage(messageObserver, register);
        }
    }

    private RoomEventListener listener;

    /**
     * A null callback is ignored. Unregistering clears the current listener even if it is a
     * different object from cb.
     */
    public void registerRoomHelperObserver(RoomEventListener cb, boolean register) {

        Logger.getInstance().info("registerRoomHelperObserver："+cb+",register:"+register);
        if (cb == null) {
            return;
        }
        if (register) {
            listener = cb;
        } else {
            listener = null;
        }
    }

    private AbortableFuture<EnterChatRoomResultData> enterFuture;

    /**
     * Joins the chat room stored in RoomState. Only one enter request is in flight at a time; a
     * previous one is aborted first. Results go to the listener, if there is one, when the
     * callback fires.
     */
    public void enterChatRoom(int sex,
                              int level,
                              String appface,
                              String nickname,
                              int score,
                              String levelBgColor,
                              ChatRoomUserInfoResponse.EffectRank effectRank,
                              RoomHonor honor,
                              int car,
                              int effect,
                              String royal,
                              int sort,
                              int mystery
) {
        // Entering the live room switches to live mode, so the next release() leaves the room
        // instead of stopping the poller.
        active = false;
        if (enterFuture != null) {
            enterFuture.abort();
            enterFuture = null;
        }

        EnterChatRoomData data = new EnterChatRoomData(RoomState.getInstance().getChatRoomId());

        Map<String, Object> notifyExtension = new HashMap<>();
        // Numbers are put in as strings. The "robot" entry is always "0", whatever the mystery
        // argument holds.
        notifyExtension.put("sex", sex+"");
        notifyExtension.put("level", level+"");
        notifyExtension.put("robot", "0");
        notifyExtension.put("nickname", nickname);
        notifyExtension.put("appface", appface);
        notifyExtension.put("score", score+"");
        notifyExtension.put("levelBgColor", levelBgColor);
        if(effectRank!=null){
            // The entrance-effect keys are present only when effectRank is given.
            notifyExtension.put("in_rank", effectRank.getRank());
            notifyExtension.put("in_tips", effectRank.getTips());
            notifyExtension.put("in_bg_type", effectRank.getBgType());
        }
        if(honor!=null){
            if(honor.getRoom()!=null){
                // "honor" carries only the room part of the honor object as JSON; "honor_new"
                // carries the whole object.
                notifyExtension.put("honor", new Gson().toJson(honor.getRoom()));
            }
        }
        if(honor!=null) {
            notifyExtension.put("honor_new", new Gson().toJson(honor));
        }
        notifyExtension.put("car", car+"");
        notifyExtension.put("effect", effect+"");
        notifyExtension.put("royal_msg", royal);
        notifyExtension.put("sort", sort+"");


        data.setNotifyExtension(notifyExtension);

        data.setNick(SessionState.getInstance().getNickname());
        data.setAvatar(SessionState.getInstance().getAppface());

        // The future is kept so a new enter, or a re-entry, can abort it. Each callback clears it
        // again.
        enterFuture = NimChatRoomApi.enterChatRoomEx2(data, 1);
        enterFuture.setCallback(new RequestCallback<EnterChatRoomResultData>() {
            @Override
            public void onSuccess(EnterChatRoomResultData data) {
                Logger.getInstance().debug("enterChatRoom---success");
                enterFuture = null;
                if(listener!=null)listener.onEnterSuccess(data);
            }

            @Override
            public void onFailed(int code) {
                Logger.getInstance().error("enterChatRoom---enter chat room failed, callback code=" + code);
                enterFuture = null;
                if(listener!=null)listener.onEnterFailed(code);
            }

            @Override
            public void onException(Throwable exception) {
                Logger.getInstance().error("enter chat room exception, e=" + exception.getMessage());
                enterFuture = null;
                if(listener!=null)listener.onEnterException(exception);
            }
        });
    }


    /**
     * Fetches the room's recent messages and hands a non-empty successful batch to the poller. A
     * failure is dropped, and the next pass simply asks again. An empty room id means the room is
     * gone, so polling is torn down.
     */
    private void requestRoomMessages() {
        if(!TextUtils.isEmpty(RoomState.getInstance().getRoomId())) {
            HttpRestClient.getRequest(ApiUrls.getRoomMsgUrl() + "/" + RoomState.getInstance().getRoomId(), new RequestParams(), new BaseJsonHandler(RoomGetMsgResponse.class) {
                @Override
                public void onSuccess(HttpBaseResponse response) {
                    if (response.getResult() == 1) {
                        RoomGetMsgResponse roomGetMsgResponse = (RoomGetMsgResponse) response;
                        if (roomGetMsgResponse.getData() != null && roomGetMsgResponse.getData().size() > 0) {
                            if (brokenMsgThread != null) {
                                brokenMsgThread.addMessages(roomGetMsgResponse.getData());
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Throwable e) {

                }
            });
        }else{
            release();
        }
    }

    private WeakReference<Context> contextRef;

    /**
     * Starts live mode. release() runs first so observers and the thread from an earlier session
     * are gone before new ones are registered; otherwise events would be delivered twice.
     */
    public void init(Context context) {
        release();
        contextRef = new WeakReference<Context>(context);
        registerObservers(true);

        // A new MsgThread is created on each init. The old one was told to stop in release().
        msgThread = new MsgThread();
        msgThread.setRunning(true);
        msgThread.start();

    }

    /**
     * Builds one member per target, all sharing the notification's extension. Nick and avatar are
     * copied only when that extension holds a non-empty value.
     */
    private void handleNotification(ChatRoomMessage message) {
        if(message.getAttachment()==null)return;
        String roomId = message.getSessionId();
        // The cast assumes every notification attachment is a ChatRoomNotificationAttachment.
        ChatRoomNotificationAttachment ncAttachment = (ChatRoomNotificationAttachment) message.getAttachment();
        Logger.getInstance().info("║ handleNotification-->NotificationType:" + ncAttachment.getType());
        Logger.getInstance().info("║ handleNotification-->ChatRoomNotificationAttachment--extention:"+ncAttachment.getExtension());
        List<String> targets = ncAttachment.getTargets();
        Logger.getInstance().info("║ handleNotification-->targets:"+targets);
        if(targets!=null){
            for(String target : targets){
                ChatRoomMember member = new ChatRoomMember();
                member.setAccount(target);

                member.setExtension(ncAttachment.getExtension());
                if(ncAttachment.getExtension()!=null){
                    if(!TextUtils.isEmpty((String) ncAttachment.getExtension().get("nickname"))){
                        member.setNick((String) ncAttachment.getExtension().get("nickname"));
                    }
                    if(!TextUtils.isEmpty((String) ncAttachment.getExtension().get("appface"))){
                        member.setAvatar((String) ncAttachment.getExtension().get("appface"));
                    }
                }
                handleMemberChanged(message,ncAttachment.getType(),member);
            }

        }

    }

    /**
     * Manager and blacklist changes reach the listener, or are stored in RoomState while the
     * floating window is shown. Mute and common-member changes only update the local member
     * object, and nobody is notified.
     */
    private void handleMemberChanged(ChatRoomMessage message,NotificationType type,ChatRoomMember member){
        Logger.getInstance().info("║ handleMemberChanged-->member:"+member);
        if (member==null) {
            return;
        }
        switch (type) {
            case ChatRoomMemberExit:
                if(!RoomState.getInstance().isFloatingShown()) {
                    //如果非悬浮
                    if(listener!=null)listener.onMemberExit(member);
                }else{
                    //如果是悬浮
                    RoomState.getInstance().addMessage(message);
                }
                break;
            case ChatRoomManagerAdd:

                if(!RoomState.getInstance().isFloatingShown()) {
                    //如果非悬浮
                    member.setMemberType(MemberType.ADMIN);
                    if(listener!=null)listener.onManagerAdded(member);
                }else{
                    //如果是悬浮
                    RoomState.getInstance().addMessage(message);
                }
                break;
            case ChatRoomManagerRemove:
                if(!RoomState.getInstance().isFloatingShown()) {
                    //如果非悬浮
                    member.setMemberType(MemberType.NORMAL);
                    if(listener!=null)listener.onManagerRemoved(member);
                }else{
                    //如果是悬浮
                    RoomState.getInstance().addMessage(message);
                }
                break;
            case ChatRoomMemberBlackAdd:

                if(!RoomState.getInstance().isFloatingShown()) {
                    //如果非悬浮
                    member.setInBlackList(true);
                    if(listener!=null)listener.onBlackListAdded(member);
                }else{
                    //如果是悬浮
                    RoomState.getInstance().addMessage(message);
                }
                break;
            case ChatRoomMemberBlackRemove:
                if(!RoomState.getInstance().isFloatingShown()) {
                    //如果非悬浮
                    member.setInBlackList(false);
                    if(listener!=null)listener.onBlackListRemoved(member);
                }else{
                    //如果是悬浮
                    RoomState.getInstance().addMessage(message);
                }
                break;
            case ChatRoomMemberMuteAdd:

                member.setMuted(true);
                break;
            case ChatRoomMemberMuteRemove:

                member.setMuted(false);
                member.setMemberType(MemberType.GUEST);
                break;
            case ChatRoomCommonAdd:
                member.setMemberType(MemberType.NORMAL);
                break;
            case ChatRoomCommonRemove:
                member.setMemberType(MemberType.GUEST);
                break;
        }
    }

    /**
     * Handles like (1), gift (2) and like-with-details (3) messages from the remote extension. A
     * required field that is missing or of another numeric type throws inside the cast, and the
     * outer catch drops the whole message. Optional fields have their own try blocks and fall back
     * to 0 or null.
     */
    private void handleCustomMessage(ChatRoomMessage message) {

        Map<String, Object> senderExtension = message.getRemoteExtension();
        Logger.getInstance().info("║ handleCustomMessage----senderExtension:" + senderExtension);
        if (senderExtension == null || senderExtension.size() <= 0) {
            return;
        }
        try {
            int type = 0;
            // (int) unboxes an Integer. A Long, Double or null value throws here and ends handling
            // of this message.
            type = (int) senderExtension.get("type");
            String fromAccount = message.getFromAccount();
            if (type == 1) {
                //点赞消息
                if(!RoomState.getInstance().isFloatingShown()) {
                    int realLike = 0;
                    realLike = (int) senderExtension.get("realLike");
                    String honor = (String)senderExtension.get("honor");
                    int costlevel = 0;
                    try{
                        costlevel = (int) senderExtension.get("costlevel");
                    }catch (Exception e){

                    }
                    int rcostlevel = 0;
                    try{
                        rcostlevel = (int) senderExtension.get("rcostlevel");
                    }catch (Exception e){

                    }
                    RoomHonor roomHonor = new Gson().fromJson(honor,RoomHonor.class);

                    int mystery = 0;
                    try{
                        mystery = (int) senderExtension.get("mystery");
                    }catch (Exception e){

                    }
                    // Type 1 passes an empty nickname and zeros for realLike, sex and level; only
                    // the honor and cost fields come from the message.
                    if(listener!=null)listener.onLikeMessage(fromAccount, "", 0,0,0,roomHonor,costlevel,rcostlevel,mystery);
                }else{
                    //如果是悬浮
                    RoomState.getInstance().addMessage(message);
                }

            } else if (type == 2) {
                //礼物消息
                if(!RoomState.getInstance().isFloatingShown()) {
                    String pushUid = String.valueOf(senderExtension.get("uid"));
                    String pushNickname = (String)senderExtension.get("nickname");
                    String pushAppface = (String)senderExtension.get("appface");
                    int pushGiftId = 0;
                    try{
                        // giftId can arrive as a number or as a numeric string. A non-numeric
                        // string makes Integer.valueOf throw, which the outer catch drops.
                        pushGiftId = (int) senderExtension.get("giftId");
                    }catch (Exception e){
                        Logger.getInstance().debugException(e);
                        String newPushGiftid = null;
                        try{
                            newPushGiftid =  (String) senderExtension.get("giftId");
                        }catch (Exception ex){
                            Logger.getInstance().debugException(ex);
                        }
                        if(!TextUtils.isEmpty(newPushGiftid)){
                            pushGiftId = Integer.valueOf(newPushGiftid);
                        }
                    }
                    int pushGiftNum =  (int) senderExtension.get("giftNum");
                    int pushRepeatNum = (int)senderExtension.get("repeatNum");
                    long pushHistoryBeanNum =0;
                    Object obj = senderExtension.get("historyBeanNum");
                    // historyBeanNum can arrive as Long or Integer depending on its size. A
                    // missing value fails the int cast.
                    if(obj instanceof Long) {
                        pushHistoryBeanNum = (long) obj;
                    }else{
                        pushHistoryBeanNum = (int) obj;
                    }
                    int pushMultiple =  (int) senderExtension.get("multiple");
                    int pushWinCoin =  (int) senderExtension.get("winCoin");
                    int pushSex =  (int) senderExtension.get("sex");
                    int pushLevel =  (int) senderExtension.get("level");
                    int pushShow =  (int) senderExtension.get("show");
                    int pushScore =  (int) senderExtension.get("score");

                    int pushSort = 0;
                    try{
                        pushSort = (int) senderExtension.get("sort");
                    }catch (Exception e){

                    }
                    String pushGiftName =  (String) senderExtension.get("giftName");
                    RoomBox box = null;
                    if(senderExtension.get("treasure")!=null){
                        try {
                            // A treasure that does not parse leaves box null, and the gift is
                            // still delivered.
                            box = new Gson().fromJson(senderExtension.get("treasure").toString(), RoomBox.class);
                        }catch (JsonSyntaxException e){

                        }
                    }
                    String honor = (String)senderExtension.get("honor");
                    RoomHonor roomHonor = new Gson().fromJson(honor, RoomHonor.class);

                    int rocketExpire =  (int) senderExtension.get("rocketExpire");
                    int costlevel = 0;
                    try{
                        costlevel = (int) senderExtension.get("costlevel");
                    }catch (Exception e){

                    }
                    int rcostlevel = 0;
                    try{
                        rcostlevel = (int) senderExtension.get("rcostlevel");
                    }catch (Exception e){

                    }
                    int mystery = 0;
                    try{
                        mystery = (int) senderExtension.get("mystery");
                    }catch (Exception e){

                    }
                    int supergift = 0;
                    try{
                        supergift = (int) senderExtension.get("supergift");
                    }catch (Exception e){

                    }
                    String svgaURL = null;
                    try{
                        svgaURL =  (String) senderExtension.get("svgaurl");
                    }catch (Exception e){

                    }
                    if(listener!=null)listener.onGiftMessage(fromAccount,pushUid,pushNickname,pushAppface,pushGiftId,pushGiftNum,pushRepeatNum,pushHistoryBeanNum,pushMultiple,pushWinCoin,pushGiftName,pushSex,pushLevel,pushShow,pushScore,box,roomHonor,costlevel,rcostlevel,rocketExpire,mystery,pushSort,supergift,svgaURL);
                }else{
                    //如果是悬浮
                    RoomState.getInstance().addMessage(message);
                }

            }  else  if (type == 3) {
                if(!RoomState.getInstance().isFloatingShown()) {
                    //如果非悬浮
                    int realLike = (int) senderExtension.get("realLike");
                    int sex =  (int) senderExtension.get("sex");
                    int level =  (int) senderExtension.get("level");
                    String nickname = (String)senderExtension.get("nickname");
                    String honor = (String)senderExtension.get("honor");
                    int costlevel = 0;
                    try{
                        costlevel = (int) senderExtension.get("costlevel");
                    }catch (Exception e){

                    }
                    int rcostlevel = 0;
                    try{
                        rcostlevel = (int) senderExtension.get("rcostlevel");
                    }catch (Exception e){

                    }

                    RoomHonor roomHonor = new Gson().fromJson(honor,RoomHonor.class);

                    int mystery = 0;
                    try{
                        mystery = (int) senderExtension.get("mystery");
                    }catch (Exception e){

                    }

                    if(listener!=null)listener.onLikeMessage(fromAccount, nickname, realLike, sex, level, roomHonor,costlevel,rcostlevel,mystery);

                }else{
                    //如果是悬浮
                    RoomState.getInstance().addMessage(message);
                }

            }


        } catch (Exception e) {
            Logger.getInstance().debugException(e);
        }
    }

    /**
     * Live-mode dispatcher. It takes one queued message per pass and keeps NIM's callback thread
     * free of parsing and listener work.
     */
    private class MsgThread extends Thread {
        private boolean running;

        /**
         * Lock-free queue: the NIM thread adds and this thread polls.
         */
        private Queue<ChatRoomMessage> messageQueue = new ConcurrentLinkedQueue<>();

        MsgThread() {
            super("MsgThread");
        }

        public void addMessages(List<ChatRoomMessage> messages) {
            messageQueue.addAll(messages);
        }

        public void setRunning(boolean running) {
            this.running = running;
        }

        @Override
        public void run() {
            super.run();
            while (running) {
                if (messageQueue.size() > 0) {
                    ChatRoomMessage message = messageQueue.poll();
                    // Messages for any room other than the current chat room id are dropped, as
                    // are all messages while no room id is set.
                    if (message != null && RoomState.getInstance().getChatRoomId() != null
                            && message.getSessionId().equals(RoomState.getInstance().getChatRoomId())) {
                        System.currentTimeMillis();
                        Logger.getInstance().info("╔═══════════════════════════════════════════════════════════════════════════════════════");
                        Logger.getInstance().info("║ incomingChatRoomMsg-->type:" + message.getMsgType() + ",content:" + message.getContent());
                        Logger.getInstance().info("║ ChatRoomMessageExtension--SenderNick:" + message.getChatRoomMessageExtension().getSenderNick());
                        Logger.getInstance().info("║ ChatRoomMessageExtension--SenderAvatar:" + message.getChatRoomMessageExtension().getSenderAvatar());
                        Logger.getInstance().info("║ ChatRoomMessageExtension--SenderExtension:" + message.getChatRoomMessageExtension().getSenderExtension());
                        if (message.getMsgType() == MsgTypeEnum.text) {
                            handleTextMessage(message);
                        } else if (message.getMsgType() == MsgTypeEnum.notification) {
                            handleNotification(message);
                        } else if (message.getMsgType() == MsgTypeEnum.custom) {
                            if (!message.getFromAccount().equals(SessionState.getInstance().getUid() + "")) {
                                handleCustomMessage(message);
                            }
                        }
                        Logger.getInstance().info("╚═══════════════════════════════════════════════════════════════════════════════════════");
                    }
                }
                try {
                    // 5 ms pause after each pass, so at most about 200 messages per second are
                    // handled. A full queue drains at that rate.
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Dispatches text messages by the "type" in the remote extension. While the floating window is
     * shown, most types are stored in RoomState for later instead of reaching the listener. Any
     * exception drops just this message.
     */
    private void handleTextMessage(ChatRoomMessage message) {

        Map<String, Object> senderExtension = message.getRemoteExtension();
        Logger.getInstance().info("║ handleTextMessage----senderExtension:" + senderExtension);
        if (senderExtension == null || senderExtension.size() <= 0) {
            return;
        }
        try {
            int type = 0;
            type = (int) senderExtension.get("type");

            if (type == 4) {
                //监听公告

                if(!RoomState.getInstance().isFloatingShown()) {
                    if(listener!=null)listener.onAnnouncementChanged();
                }else{
                    //如果是悬浮
                    RoomState.getInstance().addMessage(message);
                }

            }else  if (type == 5) {
                // Barrage messages sent by the local account are not echoed back.
                if (message.getFromAccount().equals(SessionState.getInstance().getUid() + "")) {
                    return;
                }
                if(!RoomState.getInstance().isFloatingShown()) {
                    //如果非悬浮
                    int sex = (int) senderExtension.get("sex");
                    int level = (int) senderExtension.get("level");
                    String nickname = (String) senderExtension.get("nickname");
                    String honor = (String) senderExtension.get("honor");
                    int costlevel = 0;
                    try{
                        costlevel = (int) senderExtension.get("costlevel");
                    }catch (Exception e){

                    }
                    int rcostlevel = 0;
                    try{
                        rcostlevel = (int) senderExtension.get("rcostlevel");
                    }catch (Exception e){

                    }

                    int mystery = 0;
                    try{
                        mystery = (int) senderExtension.get("mystery");
                    }catch (Exception e){

                    }
                    int superdan = 0;

                    try{
                        superdan = (int) senderExtension.get("super_dan");
                    }catch (Exception e){

                    }

                    RoomHonor roomHonor = new Gson().fromJson(honor,RoomHonor.class);

                    // barrageType 1 marks type 5 barrages; type 6 below passes 0 and always
                    // superDan 0.
                    if(listener!=null)listener.onBarrageMessage(message.getFromAccount(),message.getContent(), 1, nickname, sex, level, roomHonor,costlevel,rcostlevel,mystery,superdan);
                }else{
                    //如果是悬浮
                    RoomState.getInstance().addMessage(message);
                }

            }else  if (type == 6) {
                if (message.getFromAccount().equals(SessionState.getInstance().getUid() + "")) {
                    return;
                }
                if(!RoomState.getInstance().isFloatingShown()) {
                    //如果非悬浮
                    int sex = (int) senderExtension.get("sex");
                    int level = (int) senderExtension.get("level");
                    String nickname = (String) senderExtension.get("nickname");
                    int costlevel = 0;
                    try{
                        costlevel = (int) senderExtension.get("costlevel");
                    }catch (Exception e){

                    }
                    int rcostlevel = 0;
                    try{
                        rcostlevel = (int) senderExtension.get("rcostlevel");
                    }catch (Exception e){

                    }
                    String honor = (String) senderExtension.get("honor");
                    RoomHonor roomHonor = new Gson().fromJson(honor,RoomHonor.class);
                    int mystery = 0;
                    try{
                        mystery = (int) senderExtension.get("mystery");
                    }catch (Exception e){

                    }

                    if(listener!=null)listener.onBarrageMessage(message.getFromAccount(),message.getContent(), 0,nickname, sex, level, roomHonor,costlevel,rcostlevel,mystery,0);
                }else{
                    //如果是悬浮
                    RoomState.getInstance().addMessage(message);
                }

            }else  if (type == 8) {
                if(!RoomState.getInstance().isFloatingShown()) {
                    //如果非悬浮
                    int sex = (int) senderExtension.get("sex");
                    int level = (int) senderExtension.get("level");
                    String uid = String.valueOf(senderExtension.get("uid"));
                    String nickname = (String) senderExtension.get("nickname");
                    int costlevel = 0;
                    try{
                        costlevel = (int) senderExtension.get("costlevel");
                    }catch (Exception e){

                    }
                    int rcostlevel = 0;
                    try{
                        rcostlevel = (int) senderExtension.get("rcostlevel");
                    }catch (Exception e){

                    }
                    String honor = (String) senderExtension.get("honor");
                    RoomHonor roomHonor = new Gson().fromJson(honor,RoomHonor.class);
                    int mystery = 0;
                    try{
                        mystery = (int) senderExtension.get("mystery");
                    }catch (Exception e){

                    }
                    if(listener!=null)listener.onFollowMessage(uid,nickname,sex, level, roomHonor,costlevel,rcostlevel,mystery);
                }else{
                    //如果是悬浮
                    RoomState.getInstance().addMessage(message);
                }

            }else  if (type == 9) {
                if(!RoomState.getInstance().isFloatingShown()) {
                    //如果非悬浮
                    if(listener!=null)listener.onCommandMessage(message.getFromAccount(),message.getContent());
                }else{
                    //如果是悬浮
                    RoomState.getInstance().addMessage(message);
                }

            }else  if (type == 10) {
                if(!RoomState.getInstance().isFloatingShown()) {

                    if(listener!=null)listener.onLiveCommand(message.getFromAccount(),message.getContent());
                }else{
                    //如果是悬浮
                    KsyFloatManager.getInstance().setPlaySurface(null);
                    // The surface is set to null and then set again, which forces the player to
                    // re-attach to the floating view's surface.
                    if(RoomState.getInstance().getFloatingView().getPlaySurface()!=null) {
                        KsyFloatManager.getInstance().getPlayer().setSurface(null);
                        KsyFloatManager.getInstance().getPlayer().setSurface(RoomState.getInstance().getFloatingView().getPlaySurface());
                    }
                }

            }else  if (type == 11) {
                if(!RoomState.getInstance().isFloatingShown()) {

                    if(listener!=null)listener.onHint(message.getContent());
                }else{
                    //如果是悬浮
                    RoomState.getInstance().addMessage(message);
                }

            }else if (type == 23) {

                if(!RoomState.getInstance().isFloatingShown()) {
                    int ctype = (int)senderExtension.get("ctype");
                    String roomid = String.valueOf(senderExtension.get("roomid"));
                    // Each rich text entry is a map with type, content and color. A null type
                    // throws on equals, and the outer catch drops the message.
                    List list = (List<Map<String, String>>) senderExtension.get("richText");
                    List<RichMessage> pushData = new ArrayList<>();
                    String pushAppface = null;
                    String pushGiftid = null;
                    String pushUid = null;
                    for (Object _item : list) {
                        Map<String, String> item = (Map<String, String>) _item;
                        String itemType = item.get("type");
                        String content = item.get("content");
                        String color = item.get("color");
                        if (itemType.equals("appface")) {
                            pushAppface = content;
                        } else if (itemType.equals("giftid")) {
                            pushGiftid = content;
                        } else if (itemType.equals("senduid")) {
                            pushUid = content;
                        } else {


                            RichMessage superGiftMessage = new RichMessage();

                            superGiftMessage.setType(itemType);
                            superGiftMessage.setContent(content);
                            superGiftMessage.setColor(color);
                            pushData.add(superGiftMessage);
                        }
                    }
                    // The sender falls back to the message's account when the list carries no
                    // "senduid".
                    if(listener!=null)listener.onRichMessage(ctype,roomid,pushData,pushAppface,pushGiftid,TextUtils.isEmpty(pushUid)?message.getFromAccount():pushUid);

                }
                else {
                    //如果是悬浮
                    RoomState.getInstance().addMessage(message);
                }

            }else if (type == 14) {
                if(!RoomState.getInstance().isFloatingShown()) {
                    // data is read as a string via toString() and parsed as JSON. A missing data
                    // field throws and drops the message.
                    String json = senderExtension.get("data").toString();
                    RoomOnlineListResponse.RoomOnlineInfo msgBean = new Gson().fromJson(json, RoomOnlineListResponse.RoomOnlineInfo.class);

                    if(listener!=null)listener.onOnlineInfo(msgBean);
                }else{
                    //如果是悬浮
                    RoomState.getInstance().addMessage(message);
                }
            }else if (type == 15) {
                if(!RoomState.getInstance().isFloatingShown()) {
                    String json = senderExtension.get("data").toString();
                    RoomAdmins msgBean = new Gson().fromJson(json, RoomAdmins.class);

                    if(listener!=null)listener.onAdminsUpdated(msgBean.getAdmins());
                }else{
                    //如果是悬浮
                    RoomState.getInstance().addMessage(message);
                }
            }else if (type == 16) {
                if(!RoomState.getInstance().isFloatingShown()) {

                    String json = senderExtension.get("data").toString();
                    HttpBaseResponse msgBean = new Gson().fromJson(json, HttpBaseResponse.class);

                    if(listener!=null)listener.onWheelSurfAwardMessage(msgBean.getMsg());
                }else{
                    //如果是悬浮
                    RoomState.getInstance().addMessage(message);
                }
            }else if (type == 17) {

                if(!RoomState.getInstance().isFloatingShown()) {

                    List<String> pushData = (List<String>) senderExtension.get("data");

                    if(listener!=null)listener.onDownloadGifts(pushData);
                }else{
                    //如果是悬浮
                    RoomState.getInstance().addMessage(message);
                }
            }
            else if (type == 18) {
                if(!RoomState.getInstance().isFloatingShown()) {
                    String uid = String.valueOf(senderExtension.get("uid"));
                    String nickname = (String) senderExtension.get("nickname");

                    if(listener!=null)listener.onShareMessage(uid,nickname);
                }else{
                    //如果是悬浮
                    RoomState.getInstance().addMessage(message);
                }
            } else if (type == 19) {
                if(!RoomState.getInstance().isFloatingShown()) {

                    String json = senderExtension.get("data").toString();
                    GiftDownloadInfo msgBean = new Gson().fromJson(json, GiftDownloadInfo.class);

                    if(listener!=null) listener.onGiftDownloadInfo(msgBean);
                }else{
                    //如果是悬浮
                    RoomState.getInstance().addMessage(message);
                }
            }else if (type == 20) {
                if(!RoomState.getInstance().isFloatingShown()) {

                    // data is serialized again with toJson rather than toString, so a map value
                    // becomes valid JSON before it is parsed.
                    String json = new Gson().toJson(senderExtension.get("data"));
                    WeekStar msgBean = new Gson().fromJson(json, WeekStar.class);
                    if(listener!=null) listener.onWeekStar(msgBean);
                }else{
                    //如果是悬浮
                    RoomState.getInstance().addMessage(message);
                }
            }
            else if (type == 21) {
                if(!RoomState.getInstance().isFloatingShown()) {

                    if(listener!=null)listener.onMasterOffMic();
                }else{
                    //如果是悬浮
                    RoomState.getInstance().addMessage(message);
                }
            }

            else if (type == 22) {
                if(!RoomState.getInstance().isFloatingShown()) {
                    String json = senderExtension.get("data").toString();
                    Event msg = new Gson().fromJson(json, Event.class);

                    if(listener!=null)listener.onRoomEvent(msg);
                }else{
                    //如果是悬浮
                    RoomState.getInstance().addMessage(message);
                }
            }else if (type == 25) {
                if(!RoomState.getInstance().isFloatingShown()) {
                    String json = senderExtension.get("data").toString();
                    ChatRoomUserInfoResponse.ChatRoomUserInfo msg = new Gson().fromJson(json, ChatRoomUserInfoResponse.ChatRoomUserInfo.class);
                    // The uid comes from the sending account, not from the payload.
                    msg.setUid(message.getFromAccount());

                    if(listener!=null)listener.onUserInfoUpdated(msg);
                }else{
                    //如果是悬浮
                    RoomState.getInstance().addMessage(message);
                }
            }else if (type == 26) {
                if(!RoomState.getInstance().isFloatingShown()) {
                    String json = "";
                    try {
                        json = senderExtension.get("data").toString();
                        LianMaiListResponse.LianMaiListData data = new Gson().fromJson(json, LianMaiListResponse.LianMaiListData.class);

                        if(listener!=null)listener.onLianMaiListUpdated(data);
                    } catch (Exception e) {
                    }
                }else{
                    //如果是悬浮
                    RoomState.getInstance().addMessage(message);
                }
            }else if (type == 27) {
                if(!RoomState.getInstance().isFloatingShown()) {

                    if(listener!=null)listener.onRoomNotice(message.getContent());
                }else{
                    //如果是悬浮
                    RoomState.getInstance().addMessage(message);
                }
            }else if (type == 28) {
                if(!RoomState.getInstance().isFloatingShown()) {

                    String json = "";
                    try {
                        json = senderExtension.get("data").toString();
                        HttpBaseResponse msgBean = new Gson().fromJson(json, HttpBaseResponse.class);

                        if(listener!=null)listener.onLiveEndMessage(msgBean.getMsg());
                    } catch (Exception e) {
                    }
                }else{
                    //如果是悬浮
                    RoomState.getInstance().addMessage(message);
                }
            }else if (type == 29) {
                if(!RoomState.getInstance().isFloatingShown()) {

                    String json = senderExtension.get("data").toString();
                    RedBagMsg msgBean = new Gson().fromJson(json, RedBagMsg.class);

                    if(listener!=null)listener.onRedBag(msgBean);
                }else{
                    //如果是悬浮
                    RoomState.getInstance().addMessage(message);
                }
            } else if (type == 31) {
                if(!RoomState.getInstance().isFloatingShown()) {
                    String json = senderExtension.get("data").toString();
                    ChatRoomUserInfoResponse.WheelSurfBao msgBean = new Gson().fromJson(json, ChatRoomUserInfoResponse.WheelSurfBao.class);

                    if(listener!=null)listener.onWheelSurf(msgBean);
                }else{
                    //如果是悬浮
                    RoomState.getInstance().addMessage(message);
                }
            }


        } catch (Exception e) {
            Logger.getInstance().debugException(e);
        }
    }

    /**
     * Polling-mode counterpart of the live handlers. custom 0 mirrors the text types and custom 1
     * mirrors the custom types. The floating window is not checked: everything goes to the
     * listener.
     */
    private void handleBrokenMessage(RoomGetMsgResponse.RoomGetMsg message) {
        String fromAccount = message.getFuid();
        if (message.getCustom() == 0) {

            if (message.getExt() != null) {

                String honor = message.getExt().getHonor();

                RoomHonor roomHonor = null;

                try{
                    // An unparseable honor leaves roomHonor null, and the message is still
                    // delivered.
                    roomHonor = new Gson().fromJson(honor,RoomHonor.class);
                }catch (Exception e){

                }

                int type = message.getExt().getType();

                if (type == 4) {
                    if(listener!=null)listener.onAnnouncementChanged();
                } else if (type == 5) {
                    // Only barrages (5 and 6) skip the local user's own messages in the custom 0
                    // branch.
                    if (fromAccount.equals(SessionState.getInstance().getUid() + "")) {
                        return;
                    }

                    if(listener!=null)listener.onBarrageMessage(
                            message.getFuid(),
                            message.getAttach(),
                            1,
                            message.getExt().getNickname(),
                            message.getExt().getSex(),
                            message.getExt().getLevel(),
                            roomHonor,
                            message.getExt().getCostlevel(),
                            message.getExt().getRcostlevel(),
                            message.getExt().getMystery(),
                            message.getExt().getSuper_dan());
                } else if (type == 6) {
                    if (fromAccount.equals(SessionState.getInstance().getUid() + "")) {
                        return;
                    }

                    if(listener!=null)listener.onBarrageMessage(
                            message.getFuid(),
                            message.getAttach(),
                            0,
                            message.getExt().getNickname(),
                            message.getExt().getSex(),
                            message.getExt().getLevel(),
                            roomHonor,
                            message.getExt().getCostlevel(),
                            message.getExt().getRcostlevel(),
                            message.getExt().getMystery(),
                            0);
                } else if (type == 8) {
                    if(listener!=null)listener.onFollowMessage(
                            message.getExt().getUid(),
                            message.getExt().getNickname(),
                            message.getExt().getSex(),
                            message.getExt().getLevel(),
                            roomHonor,
                            message.getExt().getCostlevel(),
                            message.getExt().getRcostlevel(),
                            message.getExt().getMystery()
                    );
                } else if (type == 9) {
                    if(listener!=null)listener.onCommandMessage(message.getFuid(),message.getAttach());
                } else if (type == 10) {
                    if(listener!=null)listener.onLiveCommand(message.getFuid(),message.getAttach());
                } else if (type == 11) {
                    if(listener!=null)listener.onHint(message.getAttach());
                }else if (type == 23) {
                    if(listener!=null)listener.onRichMessage(
                            message.getExt().getCtype(),
                            message.getExt().getRoomid(),
                            message.getExt().getRichText(),
                            message.getExt().getAppface(),
                            message.getExt().getGiftId()+"",
                            message.getFuid()
                    );

                }
                else if (type == 14) {
                    String json = "";
                    try {
                        json = message.getExt().getData();
                        RoomOnlineListResponse.RoomOnlineInfo msg = new Gson().fromJson(json, RoomOnlineListResponse.RoomOnlineInfo.class);

                        if(listener!=null)listener.onOnlineInfo(msg);
                    } catch (Exception e) {
                    }
                } else if (type == 15) {
                    String json = "";
                    try {
                        json = message.getExt().getData();
                        RoomAdmins msg = new Gson().fromJson(json, RoomAdmins.class);

                        if(listener!=null)listener.onAdminsUpdated(msg.getAdmins());
                    } catch (Exception e) {
                    }
                } else if (type == 16) {
                    String json = "";
                    try {
                        json = message.getExt().getData();
                        HttpBaseResponse msg = new Gson().fromJson(json, HttpBaseResponse.class);

                        if(listener!=null)listener.onWheelSurfAwardMessage(msg.getMsg());
                    } catch (Exception e) {
                    }
                }
                else if (type == 18) {
                    try {
                        if(listener!=null)listener.onShareMessage(message.getExt().getUid(),message.getExt().getNickname());
                    } catch (Exception e) {
                    }
                } else if (type == 19) {
                    String json = "";
                    try {
                        json = message.getExt().getData();
                        GiftDownloadInfo msg = new Gson().fromJson(json, GiftDownloadInfo.class);

                        if(listener!=null)listener.onGiftDownloadInfo(msg);
                    } catch (Exception e) {
                    }
                }else if (type == 20) {
                    String json = "";
                    try {
                        json = message.getExt().getData();
                        WeekStar msg = new Gson().fromJson(json, WeekStar.class);

                        if(listener!=null)listener.onWeekStar(msg);
                    } catch (Exception e) {
                    }
                }else if (type == 21) {
                    if(listener!=null)listener.onMasterOffMic();
                }else if (type == 22) {
                    String json = "";
                    try {
                        json = message.getExt().getData();
                        Event msg = new Gson().fromJson(json, Event.class);

                        if(listener!=null)listener.onRoomEvent(msg);
                    } catch (Exception e) {
                    }
                }else if (type == 25) {
                    String json = "";
                    try {
                        json = message.getExt().getData();
                        ChatRoomUserInfoResponse.ChatRoomUserInfo msg = new Gson().fromJson(json, ChatRoomUserInfoResponse.ChatRoomUserInfo.class);
                        msg.setUid(message.getFuid());

                        if(listener!=null)listener.onUserInfoUpdated(msg);
                    } catch (Exception e) {
                    }
                }else if (type == 26) {
                    String json = "";
                    try {
                        json = message.getExt().getData();
                        LianMaiListResponse msg = new Gson().fromJson(json, LianMaiListResponse.class);
                        // Here data holds a full LianMaiListResponse, unlike the live type 26,
                        // which parses LianMaiListData directly. Only non-null data is forwarded.
                        if(msg.getData()!=null ) {

                            if(listener!=null)listener.onLianMaiListUpdated(msg.getData());
                        }
                    } catch (Exception e) {
                    }
                }
                else if (type == 27) {
                    if(listener!=null)listener.onRoomNotice(message.getAttach());
                }else if (type == 28) {
                    String json = "";
                    try {
                        json = message.getExt().getData();
                        HttpBaseResponse msg = new Gson().fromJson(json, HttpBaseResponse.class);

                        if(listener!=null)listener.onLiveEndMessage(msg.getMsg());
                    } catch (Exception e) {
                    }
                }else if (type == 29) {
                    String json = "";
                    try {
                        json = message.getExt().getData();
                        RedBagMsg msg = new Gson().fromJson(json, RedBagMsg.class);

                        if(listener!=null)listener.onRedBag(msg);
                    } catch (Exception e) {
                    }
                }else if (type == 31) {
                    String json = "";
                    try {
                        json = message.getExt().getData();
                        ChatRoomUserInfoResponse.WheelSurfBao msg = new Gson().fromJson(json, ChatRoomUserInfoResponse.WheelSurfBao.class);

                        if(listener!=null)listener.onWheelSurf(msg);
                    } catch (Exception e) {
                    }
                }


            }
        } else if (message.getCustom() == 1) {
            // Every custom 1 message from the local account is skipped, before any type check.
            if(fromAccount.equals(SessionState.getInstance().getUid()+""))return;
            if(message.getExt()!=null) {

                String honor = message.getExt().getHonor();

                RoomHonor roomHonor = null;

                try{
                    roomHonor = new Gson().fromJson(honor,RoomHonor.class);
                }catch (Exception e){

                }



                if (message.getExt().getType() == 1) {
                    //点赞消息
                    if(listener!=null)listener.onLikeMessage(message.getFuid(),message.getExt().getNickname(),0,message.getExt().getSex(),message.getExt().getLevel(),roomHonor,message.getExt().getCostlevel(),message.getExt().getRcostlevel(),message.getExt().getMystery());
                } else if (message.getExt().getType() == 2) {
                    //礼物消息
                    if(listener!=null)listener.onGiftMessage(
                            message.getFuid(),
                            message.getExt().getUid(),
                            message.getExt().getNickname(),
                            message.getExt().getAppface(),
                            message.getExt().getGiftId(),
                            message.getExt().getGiftNum(),
                            message.getExt().getRepeatNum(),
                            message.getExt().getHistoryBeanNum(),
                            message.getExt().getMultiple(),
                            message.getExt().getWinCoin(),
                            message.getExt().getGiftName(),
                            message.getExt().getSex(),
                            message.getExt().getLevel(),
                            message.getExt().getShow(),
                            message.getExt().getScore(),
                            message.getExt().getTreasure(),
                            roomHonor,
                            message.getExt().getCostlevel(),message.getExt().getRcostlevel(),message.getExt().getRocketExpire(),message.getExt().getMystery(),
                            message.getExt().getSort(),message.getExt().getSupergift(),
                            message.getExt().getSvgaurl());

                }else  if (message.getExt().getType() == 3) {
                    if(listener!=null)listener.onLikeMessage(message.getFuid(), message.getExt().getNickname(), message.getExt().getRealLike(),message.getExt().getSex(),message.getExt().getLevel(),roomHonor,message.getExt().getCostlevel(),message.getExt().getRcostlevel(),message.getExt().getMystery());

                }

            }
        }
    }

}
