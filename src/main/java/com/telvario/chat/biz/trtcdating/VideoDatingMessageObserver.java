/*
 * Listens, for the lifetime of one activity, to three event streams: automatic hang-ups, login
 * status changes and incoming messages. The constructor builds the observers, joins the activity
 * lifecycle, gets the activity-scoped VideoDatingViewModel and registers all three; ON_DESTROY
 * unregisters them. System tips matching the view model's topic id either start the call view's
 * pulse popup or show a coin-shortage dialog. Gift messages in the topic session play animations
 * on the gift view and are retried later until the sender's avatar is cached. Hang-ups and forced
 * logouts end the call through the view model, by a path chosen from isMale.
 */
package com.telvario.chat.biz.trtcdating;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModelProvider;

import com.netease.nim.uikit.avchatkit.AVChatKit;
import com.netease.nim.uikit.common.framework.infra.Handlers;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.telvario.chat.base.ui.view.TELVARIORechargeDialogActivity;
import com.telvario.chat.base.ui.view.dialog.ConfirmDialog;
import com.telvario.chat.biz.anim.gift.GiftModel;
import com.telvario.chat.biz.message.MessageType;
import com.telvario.chat.biz.nim.api.NimAuthApi;
import com.telvario.chat.biz.nim.api.NimMsgObserverApi;
import com.telvario.chat.biz.p2p.av.receiver.AvChatReceiver;
import com.telvario.chat.biz.p2p.message.attachment.GiftAttachment;
import com.telvario.chat.biz.p2p.message.attachment.SystemTipsAttachment;
import com.telvario.chat.biz.trtcdating.views.DatingCallView;
import com.telvario.chat.biz.trtcdating.views.DatingGiftView;
import com.telvario.chat.biz.trtcdating.views.VideoDatingViewModel;
import com.telvario.chat.biz.user.UserInfoCache;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.utils.SensorsTracker;
import com.xmbtaoliao.chat.R;

import java.util.Collections;
import java.util.List;

public class VideoDatingMessageObserver implements LifecycleObserver {

    /**
     * The three observers are final and created once, so the same instances are passed when
     * registering and unregistering.
     */
    private final Observer<Integer> hangUpObserver;

    private final Observer<StatusCode> statusObserver;

    private final Observer<List<IMMessage>> messageObserver;

    private AppCompatActivity activity;

    private final DatingGiftView giftView;

    private ConfirmDialog rechargeDialog;

    private VideoDatingViewModel viewModel;

    /**
     * Set by bindFragment; stays null until then.
     */
    private DatingCallView callback;

    public VideoDatingMessageObserver(AppCompatActivity activity,
                                      DatingGiftView datingGiftView) {
        this.hangUpObserver = integer -> {
            onAutoHangUp(integer);
        };
        this.statusObserver = status -> {
            onUserStatusChanged(status);
        };
        // Handles each message of a batch on its own; a null or empty batch is ignored.
        this.messageObserver = new Observer<List<IMMessage>>() {
            @Override
            public void onEvent(List<IMMessage> messages) {
                if (messages == null || messages.isEmpty()) {
                    return;
                }
                for (IMMessage message : messages) {
                    // Messages from session "911" are handled as system notices, and processing
                    // then moves on to the next message of the batch.
                    if (message.getSessionId() != null && message.getSessionId().equals("911")) {
                        if (MessageType.fromMessage(message) == MessageType.custom_system_tips) {
                            SystemTipsAttachment attachment = (SystemTipsAttachment) message.getAttachment();
                            Logger.getInstance().debug("SystemTipsAttachment---msg:" + attachment.getMsg() + ",tuid:" + attachment.getTuid());
                            // Only tips of type 205 whose tuid equals the view model's topic id
                            // are acted on; other tips are dropped.
                            if ((viewModel.getTopicData() != null && viewModel.getTopicData().equals(String.valueOf(attachment.getTuid()))) &&
                                    attachment.getTipsType() == 205) {
                                try {
                                    // A first-pay display state goes to the callback, any other
                                    // state gets the coin-shortage dialog, and any exception falls
                                    // back to the recharge dialog.
                                    if (viewModel != null && viewModel.getUiState() != null && viewModel.getUiState().getValue() != null &&
                                            viewModel.getUiState().getValue().isFirstPay()) {
                                        if (callback != null) {
                                            callback.startPulseAndShowPop();
                                        }
                                    } else {
                                        showCoinShortageDialog(attachment);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showRechargeDialog(attachment);
                                }
                            }
                        } else if (MessageType.fromMessage(message) == MessageType.chargecomed) {
                            // callback is used without a null check here.
                            callback.stopPulseAndHide();
                        }
                        continue;
                    } else if (message.getSessionId() != null && message.getSessionId().equals(viewModel.getTopicData())) {
                        // The whole test holds only for custom_gift messages, since its first
                        // operand must be true.
                        if (MessageType.fromMessage(message) == MessageType.custom_gift &&
                                (MessageType.fromMessage(message) == MessageType.custom_gift ||
                                        MessageType.fromMessage(message) == MessageType.custom_sweet_circle_gift)) {
                            GiftAttachment attachment = (GiftAttachment)message.getAttachment();
                            String attachmentLog = "incomingMessageObserver custom_gift attachment =" + attachment;
                            UserInfo userInfo = UserInfoCache.getInstance().getUserInfo(message.getFromAccount());
                            // needLoad means the sender's user info is cached with a non-empty
                            // avatar.
                            boolean needLoad = userInfo != null && !TextUtils.isEmpty(userInfo.getAvatar());
                            String needLoadLog = "incomingMessageObserver custom_gift needLoad =" + needLoad;
                            // Gifts are shown only once the sender's avatar is cached. Otherwise a
                            // gift with an id is fed back in after 1 second, and this repeats
                            // while the activity lives until the avatar is present.
                            if (needLoad && attachment.getGiftId() != null && giftView != null) {
                                GiftModel giftModel = new GiftModel(attachment.getGiftId(),
                                        "送了" + attachment.getGiftNum() + "个" + attachment.getGiftName(),
                                        attachment.getGiftNum(),
                                        0,
                                        ApiUrls.getGiftWebpUrl(attachment.getGiftId()),
                                        userInfo.getAccount(),
                                        userInfo.getName(),
                                        userInfo.getAvatar(),
                                        System.currentTimeMillis());
                                giftView.playGiftAnimation(giftModel);
                                // A winning gift shows the own win tip when the current user sent
                                // it, and the sender's win message otherwise.
                                if (attachment.getWinCoin() > 0) {
                                    if (message.getFromAccount().equals(String.valueOf(SessionState.getInstance().getUid()))) {
                                        if (VideoDatingMessageObserver.this.giftView != null) {
                                            VideoDatingMessageObserver.this.giftView.showWinTips(attachment.getGiftName(),
                                                    attachment.getGiftNum(),
                                                    attachment.getWinCoin());
                                        }
                                    } else {
                                        giftView.showGiftWinMessage(message.getFromAccount(),
                                                userInfo.getName(),
                                                attachment.getGiftNum(),
                                                attachment.getGiftName(),
                                                attachment.getWinCoin(),
                                                userInfo.getAvatar(),
                                                attachment.getGiftId());
                                    }
                                }
                                // The gift id must parse as an int, or a NumberFormatException
                                // leaves onEvent and the rest of the batch is not processed.
                                giftView.showGift(Integer.parseInt(attachment.getGiftId()),
                                        attachment.getSuperGift(), attachment.getGiftNum(),
                                        userInfo.getAvatar(), attachment.getSvgaUrl());
                            } else if (attachment.getGiftId() != null) {
                                // user info not loaded yet, retry the message later
                                Handlers.sharedHandler(activity).postDelayed(() -> {
                                    if (!activity.isDestroyed()) {
                                        requeueMessage(message);
                                    }
                                }, 1000);
                            }
                        }
                        continue;
                    }
                }
            }

            private void requeueMessage(IMMessage message) {
                // Re-enters the same observer with a one-message list, so the message passes every
                // check again against the topic id current at that time.
                VideoDatingMessageObserver.this.messageObserver.onEvent(Collections.singletonList(message));
            }
        };

        this.activity = activity;
        this.giftView = datingGiftView;
        // Joining the lifecycle lets deatchObserves run on ON_DESTROY.
        activity.getLifecycle().addObserver(this);
        // ViewModelProvider with the activity returns the activity-scoped instance, so state is
        // shared with other code using the same provider.
        this.viewModel = new ViewModelProvider(activity).get(VideoDatingViewModel.class);
        // Registration comes last, after activity, giftView and viewModel are set, since the
        // observers read them.
        this.registerObservers(true);
    }

    /**
     * Shown only while the activity is neither finishing nor destroyed; one dialog instance is
     * kept and reused, with text and buttons set again before each show.
     */
    private void showRechargeDialog(SystemTipsAttachment attachment) {
        Activity current = activity;
        if (current != null && !current.isFinishing() && !activity.isDestroyed()) {
            if (rechargeDialog == null) {
                rechargeDialog = new ConfirmDialog(this.activity);
                rechargeDialog.setCanceledOnTouchOutside(true);
            }
            rechargeDialog.addText(attachment.getMsg());
            rechargeDialog.setPositiveButtonWithText("充值", (View v) -> {
                onRechargeClicked(v);
            });
            rechargeDialog.setNegativeButtonWithText("取消", (View v) -> {
                onCancelClicked(v);
            });
            rechargeDialog.show();
        }
    }

    private void onRechargeClicked(View button) {
        rechargeDialog.dismiss();
        // Opens the recharge screen with source "1v1" and the topic id, slides it in from the
        // bottom and records the recharge alert event.
        Intent intent = TELVARIORechargeDialogActivity.createIntentParsingUid(activity, "1v1", viewModel.getTopicData());
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.alpha_out);
        SensorsTracker.getInstance().trackRechargeAlert("1v1", "send_audio_or_video_coin_shortage");
    }

    private void onCancelClicked(View button) {
        rechargeDialog.dismiss();
    }

    /**
     * Male users end the call through endRealtimeCallWithPage and others hang up with a loading
     * state; nothing happens without a view model.
     */
    private void onAutoHangUp(Integer hangUpCallTypeId) {
        String log = "autoHangUpForLocalPhoneObserver:" + hangUpCallTypeId;
        if (viewModel == null) {
            return;
        }
        if (SessionState.getInstance().isMale()) {
            viewModel.endRealtimeCallWithPage(true, null);
        } else {
            viewModel.hangupWithLoading(true);
        }
    }

    private void onUserStatusChanged(StatusCode code) {
        String log = "userStatusObserver:" + code;
        // Only statuses after which the SDK will not log in again by itself end the call and log
        // out of the AV chat kit.
        if (code.wontAutoLogin()) {
            if (SessionState.getInstance().isMale()) {
                viewModel.endRealtimeCallWithPage(true, null);
            } else {
                viewModel.hangupWithLoading(true);
            }
            AVChatKit.getAvChatOptions().logout(this.activity);
        }
    }

    private void showCoinShortageDialog(SystemTipsAttachment attachment) {
        String msg = "余额已不足一分钟通话，是否前往充值";
        String serverMsg = "余额已不足一分钟通话，是否前往充值";
        // The default text is used when the server text is null or empty; if reading it throws,
        // serverMsg still holds the default because the assignment never completed, so msg keeps
        // the default.
        try {
            serverMsg = attachment.getMsg();
            if (serverMsg != null && !"".equals(serverMsg)) {
                msg = serverMsg;
            }
        } catch (Exception e) {
            e.printStackTrace();
            msg = serverMsg;
        }

        // A new dialog is built on each call.
        CancelPairDialog dialog = new CancelPairDialog(activity, msg);
        dialog.refreshViews();
        dialog.setListener(new CancelPairDialog.CancelPairListener() {
            @Override
            public void onCancel() {
                // Here onCancel leads to recharge and also marks the report as opened in the view
                // model, while onConfirm only closes the dialog.
                viewModel.setReportOpened(true);
                Intent intent = TELVARIORechargeDialogActivity.createIntentParsingUid(activity, "1v1", viewModel.getTopicData());
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.alpha_out);
                SensorsTracker.getInstance().trackRechargeAlert("1v1", "send_audio_or_video_coin_shortage");
            }

            @Override
            public void onConfirm() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * One flag registers or unregisters all three observers together, keeping them paired.
     */
    private void registerObservers(boolean register) {
        String log = "registerObserves " + register;
        AvChatReceiver.getInstance().observeAutoHangUp(hangUpObserver, register);
        NimAuthApi.observeOnlineStatus2(statusObserver, register);
        NimMsgObserverApi.observeReceiveMessage2(messageObserver, register);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void deatchObserves() {
        // Observers are unregistered when the activity is destroyed.
        registerObservers(false);
    }

    /**
     * Sets the call view used for the pulse popup; until this runs, first-pay tips are ignored and
     * a chargecomed message has no view to act on.
     */
    public void bindFragment(DatingCallView callback) {
        this.callback = callback;
    }
}
