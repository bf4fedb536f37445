/*
 * Drives a one-to-one chat screen: it loads the peer's chat configuration and balances, gates
 * sending of text, media, gifts and audio/video calls on that data, and reacts to incoming IM
 * messages with gift animations, popups and balance updates. The central shared state is
 * energyInfo, which is null until the chat_room request succeeds; most user actions check it first
 * and fall back to a tip or a blocking dialog. Lifecycle order matters: onCreateView builds the
 * views, onActivityCreated wires the session and message observers, and onResume starts network
 * observation, which is what triggers the configuration load. Server responses are dispatched on
 * numeric result codes, and each handler maps specific codes to dialogs, the recharge page or
 * toasts.
 */
package com.telvario.chat.biz.p2p;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.belroVio.glide.GlideRequestFactory;
import com.belroVio.toast.FxToast;
import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity;
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;
import com.jakewharton.rxbinding3.view.RxView;
import com.loopj.android.http.RequestParams;
import com.luck.picture.lib.tools.ScreenUtils;
import com.netease.nim.uikit.bean.EnergyQMDBean;
import com.netease.nim.uikit.bean.EnergyQMDResponse;
import com.netease.nim.uikit.bean.IMGiftBeanResponse;
import com.netease.nim.uikit.bean.IMSendGiftNewResponse;
import com.netease.nim.uikit.bean.IMYiDunAntiCheatingBean;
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
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.NIMAntiSpamOption;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.telvario.chat.account.bind.LoginManager;
import com.telvario.chat.anticode.AntiCodeHelper;
import com.telvario.chat.base.ui.view.TELVARIORechargeDialogActivity;
import com.telvario.chat.base.ui.view.banner.BannerView;
import com.telvario.chat.base.ui.view.dialog.CommonTipsDialog;
import com.telvario.chat.base.ui.view.dialog.ConfirmDialog;
import com.telvario.chat.base.ui.view.dialog.IntimacyDialog;
import com.telvario.chat.base.ui.view.dialog.IntimacyUpgradeDialog;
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
import com.telvario.chat.biz.anim.big.BigGiftPanel;
import com.telvario.chat.biz.anim.big.GiftDownloadInfo;
import com.telvario.chat.biz.anim.gift.GiftAnimController;
import com.telvario.chat.biz.anim.gift.GiftFrameLayout;
import com.telvario.chat.biz.anim.gift.GiftModel;
import com.telvario.chat.biz.anim.gift.win.GiftWinData;
import com.telvario.chat.biz.anim.gift.win.GiftWinFrameLayout;
import com.telvario.chat.biz.anim.gift.win.GiftWinManager;
import com.telvario.chat.biz.anim.notice.RichMessage;
import com.telvario.chat.biz.anim.notice.RichTextBuilder;
import com.telvario.chat.biz.gift.cache.GiftCache;
import com.telvario.chat.biz.h5.TELVARIOBannerWebViewActivity;
import com.telvario.chat.biz.input.emoticons.c.GsonUtils;
import com.telvario.chat.biz.inputpanel.InputPanel;
import com.telvario.chat.biz.input.love.BaseInputAction;
import com.telvario.chat.biz.live.state.RoomState;
import com.telvario.chat.biz.live.room.view.Top1TipsDialog;
import com.telvario.chat.biz.live.room.view.gift.GiftTipsDialog;
import com.telvario.chat.biz.message.MessageType;
import com.telvario.chat.biz.nim.api.NimMsgApi;
import com.telvario.chat.biz.nim.api.NimMsgObserverApi;
import com.telvario.chat.biz.p2p.av.AVChatDataCache;
import com.telvario.chat.biz.p2p.av.call.AVChatHelper;
import com.telvario.chat.biz.p2p.av.call.AVChatLauncher;
import com.telvario.chat.biz.p2p.loveticket.LoveTicketDialog;
import com.telvario.chat.biz.p2p.message.attachment.BaseAttachment;
import com.telvario.chat.biz.p2p.message.attachment.BubbleMessage;
import com.telvario.chat.biz.p2p.message.attachment.GiftAttachment;
import com.telvario.chat.biz.p2p.message.attachment.GiftPayload;
import com.telvario.chat.biz.p2p.message.attachment.RewardPanelPayload;
import com.telvario.chat.biz.p2p.message.attachment.SystemTipsAttachment;
import com.telvario.chat.biz.recharge.UpgradeTipsDialog;
import com.telvario.chat.biz.user.UserInfoCache;
import com.telvario.chat.biz.userinfo.UserInfoHolder;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.common.utils.NetworkUtils;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.my.activity.TELVARIOMyWalletActivity;
import com.telvario.chat.my.activity.TELVARIOReportActivity;
import com.telvario.chat.my.view.FriendTipsDialog;
import com.telvario.chat.rn.HybridRouterModule;
import com.telvario.chat.dialog.BoyGuideDialog;
import com.telvario.chat.dialog.NoChatTipsDialog;
import com.telvario.chat.dialog.VoiceVerifyDialog;
import com.telvario.chat.utils.ChatTipUtils;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.SensorsTracker;
import com.telvario.chat.utils.ThreadUtils;
import com.telvario.chat.utils.ThrottleClickListener;
import com.xmbtaoliao.chat.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import kotlin.Unit;

/**
 * Fragment that also acts as the ModuleProxy for its Container, so the message list and input
 * panel call back into it to send messages, gifts and calls.
 */
public class P2PChatFragment extends Fragment implements ModuleProxy {
   /**
    * Shared anti-spam option with enable set to false in the static initializer; sendMessage
    * attaches it to a message only when the loaded configuration has noAntiSpam set.
    */
   private static final NIMAntiSpamOption antiSpamOption = new NIMAntiSpamOption();
   public static String restrictedTip;
   /**
    * Passed as skipRechargeCheck by every call site shown; while false, startAvCall redirects
    * calls when btn_video or btn_audio equals 2.
    */
   public static boolean skipBtnCheck;
   /**
    * Shared helper for pre-send and pre-call checks; each use sets its result listener just before
    * starting the request, so the response is routed to the matching handler.
    */
   private RechargeHelper rechargeHelper;
   private IntimacyDialog intimacyDialog;
   private IntimacyUpgradeDialog giftPopupDialog;
   private GiftAnimController giftAnimController;
   private TextView noticeTextView;
   private BannerView<Event> eventBanner;
   private UpgradeTipsDialog rechargeDialog;
   private GiftWinManager giftWinController;
   private LinearLayout weekStarLayout;
   private ImageView weekStarGiftIcon;
   private TextView weekStarText;
   private Container container;
   private NoChatTipsDialog guideDialog;
   private ConfirmDialog coinShortageDialog;
   private ConfirmDialog upgradeDialog;
   private BigGiftPanel bigGiftPanel;
   private BoyGuideDialog boyGuideDialog;
   private Top1TipsDialog top1TipsDialog;
   private VoiceVerifyDialog verifyDialog;
   /**
    * RxJava subscription to connectivity changes; created in observeNetwork only when null and
    * disposed and cleared in onPause, so at most one is alive while resumed.
    */
   private Disposable networkSubscription;
   private View rootView;
   /**
    * Menu configuration read from the "customization" argument; it supplies the input actions and
    * the message list background.
    */
   private MenuConfig customization;
   private LoveTicketDialog loveTicketDialog;
   protected String account;
   protected SessionTypeEnum sessionType;
   protected InputPanel inputPanel;
   protected MessageListController messageListController;
   private TextView energyAnimText;
   private TextView goldAnimText;
   private TextView energyText;
   private TextView goldText;
   private TextView noticeText;
   private TextView noticeButton;
   private LinearLayout noticeLayout;
   private ViewGroup topTipsLayout;
   private ImageView topTipsIcon;
   private TextView topTipsContent;
   /**
    * Peer chat configuration and the user's balances from the chat_room response. It is only ever
    * assigned a non-null value, so once loaded it stays non-null for the fragment's life; methods
    * that need it treat null as "not loaded yet".
    */
   private EnergyQMDBean energyInfo;
   /**
    * Set only by bubbleCallback when the background check allows the bubble, and cleared when the
    * user closes it.
    */
   private boolean videoBubbleDisplayable;
   private FrameLayout videoBubbleFrame;
   private LinearLayout bottomLayout;
   private TextView intimacyText;
   /**
    * True between onResume and onStop; gates recharge popups and big gift animations so they only
    * appear while the screen is shown.
    */
   private boolean visible = false;
   /**
    * Last bottom-layout height applied to the bubble margin; lets updateBubbleMargin skip work on
    * layout passes where the height did not change.
    */
   private int bottomHeight = 0;
   /**
    * Set to true only when chat_room returns -10021 and reset on any other outcome; while true,
    * actions that find energyInfo null show the blocking dialog instead of a toast.
    */
   private boolean chatUnavailable = false;
   /**
    * Default text for the blocking dialog; replaced by the server message when chat_room returns
    * -10021.
    */
   private String chatUnavailableMsg = "网络异常,未获取到聊天配置,请重新进入";
   /**
    * Decides whether the video-button bubble may show for this account. runInBackground runs
    * through ThreadUtils, and the result is only acted on when the task was not cancelled (onDestroy
    * cancels it) and is exactly TRUE. A null result counts as not displayable.
    */
   private ThreadUtils.ValueCallback<Boolean> bubbleCallback = new ThreadUtils.ValueCallback<Boolean>() {
      @Override
      public void onResult(Boolean displayable, boolean cancelled) {
         // Results of a cancelled task are ignored here.
         if (cancelled) {
            return;
         }
         if (Boolean.TRUE.equals(displayable)) {
            // The flag is set before updateVideoBubble because that method reads it; if energyInfo
            // has not arrived yet, the bubble is shown later when the chat_room response calls
            // updateVideoBubble again.
            P2PChatFragment.this.videoBubbleDisplayable = true;
            P2PChatFragment.this.updateVideoBubble();
         }
      }

      @Override
      public Boolean runInBackground() {
         return VideoBtnBubbleHelper.shouldShow(P2PChatFragment.this.account);
      }
   };
   /**
    * Counts failed gift-list requests; the fifth failure stops retrying, so at most five requests
    * are made.
    */
   private int giftListRetryCount = 0;
   /**
    * Receives incoming message batches once registered by initSession and until onDestroy
    * unregisters it. Each message is inspected for gift animations or control payloads, and after
    * the loop the whole batch is handed to the message list controller.
    */
   Observer<List<IMMessage>> incomingMsgObserver = new Observer<List<IMMessage>>() {
      @Override
      public void onEvent(List<IMMessage> messages) {
         // Null or empty batches are ignored completely, including the final addMessages call.
         if (messages != null && !messages.isEmpty()) {
            for (IMMessage im : messages) {
               // For the open conversation only the two gift types get extra handling; every other
               // message skips to the next one here but is still added to the list below.
               if (P2PChatFragment.this.messageListController.isSameSession(im)) {
                  if (MessageType.fromMessage(im) != MessageType.custom_gift && MessageType.fromMessage(im) != MessageType.custom_sweet_circle_gift) {
                     continue;
                  }
                  GiftAttachment attachment = (GiftAttachment) im.getAttachment();
                  UserInfo info = UserInfoCache.getInstance().getUserInfo(im.getFromAccount());
                  boolean hasUserAvatar = info != null && !TextUtils.isEmpty(info.getAvatar());
                  // The animation needs the sender's cached avatar and a gift id; without them
                  // nothing is animated, but the message still reaches the list.
                  if (hasUserAvatar && attachment.getGiftId() != null) {
                     // The caption is "送了" + count + "个" + name, so 3 gifts named Rose give
                     // "送了3个Rose"; the model carries the current time as its timestamp.
                     GiftModel giftModel = new GiftModel(attachment.getGiftId(), "送了" + attachment.getGiftNum() + "个" + attachment.getGiftName(), attachment.getGiftNum(), 0, attachment.getPic(), P2PChatFragment.this.account, info.getName(), info.getAvatar(), System.currentTimeMillis());
                     P2PChatFragment.this.giftAnimController.addGift(giftModel);
                     // A positive winCoin adds a win notice on top of the normal gift animation.
                     if (attachment.getWinCoin() > 0) {
                        P2PChatFragment.this.showGiftNotice(im.getFromAccount(), info.getName(), attachment.getGiftNum(), attachment.getGiftName(), attachment.getWinCoin(), info.getAvatar(), attachment.getGiftId());
                     }

                     // The full-screen gift animation is skipped while the fragment is not
                     // visible, but the small queued animation above still plays.
                     if (P2PChatFragment.this.visible && P2PChatFragment.this.bigGiftPanel != null) {
                        P2PChatFragment.this.bigGiftPanel.showGift(Integer.valueOf(attachment.getGiftId()), attachment.getSuperGift(), attachment.getGiftNum(), info.getAvatar(), attachment.getSvgaUrl());
                     }
                  }
                  continue;
               }

               // Messages from session "911" carry control payloads; their custom attachment type
               // selects the action, and tips messages are checked separately below.
               if (im.getSessionId() != null && im.getSessionId().equals("911")) {
                  if (im.getAttachment() instanceof BaseAttachment) {
                     BaseAttachment attachment = (BaseAttachment) im.getAttachment();
                     int type = attachment.getType();
                     // Type 241: any open reward popup is closed first, then the background image
                     // is loaded and a new popup is built only once the bitmap is ready.
                     if (type == 241) {
                        final RewardPanelPayload rewardPanelAttachment = (RewardPanelPayload) attachment;
                        if (P2PChatFragment.this.giftPopupDialog != null && P2PChatFragment.this.giftPopupDialog.isShowing()) {
                           P2PChatFragment.this.giftPopupDialog.dismiss();
                           // Clearing the field means a load still in flight simply replaces it
                           // when it completes.
                           P2PChatFragment.this.giftPopupDialog = null;
                        }

                        String bgUrl = rewardPanelAttachment.getBackground();
                        if (!TextUtils.isEmpty(bgUrl) && P2PChatFragment.this.getActivity() != null && !P2PChatFragment.this.getActivity().isDestroyed()) {
                           // Glide is bound to this fragment, and the activity is checked again in
                           // the callback because the bitmap arrives asynchronously and the
                           // activity may be gone by then.
                           GlideRequestFactory.withFragment(P2PChatFragment.this).asBitmap().load(bgUrl).into(new CustomTarget<Bitmap>() {
                              @Override
                              public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                 if (P2PChatFragment.this.getActivity() != null && !P2PChatFragment.this.getActivity().isDestroyed()) {
                                    BitmapDrawable drawable = new BitmapDrawable(P2PChatFragment.this.getActivity().getResources(), resource);
                                    P2PChatFragment.this.giftPopupDialog = new IntimacyUpgradeDialog(P2PChatFragment.this.getActivity(), rewardPanelAttachment, drawable);
                                    P2PChatFragment.this.giftPopupDialog.show();
                                 }
                              }

                              @Override
                              public void onLoadCleared(Drawable placeholder) {
                              }
                           });
                        }
                     } else if (type == 253) {
                        // Type 253 refreshes the notice text above the input, the gift bubbles in
                        // the input panel and the input hint from one payload.
                        BubbleMessage bubbleAttachment = (BubbleMessage) im.getAttachment();
                        P2PChatFragment.this.showNoticeMessages(bubbleAttachment.getBtnBubbles());
                        P2PChatFragment.this.inputPanel.showRichMessages(bubbleAttachment.getGiftBubbles());
                        P2PChatFragment.this.inputPanel.setInputHint(bubbleAttachment.getHoldImText());
                     } else if (type == 632 && P2PChatFragment.this.visible) {
                        GiftPayload rewardAnimAttachment = (GiftPayload) attachment;
                        if (P2PChatFragment.this.bigGiftPanel != null && rewardAnimAttachment.matchesUid(P2PChatFragment.this.container.account)) {
                           P2PChatFragment.this.bigGiftPanel.showGift(rewardAnimAttachment.getGiftId(), rewardAnimAttachment.getSuperGift(), rewardAnimAttachment.getGiftNum(), "rewardAnimAttachment.getAvatar()", null);
                        }
                     }
                  }

                  // Tips dispatch is independent of the attachment-type branch above, so a tips
                  // message reaches this block even after that branch ran.
                  if (MessageType.fromMessage(im) == MessageType.custom_system_tips) {
                     SystemTipsAttachment attachment = (SystemTipsAttachment) im.getAttachment();
                     // "" + getTuid() turns the numeric id into a string, so a tuid of 123 matches
                     // account "123"; only that match refreshes the intimacy level.
                     if (attachment.getTipsType() == 202 && ("" + attachment.getTuid()).equals(P2PChatFragment.this.account)) {
                        P2PChatFragment.this.requestIntimacy(false);
                     } else if (attachment.getTipsType() == 201) {
                        if (SessionState.getInstance().getGender() != attachment.getMySex()) {
                           LoginManager.getInstance().updateSex(attachment.getMySex());
                        }

                        if (P2PChatFragment.this.energyInfo != null) {
                           P2PChatFragment.this.updateCurrencyDisplay(attachment.getMyCoin(), attachment.getMyBean(), attachment.getMyGold());
                        }
                     } else if (attachment.getTipsType() == 208 || attachment.getTipsType() == 209) {
                        P2PChatFragment.this.showRechargeDialog(attachment);
                     } else if (attachment.getTipsType() == 213) {
                        P2PChatFragment.this.showWeekStar(attachment.getWeekStar());
                     } else if (attachment.getTipsType() == 212) {
                        P2PChatFragment.this.showBigGiftMessage(attachment.getLevelUp());
                     } else if (attachment.getTipsType() == 214) {
                        P2PChatFragment.this.showBoyGuideDialog();
                     } else if (attachment.getTipsType() == 217) {
                        P2PChatFragment.this.showReceivedGift(attachment.getTitle(), attachment.getContent(), attachment.getUrl());
                     }
                  }
               }
            }

            // Added after the per-message handling so the list shows the batch even when
            // animations or popups were skipped.
            P2PChatFragment.this.messageListController.addMessages(messages);
         }
      }
   };
   /**
    * Any receipt batch triggers a read-marker refresh; the receipts themselves are not inspected.
    */
   private Observer<List<MessageReceipt>> receiptObserver = new Observer<List<MessageReceipt>>() {
      @Override
      public void onEvent(List<MessageReceipt> messageReceipts) {
         P2PChatFragment.this.onReceiptUpdated();
      }
   };
   /**
    * Set to null in onDestroy; the chat_room callback and postGiftWinNotice test it for null to
    * detect that the fragment was destroyed.
    */
   private Handler uiHandler = new Handler();

   static {
      // Only enable is changed here; the option is applied per message in sendMessage.
      antiSpamOption.enable = false;
      restrictedTip = "你违反了相关规定,当前功能已经受限,请稍后再试~";
      skipBtnCheck = false;
   }

   private void initBanner(View root) {
      this.eventBanner = (BannerView) root.findViewById(R.id.message_banner);
   }

   /**
    * Shows the win tip for the user's own winning gift; nothing happens before initViews has found
    * the panel.
    */
   private void playBigGift(String giftName, int giftNum, int price) {
      if (this.bigGiftPanel != null) {
         this.bigGiftPanel.showWinTips(giftName, giftNum, price);
      }
   }

   /**
    * Three gift frames let the controller animate up to three gifts side by side; the single win
    * layout is passed twice to bindLayouts.
    */
   private void initGiftViews(View root) {
      GiftFrameLayout gifAnimLayout1 = (GiftFrameLayout) root.findViewById(R.id.im_gift_layout1);
      GiftFrameLayout gifAnimLayout2 = (GiftFrameLayout) root.findViewById(R.id.im_gift_layout2);
      GiftFrameLayout gifAnimLayout3 = (GiftFrameLayout) root.findViewById(R.id.im_gift_layout3);
      this.giftAnimController = new GiftAnimController(this.getActivity());
      this.giftAnimController.bindFrames(gifAnimLayout1, gifAnimLayout2, gifAnimLayout3);
      GiftWinFrameLayout gifWinLayout = (GiftWinFrameLayout) root.findViewById(R.id.im_gift_win_layout);
      gifWinLayout.setGiftBg(1);
      this.giftWinController = new GiftWinManager(this.getActivity());
      this.giftWinController.bindLayouts(gifWinLayout, gifWinLayout);
   }

   /**
    * Opens the recharge screen tagged with source "1v1" and the peer account, sliding in from the
    * bottom.
    */
   private void openRechargePage() {
      Intent intent = TELVARIORechargeDialogActivity.createIntentParsingUid(this.getActivity(), "1v1", this.account);
      this.getActivity().startActivity(intent);
      this.getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.alpha_out);
   }

   /**
    * Popups only appear while visible. Type 208 is shown only to male users and type 209 only to
    * female users with a non-null function; both reuse one dialog whose content is rebound before
    * it is shown again.
    */
   private void showRechargeDialog(SystemTipsAttachment attachment) {
      if (!this.visible) {
         return;
      }
      if (attachment.getTipsType() == 208) {
         if (SessionState.getInstance().isNotMale()) {
            return;
         }

         if (this.rechargeDialog == null) {
            this.rechargeDialog = new UpgradeTipsDialog(this.getContext());
            this.rechargeDialog.setCancelable(true);
            this.rechargeDialog.setCanceledOnTouchOutside(true);
         }

         this.rechargeDialog.showBoyUpgrade(attachment.getLevel(), attachment.getMask(), attachment.getSucc(), attachment.getUrl());
         // The dialog's content is already updated above, so an open dialog only needs its new
         // content, not a second show.
         if (!this.rechargeDialog.isShowing()) {
            this.rechargeDialog.show();
         }
      } else if (attachment.getTipsType() == 209) {
         if (SessionState.getInstance().isNotFemale()) {
            return;
         }

         if (attachment.getFunction() == null) {
            return;
         }

         if (this.rechargeDialog == null) {
            this.rechargeDialog = new UpgradeTipsDialog(this.getContext());
            this.rechargeDialog.setCancelable(true);
            this.rechargeDialog.setCanceledOnTouchOutside(true);
         }

         this.rechargeDialog.showGirlUpgrade(attachment.getLevel(), attachment.getFunction(), attachment.getUrl());
         if (!this.rechargeDialog.isShowing()) {
            this.rechargeDialog.show();
         }
      }
   }

   /**
    * Keeps events with position 1 or 2, stopping once both kinds have been seen. For positions [1,
    * 1, 2, 3] it keeps the first three and stops before the fourth. A PK event (position 2) sets
    * the pager to 100x67 dp, otherwise it is 68x60 dp; if nothing qualifies the banner is hidden.
    */
   private void showEventBanner(List<Event> eventList) {
      if (eventList != null && eventList.size() > 0) {
         // The banner is made visible up front and hidden again below when no event has position 1
         // or 2.
         this.eventBanner.setVisibility(View.VISIBLE);
         List<Event> fillEventList = new ArrayList<>();
         boolean existPk = false;
         boolean existNormal = false;
         for (Event event : eventList) {
            if (event.getPosition() == 1) {
               fillEventList.add(event);
               existNormal = true;
            } else if (event.getPosition() == 2) {
               fillEventList.add(event);
               existPk = true;
            }

            if (existPk && existNormal) {
               break;
            }
         }

         if (fillEventList.size() > 0) {
            this.eventBanner.setVisibility(View.VISIBLE);
            int width;
            int height;
            if (existPk) {
               width = ScreenUtil.dip2px(100.0F);
               height = ScreenUtil.dip2px(67.0F);
            } else {
               width = ScreenUtil.dip2px(68.0F);
               height = ScreenUtil.dip2px(60.0F);
            }

            this.eventBanner.setViewPagerLayoutParams(width, height);
            this.eventBanner.setViewFactory(new P2PChatFragment.EventBannerFactory());
            this.eventBanner.setDataList(fillEventList);
            this.eventBanner.start();
         } else {
            this.eventBanner.setVisibility(View.GONE);
         }
      } else {
         this.eventBanner.setVisibility(View.GONE);
      }
   }

   /**
    * It is the only caller of loadChatRoomInfo here, so the chat configuration is fetched whenever
    * a CONNECTED state is delivered; other states are only logged.
    */
   private void onNetworkChanged(Connectivity event) throws Exception {
      Logger.getInstance().debugTagged("observeNetworkConnectivity", event);
      if (event.state() == NetworkInfo.State.CONNECTED) {
         this.loadChatRoomInfo(this.account);
      }
   }

   /**
    * Shows the bubble and wires it: the close button hides it for this account through
    * VideoBtnBubbleHelper on a background thread, and tapping the bubble starts a video call with
    * page index 4. Its bottom margin follows the input layout's height.
    */
   private void showVideoBubble() {
      if (this.rootView != null) {
         this.videoBubbleFrame = (FrameLayout) this.rootView.findViewById(R.id.video_btn_bubble_frame);
         this.videoBubbleFrame.setVisibility(View.VISIBLE);
         LinearLayout bubbleCloseView = (LinearLayout) this.rootView.findViewById(R.id.video_btn_bubble_close);
         bubbleCloseView.setOnClickListener(new ThrottleClickListener() {
            private void hideBubble() {
               VideoBtnBubbleHelper.hide(P2PChatFragment.this.account);
            }

            @Override
            protected void onThrottledClick(View v) {
               // The flag is cleared on the UI thread before the background write so
               // updateVideoBubble cannot reshow the bubble in between.
               P2PChatFragment.this.videoBubbleDisplayable = false;
               ThreadUtils.runInBackground(() -> this.hideBubble());
               P2PChatFragment.this.videoBubbleFrame.setVisibility(View.GONE);
            }
         });
         this.videoBubbleFrame.setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onThrottledClick(View v) {
               P2PChatFragment.this.startAvCall(AVChatType.VIDEO, null, P2PChatFragment.skipBtnCheck, 4);
            }
         });
         this.bottomLayout = (LinearLayout) this.rootView.findViewById(R.id.messageActivityBottomLayout);
         // The cast requires the bubble's parent to be a RelativeLayout.
         final ViewGroup.MarginLayoutParams lp = (RelativeLayout.LayoutParams) this.videoBubbleFrame.getLayoutParams();
         final int paddingToInput = ScreenUtils.dip2px(this.rootView.getContext(), 10.0F);
         // The listener runs on every layout pass of the bottom layout; updateBubbleMargin only
         // changes the margin when the height has changed.
         this.bottomLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> this.updateBubbleMargin(lp, paddingToInput));
      }
   }

   /**
    * Does nothing once the fragment is detached. The single dialog is dismissed if open, rebound
    * and shown, so a newer gift replaces the old content.
    */
   private void showReceivedGift(String nickname, String desc, String giftUrl) {
      if (this.isAdded()) {
         if (this.top1TipsDialog == null) {
            this.top1TipsDialog = new Top1TipsDialog(this.getActivity());
         }

         if (this.top1TipsDialog.isShowing()) {
            this.top1TipsDialog.dismiss();
         }

         this.top1TipsDialog.bindContent(nickname, desc, giftUrl);
         this.top1TipsDialog.show();
      }
   }

   /**
    * The 300 ms delay lets the dialog dismiss before the activity finishes; finishActivity does
    * not check whether the activity still exists.
    */
   private void dismissThenFinish(ConfirmDialog dialog, View v) {
      dialog.dismiss();
      (new Handler()).postDelayed(() -> this.finishActivity(), 300L);
   }

   /**
    * Checks run in this order: activity present, configuration loaded, chat not blocked, button
    * redirection, network available, no call in progress. Only then does the server check run, and
    * its answer goes to handleAvCheckResult. For a video call with btn_video 2 and
    * skipRechargeCheck false, dispatchCall is used and the server check never runs.
    */
   private void startAvCall(AVChatType avChatType, Map<String, Object> extra, boolean skipRechargeCheck, int pageIndex) {
      if (this.getActivity() == null) {
         return;
      }
      // Without configuration the call cannot be gated, so the user gets the blocking dialog if
      // chat_room returned -10021, or a tip otherwise.
      if (this.energyInfo == null) {
         if (this.chatUnavailable) {
            this.showChatUnavailableDialog();
         } else {
            FxToast.showToast(ChatTipUtils.getSecretLevelTip(4));
         }
         return;
      }

      // A non-null message from getBlockErrorMessage means private chat is blocked;
      // showErrorDialog then finishes the activity when confirmed.
      String msg = ChatTipUtils.getBlockErrorMessage(this.energyInfo.getPrivateMsg());
      if (msg != null) {
         this.showErrorDialog(msg);
         return;
      }

      if (this.energyInfo != null && !skipRechargeCheck) {
         if (this.energyInfo.btn_video == 2 && avChatType == AVChatType.VIDEO) {
            AVChatHelper.dispatchCall(this.getActivity(), this.account, true, 2, pageIndex);
            return;
         }

         if (this.energyInfo.btn_audio == 2 && avChatType == AVChatType.AUDIO) {
            AVChatHelper.dispatchCall(this.getActivity(), this.account, false, 2, pageIndex);
            return;
         }
      }

      if (NetworkUtil.isNetAvailable(this.getActivity())) {
         // canShowFloatWindow is used as "a call is already active", and a second call is refused
         // with a toast.
         if (AVChatDataCache.getInstance().canShowFloatWindow()) {
            FxToast.showToast("当前正在通话中");
            return;
         }
         // The listener captures avChatType and extra, so the result handler knows which call to
         // start.
         this.rechargeHelper.setRechargeResultListener(result -> this.handleAvCheckResult(avChatType, extra, result));
         LoadingDialog dialogInstance = LoadingDialogUtil.show(this.getActivity(), "正在请求...", false);
         this.rechargeHelper.aVChatCheck(this.getActivity(), dialogInstance, this.account, avChatType, pageIndex, extra);
         // The intimacy dialog can start calls, so it is closed once a call check is under way.
         if (this.intimacyDialog != null && this.intimacyDialog.isShowing()) {
            this.intimacyDialog.dismiss();
         }
      } else {
         FxToast.showToast(this.getActivity().getString(R.string.network_is_not_available));
      }
   }

   private void openWalletFromEnergy(View view) {
      this.startActivity(new Intent(this.getActivity(), TELVARIOMyWalletActivity.class));
   }

   /**
    * Null or empty lists hide the notice; otherwise the rich segments are rendered with the
    * container's activity as context.
    */
   private void showNoticeMessages(List<RichMessage> noticeMessages) {
      if (noticeMessages != null && noticeMessages.size() > 0) {
         this.noticeTextView.setVisibility(View.VISIBLE);
         this.noticeTextView.setText(RichTextBuilder.buildRichText(this.container.activity.get(), noticeMessages));
      } else {
         this.noticeTextView.setVisibility(View.GONE);
      }
   }

   /**
    * Needs both views and configuration, and shows the bubble at most once: once videoBubbleFrame
    * is set it returns. It is called from initViews, the chat_room response and bubbleCallback, so
    * the bubble appears when the last of those conditions is met, for male users whose btn_video
    * is 1 or 2.
    */
   private void updateVideoBubble() {
      if (this.rootView != null && this.energyInfo != null) {
         if (this.videoBubbleFrame != null) {
            return;
         }
         boolean showCall = this.energyInfo.btn_video == 1 || this.energyInfo.btn_video == 2;
         boolean isBoy = SessionState.getInstance().isMale();
         if (showCall && isBoy && this.videoBubbleDisplayable) {
            this.showVideoBubble();
         } else {
            String msg = "updateVideoBubble showCall: " + showCall + ", isBoy:" + isBoy + ", isVideoBtnBubbleDisplayable:" + this.videoBubbleDisplayable;
         }
      }
   }

   private void openWalletFromGold(View view) {
      this.startActivity(new Intent(this.getActivity(), TELVARIOMyWalletActivity.class));
   }

   /**
    * Defers sending until the shared captcha helper reports back; the message is then sent with
    * the returned token.
    */
   private void requestAntiCheatAndSend(IMMessage message) {
      AntiCodeHelper.captchaDialog.setCallback((result, validate, token) -> this.sendAfterAntiCheat(message, result, validate, token));
   }

   /**
    * Posts to the UI handler so the win animation is queued on the main thread; after onDestroy
    * the handler is null and the notice is dropped.
    */
   private void postGiftWinNotice(int winType, List<RichMessage> winRichMessages, String avatarUrl, String giftId, String accountId) {
      if (this.uiHandler != null) {
         this.uiHandler.post(() -> this.showGiftWin(winType, giftId, avatarUrl, accountId, winRichMessages));
      }
   }

   /**
    * Intimacy details are requested only when a current user record exists.
    */
   private void onIntimacyClick(View view) {
      if (UserInfoHolder.getCurrent() != null) {
         this.requestIntimacy(true);
      }
   }

   /**
    * The target URL is stored as the layout's tag by showWeekStar; tapping before that does
    * nothing.
    */
   private void onWeekStarClick(View view) {
      String url = (String) this.weekStarLayout.getTag();
      if (!TextUtils.isEmpty(url)) {
         Intent intent = new Intent(this.getActivity(), TELVARIOBannerWebViewActivity.class);
         intent.putExtra("hall_master_data", url);
         intent.putExtra("title", "恋爱周星榜");
         this.startActivity(intent);
      }
   }

   private void dismissCoinDialog(View view) {
      this.coinShortageDialog.dismiss();
   }

   private void dismissAndVerify(ConfirmDialog dialog, View v) {
      dialog.dismiss();
      HybridRouterModule.startActivity(this.getActivity(), "myVerify", null, false);
   }

   /**
    * The level-up animation plays only when its gift id equals the peer account or the user's own
    * uid as a string.
    */
   private void showBigGiftMessage(GiftDownloadInfo levelUp) {
      if (levelUp != null && levelUp.getGiftId() != null && this.account != null && (levelUp.getGiftId().equals(this.account) || levelUp.getGiftId().equals("" + SessionState.getInstance().getUid()))) {
         if (this.bigGiftPanel != null) {
            this.bigGiftPanel.showLevelUp(levelUp);
         }
      }
   }

   private void finishActivity() {
      this.getActivity().finish();
   }

   /**
    * Unlike finishActivity, this checks that the activity still exists and is not already
    * finishing, which matters because it runs 300 ms after the click.
    */
   private void finishIfAlive() {
      Activity activity = this.getActivity();
      if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
         activity.finish();
      }
   }

   /**
    * Records the recharge prompt with the audio/video shortage reason before opening the recharge
    * page.
    */
   private void onRechargeCoinClick(View view) {
      this.coinShortageDialog.dismiss();
      SensorsTracker.getInstance().trackRechargeAlert("1v1", "send_audio_or_video_coin_shortage");
      this.openRechargePage();
   }

   /**
    * Completion target of the gift confirmation dialog; it passes the gift arguments on to
    * sendGift.
    */
   private void sendGiftWithConfirm(String giftId, int giftNum, int unitCoin, String giftName, boolean fromBag, boolean confirmed) {
      this.sendGift(giftId, giftNum, unitCoin, giftName, fromBag);
   }

   /**
    * Handles the server's pre-send check for a chat message. A null result clears the input and
    * shows a network toast. Result 1 saves a non-negative coin balance, disables push and sends
    * through the captcha path. Other codes open recharge, friend, verification or blocking
    * dialogs; -10017 is silent and any other code shows the server message.
    */
   private void handleImCheckResult(IMMessage message, HttpBaseResponse result) {
      if (result == null) {
         this.inputPanel.clearText();
         FxToast.showToast("您的网络不稳定哟");
         return;
      }
      if (result.getResult() == 1) {
         ImCheckResponse imCheckResponse = (ImCheckResponse) result;
         // energyInfo is non-null here because sendMessage only starts this check after it has
         // been loaded, and it is never reset.
         if (imCheckResponse.getData() != null && imCheckResponse.getData().get_mycoin() >= 0) {
            this.energyInfo.setCoin(imCheckResponse.getData().get_mycoin());
         }

         this.disablePush(message);
         this.sendMessageWithCheck(message);
      } else if (result.getResult() == -5) {
         SensorsTracker.getInstance().trackRechargeAlert("1v1", "send_msg_coin_shortage");
         this.openRechargePage();
      } else if (result.getResult() == 12) {
         // The host activity is held only through a WeakReference by the friend dialog.
         new FriendTipsDialog(new WeakReference<>(this.getActivity()), this.account, 2, new FriendTipsDialog.GiftSentCallback() {
            @Override
            public void onGiftSent() {
               FxToast.showToast("恭喜你成为Ta的好友");
            }
         }).show();
      } else if (result.getResult() == 20) {
         ConfirmDialog dialog = new ConfirmDialog(this.getContext());
         dialog.addText("为保护账户安全，你需完成实名认证/视频认证中的任意一项后，才可发送消息。");
         // "去认证" dismisses the dialog and opens the verification page through the hybrid router.
         dialog.setPositiveButtonWithText("去认证", v -> this.dismissAndVerify(dialog, v));
         dialog.setNegativeButtonWithText("取消", v -> dialog.dismiss());
         dialog.show();
      } else if (result.getResult() == -10015) {
         new VideoAuthDialog(this.getContext(), "去视频认证", result.getMsg()).show();
      } else if (result.getResult() == -10016) {
         new CommonTipsDialog(this.getContext(), null, result.getMsg(), "确定", false).show();
      } else if (result.getResult() == -10114 || result.getResult() == -10115) {
         this.showErrorDialog(result.getMsg());
      } else if (result.getResult() != -10017) {
         FxToast.showToast(result.getMsg());
      }
   }

   /**
    * Needs a gift image, a target URL, a loaded account and a tuid that is either the peer or the
    * user; missing fields leave the current week-star view unchanged. The gift icon is loaded
    * without disk caching, and the URL is kept as the layout's tag for onWeekStarClick.
    */
   private void showWeekStar(WeekStar weekStar) {
      Logger.getInstance().info("showWeekStarInfo");
      if (weekStar != null && weekStar.getGiftUrl() != null && weekStar.getUrl() != null && this.account != null && weekStar.getTuid() != null && (weekStar.getTuid().equals(this.account) || weekStar.getTuid().equals("" + SessionState.getInstance().getUid()))) {
         if (this.getActivity() != null) {
            GlideRequestFactory.withFragment(this).load(weekStar.getGiftUrl()).placeholder(R.drawable.default_im_gift_icon).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(this.weekStarGiftIcon);
         }

         this.weekStarText.setText(weekStar.getMsg());
         this.weekStarLayout.setTag(weekStar.getUrl());
      }
   }

   /**
    * Runs 300 ms after the dialog closes and finishes the host only if it is still alive.
    */
   private void dismissThenFinishIfAlive(ConfirmDialog dialog, View v) {
      dialog.dismiss();
      (new Handler()).postDelayed(() -> this.finishIfAlive(), 300L);
   }

   /**
    * The gift image URL comes from the numeric gift id, and an empty id uses 0; giftId must
    * therefore be empty or a decimal integer, because Integer.valueOf is applied to it.
    */
   private void showGiftWin(int winType, String giftId, String avatarUrl, String accountId, List<RichMessage> winRichMessages) {
      GiftWinData giftWinData = new GiftWinData(winType, "" + giftId, "", ApiUrls.getGiftImageUrl(TextUtils.isEmpty(giftId) ? 0 : Integer.valueOf(giftId).intValue()), avatarUrl, System.currentTimeMillis(), accountId, winRichMessages);
      this.giftWinController.addGift(giftWinData);
   }

   /**
    * The margin is the padding plus the input area's current height; with 10 dp at density 3 (30
    * px) and a 150 px bottom layout, the bubble gets a 180 px bottom margin.
    */
   private void updateBubbleMargin(ViewGroup.MarginLayoutParams lp, int margin) {
      if (this.bottomHeight != this.bottomLayout.getHeight()) {
         this.bottomHeight = this.bottomLayout.getHeight();
         lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, margin + this.bottomLayout.getHeight());
         this.videoBubbleFrame.setLayoutParams(lp);
      }
   }

   /**
    * Handles the server's pre-call check. Result 1 leaves any floating live room, saves a
    * non-negative coin balance and starts the outgoing call. Other codes open recharge, a no-chat
    * guide, a coin-shortage dialog or identity-verification dialogs, and anything else shows the
    * server message.
    */
   private void handleAvCheckResult(AVChatType avChatType, Map<String, Object> extra, HttpBaseResponse result) {
      if (this.getActivity() == null) {
         return;
      }
      if (result == null) {
         FxToast.showToast(this.getActivity().getString(R.string.fail_to_net));
         return;
      }
      if (result.getResult() == 1) {
         // A floating live room is exited before the call starts, so the two sessions do not run
         // together.
         if (RoomState.getInstance().isFloatingShown()) {
            RoomState.getInstance().exitRoom(this.getContext());
         }

         ImCheckResponse calledResponse = (ImCheckResponse) result;
         if (calledResponse.getData() != null) {
            if (calledResponse.getData().get_mycoin() >= 0 && this.energyInfo != null) {
               this.energyInfo.setCoin(calledResponse.getData().get_mycoin());
            }

            // The call starts only when the response carries data; a result of 1 without data does
            // nothing.
            AVChatLauncher.startOutgoingCall(this.account, avChatType, 1, calledResponse.getData(), 0);
         }
      } else if (result.getResult() == -5) {
         SensorsTracker.getInstance().trackRechargeAlert("1v1", "send_audio_or_video_coin_shortage");
         this.openRechargePage();
      } else if (result.getResult() == 12) {
         // The guide dialog type is 4 for audio and 3 for video, and stays 0 for any other call
         // type.
         int noChatType = 0;
         if (avChatType == AVChatType.AUDIO) {
            noChatType = 4;
         } else if (avChatType == AVChatType.VIDEO) {
            noChatType = 3;
         }

         // A previous guide dialog is cancelled so only one is open at a time.
         if (this.guideDialog != null) {
            this.guideDialog.cancel();
            this.guideDialog = null;
         }

         this.guideDialog = new NoChatTipsDialog(this.container, this.getActivity(), noChatType);
         this.guideDialog.setCancelable(true);
         this.guideDialog.setCanceledOnTouchOutside(true);
         this.guideDialog.show();
      } else if (result.getResult() == -10008) {
         // The coin dialog is created once and reused; its text and buttons are set again for
         // every -10008 response.
         if (this.coinShortageDialog == null) {
            this.coinShortageDialog = new ConfirmDialog(this.getContext());
            this.coinShortageDialog.setCanceledOnTouchOutside(true);
         }

         this.coinShortageDialog.addText(result.getMsg());
         this.coinShortageDialog.setPositiveButtonWithText("充值", v -> this.onRechargeCoinClick(v));
         this.coinShortageDialog.setNegativeButtonWithText("取消", v -> this.dismissCoinDialog(v));
         this.coinShortageDialog.show();
      } else if (result.getResult() == -10009) {
         new RealNameAuthDialog(this.getContext()).show();
      } else if (result.getResult() == -10015) {
         // extra is passed through so the video authentication dialog gets the same call extras.
         new VideoAuthDialog(this.getContext(), "去视频认证", result.getMsg(), extra).show();
      } else {
         FxToast.showToast(result.getMsg());
      }
   }

   /**
    * Only the token from the captcha result is used; the action and validate values are not read.
    */
   private void sendAfterAntiCheat(IMMessage message, int action, String validate, String token) {
      this.attachAntiCheat(message, token);
      this.sendMessageToServer(message);
   }

   /**
    * Updates the balances shown, animating changes against the stored values. Male users see coins
    * and female users beans in the energy field; users with neither gender leave it unchanged,
    * while gold is always updated. A stored value of -1 suppresses the animation. For coin 100
    * going to 80 the delta is -20 and the text shows "-20" without fading.
    */
   private void updateCurrencyDisplay(int coin, int bean, int gold) {
      if (this.energyInfo != null) {
         int delta;
         if (SessionState.getInstance().isMale()) {
            delta = coin - this.energyInfo.getCoin();
            if (delta != 0 && this.energyInfo.getCoin() != -1) {
               this.showEnergyChange(delta);
            }

            this.energyText.setText("" + coin);
         } else if (SessionState.getInstance().isFemale()) {
            delta = bean - this.energyInfo.getBean();
            if (delta != 0 && this.energyInfo.getBean() != -1) {
               this.showEnergyChange(delta);
            }

            this.energyText.setText("" + bean);
         }

         delta = gold - this.energyInfo.getGold();
         if (delta != 0 && this.energyInfo.getGold() != -1) {
            this.showGoldChange(delta);
         }

         this.goldText.setText("" + gold);
         // All three stored values are overwritten after diffing, so the next update compares
         // against these numbers.
         this.energyInfo.setCoin(coin);
         this.energyInfo.setBean(bean);
         this.energyInfo.setGold(gold);
      }
   }

   /**
    * The host activity may implement HostCallbacks; a level above zero shows it and zero or less
    * clears it.
    */
   private void notifyHostSweetLevel(int sweetLevel) {
      if (this.getActivity() instanceof P2PChatFragment.HostCallbacks) {
         if (sweetLevel > 0) {
            ((P2PChatFragment.HostCallbacks) this.getActivity()).showSweetLevel(sweetLevel);
         } else {
            ((P2PChatFragment.HostCallbacks) this.getActivity()).clearSweetLevel();
         }
      }
   }

   /**
    * Must run after onCreateView, because the controllers are built on rootView. Existing
    * controllers are switched to the new container instead of being rebuilt, and message observers
    * are registered at the end.
    */
   private void initSession() {
      this.account = this.getArguments().getString("account");
      this.rechargeHelper = new RechargeHelper();
      this.sessionType = SessionTypeEnum.P2P;
      // The optional anchor message is passed to the list controller; initial positioning depends
      // on it.
      IMMessage anchor = (IMMessage) this.getArguments().getSerializable("anchor");
      this.customization = (MenuConfig) this.getArguments().getSerializable("customization");
      this.container = new Container(this.getActivity(), this.account, this.sessionType, this);
      if (this.messageListController == null) {
         this.messageListController = new MessageListController(this.container, this.rootView, anchor, false, false);
      } else {
         this.messageListController.switchContainer(this.container, anchor);
      }

      if (this.inputPanel == null) {
         this.inputPanel = new InputPanel(this.container, this.rootView, this.buildActionList(), this.getActivity());
         this.inputPanel.setSession(this.customization);
      } else {
         this.inputPanel.switchSession(this.container, this.customization);
      }

      // Registration happens on every initSession call, and onDestroy unregisters once.
      this.registerObservers(true);
      if (this.customization != null) {
         this.messageListController.setBackground(this.customization.title, this.customization.position);
      }
   }

   /**
    * Reports the peer's online state to a host that implements HostCallbacks; other hosts are
    * ignored.
    */
   private void notifyHostOnline(boolean isOnline) {
      if (this.getActivity() instanceof P2PChatFragment.HostCallbacks) {
         if (isOnline) {
            ((P2PChatFragment.HostCallbacks) this.getActivity()).markOnline();
         } else {
            ((P2PChatFragment.HostCallbacks) this.getActivity()).markOffline();
         }
      }
   }

   /**
    * Zero is a no-op. A positive change shows "+N" and fades it out over 1200 ms, making it
    * visible at the start and gone at the end. A negative change only sets the text, e.g. "-20",
    * without changing visibility or animating.
    */
   private void showEnergyChange(int coinChange) {
      if (coinChange == 0) {
         return;
      }
      if (coinChange > 0) {
         this.energyAnimText.setText("+" + coinChange);
         ObjectAnimator animator = ObjectAnimator.ofFloat(this.energyAnimText, "alpha", new float[]{1.0F, 0.0F});
         animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
               super.onAnimationEnd(animation);
               P2PChatFragment.this.energyAnimText.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
               P2PChatFragment.this.energyAnimText.setVisibility(View.VISIBLE);
               super.onAnimationStart(animation);
            }
         });
         animator.setDuration(1200L);
         animator.start();
         return;
      }
      this.energyAnimText.setText("" + coinChange);
   }

   /**
    * The same flag drives both message and receipt observers, so they are always registered and
    * unregistered together.
    */
   private void registerObservers(boolean register) {
      NimMsgObserverApi.observeReceiveMessage2(this.incomingMsgObserver, register);
      NimMsgObserverApi.observeMessageReceipt2(this.receiptObserver, register);
   }

   /**
    * Posts the gift to the server with the peer as "touid", marking bag gifts with from=bag,
    * behind a blocking loading dialog. On result 1 it refreshes intimacy, coins and the bag count;
    * -15, -5 and -21 map to a dialog, the recharge page and a membership upgrade dialog; 24 and
    * -10019 are silent.
    */
   private void sendGift(String giftId, int giftNum, int unitCoin, String giftName, boolean fromBag) {
      Map<String, String> params = CommonUtils.getAuthParams();
      params.put("touid", this.account);
      params.put("giftId", giftId);
      params.put("giftNum", "" + giftNum);
      if (fromBag) {
         params.put("from", "bag");
      }

      LoadingDialog loading = LoadingDialogUtil.show(this.getActivity(), "正在发送中", false);
      HttpRestClient.postWithLoading(loading, ApiUrls.buildApiUrl("/social/gift/send"), new RequestParams(params), new BaseJsonHandler(IMSendGiftNewResponse.class) {
         private void dismissOnlyDialog(View v) {
            P2PChatFragment.this.upgradeDialog.dismiss();
         }

         private void openRoyalCenter(View v) {
            P2PChatFragment.this.upgradeDialog.dismiss();
            Intent intent = new Intent(P2PChatFragment.this.rootView.getContext(), TELVARIOBannerWebViewActivity.class);
            intent.putExtra("hall_master_data", ApiUrls.buildApiUrl("/event/royal"));
            intent.putExtra("title", "贵族中心");
            P2PChatFragment.this.startActivity(intent);
         }

         @Override
         public void onFailure(Throwable e) {
            // A detached fragment skips the toast, since getString needs an attached context.
            if (P2PChatFragment.this.getActivity() == null) {
               return;
            }
            LoadingDialogUtil.dismiss(loading);
            FxToast.showToast(P2PChatFragment.this.getString(R.string.fail_to_net));
         }

         @Override
         public void onSuccess(HttpBaseResponse result) {
            LoadingDialogUtil.dismiss(loading);
            if (result.getResult() == 1) {
               IMSendGiftNewResponse sendGiftNewResponse = (IMSendGiftNewResponse) result;
               if (P2PChatFragment.this.energyInfo == null) {
                  FxToast.showToast(ChatTipUtils.getSecretLevelTip(4));
                  return;
               }

               // A bag gift whose response has isim 1 starts a video call instead of refreshing
               // the bag and balances.
               if (fromBag) {
                  if (sendGiftNewResponse.getData().getIsim() == 1) {
                     P2PChatFragment.this.startAudioVideoCall(AVChatType.VIDEO);
                     return;
                  }

                  if (P2PChatFragment.this.inputPanel != null) {
                     P2PChatFragment.this.inputPanel.updateGiftPanelItem(sendGiftNewResponse.getData().getId(), sendGiftNewResponse.getData().get_num());
                  }
               }

               P2PChatFragment.this.energyInfo.setSweetLevel(sendGiftNewResponse.getData().getSweetLevel());
               // Coins are shown directly only for non-female users, because female users' energy
               // field shows beans.
               if (SessionState.getInstance().isNotFemale()) {
                  P2PChatFragment.this.energyText.setText("" + sendGiftNewResponse.getData().get_mycoin());
               }

               P2PChatFragment.this.updateIntimacyText(sendGiftNewResponse.getData().getSweetLevel());
               P2PChatFragment.this.energyText.setVisibility(View.GONE);
               P2PChatFragment.this.updateEnergyQMDBeanCoin(sendGiftNewResponse.getData().get_mycoin());
               // The price block triggers the gain/spend animation for coins or beans through
               // coinOrBeanTips.
               if (sendGiftNewResponse.getData().get_price() != null) {
                  P2PChatFragment.this.coinOrBeanTips(sendGiftNewResponse.getData().get_price().getCoin(), sendGiftNewResponse.getData().get_price().getBean());
               }
            } else if (result.getResult() == -15) {
               ConfirmDialog dialog = new ConfirmDialog(P2PChatFragment.this.getContext());
               dialog.addStyledText(result.getMsg(), 0.0F, Color.parseColor("#222222"));
               dialog.setPositiveButtonWithText("确定", v -> dialog.dismiss());
               dialog.show();
            } else if (result.getResult() == -5) {
               SensorsTracker.getInstance().trackRechargeAlert("1v1", "send_gift_energy_shortage");
               P2PChatFragment.this.openRechargePage();
            } else if (result.getResult() == -21) {
               if (P2PChatFragment.this.upgradeDialog != null && P2PChatFragment.this.upgradeDialog.isShowing()) {
                  P2PChatFragment.this.upgradeDialog.dismiss();
               }

               P2PChatFragment.this.upgradeDialog = null;
               P2PChatFragment.this.upgradeDialog = new ConfirmDialog(P2PChatFragment.this.rootView.getContext());
               P2PChatFragment.this.upgradeDialog.setCancelable(false);
               P2PChatFragment.this.upgradeDialog.setCanceledOnTouchOutside(false);
               P2PChatFragment.this.upgradeDialog.addText(result.getMsg());
               P2PChatFragment.this.upgradeDialog.setPositiveButtonWithText("确定", v -> this.dismissOnlyDialog(v));
               P2PChatFragment.this.upgradeDialog.setNegativeButtonWithText("去升级", v -> this.openRoyalCenter(v));
               P2PChatFragment.this.upgradeDialog.show();
            } else if (result.getResult() != 24 && result.getResult() != -10019) {
               FxToast.showToast(result.getMsg());
            }
         }
      });
   }

   /**
    * Skips the request when no account is set or the peer is the user themself. On success it
    * stores energyInfo and refreshes the host, balances, intimacy, input panel, tips, notices and
    * verification dialog. Failures hide the balance views, and -10021 marks chat as unavailable.
    */
   private void loadChatRoomInfo(final String account) {
      if (!TextUtils.isEmpty(this.account) && !account.equals("" + SessionState.getInstance().getUid())) {
         Map<String, String> params = CommonUtils.getAuthParams();
         params.put("touid", account);
         HttpRestClient.postSilently(ApiUrls.buildApiUrl("/v3-1/im/chat_room"), new RequestParams(params), new BaseJsonHandler(EnergyQMDResponse.class) {
            private void openReport(String touid, Unit unit) throws Exception {
               Intent intent = new Intent(P2PChatFragment.this.getContext(), TELVARIOReportActivity.class);
               intent.putExtra("touid", touid);
               intent.putExtra("reportType", TELVARIOReportActivity.ReportType.USERINFORMATION);
               P2PChatFragment.this.getContext().startActivity(intent);
            }

            @Override
            public void onFailure(Throwable error) {
               P2PChatFragment.this.energyText.setVisibility(View.GONE);
               P2PChatFragment.this.intimacyText.setVisibility(View.GONE);
               P2PChatFragment.this.goldText.setVisibility(View.GONE);
               P2PChatFragment.this.chatUnavailable = false;
            }

            @Override
            @SuppressLint("CheckResult")
            public void onSuccess(HttpBaseResponse result) {
               // A null handler means onDestroy already ran, so the late response is dropped
               // before it touches views.
               if (P2PChatFragment.this.uiHandler == null) {
                  return;
               }
               if (result.getResult() == 1) {
                  EnergyQMDResponse energyQMDResponse = (EnergyQMDResponse) result;
                  if (energyQMDResponse.getData() != null) {
                     P2PChatFragment.this.energyInfo = energyQMDResponse.getData();
                     P2PChatFragment.this.notifyHostOnline(P2PChatFragment.this.energyInfo.isOnline_state());
                     P2PChatFragment.this.notifyHostSweetLevel(P2PChatFragment.this.energyInfo.getSweetLevel());
                     if (SessionState.getInstance().isMale()) {
                        P2PChatFragment.this.energyText.setText("" + P2PChatFragment.this.energyInfo.getCoin());
                     } else if (SessionState.getInstance().isFemale()) {
                        P2PChatFragment.this.energyText.setText("" + P2PChatFragment.this.energyInfo.getBean());
                     }

                     P2PChatFragment.this.goldText.setText("" + P2PChatFragment.this.energyInfo.getGold());
                     P2PChatFragment.this.updateIntimacyText(energyQMDResponse.getData().getSweetLevel());
                     // The balance fields receive values but are then hidden; coin updates
                     // elsewhere still keep their text current.
                     P2PChatFragment.this.energyText.setVisibility(View.GONE);
                     P2PChatFragment.this.goldText.setVisibility(View.GONE);
                     P2PChatFragment.this.inputPanel.updateCoinText();
                     P2PChatFragment.this.inputPanel.updateVideoButtonState();
                     P2PChatFragment.this.inputPanel.setInputHint(P2PChatFragment.this.energyInfo.getHold_im_text());
                     P2PChatFragment.this.inputPanel.showRichMessages(P2PChatFragment.this.energyInfo.getBtn_bubble());
                     // These "Once" calls can safely repeat, because the load runs again on every
                     // reconnect.
                     P2PChatFragment.this.inputPanel.addAvChatActionsOnce();
                     P2PChatFragment.this.inputPanel.addTicketActionOnce();
                     P2PChatFragment.this.showNoticeMessages(P2PChatFragment.this.energyInfo.getBtn_bubble());
                     P2PChatFragment.this.updateVideoBubble();
                     // A non-empty need_verify text shows a voice verification dialog whose close
                     // button finishes the activity; the dialog is reused, and an open one is
                     // dismissed before being shown again.
                     if (!TextUtils.isEmpty(energyQMDResponse.getData().getNeed_verify())) {
                        if (P2PChatFragment.this.verifyDialog == null) {
                           P2PChatFragment.this.verifyDialog = new VoiceVerifyDialog(P2PChatFragment.this.getActivity());
                           P2PChatFragment.this.verifyDialog.setCloseListener(new View.OnClickListener() {
                              @Override
                              public void onClick(View v) {
                                 if (P2PChatFragment.this.verifyDialog != null) {
                                    P2PChatFragment.this.verifyDialog.dismiss();
                                 }

                                 if (P2PChatFragment.this.getActivity() != null) {
                                    P2PChatFragment.this.getActivity().finish();
                                 }
                              }
                           });
                        }

                        P2PChatFragment.this.verifyDialog.setTitleText(energyQMDResponse.getData().getNeed_verify());
                        if (P2PChatFragment.this.verifyDialog.isShowing()) {
                           P2PChatFragment.this.verifyDialog.dismiss();
                        }

                        P2PChatFragment.this.verifyDialog.show();
                     }

                     // Without tips the banner is hidden; with tips, empty content or icon fields
                     // leave those views as they were.
                     if (energyQMDResponse.getData().getTips() != null) {
                        P2PChatFragment.this.topTipsLayout.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(energyQMDResponse.getData().getTips().getContent())) {
                           P2PChatFragment.this.topTipsContent.setText(energyQMDResponse.getData().getTips().getContent());
                        }

                        if (!TextUtils.isEmpty(energyQMDResponse.getData().getTips().getIcon())) {
                           CommonUtils.loadImageCrossFade(P2PChatFragment.this.getContext().getApplicationContext(), energyQMDResponse.getData().getTips().getIcon(), 0, P2PChatFragment.this.topTipsIcon);
                        }
                     } else {
                        P2PChatFragment.this.topTipsLayout.setVisibility(View.GONE);
                     }

                     if (energyQMDResponse.getData().getNotice() != null && !TextUtils.isEmpty(energyQMDResponse.getData().getNotice().getContent())) {
                        P2PChatFragment.this.noticeLayout.setVisibility(View.VISIBLE);
                        P2PChatFragment.this.noticeText.setText(energyQMDResponse.getData().getNotice().getContent());
                        // throttleFirst accepts the first tap and drops the rest for one second;
                        // the tap opens a user report for this peer.
                        RxView.clicks(P2PChatFragment.this.noticeButton).throttleFirst(1L, TimeUnit.SECONDS).subscribe(unit -> this.openReport(account, unit));
                     } else {
                        P2PChatFragment.this.noticeLayout.setVisibility(View.GONE);
                     }
                  }

                  // Any result of 1, even one without data, clears the unavailable flag.
                  P2PChatFragment.this.chatUnavailable = false;
               } else {
                  P2PChatFragment.this.energyText.setVisibility(View.GONE);
                  P2PChatFragment.this.intimacyText.setVisibility(View.GONE);
                  P2PChatFragment.this.goldText.setVisibility(View.GONE);
                  // Only -10021 blocks the chat; the server message replaces the default text and
                  // the dialog finishes the activity when confirmed.
                  if (result.getResult() == -10021) {
                     P2PChatFragment.this.chatUnavailable = true;
                     P2PChatFragment.this.chatUnavailableMsg = result.getMsg();
                     P2PChatFragment.this.showChatUnavailableDialog();
                  } else {
                     P2PChatFragment.this.chatUnavailable = false;
                  }
               }
            }
         });
      }
   }

   /**
    * Builds a three-part notice: the sender name in yellow, the gift count and name in white, and
    * the win amount formatted by formatWan in green. It is queued as win type 1.
    */
   private void postGiftRichNotice(String accountId, String nickname, int giftNum, String giftName, int winCoin, String avatarUrl, String giftId) {
      List<RichMessage> messageList = new ArrayList<>();
      RichMessage lightNickname = new RichMessage();
      lightNickname.setType("text");
      lightNickname.setContent(nickname);
      lightNickname.setColor("#f2ff1f");
      messageList.add(lightNickname);
      RichMessage tellMessage = new RichMessage();
      tellMessage.setType("text");
      tellMessage.setContent(" 送的" + giftNum + "个\"" + giftName + "\"");
      tellMessage.setColor("#ffffff");
      messageList.add(tellMessage);
      RichMessage winMessage = new RichMessage();
      winMessage.setType("text");
      winMessage.setContent("喜中" + CommonUtils.formatWan(winCoin) + "钻石！");
      winMessage.setColor("#19ffc1");
      messageList.add(winMessage);
      this.postGiftWinNotice(1, messageList, avatarUrl, "" + giftId, accountId);
   }

   /**
    * Only one subscription is created per resume, and events are delivered on the main thread,
    * because onNetworkChanged touches views through the chat_room callback.
    */
   private void observeNetwork() {
      FragmentActivity activity = this.getActivity();
      if (this.networkSubscription == null && activity != null) {
         this.networkSubscription = ReactiveNetwork.observeNetworkConnectivity(activity).observeOn(AndroidSchedulers.mainThread()).subscribe(connectivity -> this.onNetworkChanged(connectivity));
      }
   }

   private void updateIntimacyText(int sweetLevel) {
      this.intimacyText.setText("" + sweetLevel);
   }

   /**
    * Fetches gift lists into GiftCache; failures retry immediately until giftListRetryCount
    * reaches 5.
    */
   private void fetchGiftList() {
      HashMap<String, String> params = CommonUtils.getAuthParams();
      HttpRestClient.postSilently(ApiUrls.buildApiUrl("/social/gift/giftlist"), new RequestParams(params), new BaseJsonHandler(IMGiftBeanResponse.class) {
         @Override
         public void onFailure(Throwable e) {
            // The counter is raised before the comparison: failures 1 to 4 retry and the fifth
            // stops.
            P2PChatFragment.this.giftListRetryCount++;
            if (P2PChatFragment.this.giftListRetryCount < 5) {
               P2PChatFragment.this.fetchGiftList();
            }
         }

         @Override
         public void onSuccess(HttpBaseResponse result) {
            // The cache is replaced only when the IM gift list is present; the offline list is
            // passed as returned.
            if (result != null && result.getResult() == 1) {
               IMGiftBeanResponse iMGiftBeanResponse = (IMGiftBeanResponse) result;
               if (iMGiftBeanResponse.getData() != null && iMGiftBeanResponse.getData().getIm_giftlist() != null) {
                  GiftCache.getInstance().setGiftLists(iMGiftBeanResponse.getData().getIm_giftlist(), iMGiftBeanResponse.getData().getOff_giftlist());
               }
            }
         }
      });
   }

   /**
    * Serializes the anti-cheating payload to JSON on the message: the token only when non-empty,
    * plus the user's gender.
    */
   private void attachAntiCheat(IMMessage message, String token) {
      IMYiDunAntiCheatingBean antiCheat = new IMYiDunAntiCheatingBean();
      if (!TextUtils.isEmpty(token)) {
         antiCheat.setToken(token);
      }

      IMYiDunAntiCheatingBean.ExtensionBean extension = new IMYiDunAntiCheatingBean.ExtensionBean();
      extension.setGender(SessionState.getInstance().getGender());
      antiCheat.setExtension(extension);
      message.setYidunAntiCheating(GsonUtils.toJson(antiCheat));
   }

   /**
    * Requested on every resume with the peer as "tuid"; skips the self-chat and empty-account
    * cases like loadChatRoomInfo.
    */
   private void fetchImEvents(final String account) {
      if (!TextUtils.isEmpty(this.account) && !account.equals("" + SessionState.getInstance().getUid())) {
         Map<String, String> paraMap = CommonUtils.getAuthParams();
         paraMap.put("tuid", account);
         HttpRestClient.postSilently(ApiUrls.buildApiUrl("/social/im/event"), new RequestParams(paraMap), new BaseJsonHandler(IMEventResponse.class) {
            @Override
            public void onFailure(Throwable error) {
               if (P2PChatFragment.this.getActivity() == null) {
                  return;
               }
               FxToast.showToast(P2PChatFragment.this.getActivity().getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse result) {
               if (result.getResult() == 1) {
                  IMEventResponse eventResponse = (IMEventResponse) result;
                  if (eventResponse.getData() != null) {
                     if (eventResponse.getData().getEvent() != null) {
                        P2PChatFragment.this.showEventBanner(eventResponse.getData().getEvent());
                     }

                     WeekStar weekStarInfo = eventResponse.getData().getWeekstar();
                     if (weekStarInfo != null) {
                        // The tuid is set to the user's own uid, so showWeekStar's owner check
                        // always passes for this payload.
                        weekStarInfo.setTuid("" + SessionState.getInstance().getUid());
                        P2PChatFragment.this.showWeekStar(weekStarInfo);
                     }
                  }
               } else {
                  FxToast.showToast(result.getMsg());
               }
            }
         });
      }
   }

   /**
    * A new dialog is built on each call; it cannot be dismissed by touching outside, and OK
    * finishes the activity 300 ms later if it is still alive.
    */
   private void showChatUnavailableDialog() {
      ConfirmDialog dialog = new ConfirmDialog(this.getActivity());
      dialog.setCanceledOnTouchOutside(false);
      dialog.addText(this.chatUnavailableMsg);
      dialog.setPositiveButtonWithText(this.getResources().getString(R.string.btn_ok), v -> this.dismissThenFinishIfAlive(dialog, v));
      dialog.show();
   }

   /**
    * Mirrors showEnergyChange for gold: positive changes fade out over 1200 ms, negative ones only
    * set the text.
    */
   private void showGoldChange(int goldChange) {
      if (goldChange == 0) {
         return;
      }
      if (goldChange > 0) {
         this.goldAnimText.setText("+" + goldChange);
         ObjectAnimator animator = ObjectAnimator.ofFloat(this.goldAnimText, "alpha", new float[]{1.0F, 0.0F});
         animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
               super.onAnimationEnd(animation);
               P2PChatFragment.this.goldAnimText.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
               P2PChatFragment.this.goldAnimText.setVisibility(View.VISIBLE);
               super.onAnimationStart(animation);
            }
         });
         animator.setDuration(1200L);
         animator.start();
         return;
      }
      this.goldAnimText.setText("" + goldChange);
   }

   /**
    * A gift the user sent themself plays the big win tip; a gift from the peer queues a rich win
    * notice.
    */
   private void showGiftNotice(String accountId, String nickname, int giftNum, String giftName, int winCoin, String avatarUrl, String giftId) {
      if (accountId.equals(String.valueOf(SessionState.getInstance().getUid()))) {
         this.playBigGift(giftName, giftNum, winCoin);
      } else {
         this.postGiftRichNotice(accountId, nickname, giftNum, giftName, winCoin, avatarUrl, giftId);
      }
   }

   /**
    * Confirming always finishes the screen after a 300 ms delay, so this dialog is only used where
    * the chat cannot continue.
    */
   private void showErrorDialog(String msg) {
      ConfirmDialog dialog = new ConfirmDialog(this.getActivity());
      dialog.setCanceledOnTouchOutside(false);
      dialog.addText(msg);
      dialog.setPositiveButtonWithText("确定", v -> this.dismissThenFinish(dialog, v));
      dialog.show();
   }

   /**
    * Created lazily and reused for later guide events.
    */
   private void showBoyGuideDialog() {
      if (this.boyGuideDialog == null) {
         this.boyGuideDialog = new BoyGuideDialog(this.getActivity());
      }

      this.boyGuideDialog.show();
   }

   /**
    * Runs on every onCreateView, even when rootView is reused, so view fields and click listeners
    * are rebound each time. If configuration is already loaded, the video bubble check runs at
    * once.
    */
   private void initViews(View rootView) {
      this.noticeText = (TextView) rootView.findViewById(R.id.noticeTv);
      this.noticeButton = (TextView) rootView.findViewById(R.id.noticeBtn);
      this.noticeLayout = (LinearLayout) rootView.findViewById(R.id.noticeParentLl);
      this.topTipsLayout = (ViewGroup) rootView.findViewById(R.id.message_top_tips);
      this.topTipsIcon = (ImageView) rootView.findViewById(R.id.message_top_tips_icon);
      this.topTipsContent = (TextView) rootView.findViewById(R.id.message_top_tips_content);
      this.topTipsLayout.setVisibility(View.GONE);
      this.energyText = (TextView) rootView.findViewById(R.id.p2p_chat_energy);
      this.goldText = (TextView) rootView.findViewById(R.id.p2p_chat_gold);
      this.intimacyText = (TextView) rootView.findViewById(R.id.p2p_chat_qinmidu);
      this.energyAnimText = (TextView) rootView.findViewById(R.id.tv_anim_energy);
      this.goldAnimText = (TextView) rootView.findViewById(R.id.tv_anim_gold);
      this.noticeTextView = (TextView) rootView.findViewById(R.id.video_button_pop);
      if (this.energyInfo != null) {
         this.updateVideoBubble();
      }

      this.energyText.setOnClickListener(view -> this.openWalletFromEnergy(view));
      this.goldText.setOnClickListener(view -> this.openWalletFromGold(view));
      // The energy field's background shows beans for female users and coins for everyone else,
      // matching the balance placed in it.
      if (SessionState.getInstance().isFemale()) {
         this.energyText.setBackground(this.getActivity().getResources().getDrawable(R.drawable.im_session_beans));
      } else {
         this.energyText.setBackground(this.getActivity().getResources().getDrawable(R.drawable.im_session_money));
      }

      this.intimacyText.setOnClickListener(view -> this.onIntimacyClick(view));
      this.initGiftViews(rootView);
      this.initBanner(rootView);
      this.weekStarLayout = (LinearLayout) rootView.findViewById(R.id.p2p_week_star);
      this.weekStarGiftIcon = (ImageView) rootView.findViewById(R.id.p2p_week_star_gift_icon);
      this.weekStarText = (TextView) rootView.findViewById(R.id.p2p_week_star_text);
      this.weekStarLayout.setOnClickListener(view -> this.onWeekStarClick(view));
      this.bigGiftPanel = (BigGiftPanel) rootView.findViewById(R.id.big_gift_panel);
   }

   /**
    * Loads the peer's intimacy level, stores it in energyInfo and opens the intimacy dialog, whose
    * buttons start audio or video calls. fromClick separates user taps from level-change events;
    * only the latter, at level 1, records a friends prompt.
    */
   private void requestIntimacy(final boolean fromClick) {
      HashMap<String, String> params = CommonUtils.getAuthParams();
      params.put("tuid", this.account);
      HttpRestClient.postSilently(ApiUrls.buildApiUrl("/social/friend/level"), new RequestParams(params), new BaseJsonHandler(IntimacyResponse.class) {
         private void callAudio(View view) {
            if (NetworkUtil.isNetAvailable(P2PChatFragment.this.getActivity())) {
               P2PChatFragment.this.startAudioVideoCall(AVChatType.AUDIO);
            } else {
               FxToast.showToast(P2PChatFragment.this.getActivity().getString(R.string.network_is_not_available));
            }
         }

         private void callVideo(View view) {
            if (NetworkUtil.isNetAvailable(P2PChatFragment.this.getActivity())) {
               P2PChatFragment.this.startAudioVideoCall(AVChatType.VIDEO);
            } else {
               FxToast.showToast(P2PChatFragment.this.getActivity().getString(R.string.network_is_not_available));
            }
         }

         @Override
         public void onFailure(Throwable error) {
            if (P2PChatFragment.this.getActivity() == null) {
               return;
            }
            FxToast.showToast(P2PChatFragment.this.getString(R.string.fail_to_net));
         }

         @Override
         public void onSuccess(HttpBaseResponse result) {
            if (result.getResult() == 1) {
               IntimacyResponse intimacyResponse = (IntimacyResponse) result;
               if (intimacyResponse.getData() != null) {
                  // Without loaded configuration the response is dropped, because the level is
                  // stored on energyInfo.
                  if (P2PChatFragment.this.energyInfo == null) {
                     return;
                  }

                  P2PChatFragment.this.energyInfo.setSweetLevel(intimacyResponse.getData().getLevel());
                  P2PChatFragment.this.updateIntimacyText(intimacyResponse.getData().getLevel());
                  // A showing dialog is replaced; one that exists but is hidden is just replaced
                  // by the new instance.
                  if (P2PChatFragment.this.intimacyDialog != null && P2PChatFragment.this.intimacyDialog.isShowing()) {
                     P2PChatFragment.this.intimacyDialog.dismiss();
                     P2PChatFragment.this.intimacyDialog = null;
                  }

                  P2PChatFragment.this.intimacyDialog = new IntimacyDialog(P2PChatFragment.this.getActivity(), intimacyResponse.getData(), P2PChatFragment.this.account);
                  P2PChatFragment.this.intimacyDialog.setAudioClickListener(view -> this.callAudio(view));
                  P2PChatFragment.this.intimacyDialog.setVideoClickListener(view -> this.callVideo(view));
                  P2PChatFragment.this.intimacyDialog.show();
                  if (!fromClick && intimacyResponse.getData().getLevel() == 1) {
                     SensorsTracker.getInstance().trackFriendsAlert("common_chat_p2p");
                  }
               }
            }
         }
      });
   }

   /**
    * Replaces the message config with a new one that has push turned off.
    */
   public void disablePush(IMMessage message) {
      CustomMessageConfig config = new CustomMessageConfig();
      config.enablePush = false;
      message.setConfig(config);
   }

   /**
    * Clears the input for non-image messages, sends through the IM SDK and appends the message to
    * the list at once. After the SDK accepts it, the message is reported to the app server, whose
    * reply updates balances. SDK failures show a toast, and code 7101 shows a dialog that finishes
    * the activity.
    */
   public void sendMessageToServer(IMMessage message) {
      if (message.getMsgType() != MsgTypeEnum.image) {
         this.inputPanel.clearText();
      }

      NimMsgApi.sendMessage2(message, false).setCallback(new RequestCallback<Void>() {
         private void handleSendResponse(HttpBaseResponse response) {
            if (response == null) {
               if (P2PChatFragment.this.isAdded()) {
                  FxToast.showToast(P2PChatFragment.this.getString(R.string.fail_to_net));
               }
               return;
            }
            if (P2PChatFragment.this.energyInfo == null) {
               if (P2PChatFragment.this.isAdded()) {
                  if (P2PChatFragment.this.chatUnavailable) {
                     P2PChatFragment.this.showChatUnavailableDialog();
                  } else {
                     FxToast.showToast(ChatTipUtils.getSecretLevelTip(4));
                  }
               }
               return;
            }
            // The reply is cast to RechargeSuccessResponse; without data nothing is updated.
            RechargeSuccessResponse rechargeSuccessResponse = (RechargeSuccessResponse) response;
            if (rechargeSuccessResponse.getData() == null) {
               return;
            }
            P2PChatFragment.this.updateCurrencyDisplay(rechargeSuccessResponse.getData().get_mycoin(), rechargeSuccessResponse.getData().get_mybean(), rechargeSuccessResponse.getData().get_mygold());
            P2PChatFragment.this.updateEnergyQMDBeanCoin(rechargeSuccessResponse.getData().get_mycoin());
            int code = response.getResult();
            // Results 1 and -10017 are silent; other codes show the server message, but balances
            // are still refreshed first.
            if (code != 1 && code != -10017 && P2PChatFragment.this.isAdded()) {
               FxToast.showToast(response.getMsg());
            }
         }

         @Override
         public void onSuccess(Void param) {
            // The listener is set just before sendMessageKF so this message's reply reaches
            // handleSendResponse.
            P2PChatFragment.this.rechargeHelper.setRechargeResultListener(result -> this.handleSendResponse(result));
            P2PChatFragment.this.rechargeHelper.sendMessageKF(P2PChatFragment.this.account, P2PChatFragment.this.rechargeHelper.getCatergory(MessageType.fromMessage(message).getCode()), message.getUuid(), message, 0);
         }

         @Override
         public void onException(Throwable exception) {
            if (P2PChatFragment.this.isAdded()) {
               FxToast.showToast("您的网络不稳定哟");
            }
         }

         @Override
         public void onFailed(int code) {
            if (code == 7101) {
               if (P2PChatFragment.this.isAdded()) {
                  P2PChatFragment.this.showErrorDialog("对方已拒绝接受你的消息");
               }
            } else if (P2PChatFragment.this.isAdded()) {
               FxToast.showToast("您的网络不稳定哟");
            }
         }
      });
      // The message is added before the send completes, so it appears immediately whatever the
      // outcome.
      this.messageListController.addMessage(message);
   }

   @Override
   public void coinOrBeanTips(int coin, int bean) {
      if (SessionState.getInstance().isFemale()) {
         this.showEnergyChange(bean);
      } else {
         this.showEnergyChange(coin);
      }
   }

   @Override
   public EnergyQMDBean getIMEnergyQMDBean() {
      return this.energyInfo;
   }

   @Override
   public boolean isLongClickEnabled() {
      // Long-press actions in the list are disabled while a voice recording is in progress.
      return !this.inputPanel.isRecording();
   }

   /**
    * Only text and image messages need a captcha token. With no stored token the send waits for
    * the captcha callback; otherwise the token is attached, the message sent and the callback
    * cleared so a later captcha result does not resend it.
    */
   public void sendMessageWithCheck(IMMessage message) {
      if (message.getMsgType() != MsgTypeEnum.image && message.getMsgType() != MsgTypeEnum.text) {
         this.sendMessageToServer(message);
      } else {
         AntiCodeHelper captchaDialog = AntiCodeHelper.captchaDialog;
         if (TextUtils.isEmpty(captchaDialog.getToken())) {
            this.requestAntiCheatAndSend(message);
         } else {
            this.attachAntiCheat(message, captchaDialog.getToken());
            this.sendMessageToServer(message);
            captchaDialog.setCallback(null);
         }
      }
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      this.initSession();
      if (GiftCache.getInstance().getImGifts() == null || GiftCache.getInstance().getImGifts().size() <= 0) {
         this.fetchGiftList();
      }

      ThreadUtils.subscribe(this.bubbleCallback);
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      this.inputPanel.onActivityResult(requestCode, resultCode, data);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      if (this.rootView == null) {
         this.rootView = inflater.inflate(R.layout.nim_message_fragment, container, false);
      }

      this.initViews(this.rootView);
      AntiCodeHelper.captchaDialog.setCallback(null);
      return this.rootView;
   }

   @Override
   public void onDestroy() {
      this.bubbleCallback.cancel();
      if (this.inputPanel != null) {
         this.inputPanel.onDestroy();
      }

      if (this.uiHandler != null) {
         this.uiHandler = null;
      }

      if (this.bigGiftPanel != null) {
         this.bigGiftPanel.reset();
      }

      super.onDestroy();
      if (this.messageListController != null) {
         this.messageListController.onDestroy();
      }

      this.registerObservers(false);
      if (this.giftAnimController != null) {
         this.giftAnimController.release();
      }

      if (this.giftWinController != null) {
         this.giftWinController.release();
      }

      if (this.loveTicketDialog != null && this.loveTicketDialog.isShowing()) {
         this.loveTicketDialog.dismiss();
         this.loveTicketDialog = null;
      }

      AntiCodeHelper.captchaDialog.setToken("");
   }

   @Override
   public void onInputPanelExpand() {
      this.messageListController.clearAnchorMessage();
      this.messageListController.scrollToBottomDelayed();
   }

   @Override
   public void onPause() {
      super.onPause();
      NimMsgApi.setChattingAccount2(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
      this.inputPanel.completeVoiceRecord();
      this.messageListController.stopAudio();
      if (this.networkSubscription != null) {
         this.networkSubscription.dispose();
         this.networkSubscription = null;
      }
   }

   @Override
   public void onResume() {
      super.onResume();
      this.messageListController.refreshEarPhoneMode();
      NimMsgApi.setChattingAccount2(this.account, this.sessionType);
      this.getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
      this.observeNetwork();
      this.fetchImEvents(this.account);
      this.visible = true;
   }

   @Override
   public void onStop() {
      super.onStop();
      this.visible = false;
      if (this.messageListController != null) {
         this.messageListController.releasePlayers();
      }
   }

   public void onReceiptUpdated() {
      this.messageListController.refreshReadMarker();
   }

   /**
    * Returns the configured input actions, or an empty list when no customization or items were
    * given.
    */
   protected List<BaseInputAction> buildActionList() {
      List<BaseInputAction> menuList = new ArrayList<>();
      if (this.customization != null && this.customization.items != null) {
         menuList.addAll(this.customization.items);
      }

      return menuList;
   }

   @Override
   public void sendFakeMessage(IMMessage imMessage) {
      this.inputPanel.clearText();
      imMessage.setStatus(MsgStatusEnum.success);
      NimMsgApi.saveMessageToLocal2(imMessage, true);
   }

   @Override
   public void sendGiftMessage(String giftId, int giftNum, int unitCoin, String giftName, boolean fromBag) {
      FragmentActivity context = this.getActivity();
      if (this.energyInfo == null) {
         if (this.chatUnavailable) {
            this.showChatUnavailableDialog();
         } else {
            FxToast.showToast(ChatTipUtils.getSecretLevelTip(4));
         }
         return;
      }

      String blockContent = ChatTipUtils.getBlockErrorMessage(this.energyInfo.getPrivateMsg());
      if (blockContent != null) {
         this.showErrorDialog(blockContent);
         return;
      }
      new GiftTipsDialog(context, giftNum * unitCoin, giftName, giftNum, ignoreConfirmation -> this.sendGiftWithConfirm(giftId, giftNum, unitCoin, giftName, fromBag, ignoreConfirmation)).show();
   }

   @Override
   public boolean sendMessage(IMMessage message, File sourceFile) {
      // A network type of -1 from NetworkUtils stops the send with a toast.
      if (NetworkUtils.getNetworkType(this.getActivity()) == -1) {
         FxToast.showToast("没有网络连接,请检查你的网络环境");
         return false;
      }
      if (this.energyInfo == null) {
         if (this.chatUnavailable) {
            this.showChatUnavailableDialog();
         } else {
            FxToast.showToast(ChatTipUtils.getSecretLevelTip(4));
         }

         return false;
      }
      if (this.energyInfo.noAntiSpam) {
         message.setNIMAntiSpamOption(antiSpamOption);
      }

      String blockTips = ChatTipUtils.getBlockErrorMessage(this.energyInfo.getPrivateMsg());
      if (blockTips != null) {
         this.showErrorDialog(blockTips);
         return false;
      }
      if (!SessionState.getInstance().isFemale()) {
         int beanOrCoin = this.energyInfo.getCoin();
         // With coin 50, checkMinBean 10, sweet level 2, checkMinSweetLevel 1 and privateMsg 1 the
         // message is sent directly, skipping the server check.
         if (beanOrCoin >= this.energyInfo.checkMinBean && this.energyInfo.getSweetLevel() >= this.energyInfo.checkMinSweetLevel && this.energyInfo.getPrivateMsg() == 1) {
            this.disablePush(message);
            this.sendMessageWithCheck(message);
            return true;
         }
      }

      // The loading dialog here is created with the flag set to true, unlike the false used for
      // gifts and calls.
      LoadingDialog loading = LoadingDialogUtil.show(this.getActivity(), "正在发送中", true);
      RechargeHelper.RechargeResultListener listener = result -> this.handleImCheckResult(message, result);
      this.rechargeHelper.imCheck(loading, this.account, null, message, 0, listener);
      return true;
   }

   @Override
   public void updateEarPhoneIcon() {
      FragmentActivity activity = this.getActivity();
      if (activity != null) {
         ((P2PMessageActivity) activity).updateEarPhoneIcon();
      }
   }

   @Override
   public void collapseInputPanel() {
      this.inputPanel.dismissPanels(false);
   }

   @Override
   public void showTopicLayout() {
      if (this.inputPanel != null) {
         this.inputPanel.showTopicPanelDelayed();
      }
   }

   @Override
   public void sendTruthAsk() {
      if (this.inputPanel != null) {
         this.inputPanel.sendTruthAsk();
      }
   }

   @Override
   public void showVoiceLayout() {
      if (this.inputPanel != null) {
         this.inputPanel.requestRecordPermission();
      }
   }

   @Override
   public void startAudioVideoCall(AVChatType avChatType) {
      this.startAvCall(avChatType, null, skipBtnCheck, 0);
   }

   @Override
   public void startLoveTicket(EnergyQMDBean.BtnLoveHelpTicket ticketScence) {
      if (this.loveTicketDialog != null && this.loveTicketDialog.isShowing()) {
         this.loveTicketDialog.dismiss();
      }
      Context context = this.getContext();
      if (context == null) {
         return;
      }
      this.loveTicketDialog = new LoveTicketDialog(context, ticketScence);
      this.loveTicketDialog.setListener(new LoveTicketDialog.OnConfirmListener() {
         @Override
         public void onConfirm() {
            P2PChatFragment.this.startAvCall(AVChatType.VIDEO, null, P2PChatFragment.skipBtnCheck, 7);
         }
      });
      this.loveTicketDialog.show();
   }

   @Override
   public void updateEnergyQMDBeanCoin(int coin) {
      if (this.energyInfo != null) {
         this.energyInfo.setCoin(coin);
         this.inputPanel.updateCoinText();
         if (SessionState.getInstance().isNotFemale()) {
            this.energyText.setText("" + coin);
         }
      }
   }

   @Override
   public void startAudioVideoCall(AVChatType avChatType, Map<String, Object> extra) {
      this.startAvCall(avChatType, extra, skipBtnCheck, 0);
   }

   @Override
   public boolean isSendMany() {
      return false;
   }

   /**
    * Optional host interface: callbacks are sent only when the host activity implements it.
    */
   public interface HostCallbacks {
      void showSweetLevel(int sweetLevel);

      void markOnline();

      void clearSweetLevel();

      void markOffline();
   }

   /**
    * Builds banner pages: position 1 shows an icon with optional text, position 2 shows a PK
    * background, tips and red-versus-blue team scores. Any other position leaves the inflated
    * layout as it is. Every page opens the event link in the web view with its title.
    */
   public class EventBannerFactory implements BannerView.ViewFactory<Event> {
      @Override
      public View createView(Event bean, int position, ViewGroup container) {
         View view = LayoutInflater.from(P2PChatFragment.this.getActivity()).inflate(R.layout.event_banner_item_layout, null);
         View normalView = view.findViewById(R.id.event_normal_layout);
         View pkView = view.findViewById(R.id.event_pk_layout);
         if (bean.getPosition() == 1) {
            pkView.setVisibility(View.GONE);
            normalView.setVisibility(View.VISIBLE);
            ImageView topImg = (ImageView) view.findViewById(R.id.event_normal_top_img);
            TextView normalTextView = (TextView) view.findViewById(R.id.event_normal_text);
            if (TextUtils.isEmpty(bean.getFont())) {
               normalTextView.setVisibility(View.GONE);
            } else {
               normalTextView.setVisibility(View.VISIBLE);
               normalTextView.setText(bean.getFont());
            }

            GlideRequestFactory.withFragment(P2PChatFragment.this).load(bean.getIcon()).diskCacheStrategy(DiskCacheStrategy.NONE).transition(DrawableTransitionOptions.withCrossFade()).into(topImg);
         } else if (bean.getPosition() == 2) {
            normalView.setVisibility(View.GONE);
            pkView.setVisibility(View.VISIBLE);
            ImageView imageView = (ImageView) view.findViewById(R.id.event_pk_bg);
            GlideRequestFactory.withFragment(P2PChatFragment.this).load(bean.getIcon()).diskCacheStrategy(DiskCacheStrategy.NONE).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
            TextView textView = (TextView) view.findViewById(R.id.event_pk_tips);
            if (!TextUtils.isEmpty(bean.getTips())) {
               textView.setText(bean.getTips());
               textView.setVisibility(View.VISIBLE);
            } else {
               textView.setVisibility(View.GONE);
            }

            LinearLayout teamInfoView = (LinearLayout) view.findViewById(R.id.event_pk_content_layout);
            // Team rows are shown only when both teams are present; red goes in the first slot and
            // blue in the second.
            if (bean.getExtend() != null && bean.getExtend().getTeamBlue() != null && bean.getExtend().getTeamRed() != null) {
               teamInfoView.setVisibility(View.VISIBLE);
               TextView title1 = (TextView) view.findViewById(R.id.event_pk_team_title1);
               TextView title2 = (TextView) view.findViewById(R.id.event_pk_team_title2);
               TextView count1View = (TextView) view.findViewById(R.id.event_pk_team_score1);
               TextView count2View = (TextView) view.findViewById(R.id.event_pk_team_score2);
               title1.setText(bean.getExtend().getTeamRed().getTeamName());
               title2.setText(bean.getExtend().getTeamBlue().getTeamName());
               count1View.setText(String.valueOf(bean.getExtend().getTeamRed().getTeamNum()));
               count2View.setText(String.valueOf(bean.getExtend().getTeamBlue().getTeamNum()));
            } else {
               teamInfoView.setVisibility(View.GONE);
            }
         }

         final String link = bean.getLink();
         final String title = bean.getTitle();
         view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Intent intent = new Intent(P2PChatFragment.this.getActivity(), TELVARIOBannerWebViewActivity.class);
               intent.putExtra("hall_master_data", link);
               intent.putExtra("title", title);
               P2PChatFragment.this.startActivity(intent);
            }
         });
         return view;
      }
   }
}
