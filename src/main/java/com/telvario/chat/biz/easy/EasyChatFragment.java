/*
 * Runs one one-to-one chat session inside a host activity that can swap the peer with
 * switchSession. switchSession creates or retargets the message list and input panel, then loads
 * the per-peer configuration into energyBean. Sending messages or gifts and starting audio or
 * video calls all wait for energyBean and a block check, then go through RechargeHelper server
 * checks whose result codes pick a dialog, a recharge page or the actual send. Incoming batches
 * reach messageObserver, where gifts for the open peer feed the gift animation queues and system
 * tips from session "911" update balances, intimacy and banners. Lifecycle callbacks register the
 * observers, track visibility, and reload the configuration on resume and on reconnect.
 */
package com.telvario.chat.biz.easy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belroVio.ContextApplication;
import com.belroVio.glide.GlideRequestFactory;
import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.melink.bqmmsdk.sdk.BQMM;
import com.melink.bqmmsdk.ui.keyboard.IBQMMUnicodeEmojiProvider;
import com.netease.nim.uikit.bean.EnergyQMDBean;
import com.netease.nim.uikit.bean.EnergyQMDResponse;
import com.netease.nim.uikit.bean.IMGiftBeanResponse;
import com.netease.nim.uikit.bean.IMSendGiftNewResponse;
import com.netease.nim.uikit.business.session.helper.MessageContentHelper;
import com.netease.nim.uikit.business.session.helper.RechargeHelper;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.NIMAntiSpamOption;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.telvario.chat.account.bind.LoginManager;
import com.telvario.chat.base.ui.view.TELVARIORechargeDialogActivity;
import com.telvario.chat.base.ui.view.banner.BannerView;
import com.telvario.chat.base.ui.view.dialog.ConfirmDialog;
import com.telvario.chat.base.ui.view.dialog.CommonTipsDialog;
import com.telvario.chat.base.ui.view.dialog.IntimacyDialog;
import com.telvario.chat.base.ui.view.dialog.RealNameAuthDialog;
import com.telvario.chat.base.ui.view.dialog.VideoAuthDialog;
import com.telvario.chat.base.ui.view.loading.LoadingDialog;
import com.telvario.chat.base.ui.view.loading.LoadingDialogUtil;
import com.telvario.chat.bean.Event;
import com.telvario.chat.bean.WeekStar;
import com.telvario.chat.bean.http.IMEventResponse;
import com.telvario.chat.bean.http.ImCheckResponse;
import com.telvario.chat.bean.http.IntimacyResponse;
import com.telvario.chat.bean.http.RechargeSuccessResponse;
import com.telvario.chat.biz.message.MessageType;
import com.telvario.chat.biz.nim.api.NimMsgApi;
import com.telvario.chat.biz.nim.api.NimMsgObserverApi;
import com.telvario.chat.biz.anim.big.BigGiftPanel;
import com.telvario.chat.biz.anim.big.GiftDownloadInfo;
import com.telvario.chat.biz.anim.gift.GiftAnimController;
import com.telvario.chat.biz.anim.gift.GiftFrameLayout;
import com.telvario.chat.biz.anim.gift.GiftModel;
import com.telvario.chat.biz.anim.gift.win.GiftWinData;
import com.telvario.chat.biz.anim.gift.win.GiftWinFrameLayout;
import com.telvario.chat.biz.anim.gift.win.GiftWinManager;
import com.telvario.chat.biz.anim.notice.RichMessage;
import com.telvario.chat.biz.user.UserInfoCache;
import com.telvario.chat.biz.gift.cache.GiftCache;
import com.telvario.chat.biz.h5.TELVARIOBannerWebViewActivity;
import com.telvario.chat.biz.input.bqmm.EmojiManager;
import com.telvario.chat.biz.input.love.BaseInputAction;
import com.telvario.chat.biz.inputpanel.InputPanel;
import com.telvario.chat.biz.live.room.view.Top1TipsDialog;
import com.telvario.chat.biz.live.room.view.gift.GiftTipsDialog;
import com.telvario.chat.biz.live.state.RoomState;
import com.telvario.chat.biz.p2p.MessageListController;
import com.telvario.chat.biz.p2p.MenuConfig;
import com.telvario.chat.biz.p2p.P2PMessageHelper;
import com.telvario.chat.biz.p2p.av.AVChatDataCache;
import com.telvario.chat.biz.p2p.av.call.AVChatHelper;
import com.telvario.chat.biz.p2p.av.call.AVChatLauncher;
import com.telvario.chat.biz.p2p.loveticket.LoveTicketDialog;
import com.telvario.chat.biz.p2p.message.attachment.GiftAttachment;
import com.telvario.chat.biz.p2p.message.attachment.SystemTipsAttachment;
import com.telvario.chat.biz.recharge.UpgradeTipsDialog;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.common.utils.NetworkUtils;
import com.telvario.chat.dialog.NoChatTipsDialog;
import com.telvario.chat.dialog.VoiceVerifyDialog;
import com.telvario.chat.my.activity.TELVARIOMyWalletActivity;
import com.telvario.chat.my.view.FriendTipsDialog;
import com.telvario.chat.rn.HybridRouterModule;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.utils.ChatTipUtils;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.SensorsTracker;
import com.xmbtaoliao.chat.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements ModuleProxy because the Container built in switchSession passes this fragment to the
 * message list and input panel, which call back here for sends, calls, balances and panel control.
 */
public class EasyChatFragment extends Fragment implements ModuleProxy {

    /**
     * One instance is shared by every message; it is attached only when energyBean.noAntiSpam is
     * set, and the static block below turns its enable flag off once when the class loads.
     */
    private static final NIMAntiSpamOption antiSpamOption = new NIMAntiSpamOption();

    static {
        antiSpamOption.enable = false;
    }
    /**
     * Peer of the current session, set only by switchSession; the send, gift, call and loading
     * methods return early while it is empty.
     */
    protected String account;
    protected SessionTypeEnum sessionType;

    private View rootView;

    protected InputPanel inputPanel;
    protected MessageListController messageList;

    /**
     * Menu config rebuilt on every switchSession; it supplies the input panel actions through
     * getExtensionModules and the message list background.
     */
    private MenuConfig sessionConfig;
    /**
     * Per-peer configuration and balances from the chat_room request. switchSession resets it to
     * null, and until a successful response replaces it, sending, gifting and calling only show a
     * tip.
     */
    private EnergyQMDBean energyBean;
    private ViewGroup topTipsLayout;
    private ImageView topTipsIcon;
    private TextView topTipsContent;
    private TextView noticeText;
    private TextView energyText;
    private TextView goldText;
    private TextView intimacyText;
    private TextView animEnergyText;
    private TextView animGoldText;
    /**
     * Set to true only when the chat_room request returns -10021, and then configErrorMessage
     * holds the server text; any other outcome resets it to false.
     */
    private boolean configError = false;
    /**
     * Shown instead of the generic tip whenever energyBean is missing and configError is set.
     */
    private String configErrorMessage = "网络异常,未获取到聊天配置,请重新进入";
    /**
     * Main-thread handler used to post gift-win banners; onDestroy sets it to null, which both
     * drops later posts and makes late chat_room responses return early.
     */
    private Handler handler = new Handler();
    /**
     * Never reset, so gift-list loading gets at most five retries over the fragment's whole life.
     */
    private int retryCount = 0;
    private ConfirmDialog royalUpgradeDialog;
    private io.reactivex.disposables.Disposable networkSubscription;
    /**
     * Created on first use in onAvChatChecked and reused for later calls; its two buttons are
     * handled by onRechargeConfirm and onCancelClick.
     */
    private ConfirmDialog coinShortageDialog;
    private NoChatTipsDialog callTypeDialog;
    private UpgradeTipsDialog rechargeDialog;

    private GiftAnimController giftAnimator;
    private GiftFrameLayout giftLayout1;
    private GiftFrameLayout giftLayout2;
    private GiftFrameLayout giftLayout3;

    private GiftWinFrameLayout giftWinLayout;
    private GiftWinManager giftWinManager;

    private BannerView bannerView;

    private LinearLayout weekStarLayout;
    private ImageView weekStarGiftIcon;
    private TextView weekStarText;

    private BigGiftPanel bigGiftPanel;
    private Top1TipsDialog eventDialog;
    /**
     * True between onResume and onStop; it keeps the big-gift animation and the upgrade tip
     * dialogs from appearing while the fragment is not on screen.
     */
    private boolean visible = false;

    private VoiceVerifyDialog verifyDialog;
    private IntimacyDialog intimacyDialog;
    private LoveTicketDialog loveTicketDialog;

    /**
     * May return null before the first chat_room response or just after a session switch, so
     * callers must handle a missing config.
     */
    @Override
    public EnergyQMDBean getIMEnergyQMDBean() {
        return energyBean;
    }

    @Override
    public void collapseInputPanel() {
        // Both controllers exist only after the first switchSession call, so until then the
        // request is ignored.
        if (messageList == null || inputPanel == null) {
            return;
        }
        inputPanel.dismissPanels(false);
    }

    @Override
    public boolean isLongClickEnabled() {
        // Long-press on messages is refused while a voice clip is being recorded, and also before
        // the controllers exist.
        if (messageList == null || inputPanel == null) {
            return false;
        }
        return !inputPanel.isRecording();
    }

    @Override
    public void onInputPanelExpand() {
        if (messageList == null) {
            return;
        }
        // Drops any anchored message first, so the delayed scroll goes to the newest message once
        // the panel has opened.
        messageList.clearAnchorMessage();
        messageList.scrollToBottomDelayed();
    }

    @Override
    public void showTopicLayout() {
        if (inputPanel != null) {
            inputPanel.showTopicPanelDelayed();
        }
    }

    @Override
    public void sendTruthAsk() {
        if (inputPanel != null) {
            inputPanel.sendTruthAsk();
        }
    }

    @Override
    public void showVoiceLayout() {
        if (inputPanel != null) {
            inputPanel.requestRecordPermission();
        }
    }

    /**
     * Both public overloads start the call with type 0; only the love-ticket flow passes 7 to
     * startCall.
     */
    @Override
    public void startAudioVideoCall(AVChatType type) {
        startAudioVideoCall(type, null);
    }

    @Override
    public void startAudioVideoCall(AVChatType type, Map<String, Object> data) {
        startCall(type, data, 0);
    }

    /**
     * Receives every incoming batch from the IM SDK, not only the open peer's messages. The loop
     * runs side effects only: a continue skips the remaining branches for that one message but
     * never takes it out of the batch.
     */
    Observer<List<IMMessage>> messageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            // The whole batch is ignored until switchSession has created both controllers.
            if (messages == null || messages.isEmpty() || messageList == null || inputPanel == null) {
                return;
            }
            for (IMMessage message : messages) {
                // For the open peer, only the two gift message types trigger effects; every other
                // message of this session goes straight through.
                if (messageList.isSameSession(message)) {
                    // Both gift types carry a GiftAttachment, and the cast on the next line relies
                    // on this check.
                    if (MessageType.fromMessage(message) == MessageType.custom_gift || MessageType.fromMessage(message) == MessageType.custom_sweet_circle_gift) {
                        GiftAttachment attachment = (GiftAttachment) message.getAttachment();
                        UserInfo userInfo = UserInfoCache.getInstance().getUserInfo(message.getFromAccount());
                        // A gift produces no animation if its sender is not in UserInfoCache yet,
                        // has no avatar, or the attachment has no gift id.
                        if (userInfo != null && !TextUtils.isEmpty(userInfo.getAvatar())
                                && attachment.getGiftId() != null) {
                            // The caption is "送了" + count + "个" + name, so 3 of a gift named Rose
                            // becomes 送了3个Rose; the image URL is derived from the gift id through
                            // ApiUrls.
                            GiftModel gift = new GiftModel(attachment.getGiftId(), "送了" + attachment.getGiftNum()
                                    + "个" + attachment.getGiftName(), attachment.getGiftNum(), 0
                                    , ApiUrls.getGiftWebpUrl(attachment.getGiftId()), account, userInfo.getName()
                                    , userInfo.getAvatar(), System.currentTimeMillis());
                            // Queued in the animator that rotates over the three frame layouts set
                            // up in initGiftViews.
                            giftAnimator.addGift(gift);
                            // A positive win amount shows either the sender's own win panel or a
                            // rich banner; handleGiftWin picks which by comparing the sender with
                            // the current uid.
                            if (attachment.getWinCoin() > 0) {
                                handleGiftWin(message.getFromAccount(), userInfo.getName(), attachment.getGiftNum()
                                        , attachment.getGiftName(), attachment.getWinCoin()
                                        , userInfo.getAvatar(), attachment.getGiftId(), attachment.getPic());
                            }
                            if (visible && bigGiftPanel != null) {
                                // The gift id must be a decimal integer string at this point; the
                                // big animation is skipped while the fragment is stopped.
                                bigGiftPanel.showGift(Integer.valueOf(attachment.getGiftId()), attachment.getSuperGift()
                                        , attachment.getGiftNum(), userInfo.getAvatar(), attachment.getRecvGiftContent());
                            }
                        }
                        continue;
                    }
                    continue;
                } else if (message.getSessionId() != null && message.getSessionId().equals("911") && MessageType.fromMessage(message) == MessageType.custom_system_tips) {
                    SystemTipsAttachment attachment = (SystemTipsAttachment) message.getAttachment();
                    // Type 202 reloads intimacy with showAsForm false, but only when its tuid,
                    // turned into text, equals the open peer.
                    if (attachment.getTipsType() == 202 && !TextUtils.isEmpty(account) && ("" + attachment.getTuid()).equals(account)) {
                        loadIntimacy(false);
                    } else if (attachment.getTipsType() == 201) {
                        // Type 201 carries fresh balances. Gender is synced first, so the isMale
                        // and isFemale checks below choose the balance that energyText shows.
                        if (SessionState.getInstance().getGender() != attachment.getMySex()) {
                            LoginManager.getInstance().updateSex(attachment.getMySex());
                        }
                        // With no energyBean loaded yet, the pushed balances are neither stored
                        // nor shown; the next successful chat_room load supplies them.
                        if (energyBean != null) {
                            if (SessionState.getInstance().isMale()) {
                                int subNum = attachment.getMyCoin() - energyBean.getCoin();
                                if (subNum != 0) {
                                    int oldNum = energyBean.getCoin();
                                }
                                // Males see their coin balance in energyText and females their
                                // bean balance; the gold balance is updated for both.
                                energyBean.setCoin(attachment.getMyCoin());
                                energyText.setText(attachment.getMyCoin() + "");
                            } else if (SessionState.getInstance().isFemale()) {
                                int subNum = attachment.getMyBean() - energyBean.getBean();
                                if (subNum != 0) {
                                    int oldNum = energyBean.getBean();
                                }
                                energyBean.setBean(attachment.getMyBean());
                                energyText.setText(attachment.getMyBean() + "");
                            }
                            int subGold = attachment.getMyGold() - energyBean.getGold();
                            if (subGold != 0) {
                                int oldGold = energyBean.getGold();
                            }
                            energyBean.setGold(attachment.getMyGold());
                            goldText.setText(attachment.getMyGold() + "");
                        }
                    } else if (attachment.getTipsType() == 206) {
                        // Types 206, 207 and 216 each create a warning tip message for the tuid
                        // with kind 1, 2 or 3; only 216 passes the attachment's text.
                        MessageContentHelper.createWarnTipsMessage(attachment.getTuid() + "", 1, true, "");
                    } else if (attachment.getTipsType() == 207) {
                        MessageContentHelper.createWarnTipsMessage(attachment.getTuid() + "", 2, true, "");
                    } else if (attachment.getTipsType() == 216) {
                        MessageContentHelper.createWarnTipsMessage(attachment.getTuid() + "", 3, true, attachment.getMsg());
                    } else if (attachment.getTipsType() == 229) {

                    } else if (!(attachment.getTipsType() == 208
                            || attachment.getTipsType() == 209)) {
                        // Apart from 208 and 209, every tips type not matched above ends in the
                        // continue below, after showing the weekly star for 213, the level-up
                        // animation for 212 or the event dialog for 217.
                        if (attachment.getTipsType() == 213) {
                            showWeekStar(attachment.getWeekStar());
                        } else if (attachment.getTipsType() == 212) {
                            handleBigGift(attachment.getLevelUp());
                        } else if (attachment.getTipsType() == 217) {
                            showEventDialog(attachment.getTitle(), attachment.getContent(), attachment.getUrl());
                        }
                        continue;
                    } else {
                        // Only types 208 and 209 reach this branch.
                        handleRechargeTip(attachment);
                    }
                }
            }
            // The batch is added as delivered, including system-session messages and those of
            // other peers.
            messageList.addMessages(messages);
        }
    };

    /**
     * Created in onActivityCreated. Every send, check or call flow sets a fresh result listener on
     * it right before starting its own request.
     */
    private RechargeHelper rechargeHelper;
    /**
     * Any read-receipt batch only refreshes the read marker; the receipts themselves are not
     * inspected.
     */
    private Observer<List<MessageReceipt>> receiptObserver = new Observer<List<MessageReceipt>>() {
        @Override
        public void onEvent(List<MessageReceipt> messageReceipts) {
            refreshMessages();
        }
    };

    /**
     * Reuses one Top1TipsDialog: an open one is dismissed, rebound and shown again with the new
     * content. Does nothing once the fragment is detached.
     */
    private void showEventDialog(String title, String desc, String url) {
        if (isAdded()) {
            if (eventDialog == null) {
                eventDialog = new Top1TipsDialog(getActivity());
            }
            if (eventDialog.isShowing()) {
                eventDialog.dismiss();
            }
            eventDialog.bindContent(title, desc, url);
            eventDialog.show();
        }
    }

    /**
     * Types 208 and 209 share one UpgradeTipsDialog; 208 is shown only to male users and 209 only
     * to female users whose attachment has a function payload. The content is rebound before show,
     * and show is skipped when the dialog is already open, so a second tip updates it in place.
     */
    private void handleRechargeTip(SystemTipsAttachment attachment) {
        if (!visible) {
            return;
        }
        if (attachment.getTipsType() == 208) {
            if (SessionState.getInstance().isNotMale()) {
                return;
            }
            if (rechargeDialog == null) {
                rechargeDialog = new UpgradeTipsDialog(getContext());
                rechargeDialog.setCancelable(true);
                rechargeDialog.setCanceledOnTouchOutside(true);
            }
            rechargeDialog.showBoyUpgrade(attachment.getLevel(), attachment.getMask(), attachment.getSucc(), attachment.getUrl());
            if (!rechargeDialog.isShowing()) {
                rechargeDialog.show();
            }
        } else if (attachment.getTipsType() == 209) {
            if (SessionState.getInstance().isNotFemale()) {
                return;
            }
            if (attachment.getFunction() == null) {
                return;
            }
            if (rechargeDialog == null) {
                rechargeDialog = new UpgradeTipsDialog(getContext());
                rechargeDialog.setCancelable(true);
                rechargeDialog.setCanceledOnTouchOutside(true);
            }
            rechargeDialog.showGirlUpgrade(attachment.getLevel(), attachment.getFunction(), attachment.getUrl());
            if (!rechargeDialog.isShowing()) {
                rechargeDialog.show();
            }
        }
    }

    /**
     * The star is shown only when its tuid equals the open peer or the current uid as text, and
     * both URLs are present. The layout tag keeps the detail URL that the click listener in
     * initViews opens.
     */
    private void showWeekStar(final WeekStar weekStar) {
        Logger.getInstance().info("showWeekStarInfo");
        if (weekStar == null) {
            return;
        }
        if (weekStar.getGiftUrl() != null && weekStar.getUrl() != null && account != null
                && weekStar.getTuid() != null && (weekStar.getTuid().equals(account) ||
                weekStar.getTuid().equals("" + SessionState.getInstance().getUid()))) {
            if (weekStarLayout.getVisibility() != View.VISIBLE) {
                weekStarLayout.setVisibility(View.VISIBLE);
            }
            FragmentActivity activity = getActivity();
            if (activity != null) {
                // The icon loads only while an activity is attached; the text and tag are updated
                // either way.
                GlideRequestFactory.withContext(activity)
                        .load(weekStar.getGiftUrl())
                        .error(0)
                        .dontAnimate()
                        .placeholder(R.drawable.default_im_gift_icon)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                        .into(weekStarGiftIcon);
            }
            weekStarText.setText(weekStar.getMsg());
            weekStarLayout.setTag(weekStar.getUrl());
        }
    }

    /**
     * Plays the level-up animation only when the info's gift id equals the peer account or the
     * current uid as text, the same target test showWeekStar applies to tuid.
     */
    private void handleBigGift(GiftDownloadInfo info) {
        if (info == null) {
            return;
        }
        if (info.getGiftId() != null && account != null && (info.getGiftId().equals(account)
                || info.getGiftId().equals("" + SessionState.getInstance().getUid()))) {
            if (bigGiftPanel != null) {
                bigGiftPanel.showLevelUp(info);
            }
        }

    }

    private void showBigGiftPanel(String giftName, int number, int winMoney) {
        if (bigGiftPanel != null) {
            bigGiftPanel.showWinTips(giftName, number, winMoney);
        }
    }

    /**
     * The sender id is compared with the current uid as text: the user's own gifts show win tips
     * on the big-gift panel, while other senders produce a rich banner.
     */
    private void handleGiftWin(String sendId, String senderName, int giftNum, String giftName
            , int winCoin, String avatar, String giftId, String giftPic) {
        if (sendId.equals(String.valueOf(SessionState.getInstance().getUid()))) {
            //自己赠送
            showBigGiftPanel(giftName, giftNum, winCoin);
        } else {
            broadcastGiftRich(sendId, senderName, giftNum, giftName, winCoin
                    , avatar, giftId, giftPic);
        }
    }

    /**
     * Builds three coloured text segments: the sender name, the gift count and name, and the win
     * amount formatted by CommonUtils.formatWan. They are then queued as a type-1 rich message
     * with the sender's avatar and the gift picture.
     */
    private void broadcastGiftRich(String uid, String senderName, int giftNum, String giftName, int winCoin, String avatar, String giftId, String giftPic) {
        List<RichMessage> messages = new ArrayList<>();
        RichMessage infoMessage = new RichMessage();
        infoMessage.setType("text");
        infoMessage.setContent(senderName);
        infoMessage.setColor("#f2ff1f");
        messages.add(infoMessage);

        RichMessage numMessage = new RichMessage();
        numMessage.setType("text");
        numMessage.setContent(" 送的" + giftNum + "个\"" + giftName + "\"");
        numMessage.setColor("#ffffff");
        messages.add(numMessage);

        RichMessage winMessage = new RichMessage();
        winMessage.setType("text");
        winMessage.setContent("喜中" + CommonUtils.formatWan(winCoin) + "钻石！");
        winMessage.setColor("#19ffc1");
        messages.add(winMessage);

        postRichMessage(1, messages, avatar, "" + giftId, uid, giftPic);
    }

    /**
     * Posting defers the banner until the current observer callback has finished; once onDestroy
     * has set the handler to null, banners are dropped.
     */
    private void postRichMessage(int type, List<RichMessage> messages, String avatar, String giftId, String senderId, String pic) {
        if (handler != null) {
            handler.post(
                    () -> {
                        showGiftWin(type, giftId, pic, avatar, senderId, messages);
                    }
            );
        }
    }

    /**
     * Wraps the segments in a GiftWinData stamped with the time the post runs and queues it on
     * giftWinManager, which is bound to the single win layout.
     */
    private void showGiftWin(int type, String giftId, String giftUrl, String avatar, String senderId, List<RichMessage> messages) {
        GiftWinData gift = new GiftWinData(type, giftId + "", ""
                , giftUrl, avatar
                , System.currentTimeMillis(), senderId, messages);
        giftWinManager.addGift(gift);
    }

    /**
     * Called with true in onActivityCreated and with false in onDestroy; the same field instances
     * are passed both times, so unregistering removes exactly what was registered.
     */
    private void registerObservers(boolean register) {
        NimMsgObserverApi.observeReceiveMessage2(messageObserver, register);
        NimMsgObserverApi.observeMessageReceipt2(receiptObserver, register);
    }

    public void refreshMessages() {
        if (messageList != null && inputPanel != null) {
            messageList.refreshReadMarker();
        }
    }

    /**
     * Gift panel entry point. It needs the session config and an unblocked state, then shows
     * GiftTipsDialog with the total price; for example, 3 gifts at 10 each show 30. The dialog's
     * confirm callback performs the request.
     */
    @Override
    public void sendGiftMessage(String giftId, int giftNum, int giftPrice,
                                String giftName, boolean isFromBag) {
        FragmentActivity activity = getActivity();

        if (energyBean == null) {
            if (configError) {
                ToastHelper.showText(configErrorMessage);
            } else {
                ToastHelper.showText(ChatTipUtils.getSecretLevelTip(4));
            }
            return;
        }
        // 判断是不是处于屏蔽状态
        String errMsg = ChatTipUtils.getBlockErrorMessage(energyBean.getPrivateMsg());
        if (errMsg != null) {
            showMessageDialog(errMsg);
            return;
        }
        GiftTipsDialog giftTipsDialog = new GiftTipsDialog(activity, giftPrice * giftNum, giftName,
                giftNum,
                isOpen -> {
                    sendGift(giftId, giftNum, giftPrice, giftName, isFromBag, isOpen);
                });
        giftTipsDialog.show();
    }

    private void sendGift(String giftId, int giftNum, int giftPrice,
                          String giftName, boolean isFromBag, boolean isOpen) {
        sendGiftRequest(giftId, giftNum, giftPrice, giftName, isFromBag);
    }


    /**
     * Posts touid, giftId, giftNum and, for bag gifts, from=bag to the gift send endpoint behind a
     * loading dialog. Result 1 updates balances and intimacy, -5 opens recharge, -15 and -21 show
     * dialogs, and every other code except 24 and -10019 is shown as a toast.
     */
    private void sendGiftRequest(String giftId, int giftNum, int giftPrice,
                                 String giftName, boolean isFromBag) {
        if (TextUtils.isEmpty(account)) {
            return;
        }

        Map data = CommonUtils.getAuthParams();

        data.put("touid", account);
        data.put("giftId", giftId);
        data.put("giftNum", giftNum + "");
        if (isFromBag) {
            data.put("from", "bag");
        }

        LoadingDialog loadingDialog = LoadingDialogUtil.showLoading(getActivity(), "正在发送中",
                false);
        HttpRestClient.postWithLoading(loadingDialog, ApiUrls.buildApiUrl("/social/gift/send"), new RequestParams(data),
                new BaseJsonHandler(IMSendGiftNewResponse.class) {
                    @Override
                    public void onFailure(Throwable th) {
                        // Failures that arrive after the fragment is detached are ignored.
                        if (!isAdded()) {
                            return;
                        }
                        Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        LoadingDialogUtil.dismiss(loadingDialog);
                        ToastHelper.showText(activity.getString(R.string.fail_to_net));
                    }


                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        LoadingDialogUtil.dismiss(loadingDialog);
                        if (response.getResult() == 1) {
                            IMSendGiftNewResponse sendGiftResponse = (IMSendGiftNewResponse)
                                    response;

                            // A session switch during the request sets energyBean to null; the
                            // success is then answered with the generic tip and no balance is
                            // touched.
                            if (energyBean == null) {
                                ToastHelper.showText(ChatTipUtils.getSecretLevelTip(4));
                                return;
                            }
                            // For bag gifts, isim 1 starts a video call at once and skips every
                            // update below; otherwise the bag item count in the gift panel is
                            // refreshed.
                            if (isFromBag) {
                                if (sendGiftResponse.getData().getIsim() == 1) {
                                    startAudioVideoCall(AVChatType.VIDEO);
                                    return;
                                }
                                if (inputPanel != null) {
                                    inputPanel.updateGiftPanelItem(sendGiftResponse.getData().getId(), sendGiftResponse.getData().get_num());
                                }
                            }

                            energyBean.setSweetLevel(sendGiftResponse.getData().getSweetLevel());
                            // Female users' energyText shows beans, so the returned coin balance
                            // is written there only for non-female users.
                            if (SessionState.getInstance().isNotFemale()) {
                                energyText.setText(sendGiftResponse.getData().get_mycoin() + "");
                            }

                            updateIntimacy(sendGiftResponse.getData().getSweetLevel());
                            intimacyText.setVisibility(View.VISIBLE);
                            // Stores the returned coin balance and refreshes the input panel's
                            // coin text, through the same path the ModuleProxy callers use.
                            updateEnergyQMDBeanCoin(sendGiftResponse.getData().get_mycoin());
                            if (sendGiftResponse.getData().get_price() != null) {
                                coinOrBeanTips(sendGiftResponse.getData().get_price().getCoin(), sendGiftResponse.getData().get_price().getBean());
                            }
                        } else if (response.getResult() == -5) {

                            SensorsTracker.getInstance().trackRechargeAlert("1v1", "send_gift_energy_shortage");
                            openRecharge();

                        } else if (response.getResult() == -15) {
                            ConfirmDialog confirmDialog = new ConfirmDialog(rootView.getContext());
                            confirmDialog.addText(response.getMsg());
                            confirmDialog.setPositiveButtonWithText("确定",
                                    (view) -> {
                                        confirmDialog.dismiss();
                                    });
                            confirmDialog.show();
                        } else if (response.getResult() == -21) {
                            // Any earlier royal dialog is dismissed and replaced, so at most one
                            // is on screen. Its negative button opens the royal page in the banner
                            // web view.
                            if (royalUpgradeDialog != null && royalUpgradeDialog.isShowing()) {
                                royalUpgradeDialog.dismiss();
                            }
                            royalUpgradeDialog = null;
                            royalUpgradeDialog = new ConfirmDialog(rootView.getContext());
                            royalUpgradeDialog.setCancelable(false);
                            royalUpgradeDialog.setCanceledOnTouchOutside(false);
                            royalUpgradeDialog.addText(response.getMsg());
                            royalUpgradeDialog.setPositiveButtonWithText("确定",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            royalUpgradeDialog.dismiss();
                                        }
                                    });
                            royalUpgradeDialog.setNegativeButtonWithText("去升级",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            royalUpgradeDialog.dismiss();
                                            Intent intent = new Intent(rootView.getContext(), TELVARIOBannerWebViewActivity.class);
                                            intent.putExtra("hall_master_data", ApiUrls.buildApiUrl("/event/royal"));
                                            intent.putExtra("title", "贵族中心");
                                            startActivity(intent);
                                        }
                                    });
                            royalUpgradeDialog.show();
                        } else if (response.getResult() != 24 && response.getResult() != -10019) {
                            ToastHelper.showText(response.getMsg());
                        }
                    }
                });

    }

    private void updateIntimacy(int level) {
        intimacyText.setText(level + "");
    }

    /**
     * Fetches event banners and the weekly star for the peer, and is skipped for an empty session
     * or when the peer is the current user. The star's tuid is overwritten with the current uid,
     * so it always passes showWeekStar's target test.
     */
    private void loadEvents(final String account) {
        if (TextUtils.isEmpty(this.account)) {
            return;
        }
        if (account.equals(SessionState.getInstance().getUid() + "")) {
            return;
        }
        Map data = CommonUtils.getAuthParams();

        data.put("tuid", account);
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/social/im/event"),
                new RequestParams(data), new BaseJsonHandler(IMEventResponse.class) {
                    @Override
                    public void onFailure(Throwable th) {
                        if (!isAdded()) {
                            return;
                        }
                        Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        ToastHelper.showText(activity.getString(R.string.fail_to_net));
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (response.getResult() == 1) {
                            IMEventResponse resp = (IMEventResponse) response;
                            if (resp.getData() != null) {
                                if (resp.getData().getEvent() != null) {
                                    showEventBanners(resp.getData().getEvent());
                                }
                                WeekStar weekStar = resp.getData().getWeekstar();
                                if (weekStar != null) {
                                    weekStar.setTuid(SessionState.getInstance().getUid() + "");
                                    showWeekStar(weekStar);
                                }
                            }
                        } else {
                            ToastHelper.showText(response.getMsg());
                        }
                    }
                });
    }

    /**
     * Collects position 1 and 2 events in order and stops once both positions have been seen, so
     * positions [1, 1, 2, 1] keep the first three events; events at other positions are skipped.
     * The pager is 100×67 dp when a position-2 event was kept, otherwise 68×60 dp.
     */
    private void showEventBanners(List<Event> eventList) {
        if (eventList == null || eventList.size() <= 0) {
            bannerView.setVisibility(View.GONE);
            return;
        }
        bannerView.setVisibility(View.VISIBLE);
        //分两种位置加载
        List<Event> data = new ArrayList<>();
        boolean findPk1V1 = false;
        boolean findNormal = false;
        for (Event event : eventList) {
            if (event.getPosition() == 1) {
                data.add(event);
                findNormal = true;
            } else if (event.getPosition() == 2) {
                data.add(event);
                findPk1V1 = true;
            }
            if (findPk1V1 && findNormal) {
                break;
            }
        }
        if (data.size() > 0) {
            bannerView.setVisibility(View.VISIBLE);
            if (findPk1V1) {
                int width = ScreenUtil.dip2px(100);
                int height = ScreenUtil.dip2px(67);
                bannerView.setViewPagerLayoutParams(width, height);
            } else {
                int width = ScreenUtil.dip2px(68);
                int height = ScreenUtil.dip2px(60);
                bannerView.setViewPagerLayoutParams(width, height);
            }
            bannerView.setViewFactory(new EventBannerFactory());
            bannerView.setDataList(data);
            bannerView.startAutoScroll();
        } else {
            bannerView.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the per-peer configuration into energyBean and refreshes the balance bar, top tips,
     * notice, verification dialog and input panel actions. It runs on session switch, on every
     * resume and on each reconnect, so this path calls the input panel's add…Once methods. The
     * empty check uses the field while the self check uses the argument; every caller passes the
     * field.
     */
    private void loadSessionInfo(final String account) {
        if (TextUtils.isEmpty(this.account)) {
            return;
        }
        if (account.equals(SessionState.getInstance().getUid() + "")) {
            return;
        }
        Map data = CommonUtils.getAuthParams();

        data.put("touid", account);
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/v3-1/im/chat_room"),
                new RequestParams(data), new BaseJsonHandler(EnergyQMDResponse.class) {
                    @Override
                    public void onFailure(Throwable th) {
                        // A failed request hides the balance bar and clears configError, so later
                        // sends show the generic tip rather than a server message.
                        energyText.setVisibility(View.GONE);
                        intimacyText.setVisibility(View.GONE);
                        goldText.setVisibility(View.GONE);
                        configError = false;
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        // handler is null only after onDestroy, so a response that arrives after
                        // destruction is dropped here.
                        if (handler == null){
                            return;
                        }
                        if (response.getResult() == 1) {
                            EnergyQMDResponse resp = (EnergyQMDResponse) response;
                            if (resp.getData() != null) {
                                energyBean = resp.getData();
                                if (SessionState.getInstance().isMale()) {
                                    energyText.setText(energyBean.getCoin() + "");
                                } else if (SessionState.getInstance().isFemale()) {
                                    energyText.setText(energyBean.getBean() + "");
                                }
                                goldText.setText(energyBean.getGold() + "");
                                updateIntimacy(resp.getData().getSweetLevel());
                                intimacyText.setVisibility(View.VISIBLE);
                                inputPanel.updateCoinText();
                                inputPanel.updateVideoButtonState();
                                inputPanel.addAvChatActionsOnce();
                                inputPanel.addTicketActionOnce();
                                // A non-empty need_verify shows a VoiceVerifyDialog whose close
                                // button also finishes the host activity. The dialog is built once
                                // and shown again with each new title.
                                if (!TextUtils.isEmpty(resp.getData().getNeed_verify())) {
                                    if (verifyDialog == null) {
                                        verifyDialog = new VoiceVerifyDialog(getActivity());
                                        verifyDialog.setCloseListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (verifyDialog != null) {
                                                    verifyDialog.dismiss();
                                                }
                                                if (getActivity() != null) {
                                                    getActivity().finish();
                                                }
                                            }
                                        });
                                    }
                                    verifyDialog.setTitleText(resp.getData().getNeed_verify());
                                    if (verifyDialog.isShowing()) {
                                        verifyDialog.dismiss();
                                    }
                                    verifyDialog.show();
                                }
                                if (resp.getData().getTips() != null) {
                                    topTipsLayout.setVisibility(View.VISIBLE);
                                    if (!TextUtils.isEmpty(resp.getData().getTips().getContent())) {
                                        topTipsContent.setText(resp.getData().getTips().getContent());
                                    }
                                    if (!TextUtils.isEmpty(resp.getData().getTips().getIcon())) {
                                        CommonUtils.loadImageCrossFade(getContext().getApplicationContext(), resp.getData().getTips().getIcon(), 0, topTipsIcon);
                                    }

                                } else {
                                    topTipsLayout.setVisibility(View.GONE);
                                }
                                if (resp.getData().getNotice() != null && !TextUtils.isEmpty(resp.getData().getNotice().getContent())) {
                                    noticeText.setVisibility(View.VISIBLE);
                                    noticeText.setText(resp.getData().getNotice().getContent());
                                    int level = resp.getData().getNotice().getLevel();
                                    // Levels 0, 1 and 2 select the info, warning and error
                                    // colours; any other level keeps the colours the view already
                                    // had.
                                    switch (level) {
                                        case 0:
                                            noticeText.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.notice_info_bg));
                                            noticeText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_grey_999999));
                                            break;
                                        case 1:
                                            noticeText.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.notice_warn_bg));
                                            noticeText.setTextColor(ContextCompat.getColor(getContext(), R.color.notice_warn_tv));
                                            break;
                                        case 2:
                                            noticeText.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.notice_error_bg));
                                            noticeText.setTextColor(Color.WHITE);
                                            break;
                                    }
                                } else {
                                    noticeText.setVisibility(View.GONE);
                                }
                            }
                            configError = false;

                        } else {
                            energyText.setVisibility(View.GONE);
                            intimacyText.setVisibility(View.GONE);
                            goldText.setVisibility(View.GONE);
                            // Only -10021 counts as a configuration error: its text is kept for
                            // later tips and the exit dialog is shown. Other failure codes leave
                            // configError false.
                            if (response.getResult() == -10021) {
                                configError = true;
                                configErrorMessage = response.getMsg();
                                showErrorDialog();
                            } else {
                                configError = false;
                            }
                        }
                    }
                });
    }

    /**
     * Confirming the dialog dismisses it and clears the selection in the host activity, which must
     * be TELVARIOEasyChatActivity.
     */
    private void showErrorDialog() {
        // Shown after a -10021 response, and also when a call is attempted while energyBean is
        // missing and configError is set.
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.addText(configErrorMessage);
        confirmDialog.setPositiveButtonWithText(getResources().getString(R.string.btn_ok), (view) -> {
            dismissAndExit(confirmDialog, view);
        });
        confirmDialog.show();
    }

    private void dismissAndExit(ConfirmDialog confirmDialog, View view) {
        confirmDialog.dismiss();
        ((TELVARIOEasyChatActivity) getActivity()).clearSelection();
    }

    /**
     * Modal one-button dialog used for block messages, send failure 7101, and check codes -10114
     * and -10115.
     */
    private void showMessageDialog(String msg) {
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.addText(msg);
        confirmDialog.setPositiveButtonWithText("确定", (view) -> {
            confirmDialog.dismiss();
        });
        confirmDialog.show();
    }

    /**
     * Binds every view of the inflated layout once per onCreateView. The energyText background is
     * chosen from the gender known at that moment: beans for female users, money for everyone
     * else.
     */
    private void initViews(View view) {
        noticeText = (TextView) view.findViewById(R.id.noticeTv);
        topTipsLayout = (ViewGroup) view.findViewById(R.id.message_top_tips);
        topTipsIcon = (ImageView) view.findViewById(R.id.message_top_tips_icon);
        topTipsContent = (TextView) view.findViewById(R.id.message_top_tips_content);
        topTipsLayout.setVisibility(View.GONE);
        energyText = (TextView) view.findViewById(R.id.p2p_chat_energy);
        goldText = (TextView) view.findViewById(R.id.p2p_chat_gold);
        intimacyText = (TextView) view.findViewById(R.id.p2p_chat_qinmidu);
        animEnergyText = (TextView) view.findViewById(R.id.tv_anim_energy);
        animGoldText = (TextView) view.findViewById(R.id.tv_anim_gold);
        energyText.setOnClickListener((v) -> {
            onEnergyClick(v);
        });
        goldText.setOnClickListener((v) -> {
            onGoldClick(v);
        });
        if (SessionState.getInstance().isFemale()) {
            energyText.setBackground(getActivity().getResources().getDrawable(R.drawable.im_session_beans));
        } else {
            energyText.setBackground(getActivity().getResources().getDrawable(R.drawable.im_session_money));
        }
        intimacyText.setOnClickListener((v) -> {
            onIntimacyClick(v);
        });
        initGiftViews(view);
        initBanner(view);
        weekStarLayout = (LinearLayout) view.findViewById(R.id.p2p_week_star);
        weekStarGiftIcon = (ImageView) view.findViewById(R.id.p2p_week_star_gift_icon);
        weekStarText = (TextView) view.findViewById(R.id.p2p_week_star_text);
        // Reads the URL that showWeekStar stored in the layout tag; while the tag is empty, a tap
        // does nothing.
        weekStarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = (String) weekStarLayout.getTag();
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(getActivity(), TELVARIOBannerWebViewActivity.class);
                    intent.putExtra("hall_master_data", url);
                    intent.putExtra("title", "恋爱周星榜");
                    startActivity(intent);
                }

            }
        });
        bigGiftPanel = (BigGiftPanel) view.findViewById(R.id.big_gift_panel);
    }

    private void initBanner(View view) {
        bannerView = (BannerView) view.findViewById(R.id.message_banner);

    }

    /**
     * Normal gift animations rotate over three frame layouts. The win manager gets the single win
     * layout in both of its slots, after background style 1 has been set on it.
     */
    private void initGiftViews(View view) {
        giftLayout1 = (GiftFrameLayout) view.findViewById(R.id.im_gift_layout1);
        giftLayout2 = (GiftFrameLayout) view.findViewById(R.id.im_gift_layout2);
        giftLayout3 = (GiftFrameLayout) view.findViewById(R.id.im_gift_layout3);

        giftAnimator = new GiftAnimController(getActivity());
        giftAnimator.setFrameLayouts(giftLayout1, giftLayout2, giftLayout3);

        giftWinLayout = (GiftWinFrameLayout) view.findViewById(R.id.im_gift_win_layout);
        giftWinLayout.setGiftBg(1);
        giftWinManager = new GiftWinManager(getActivity());
        giftWinManager.bindLayouts(giftWinLayout, giftWinLayout);

    }

    /**
     * Subscribes only while no subscription is held; onPause disposes and clears it, so each
     * resume starts a new one. Events are observed on the main thread because onNetworkChanged
     * updates views.
     */
    private void observeNetwork() {
        if (networkSubscription == null) {
            networkSubscription = com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork.observeNetworkConnectivity(getActivity())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(this::onNetworkChanged);
        }

    }

    /**
     * Fills GiftCache with the IM and offline gift lists; onActivityCreated calls it only when the
     * cached IM list is empty. A transport failure retries at once, and the field counter limits
     * this to five retries.
     */
    private void loadGiftList() {
        Map data = CommonUtils.getAuthParams();

        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/social/gift/giftlist"),
                new RequestParams(data), new BaseJsonHandler(IMGiftBeanResponse.class) {
                    @Override
                    public void onFailure(Throwable th) {
                        // call me again
                        if (retryCount < 5) {
                            retryCount++;
                            loadGiftList();
                        }
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        // A reply with a result other than 1 is not retried; only transport
                        // failures are.
                        if (response == null || response.getResult() != 1) {
                            return;
                        }
                        IMGiftBeanResponse resp = (IMGiftBeanResponse) response;
                        // The lists are stored only when the IM list is present; the offline list
                        // is passed on as it is, even if null.
                        if (resp.getData() != null && resp.getData().getIm_giftlist() != null) {
                            GiftCache.getInstance().setGiftLists(resp.getData().getIm_giftlist()
                                    , resp.getData().getOff_giftlist());
                        }
                    }
                });
    }

    /**
     * Returns a new list holding sessionConfig's input actions, or an empty list when the config
     * or its items are missing. It is used only when the InputPanel is first built.
     */
    protected List<BaseInputAction> getExtensionModules() {
        List<BaseInputAction> types = new ArrayList<BaseInputAction>();
        // 添加插件按钮
        if (sessionConfig != null && sessionConfig.items != null) {
            types.addAll(sessionConfig.items);
        }

        return types;
    }


    /**
     * Opens the recharge dialog activity for the peer with source "1v1", sliding in from the
     * bottom; it needs an attached activity.
     */
    private void openRecharge() {
        Intent intent = TELVARIORechargeDialogActivity.createIntentParsingUid(getActivity(), "1v1", account);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.alpha_out);
    }

    /**
     * Each change to CONNECTED reloads the session config, so a config that failed while offline
     * is fetched again.
     */
    private void onNetworkChanged(com.github.pwittchen.reactivenetwork.library.rx2.Connectivity event) throws Exception {
        Logger.getInstance().debugTagged("observeNetworkConnectivity", event);
        if (event.state() == NetworkInfo.State.CONNECTED) {
            loadSessionInfo(account);
        }
    }

    /**
     * Code 7101 from the send callback shows a dialog saying the peer refused the message; any
     * other code shows the unstable-network toast.
     */
    private void onMessageSendFailure(int code) {
        if (code == 7101) {
            showMessageDialog("对方已拒绝接受你的消息");
        } else {
            ToastHelper.showText("您的网络不稳定哟");
        }
    }

    /**
     * An exception during send gets the same unstable-network toast as a failed send.
     */
    private void onMessageSendException(Throwable e) {
        String info = "sendMessage " + e.toString();
        ToastHelper.showText("您的网络不稳定哟");
    }

    private void onEnergyClick(View view) {
        startActivity(new Intent(getActivity(), TELVARIOMyWalletActivity.class));
    }

    private void onGoldClick(View view) {
        startActivity(new Intent(getActivity(), TELVARIOMyWalletActivity.class));
    }

    private void onIntimacyClick(View view) {
        loadIntimacy(true);
    }

    /**
     * Fetches the intimacy level for the peer, stores it in energyBean and the badge, and opens a
     * new IntimacyDialog with audio and video call buttons. showAsForm is true for a badge tap and
     * false for a tips-202 push; the dialog opens in both cases, and only a push at level 1 is
     * tracked.
     */
    private void loadIntimacy(boolean showAsForm) {
        if (TextUtils.isEmpty(account)) {
            return;
        }
        HashMap data = CommonUtils.getAuthParams();

        data.put("tuid", account);
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/social/friend/level"),
                new RequestParams(data), new BaseJsonHandler(IntimacyResponse.class) {
                    @Override
                    public void onFailure(Throwable th) {
                        if (!isAdded()) {
                            return;
                        }
                        Context context = getContext();
                        if (context == null) {
                            return;
                        }
                        ToastHelper.showText(context.getString(R.string.fail_to_net));
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (response.getResult() == 1) {
                            IntimacyResponse intimacyRes = (IntimacyResponse) response;
                            if (intimacyRes.getData() != null) {
                                // With no session config, for example just after a switch, the
                                // response is dropped and no dialog opens.
                                if (energyBean == null) {
                                    return;
                                }
                                energyBean.setSweetLevel(intimacyRes.getData().getLevel());
                                updateIntimacy(intimacyRes.getData().getLevel());
                                // Any open dialog is replaced, so the level shown always comes
                                // from the latest response.
                                if (intimacyDialog != null && intimacyDialog.isShowing()) {
                                    intimacyDialog.dismiss();
                                    intimacyDialog = null;
                                }
                                intimacyDialog = new IntimacyDialog(getActivity(), intimacyRes.getData(), account);
                                intimacyDialog.setAudioClickListener((view) -> {
                                    // Network availability is checked when a button is tapped, not
                                    // when the dialog opens.
                                    if (NetworkUtil.isNetAvailable(getActivity())) {
                                        startAudioVideoCall(AVChatType.AUDIO);
                                    } else {
                                        ToastHelper.showText(getActivity().getString(R.string.network_is_not_available));
                                    }
                                });
                                intimacyDialog.setVideoClickListener((view) -> {
                                    if (NetworkUtil.isNetAvailable(getActivity())) {
                                        startAudioVideoCall(AVChatType.VIDEO);
                                    } else {
                                        ToastHelper.showText(getActivity().getString(R.string.network_is_not_available));
                                    }
                                });
                                intimacyDialog.show();
                                if (!showAsForm && intimacyRes.getData().getLevel() == 1) {
                                    SensorsTracker.getInstance().trackFriendsAlert("easy_chat_p2p");
                                }
                            }
                        }
                    }
                });
    }


    /**
     * Recharge button of the shared coin-shortage dialog; it closes the dialog and logs the alert
     * before opening recharge.
     */
    private void onRechargeConfirm(View view) {
        coinShortageDialog.dismiss();
        SensorsTracker.getInstance().trackRechargeAlert("1v1", "send_audio_or_video_coin_shortage");
        openRecharge();
    }

    private void onCancelClick(View view) {
        coinShortageDialog.dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the views exist after this; the list and input controllers are built by the first
        // switchSession, which needs rootView and so must come after onCreateView.
        rootView = inflater.inflate(R.layout.nim_message_fragment, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
        visible = false;
    }

    /**
     * Emoji support is set up before any input panel can show emoji. Observers registered here are
     * unregistered in onDestroy, and rechargeHelper must exist before any send, gift report or
     * call flow runs.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EmojiManager.init(getActivity());
        BQMM.getInstance().setUnicodeEmojiProvider(new EmojiDrawableProvider());
        if (GiftCache.getInstance().getImGifts() == null || GiftCache.getInstance().getImGifts().size() <= 0) {
            loadGiftList();
        }
        registerObservers(true);
        rechargeHelper = new RechargeHelper();
    }

    /**
     * Sets a new CustomMessageConfig with push turned off on the message, in place of any config
     * set on it earlier.
     */
    public void disablePush(IMMessage message) {
        CustomMessageConfig config = new CustomMessageConfig();
        config.enablePush = false;
        message.setConfig(config);
    }

    /**
     * Sends through the IM SDK and adds the message to the list at once, without waiting for the
     * result. On success the message is reported through rechargeHelper.sendMessageKF with a
     * category taken from its type code, and the balances returned by that report update the bar.
     */
    public void sendCustomMessage(IMMessage message) {
        inputPanel.clearText();
        if (messageList == null || inputPanel == null) {
            return;
        }
        if (TextUtils.isEmpty(account)) {
            return;
        }
        NimMsgApi.sendMessage2(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                // Installed before the report below, so this listener handles that report's
                // response.
                rechargeHelper.setRechargeResultListener(new RechargeHelper.RechargeResultListener() {
                    @Override
                    public void result(HttpBaseResponse response) {
                        if (response == null) {
                            return;
                        }
                        if (energyBean == null) {
                            if (configError) {
                                ToastHelper.showText(configErrorMessage);
                            } else {
                                ToastHelper.showText(ChatTipUtils.getSecretLevelTip(4));
                            }
                            return;
                        }
                        // Coin, bean and gold are all taken from the reply; a non-1 result still
                        // updates balances and then shows its message.
                        RechargeSuccessResponse chargeSuccessResponse = (RechargeSuccessResponse) response;
                        if (chargeSuccessResponse.getData() == null) {
                            return;
                        }
                        updateBalances(chargeSuccessResponse.getData().get_mycoin(), chargeSuccessResponse.getData().get_mybean(), chargeSuccessResponse.getData().get_mygold());
                        updateEnergyQMDBeanCoin(chargeSuccessResponse.getData().get_mycoin());
                        if (response.getResult() != 1) {
                            ToastHelper.showText(response.getMsg());
                        }
                    }
                });

                rechargeHelper.sendMessageKF(account, rechargeHelper.getCatergory(MessageType.fromMessage(message).getCode()), message.getUuid(), message, 0);
            }

            @Override
            public void onFailed(int code) {
                onMessageSendFailure(code);
            }

            @Override
            public void onException(Throwable exception) {
                onMessageSendException(exception);
            }
        });

        // Added to the list straight away; the send callbacks above do not remove it on failure.
        messageList.addMessage(message);
    }

    /**
     * Assumes the host is TELVARIOEasyChatActivity, which owns the earpiece icon.
     */
    @Override
    public void updateEarPhoneIcon() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            TELVARIOEasyChatActivity toEasyChatActivity = (TELVARIOEasyChatActivity) activity;
            toEasyChatActivity.updateEarIcon();
        }
    }

    /**
     * With an account, this tells the SDK which peer is being chatted with, sends volume keys to
     * music, reloads the config and starts watching the network. Without one, only the earpiece
     * mode and visibility are updated.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (messageList != null) {
            messageList.refreshEarPhoneMode();
        }
        if (!TextUtils.isEmpty(account)) {
            NimMsgApi.setChattingAccount2(account, sessionType);
            getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
            loadSessionInfo(account);
            observeNetwork();
        }
        visible = true;
    }

    /**
     * Clears the chatting account, finishes any voice recording, stops audio playback and disposes
     * the network watcher, which onResume sets up again.
     */
    @Override
    public void onPause() {
        super.onPause();
        NimMsgApi.setChattingAccount2(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
        if (inputPanel != null) {
            inputPanel.completeVoiceRecord();
        }
        if (messageList != null) {
            messageList.stopAudio();
        }
        if (networkSubscription != null) {
            networkSubscription.dispose();
            networkSubscription = null;
        }
    }

    /**
     * Setting the handler to null makes postRichMessage and late chat_room responses do nothing.
     * Observers are unregistered and both gift animators are released after the fragment itself is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        if (inputPanel != null) {
            inputPanel.onDestroy();
        }
        if (handler != null) {
            handler = null;
        }
        if (bigGiftPanel != null) {
            bigGiftPanel.reset();
        }
        super.onDestroy();
        if (messageList != null) {
            messageList.onDestroy();
        }

        registerObservers(false);
        if (giftAnimator != null) {
            giftAnimator.release();
        }
        if (giftWinManager != null) {
            giftWinManager.release();
        }
        // Only a love-ticket dialog that is still showing is dismissed and cleared.
        if (loveTicketDialog != null && loveTicketDialog.isShowing()) {
            loveTicketDialog.dismiss();
            loveTicketDialog  = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the input panel only once both controllers exist.
        if (messageList != null && inputPanel != null) {
            inputPanel.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Switches to another peer, and does nothing for the same non-null account. It first hides the
     * top tips and drops energyBean, so even an empty account clears the old config while the old
     * account stays set. Controllers are built on first use and retargeted with a new Container
     * afterwards. The balance bar stays hidden until loadSessionInfo succeeds; that load is
     * skipped when offline and is left to the next resume or reconnect.
     */
    public void switchSession(String account) {
        Logger.getInstance().debugTagged("EasyMsg-switchData", account);
        if (account != null && this.account != null && account.equals(this.account)) {
            return;
        }
        topTipsLayout.setVisibility(View.GONE);
        energyBean = null;
        if (TextUtils.isEmpty(account)) {
            return;
        }
        this.account = account;
        // Sessions opened here are always one-to-one.
        this.sessionType = SessionTypeEnum.P2P;

        // init session config
        sessionConfig = P2PMessageHelper.getMenus(true);
        Container container = new Container(getActivity(), this.account, sessionType, this);

        if (messageList == null) {
            messageList = new MessageListController(container, rootView, null, false, false);
        } else {
            messageList.switchContainer(container, null);
        }
        if (inputPanel == null) {
            inputPanel = new InputPanel(container, rootView, getExtensionModules(), getActivity());
            inputPanel.setSession(sessionConfig);
        } else {
            inputPanel.switchSession(container, sessionConfig);
        }
        if (sessionConfig != null) {
            // The list background is chosen from the menu config's title and position.
            messageList.setBackground(sessionConfig.title, sessionConfig.position);
        }
        weekStarLayout.setVisibility(View.GONE);
        energyText.setVisibility(View.GONE);
        intimacyText.setVisibility(View.GONE);
        goldText.setVisibility(View.GONE);
        if (NetworkUtil.isNetAvailable(ContextApplication.getAppContext())) {
            loadSessionInfo(this.account);
        }
        loadEvents(this.account);
    }

    public void dismissKeyboard() {
        if (inputPanel != null) {
            inputPanel.dismissKeyboard();
        }
    }

    /**
     * EmojiDrawable 实现
     */
    private static class EmojiDrawableProvider implements IBQMMUnicodeEmojiProvider {

        /**
         * Gives the BQMM keyboard the app's emoji drawable for a Unicode code point.
         */
        @Override
        public Drawable getDrawableFromCodePoint(int codepoint) {
            return EmojiManager.EmojiSpan.getEmojiDrawable(codepoint);
        }
    }

    /**
     * Marks the message successful and saves it to local storage without sending it over the
     * network.
     */
    @Override
    public void sendFakeMessage(IMMessage message) {
        inputPanel.clearText();
        message.setStatus(MsgStatusEnum.success);
        // update local database,make a fake message
        NimMsgApi.saveMessageToLocal2(message, true);
    }

    /**
     * Main send gate for input-panel messages; it returns false when offline, when the config or
     * account is missing, or when blocked. A true return only means a direct send or a server
     * check has started, not that the message was delivered.
     */
    @Override
    public boolean sendMessage(IMMessage message, File file) {
        if (NetworkUtils.getNetworkType(getActivity()) == -1) {
            ToastHelper.showText("没有网络连接,请检查你的网络环境");
            return false;
        }

        if (energyBean == null || TextUtils.isEmpty(account)) {
            if (configError) {
                ToastHelper.showText(configErrorMessage);
            } else {
                ToastHelper.showText(ChatTipUtils.getSecretLevelTip(4));
            }
            return false;
        }
        // The shared option has enable set to false, so anti-spam is turned off for this message.
        if (energyBean.noAntiSpam) {
            message.setNIMAntiSpamOption(antiSpamOption);
        }
        // 判断是不是处于屏蔽状态
        String errMsg = ChatTipUtils.getBlockErrorMessage(energyBean.getPrivateMsg());
        if (errMsg != null) {
            showMessageDialog(errMsg);
            return false;
        }
        // Non-female users who already meet energyBean's thresholds send without a server check.
        // For example, with checkMinBean 10 and checkMinSweetLevel 2, 12 coins, level 2 and
        // privateMsg 1 send at once, while 9 coins go to imCheck.
        if (!SessionState.getInstance().isFemale()) {
            if (energyBean.getCoin() >= energyBean.checkMinBean
                    && energyBean.getSweetLevel() >= energyBean.checkMinSweetLevel
                    && energyBean.getPrivateMsg() == 1) {
                disablePush(message);
                sendCustomMessage(message);
                return true;
            }

        }

        LoadingDialog loadingDialog = LoadingDialogUtil.showLoading(getActivity(), "正在发送中",
                true);

        rechargeHelper.setRechargeResultListener(new RechargeHelper.RechargeResultListener() {
            @Override
            public void result(HttpBaseResponse response) {
                // A null response is treated as a network failure, and the typed text is cleared.
                if (response == null) {
                    inputPanel.clearText();
                    ToastHelper.showText("您的网络不稳定哟");
                    return;
                }
                // Result 1 sends the message; -5 opens recharge; 12 offers the friend dialog; 20,
                // -10015 and -10016 show verification or tip dialogs; -10114 and -10115 show a
                // modal message; anything else is a toast.
                if (response.getResult() == 1) {
                    ImCheckResponse resp = (ImCheckResponse) response;
                    // A negative coin value in the check reply leaves the local balance unchanged.
                    if (resp.getData() != null && resp.getData().get_mycoin() >= 0) {
                        energyBean.setCoin(resp.getData().get_mycoin());
                    }

                    disablePush(message);
                    sendCustomMessage(message);
                } else if (response.getResult() == -5) {
                    SensorsTracker.getInstance().trackRechargeAlert("1v1", "send_msg_coin_shortage");
                    openRecharge();
                } else if (response.getResult() == 12) {
                    new FriendTipsDialog(new WeakReference<>(getActivity()), account, 2, new FriendTipsDialog.GiftSentCallback() {
                        @Override
                        public void onGiftSent() {
                            ToastHelper.showText("恭喜你成为Ta的好友");
                        }
                    }).show();
                } else if (response.getResult() == 20) {
                    ConfirmDialog verifyDialog = new ConfirmDialog(getContext());
                    verifyDialog.addText("为保护账户安全，你需完成实名认证/视频认证中的任意一项后，才可发送消息。");
                    verifyDialog.setPositiveButtonWithText("去认证", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            verifyDialog.dismiss();
                            HybridRouterModule.startActivity(getActivity(), "myVerify", null, false);
                        }
                    });
                    verifyDialog.setNegativeButtonWithText("取消", (v) -> {
                        verifyDialog.dismiss();
                    });
                    verifyDialog.show();
                } else if (response.getResult() == -10015) {
                    new VideoAuthDialog(getContext(), "去视频认证", response.getMsg()).show();
                } else if (response.getResult() == -10016) {
                    new CommonTipsDialog(getContext(), null, response.getMsg(), "确定", false).show();
                } else if (response.getResult() == -10114 || response.getResult() == -10115) {
                    showMessageDialog(response.getMsg());
                } else {
                    ToastHelper.showText(response.getMsg());
                }
            }
        });

        // Starts the server check; its response goes to the listener set just above.
        rechargeHelper.imCheck(loadingDialog, account, null, message, 0);

        return true;
    }

    @Override
    public boolean isSendMany() {
        return false;
    }

    @Override
    public void coinOrBeanTips(int coin, int bean) {
        SessionState.getInstance().isFemale();
    }

    /**
     * Shows coins or beans by gender, then gold, and stores all three values in energyBean
     * whatever the gender.
     */
    private void updateBalances(int coin, int bean, int gold) {
        if (energyBean == null) {
            return;
        }
        if (SessionState.getInstance().isMale()) {
            if (coin - energyBean.getCoin() != 0) {
                energyBean.getCoin();
            }
            energyText.setText(coin + "");
        } else if (SessionState.getInstance().isFemale()) {
            if (bean - energyBean.getBean() != 0) {
                energyBean.getBean();
            }
            energyText.setText(bean + "");
        }
        if (gold - energyBean.getGold() != 0) {
            energyBean.getGold();
        }
        goldText.setText(gold + "");
        energyBean.setCoin(coin);
        energyBean.setBean(bean);
        energyBean.setGold(gold);
    }

    /**
     * 修改余额
     */
    @Override
    public void updateEnergyQMDBeanCoin(int coin) {
        // Needs both controllers and the config. energyText gets the new coin value only for
        // non-female users, who see coins there.
        if (messageList == null || inputPanel == null || energyBean == null) {
            return;
        }
        energyBean.setCoin(coin);
        inputPanel.updateCoinText();
        if (SessionState.getInstance().isNotFemale()) {
            energyText.setText(coin + "");
        }

    }

    /**
     * Replaces any open love-ticket dialog; confirming starts a video call with type 7 through
     * startCall and all of its checks.
     */
    @Override
    public void startLoveTicket(EnergyQMDBean.BtnLoveHelpTicket loveHelpTicket) {
        if (loveTicketDialog != null && loveTicketDialog.isShowing()) {
            loveTicketDialog.dismiss();
        }
        Context context = getContext();
        if (context == null) {
            return;
        }
        loveTicketDialog = new LoveTicketDialog(context, loveHelpTicket);
        loveTicketDialog.setListener(new LoveTicketDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                startCall(AVChatType.VIDEO, null, 7);
            }
        });
        loveTicketDialog.show();
    }

    /**
     * Gate for audio and video calls. A missing config shows the -10021 dialog or a tip, and a
     * block message stops the call. If btn_video or btn_audio is 2, the call goes straight to
     * AVChatHelper.dispatchCall with no network or busy check; otherwise it needs a network, no
     * call already running, and a passing server aVChatCheck.
     */
    private void startCall(AVChatType avChatType, Map<String, Object> data, int type) {
        if (TextUtils.isEmpty(account)) {
            return;
        }
        if (energyBean == null) {
            if (configError) {
                showErrorDialog();
            } else {
                ToastHelper.showText(ChatTipUtils.getSecretLevelTip(4));
            }
            return;
        }
        // 判断是不是处于屏蔽状态
        String errMsg = ChatTipUtils.getBlockErrorMessage(energyBean.getPrivateMsg());
        if (errMsg != null) {
            showMessageDialog(errMsg);
            return;
        }
        if (energyBean != null && (energyBean.btn_video == 2 || energyBean.btn_audio == 2)) {
            AVChatHelper.dispatchCall(getActivity(), account, avChatType == AVChatType.VIDEO
                    , 2, 1);
            return;
        }
        if (!NetworkUtil.isNetAvailable(getActivity())) {
            ToastHelper.showText(getActivity().getString(R.string.network_is_not_available));
            return;
        }

        // A float window that can be shown is taken to mean a call is already running, so a second
        // call is refused.
        if (AVChatDataCache.getInstance().canShowFloatWindow()) {
            ToastHelper.showText("当前正在通话中");
            return;
        }
        if (energyBean == null) {
            ToastHelper.showText(ChatTipUtils.getSecretLevelTip(4));
            return;
        }
        rechargeHelper.setRechargeResultListener(new RechargeHelper.RechargeResultListener() {
            @Override
            public void result(HttpBaseResponse response) {
                onAvChatChecked(avChatType, data, response);
            }
        });

        LoadingDialog loadingDialog = LoadingDialogUtil.showLoading(getActivity(), "正在请求...",
                false);
        rechargeHelper.aVChatCheck(getActivity(), loadingDialog, account, avChatType, type, data);
        // An open intimacy dialog closes once the check starts, since its buttons lead here.
        if (intimacyDialog != null && intimacyDialog.isShowing()) {
            intimacyDialog.dismiss();
        }
    }

    /**
     * Result 1 leaves any floating live room, stores a non-negative coin balance and starts the
     * outgoing call with the check data; without data no call starts. Other results lead to
     * recharge (-5), the call-type dialog (12), the coin-shortage dialog (-10008), real-name
     * (-10009) or video (-10015) verification dialogs, or a toast.
     */
    private void onAvChatChecked(AVChatType avChatType, Map<String, Object> data, HttpBaseResponse response) {
        if (response == null) {
            ToastHelper.showText(getString(R.string.fail_to_net));
            return;
        }
        if (response.getResult() == 1) {
            if (RoomState.getInstance().isFloatingShown()) {
                RoomState.getInstance().exitRoom(getContext());
            }
            ImCheckResponse imCheckResponse = (ImCheckResponse) response;
            if (imCheckResponse.getData() != null) {
                if (imCheckResponse.getData().get_mycoin() >= 0) {
                    this.energyBean.setCoin(imCheckResponse.getData().get_mycoin());
                }
                AVChatLauncher.startOutgoingCall(account, avChatType
                        , 1, imCheckResponse.getData(), 0);
            }
        } else if (response.getResult() == -5) {
            openRecharge();
            SensorsTracker.getInstance().trackRechargeAlert("1v1", "send_audio_or_video_coin_shortage");
        } else if (response.getResult() == 12) {
            // AUDIO maps to flag 4 and VIDEO to 3, other types keep 0; the dialog is built once
            // with the flag of the call that first got code 12 and is reused afterwards.
            int flag = 0;
            if (avChatType == AVChatType.AUDIO) {
                flag = 4;
            } else if (avChatType == AVChatType.VIDEO) {
                flag = 3;
            }
            if (callTypeDialog == null) {
                callTypeDialog = new NoChatTipsDialog(null, getActivity(), flag);
                callTypeDialog.setCancelable(true);
                callTypeDialog.setCanceledOnTouchOutside(true);
            }
            callTypeDialog.show();
        } else if (response.getResult() == -10008) {
            if (coinShortageDialog == null) {
                coinShortageDialog = new ConfirmDialog(getContext());
                coinShortageDialog.setCanceledOnTouchOutside(true);
            }
            coinShortageDialog.addText(response.getMsg());
            coinShortageDialog.setPositiveButtonWithText("充值", (v) -> onRechargeConfirm(v));
            coinShortageDialog.setNegativeButtonWithText("取消", (v) -> onCancelClick(v));
            coinShortageDialog.show();
        } else if (response.getResult() == -10009) {
            new RealNameAuthDialog(getContext()).show();
        } else if (response.getResult() == -10015) {
            new VideoAuthDialog(getContext(), "去视频认证", response.getMsg(), data).show();
        } else {
            ToastHelper.showText(response.getMsg());
        }
    }

    public String getAccount() {
        return account;
    }

    /**
     * Inflates one banner page per event. Position 1 shows an icon with an optional caption;
     * position 2 shows a background, optional tips, and a red and blue team score row that appears
     * only when both teams are present. Every page opens the event link in the banner web view.
     */
    public class EventBannerFactory implements BannerView.ViewFactory<Event> {
        @Override
        public View createView(Event model, int index, ViewGroup container) {
            View viewNew = LayoutInflater.from(getActivity()).inflate(R.layout.event_banner_item_layout, null);
            View normalLayout = viewNew.findViewById(R.id.event_normal_layout);
            View pk1V1Layout = viewNew.findViewById(R.id.event_pk_layout);
            if (model.getPosition() == 1) {
                pk1V1Layout.setVisibility(View.GONE);
                normalLayout.setVisibility(View.VISIBLE);
                ImageView topImg = (ImageView) viewNew.findViewById(R.id.event_normal_top_img);
                TextView textView = (TextView) viewNew.findViewById(R.id.event_normal_text);
                if (TextUtils.isEmpty(model.getFont())) {
                    textView.setVisibility(View.GONE);
                } else {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(model.getFont());
                }
                GlideRequestFactory
                        .withFragmentActivity(getActivity())
                        .load(model.getIcon())
                        .placeholder(0)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                        .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                        .into(topImg);

            } else if (model.getPosition() == 2) {
                normalLayout.setVisibility(View.GONE);
                pk1V1Layout.setVisibility(View.VISIBLE);
                ImageView bgImage = (ImageView) viewNew.findViewById(R.id.event_pk_bg);
                GlideRequestFactory
                        .withFragmentActivity(getActivity())
                        .load(model.getIcon())
                        .placeholder(0)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                        .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                        .into(bgImage);
                TextView tipsText = (TextView) viewNew.findViewById(R.id.event_pk_tips);
                if (!TextUtils.isEmpty(model.getTips())) {
                    tipsText.setText(model.getTips());
                    tipsText.setVisibility(View.VISIBLE);
                } else {
                    tipsText.setVisibility(View.GONE);
                }
                LinearLayout contentLayout = (LinearLayout) viewNew.findViewById(R.id.event_pk_content_layout);
                if (model.getExtend() != null && model.getExtend().getTeamBlue() != null && model.getExtend().getTeamRed() != null) {
                    contentLayout.setVisibility(View.VISIBLE);
                    TextView red = (TextView) viewNew.findViewById(R.id.event_pk_team_title1);
                    TextView blue = (TextView) viewNew.findViewById(R.id.event_pk_team_title2);
                    TextView redNum = (TextView) viewNew.findViewById(R.id.event_pk_team_score1);
                    TextView blueNum = (TextView) viewNew.findViewById(R.id.event_pk_team_score2);
                    red.setText(model.getExtend().getTeamRed().getTeamName());
                    blue.setText(model.getExtend().getTeamBlue().getTeamName());
                    redNum.setText(model.getExtend().getTeamRed().getTeamNum() + "");
                    blueNum.setText(model.getExtend().getTeamBlue().getTeamNum() + "");
                } else {
                    contentLayout.setVisibility(View.GONE);
                }
            }
            // Link and title are read now, so each page's click opens its own event.
            String link = model.getLink();
            String title = model.getTitle();
            viewNew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), TELVARIOBannerWebViewActivity.class);
                    intent.putExtra("hall_master_data", link);
                    intent.putExtra("title", title);
                    startActivity(intent);
                }
            });
            return viewNew;
        }
    }

}
