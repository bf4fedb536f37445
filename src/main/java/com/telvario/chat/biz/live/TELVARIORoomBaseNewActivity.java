/*
 * Runs a live chat room page as an abstract activity that chat room events reach through
 * ChatRoomHelper once setRoomObserverEnabled(true) registers it. Incoming events are posted to a
 * main-thread Handler and forwarded to the LiveRoomListener, which keeps the viewer list, chat
 * lines, counters and effects; most forwarders call that listener without a null check, so
 * setRoomListener must run before events flow. Outgoing chat, barrage, gift and like actions are
 * HTTP posts whose successful responses are written back into the same listener and into the
 * shared RoomState and SessionState singletons. Entry runs loadUserInfo, then loadOnlineList and
 * handleRoomInfo, then enterRoom, which stores the own RoomUserInfo and reconciles it with the
 * list. Subclasses supply the layout, views, intent parsing, link-mic mode and the error, kick-out
 * and exit screens.
 */
package com.telvario.chat.biz.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.belroVio.ContextApplication;
import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.base.ui.view.TELVARIORechargeDialogActivity;
import com.telvario.chat.base.ui.view.dialog.ConfirmDialog;
import com.telvario.chat.base.ui.view.loading.LoadingDialog;
import com.telvario.chat.base.ui.view.loading.LoadingDialogUtil;
import com.telvario.chat.bean.Event;
import com.telvario.chat.bean.RedBagMsg;
import com.telvario.chat.bean.RoomBox;
import com.telvario.chat.bean.RoomHonor;
import com.telvario.chat.bean.ShareBean;
import com.telvario.chat.bean.WeekStar;
import com.telvario.chat.bean.http.LianMaiListResponse;
import com.telvario.chat.bean.http.RoomOnlineListResponse;
import com.telvario.chat.bean.http.RoomShareResponse;
import com.telvario.chat.bean.http.chatroom.ChatRoomSendBarrageResponse;
import com.telvario.chat.bean.http.chatroom.ChatRoomSendGiftResponse;
import com.telvario.chat.bean.http.chatroom.ChatRoomSendLikeResponse;
import com.telvario.chat.bean.http.chatroom.ChatRoomUserInfoResponse;
import com.telvario.chat.biz.anim.big.GiftDownloadInfo;
import com.telvario.chat.biz.anim.notice.MarqueeMessage;
import com.telvario.chat.biz.anim.notice.MarqueeSendGiftLayout;
import com.telvario.chat.biz.anim.notice.MarqueeSystemFrameLayout;
import com.telvario.chat.biz.anim.notice.RichMessage;
import com.telvario.chat.biz.h5.TELVARIOBannerWebViewActivity;
import com.telvario.chat.biz.ksyfloat.KSYFloatingWindowView;
import com.telvario.chat.biz.ksyfloat.KsyFloatManager;
import com.telvario.chat.biz.live.linkmic.LinkMicApplyTipHandler;
import com.telvario.chat.biz.live.linkmic.LinkMicInviteHandler;
import com.telvario.chat.biz.live.linkmic.LinkMicMessageDispatcher;
import com.telvario.chat.biz.live.linkmic.LinkMicRefuseListener;
import com.telvario.chat.biz.live.linkmic.LinkMicScoreListener;
import com.telvario.chat.biz.live.linkmic.LinkMicSweetTipHandler;
import com.telvario.chat.biz.live.state.LiveFlags;
import com.telvario.chat.biz.live.state.RoomMsgType;
import com.telvario.chat.biz.live.state.RoomState;
import com.telvario.chat.biz.live.view.LiveRoomListener;
import com.telvario.chat.biz.live.view.LiveRoomView;
import com.telvario.chat.biz.live.room.bean.RoomUserInfo;
import com.telvario.chat.biz.live.room.view.ManageListDialog;
import com.telvario.chat.biz.live.room.view.ScoreNotEnoughDialog;
import com.telvario.chat.biz.nim.api.NimChatRoomApi;
import com.telvario.chat.biz.nim.api.NimClientApi;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.account.bind.LoginManager;
import com.telvario.chat.account.bind.OnekeyBindHelper;
import com.telvario.chat.share.ShareHelper;
import com.telvario.chat.share.ShareReporter;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.SensorsTracker;
import com.xmbtaoliao.chat.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base page for both room types; roomType 1 and 2 choose the branches throughout, and a value
 * other than 1 or 2 takes neither branch wherever the code checks for both. The abstract members
 * are the layout id, view setup, intent parsing, link-mic mode, the kick-out and error screens,
 * room finishing, phone call state handling and the hook run when the listener arrives.
 */
public abstract class TELVARIORoomBaseNewActivity extends BaseActivity implements LiveRoomView, ChatRoomHelper.RoomEventListener {
    /**
     * Read on every event; 1 and 2 are the only values this class tests for, so other values fall
     * through to default behaviour such as the non-type-2 branch of updateSelfInList.
     */
    protected int roomType;
    protected LiveRoomListener liveRoomListener;
    /**
     * Set by handleRoomInfo to likeFlag != 1 and cleared by onLikeSent when the server answers
     * realLike 0; while true in room type 1, likes go to /live/gift/sendLike instead of being sent
     * as a chat room message.
     */
    protected boolean useLikeApi;
    /**
     * Local viewer count shown by the listener: overwritten with the server value by
     * loadOnlineList and onOnlineInfo, set to 1 or raised by one in handleRoomInfo, and moved by
     * one by member events in between.
     */
    protected int onlineCount;
    protected boolean destroyed;
    /**
     * Written only by onRoomStatusChanged; isChatConnected also reports true while ChatRoomHelper
     * says it is active, so a false here alone does not mean the room is unusable.
     */
    protected boolean chatConnected;
    /**
     * Kick-out dialog; showKickOutDialog dismisses and replaces it each time, so at most one is
     * tracked.
     */
    private ConfirmDialog tipDialog;
    /**
     * Gift-refusal dialog for result -21, replaced the same way on each such response.
     */
    private ConfirmDialog royalDialog;
    private ShareHelper shareHelper;
    /**
     * Share data cached after the first successful fetch or when a caller passes one; later shares
     * reuse it without a request.
     */
    private RoomShareResponse.RoomShare shareInfo;
    private WindowManager windowManager;
    private ScoreNotEnoughDialog scoreDialog;
    /**
     * Set in onStop and reset only in onCreate within this class; subclasses read it as protected
     * state.
     */
    protected boolean stopped;
    private MarqueeSystemFrameLayout marqueeSystemLayout;
    private MarqueeSendGiftLayout marqueeGiftLayout;
    /**
     * Set by onMarqueeClick before switchRoom so repeated taps do not start a second switch; this
     * class never clears it, so a subclass's switchRoom or room reload has to.
     */
    protected boolean switchingRoom;
    /**
     * The dispatcher and three handlers below are wired together in onCreate; the handlers detach
     * in onStop and attach again in onRestart, and the dispatcher is released in onDestroy.
     */
    private LinkMicMessageDispatcher linkMicDispatcher = new LinkMicMessageDispatcher();
    private LinkMicApplyTipHandler linkMicApplyTipHandler = new LinkMicApplyTipHandler();
    private LinkMicInviteHandler linkMicInviteHandler = new LinkMicInviteHandler();
    private LinkMicSweetTipHandler linkMicSweetTipHandler = new LinkMicSweetTipHandler();
    /**
     * Created with the activity on the main thread; onDestroy clears and nulls it, after which
     * postToHandler silently drops work.
     */
    private Handler handler = new Handler();

    /**
     * Opens the recharge dialog activity with the source tag "live" and the current room id; used
     * by the backpack button and by the -5 results of gift and chat sends.
     */
    private void openRecharge() {
        startActivity(TELVARIORechargeDialogActivity.createIntentParsingUid(this, "live", RoomState.getInstance().getRoomId()));
    }

    /**
     * The empty backpack's button leads to recharge, where gifts are bought.
     */
    @Override
    public void onBackpackEmptyClick() {
        openRecharge();
    }

    /**
     * Like path: runs on the UI thread and does nothing outside room type 1. With useLikeApi set,
     * the like goes through sendLikeRequest; otherwise a custom chat room message is sent whose
     * data rides in the remote extension map, not in the attachment.
     */
    private void sendThumbsUp(final String room) {
        Logger.getInstance().info("thumbsupTcp");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TELVARIORoomBaseNewActivity.this.roomType == 1) {
                    if (TELVARIORoomBaseNewActivity.this.useLikeApi) {
                        TELVARIORoomBaseNewActivity.this.sendLikeRequest(room, RoomState.getInstance().getChatRoomId());
                        return;
                    }
                    // The attachment serialises to an empty string; receivers read "type" and
                    // "realLike" from the extension instead.
                    MsgAttachment attachment = new MsgAttachment() {
                        @Override
                        public String toJson(boolean wrapper) {
                            return "";
                        }
                    };
                    ChatRoomMessage chatRoomMessage = ChatRoomMessageBuilder.createChatRoomCustomMessage(RoomState.getInstance().getChatRoomId(), attachment);
                    Map<String, Object> params = new HashMap<>();
                    params.put("type", 1);
                    // realLike 0 marks a plain like. onLikeMessage adds a chat line only for
                    // realLike == 1.
                    params.put("realLike", 0);
                    chatRoomMessage.setRemoteExtension(params);
                    NimChatRoomApi.sendChatRoomMessage(chatRoomMessage, true);
                }
            }
        });
    }

    /**
     * Builds a ShareBean from the cached shareInfo and its share config and hands it to
     * shareHelper for the given channel. The config is read without a null check, so shareInfo
     * must carry one; the network path in requestShare checks this before caching, and a share
     * passed into shareRoom is used as given.
     */
    private void shareWithCfg(int channel) {
        // Callers must have set shareHelper before calling this; shareRoom creates it.
        if (this.shareInfo == null) {
            onShareUnavailable();
            return;
        }
        ShareReporter.setPendingSource(ShareReporter.ShareSource.Room);
        ShareBean bean = new ShareBean();
        bean.setTargetUrl(this.shareInfo.getShareUrl());
        bean.setImageIconURL(this.shareInfo.getShareCfg().getIcon());
        bean.setShareContent(this.shareInfo.getShareCfg().getContent());
        bean.setShareTitle(this.shareInfo.getShareCfg().getTitle());
        bean.setImg(this.shareInfo.getShareCfg().getImg());
        this.shareHelper.share(bean, channel);
    }

    /**
     * Copies uid, appface, nickname, score, sort and mystery into a new RoomUserInfo; any other
     * field of the server object is not carried over.
     */
    private RoomUserInfo toRoomUserInfo(ChatRoomUserInfoResponse.ChatRoomUserInfo userInfo) {
        RoomUserInfo info = new RoomUserInfo();
        info.setUid(userInfo.getUid());
        String avatar = userInfo.getAppface();
        String nickname = userInfo.getNickname();
        int score = userInfo.getScore();
        int sort = userInfo.getSort();
        int mystery = userInfo.getMystery();
        info.setAppface(avatar);
        info.setNickname(nickname);
        info.setScore(score);
        info.setSort(sort);
        info.setMystery(mystery);
        return info;
    }

    /**
     * Called from enterRoom and after loadOnlineList replaces the list, so whichever of the two
     * finishes last corrects the own entry. Example in room type 2: server online 20 with self
     * listed, the count shown becomes 19 and the entry disappears.
     */
    private void updateSelfInList() {
        RoomUserInfo userInfo = RoomState.getInstance().getUserInfo();
        // In room type 2 the own entry is removed from the list and the online count drops by one.
        // Other room types make sure the entry is present. Nothing is done while RoomState holds
        // no user info yet.
        if (this.roomType == 2 && userInfo != null) {
            RoomUserInfo roomUserInfo = this.liveRoomListener.findUserInfo(userInfo.getUid());
            if (roomUserInfo != null) {
                this.liveRoomListener.removeUserInfo(roomUserInfo, false);
                // Pre-decrement: the stored count and the shown count both become the new value,
                // e.g. 20 to 19.
                int i = --this.onlineCount;
                this.liveRoomListener.showOnlineCount(i);
            }
        } else if (userInfo != null) {
            RoomUserInfo user = this.liveRoomListener.findUserInfo(userInfo.getUid());
            if (user != null) {
                // A higher local score replaces the stale entry with the local info. Equal or
                // lower scores keep the listed entry.
                if (userInfo.getScore() > user.getScore()) {
                    this.liveRoomListener.removeUserInfo(user, false);
                    this.liveRoomListener.updateUserInfo(userInfo, true);
                }
            } else {
                this.liveRoomListener.updateUserInfo(userInfo, true);
            }
        }
    }

    /**
     * Type 0 is a normal chat line through sendChatRequest, type 1 a barrage through sendBarrage;
     * any other type sends nothing.
     */
    private void sendChatMessage(int type, String content) {
        Logger.getInstance().error("chatMsgTcp");
        if (type == 0) {
            sendChatRequest(RoomState.getInstance().getChatRoomId(), content);
        } else if (type == 1) {
            sendBarrage(RoomState.getInstance().getChatRoomId(), content);
        }
    }

    /**
     * Message id sent with each chat, barrage, gift and like request, derived from the user id and
     * the current time in milliseconds.
     */
    private String generateMsgId() {
        return "" + (SessionState.getInstance().getUid() + System.currentTimeMillis());
    }

    /**
     * A non-null share argument replaces the cache. With a cache the share starts at once; without
     * one, /live/share/get is posted behind a loading dialog and the share runs only when the
     * response has result 1 with data and a share config. Every other outcome, including network
     * failure, ends in onShareUnavailable.
     */
    private void requestShare(final int channel, RoomShareResponse.RoomShare share) {
        if (share != null) {
            this.shareInfo = share;
        }
        if (this.shareInfo == null) {
            final LoadingDialog loading = LoadingDialogUtil.show(this, "分享中...", true);
            Map<String, String> params = CommonUtils.getAuthParams();
            params.put("roomid", RoomState.getInstance().getRoomId());
            // postWithLoading also receives the dialog, and each callback dismisses it as well, so
            // both paths close it.
            HttpRestClient.postWithLoading(loading, ApiUrls.buildApiUrl("/live/share/get"), new RequestParams(params), new BaseJsonHandler(RoomShareResponse.class) {
                @Override
                public void onFailure(Throwable error) {
                    loading.dismiss();
                    TELVARIORoomBaseNewActivity.this.onShareUnavailable();
                    ToastHelper.showText(TELVARIORoomBaseNewActivity.this.getString(R.string.fail_to_net));
                }

                @Override
                public void onSuccess(HttpBaseResponse response) {
                    loading.dismiss();
                    // A result other than 1 shows the server message and then still falls through
                    // to onShareUnavailable below.
                    if (response.getResult() != 1) {
                        ToastHelper.showText(response.getMsg());
                    } else {
                        RoomShareResponse resp = (RoomShareResponse) response;
                        if (resp.getData() != null && resp.getData().getShareCfg() != null) {
                            TELVARIORoomBaseNewActivity.this.shareInfo = resp.getData();
                            TELVARIORoomBaseNewActivity.this.shareWithCfg(channel);
                            return;
                        }
                    }
                    // Reached for a non-1 result and for result 1 whose data or share config is
                    // missing; nothing is cached in either case.
                    TELVARIORoomBaseNewActivity.this.onShareUnavailable();
                }
            });
            return;
        }
        shareWithCfg(channel);
    }

    /**
     * The context argument is only used on the first call; later calls return the cached manager
     * whatever context is passed.
     */
    private WindowManager getWindowManager(Context context) {
        if (this.windowManager == null) {
            // The manager is cached after the first lookup.
            this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return this.windowManager;
    }

    /**
     * The roomId argument becomes the gift target uid ("tuid") in sendGiftRequest, while the chat
     * room id comes from RoomState; sendGiftToRoom passes the current room id here.
     */
    private void sendGift(String roomId, int giftId, int giftNum, String extra, boolean fromBag) {
        Logger.getInstance().info("giftTcp");
        sendGiftRequest(RoomState.getInstance().getChatRoomId(), roomId, giftId, giftNum, extra, fromBag);
    }

    /**
     * Only the gift marquee's room id is used. Empty ids and the current room are ignored; a
     * different room starts switchRoom once, and the switchingRoom guard blocks further taps until
     * it is cleared elsewhere.
     */
    private void onMarqueeClick(View v) {
        String roomid = this.marqueeGiftLayout.getRoomid();
        if (!TextUtils.isEmpty(roomid) && !roomid.equals(RoomState.getInstance().getRoomId())) {
            if (this.switchingRoom) {
                return;
            }
            this.switchingRoom = true;
            switchRoom(roomid);
        }
    }

    /**
     * Skipped when the activity is finishing. Any showing kick-out dialog is dismissed and a new
     * non-cancelable one is built, whose button dismisses it and calls showLiveEnd(null); show()
     * is wrapped so that an exception from showing is only logged.
     */
    private void showKickOutDialog(String message) {
        if (!getActivity().isFinishing()) {
            Dialog dialog = this.tipDialog;
            if (dialog != null && dialog.isShowing()) {
                this.tipDialog.dismiss();
            }
            this.tipDialog = null;
            this.tipDialog = new ConfirmDialog(getActivity());
            this.tipDialog.setCancelable(false);
            this.tipDialog.setCanceledOnTouchOutside(false);
            this.tipDialog.addText(message);
            this.tipDialog.setPositiveButtonWithText("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TELVARIORoomBaseNewActivity.this.tipDialog.dismiss();
                    TELVARIORoomBaseNewActivity.this.showLiveEnd(null);
                }
            });
            try {
                this.tipDialog.show();
            } catch (Exception e) {
                Logger.getInstance().debugException(e);
            }
        }
    }

    /**
     * The observer is unregistered before finish so no chat room event reaches the page while it
     * is closing.
     */
    @Override
    public void closeRoomPage() {
        setRoomObserverEnabled(false);
        finish();
    }

    // Leaves the room page and keeps the stream in a floating window.
    @Override
    public void switchToFloatingWindow() {
        closeRoomPage();
        WindowManager wm = getWindowManager(ContextApplication.getAppContext());
        int screenWidth = wm.getDefaultDisplay().getWidth();
        wm.getDefaultDisplay().getHeight();
        KSYFloatingWindowView utilView = new KSYFloatingWindowView(getApplicationContext());
        WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
        int sdkInt = Build.VERSION.SDK_INT;
        // On API 26 and above only TYPE_APPLICATION_OVERLAY may be used for overlay windows;
        // TYPE_PHONE and TYPE_SYSTEM_ALERT are the older overlay types.
        if (sdkInt >= Build.VERSION_CODES.O) {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (sdkInt == Build.VERSION_CODES.N_MR1) {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        mLayoutParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE with FLAG_NOT_TOUCH_MODAL lets the floating window take only touches
        // on itself, while keys and outside touches go to the windows beneath.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // x and y count from the top-left corner; x = screen width places the view at the right
        // edge.
        mLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.x = screenWidth;
        mLayoutParams.y = 0;
        utilView.setWindowLayoutParams(mLayoutParams);
        try {
            wm.addView(utilView, mLayoutParams);
            RoomState.getInstance().setFloatingView(utilView);
        } catch (Exception e) {
            Logger.getInstance().debugException(e);
        }
    }

    /**
     * Looks up the fragment by the tag "roomMainFragment"; if that fragment is not added, the
     * network state is dropped. Any fragment under that tag must be a RoomMainFragment or the cast
     * fails.
     */
    @Override
    public void showRoomStatus(int netState) {
        RoomMainFragment fragment = (RoomMainFragment) getSupportFragmentManager().findFragmentByTag("roomMainFragment");
        if (fragment != null) {
            fragment.updateNetWarn(netState);
        }
    }

    /**
     * A countdown of 0 is how the listener is told to hide it; posting keeps the call on the main
     * thread.
     */
    @Override
    public void hideRocketCountdown() {
        postToHandler(new Runnable() {
            @Override
            public void run() {
                TELVARIORoomBaseNewActivity.this.liveRoomListener.showRocketCountdown(0);
            }
        });
    }

    /**
     * Queues a system marquee with the given background; marqueeSystemLayout is found in onCreate,
     * so this must not run earlier. onRichMessage uses it for types 3 and 4.
     */
    public void showMarquee(int res, String roomid, List<RichMessage> msgs) {
        MarqueeMessage message = new MarqueeMessage();
        message.setBgResId(res);
        message.setRichText(msgs);
        message.setRoomid(roomid);
        this.marqueeSystemLayout.enqueue(message);
    }

    /**
     * The same room-type-1 test also appears inside sendThumbsUp, so other room types send nothing
     * on either path.
     */
    @Override
    public void sendRoomThumbsUp() {
        if (this.roomType == 1) {
            sendThumbsUp(RoomState.getInstance().getRoomId());
        }
    }

    /**
     * Builds a new manage dialog per call from the current chat room id and the target's flags;
     * tapping outside or back closes it.
     */
    @Override
    public void showManageDialog(boolean isRoomManager, boolean isAdminTarget, boolean isGagged, String uid, int mystery) {
        Dialog dialog = new ManageListDialog(this, RoomState.getInstance().getChatRoomId(), isRoomManager, isAdminTarget, isGagged, uid, mystery);
        // The dialog opens at the bottom of the screen.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void showChatInput(String userName) {
        LiveRoomListener liveRoomListener = this.liveRoomListener;
        if (liveRoomListener != null) {
            liveRoomListener.showChatInput(userName);
        }
    }

    /**
     * Both buttons dismiss the dialog before calling their listener, and both listeners are called
     * without a null check, so callers must pass two listeners; canCancel governs back and outside
     * touches together.
     */
    @Override
    public void showDialog(boolean canCancel, String message, String positive, final View.OnClickListener positiveListener, String nagative, final View.OnClickListener nagativeListener) {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.addText(message);
        dialog.setCancelable(canCancel);
        dialog.setCanceledOnTouchOutside(canCancel);
        dialog.setPositiveButtonWithText(positive, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                positiveListener.onClick(view);
            }
        });
        dialog.setNegativeButtonWithText(nagative, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                nagativeListener.onClick(view);
            }
        });
        dialog.show();
    }

    /**
     * Only LOGINED sets the flag; CONNECTING, LOGINING, UNLOGIN, NET_BROKEN and KICKOUT clear it,
     * and any other status leaves it unchanged. UNLOGIN also logs the enter error code for the
     * current chat room and NET_BROKEN shows a toast.
     */
    @Override
    public void onRoomStatusChanged(ChatRoomStatusChangeData statusCode) {
        StatusCode code = statusCode.status;
        if (code == StatusCode.CONNECTING) {
            this.chatConnected = false;
        } else if (code == StatusCode.LOGINING) {
            this.chatConnected = false;
        } else if (code == StatusCode.LOGINED) {
            this.chatConnected = true;
        } else if (code == StatusCode.UNLOGIN) {
            this.chatConnected = false;
            int errorCode = NimChatRoomApi.getEnterErrorCode2(RoomState.getInstance().getChatRoomId());
            Logger.getInstance().debug("chat room enter error code:" + errorCode);
        } else if (code == StatusCode.NET_BROKEN) {
            this.chatConnected = false;
            ToastHelper.showText(getString(R.string.net_broken));
        } else if (code == StatusCode.KICKOUT) {
            this.chatConnected = false;
        }
    }

    /**
     * Follow state 1 is the value passed when the host becomes followed; handleRoomInfo sets the
     * server's value.
     */
    @Override
    public void markHostFollowed() {
        this.liveRoomListener.setFollowState(1);
    }

    /**
     * The exit is logged at once, but the count change runs on the handler. Members with an empty
     * account are ignored, and only in room type 1 does an exit whose account equals the current
     * room id lower the count by one.
     */
    @Override
    public void onMemberExit(final ChatRoomMember member) {
        Logger.getInstance().info("onRoomMemberExit-->nick:" + member.getNick() + ", uid:" + member.getAccount());
        postToHandler(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(member.getAccount())) {
                    return;
                }
                if (TELVARIORoomBaseNewActivity.this.roomType == 1
                        && member.getAccount().equals(RoomState.getInstance().getRoomId())) {
                    int count = --TELVARIORoomBaseNewActivity.this.onlineCount;
                    TELVARIORoomBaseNewActivity.this.liveRoomListener.showOnlineCount(count);
                }
            }
        });
    }

    /**
     * Runs on the calling thread, unlike most forwarders, until the rocket step. The sender entry
     * is found by account; a found entry is removed and re-added with the new score and sort, and
     * otherwise a new entry is built from uid, nickname, appface, score and sort. The chat line
     * text is built as "送出" + giftName + " ×" + count, e.g. giftName "Rose" with count 3 gives
     * "送出Rose ×3".
     */
    @Override
    public void onGiftMessage(String account, String uid, String nickname, String appface, int giftId, int count,
            int repeatNum, long historyBeanNum, int reserved, int winCoin, String giftName, int sex, int level, int show,
            int score, RoomBox treasure, RoomHonor honor, int costlevel, int rcostlevel, final int rocketExpire,
            int mystery, int sort, int supergift, String svgaUrl) {
        this.liveRoomListener.updateCoins(historyBeanNum);
        RoomUserInfo user = this.liveRoomListener.findUserInfo(account);
        if (user != null) {
            this.liveRoomListener.removeUserInfo(user, false);
            user.setScore(score);
            user.setSort(sort);
            this.liveRoomListener.updateUserInfo(user, true);
        } else {
            RoomUserInfo newUser = new RoomUserInfo();
            newUser.setNickname(nickname);
            newUser.setUid(uid);
            newUser.setScore(score);
            newUser.setSort(sort);
            newUser.setAppface(appface);
            this.liveRoomListener.updateUserInfo(newUser, true);
        }
        this.liveRoomListener.addGiftMessage(RoomMsgType.Gift, uid, nickname, appface, level, costlevel, rcostlevel, sex, "送出" + giftName + " ×" + count, giftId, count, repeatNum, giftName, winCoin, show, honor, mystery, supergift, svgaUrl);
        // A treasure box is shown only when it has a positive box time and a non-empty hash sign.
        if (treasure != null && treasure.getBoxTime() > 0 && !TextUtils.isEmpty(treasure.getHashSign())) {
            Logger.getInstance().debug("onReceiveGiftMessage:addRoomBox");
            this.liveRoomListener.showRoomBox(treasure);
        }
        postToHandler(new Runnable() {
            @Override
            public void run() {
                // Only a positive rocket expiry restarts the rocket countdown.
                if (rocketExpire > 0) {
                    TELVARIORoomBaseNewActivity.this.liveRoomListener.showRocketCountdown(rocketExpire);
                }
            }
        });
    }

    @Override
    public boolean isChatConnected() {
        return this.chatConnected || ChatRoomHelper.getInstance().isActive();
    }

    @Override
    public void onCancel() {
        LiveRoomListener liveRoomListener = this.liveRoomListener;
        if (liveRoomListener != null) {
            liveRoomListener.refreshLinkMicList();
        }
    }

    @Override
    public int getRoomType() {
        return this.roomType;
    }

    /**
     * Registers for room events first, then stores the own RoomUserInfo in RoomState and
     * reconciles it with the list. Of the parameters only avatar, nickname, score, sort and
     * mystery reach the stored entry; the rest are not read in this class.
     */
    protected void enterRoom(int broadcastErr, int sex, int level, String avatar, String nickname, int score, String levelBgColor, ChatRoomUserInfoResponse.EffectRank effectRank, RoomHonor roomHonor, int car, int effect, String royal, int sort, int mystery) {
        Logger.getInstance().info("enterRoom");
        setRoomObserverEnabled(true);
        RoomUserInfo userInfo = new RoomUserInfo();
        // The own uid is the decimal string of SessionState.getUid(); every self comparison in
        // this class uses the same form.
        userInfo.setUid("" + SessionState.getInstance().getUid());
        userInfo.setNickname(nickname);
        userInfo.setAppface(avatar);
        userInfo.setScore(score);
        userInfo.setSort(sort);
        userInfo.setMystery(mystery);
        RoomState.getInstance().setUserInfo(userInfo);
        updateSelfInList();
    }

    /**
     * beanNum is not passed on; the server response carries the updated totals that onGiftSent
     * applies.
     */
    @Override
    public void sendGiftToRoom(int giftId, long beanNum, int giftNum, String extra, boolean fromBag) {
        sendGift(RoomState.getInstance().getRoomId(), giftId, giftNum, extra, fromBag);
    }

    /**
     * Forwards the list to the listener's updateAdmins on the main thread, as handleRoomInfo does
     * with the dayGirlGod data.
     */
    @Override
    public void onDownloadGifts(final List<String> dayGirlGod) {
        postToHandler(new Runnable() {
            @Override
            public void run() {
                TELVARIORoomBaseNewActivity.this.liveRoomListener.updateAdmins(dayGirlGod);
            }
        });
    }

    /**
     * Link-mic steps LinkMicInviteHandler asks of the room: the viewer room joins with the token
     * the server sent, the anchor room answers an invite. The other room type has nothing to do.
     */
    public void joinLinkMic(String token) {
    }

    public void replyLinkMicInvite(boolean agree, String uid) {
    }

    /**
     * Null-safe because onLianMaiListUpdated can post this before any listener is set.
     */
    public void refreshLianMai() {
        LiveRoomListener liveRoomListener = this.liveRoomListener;
        if (liveRoomListener != null) {
            liveRoomListener.refreshLianMai();
        }
    }

    /**
     * The helper is created once and reused; its done callback calls onShareUnavailable, so
     * subclasses get the same hook after a share finishes as after a failed one. Creating it here
     * is what makes shareWithCfg usable.
     */
    @Override
    public void shareRoom(int channel, RoomShareResponse.RoomShare share) {
        if (this.shareHelper == null) {
            this.shareHelper = new ShareHelper(this);
            this.shareHelper.setCallback(new ShareHelper.ShareCallback() {
                @Override
                public void onShareDone() {
                    TELVARIORoomBaseNewActivity.this.onShareUnavailable();
                }
            });
        }
        requestShare(channel, share);
    }

    @Override
    public void onRoomEvent(final Event event) {
        postToHandler(new Runnable() {
            @Override
            public void run() {
                TELVARIORoomBaseNewActivity.this.liveRoomListener.showEvent(event);
            }
        });
    }

    /**
     * Posted silently, so failures change nothing. On result 1 with data, the server count and top
     * list replace the local ones (updateMicUsers with true), then updateSelfInList corrects the
     * own entry against the fresh list.
     */
    protected void loadOnlineList() {
        Map<String, String> params = CommonUtils.getAuthParams();
        params.put("roomid", RoomState.getInstance().getRoomId());
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/live/room/onlinelist"), new RequestParams(params), new BaseJsonHandler(RoomOnlineListResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    RoomOnlineListResponse resp = (RoomOnlineListResponse) response;
                    if (resp.getData() != null) {
                        TELVARIORoomBaseNewActivity.this.onlineCount = resp.getData().getOnline();
                        TELVARIORoomBaseNewActivity.this.liveRoomListener.showOnlineCount(TELVARIORoomBaseNewActivity.this.onlineCount);
                        TELVARIORoomBaseNewActivity.this.liveRoomListener.updateMicUsers(resp.getData().getTops(), true);
                        TELVARIORoomBaseNewActivity.this.updateSelfInList();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
            }
        });
    }

    /**
     * On network failure the room is entered with SessionState's gender, avatar and nickname, zero
     * score and no extras, and the online list is not loaded. On any response the online list is
     * requested and handleRoomInfo decides from the result code.
     */
    protected void loadUserInfo() {
        Map<String, String> params = CommonUtils.getAuthParams();
        params.put("roomid", RoomState.getInstance().getRoomId());
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/live/room/user_chatroom_info"), new RequestParams(params), new BaseJsonHandler(ChatRoomUserInfoResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                TELVARIORoomBaseNewActivity.this.enterRoom(5, SessionState.getInstance().getGender(), 0, SessionState.getInstance().getAppface(), SessionState.getInstance().getNickname(), 0, null, null, null, 0, 0, null, 0, 0);
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                // The online list is asked for once the entry is answered, so its count holds the
                // one who entered, as when swiping or switching rooms.
                TELVARIORoomBaseNewActivity.this.loadOnlineList();
                TELVARIORoomBaseNewActivity.this.handleRoomInfo(response);
            }
        });
    }

    /**
     * Every like adds a heart; only realLike 1 also adds a chat line, matching the realLike 0 that
     * sendThumbsUp attaches to plain likes.
     */
    @Override
    public void onLikeMessage(final String uid, final String nickname, final int realLike, final int sex, final int level, final RoomHonor honor, final int costlevel, final int rcostlevel, final int mystery) {
        postToHandler(new Runnable() {
            @Override
            public void run() {
                if (realLike == 1) {
                    TELVARIORoomBaseNewActivity.this.liveRoomListener.addChatMessage(RoomMsgType.Thumbsup, uid, nickname, "", level, costlevel, rcostlevel,
                            sex, "", honor, mystery, 0);
                }
                TELVARIORoomBaseNewActivity.this.liveRoomListener.addHeart();
            }
        });
    }

    /**
     * Hints appear as system messages under the room system title string with an empty uid.
     */
    @Override
    public void onHint(final String content) {
        postToHandler(new Runnable() {
            @Override
            public void run() {
                TELVARIORoomBaseNewActivity.this.liveRoomListener.addSystemMessage(RoomMsgType.System, "",
                        TELVARIORoomBaseNewActivity.this.getString(R.string.room_system_title), content);
            }
        });
    }

    @Override
    public void onWheelSurfAwardMessage(final String content) {
        postToHandler(new Runnable() {
            @Override
            public void run() {
                LiveRoomListener liveRoomListener = TELVARIORoomBaseNewActivity.this.liveRoomListener;
                if (liveRoomListener != null) {
                    liveRoomListener.addSystemMessage(RoomMsgType.WheelSurfAward, "", "", content);
                }
            }
        });
    }

    @Override
    public void onFollowMessage(final String uid, final String nickname, final int sex, final int level, final RoomHonor honor, final int costlevel, final int rcostlevel, final int mystery) {
        postToHandler(new Runnable() {
            @Override
            public void run() {
                TELVARIORoomBaseNewActivity.this.liveRoomListener.addChatMessage(RoomMsgType.Follow, uid, nickname, "", level, costlevel, rcostlevel, sex,
                        "", honor, mystery, 0);
            }
        });
    }

    /**
     * A share line carries only uid and nickname; level, sex, honor and the other display fields
     * are zero or null.
     */
    @Override
    public void onShareMessage(final String uid, final String nickname) {
        postToHandler(new Runnable() {
            @Override
            public void run() {
                TELVARIORoomBaseNewActivity.this.liveRoomListener.addChatMessage(RoomMsgType.Share, uid, nickname, null, 0, 0, 0, 0,
                        null, null, 0, 0);
            }
        });
    }

    @Override
    public void onPhoneCallStateChanged(Integer callState) {
        applyPhoneCallState(callState);
    }

    @Override
    public void sendMessageToRoom(int type, String message) {
        sendChatMessage(type, message);
    }

    /**
     * Logged immediately, displayed on the handler. Messages with an empty nickname are dropped;
     * type 0 becomes a Normal line with no super flag, any other type a Danmu line carrying
     * superDan. The avatar passed is RoomState's avatar URL, not one taken from the message.
     */
    @Override
    public void onBarrageMessage(final String uid, final String message, final int type, final String nickname, final int sex, final int level, final RoomHonor honor, final int costlevel, final int rcostlevel, final int mystery, final int superDan) {
        Logger.getInstance().info("onReceiveTextMessage-->content:" + message + ", type:" + type + ",message.getFromAccount():" + uid);
        postToHandler(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(nickname)) {
                    return;
                }
                if (type == 0) {
                    TELVARIORoomBaseNewActivity.this.liveRoomListener.addChatMessage(RoomMsgType.Normal, uid, nickname,
                            RoomState.getInstance().getAvatarUrl(), level, costlevel, rcostlevel, sex, message, honor, mystery, 0);
                } else {
                    TELVARIORoomBaseNewActivity.this.liveRoomListener.addChatMessage(RoomMsgType.Danmu, uid, nickname,
                            RoomState.getInstance().getAvatarUrl(), level, costlevel, rcostlevel, sex, message, honor, mystery, superDan);
                }
            }
        });
    }

    @Override
    public void onGiftDownloadInfo(final GiftDownloadInfo info) {
        postToHandler(new Runnable() {
            @Override
            public void run() {
                TELVARIORoomBaseNewActivity.this.liveRoomListener.showBigAnim(info);
            }
        });
    }

    @Override
    public void onEnterSuccess(EnterChatRoomResultData data) {
        onRoomEntered();
    }

    @Override
    public void onWeekStar(final WeekStar weekStar) {
        postToHandler(new Runnable() {
            @Override
            public void run() {
                TELVARIORoomBaseNewActivity.this.liveRoomListener.showWeekStar(weekStar);
            }
        });
    }

    /**
     * The listener is stored before onRoomListenerReady, so subclasses can use it in that hook;
     * the many unchecked listener calls in this class rely on this having run.
     */
    @Override
    public void setRoomListener(LiveRoomListener listener) {
        this.liveRoomListener = listener;
        onRoomListenerReady();
    }

    /**
     * One dialog is created lazily and reused; a second call while it is showing does nothing.
     */
    @Override
    public void showScoreNotEnoughDialog() {
        if (this.scoreDialog == null) {
            this.scoreDialog = new ScoreNotEnoughDialog(this);
            this.scoreDialog.setCancelable(true);
            this.scoreDialog.setCanceledOnTouchOutside(true);
        }
        if (!this.scoreDialog.isShowing()) {
            this.scoreDialog.show();
        }
    }

    /**
     * Command messages are shown only in room type 1, as Master system lines; other room types
     * drop them.
     */
    @Override
    public void onCommandMessage(final String uid, final String content) {
        postToHandler(new Runnable() {
            @Override
            public void run() {
                if (TELVARIORoomBaseNewActivity.this.roomType == 1) {
                    TELVARIORoomBaseNewActivity.this.liveRoomListener.addSystemMessage(RoomMsgType.Master, uid,
                            TELVARIORoomBaseNewActivity.this.getString(R.string.room_system_title), content);
                }
            }
        });
    }

    @Override
    public void onLiveEndMessage(final String message) {
        postToHandler(new Runnable() {
            @Override
            public void run() {
                TELVARIORoomBaseNewActivity.this.showLiveEnd(message);
            }
        });
    }

    /**
     * BE_BLACKLISTED goes to showKickedOut; CHAT_ROOM_INVALID goes to showRoomError only in room
     * type 1; every other reason is ignored.
     */
    @Override
    public void onKickOut(ChatRoomKickOutEvent reason) {
        if (reason.getReason() == ChatRoomKickOutEvent.ChatRoomKickOutReason.BE_BLACKLISTED) {
            showKickedOut("您被管理员踢出了直播间");
        } else if (reason.getReason() == ChatRoomKickOutEvent.ChatRoomKickOutReason.CHAT_ROOM_INVALID && this.roomType == 1) {
            showRoomError("聊天室无效");
        }
    }

    @Override
    public void onWheelSurf(final ChatRoomUserInfoResponse.WheelSurfBao wheelSurfBao) {
        postToHandler(new Runnable() {
            @Override
            public void run() {
                LiveRoomListener liveRoomListener = TELVARIORoomBaseNewActivity.this.liveRoomListener;
                if (liveRoomListener != null) {
                    liveRoomListener.showWheelSurfBao(wheelSurfBao);
                }
            }
        });
    }

    /**
     * Leaves the room through finishRoom, then calls LoginManager's reportNetEaseFailIfDue only
     * when the IM client is not logged in.
     */
    @Override
    public void onEnterException(Throwable t) {
        quitRoom();
        if (NimClientApi.getStatus() != StatusCode.LOGINED) {
            LoginManager.getInstance().reportNetEaseFailIfDue();
        }
    }

    /**
     * The admin list is stored for every room type; only room type 1 updates the manage state.
     * Each toast appears only on a change: e.g. status 1 and no longer admin shows the removal
     * toast and sets 0, and a later update still without admin rights shows nothing.
     */
    @Override
    public void onAdminsUpdated(final List<String> admins) {
        postToHandler(new Runnable() {
            @Override
            public void run() {
                RoomState.getInstance().setAdminIds(admins);
                if (TELVARIORoomBaseNewActivity.this.roomType == 1) {
                    if (RoomState.getInstance().isAdmin("" + SessionState.getInstance().getUid())) {
                        if (RoomState.getInstance().getRoomStatus() != 1) {
                            RoomState.getInstance().setRoomStatus(1);
                            TELVARIORoomBaseNewActivity.this.liveRoomListener.setCanManageRoom(true);
                            ToastHelper.showText("你已被设为管理员");
                        }
                    } else {
                        if (RoomState.getInstance().getRoomStatus() == 1) {
                            ToastHelper.showText("你已被解除管理员");
                        }
                        RoomState.getInstance().setRoomStatus(0);
                        TELVARIORoomBaseNewActivity.this.liveRoomListener.setCanManageRoom(false);
                    }
                }
            }
        });
    }

    /**
     * The observer is removed before the shared ChatRoomHelper is destroyed.
     */
    protected void leaveRoom() {
        setRoomObserverEnabled(false);
        ChatRoomHelper.getInstance().destroy();
    }

    /**
     * The list data is not used; the listener reloads its own link-mic list.
     */
    @Override
    public void onLianMaiListUpdated(LianMaiListResponse.LianMaiListData data) {
        postToHandler(new Runnable() {
            @Override
            public void run() {
                TELVARIORoomBaseNewActivity.this.refreshLianMai();
            }
        });
    }

    /**
     * Ignored entirely, count included, when the info or its tops list is null. Outside room type
     * 2, a listed own entry with a lower server score is swapped for the local entry, which goes
     * to the end of the list; e.g. local 500 against server 300 keeps the local entry. The tops
     * list must be mutable for remove and add.
     */
    @Override
    public void onOnlineInfo(final RoomOnlineListResponse.RoomOnlineInfo onlineInfo) {
        postToHandler(new Runnable() {
            @Override
            public void run() {
                if (onlineInfo != null && onlineInfo.getTops() != null) {
                    TELVARIORoomBaseNewActivity.this.onlineCount = onlineInfo.getOnline();
                    TELVARIORoomBaseNewActivity.this.liveRoomListener.showOnlineCount(TELVARIORoomBaseNewActivity.this.onlineCount);
                    if (TELVARIORoomBaseNewActivity.this.roomType != 2) {
                        RoomUserInfo self = RoomState.getInstance().getUserInfo();
                        if (self != null) {
                            // Keep the local entry when it has a higher score than the server's.
                            RoomUserInfo found = null;
                            for (RoomUserInfo top : onlineInfo.getTops()) {
                                if (top.getUid().equals(self.getUid())) {
                                    found = top;
                                    break;
                                }
                            }
                            if (found != null && self.getScore() > found.getScore()) {
                                onlineInfo.getTops().remove(found);
                                onlineInfo.getTops().add(self);
                            }
                        }
                    }
                    // false here versus true in loadOnlineList is the only difference between the
                    // push update and the initial load.
                    TELVARIORoomBaseNewActivity.this.liveRoomListener.updateMicUsers(onlineInfo.getTops(), false);
                }
            }
        });
    }

    /**
     * Feeds the gift marquee. An empty giftId becomes 0; a non-numeric one makes Integer.valueOf
     * throw NumberFormatException.
     */
    @Override
    public void showNotice(String roomid, String giftId, List<RichMessage> msgs) {
        MarqueeMessage message = new MarqueeMessage();
        message.setRichText(msgs);
        message.setRoomid(roomid);
        message.setGiftId(TextUtils.isEmpty(giftId) ? 0 : Integer.valueOf(giftId).intValue());
        this.marqueeGiftLayout.addMessage(message);
    }

    /**
     * Applies a successful gift send: RoomState's own score and sort, the coin total, the win tip
     * when winCoin is positive, an own gift chat line, and the own list entry removed and re-added
     * with the new score. The treasure box follows the same positive-time and non-empty-sign rule
     * as received gifts, and the listener last gets the new coin, gold and backpack counts.
     */
    public void onGiftSent(ChatRoomSendGiftResponse.ChatRoomSendGiftData data, int giftId, int count, boolean fromBag) {
        if (RoomState.getInstance().getUserInfo() != null) {
            RoomState.getInstance().getUserInfo().setScore(data.getScore());
            RoomState.getInstance().getUserInfo().setSort(data.getSort());
        }
        this.liveRoomListener.updateCoins(data.getHistoryBeanNum());
        if (data.getWinCoin() > 0) {
            this.liveRoomListener.showWinTips(data.getGiftName(), count, data.getWinCoin());
        }
        this.liveRoomListener.addGiftMessage(RoomMsgType.Gift, "" + SessionState.getInstance().getUid(), data.getNickname(), data.getAppface(), data.getLevel(), data.getCostlevel(), data.getRcostlevel(), data.getSex(), "送出" + data.getGiftName() + " ×" + count, giftId, count, data.getRepeatNum(), data.getGiftName(), data.getWinCoin(), data.getShow(), data.getHonor(), data.getMystery(), data.getSupergift(), data.getSvgaurl());
        RoomUserInfo user = this.liveRoomListener.findUserInfo("" + SessionState.getInstance().getUid());
        if (user != null) {
            this.liveRoomListener.removeUserInfo(user, false);
            user.setScore(data.getScore());
            user.setSort(data.getSort());
            this.liveRoomListener.updateUserInfo(user, true);
        } else {
            RoomUserInfo newUser = new RoomUserInfo();
            // Without a listed entry, SessionState's nickname and appface fill the nickname and
            // avatar fields.
            newUser.setNickname(SessionState.getInstance().getNickname());
            newUser.setUid("" + SessionState.getInstance().getUid());
            newUser.setScore(data.getScore());
            newUser.setSort(data.getSort());
            newUser.setAppface(SessionState.getInstance().getAppface());
            this.liveRoomListener.updateUserInfo(newUser, true);
        }
        // The own gift notice is shown here directly, because onRichMessage drops type 1
        // notices from this user.
        if (data.getRichText() != null && data.getRichText().size() > 0) {
            showNotice(RoomState.getInstance().getRoomId(), "" + giftId, data.getRichText());
        }
        if (data.getTreasure() != null && data.getTreasure().getBoxTime() > 0 && !TextUtils.isEmpty(data.getTreasure().getHashSign())) {
            this.liveRoomListener.showRoomBox(data.getTreasure());
        }
        LiveRoomListener liveRoomListener = this.liveRoomListener;
        if (liveRoomListener != null) {
            liveRoomListener.onScoreUpdate(data.getCoin(), data.getGold(), data.get_num(), data.getId(), fromBag);
        }
    }

    /**
     * The content view is set before any findViewById. parseIntent runs before getLinkMicMode and
     * initViews, so both can rely on values read from the intent; the marquee layouts are looked
     * up after initViews and must exist in the layout, since the click listener is set without a
     * null check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // FLAG_KEEP_SCREEN_ON keeps the screen awake while the room is open.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.destroyed = false;
        parseIntent(getIntent());
        this.linkMicApplyTipHandler.attach(this);
        this.linkMicSweetTipHandler.attach(this);
        this.linkMicInviteHandler.setListener(new LinkMicRefuseListener() {
            @Override
            public void onRefuse() {
                LiveRoomListener liveRoomListener = TELVARIORoomBaseNewActivity.this.liveRoomListener;
                if (liveRoomListener != null) {
                    liveRoomListener.onRefuse();
                }
            }
        });
        this.linkMicInviteHandler.attach(this);
        // The dispatcher gets all its handlers and the score listener before enable, so messages
        // arriving after enable find them in place.
        this.linkMicDispatcher.setTipHandler(this.linkMicApplyTipHandler);
        this.linkMicDispatcher.setScoreListener(new LinkMicScoreListener() {
            @Override
            public void onScoreUpdate(int coin, int gold, int backpackNum, int backpackId, boolean fromBackpack) {
                LiveRoomListener liveRoomListener = TELVARIORoomBaseNewActivity.this.liveRoomListener;
                if (liveRoomListener != null) {
                    liveRoomListener.onScoreUpdate(coin, gold, backpackNum, backpackId, fromBackpack);
                }
            }
        });
        this.linkMicDispatcher.setSweetTipHandler(this.linkMicSweetTipHandler);
        this.linkMicDispatcher.setInvitationHandler(this.linkMicInviteHandler);
        this.linkMicDispatcher.enable(getLinkMicMode());
        initViews();
        this.marqueeSystemLayout = (MarqueeSystemFrameLayout) findViewById(R.id.room_marquee_system_layout);
        this.marqueeGiftLayout = (MarqueeSendGiftLayout) findViewById(R.id.room_marquee_send_gift_layout);
        this.marqueeGiftLayout.setOnClickListener(view -> onMarqueeClick(view));
        this.stopped = false;
    }

    /**
     * The observer is unregistered first so no new events are queued, then the link-mic dispatcher
     * and marquees are released. After super, pending handler work is removed and the handler
     * nulled, so runnables posted from later callbacks are dropped by postToHandler.
     */
    @Override
    protected void onDestroy() {
        setRoomObserverEnabled(false);
        this.destroyed = true;
        this.linkMicDispatcher.release();
        MarqueeSendGiftLayout marqueeSendGiftLayout = this.marqueeGiftLayout;
        if (marqueeSendGiftLayout != null) {
            marqueeSendGiftLayout.reset();
        }
        MarqueeSystemFrameLayout marqueeSystemFrameLayout = this.marqueeSystemLayout;
        if (marqueeSystemFrameLayout != null) {
            marqueeSystemFrameLayout.reset();
        }
        super.onDestroy();
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        this.handler = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * LiveFlags.enabled is static and set by handleRoomInfo from firstPay; when false, the
     * first-pay entry is hidden again on every resume, and when true nothing is changed here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!LiveFlags.enabled) {
            LiveRoomListener liveRoomListener = this.liveRoomListener;
            if (liveRoomListener != null) {
                liveRoomListener.showFirstPay(false);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        this.linkMicApplyTipHandler.attach(this);
        this.linkMicInviteHandler.attach(this);
        this.linkMicSweetTipHandler.attach(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The tip handlers detach on stop and attach again in onRestart, when the page comes back.
        this.stopped = true;
        this.linkMicApplyTipHandler.detach();
        this.linkMicInviteHandler.detach();
        this.linkMicSweetTipHandler.detach();
    }

    /**
     * realLike 1 adds an own like line; realLike 0 switches the room to chat room message likes
     * for the rest of the session, since useLikeApi is set again only by handleRoomInfo. Other
     * values do nothing.
     */
    public void onLikeSent(ChatRoomSendLikeResponse.ChatRoomSendLikeData data) {
        if (data.getRealLike() == 1) {
            this.liveRoomListener.addChatMessage(RoomMsgType.Thumbsup, "" + SessionState.getInstance().getUid(), data.getNickname(), data.getAppface(), data.getLevel(), data.getCostlevel(), data.getRcostlevel(), data.getSex(), "", data.getHonor(), data.getMystery(), 0);
        } else if (data.getRealLike() == 0) {
            this.useLikeApi = false;
        }
    }

    public void onDanmuSent(String content, ChatRoomSendBarrageResponse.ChatRoomSendBarrageData data) {
        this.liveRoomListener.addChatMessage(RoomMsgType.Danmu, "" + SessionState.getInstance().getUid(), data.getNickname(), data.getAppface(), data.getLevel(), data.getCostlevel(), data.getRcostlevel(), data.getSex(), content, data.getHonor(), data.getMystery(), data.getSuper_dan());
    }

    @Override
    public void quitRoom() {
        finishRoom();
    }

    /**
     * The own line is added from the server's echo. While the server returns bindphone 1, each
     * sent message opens a new prompt whose positive button starts one-key binding with -1.
     */
    public void onNormalSent(String message, ChatRoomSendBarrageResponse.ChatRoomSendBarrageData data) {
        this.liveRoomListener.addChatMessage(RoomMsgType.Normal, "" + SessionState.getInstance().getUid(), data.getNickname(), data.getAppface(), data.getLevel(), data.getCostlevel(), data.getRcostlevel(), data.getSex(), message, data.getHonor(), data.getMystery(), 0);
        if (data.getBindphone() == 1) {
            final ConfirmDialog confirm = new ConfirmDialog(this);
            confirm.addText("为保护账户安全，请绑定手机号\n(绑定后，可领300金币奖励)");
            confirm.setNegativeButtonWithText("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirm.dismiss();
                }
            });
            confirm.setPositiveButtonWithText("快速绑定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirm.dismiss();
                    OnekeyBindHelper.getInstance().startOneKeyBind(TELVARIORoomBaseNewActivity.this, -1);
                }
            });
            confirm.show();
        }
    }

    /**
     * Ignores null users, empty uids and the own uid. For the room owner, room type 1 removes a
     * listed entry and lowers the count, then raises it by one; e.g. count 10 with the owner
     * listed goes 9 then 10, and unlisted goes to 11. Room type 2 enables management and reports
     * join success. Any other user replaces a listed entry with a net count change of zero, or
     * adds one.
     */
    @Override
    public void onUserInfoUpdated(final ChatRoomUserInfoResponse.ChatRoomUserInfo user) {
        postToHandler(new Runnable() {
            @Override
            public void run() {
                if (user != null && !TextUtils.isEmpty(user.getUid()) && !user.getUid().equals("" + SessionState.getInstance().getUid())) {
                    if (user.getUid().equals(RoomState.getInstance().getRoomId())) {
                        if (TELVARIORoomBaseNewActivity.this.roomType == 1) {
                            RoomUserInfo listedUser = TELVARIORoomBaseNewActivity.this.liveRoomListener.findUserInfo(user.getUid());
                            if (listedUser != null) {
                                TELVARIORoomBaseNewActivity.this.liveRoomListener.removeUserInfo(listedUser, true);
                                TELVARIORoomBaseNewActivity.this.onlineCount--;
                            }
                            int count = ++TELVARIORoomBaseNewActivity.this.onlineCount;
                            TELVARIORoomBaseNewActivity.this.liveRoomListener.showOnlineCount(count);
                        } else if (TELVARIORoomBaseNewActivity.this.roomType == 2) {
                            TELVARIORoomBaseNewActivity.this.liveRoomListener.setCanManageRoom(true);
                            TELVARIORoomBaseNewActivity.this.liveRoomListener.onJoinSuccess();
                        }
                        TELVARIORoomBaseNewActivity.this.liveRoomListener.showMasterInfo(TELVARIORoomBaseNewActivity.this.toRoomUserInfo(user).getAppface(), TELVARIORoomBaseNewActivity.this.toRoomUserInfo(user).getNickname());
                    } else if (user.getUid().equals("" + SessionState.getInstance().getUid())) {
                        if (RoomState.getInstance().isAdmin("" + SessionState.getInstance().getUid())) {
                            if (RoomState.getInstance().getRoomStatus() != 1) {
                                RoomState.getInstance().setRoomStatus(1);
                                TELVARIORoomBaseNewActivity.this.liveRoomListener.setCanManageRoom(true);
                            }
                        } else {
                            RoomState.getInstance().setRoomStatus(0);
                            TELVARIORoomBaseNewActivity.this.liveRoomListener.setCanManageRoom(false);
                        }
                        RoomUserInfo user3 = TELVARIORoomBaseNewActivity.this.liveRoomListener.findUserInfo(user.getUid());
                        if (user3 != null) {
                            TELVARIORoomBaseNewActivity.this.liveRoomListener.removeUserInfo(user3, false);
                            TELVARIORoomBaseNewActivity.this.onlineCount--;
                        }
                        TELVARIORoomBaseNewActivity.this.liveRoomListener.updateUserInfo(TELVARIORoomBaseNewActivity.this.toRoomUserInfo(user), true);
                        int count = ++TELVARIORoomBaseNewActivity.this.onlineCount;
                        TELVARIORoomBaseNewActivity.this.liveRoomListener.showOnlineCount(count);
                    } else {
                        RoomUserInfo user4 = TELVARIORoomBaseNewActivity.this.liveRoomListener.findUserInfo(user.getUid());
                        if (user4 != null) {
                            TELVARIORoomBaseNewActivity.this.liveRoomListener.removeUserInfo(user4, false);
                            TELVARIORoomBaseNewActivity.this.onlineCount--;
                        }
                        TELVARIORoomBaseNewActivity.this.liveRoomListener.updateUserInfo(TELVARIORoomBaseNewActivity.this.toRoomUserInfo(user), true);
                        int count = ++TELVARIORoomBaseNewActivity.this.onlineCount;
                        TELVARIORoomBaseNewActivity.this.liveRoomListener.showOnlineCount(count);
                    }
                    // Without an effect rank the room info uses level 0, a null description and
                    // background 0.
                    int level = 0;
                    String roomDesc = null;
                    int bgPicId = 0;
                    if (user.getEffectRank() != null) {
                        level = user.getEffectRank().getRank();
                        roomDesc = user.getEffectRank().getTips();
                        bgPicId = user.getEffectRank().getBgType();
                    }
                    TELVARIORoomBaseNewActivity.this.liveRoomListener.showRoomInfo(user.getUid(), user.getSex(), user.getLevel(), user.getNickname(), user.getLevelBgColor(), level, roomDesc, bgPicId, user.getHonor(), user.getCar(), user.getEffect(), user.getRoyal_msg());
                }
            }
        });
    }

    /**
     * Used with true only by enterRoom and with false by closeRoomPage, leaveRoom and onDestroy.
     */
    protected void setRoomObserverEnabled(boolean enable) {
        ChatRoomHelper.getInstance().registerRoomHelperObserver(this, enable);
    }

    /**
     * The local copy is checked once, so a post after onDestroy is a quiet no-op rather than an
     * exception.
     */
    protected void postToHandler(Runnable runnable) {
        Handler handler = this.handler;
        if (handler == null) {
            return;
        }
        handler.post(runnable);
    }

    /**
     * On result 1 with data the barrage appears as an own Danmu line; any other result toasts the
     * server message, even an empty one; network failures are silent.
     */
    public void sendBarrage(String chatRoom, final String content) {
        Map<String, String> params = CommonUtils.getAuthParams();
        params.put("chatRoomid", chatRoom);
        params.put("msg", content);
        params.put("msgId", generateMsgId());
        params.put("roomid", RoomState.getInstance().getRoomId());
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/live/gift/sendBarrage"), new RequestParams(params), new BaseJsonHandler(ChatRoomSendBarrageResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    ChatRoomSendBarrageResponse resp = (ChatRoomSendBarrageResponse) response;
                    if (resp.getData() != null) {
                        TELVARIORoomBaseNewActivity.this.onDanmuSent(content, resp.getData());
                    }
                } else {
                    ToastHelper.showText(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
            }
        });
    }

    /**
     * A null list drops the message. Type 1 goes to the gift marquee with the room id only in room
     * type 1, and own type 1 notices are dropped because onGiftSent shows them. Type 2 goes to the
     * listener; types 3 and 4 become system marquees with different backgrounds, and in room types
     * other than 1 they carry a null room id. Other types are ignored.
     */
    @Override
    public void onRichMessage(final int type, final String roomid, final List<RichMessage> msgs, final String extra, final String giftId, final String senderUid) {
        postToHandler(new Runnable() {
            @Override
            public void run() {
                List list = msgs;
                if (list != null) {
                    String targetRoomid = null;
                    if (type == 1) {
                        if (TELVARIORoomBaseNewActivity.this.roomType == 1) {
                            targetRoomid = roomid;
                        }
                        if (senderUid != null && senderUid.equals("" + SessionState.getInstance().getUid())) {
                            return;
                        }
                        TELVARIORoomBaseNewActivity.this.showNotice(targetRoomid, giftId, msgs);
                    } else if (type == 2) {
                        TELVARIORoomBaseNewActivity.this.liveRoomListener.showRichMessages(2, list, extra, giftId, senderUid);
                    } else if (type == 3) {
                        // A type 3 marquee from this user is skipped only while the wheel popup is
                        // showing.
                        if (TELVARIORoomBaseNewActivity.this.liveRoomListener.isWheelSurfPopupShowing()) {
                            if (senderUid != null && senderUid.equals("" + SessionState.getInstance().getUid())) {
                                return;
                            }
                        }
                        TELVARIORoomBaseNewActivity.this.showMarquee(R.drawable.room_marquee_zi_bg, TELVARIORoomBaseNewActivity.this.roomType == 1 ? roomid : targetRoomid, msgs);
                    } else if (type == 4) {
                        TELVARIORoomBaseNewActivity.this.showMarquee(R.drawable.room_marquee_fen_bg, TELVARIORoomBaseNewActivity.this.roomType == 1 ? roomid : targetRoomid, list);
                    }
                }
            }
        });
    }

    /**
     * Adds from=bag only for backpack gifts. Result 1 applies the response through onGiftSent
     * using the server's gift id, and restarts the rocket countdown for a positive expiry. -5
     * records a recharge alert and opens recharge, -15 shows the message with one button, -55
     * shows the score dialog, -21 shows the replaceable royal dialog, and anything else toasts the
     * message. Network failures are silent.
     */
    public void sendGiftRequest(String chatRoomId, String targetUid, final int giftId, final int giftNum, String extra, final boolean fromBag) {
        Map<String, String> params = CommonUtils.getAuthParams();
        params.put("tuid", targetUid);
        params.put("chatRoomid", chatRoomId);
        params.put("giftId", "" + giftId);
        params.put("giftNum", "" + giftNum);
        params.put("msgId", generateMsgId());
        if (fromBag) {
            params.put("from", "bag");
        }
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/live/gift/sendGift"), new RequestParams(params), new BaseJsonHandler(ChatRoomSendGiftResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    ChatRoomSendGiftResponse resp = (ChatRoomSendGiftResponse) response;
                    if (resp.getData() != null) {
                        TELVARIORoomBaseNewActivity.this.onGiftSent(resp.getData(), resp.getData().getGiftId(), giftNum, fromBag);
                        // The rocket countdown is restarted only for a positive rocket expiry; zero
                        // or negative keeps the current countdown.
                        if (resp.getData().getRocketExpire() > 0) {
                            TELVARIORoomBaseNewActivity.this.liveRoomListener.showRocketCountdown(resp.getData().getRocketExpire());
                        }
                    }
                } else if (response.getResult() == -5) {
                    SensorsTracker.getInstance().trackRechargeAlert("live", "send_gift_energy_shortage");
                    TELVARIORoomBaseNewActivity.this.openRecharge();
                } else if (response.getResult() == -15) {
                    final ConfirmDialog dialog = new ConfirmDialog(TELVARIORoomBaseNewActivity.this.getActivity());
                    dialog.addText(response.getMsg());
                    dialog.setPositiveButtonWithText("确定", view -> dialog.dismiss());
                    dialog.show();
                } else if (response.getResult() == -55) {
                    TELVARIORoomBaseNewActivity.this.showScoreNotEnoughDialog();
                } else if (response.getResult() == -21) {
                    if (TELVARIORoomBaseNewActivity.this.royalDialog != null && TELVARIORoomBaseNewActivity.this.royalDialog.isShowing()) {
                        TELVARIORoomBaseNewActivity.this.royalDialog.dismiss();
                    }
                    TELVARIORoomBaseNewActivity.this.royalDialog = null;
                    TELVARIORoomBaseNewActivity.this.royalDialog = new ConfirmDialog(TELVARIORoomBaseNewActivity.this.getActivity());
                    TELVARIORoomBaseNewActivity.this.royalDialog.setCancelable(false);
                    TELVARIORoomBaseNewActivity.this.royalDialog.setCanceledOnTouchOutside(false);
                    TELVARIORoomBaseNewActivity.this.royalDialog.addText(response.getMsg());
                    TELVARIORoomBaseNewActivity.this.royalDialog.setPositiveButtonWithText("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TELVARIORoomBaseNewActivity.this.royalDialog.dismiss();
                        }
                    });
                    // The second button leaves for a web page built from /event/royal, passed
                    // under "hall_master_data" with a title extra.
                    TELVARIORoomBaseNewActivity.this.royalDialog.setNegativeButtonWithText("去升级", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TELVARIORoomBaseNewActivity.this.royalDialog.dismiss();
                            Intent intent = new Intent(TELVARIORoomBaseNewActivity.this.getActivity(), TELVARIOBannerWebViewActivity.class);
                            intent.putExtra("hall_master_data", ApiUrls.buildApiUrl("/event/royal"));
                            intent.putExtra("title", "贵族中心");
                            TELVARIORoomBaseNewActivity.this.startActivity(intent);
                        }
                    });
                    TELVARIORoomBaseNewActivity.this.royalDialog.show();
                } else {
                    ToastHelper.showText(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
            }
        });
    }

    /**
     * On result 1 with data, onLikeSent decides whether to add a line or turn off the like API;
     * other results toast the server message.
     */
    public void sendLikeRequest(String room, String chatRoomId) {
        Map<String, String> params = CommonUtils.getAuthParams();
        params.put("roomid", room);
        params.put("chatRoomid", chatRoomId);
        params.put("msgId", generateMsgId());
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/live/gift/sendLike"), new RequestParams(params), new BaseJsonHandler(ChatRoomSendLikeResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    ChatRoomSendLikeResponse resp = (ChatRoomSendLikeResponse) response;
                    if (resp.getData() != null) {
                        TELVARIORoomBaseNewActivity.this.onLikeSent(resp.getData());
                    }
                } else {
                    ToastHelper.showText(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
            }
        });
    }

    /**
     * 13003 goes to showKickedOut and 404 and every other code to showRoomError with different
     * texts. Room type 2 then leaves the page while room type 1 only stops the floating player;
     * the login failure report follows when the IM client is not logged in.
     */
    @Override
    public void onEnterFailed(int rcode) {
        if (rcode == 13003) {
            showKickedOut("您被管理员踢出了直播间");
        } else if (rcode == 404) {
            showRoomError("聊天室不存在");
        } else {
            showRoomError("聊天室异常");
        }
        if (this.roomType == 2) {
            quitRoom();
        } else if (this.roomType == 1) {
            KsyFloatManager.getInstance().stopFloat();
        }
        if (NimClientApi.getStatus() != StatusCode.LOGINED) {
            LoginManager.getInstance().reportNetEaseFailIfDue();
        }
    }

    /**
     * Result 1 with data adds the own line through onNormalSent; -5 records a recharge alert and
     * opens recharge; other results toast only a non-empty message, unlike sendBarrage.
     */
    public void sendChatRequest(String room, final String message) {
        Map<String, String> params = CommonUtils.getAuthParams();
        params.put("chatRoomid", room);
        params.put("msg", message);
        params.put("msgId", generateMsgId());
        params.put("roomid", RoomState.getInstance().getRoomId());
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/live/chat/sendMsg"), new RequestParams(params), new BaseJsonHandler(ChatRoomSendBarrageResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    ChatRoomSendBarrageResponse resp = (ChatRoomSendBarrageResponse) response;
                    if (resp.getData() != null) {
                        TELVARIORoomBaseNewActivity.this.onNormalSent(message, resp.getData());
                    }
                } else if (response.getResult() == -5) {
                    SensorsTracker.getInstance().trackRechargeAlert("live", "send_msg_coin_shortage");
                    TELVARIORoomBaseNewActivity.this.openRecharge();
                } else if (!TextUtils.isEmpty(response.getMsg())) {
                    ToastHelper.showText(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
            }
        });
    }

    /**
     * Posting keeps the dialog on the main thread and drops it once the page is destroyed.
     */
    @Override
    public void showKickOutMessage(String message) {
        postToHandler(() -> showKickOutDialog(message));
    }

    @Override
    public void onRedBag(final RedBagMsg message) {
        postToHandler(new Runnable() {
            @Override
            public void run() {
                LiveRoomListener liveRoomListener = TELVARIORoomBaseNewActivity.this.liveRoomListener;
                if (liveRoomListener != null) {
                    liveRoomListener.showRedBag(message);
                }
            }
        });
    }

    /**
     * Result 1 with data proceeds; anything else shows the fetch-failure error and then quits in
     * room type 2 or stops the floating player in room type 1. With data, room type 1 with islive
     * 0 shows showRoomError(null) and stops the float; every other case, room type 2 included,
     * enters the room and applies the info.
     */
    protected void handleRoomInfo(HttpBaseResponse response) {
        ChatRoomUserInfoResponse.ChatRoomUserInfo info;
        if (response.getResult() == 1) {
            ChatRoomUserInfoResponse resp = (ChatRoomUserInfoResponse) response;
            if (!(resp.getData() == null || (info = resp.getData()) == null)) {
                // The server's sex wins: a differing local gender is updated through LoginManager.
                if (SessionState.getInstance().getGender() != info.getSex()) {
                    LoginManager.getInstance().updateSex(info.getSex());
                }
                if (this.roomType != 1 || info.getIslive() != 0) {
                    // likeFlag 1 gives false, so likes go as chat room messages; any other value,
                    // e.g. 0, routes them to the like API.
                    this.useLikeApi = info.getLikeFlag() != 1;
                    enterRoom(info.getBroadcast_err(), info.getSex(), info.getLevel(), info.getAppface(), info.getNickname(), info.getScore(), info.getLevelBgColor(), info.getEffectRank(), info.getHonor(), info.getCar(), info.getEffect(), info.getRoyal_msg(), info.getSort(), info.getMystery());
                    this.liveRoomListener.showRoomNumber(resp.getData().getRoom_numid());
                    this.liveRoomListener.updateCoins(info.getHistoryBeanNum());
                    this.liveRoomListener.setFollowState(info.getFollow());
                    if (info.getEvent() != null) {
                        this.liveRoomListener.showEvents(info.getEvent());
                    }
                    // Room type 2 starts the count at 1. Otherwise a missing stream info or a
                    // non-zero status adds one for the entrant, e.g. 5 to 6, while status 0 shows
                    // the stream's content as a Master line and leaves the count unchanged.
                    if (this.roomType == 2) {
                        this.onlineCount = 1;
                    } else if (info.getStreamInfo() == null || info.getStreamInfo().getStatus() != 0) {
                        this.onlineCount++;
                    } else {
                        this.liveRoomListener.addSystemMessage(RoomMsgType.Master, "", getString(R.string.room_system_title), info.getStreamInfo().getContent());
                    }
                    RoomState.getInstance().setAdminIds(info.getAdmins());
                    // Type 2 always gets room status 1 and may manage the room; in type 1 this depends on
                    // admin membership.
                    if (this.roomType == 2 || (this.roomType == 1 && RoomState.getInstance().isAdmin("" + SessionState.getInstance().getUid()))) {
                        RoomState.getInstance().setRoomStatus(1);
                        this.liveRoomListener.setCanManageRoom(true);
                    } else {
                        RoomState.getInstance().setRoomStatus(0);
                        this.liveRoomListener.setCanManageRoom(false);
                    }
                    if (info.getTreasure() != null && info.getTreasure().size() > 0) {
                        for (RoomBox box : info.getTreasure()) {
                            this.liveRoomListener.showRoomBox(box);
                        }
                    }
                    if (info.getDayGirlGod() != null) {
                        this.liveRoomListener.updateAdmins(info.getDayGirlGod());
                    }
                    // The static flag set here is what onResume reads later, so the choice
                    // outlives this response.
                    if (info.getFirstPay() > 0) {
                        LiveFlags.enabled = true;
                        this.liveRoomListener.showFirstPay(true);
                    } else {
                        LiveFlags.enabled = false;
                        this.liveRoomListener.showFirstPay(false);
                    }
                    if (info.getRocketExpire() > 0) {
                        this.liveRoomListener.showRocketCountdown(info.getRocketExpire());
                    }
                    if (info.getRedbag() != null) {
                        RedBagMsg msg = new RedBagMsg();
                        msg.setRedbaginfo(info.getRedbag());
                        this.liveRoomListener.showRedBag(msg);
                    }
                    if (info.getWheel_bao() != null) {
                        this.liveRoomListener.showWheelSurfBao(info.getWheel_bao());
                    }
                    // Subclasses returning true from shouldSkipSelfUpdate keep the own room info
                    // line from being shown.
                    if (!shouldSkipSelfUpdate()) {
                        int rank = 0;
                        int bgType = 0;
                        String tips = "";
                        if (info.getEffectRank() != null) {
                            rank = info.getEffectRank().getRank();
                            tips = info.getEffectRank().getTips();
                            bgType = info.getEffectRank().getBgType();
                        }
                        this.liveRoomListener.showRoomInfo(String.valueOf(SessionState.getInstance().getUid()), info.getSex(), info.getLevel(), info.getNickname(), info.getLevelBgColor(), rank, tips, bgType, info.getHonor(), info.getCar(), info.getEffect(), info.getRoyal_msg());
                    }
                    return;
                }
                showRoomError(null);
                KsyFloatManager.getInstance().stopFloat();
                return;
            }
        }
        showRoomError("获取直播间信息失败");
        if (this.roomType == 2) {
            quitRoom();
        } else if (this.roomType == 1) {
            KsyFloatManager.getInstance().stopFloat();
        }
    }

    private void onRoomEntered() {
    }

    /**
     * Hook called when sharing fails or has no config and after a share completes; empty in the
     * base class.
     */
    protected void onShareUnavailable() {
    }

    /**
     * Called from onKickOut for a blacklist kick and from onEnterFailed for code 13003.
     */
    protected abstract void showKickedOut(String message);

    /**
     * Called from the kick-out dialog's button with null and from live-end messages with the
     * server text; empty in the base class.
     */
    protected void showLiveEnd(String message) {
    }

    @Override
    public boolean isPlaybackOn() {
        return false;
    }

    @Override
    public void onMasterOffMic() {
    }

    @Override
    public boolean isLinkMicOn() {
        return false;
    }

    @Override
    public void onRoomNotice(String notice) {
    }

    public void onPermissionResult(boolean openSuccess, String message) {
    }

    @Override
    public void setMicEnabled(boolean enable) {
    }

    /**
     * The message may be null, as handleRoomInfo passes for a room type 1 room that is not live.
     */
    protected abstract void showRoomError(String message);

    /**
     * quitRoom delegates here, so it also runs from onEnterException, onEnterFailed and failed
     * room info in room type 2.
     */
    protected abstract void finishRoom();

    /**
     * Read first in onCreate; the layout must contain both marquee views looked up there.
     */
    protected abstract int getLayoutId();

    @Override
    public void onBlackListAdded(ChatRoomMember member) {
    }

    /**
     * Passed to the link-mic dispatcher's enable in onCreate, after parseIntent.
     */
    protected abstract int getLinkMicMode();

    @Override
    public void onBlackListRemoved(ChatRoomMember member) {
    }

    @Override
    public void showBeautyDialog(boolean isRight, View view) {
    }

    /**
     * Called in onCreate after the link-mic wiring and before the marquee views are looked up.
     */
    protected abstract void initViews();

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Called in onCreate before link-mic setup and view setup, with the starting intent.
     */
    protected abstract void parseIntent(Intent intent);

    /**
     * Consulted only at the end of handleRoomInfo.
     */
    protected boolean shouldSkipSelfUpdate() {
        return false;
    }

    @Override
    public void onManagerAdded(ChatRoomMember manager) {
    }

    /**
     * Empty in the base class; onMarqueeClick calls it after setting switchingRoom, so an override
     * must also clear that flag for later switches.
     */
    public void switchRoom(String roomId) {
    }

    @Override
    public void onAnnouncementChanged() {
    }

    @Override
    public void onLiveCommand(String userId, String url) {
    }

    @Override
    public void onManagerRemoved(ChatRoomMember manager) {
    }

    /**
     * Called from setRoomListener right after the listener is stored.
     */
    protected abstract void onRoomListenerReady();

    public void onRoomIdChanged(String charRoomId) {
    }

    @Override
    public void switchCamera() {
    }

    /**
     * Receives the phone call state passed to onPhoneCallStateChanged unchanged.
     */
    protected abstract void applyPhoneCallState(Integer callState);

    @Override
    public void togglePlayback() {
    }
}
