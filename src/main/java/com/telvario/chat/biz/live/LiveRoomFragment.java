/*
 * Drives the overlay drawn over a live room video: it binds and wires the controls, and turns
 * LiveRoomListener callbacks from a LiveRoomView presenter into UI such as the top user strip,
 * chat and barrage messages, gift, win and ride animations, and red bag, wheel and rocket
 * countdowns. setPresenter must run before onViewCreated, which registers this fragment as the
 * presenter's listener, and most clicks call back into that presenter. A shared Handler schedules
 * debounced user-list refreshes and the gift combo countdown, and onDestroy cancels it along with
 * every CountDownTimer. Holding the voice button records speech and sends the joined text to the
 * room.
 */
package com.telvario.chat.biz.live;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belroVio.ContextApplication;
import com.belroVio.glide.GlideRequestFactory;
import com.belroVio.helper.ToastHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.telvario.chat.AppInitializer;
import com.telvario.chat.account.bind.LoginManager;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.base.ui.view.scrollview.SmoothLinearLayoutManager;
import com.telvario.chat.beauty2.PropDialogFragment;
import com.telvario.chat.bean.Event;
import com.telvario.chat.bean.RedBagMsg;
import com.telvario.chat.bean.RoomBox;
import com.telvario.chat.bean.RoomHonor;
import com.telvario.chat.bean.WeekStar;
import com.telvario.chat.bean.http.CoinResponse;
import com.telvario.chat.bean.http.GetGiftListResponse;
import com.telvario.chat.bean.http.RedBagListResponse;
import com.telvario.chat.bean.http.RoomBoxResponse;
import com.telvario.chat.bean.http.chatroom.ChatRoomUserInfoResponse;
import com.telvario.chat.biz.anim.big.BigGiftManager;
import com.telvario.chat.biz.anim.big.BigGiftPanel;
import com.telvario.chat.biz.anim.big.GiftDownloadInfo;
import com.telvario.chat.biz.anim.flash.FlashView;
import com.telvario.chat.biz.anim.flash.RideFlashPlayer;
import com.telvario.chat.biz.anim.gift.GiftAnimController;
import com.telvario.chat.biz.anim.gift.GiftFrameLayout;
import com.telvario.chat.biz.anim.gift.GiftModel;
import com.telvario.chat.biz.anim.gift.GiftTaskExecutor;
import com.telvario.chat.biz.anim.gift.win.GiftWinFrameLayout;
import com.telvario.chat.biz.anim.gift.win.GiftWinManager;
import com.telvario.chat.biz.anim.gift.win.GiftWinData;
import com.telvario.chat.biz.anim.notice.RichMessage;
import com.telvario.chat.biz.h5.TELVARIOBannerWebViewActivity;
import com.telvario.chat.biz.ksyfloat.KsyFloatManager;
import com.telvario.chat.biz.live.state.RideEffectTexts;
import com.telvario.chat.biz.live.state.RoomMsgType;
import com.telvario.chat.biz.live.state.RoomState;
import com.telvario.chat.biz.live.view.LiveRoomListener;
import com.telvario.chat.biz.live.view.LiveRoomView;
import com.telvario.chat.biz.live.linkmic.LinkMicCancelListener;
import com.telvario.chat.biz.live.linkmic.LinkMicRequestManager;
import com.telvario.chat.biz.live.list.TELVARIOFashionUserGoldCouponActivity;
import com.telvario.chat.biz.live.list.TELVARIOUserGoldCouponActivity;
import com.telvario.chat.biz.live.room.bean.RoomMsgBean;
import com.telvario.chat.biz.live.room.bean.RoomUserInfo;
import com.telvario.chat.biz.live.room.view.GiftPanelWindow;
import com.telvario.chat.biz.live.room.view.RoomBarrageLayout;
import com.telvario.chat.biz.live.room.view.RoomHeartLayout;
import com.telvario.chat.biz.live.room.view.RoomInputPopup;
import com.telvario.chat.biz.live.room.view.RoomMenuPopup;
import com.telvario.chat.biz.live.room.view.RoomSharePopup;
import com.telvario.chat.biz.live.room.view.LiveUserDialog;
import com.telvario.chat.biz.live.room.view.gift.GiftBoxLayout;
import com.telvario.chat.biz.live.room.view.lianmai.LianMaiApplyDialog;
import com.telvario.chat.biz.live.room.view.lianmai.LianMaiListView;
import com.telvario.chat.biz.live.room.view.lianmai.LiveLinkMicManageDialog;
import com.telvario.chat.biz.live.room.view.manager.LiveRoomManagerDialog;
import com.telvario.chat.biz.live.room.view.redbag.RedBagDialog;
import com.telvario.chat.biz.live.room.view.roomin.RoomInLevelLayout;
import com.telvario.chat.biz.live.room.view.roomin.RoomInRankLayout;
import com.telvario.chat.biz.live.room.view.wheelsurf.WheelSurfDialog;
import com.telvario.chat.biz.permission.PermissionChecker;
import com.telvario.chat.biz.permission.PermissionSuccessCallback;
import com.telvario.chat.biz.permission.PermissionUtils;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.common.utils.SpHelper;
import com.telvario.chat.live.view.RoundProgressBar;
import com.telvario.chat.my.activity.TELVARIORankingListActivity;
import com.telvario.chat.my.activity.TELVARIORechargeActivity;
import com.telvario.chat.my.view.UPMarqueeView;
import com.telvario.chat.adapter.RoomUserAdapter;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.SpeechResultParser;
import com.xmbtaoliao.chat.R;

import ext.widget.msg.listener.MsgClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveRoomFragment extends Fragment implements View.OnClickListener, LiveRoomListener, MsgClickListener {

    /**
     * Set in onViewCreated from getActivity(). Most dialogs, popups, intents and image loads in
     * this class use activityRef.get() as their context instead of calling getActivity() again.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Supplied by setPresenter before the view exists. When it is still null at onViewCreated the
     * host activity is finished and no views are bound, so every later use assumes it is non-null.
     */
    private LiveRoomView roomPresenter;

    private ImageView masterPhotoView;
    private TextView masterNicknameText;
    private TextView onlineNumText;
    private UPMarqueeView masterRankMarquee;
    private ImageView followTipsIcon;
    /**
     * Three-minute timer started by setFollowState for room type 1. When it finishes it shows the
     * follow tip, and it is cancelled once the user follows or the fragment is destroyed.
     */
    private CountDownTimer followTimer;
    private View followView;

    private TextView jqNumberText;
    private LinearLayout topLeftLayout;
    private LinearLayout topLayout;
    private LinearLayout jqLayout;
    private RecyclerView topUserRecycler;
    private RoomUserAdapter topUserAdapter;
    /**
     * Bound to the looper of the thread that constructs the fragment. onDestroy removes its
     * pending runnables and sets it to null, which is why every post in this class checks it
     * first.
     */
    private Handler handler = new Handler();

    /**
     * Backs topUserAdapter directly, so edits here appear only after notifyDataSetChanged. After a
     * sort and trim it holds at most 20 real users plus one placeholder entry with uid "-10001".
     */
    private Vector<RoomUserInfo> userList = new Vector<>();

    private View bottomMenuView;
    private View bottomExitView;

    /**
     * Created once in initViews and reused if the view is rebuilt, because creation is skipped
     * when it is already set. It is attached in initViews and detached in onDestroy.
     */
    private LiveChatPanel msgListController;

    private RelativeLayout giftConnLayout;
    private RoundProgressBar giftSendProgressBar;
    private SimpleDraweeView giftSendConnImage;
    private TextView giftConnNumText;

    /**
     * Combo countdown runnable, created only when the combo progress layout is found. Its field
     * initializer reads the progress bar's max, so it must be built after giftSendProgressBar is
     * bound.
     */
    private GiftSendProgressTask giftProgressTask;

    /**
     * Time of the last adapter refresh, written by refreshRunnable and by the immediate branch of
     * updateMicUsers.
     */
    private long lastRefreshTime = 0L;
    /**
     * True from a successful startListening until the voice button is released. onVoiceMove
     * ignores finger movement while it is false.
     */
    private boolean isListening = false;
    /**
     * Whether the finger is currently in the cancel zone. onVoiceMove compares against it so the
     * overlay switches only when the zone actually changes.
     */
    private boolean isCanceling = false;
    /**
     * Set on ACTION_DOWN and cleared on any move, up or cancel. startRecognizing only starts
     * listening while it is still true.
     */
    private boolean isRecordingPressed = false;
    private SpeechRecognizer speechRecognizer;
    /**
     * Recognition fragments keyed by the "sn" field of each result. The LinkedHashMap keeps
     * arrival order, so the final onResult joins them in the order they came. Cleared at the start
     * of each press.
     */
    private HashMap<String, String> partialResults = new LinkedHashMap<>();
    private Button voiceInputButton;

    private RelativeLayout masterLayout;
    private FrameLayout touchLayout;
    private View bottomLayout;
    private GiftBoxLayout giftBoxLayout;
    private RelativeLayout shareTipsLayout;
    private RelativeLayout shareTipsCloseLayout;
    private View msgInputView;
    private View sendGiftView;
    private View bottomBeautyView;
    private View bottomLianmaiView;
    private View bottomWheelSurfView;
    private View wheelSurfPointView;
    private View bottomVoiceLayout;
    private View switchCameraView;
    private GiftPanelWindow sendGiftPopup;
    private WheelSurfDialog wheelSurfPopup;
    private RoomInputPopup inputPopup;
    private RoomBarrageLayout barrageLayout;
    private LinearLayout roomInLayout;
    private TextView roomInLevelText;
    private TextView roomInNicknameText;
    private RoomHeartLayout heartLayout;

    private FlashView rideFlashView;
    private RideFlashPlayer flashController;

    private BigGiftPanel bigGiftPanel;
    /**
     * Barrage visibility toggled from the menu. When false, Danmu chat messages still reach the
     * message list but no barrage is added.
     */
    private boolean danmuEnabled = true;
    /**
     * Last value from setCanManageRoom, passed to the menu popup each time it is shown.
     */
    private boolean canManageRoom = false;
    private RoomMenuPopup menuPopup;
    private RoomSharePopup sharePopup;
    private LianMaiApplyDialog lianmaiDialog;
    /**
     * Blocks repeated taps on the link-mic button while a request is in progress. It is cleared by
     * the permission flow's onCompleted and by the checkLinkMic callback.
     */
    private boolean lianmaiBusy = false;

    private LinkMicRequestManager lianmaiController;
    private LiveUserDialog userCardDialog;

    private PropDialogFragment propDialogFragment;
    private View redBagLayout;
    private TextView redBagNumText;
    private TextView redBagCountdownText;

    private View wheelSurfBaoLayout;
    private ImageView wheelSurfBaoIcon;
    private TextView wheelSurfBaoCountdownText;
    private CountDownTimer wheelSurfBaoTimer;

    private LinearLayout roomEventLayout;
    private ImageView roomEventIcon;
    private TextView roomEventText;

    private RelativeLayout pkLayout;
    private ImageView pkBgIcon;
    private LinearLayout pkContentLayout;
    private TextView pkTeamTitle1Text;
    private TextView pkTeamTitle2Text;
    private TextView pkTeamScore1Text;
    private TextView pkTeamScore2Text;
    private TextView pkTipsText;

    /**
     * Gift ids whose ride effects arrived while one was playing. The flash player's finish
     * callback drains them one at a time through playNextRideEffect.
     */
    private Deque<Integer> rideQueue = new LinkedList<>();
    private RelativeLayout voiceInputLayout;
    private ImageView voiceInputIcon;
    private ImageView voiceInputUnreadIcon;
    private ImageView voiceInputCancelIcon;
    private CountDownTimer redBagTimer;
    private LiveRoomFragment.RoomUserComparator userComparator;
    private LianMaiListView lianmaiListView;
    private LinearLayout firstRechargeLayout;

    private SimpleDraweeView firstRechargeIcon;
    /**
     * The adapter shows userList itself, so the clicked position indexes userList directly to get
     * the user for the card.
     */
    private RoomUserAdapter.OnItemClickListener topUserClickListener = new RoomUserAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            RoomUserInfo userInfo = userList.get(position);
            showUserCard(userInfo.getUid(), userInfo.getNickname(), userInfo.getMystery(), null);
        }
    };

    private LinearLayout weekStarLayout;
    private ImageView weekStarGiftIcon;
    private TextView weekStarText;

    private LinearLayout rocketCountdownLayout;
    private TextView rocketCountdownText;
    private CountDownTimer rocketCountdownTimer;

    private TextView watermarkText;
    private RoomInLevelLayout roomInLevelLayout;
    private RoomInRankLayout roomInRankLayout;
    /**
     * Millisecond time the share tip was last shown, parsed from the "show_time" setting in
     * onViewCreated.
     */
    private long lastShowTime;
    /**
     * Stays true when no time is stored. Otherwise it is true only when at least one whole day has
     * passed since lastShowTime.
     */
    private boolean shouldShowShareTips = true;
    private CountDownTimer shareTipsTimer;
    private SpHelper settingsStore;

    /**
     * Posted 3000 ms after a plain entry banner is shown. showRoomInfo removes it before hiding or
     * reposting, so only one hide is ever pending.
     */
    private Runnable hideRoomInRunnable = new Runnable() {
        @Override
        public void run() {
            roomInLayout.setVisibility(View.INVISIBLE);
        }

    };

    /**
     * Posted by showFollowTips to hide the tip again 60 seconds after it appears.
     */
    private Runnable hideFollowTipsRunnable = new Runnable() {
        @Override
        public void run() {
            followTipsIcon.setVisibility(View.GONE);
        }
    };

    private GiftFrameLayout giftLayout1;
    private GiftFrameLayout giftLayout2;
    private GiftFrameLayout giftLayout3;

    /**
     * Spreads combo gift animations across the three gift frame layouts bound in initViews.
     */
    private GiftAnimController giftAnimator;

    private GiftWinFrameLayout giftWinLayout1;
    private GiftWinFrameLayout giftWinLayout2;
    /**
     * Plays win banners in the two win layouts, which get background variants 1 and 2.
     */
    private GiftWinManager giftWinController;
    /**
     * Last value from showOnlineCount. addPlaceholderUser uses it to decide whether a placeholder
     * is needed and what score it carries.
     */
    private int onlineCount;

    private FrameLayout boxWinLayout;
    private TextView boxWinCoinText;
    /**
     * Hides the treasure-box reward layer. showRoomBox posts it 3000 ms after a reward appears.
     */
    private Runnable hideBoxWinRunnable = new Runnable() {
        @Override
        public void run() {
            boxWinLayout.setVisibility(View.GONE);
        }

    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_room_layer,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The weak reference is taken here, so setPresenter must already have run. Without a
        // presenter the host activity is finished and nothing below runs.
        activityRef = new WeakReference<>(getActivity());
        if (roomPresenter == null) {
            activityRef.get().finish();
        } else {
            userComparator = new LiveRoomFragment.RoomUserComparator();
            // Sets a process-wide system property before any of the user-list sorts run. Those
            // sorts also catch every exception the sort throws.
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            initViews(view);
            // The gift button is made visible for every room type, whatever the layout default is.
            sendGiftView.setVisibility(View.VISIBLE);
            roomPresenter.setRoomListener(this);
            // This settings file holds "show_time", "wheel_surf_tips_point" and
            // "setting_link_mis", which are read and written across this class.
            settingsStore = SpHelper.of(activityRef.get(), "file_settings");
            String showTimeStr = (String) settingsStore.getValue("show_time", "");
            // The condition also parses the stored value into lastShowTime, so the value must be a
            // decimal millisecond count, as startShareTipsTimer writes it. An empty value leaves
            // shouldShowShareTips true.
            if (!TextUtils.isEmpty(showTimeStr) && !"".equals(String.valueOf(lastShowTime = Long.parseLong(showTimeStr)))) {
                long time = System.currentTimeMillis();
                // Integer division by 86,400,000 ms gives whole days. A tip shown 23 hours ago
                // gives 0, so it stays hidden. One shown 25 hours ago gives 1, so the tip timer
                // starts again.
                shouldShowShareTips = ((time - lastShowTime) / (1000 * 60 * 60 * 24)) >= 1;
            }

            // The wheel red dot defaults to visible. showWheelSurfPopup writes false the first
            // time the popup opens, which keeps the dot hidden on later visits.
            Boolean point = (Boolean) settingsStore.getValue("wheel_surf_tips_point",
                    true);
            if (point) {
                wheelSurfPointView.setVisibility(View.VISIBLE);
            } else {
                wheelSurfPointView.setVisibility(View.GONE);
            }

            // Starts the five-minute timer. When it finishes it shows the share tip and stores the
            // time.
            if (shouldShowShareTips) {
                startShareTipsTimer();
            }
        }
    }

    @Override
    public void onResume() {
        // Automatic chat scrolling resumes here and pauses in onStop, so the list only
        // auto-scrolls while the fragment is visible.
        if (msgListController != null) {
            msgListController.resumeAutoScroll();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        if (msgListController != null) {
            msgListController.pauseAutoScroll();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The big-gift manager is reached through getInstance. Stopping it and clearing its queue
        // keeps animations from this room from playing after the fragment is gone.
        BigGiftManager.getInstance().stopPlaying();
        BigGiftManager.getInstance().clearQueue();
        if (lianmaiController != null) {
            lianmaiController.release();
        }
        if (roomInLevelLayout != null) {
            roomInLevelLayout.cancelHide();
        }
        if (roomInRankLayout != null) {
            roomInRankLayout.cancelHide();
        }
        // The first-recharge animation is stopped only when its icon is visible, matching
        // showFirstPay, which starts it only on that path.
        if (firstRechargeIcon != null && firstRechargeIcon.getVisibility() == View.VISIBLE) {
            com.facebook.drawee.interfaces.DraweeController controller = firstRechargeIcon.getController();
            if (controller != null) {
                Animatable animatable = controller.getAnimatable();
                if (animatable != null && animatable.isRunning()) {
                    animatable.stop();
                }
            }
        }
        if (msgListController != null) {
            msgListController.detach();
        }
        if (flashController != null) {
            flashController.release();
        }
        if (bigGiftPanel != null) {
            bigGiftPanel.reset();
        }
        super.onDestroy();

        // Both runnables that re-post themselves are removed. Nulling the handler then turns every
        // guarded post elsewhere in this class, such as updateCoins or the combo task, into a
        // no-op.
        if (handler != null) {
            handler.removeCallbacks(refreshRunnable);
            if (giftProgressTask != null) {
                handler.removeCallbacks(giftProgressTask);
            }
            handler = null;
        }

        if (giftAnimator != null) {
            giftAnimator.release();
        }
        if (giftWinController != null) {
            giftWinController.release();
        }
        // Each timer is cancelled and nulled so its onTick or onFinish cannot touch views after
        // destruction.
        if (followTimer != null) {
            followTimer.cancel();
            followTimer = null;
        }
        if (shareTipsTimer != null) {
            shareTipsTimer.cancel();
            shareTipsTimer = null;
        }
        if (rocketCountdownTimer != null) {
            rocketCountdownTimer.cancel();
            rocketCountdownTimer = null;
        }
        if (redBagTimer != null) {
            redBagTimer.cancel();
            redBagTimer = null;
        }
        if (wheelSurfBaoTimer != null) {
            wheelSurfBaoTimer.cancel();
            wheelSurfBaoTimer = null;
        }
        // The recognizer is cancelled before destroy so any session still listening is dropped
        // first.
        if (speechRecognizer != null) {
            speechRecognizer.cancel();
            speechRecognizer.destroy();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews(View view) {
        masterLayout = (RelativeLayout) view.findViewById(R.id.live_master_layout);
        touchLayout = (FrameLayout) view.findViewById(R.id.room_touch_layout);
        touchLayout.setOnClickListener(this);
        masterPhotoView = (ImageView) view
                .findViewById(R.id.live_master_photo);
        masterNicknameText = (TextView) view
                .findViewById(R.id.live_master_nickname);
        onlineNumText = (TextView) view
                .findViewById(R.id.live_online_num);
        followView = view.findViewById(R.id.livefollow);
        // Room type 2 never shows the follow button. ensureSendGiftPopup uses the same value to
        // skip the gift combo ring.
        if (roomPresenter != null && roomPresenter.getRoomType() == 2) {
            followView.setVisibility(View.GONE);
        }
        masterRankMarquee = (UPMarqueeView) view.findViewById(R.id.live_top_master_rank);
        // The rank marquee flips every 10 seconds. Tapping it opens the ranking page chosen in
        // onClick.
        masterRankMarquee.setFlipInterval(10 * 1000);
        masterRankMarquee.setOnClickListener(this);
        followTipsIcon = (ImageView) view
                .findViewById(R.id.live_follow_master_tips);
        topLeftLayout = (LinearLayout) view
                .findViewById(R.id.live_top_left);
        topLayout = (LinearLayout) view
                .findViewById(R.id.live_top_layout);
        jqLayout = (LinearLayout) view
                .findViewById(R.id.live_jq_layout);
        jqNumberText = (TextView) view
                .findViewById(R.id.master_jqnumber);
        masterPhotoView.setOnClickListener(this);
        followView.setOnClickListener(this);
        jqLayout.setOnClickListener(this);

        topUserRecycler = (RecyclerView) view.findViewById(R.id.live_top_user_layout);
        SmoothLinearLayoutManager smoothLinearLayoutManager = new SmoothLinearLayoutManager(activityRef.get());
        smoothLinearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        topUserRecycler.setLayoutManager(smoothLinearLayoutManager);
        // The adapter receives the same Vector instance, so the sort, trim and placeholder steps
        // below change what it displays.
        topUserAdapter = new RoomUserAdapter(activityRef.get(), userList);
        topUserRecycler.setAdapter(topUserAdapter);
        topUserAdapter.setOnItemClickListener(topUserClickListener);

        bottomLayout = view.findViewById(R.id.live_bottom_layout);
        msgInputView = view.findViewById(R.id.live_bottom_msg_input);
        switchCameraView = view.findViewById(R.id.live_bottom_switch_camera);
        sendGiftView = view.findViewById(R.id.live_bottom_send_gift);
        bottomExitView = view.findViewById(R.id.live_bottom_exit);
        bottomMenuView = view.findViewById(R.id.live_bottom_menu);
        bottomBeautyView = view.findViewById(R.id.live_bottom_beauty);
        bottomLianmaiView = view.findViewById(R.id.live_bottom_lianmai);
        bottomWheelSurfView = view.findViewById(R.id.live_bottom_wheel_surf);
        wheelSurfPointView = view.findViewById(R.id.live_bottom_wheel_surf_point);
        bottomVoiceLayout = view.findViewById(R.id.live_bottom_voice_layout);
        voiceInputButton = (Button) view.findViewById(R.id.live_bottom_voice_input);

        bottomLayout.setOnClickListener(this);
        msgInputView.setOnClickListener(this);
        switchCameraView.setOnClickListener(this);
        sendGiftView.setOnClickListener(this);
        bottomExitView.setOnClickListener(this);
        bottomMenuView.setOnClickListener(this);
        bottomBeautyView.setOnClickListener(this);
        bottomLianmaiView.setOnClickListener(this);
        bottomWheelSurfView.setOnClickListener(this);

        shareTipsLayout = (RelativeLayout) view.findViewById(R.id.room_share_tips_menu);
        shareTipsCloseLayout = (RelativeLayout) view.findViewById(R.id.room_share_tips_close);
        shareTipsCloseLayout.setOnClickListener(this);

        giftConnLayout = (RelativeLayout) view.findViewById(R.id.gift_conn_progress_layout);
        giftSendProgressBar = (RoundProgressBar) view.findViewById(R.id.gift_send_progress);
        giftSendConnImage = (SimpleDraweeView) view.findViewById(R.id.gift_send_conn_img);
        giftConnNumText = (TextView) view.findViewById(R.id.gift_conn_num);
        // Without the combo layout no progress task exists. The combo paths assume it is present.
        if (giftConnLayout != null) {
            giftProgressTask = new GiftSendProgressTask();
        }
        RecyclerView recycler = (RecyclerView) view.findViewById(R.id.room_msg_list_view);
        // Reusing an existing controller keeps the message list when the view is recreated. attach
        // is called on every bind.
        if (msgListController == null) {
            msgListController = new LiveChatPanel(activityRef, recycler, this, this);
        }
        msgListController.attach();
        barrageLayout = view.findViewById(R.id.room_barrage_layout);
        roomInLayout = view.findViewById(R.id.room_in_layout);
        roomInLevelText = view.findViewById(R.id.room_in_level);
        roomInNicknameText = view.findViewById(R.id.room_in_nickname);
        // The plain entry banner starts hidden until showRoomInfo displays it.
        roomInLayout.setVisibility(View.GONE);

        roomInLevelLayout = view.findViewById(R.id.room_in_level_layout);
        roomInRankLayout = view.findViewById(R.id.room_in_rank_layout);

        giftLayout1 = (GiftFrameLayout) view.findViewById(R.id.im_gift_layout1);
        giftLayout2 = (GiftFrameLayout) view.findViewById(R.id.im_gift_layout2);
        giftLayout3 = (GiftFrameLayout) view.findViewById(R.id.im_gift_layout3);
        giftAnimator = new GiftAnimController(getActivity());
        giftAnimator.setGiftLayouts(giftLayout1, giftLayout2, giftLayout3);

        giftWinLayout1 = (GiftWinFrameLayout) view.findViewById(R.id.im_gift_win_layout1);
        giftWinLayout1.setGiftBg(1);
        giftWinLayout2 = (GiftWinFrameLayout) view.findViewById(R.id.im_gift_win_layout2);
        giftWinLayout2.setGiftBg(2);
        giftWinController = new GiftWinManager(getActivity());
        giftWinController.bindLayouts(giftWinLayout1, giftWinLayout2);

        heartLayout = (RoomHeartLayout) view.findViewById(R.id.room_heart_layout);

        bigGiftPanel = (BigGiftPanel) view.findViewById(R.id.big_gift_panel);

        rideFlashView = view.findViewById(R.id.room_ride_flashview);
        // When a ride animation finishes, the next queued ride effect is played.
        flashController = new RideFlashPlayer(rideFlashView, () -> onRideFlashFinished());
        flashController.start();

        redBagLayout = view.findViewById(R.id.room_red_bag_layout);
        redBagLayout.setOnClickListener(this);
        redBagNumText = view.findViewById(R.id.room_red_bag_num);
        redBagCountdownText = view.findViewById(R.id.room_red_bag_countdown);

        wheelSurfBaoLayout = view.findViewById(R.id.room_wheel_surf_bao_gift_layout);
        wheelSurfBaoLayout.setOnClickListener(this);
        wheelSurfBaoIcon = (ImageView) view.findViewById(R.id.room_wheel_surf_bao_gift);
        wheelSurfBaoCountdownText = (TextView) view.findViewById(R.id.room_wheel_surf_bao_gift_countdown);

        roomEventLayout = view.findViewById(R.id.room_event_layout);
        roomEventIcon = (ImageView) view.findViewById(R.id.room_event_top_img);
        roomEventText = (TextView) view.findViewById(R.id.room_event_text);

        pkLayout = view.findViewById(R.id.live_pk_layout);
        pkBgIcon = (ImageView) view.findViewById(R.id.live_pk_bg);
        pkContentLayout = view.findViewById(R.id.live_pk_content_layout);
        pkTeamTitle1Text = (TextView) view.findViewById(R.id.live_pk_team_title1);
        pkTeamTitle2Text = (TextView) view.findViewById(R.id.live_pk_team_title2);
        pkTeamScore1Text = (TextView) view.findViewById(R.id.live_pk_team_score1);
        pkTeamScore2Text = (TextView) view.findViewById(R.id.live_pk_team_score2);
        pkTipsText = (TextView) view.findViewById(R.id.live_pk_tips);


        giftBoxLayout = (GiftBoxLayout) view.findViewById(R.id.room_gift_box_layout);

        boxWinLayout = view.findViewById(R.id.room_box_win_layout);
        boxWinCoinText = view.findViewById(R.id.room_box_win_coin);


        // Voice input is wired for room type 1, or when there is no presenter. Every other type
        // shows the wheel button and hides the link-mic and voice controls, so the voice views
        // stay unbound there.
        if (roomPresenter == null || roomPresenter.getRoomType() == 1) {
            voiceInputLayout = view.findViewById(R.id.live_voice_input_layout);
            voiceInputIcon = view.findViewById(R.id.live_voice_input_icon);
            voiceInputUnreadIcon = view.findViewById(R.id.live_voice_input_unread);
            voiceInputCancelIcon = view.findViewById(R.id.live_voice_input_cancel);

            voiceInputButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // A press prepares the recognizer and starts listening. Up or cancel ends the
                    // session, and it is discarded when the finger is outside the button. A move
                    // only switches the cancel hint.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        isRecordingPressed = true;
                        startVoiceInput();
                        // On the first press speechRecognizer may not exist yet, because it is
                        // created in the permission callback. In that case startRecognizing resets
                        // the overlay to idle and returns.
                        startRecognizing();
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                        isRecordingPressed = false;
                        onVoiceRelease(isTouchOutside(view, event));
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        // Any move clears isRecordingPressed, so a startRecognizing that runs
                        // afterwards will not begin listening.
                        isRecordingPressed = false;
                        onVoiceMove(isTouchOutside(view, event));
                    }
                    // Returning false leaves the event to the button's own handling.
                    return false;
                }
            });
        } else {
            bottomWheelSurfView.setVisibility(View.VISIBLE);
            bottomLianmaiView.setVisibility(View.GONE);
            bottomVoiceLayout.setVisibility(View.GONE);
        }

        firstRechargeLayout = (LinearLayout) view.findViewById(R.id.room_first_recharge_layout);
        firstRechargeIcon = (SimpleDraweeView) view.findViewById(R.id.room_first_recharge_icon);
        firstRechargeLayout.setOnClickListener(this);

        weekStarLayout = (LinearLayout) view.findViewById(R.id.room_week_star);
        weekStarGiftIcon = (ImageView) view.findViewById(R.id.room_week_star_gift_icon);
        weekStarText = (TextView) view.findViewById(R.id.room_week_star_text);
        weekStarLayout.setOnClickListener(this);
        rocketCountdownLayout = (LinearLayout) view.findViewById(R.id.room_rocket_count_down_layout);
        rocketCountdownText = (TextView) view.findViewById(R.id.room_rocket_count_down_text);

        watermarkText = (TextView) view.findViewById(R.id.live_watermark);
        lianmaiListView = (LianMaiListView) view.findViewById(R.id.room_lianmai_list_layout);
        // The link-mic list is fetched as soon as the view exists. showRoomNumber and
        // refreshLinkMicList fetch it again later.
        lianmaiListView.setRoomListener(this);
        lianmaiListView.getList();
        loadWalletCoin();
    }

    private void startVoiceInput() {
        // The recognizer is created lazily, only after the permissions are granted, and only once.
        // initSpeech runs before createRecognizer, and initListener reports a non-zero init code.
        PermissionChecker.requestPermissions(new PermissionSuccessCallback() {
            @Override
            public void onSuccess() {
                if (speechRecognizer == null) {
                    AppInitializer.INSTANCE.initSpeech(activityRef.get());
                    speechRecognizer = SpeechRecognizer.createRecognizer(activityRef
                            .get(), initListener);
                    configureRecognizer();
                }
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        // Clears the previous press's fragments whatever the permission result is, so each press
        // starts a fresh transcript.
        partialResults.clear();
    }

    public void configureRecognizer() {
        // The parameters are cleared first, then set for cloud recognition with JSON results in
        // Mandarin. The two vad values are silence limits in milliseconds before and after speech,
        // and the audio is also saved as a wav file under the cache directory.
        speechRecognizer.setParameter("params", null);
        speechRecognizer.setParameter("engine_type", "cloud");
        speechRecognizer.setParameter("result_type", "json");
        speechRecognizer.setParameter("language", "zh_cn");
        speechRecognizer.setParameter("accent", "mandarin");
        speechRecognizer.setParameter("vad_bos", "6000");
        speechRecognizer.setParameter("vad_eos", "10000");
        speechRecognizer.setParameter("asr_ptt", "1");
        speechRecognizer.setParameter("audio_format", "wav");
        speechRecognizer.setParameter("asr_audio_path", activityRef.get().getCacheDir() + "/msc/room_iat.wav");
    }

    private void ensureWheelSurfPopup() {
        // The wheel dialog is built on first use and then reused, so showWheelSurfPopup and the
        // wheel message tags share one instance.
        if (wheelSurfPopup == null) {
            wheelSurfPopup = new WheelSurfDialog(
                    activityRef.get());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_master_photo:
                // Tapping the anchor's photo captures the screen for a report. The decor drawing
                // cache and the floating-window capture are taken on the UI thread, then composed
                // and saved on GiftTaskExecutor, and finally the anchor's user card opens with the
                // saved file.
                if (!TextUtils.isEmpty(RoomState.getInstance().getRoomId())) {
                    Activity activity = getActivity();
                    if (activity instanceof TELVARIORoomBaseNewActivity) {
                        final View decorView = activity.getWindow().getDecorView();
                        decorView.setDrawingCacheEnabled(true);
                        decorView.buildDrawingCache();
                        final Bitmap bmp = decorView.getDrawingCache();
                        final Bitmap floatWindowScreen = KsyFloatManager.getInstance().captureScreen();
                        Rect frame = new Rect();
                        decorView.getWindowVisibleDisplayFrame(frame);
                        // frame.top is the height above the visible window. saveRoomScreenshot
                        // crops that strip from the top of the capture.
                        final int sysHeight = frame.top;
                        GiftTaskExecutor.execute(() -> saveRoomScreenshot(activity, bmp, decorView, sysHeight, floatWindowScreen));
                    }
                }
                break;
            case R.id.live_top_master_rank:
                Intent intent = new Intent(activityRef.get(), TELVARIORankingListActivity.class);
                // The ranking page opens on the hourly or daily tab, whichever the marquee is
                // currently showing.
                if (masterRankMarquee.isHourRank()) {
                    intent.putExtra("page", "rank_rcost_hour");
                } else {
                    intent.putExtra("page", "rank_rcost_day");
                }
                startActivity(intent);
                break;
            case R.id.live_bottom_layout:
                break;
            case R.id.livefollow:
                followMaster();
                break;
            case R.id.live_bottom_beauty:
                roomPresenter.showBeautyDialog(true,
                        getView().findViewById(R.id.live_master_layout));
                break;
            case R.id.live_bottom_menu:
                // The menu popup is built once. Each of its callbacks dismisses it before acting.
                if (menuPopup == null) {
                    menuPopup = new RoomMenuPopup(activityRef.get(), roomPresenter, new RoomMenuPopup.MenuActionListener() {
                        @Override
                        public void onPropClick() {
                            showPropDialog(true);
                            menuPopup.dismiss();
                        }

                        @Override
                        public void onRoomSettingClick() {
                            menuPopup.dismiss();
                            if (roomPresenter.isChatConnected()) {
                                showRoomSettingDialog();
                            } else {
                                ToastHelper.showText("聊天未连接，请等待重连");
                            }
                        }

                        @Override
                        public void onDanmuClick() {
                            menuPopup.dismiss();
                            // Toggles the barrage. When it is on, the barrage is hidden and the
                            // flag becomes false; the next tap shows it again and sets the flag
                            // back to true.
                            if (danmuEnabled) {
                                ToastHelper.showText("关闭弹幕");
                                barrageLayout.setVisibility(View.INVISIBLE);
                            } else {
                                ToastHelper.showText("打开弹幕");
                                barrageLayout.setVisibility(View.VISIBLE);
                            }
                            danmuEnabled = !danmuEnabled;
                        }

                        @Override
                        public void onFloatWindowClick() {
                            menuPopup.dismiss();
                            // The floating window is refused while link mic is on. Otherwise the
                            // current chat messages replace RoomState's stored list before the
                            // presenter switches.
                            if (roomPresenter.isLinkMicOn()) {
                                ToastHelper.showText("连麦中不支持小窗化");
                            } else {
                                PermissionUtils.requestWithSettingDialog(new PermissionSuccessCallback() {
                                    @Override
                                    public void onSuccess() {
                                        RoomState.getInstance().clearRoomMsgBeans();
                                        RoomState.getInstance().getRoomMsgBeans().addAll(msgListController.getMessages());
                                        roomPresenter.switchToFloatingWindow();
                                    }
                                }, activityRef.get());

                            }
                        }

                        @Override
                        public void onLianmaiSettingClick() {
                            menuPopup.dismiss();
                            if (roomPresenter.isChatConnected()) {
                                showLianmaiSettingDialog();
                            } else {
                                ToastHelper.showText("聊天未连接，请等待重连");
                            }
                        }

                        @Override
                        public void onSwitchCameraClick() {
                            menuPopup.dismiss();
                            roomPresenter.switchCamera();
                        }

                        @Override
                        public void onBeautyClick() {
                            menuPopup.dismiss();
                            roomPresenter.showBeautyDialog(
                                    true,
                                    getView().findViewById(R.id.live_master_layout));
                        }

                        @Override
                        public void onPlaybackClick() {
                            menuPopup.dismiss();
                            roomPresenter.togglePlayback();
                        }

                        @Override
                        public void onShareClick() {
                            shareTipsLayout.setVisibility(View.GONE);
                            menuPopup.dismiss();
                            showSharePopup();
                        }

                    });
                }

                // "setting_link_mis" defaults to true when never saved, and the same flag feeds
                // the link-mic settings dialog.
                Boolean noChat = (Boolean) settingsStore.getValue("setting_link_mis",
                        true);
                menuPopup.show(v, danmuEnabled, canManageRoom,
                        roomPresenter.isPlaybackOn(), noChat);
                break;
            case R.id.live_bottom_exit:
                roomPresenter.quitRoom();
                break;
            case R.id.live_bottom_lianmai:
                // A second tap while a link-mic request is in progress returns at once, without a
                // new permission request.
                if (lianmaiBusy) {
                    return;
                }
                lianmaiBusy = true;
                PermissionChecker.requestPermissions(new PermissionSuccessCallback() {
                    @Override
                    public void onCompleted() {
                        lianmaiBusy = false;
                    }

                    @Override
                    public void onSuccess() {
                        if (lianmaiController == null) {
                            lianmaiController = new LinkMicRequestManager();
                            lianmaiController.setCancelListener(new LinkMicCancelListener() {
                                @Override
                                public void onCancel() {
                                    if (roomPresenter != null) {
                                        roomPresenter.onCancel();
                                    }
                                }
                            });
                        }
                        lianmaiController.setActivity(getActivity());
                        // checkLinkMic releases the guard through this runnable once its check
                        // finishes.
                        lianmaiController.checkLinkMic(RoomState.getInstance().getRoomId(),
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        lianmaiBusy = false;
                                    }
                                });
                    }
                }, Manifest.permission.RECORD_AUDIO);
                break;
            case R.id.live_bottom_send_gift:
                // When showFirstPay has never run, the popup is built without the first-recharge
                // option. Because the popup is built only once, a later showFirstPay does not
                // change that.
                if (sendGiftPopup == null) {
                    ensureSendGiftPopup(false);
                }

                // The gift panel opens only while isChatConnected() is true. Any running combo
                // countdown is stopped and hidden first, so it does not keep running behind the
                // panel.
                if (roomPresenter.isChatConnected()) {
                    // Before showing, the selected gift is cleared and the balance reloaded. The
                    // bottom bar slides out here and slides back in from the popup's dismiss
                    // listener.
                    sendGiftPopup.setSelectedGift(null);
                    sendGiftPopup.loadWalletBalance();
                    slideOutView(bottomLayout);
                    sendGiftPopup.showAtLocation((View) getView().findViewById(R.id.live_master_layout),
                            Gravity.BOTTOM, 0, 0);
                    // Any running combo countdown is removed and its ring reset to 0, so the
                    // dismiss listener starts a fresh one.
                    if (handler != null) {
                        handler.removeCallbacks(giftProgressTask);
                    }
                    giftSendProgressBar.setProgress(0);
                    giftConnLayout.setVisibility(View.INVISIBLE);
                } else {
                    ToastHelper.showText("聊天未连接，请等待重连");
                }
                break;
            case R.id.live_bottom_switch_camera:
                roomPresenter.switchCamera();
                break;
            // Each tap on the video area floats a heart locally and sends a thumbs-up to the room.
            case R.id.room_touch_layout:
                addHeart();
                roomPresenter.sendRoomThumbsUp();
                break;
            case R.id.live_jq_layout:
                Intent jqIntent;
                // The coupon screen is chosen by the login manager's SMS-login flag, and both
                // screens receive the current room id.
                if (LoginManager.getInstance().isSmsLoginDisabled()) {
                    jqIntent = new Intent(activityRef.get(), TELVARIOFashionUserGoldCouponActivity.class);
                } else {
                    jqIntent = new Intent(activityRef.get(), TELVARIOUserGoldCouponActivity.class);
                }
                jqIntent.putExtra("roomid", RoomState.getInstance().getRoomId());
                startActivity(jqIntent);
                break;
            case R.id.room_share_tips_close:
                // Closing the tip early cancels the pending timer, so the tip does not appear
                // again and "show_time" is not written.
                if (shareTipsTimer != null) {
                    shareTipsTimer.cancel();
                    shareTipsTimer = null;
                }
                shareTipsLayout.setVisibility(View.GONE);
                break;
            case R.id.live_bottom_msg_input:
                showChatInput(null);
                break;
            case R.id.room_red_bag_layout:
                loadRedBags();
                break;
            case R.id.room_wheel_surf_bao_gift_layout:
                showWheelSurfPopup();
                break;
            case R.id.room_first_recharge_layout:
                Intent iIntent = TELVARIORechargeActivity.createIntentParsingUid(activityRef.get(), "live", RoomState.getInstance().getRoomId());
                activityRef.get().startActivity(iIntent);
                break;
            case R.id.room_week_star:
                // The URL was stored in the tag by showWeekStar. An empty tag makes the tap do
                // nothing.
                String url = (String) weekStarLayout.getTag();
                if (!TextUtils.isEmpty(url)) {
                    Intent waIntent = new Intent(getActivity(), TELVARIOBannerWebViewActivity.class);
                    waIntent.putExtra("hall_master_data", url);
                    waIntent.putExtra("title", "恋爱周星榜");
                    startActivity(waIntent);
                }
                break;
            case R.id.live_bottom_wheel_surf:
                showWheelSurfPopup();
                break;
            default:
                break;
        }
    }

    /**
     * Counts as outside when the finger is left or right of the button, or more than 40 px above
     * its top. Below the button counts as inside. With the top at 1000, rawY 955 is outside
     * because it is under 960, while rawY 970 is inside.
     */
    private static boolean isTouchOutside(View view, MotionEvent event) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        if (event.getRawX() < loc[0] || event.getRawX() > loc[0] + view.getWidth() || event.getRawY() < (loc[1] - 40)) {
            return true;
        }
        return false;
    }


    private void sendGiftAnimation(int giftid, int giftnum, String title, int giftncount, String uid, String nickname,
                                   String appface) {
        // The gift id is passed as text and the caption joins the count and title. The current
        // time stamps the entry for the animation controller.
        giftAnimator.addGift(new GiftModel("" + giftid, "送了" + giftnum + "个" + title, giftnum, giftncount,
                ApiUrls.getGiftImageUrl(giftid), uid, nickname, appface, System.currentTimeMillis()));
    }

    private void onRideFlashFinished() {
        playNextRideEffect();
    }

    /**
     * Runs on a worker thread. It crops the status strip, scales the image down, paints any
     * floating-window capture behind it and writes a JPEG to the cache. It then returns to the UI
     * thread to open the card.
     */
    private void saveRoomScreenshot(Activity activity, Bitmap allScreenBitmap, View decorView,
                                    int sysHeight, Bitmap floatWindowScreen) {
        // The name starts with the current millis, so each report gets its own file. A failed
        // createNewFile is only printed, and the write below still opens the file.
        File file = new File(activity.getCacheDir().getPath(), System.currentTimeMillis() + "room_report.jpg");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (allScreenBitmap != null) {
            // The output is scaled by 1.5 / density. At density 3 that is 0.5, so a 1080x2340
            // decor view with an 80 px top strip gives a 540x1130 bitmap.
            float scale = 1.5f / getResources().getDisplayMetrics().density;
            Bitmap bmp = Bitmap.createBitmap((int) (decorView.getWidth() * scale), (int) ((decorView.getHeight() - sysHeight) * scale), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            Paint paint = new Paint();

            Rect dst = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());

            // The source rectangle starts at sysHeight, so the strip above the window is dropped
            // before scaling into dst.
            canvas.drawBitmap(allScreenBitmap, new Rect(0, sysHeight, allScreenBitmap.getWidth(), allScreenBitmap.getHeight()), dst, paint);

            if (floatWindowScreen != null) {
                // DST_OVER paints the floating-window capture behind the pixels already drawn, so
                // it only shows through transparent areas. It is recycled right after drawing.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
                canvas.drawBitmap(floatWindowScreen, null, dst, paint);
                floatWindowScreen.recycle();
            }
            // Quality 90 JPEG. The scaled bitmap is recycled in finally whether or not the write
            // succeeds.
            try (FileOutputStream out = new FileOutputStream(file)) {
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
            } catch (Exception ignored) {
            } finally {
                bmp.recycle();
            }
        }

        // The card is opened even when the capture was null; the file is then empty or unwritten.
        activity.runOnUiThread(() -> showUserCardAfterShot(activity, file));
    }

    private void showUserCardAfterShot(Activity activity, File file) {
        // Skips the card when the room id is gone or the activity is finishing or destroyed, since
        // the save ran asynchronously. The room id doubles as the anchor's uid and mystery is 0.
        final String roomId = RoomState.getInstance().getRoomId();
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        showUserCard(roomId, RoomState.getInstance().getAnchorName(), 0,
                file);
    }

    /**
     * Tapping the combo ring refills it to max and sends the selected gift again, so the combo
     * continues while the user keeps tapping. This listener is set only from showGiftSendProgress,
     * after the popup exists.
     */
    private void onGiftProgressClick(View view) {
        giftProgressTask.setRemaining(giftSendProgressBar.getMax());
        giftSendProgressBar.setProgress(giftSendProgressBar.getMax());
        sendGiftPopup.sendSelectedGift();
    }

    private void onVoiceMove(boolean cancel) {
        // Without a recognizer the overlay is reset to idle and nothing else happens.
        if (speechRecognizer == null) {
            setVoiceState(0);
            return;
        }
        if (!isListening) {
            return;
        }
        // Same zone as before means no change. Entering the cancel zone shows state 3, and coming
        // back shows the listening state 1.
        if (isCanceling == cancel) {
            return;
        }
        isCanceling = cancel;
        if (isCanceling) {
            setVoiceState(3);
        } else {
            setVoiceState(1);
        }
    }

    private void onVoiceRelease(boolean cancel) {
        if (speechRecognizer == null) {
            setVoiceState(0);
            return;
        }
        // The overlay is reset first. Cancel drops the session, while stopListening ends it so the
        // final result still reaches onResult.
        setVoiceState(0);
        if (cancel) {
            speechRecognizer.cancel();
        } else {
            speechRecognizer.stopListening();
        }

        isListening = false;
    }

    private void startRecognizing() {
        if (speechRecognizer == null) {
            setVoiceState(0);
            return;
        }
        // isCanceling is reset before the press check, so a new session always starts outside the
        // cancel zone.
        isCanceling = false;
        if (!isRecordingPressed) {
            return;
        }
        int ret = speechRecognizer.startListening(recognizerListener);
        // A non-zero code from startListening is shown in a toast and the overlay returns to idle.
        // Zero marks listening and shows the mic state.
        if (ret != 0) {
            ToastHelper.showText("听写失败,错误码：" + ret);
            setVoiceState(0);
        } else {
            isListening = true;
            setVoiceState(1);
        }
    }

    private void playRideEffect(String s) {
        // Nothing plays when the flash view was not bound.
        if (rideFlashView == null) {
            return;
        }
        flashController.play(s);
    }

    private void playNextRideEffect() {
        // Takes the oldest queued gift id. Ids with no ride text are skipped by recursing: a queue
        // of [5, 7] where 5 has no text plays 7 straight away.
        if (rideQueue.size() == 0) {
            return;
        }
        Integer giftId = rideQueue.pollFirst();
        String ride = RideEffectTexts.getRide(giftId);
        if (TextUtils.isEmpty(ride)) {
            playNextRideEffect();
        } else {
            playRideEffect(ride);
        }
    }

    /**
     * Must be called before the fragment's view is created, because onViewCreated finishes the
     * activity when the presenter is missing.
     */
    public void setPresenter(LiveRoomView presenter) {
        roomPresenter = presenter;
    }

    public boolean isActive() {
        return true;
    }

    @Override
    public boolean isWheelSurfPopupShowing() {
        return wheelSurfPopup != null
                && wheelSurfPopup.isShowing();
    }


    @Override
    public void updateAdmins(List<String> admins) {
        // A non-empty list returns at once and leaves the marquee alone. A null or empty list
        // hides the marquee and stops its flipping, which is how onLeaveRoom clears it.
        if (admins != null && admins.size() > 0) {
            return;
        }
        masterRankMarquee.setVisibility(View.GONE);
        masterRankMarquee.stopFlipping();
    }


    private void loadRedBags() {
        // Asks for the room's red bags with the auth params and room id. A result of 1 with a
        // non-empty list opens the dialog; an empty list or any other result shows a toast.
        HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("roomid", RoomState.getInstance().getRoomId());
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/live/redbag/get"), new RequestParams(
                params), new BaseJsonHandler(RedBagListResponse.class) {

            @Override
            public void onFailure(Throwable e) {
                // The response can arrive after the fragment is detached, and getResources needs
                // an attached fragment, so the callback stops when the activity is gone.
                if (isActivityGone()) {
                    return;
                }
                ToastHelper.showText(getResources().getString(
                        R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (isActivityGone()) {
                    return;
                }
                if (response.getResult() == 1) {
                    RedBagListResponse realResponse = (RedBagListResponse) response;
                    if (realResponse.getData() != null
                            && realResponse.getData().size() > 0) {
                        showRedBagDialog(realResponse.getData());
                    } else {
                        ToastHelper.showText("红包已经没有了");
                    }

                } else {
                    ToastHelper.showText(response.getMsg());
                }
            }
        });
    }

    public void clearUsers() {
        // Empties the strip and schedules a refresh, without adding a placeholder.
        userList.clear();
        refreshUserListDebounced();
    }

    @Override
    public void showChatInput(String userName) {
        // The input popup is built once. A call while it is showing is ignored, so a second tap
        // does not reopen it or replace its text.
        if (inputPopup == null) {
            inputPopup = new RoomInputPopup(activityRef.get(), roomPresenter, activityRef);
        }
        if (!inputPopup.isShowing()) {
            inputPopup.showWithInput(getView().findViewById(R.id.live_master_layout),
                    Gravity.BOTTOM, 0, 0, userName);
        }
    }

    @Override
    public void showRoomInfo(String uid, int sex, int level, String nickname, String levelBgColor, int rank, String rankTips,
                             int rankBgType, RoomHonor honor, int car, int effect, String royalMsg) {
        // Entry notices for the anchor, whose uid equals the room id, are ignored.
        if (uid.equals(RoomState.getInstance().getRoomId())) {
            return;
        }
        // Banner priority: rank tips first as rank type 0, then an honor with a room as type 1,
        // then a level colour in the level banner, and otherwise the plain banner for 3 seconds.
        // The first three hide the plain banner and cancel its pending hide.
        if (!TextUtils.isEmpty(rankTips) && rank > 0 && rankBgType > 0) {
            roomInRankLayout.addRank(0, uid, rank, rankTips, nickname, rankBgType, honor);
            roomInLayout.removeCallbacks(hideRoomInRunnable);
            roomInLayout.setVisibility(View.INVISIBLE);
            roomInLevelLayout.setVisibility(View.INVISIBLE);
        } else if (honor != null && honor.getRoom() != null) {
            roomInRankLayout.addRank(1, uid, rank, rankTips, nickname, rankBgType, honor);
            roomInLayout.removeCallbacks(hideRoomInRunnable);
            roomInLayout.setVisibility(View.INVISIBLE);
            roomInLevelLayout.setVisibility(View.INVISIBLE);

        } else if (!TextUtils.isEmpty(levelBgColor)) {
            roomInLevelLayout.show(sex, level, nickname, levelBgColor);
            roomInLayout.removeCallbacks(hideRoomInRunnable);
            roomInLayout.setVisibility(View.INVISIBLE);
        } else {
            // A plain banner never covers a level or rank banner that is still visible.
            if (roomInLevelLayout.getVisibility() == View.VISIBLE || roomInRankLayout.getVisibility() == View.VISIBLE) {
                return;
            }
            roomInLevelText.setVisibility(View.GONE);
            roomInLayout.setVisibility(View.VISIBLE);
            roomInNicknameText.setText(nickname);
            roomInLayout.removeCallbacks(hideRoomInRunnable);
            roomInLayout.postDelayed(hideRoomInRunnable, 3000);
        }

        // A ride effect plays when the user has a car and either effect is 1 or the entrant is the
        // current user. A royal message then adds a noble chat line, which addNobleMessage may
        // still drop.
        if (car > 0 && (effect == 1 ||
                uid.equals("" + SessionState.getInstance().getUid()))) {
            enqueueRideEffect(car);
            if (!TextUtils.isEmpty(royalMsg)) {
                addNobleMessage(RoomMsgType.SystemNoble, uid,
                        nickname, royalMsg, honor);
            }
        }
    }

    @Override
    public void showOnlineCount(int onlineCount) {

        // Stored for addPlaceholderUser before the formatted count is shown.
        this.onlineCount = onlineCount;

        onlineNumText.setText(CommonUtils.formatPopulation(onlineCount, true));
    }

    @Override
    public void updateCoins(long coins) {
        if (handler != null) {
            // The text is set through the handler, so it runs on the handler's looper, and nothing
            // happens after onDestroy.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    jqNumberText.setText("" + coins);
                }
            });
        }
    }

    @Override
    public void setCanManageRoom(boolean canManage) {
        // An open menu is updated at once. The stored flag is used the next time the menu is
        // shown.
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.setRoomSettingShown(canManage);
        }
        canManageRoom = canManage;
    }

    @Override
    public void showWheelSurfPopup() {

        // Opens only while chat is connected. The first successful open also hides and stores the
        // red dot.
        if (roomPresenter.isChatConnected()) {
            if (wheelSurfPointView.getVisibility() == View.VISIBLE) {
                wheelSurfPointView.setVisibility(View.GONE);
                settingsStore.put("wheel_surf_tips_point", false);
            }
            ensureWheelSurfPopup();
            wheelSurfPopup.showAtLocation((View) getView().findViewById(R.id.live_master_layout),
                    Gravity.BOTTOM, 0, 0);
        } else {
            ToastHelper.showText("聊天未连接，请等待重连");
        }

    }

    @Override
    public void showFirstPay(boolean show) {
        if (show) {
            // The layout is changed only when its visibility really changes. Showing it attaches a
            // controller that autoplays the icon's animation, and hiding it stops any running
            // animation.
            if (firstRechargeLayout.getVisibility() == View.GONE) {
                firstRechargeLayout.setVisibility(View.VISIBLE);
                com.facebook.drawee.controller.AbstractDraweeController controller = com.facebook.drawee.backends
                        .pipeline.Fresco.newDraweeControllerBuilder()
                        .setAutoPlayAnimations(true)
                        .setOldController(firstRechargeIcon.getController())
                        .build();
                firstRechargeIcon.setController(controller);
            }
        } else {
            if (firstRechargeLayout.getVisibility() == View.VISIBLE) {
                firstRechargeLayout.setVisibility(View.GONE);
                com.facebook.drawee.interfaces.DraweeController controller = firstRechargeIcon.getController();
                if (controller != null) {
                    Animatable animatable = controller.getAnimatable();
                    if (animatable != null && animatable.isRunning()) {
                        animatable.stop();
                    }
                }
            }
        }
        // Builds the gift popup with the first-recharge flag when it does not exist yet. Once it
        // exists, later calls change nothing.
        ensureSendGiftPopup(show);
    }

    private void ensureSendGiftPopup(boolean firstRechargeAvailable) {
        if (sendGiftPopup == null) {
            // The popup is created once with the first-recharge flag it is given. Its dismiss
            // listener re-enables the mic, slides the bottom bar back in and, outside room type 2,
            // starts the combo ring for the gift left selected.
            sendGiftPopup = new GiftPanelWindow(activityRef.get(),
                    getView().findViewById(R.id.live_master_layout), firstRechargeAvailable);
            sendGiftPopup.setLiveRoom(roomPresenter);
            sendGiftPopup
                    .setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            roomPresenter.setMicEnabled(true);
                            slideInView(bottomLayout);
                            // The combo ring is skipped when getRoomType() returns 2. The same
                            // value hides the follow button in initViews.
                            if (roomPresenter.getRoomType() != 2) {
                                if (sendGiftPopup.getSelectedGift() != null) {
                                    showGiftSendProgress(sendGiftPopup.getSelectedGift(),
                                            sendGiftPopup.getGiftNum());
                                }
                            }
                        }
                    });
        }
    }

    private void showGiftSendProgress(final GetGiftListResponse.Gift selectedGift,
                                      int giftNum) {
        // With a gift and a count above 0 the ring shows the gift image and "xN", restarts full
        // and counts down. Tapping it resends through onGiftProgressClick.
        if (selectedGift != null && giftNum > 0) {
            com.facebook.drawee.controller.AbstractDraweeController controller =
                    com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                            .setAutoPlayAnimations(true)
                            .setUri(selectedGift.getGiftUrl())
                            .setOldController(
                                    giftSendConnImage.getController()).build();
            giftSendConnImage.setController(controller);
            giftConnNumText.setText("x" + giftNum);
            giftConnLayout.setVisibility(View.VISIBLE);
            // Removing the task before posting keeps a single countdown running even when the
            // popup is dismissed twice in a row.
            if (handler != null) {
                handler.removeCallbacks(giftProgressTask);
            }
            giftProgressTask.setRemaining(giftSendProgressBar.getMax());
            giftSendProgressBar.setProgress(giftSendProgressBar.getMax());
            if (handler != null) {
                handler.post(giftProgressTask);
            }

            giftConnLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onGiftProgressClick(v);
                }
            });
        } else if (giftSendProgressBar.getProgress() == 0) {
            if (handler != null) {
                handler.removeCallbacks(giftProgressTask);
            }
            giftConnLayout.setVisibility(View.INVISIBLE);
            sendGiftPopup.setSelectedGift(null);
        }
    }


    @Override
    public void showWinTips(String giftName, int giftNum, int winCoin) {
        if (bigGiftPanel != null) {
            bigGiftPanel.showWinTips(giftName, giftNum, winCoin);
        }
    }

    @Override
    public void onScoreUpdate(int amount, int score, int backpackNum, int backpackId,
                              boolean fromBackpack) {
        // Balances are pushed only into a visible gift popup. Backpack counts change only when the
        // gift came from the backpack.
        if (sendGiftPopup != null && sendGiftPopup.isShowing()) {
            sendGiftPopup.setGoldNum(amount);
            sendGiftPopup.setScoreNum(score);
            if (fromBackpack) {
                sendGiftPopup.updateBackpackNum(backpackId, backpackNum);
            }
        }
    }

    @Override
    public void removeUserInfo(RoomUserInfo userInfo, boolean immediateRefresh) {
        // Removal relies on RoomUserInfo's equals. When immediateRefresh is false the list is left
        // unsorted and unrefreshed for the caller to finish.
        userList.remove(userInfo);

        // The immediate path sorts, trims to 20, re-adds the placeholder and schedules a refresh.
        // A comparator exception skips the sort but the other steps still run.
        if (immediateRefresh) {
            try {
                Collections.sort(userList, userComparator);
            } catch (Exception ignored) {

            }

            trimUserList();

            addPlaceholderUser();
            refreshUserListDebounced();
        }
    }


    @Override
    public void updateUserInfo(RoomUserInfo userInfo, boolean immediateRefresh) {
        // Adding the same uid again is allowed here; trimUserList later drops the copy nearer the
        // top of the sorted list.
        userList.add(userInfo);
        if (immediateRefresh) {
            try {
                Collections.sort(userList, userComparator);
            } catch (Exception ignored) {

            }
            trimUserList();

            addPlaceholderUser();
            refreshUserListDebounced();
        }

    }

    @Override
    public void updateMicUsers(List<RoomUserInfo> users, boolean immediateRefresh) {
        // Replaces the whole list, then always sorts, trims and re-adds the placeholder. The flag
        // only chooses between an immediate and a scheduled refresh.
        userList.clear();
        userList.addAll(users);

        try {
            Collections.sort(userList, userComparator);
        } catch (Exception ignored) {

        }
        trimUserList();


        addPlaceholderUser();
        if (immediateRefresh) {
            // The immediate refresh cancels any scheduled one and stamps lastRefreshTime, as
            // refreshRunnable does.
            if (handler != null) {
                handler.removeCallbacks(refreshRunnable);
            }
            lastRefreshTime = System.currentTimeMillis();
            topUserAdapter.notifyDataSetChanged();
        } else {
            refreshUserListDebounced();
        }
    }

    private void refreshUserListDebounced() {
        // The pending refresh is removed before a new one is posted, so at most one
        // refreshRunnable is queued however many updates arrive.
        if (System.currentTimeMillis() - lastRefreshTime >= 0) {
            if (handler != null) {
                handler.removeCallbacks(refreshRunnable);
                handler.post(refreshRunnable);
            }
        } else {
            if (handler != null) {
                handler.removeCallbacks(refreshRunnable);
                handler.postDelayed(refreshRunnable, 500);
            }
        }
    }

    /**
     * Drops duplicate uids (keeping the later entry) and cuts the list down to 20 users,
     * the placeholder user excepted.
     */
    private void trimUserList() {
        try {
            HashSet<String> uids = new HashSet<>();
            List<RoomUserInfo> removed = new ArrayList<>();
            // Walking from the end keeps the last copy of each uid and collects earlier ones. For
            // uids [a, b, a] the entry at index 0 is dropped.
            for (int i = userList.size() - 1; i >= 0; i--) {
                if (!uids.add(userList.get(i).getUid())) {
                    removed.add(userList.get(i));
                }
            }
            userList.removeAll(removed);
            uids.clear();
            removed.clear();
            int size = userList.size();
            // With 23 entries, indices 22, 21 and 20 are collected, and the placeholder uid is
            // kept even beyond the cap. Any exception is logged and the list is left as it stands
            // at that point.
            if (size > 20) {
                size--;
                for (; size >= 20; size--) {
                    if (!userList.get(size).getUid().equals("-10001")) {
                        removed.add(userList.get(size));
                    }
                }
                userList.removeAll(removed);
            }
        } catch (Exception e) {
            Logger.getInstance().debugException(e);
        }
    }

    /**
     * Adds a placeholder entry that stands for the online users beyond the first 20.
     */
    private void addPlaceholderUser() {
        // Only when more than 20 people are online. An existing placeholder is removed and
        // appended again, so there is never more than one; removeUserInfo with false avoids
        // another sort and refresh.
        if (onlineCount > 20) {
            RoomUserInfo userInfo = findUserInfo("-10001");
            if (userInfo == null) {
                userInfo = new RoomUserInfo();
                userInfo.setUid("-10001");
            } else {
                removeUserInfo(userInfo, false);
            }
            // The score holds the count beyond the first 20: 57 online gives 37. Sort -1 places it
            // after users with a sort of 0 or more at the next sort.
            userInfo.setScore(onlineCount - 20);
            userInfo.setSort(-1);
            userList.add(userInfo);
        }
    }

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Stamps lastRefreshTime and refreshes the whole strip from userList.
            lastRefreshTime = System.currentTimeMillis();
            topUserAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public RoomUserInfo findUserInfo(String uid) {
        // Linear scan by uid. Any exception during the scan ends it and returns null.
        if (userList != null) {
            try {
                for (RoomUserInfo userInfo : userList) {
                    if (userInfo.getUid().equals(uid)) {
                        return userInfo;
                    }
                }
            } catch (Exception ignored) {

            }
        }
        return null;
    }

    @Override
    public void addHeart() {
        heartLayout.addHeart();
    }

    private void loadWalletCoin() {
        HashMap<String, String> params = CommonUtils.getAuthParams();
        // Requests the wallet with the auth params. Only a result of 1 is looked at.
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/user/wallet"), new RequestParams(
                params), new BaseJsonHandler(CoinResponse.class) {

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    CoinResponse realResponse = (CoinResponse) response;
                    realResponse.getData();
                }
            }
        });
    }

    @Override
    public void onLeaveRoom() {
        // Resets the overlay for a room change. Each helper is called with its empty value: a
        // count of 1, 0 coins, no admins, and a rocket countdown of 0, which hides it. Null room
        // number, events, week star, red bag and wheel prize hide their views.
        masterPhotoView
                .setImageResource(R.drawable.default_newblogfaceico);
        masterNicknameText.setText("加载中");
        followView.setVisibility(View.GONE);
        followTipsIcon.setVisibility(View.GONE);

        showOnlineCount(1);
        updateCoins(0);
        updateAdmins(null);
        showRocketCountdown(0);
        giftBoxLayout.clearBoxes();
        showRoomNumber(null);
        showEvents(null);
        showWeekStar(null);
        barrageLayout.clearBarrages();
        lianmaiListView.clearItems();
        giftConnLayout.setVisibility(View.INVISIBLE);
        clearUsers();
        if (bigGiftPanel != null) {
            bigGiftPanel.stopAnimations();
        }
        // Pending rides are dropped before the flash view stops, so its finish callback finds an
        // empty queue.
        rideQueue.clear();
        rideFlashView.stop();
        msgListController.clear();
        showRedBag(null);
        showWheelSurfBao(null);
    }

    private boolean isActivityGone() {
        // True when the fragment is detached or the activity is missing or destroyed. Network
        // callbacks check it before touching resources.
        return !isAdded() || getActivity() == null
                || getActivity().isDestroyed();
    }

    @Override
    public void setFollowState(int focusFlag) {
        // A flag of 1 means followed: the tip and timer are cleared and the button hidden. Any
        // other value shows the button, and room type 1 also starts the three-minute tip timer.
        if (focusFlag == 1) {
            followTipsIcon.setVisibility(View.GONE);
            if (followTimer != null) {
                followTimer.cancel();
                followTimer = null;
            }
            if (followView.getVisibility() == View.GONE) {
                return;
            }
            followView.setVisibility(View.GONE);
        } else {
            if (roomPresenter.getRoomType() == 1) {
                startFollowTimer();
            }
            followView.setVisibility(View.VISIBLE);
        }
    }


    private void showFollowTips() {
        // The tip appears only while the follow button is still visible, and it hides itself after
        // 60 seconds.
        if (followView.getVisibility() == View.VISIBLE) {
            followTipsIcon.setVisibility(View.VISIBLE);
            followTipsIcon.removeCallbacks(hideFollowTipsRunnable);
            followTipsIcon.postDelayed(hideFollowTipsRunnable, 60000);
        }
    }

    @Override
    public void showEvents(List<Event> msg) {
        // A null or empty list hides both the top banner and the PK panel.
        if (msg == null || msg.size() == 0) {
            pkLayout.setVisibility(View.GONE);
            roomEventLayout.setVisibility(View.GONE);
            return;
        }
        Event event1 = null;
        Event event2 = null;
        // Position 1 feeds the top banner and position 2 the PK panel. A later event of the same
        // position replaces an earlier one until both are found: for [A(1), B(1), C(2)], B and C
        // are used.
        for (Event event : msg) {
            if (event.getPosition() == 1) {
                event1 = event;
            } else if (event.getPosition() == 2) {
                event2 = event;
            }
            if (event1 != null && event2 != null) {
                break;
            }
        }
        bindTopEvent(event1);
        bindPkEvent(event2);
    }

    private void bindTopEvent(final Event event) {
        if (event != null) {
            roomEventLayout.setVisibility(View.VISIBLE);
            // The icon skips Glide's disk cache and has no placeholder. Tapping opens the event
            // link in the web activity with its title.
            GlideRequestFactory.withActivity(activityRef.get()).load(event.getIcon())
                    .placeholder(0)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                    .into(roomEventIcon);
            roomEventText.setText(event.getFont());
            final String link = event.getLink();
            final String title = event.getTitle();
            roomEventLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), TELVARIOBannerWebViewActivity.class);
                    intent.putExtra("hall_master_data", link);
                    intent.putExtra("title", title);
                    startActivity(intent);
                }
            });
        } else {
            roomEventLayout.setVisibility(View.GONE);
        }
    }

    private void bindPkEvent(final Event event) {
        if (event != null) {
            pkLayout.setVisibility(View.VISIBLE);
            GlideRequestFactory.withActivity(activityRef.get()).load(event.getIcon())
                    .placeholder(0)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                    .into(pkBgIcon);
            // The tip line is hidden when empty. The score row shows only when both teams are
            // present, with red as team 1 and blue as team 2.
            if (TextUtils.isEmpty(event.getTips())) {
                pkTipsText.setVisibility(View.GONE);
            } else {
                pkTipsText.setText(event.getTips());
                pkTipsText.setVisibility(View.VISIBLE);
            }
            if (event.getExtend() == null || event.getExtend().getTeamBlue() == null
                    || event.getExtend().getTeamRed() == null) {
                pkContentLayout.setVisibility(View.GONE);
            } else {
                pkContentLayout.setVisibility(View.VISIBLE);
                pkTeamTitle1Text.setText(event.getExtend().getTeamRed().getTeamName());
                pkTeamTitle2Text.setText(event.getExtend().getTeamBlue().getTeamName());
                pkTeamScore1Text.setText(String.valueOf(event.getExtend().getTeamRed().getTeamNum()));
                pkTeamScore2Text.setText(String.valueOf(event.getExtend().getTeamBlue().getTeamNum()));
            }
            final String link = event.getLink();
            final String title = event.getTitle();
            pkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), TELVARIOBannerWebViewActivity.class);
                    intent.putExtra("hall_master_data", link);
                    intent.putExtra("title", title);
                    startActivity(intent);
                }
            });
        } else {
            pkLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEvent(Event event) {
        // Updates one slot from a single event. Positions other than 1 and 2, and null, are
        // ignored.
        if (event != null) {
            if (event.getPosition() == 1) {
                bindTopEvent(event);
            } else if (event.getPosition() == 2) {
                bindPkEvent(event);
            }
        }
    }

    @Override
    public void showWheelSurfBao(final ChatRoomUserInfoResponse.WheelSurfBao wheelSurfBao) {
        // The previous countdown is always cancelled first, so a new prize or null never leaves an
        // old timer running.
        if (wheelSurfBaoTimer != null) {
            wheelSurfBaoTimer.cancel();
            wheelSurfBaoTimer = null;
        }
        if (wheelSurfBao != null) {
            // An open wheel popup refreshes its panel, and a non-empty message is posted as a
            // WheelSurfBao system line.
            if (wheelSurfPopup != null
                    && wheelSurfPopup.isShowing()) {
                wheelSurfPopup.refreshPanel();
            }
            if (!TextUtils.isEmpty(wheelSurfBao.getMsg())) {
                addSystemMessage(RoomMsgType.WheelSurfBao, "0", null,
                        wheelSurfBao.getMsg());
            }
            String url = ApiUrls.getGiftImageUrl(wheelSurfBao.getGiftid());
            CommonUtils.loadImageCrossFade(ContextApplication.getAppContext(), url,
                    0, wheelSurfBaoIcon);
            wheelSurfBaoLayout.setVisibility(View.VISIBLE);
            int countdown = wheelSurfBao.getCountdown();
            // A countdown of 0 or below shows the prize with no timer. Otherwise 10 gives 10,000
            // ms, and the label receives each tick plus 1000 ms, so 9,990 ms left is passed as
            // 10,990.
            if (countdown > 0) {
                wheelSurfBaoTimer = new CountDownTimer(countdown * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        wheelSurfBaoCountdownText.setText(TimeUtil.formatTime(millisUntilFinished + 1000));
                    }

                    @Override
                    public void onFinish() {
                        // When the countdown ends, an open popup reloads its wheel info and the
                        // prize icon is hidden.
                        if (wheelSurfPopup != null
                                && wheelSurfPopup.isShowing()) {
                            wheelSurfPopup.loadWheelInfo();
                        }
                        wheelSurfBaoCountdownText.setText(TimeUtil.formatTime(1000));
                        wheelSurfBaoLayout.setVisibility(View.GONE);
                    }
                }.start();
            }
        } else {
            wheelSurfBaoLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showRedBag(final RedBagMsg redBagMsg) {
        // Any running red bag countdown is cancelled before the new state is applied.
        if (redBagTimer != null) {
            redBagTimer.cancel();
            redBagTimer = null;
        }
        if (redBagMsg != null) {
            if (!TextUtils.isEmpty(redBagMsg.getMsg())) {
                addSystemMessage(RoomMsgType.RedBagSended, "0", null,
                        redBagMsg.getMsg());
            }
            if (redBagMsg.getRedbaginfo() != null) {
                redBagLayout.setVisibility(View.VISIBLE);
                // The count badge shows only for more than one bag.
                if (redBagMsg.getRedbaginfo().getCount() > 1) {
                    redBagNumText.setVisibility(View.VISIBLE);
                    redBagNumText.setText(String.valueOf(redBagMsg.getRedbaginfo().getCount()));
                } else {
                    redBagNumText.setVisibility(View.GONE);
                }
                int countdown = redBagMsg.getRedbaginfo().getCountdown();
                // A countdown of 0 or below marks the bag ready at once and posts a system line.
                // Otherwise the timer shows the remaining time and does the same when it ends.
                if (countdown <= 0) {
                    redBagCountdownText.setText("开抢");
                    addSystemMessage(RoomMsgType.RedBagSended, "0", null,
                            "人气红包开抢了！点我>>");
                } else {
                    redBagTimer = new CountDownTimer(countdown * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            redBagCountdownText.setText(TimeUtil.formatTime(millisUntilFinished + 1000));
                        }

                        @Override
                        public void onFinish() {
                            redBagCountdownText.setText(TimeUtil.formatTime(1000));
                            redBagCountdownText.setText("开抢");
                            addSystemMessage(RoomMsgType.RedBagSended, "0", null,
                                    "人气红包开抢了！点我>>");
                        }
                    }.start();
                }

            } else {
                redBagLayout.setVisibility(View.GONE);
            }
        } else {
            redBagLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showRocketCountdown(final int seconds) {
        // Any earlier rocket timer is cancelled, so only the latest countdown runs.
        if (rocketCountdownTimer != null) {
            rocketCountdownTimer.cancel();
            rocketCountdownTimer = null;
        }
        if (seconds <= 0) {
            rocketCountdownLayout.setVisibility(View.GONE);
        } else {
            rocketCountdownLayout.setVisibility(View.VISIBLE);
            // seconds = 90 gives 90,000 ms. A value of 0 or below just hides the countdown.
            long time = seconds * 1000;
            rocketCountdownText.setText(TimeUtil.formatTime(time));
            // The label starts at the full time. Each tick passes the remaining time plus 1000 ms,
            // and the layout is hidden when the timer finishes.
            rocketCountdownTimer = new CountDownTimer(time, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    rocketCountdownText.setText(TimeUtil.formatTime(millisUntilFinished + 1000));
                }

                @Override
                public void onFinish() {
                    rocketCountdownText.setText(TimeUtil.formatTime(1000));
                    rocketCountdownLayout.setVisibility(View.GONE);
                }
            }.start();
        }
    }

    private void enqueueRideEffect(int giftId) {
        if (rideFlashView != null) {
            Logger.getInstance().errorTagged("sym", "mRideView.isPlaying():" + rideFlashView.isPlaying());
            // A ride arriving while one is playing waits in the queue. Otherwise it plays at once
            // when it has ride text and is dropped when it has none.
            if (rideFlashView.isPlaying()) {
                rideQueue.add(giftId);
            } else {
                String ride = RideEffectTexts.getRide(giftId);
                if (!TextUtils.isEmpty(ride)) {
                    playRideEffect(ride);
                }
            }
        }
    }

    @Override
    public void addSystemMessage(RoomMsgType type, String uid, String
            nickname, String msg) {
        // System lines carry only type, uid, nickname and text.
        RoomMsgBean bean = new RoomMsgBean();
        bean.setType(type);
        bean.setUid(uid);
        bean.setNickname(nickname);
        bean.setMsg(msg);
        msgListController.addMessage(bean);

    }

    @Override
    public void addChatMessage(RoomMsgType type, String uid, String
            nickname, String appface, int level, int costLevel, int rcostLevel, int sex, String msg,
                               RoomHonor honor, int mystery, int blue) {
        RoomMsgBean bean = new RoomMsgBean();
        bean.setType(type);
        bean.setUid(uid);
        bean.setNickname(nickname);
        bean.setAppface(appface);
        bean.setMsg(msg);
        bean.setLevel(level);
        bean.setCostlevel(costLevel);
        bean.setRcostlevel(rcostLevel);
        bean.setMystery(mystery);
        // An honor supplies the nickname colour, plus its user honor when present.
        if (honor != null) {
            if (honor.getU() != null) {
                bean.setHonor(honor.getU());
            }
            bean.setNicknameColor(honor.getColor());
        }
        bean.setSex(sex);

        msgListController.addMessage(bean);
        // Only Danmu messages, and only while the barrage is on, also fly across the screen.
        // Tapping one opens the sender's card with the known nickname or an empty one.
        if (type == RoomMsgType.Danmu && danmuEnabled) {
            barrageLayout
                    .addBarrage(mystery, blue, honor, sex, level, costLevel, rcostLevel, nickname,
                            msg, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    uid.equals(RoomState.getInstance().getRoomId());
                                    RoomUserInfo userInfo = findUserInfo(uid);
                                    if (userInfo != null) {
                                        showUserCard(uid, userInfo.getNickname(), mystery, null);
                                    } else {
                                        showUserCard(uid, "", mystery, null);
                                    }
                                }
                            });
        }
    }

    @Override
    public void addGiftMessage(RoomMsgType type, String uid, String nickname, String appface, int level, int costLevel,
                           int rcostLevel, int sex, String msg, int giftId, int giftNum, int giftCount, String giftName,
                           int winCoin, int showMsg, RoomHonor honor, int mystery, int effectType, String effectUrl) {
        // A showMsg of 1 adds the normal gift line. A win of more than 0 coins adds a Win line and
        // a three-part win banner, whatever showMsg is.
        if (showMsg == 1) {
            RoomMsgBean bean = new RoomMsgBean();
            bean.setType(type);
            bean.setUid(uid);
            bean.setNickname(nickname);
            bean.setAppface(appface);
            bean.setMsg(msg);
            bean.setLevel(level);
            bean.setCostlevel(costLevel);
            bean.setRcostlevel(rcostLevel);
            bean.setSex(sex);
            bean.setGiftId(giftId);
            bean.setMystery(mystery);
            if (honor != null) {
                if (honor.getU() != null) {
                    bean.setHonor(honor.getU());
                }
                bean.setNicknameColor(honor.getColor());
            }
            msgListController.addMessage(bean);
        }
        if (winCoin > 0) {
            RoomMsgBean bean = new RoomMsgBean();
            bean.setType(RoomMsgType.Win);
            bean.setUid(uid);
            bean.setNickname(nickname);
            bean.setAppface(appface);
            bean.setWinCoin(winCoin);
            bean.setMsg(msg);
            bean.setLevel(level);
            bean.setCostlevel(costLevel);
            bean.setRcostlevel(rcostLevel);
            bean.setSex(sex);
            bean.setGiftId(giftId);
            bean.setMystery(mystery);
            if (honor != null) {
                if (honor.getU() != null) {
                    bean.setHonor(honor.getU());
                }
                bean.setNicknameColor(honor.getColor());
            }
            msgListController.addMessage(bean);
            List<RichMessage> richMessages = new ArrayList<>();
            RichMessage nameMessage = new RichMessage();
            nameMessage.setType("text");
            nameMessage.setContent(nickname);
            nameMessage.setColor("#f2ff1f");
            richMessages.add(nameMessage);
            RichMessage giftMessage = new RichMessage();
            giftMessage.setType("text");
            // For 10 gifts the middle part reads the count then the quoted gift name. The win part
            // goes through formatNumber before display.
            giftMessage.setContent(" 送的" + giftNum + "个\"" + giftName + "\"");
            giftMessage.setColor("#ffffff");
            richMessages.add(giftMessage);
            RichMessage winMessage = new RichMessage();
            winMessage.setType("text");
            winMessage.setContent("喜中" + CommonUtils.formatNumber(winCoin) + "钻石！");
            winMessage.setColor("#19ffc1");
            richMessages.add(winMessage);
            // Banner type 1 is sent with the gift id as text, which showRichMessages converts back
            // to a number.
            showRichMessages(1, richMessages, appface, "" + giftId, uid);
        }
        // The combo animation is posted through the handler for every gift message, and the
        // big-gift panel gets the effect type and URL.
        if (handler != null) {
            handler.post(() -> sendGiftAnimation(giftId, giftNum, giftName, giftCount, uid, nickname, appface));
        }
        if (bigGiftPanel != null) {
            bigGiftPanel.showGift(giftId, effectType, giftNum, appface, effectUrl);
        }
    }

    @Override
    public void showRoomNumber(String roomNumber) {
        // An empty room number hides the watermark. A real one shows the app name with the number
        // and also refreshes the link-mic list.
        if (TextUtils.isEmpty(roomNumber)) {
            watermarkText.setVisibility(View.GONE);
        } else {
            watermarkText.setText(ContextApplication.getAppContext().getString(R.string.app_short_name) + " 房间号: " + roomNumber);
            watermarkText.setVisibility(View.VISIBLE);
            lianmaiListView.getList();
        }
    }

    @Override
    public void showRichMessages(final int type, List<RichMessage> msgList, final String avatarUrl, final String giftId, final String uid) {
        // Banners are queued through the handler, so nothing is added after onDestroy.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // giftId carries the gift id as text, and an empty giftId uses gift id 0.
                    // Integer.valueOf throws on text that is not numeric.
                    giftWinController.addGift(new GiftWinData(type, "" + giftId, "",
                            ApiUrls.getGiftImageUrl(TextUtils.isEmpty(giftId) ? 0 : Integer.valueOf(giftId))
                            , avatarUrl, System.currentTimeMillis(), uid, msgList));
                }
            });
        }
    }

    @Override
    public void showRoomBox(final RoomBox box) {
        // A box appears after getCountDown() seconds: 15 gives a 15,000 ms delay. The delay is
        // posted on the box layout.
        if (box == null) {
            return;
        }
        giftBoxLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // When a box expires the prize is claimed with the room id, chat room id and the
                // box's hash sign. A reward shows the coins for 3 seconds and adds a chat line for
                // the current user, using the profile the response returns.
                giftBoxLayout.addBox(box, new GiftBoxLayout.BoxExpiredListener() {
                    @Override
                    public void onExpired() {
                        HashMap<String, String> params = CommonUtils.getAuthParams();
                        params.put("roomid", RoomState.getInstance().getRoomId());
                        params.put("chatRoomid", RoomState.getInstance().getChatRoomId());
                        params.put("hashSign", box.getHashSign());
                        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/live/gift/treasurePrize"), new RequestParams(params), new BaseJsonHandler(RoomBoxResponse.class) {
                            @Override
                            public void onSuccess(HttpBaseResponse response) {
                                if (response.getResult() == 1) {
                                    RoomBoxResponse realResponse = (RoomBoxResponse) response;
                                    if (realResponse.getData() != null) {
                                        int coin = realResponse.getData().getCoin();
                                        boxWinCoinText.setText("" + coin);
                                        boxWinLayout.setVisibility(View.VISIBLE);
                                        boxWinLayout.removeCallbacks(hideBoxWinRunnable);
                                        boxWinLayout.postDelayed(hideBoxWinRunnable, 3000);
                                        addChatMessage(RoomMsgType.Normal, "" + SessionState.getInstance().getUid(),
                                                realResponse.getData().getNickname(), realResponse.getData().getAppface(),
                                                realResponse.getData().getLevel(),
                                                realResponse.getData().getCostlevel(),
                                                realResponse.getData().getRcostlevel(),
                                                realResponse.getData().getSex(),
                                                realResponse.getData().getMsg(),
                                                realResponse.getData().getHonor(),
                                                realResponse.getData().getMystery(), 0);
                                    }

                                } else {
                                    ToastHelper.showText(response.getMsg());
                                }
                            }
                        });
                    }
                });
            }
        }, box.getCountDown() * 1000);

    }

    @Override
    public void refreshLinkMicList() {
        if (lianmaiListView != null) {
            lianmaiListView.getList();
        }
    }


    private void followMaster() {
        // The room id doubles as the anchor's uid to follow. A result of 1 toasts and hides the
        // button, 24 is ignored quietly, and any other result shows the server message.
        HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("follow_uid", RoomState.getInstance().getRoomId());
        params.put("roomid", RoomState.getInstance().getRoomId());
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/live/fans/follow"),
                new RequestParams(params),
                new BaseJsonHandler(HttpBaseResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (isActivityGone()) {
                            return;
                        }
                        if (response.getResult() == 1) {
                            ToastHelper.showText(getString(R.string.follow_success));
                            setFollowState(1);
                        } else if (response.getResult() == 24) {
                            return;
                        } else {
                            ToastHelper.showText(response.getMsg());
                        }
                    }
                });
    }

    private void slideInView(View targetView) {
        try {
            // The view is made visible at animation start and again at the end, so it stays shown
            // even if the animation does not run. A missing animation resource is only logged.
            Animation animation = AnimationUtils.loadAnimation(activityRef.get(),
                    R.anim.push_down_in);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    targetView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    targetView.setVisibility(View.VISIBLE);
                }
            });
            targetView.startAnimation(animation);
        } catch (Resources.NotFoundException e) {
            Logger.getInstance().debugException(e);
        }
    }

    private void slideOutView(View targetView) {
        try {
            // The view is hidden only at the end, so it stays on screen while sliding out. A
            // missing resource is only logged.
            Animation animation = AnimationUtils.loadAnimation(activityRef.get(),
                    R.anim.push_down_out);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    targetView.setVisibility(View.INVISIBLE);
                }
            });
            targetView.startAnimation(animation);
        } catch (Resources.NotFoundException e) {
            Logger.getInstance().debugException(e);
        }
    }

    /**
     * Counts the combo ring down by 30 every 30 ms, so progress and time fall together: with a max
     * of 3000 it empties in 100 steps, about three seconds. At 0 it hides the ring and clears the
     * popup's selected gift.
     */
    class GiftSendProgressTask implements Runnable {
        /**
         * Read once when the task is built. showGiftSendProgress and onGiftProgressClick reset it
         * to max before each run.
         */
        private int remaining = giftSendProgressBar.getMax();

        public void setRemaining(int remaining) {
            this.remaining = remaining;
        }

        @Override
        public void run() {
            if (remaining > 0) {
                giftSendProgressBar.setProgress(remaining);
                remaining -= 30;
                if (handler != null) {
                    handler.postDelayed(giftProgressTask, 30);
                }
            } else {
                if (handler != null) {
                    // Clearing the selection stops the next popup dismiss from restarting the ring
                    // unless a gift is chosen again.
                    handler.removeCallbacks(giftProgressTask);
                }
                giftSendProgressBar.setProgress(0);
                giftConnLayout.setVisibility(View.INVISIBLE);
                sendGiftPopup.setSelectedGift(null);
            }
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }

    @Override
    public void showSharePopup() {
        // Built once and anchored to the menu button. onMessageTagClick builds and shows the same
        // popup.
        if (sharePopup == null) {
            sharePopup = new RoomSharePopup(activityRef.get(), roomPresenter, null);
        }
        sharePopup.showAtView(bottomMenuView);
    }

    @Override
    public void showMasterInfo(final String avatar, final String nickname) {
        // Empty values keep what is shown, so a partial update does not blank the avatar or name.
        if (!TextUtils.isEmpty(avatar)) {
            CommonUtils.loadRoundAvatarFallback(activityRef.get().getApplicationContext(), avatar,
                    R.drawable.default_newblogfaceico,
                    masterPhotoView);
        }
        if (!TextUtils.isEmpty(nickname)) {
            masterNicknameText.setText(nickname);
        }
    }

    @Override
    public void showWeekStar(WeekStar star) {
        // Hidden unless the star and both of its URLs are present. The page URL goes into the tag
        // for onClick.
        if (star == null || star.getGiftUrl() == null || star.getUrl() == null) {
            weekStarLayout.setVisibility(View.GONE);
        } else {
            if (weekStarLayout.getVisibility() != View.VISIBLE) {
                weekStarLayout.setVisibility(View.VISIBLE);
            }
            GlideRequestFactory.withActivity(activityRef.get()).load(star.getGiftUrl())
                    .placeholder(0).circleCrop()
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                    .into(weekStarGiftIcon);
            weekStarText.setText(star.getMsg());
            weekStarLayout.setTag(star.getUrl());
        }
    }

    @Override
    public void onNicknameClick(TextView nicknameTextView) {
        // The nickname tag holds a uid, which is passed straight to showChatInput; an empty tag
        // does nothing.
        final String uid = (String) nicknameTextView.getTag(R.id.room_msg_tag_nickname);
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        showChatInput(uid);
    }


    @Override
    public void onTextTagChanged(TextView textView, String text) {

    }

    @Override
    public void showUserCard(String uid, String nickname, int mystery, File file) {
        // Any earlier card is dismissed and dropped, so only one card exists at a time. A file is
        // attached when the card comes from the screenshot report.
        if (userCardDialog != null) {
            if (userCardDialog.isShowing()) {
                userCardDialog.dismiss();
            }
            userCardDialog = null;
        }
        userCardDialog = new LiveUserDialog(activityRef.get());
        userCardDialog.setCancelable(true);
        userCardDialog.setCanceledOnTouchOutside(true);
        userCardDialog.setListener(roomPresenter);
        userCardDialog.setUser(uid, nickname, mystery);
        userCardDialog.setImageFile(file);
        userCardDialog.show();
    }

    private void startFollowTimer() {
        // A running timer is replaced, so the three minutes restart from each call. Only onFinish
        // does any work.
        if (followTimer != null) {
            followTimer.cancel();
            followTimer = null;
        }
        if (followTimer == null) {
            followTimer = new CountDownTimer(180 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    showFollowTips();
                }
            };
        }
        followTimer.start();

    }

    private void startShareTipsTimer() {
        // The timer is built once and restarted on each call. Its finish shows the tip and stores
        // the time for the one-day check in onViewCreated.
        if (shareTipsTimer == null) {
            shareTipsTimer = new CountDownTimer(300 * 1000, 1000) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    shareTipsLayout.setVisibility(View.VISIBLE);
                    long currentTime = System.currentTimeMillis();
                    settingsStore.put("show_time", String.valueOf(currentTime));
                }
            };
        }
        shareTipsTimer.start();
    }

    @Override
    public void showBigAnim(GiftDownloadInfo giftInfo) {
        if (bigGiftPanel != null) {
            bigGiftPanel.showLevelUp(giftInfo);
        }
    }

    @Override
    public void onJoinSuccess() {
    }

    @Override
    public void onMessageTagClick(final TextView textView) {
        // The tag holds either a keyword, which opens the wheel, share or red bag flows, or a uid,
        // which opens that user's card.
        String type = (String) textView.getTag(R.id.room_msg_tag_uid);
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "unit_wheel_surf_bao":
                    showWheelSurfPopup();
                    break;
                case "unit_wheel_surf_award":
                    showWheelSurfPopup();
                    break;
                case "unit_share":
                    shareTipsLayout.setVisibility(View.GONE);
                    if (menuPopup != null && menuPopup.isShowing()) {
                        menuPopup.dismiss();
                    }
                    if (sharePopup == null) {
                        sharePopup = new RoomSharePopup(activityRef.get(), roomPresenter, null);
                    }
                    sharePopup.showAtView(bottomMenuView);
                    break;
                case "unit_red_bag_get":
                    loadRedBags();
                    break;
                default:
                    int mystery = 0;
                    try {
                        // A missing or non-Integer mystery tag throws and is caught, leaving 0.
                        mystery = (Integer) textView.getTag(R.id.room_msg_tag_mystery);
                    } catch (Exception ex) {

                    }
                    RoomUserInfo userInfo = findUserInfo(type);
                    if (userInfo != null) {
                        showUserCard(type, userInfo.getNickname(), mystery, null);
                    } else {
                        showUserCard(type, "", mystery, null);
                    }
                    break;
            }

        }
    }

    private void showRoomSettingDialog() {
        // Both settings dialogs open at the bottom for the current room and close on touch
        // outside. The link-mic one also receives the stored "setting_link_mis" flag.
        LiveRoomManagerDialog roomSettingDialog = new LiveRoomManagerDialog(activityRef.get(), false);
        roomSettingDialog.setRoomId(RoomState.getInstance().getRoomId());
        roomSettingDialog.getWindow().setGravity(Gravity.BOTTOM);
        roomSettingDialog.setCancelable(true);
        roomSettingDialog.setCanceledOnTouchOutside(true);
        roomSettingDialog.show();
    }

    private void showLianmaiSettingDialog() {
        Boolean noChat = (Boolean) settingsStore.getValue("setting_link_mis",
                true);
        LiveLinkMicManageDialog lianmaiSettingDialog = new LiveLinkMicManageDialog(activityRef.get(), noChat);
        lianmaiSettingDialog.setRoomId(RoomState.getInstance().getRoomId());
        lianmaiSettingDialog.getWindow().setGravity(Gravity.BOTTOM);
        lianmaiSettingDialog.setCancelable(true);
        lianmaiSettingDialog.setCanceledOnTouchOutside(true);
        lianmaiSettingDialog.show();
    }

    private void showPropDialog(boolean showBeauty) {
        Activity activity = activityRef.get();
        if (activity != null && activity instanceof FragmentActivity) {
            // The previous prop dialog is dismissed first, so only one is shown. Nothing happens
            // when the activity is not a FragmentActivity.
            if (propDialogFragment != null) {
                propDialogFragment.dismiss();
            }
            propDialogFragment = PropDialogFragment.createDefault(showBeauty);
            propDialogFragment.show(((FragmentActivity) activity).getSupportFragmentManager(), "PropDialogFragment");
        }
    }

    private void showRedBagDialog(List<RedBagListResponse.RedBag> redbags) {
        // The dialog opens only while the red bag icon is still visible; otherwise a toast is
        // shown.
        if (redBagLayout != null && redBagLayout.getVisibility() == View.VISIBLE) {
            RedBagDialog redBagDialog = new RedBagDialog(activityRef.get(), redbags, this);
            redBagDialog.show();
        } else {
            ToastHelper.showText("已抢完");
        }
    }


    @Override
    public void refreshLianMai() {
        lianmaiListView.getList();
    }

    @Override
    public void onRefuse() {
        // Dismisses the link-mic apply dialog if it is open.
        if (lianmaiDialog != null && lianmaiDialog.isShowing()) {
            lianmaiDialog.dismiss();
        }
    }

    public void addNobleMessage(RoomMsgType type, String uid, String
            nickname, String msg, RoomHonor honor) {
        RoomMsgBean bean = new RoomMsgBean();
        bean.setType(type);
        bean.setUid(uid);
        bean.setNickname(nickname);
        // The noble line is added only when the honor has a colour and a room with a title.
        // Otherwise it is dropped without notice.
        if (honor != null && honor.getColor() != null && honor.getRoom() != null && honor.getRoom().getTitle() != null) {
            bean.setNicknameColor(honor.getColor());
            bean.setRoom(honor.getRoom());
            bean.setMsg(msg);
            msgListController.addMessage(bean);
        }
    }

    /**
     * Orders higher sort first, then higher score, with nulls last. A (sort 1, score 5), B (sort
     * 1, score 9) and C (sort -1) sort as B, A, C, which is why the placeholder's sort of -1 sends
     * it below users with a sort of 0 or more.
     */
    public class RoomUserComparator implements
            Comparator<RoomUserInfo> {

        @Override
        public int compare(RoomUserInfo user1, RoomUserInfo user2) {
            if (user1 == null) {
                return 1;
            } else if (user2 == null) {
                return -1;
            }
            int sort1 = user1.getSort();
            int sort2 = user2.getSort();
            if (sort1 < sort2) {
                return 1;
            } else if (sort1 > sort2) {
                return -1;
            } else {
                //排序一样时候按积分来判断
                int score1 = user1.getScore();
                int score2 = user2.getScore();

                if (score1 < score2) {

                    return 1;
                } else if (score1 > score2) {

                    return -1;
                } else {

                    return 0;
                }

            }
        }
    }

    /**
     * Only a non-zero init code is reported, as a toast with the code.
     */
    private InitListener initListener = new InitListener() {
        @Override
        public void onInit(int code) {
            if (code != 0) {
                ToastHelper.showText("初始化失败，错误码：" + code);
            }
        }
    };

    private RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
            // The end of speech and any error both reset the overlay to idle. The result still
            // arrives through onResult.
            setVoiceState(0);
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // Every part is recorded. On the last one the parts are joined in arrival order, and a
            // non-empty transcript is sent to the room as a message of type 0.
            recordSpeechResult(results);

            if (isLast) {
                StringBuffer resultBuffer = new StringBuffer();
                for (String key : partialResults.keySet()) {
                    resultBuffer.append(partialResults.get(key));
                }
                if (!TextUtils.isEmpty(resultBuffer.toString())) {
                    roomPresenter.sendMessageToRoom(0, resultBuffer.toString());
                }
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
        }

        @Override
        public void onError(SpeechError error) {
            setVoiceState(0);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }

    };

    private void recordSpeechResult(RecognizerResult results) {
        // The text comes from SpeechResultParser and the key from the JSON "sn" field. When the
        // JSON fails to parse, the text is stored under a null key. A repeated sn replaces the
        // earlier text.
        String text = SpeechResultParser.parse(results.getResultString());
        String sn = null;
        JSONObject resultJson;
        try {
            resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        partialResults.put(sn, text);
    }

    /**
     * 0 hides the overlay, restores the button background and clears the floating manager's voice
     * flag. 1 shows the mic icon and sets that flag. 2 and 3 show the unread and cancel icons
     * without touching the flag.
     */
    private void setVoiceState(int state) {
        if (state == 0) {
            voiceInputLayout.setVisibility(View.GONE);
            voiceInputButton.setBackgroundResource(R.drawable.live_menu_voice_normal);
            KsyFloatManager.getInstance().setVoiceInputting(false);
        } else if (state == 1) {
            voiceInputLayout.setVisibility(View.VISIBLE);
            voiceInputIcon.setVisibility(View.VISIBLE);
            voiceInputUnreadIcon.setVisibility(View.GONE);
            voiceInputCancelIcon.setVisibility(View.GONE);
            KsyFloatManager.getInstance().setVoiceInputting(true);
        } else if (state == 2) {
            voiceInputLayout.setVisibility(View.VISIBLE);
            voiceInputIcon.setVisibility(View.GONE);
            voiceInputUnreadIcon.setVisibility(View.VISIBLE);
            voiceInputCancelIcon.setVisibility(View.GONE);
        } else if (state == 3) {
            voiceInputLayout.setVisibility(View.VISIBLE);
            voiceInputIcon.setVisibility(View.GONE);
            voiceInputUnreadIcon.setVisibility(View.GONE);
            voiceInputCancelIcon.setVisibility(View.VISIBLE);
        }
    }

}
