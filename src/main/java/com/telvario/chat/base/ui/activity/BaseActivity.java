/*
 * Base activity that page screens extend to share in-page video dating cards, app-wide dialogs,
 * permission queuing, status bar styling and a loading dialog. onCreate subscribes to event-bus
 * keys for system notices and dialogs. On the first resumes, onResume schedules the subscriptions
 * for dating invitations, cancellations, 1v1 incoming calls and resets, 800 ms later. An
 * invitation passes through isReady, which also answers the server with "get" or "busy". It is
 * then drawn as either the older card or the newer card, laid over the content view, with an
 * auto-close timer on the activity's Handler. The card flags, current card data, mode and
 * incoming-call presenter are static, so restoreCardIfNeeded can redraw a card on the next resumed
 * page, and a DATING_RESET post clears that state for all pages.
 */
package com.telvario.chat.base.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.belroVio.ContextApplication;
import com.belroVio.helper.ToastHelper;
import com.belroVio.util.toast.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.jakewharton.rxbinding3.view.RxView;
import com.loopj.android.http.RequestParams;
import com.luck.picture.lib.tools.ScreenUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.telvario.chat.AppInitializer;
import com.telvario.chat.AppManager;
import com.telvario.chat.base.ui.view.ManVideoDatingCardView;
import com.telvario.chat.base.ui.view.TELVARIORechargeDialogActivity;
import com.telvario.chat.base.ui.view.LoadingDialog;
import com.telvario.chat.base.ui.view.dialog.ChatUpNotifyDialog;
import com.telvario.chat.base.ui.view.dialog.RobotChatDialog;
import com.telvario.chat.base.ui.view.dialog.VideoCheckUnverifyDialog;
import com.telvario.chat.base.ui.view.dialog.VideoVerifyRewardPreDialog;
import com.telvario.chat.bean.CommonSystemNoticeData;
import com.telvario.chat.bean.TrtcCallInData;
import com.telvario.chat.bean.VideoDatingAgreeResponse;
import com.telvario.chat.bean.VideoVerifyRewardData;
import com.telvario.chat.bean.http.ImCheckResponse;
import com.telvario.chat.bean.http.MissionGetResponse;
import com.telvario.chat.bean.http.like.UserInfoResponse;
import com.telvario.chat.biz.message.VideoDatingSender;
import com.telvario.chat.biz.permission.NoOpRequestResultListener;
import com.telvario.chat.biz.permission.PermissionChecker;
import com.telvario.chat.biz.permission.PermissionRequest;
import com.telvario.chat.biz.permission.PermissionSuccessCallback;
import com.telvario.chat.biz.permission.RequestResultListener;
import com.telvario.chat.biz.dating.DatingTextUtils;
import com.telvario.chat.biz.dating.bean.VideoDatingData;
import com.telvario.chat.biz.live.TELVARIORoomPlayerNewActivity;
import com.telvario.chat.biz.live.TELVARIORoomStartLiveNewActivity;
import com.telvario.chat.biz.live.state.RoomState;
import com.telvario.chat.biz.mission.MissionCloseDialog;
import com.telvario.chat.biz.mission.MissionIncomingView;
import com.telvario.chat.biz.mission.TELVARIOMissionActivity;
import com.telvario.chat.biz.p2p.av.AVChatActivity;
import com.telvario.chat.biz.p2p.av.AVChatDataCache;
import com.telvario.chat.biz.p2p.av.call.AVChatHelper;
import com.telvario.chat.biz.p2p.av.widgets.AVChatHuatiFloatView;
import com.telvario.chat.biz.p2p.message.attachment.AlertDialogPayload;
import com.telvario.chat.biz.p2p.message.attachment.ReplyActionMessage;
import com.telvario.chat.biz.sweetcircle.TELVARIOSweetCircleCommentActivity;
import com.telvario.chat.biz.trtc.AVRTCCallActivity;
import com.telvario.chat.biz.trtc.RtcCallEngine;
import com.telvario.chat.biz.trtc.model.CallSessionState;
import com.telvario.chat.biz.trtc.waiting.WaitingPageCloser;
import com.telvario.chat.biz.trtc.waiting.WaitingPagePresenter;
import com.telvario.chat.biz.trtcdating.activity.base.BaseTrtcVideoDatingActivity;
import com.telvario.chat.biz.trtcdating.activity.incoming.GirlIncomingCallActivity;
import com.telvario.chat.biz.trtcdating.activity.incoming.ManIncomingCallActivity;
import com.telvario.chat.biz.trtcdating.activity.start.GirlTrtcVideoDatingActivity;
import com.telvario.chat.biz.trtcdating.activity.start.GirlVideoDatingFromCardActivity;
import com.telvario.chat.biz.trtcdating.activity.start.ManTrtcVideoDatingActivity;
import com.telvario.chat.biz.trtcdating.activity.start.ManVideoDatingFromCardActivity;
import com.telvario.chat.biz.trtcdating.activity.start.NewGirlTrtcVideoDatingActivity;
import com.telvario.chat.common.net.ApiJsonResponseHandler;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.my.activity.TELVARIORechargeActivity;
import com.telvario.chat.rn.EventEmitterModule;
import com.telvario.chat.rn.HybridRouterModule;
import com.telvario.chat.rn.TELVARIOHomeActivity;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.EventBus;
import com.telvario.chat.utils.EventKeys;
import com.telvario.chat.utils.PageScene;
import com.telvario.chat.utils.PageStatusReporter;
import com.telvario.chat.utils.SensorsTracker;
import com.xmbtaoliao.chat.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.jessyan.autosize.internal.CustomAdapt;

/**
 * The static fields below are shared by all instances, while the views, Handler and disposables
 * belong to one activity. Changing a static flag here changes what other pages see when they
 * resume. AutoSize's CustomAdapt is implemented by isBaseOnWidth and getSizeInDp near the end of
 * the class.
 */
public class BaseActivity extends AppCompatActivity implements CustomAdapt {
    public Logger logger = Logger.getInstance();
    /**
     * One Handler carries the card auto-close timer, the six-second connect timeout and the
     * delayed event subscription from onResume. Each scheduling site calls
     * removeCallbacksAndMessages(null) first, so posting one of these cancels the others pending
     * on this activity. onDestroy sets it to null, which is why the event handlers test it before
     * use.
     */
    protected Handler handler = new Handler();
    /**
     * Makes ensureNewVideoDatingView inflate the newer card only once per activity. It is set
     * before inflation, so it stays true even if inflation throws.
     */
    private boolean popViewsFound = false;
    /**
     * Same once-only guard for the older card built by ensureVideoDatingView.
     */
    private boolean videoDatingLayoutInflated = false;
    public boolean installManVideoDatingCardViewed = false;
    /**
     * Click subscription for the action button of whichever card was bound last. It is disposed
     * before each rebind so only one handler is live. It is kept out of mCompositeDisposable, so
     * onDestroy does not dispose it.
     */
    Disposable cardDisposable = null;
    /**
     * Set by subscribeVideoDatingEvents so its six subscriptions are registered once. While it is
     * false, onResume keeps rescheduling the delayed subscribe.
     */
    private boolean eventsSubscribed = false;//订阅
    /**
     * Used only by scheduleCardAutoClose on the home activity: it is true while an auto-close
     * timer is pending there, so a second invitation does not restart the countdown. The reset
     * handlers and handleVideoDatingCancel set it back to false.
     */
    private boolean closeScheduled = false;
    //已同意，正在等待连接
    public boolean connecting = false;

    /**
     * Window features must be requested before any content is set, hence the first line. The
     * composite is created before the five subscriptions because each goes through addDisposable.
     * Dating and call subscriptions are not made here; onResume schedules them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //请求无标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Passing null instead of savedInstanceState means the framework restores no saved
        // fragment or view state when the activity is recreated.
        super.onCreate(null);
        mCompositeDisposable = new CompositeDisposable();

        subscribeSystemNotice();
        subscribeWelfareReward();
        subscribeRealPersonVerify();
        subscribeUserSpace();
        subscribeDatingReset();
    }

    /**
     * The status bar is styled after the content exists, and only in this overload. Subclasses opt
     * into a transparent bar with dark icons by overriding useTransparentStatusBar; otherwise they
     * get the white bar from initDefaultStatusBar.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        if (useTransparentStatusBar()) {
            ImmersionBar.with(this)
                    .transparentStatusBar()
                    .keyboardEnable(keyboardEnable())
                    .navigationBarColor(R.color.main_title_bg)
                    .statusBarDarkFont(true, 0.2f)//深色
                    .init();
        } else {
            initDefaultStatusBar();
        }
    }

    /**
     * Unlike the layout-id overload, this one applies no status bar styling.
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    /**
     * DATING_RESET is the shared teardown posted by close buttons, timers, failed agree requests
     * and the incoming-call closer. The flags and currentDatingData are static, so the first
     * subscriber that runs clears them for all pages. Each subscribed activity also hides its own
     * two cards, closes its loading dialog and drops its pending Handler callbacks.
     */
    private void subscribeDatingReset() {
        addDisposable(EventBus.observe(EventKeys.DATING_RESET, Object.class)
                .subscribe(x -> {
                    // The try keeps an exception from any step inside the subscriber, whose
                    // subscribe call has no error handler.
                    try {
                        //无约炮
                        closeScheduled = false;
                        currentDatingData = null;
                        isShowing613Or1v1Card = false;
                        isShowing601Card = false;
                        hasCanceled = false;
                        connecting = false;
                        //清理界面
                        if (newvideoDatingLayout != null) {
                            newvideoDatingLayout.setVisibility(View.GONE);
                        }
                        if (videoDatingLayout != null) {
                            videoDatingLayout.setVisibility(View.GONE);
                        }
                        dismissProgerssDialog();//取消loading.

                        // This also cancels the 800 ms delayed subscription posted by onResume.
                        // Because eventsSubscribed is still false then, the next onResume posts it
                        // again.
                        if (handler != null) handler.removeCallbacksAndMessages(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }));
    }

    /**
     * These four event-bus subscriptions exist in each created instance. Each handler first checks
     * that it runs in the top activity and returns otherwise, so only one page shows the dialog.
     */
    private void subscribeUserSpace() {
        addDisposable(EventBus.observe(621, ReplyActionMessage.class)
                .subscribe(x -> showUserSpaceDialog(x)));
    }

    private void subscribeRealPersonVerify() {
        addDisposable(EventBus.observe(640, AlertDialogPayload.class)
                .subscribe(x -> showRealPersonVerifyDialog(x)));
    }

    private void subscribeWelfareReward() {
        addDisposable(EventBus.observe(641, VideoVerifyRewardData.AfterOpenBean.class)
                .subscribe(x -> showWelfareDialog(x)));
    }

    private void subscribeSystemNotice() {
        addDisposable(EventBus.observe(620, CommonSystemNoticeData.class)
                .subscribe(x -> showSystemNotice(x)));
    }

    /**
     * Only the home activity arms the timer, and only in MODE_NORMAL_CARD; on other pages and for
     * call cards this does nothing. The delay is the invitation timeout in seconds: a timeout of
     * 15 gives 15 * 1000 = 15000 ms. After the delay, DATING_RESET is posted and, when callServer
     * is true, a "timeout" reply is sent for the sender uid and timestamp.
     */
    protected void scheduleCardAutoClose(final VideoDatingData videoDatingData, boolean callServer) {
        if (this instanceof TELVARIOHomeActivity) {
            if (currentCardMode == MODE_NORMAL_CARD) {
                String log = "postDelyCLoseVideoDatingView TELVARIOHomeActivity " + closeScheduled;
                // While a timer is pending, later calls return at once, so the first invitation's
                // deadline stands. A cancellation clears the flag first, so its short timer
                // replaces the old one.
                if (closeScheduled) {
                    return;
                } else {
                    closeScheduled = true;
                    //关闭
                    handler.removeCallbacksAndMessages(null);//清空之前的
                    // Cancellations pass callServer as false, so no "timeout" reply is sent for an
                    // invitation the server already withdrew.
                    handler.postDelayed(() -> {
                        String delayedLog = "postDelyCLoseVideoDatingView postDelayed " + callServer;
                        EventBus.post(EventKeys.DATING_RESET, new Object());
                        if (callServer) {
                            VideoDatingSender.sendDatingReply("timeout", videoDatingData.getUid(), videoDatingData.getTimestamp());
                        }
                    }, videoDatingData.getTimeout() * 1000);
                }
            }
        }
    }

    /**
     * Runs on CALL_FINISHED once a 1v1 call is cancelled or ends. It clears the same flags and
     * views as the DATING_RESET handler but leaves currentDatingData in place. Its Boolean
     * argument is not read.
     */
    private void resetDatingState(Boolean x) throws Exception {
        {
            //无约炮
            closeScheduled = false;
            isShowing601Card = false;
            hasCanceled = false;
            isShowing613Or1v1Card = false;
            connecting = false;
            if (handler != null) handler.removeCallbacksAndMessages(null);
            if (videoDatingLayout != null)
                videoDatingLayout.setVisibility(View.GONE);
            //清理界面
            dismissProgerssDialog();//取消loading.

            if (newvideoDatingLayout != null) {
                newvideoDatingLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs on DATING_CLEAR with the same teardown as resetDatingState, and also keeps
     * currentDatingData. The String argument is not read.
     */
    private void resetVideoDatingViews(String noAVChat) throws Exception {
        {
            try {
                //无约炮
                closeScheduled = false;
                connecting = false;
                hasCanceled = false;
                dismissProgerssDialog();//取消loading.
                isShowing601Card = false;
                isShowing613Or1v1Card = false;
                if (videoDatingLayout != null) {
                    videoDatingLayout.setVisibility(View.GONE);
                }
                if (newvideoDatingLayout != null) {
                    newvideoDatingLayout.setVisibility(View.GONE);
                }
                if (handler != null) handler.removeCallbacksAndMessages(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles key 601, which drives the older card. A non-empty system field becomes the account
     * that VideoDatingSender replies through. isReady decides whether this page may show the card
     * and has already sent any "get" or "busy" answer. On success the timer is armed before the
     * card is drawn.
     */
    private void handleVideoDatingReady(VideoDatingData videoDatingData) throws Exception {
        {
            String system = videoDatingData.getSystem();
            if (system != null && !"".equals(system)) {
                VideoDatingSender.serviceAccount = system;
            }

            if (isReady(videoDatingData)) {
                hasCanceled = false;
                currentCardMode = MODE_NORMAL_CARD;
                scheduleCardAutoClose(videoDatingData, true);
                showVideoDatingCard(videoDatingData);
            }
        }
    }

    /**
     * Handles key 602, the withdrawal of an invitation. hasCanceled stops both close buttons from
     * sending "deny" for something the server already cancelled. The visible card is redrawn in
     * its cancelled form, and the auto-close timer is rearmed without a server reply.
     */
    private void handleVideoDatingCancel(VideoDatingData videoDatingData) throws Exception {
        {
            isShowing601Card = false;
            isShowing613Or1v1Card = false;
            hasCanceled = true;
            currentCardMode = MODE_NORMAL_CARD;

            // Fallback countdown: a cancellation whose timeout is 0 gets 2 seconds, so
            // scheduleCardAutoClose posts the reset after 2 * 1000 = 2000 ms. A nonzero timeout,
            // say 5, is kept and gives 5000 ms.
            int timeout = 2;//默认两秒钟
            if (this instanceof TELVARIOHomeActivity) {
                // Clearing the flag lets the cancellation's shorter timer replace the one armed
                // for the invitation.
                closeScheduled = false;
            }

            if (videoDatingData != null && videoDatingData.getTimeout() == 0) {
                videoDatingData.setTimeout(timeout);
            }
            scheduleCardAutoClose(videoDatingData, false);

            // Only the card already on screen is updated. The older card is redrawn with the
            // cancellation's own data. The newer card keeps the stored invitation data and takes
            // only the timeout and the cancel texts.
            if (videoDatingLayout != null && videoDatingLayout.getVisibility() == View.VISIBLE) {
                showVideoDatingCard(videoDatingData);
            } else if (newvideoDatingLayout != null && newvideoDatingLayout.getVisibility() == View.VISIBLE) {
                {
                    try {
                        if (videoDatingData != null && videoDatingData.getTimeout() != 0) {
                            timeout = videoDatingData.getTimeout();
                        }
                        // currentDatingData is static and may already be null after a reset. The
                        // setTimeout call then throws, and the catch falls back to a full
                        // DATING_RESET.
                        currentDatingData.setTimeout(timeout);
                        showCancelCard(currentDatingData);
                    } catch (Exception e) {
                        EventBus.post(EventKeys.DATING_RESET, new Object());
                    }
                }
            }
        }
    }

    /**
     * Builds the older card on first use, marks it as shown for restoreCardIfNeeded and stores the
     * data as currentDatingData. The close cross appears only when the data allows closing. The
     * action button shows an agree or reject image depending on the action text, or is hidden when
     * there is none. Exceptions are printed, so a bad payload leaves the card partly updated.
     */
    private void showVideoDatingCard(VideoDatingData videoDatingData) {
        try {
            ensureVideoDatingView();
            isShowing601Card = true;
            if (currentDatingData != videoDatingData) {
                currentDatingData = videoDatingData;
            }

            // An empty avatar URL skips loading, so the image view keeps whatever it showed for
            // the previous invitation.
            if (!TextUtils.isEmpty(videoDatingData.getAppface())) {
                CommonUtils.loadRoundAvatarFallback(this, videoDatingData.getAppface(), R.drawable.default_newblogfaceico, headImage);
            }
            videoDatingLayout.setVisibility(View.VISIBLE);
            // An empty click listener makes the card clickable, so taps on it are consumed instead
            // of reaching the page below.
            videoDatingLayout.setOnClickListener(view -> {
            });
            statusText1.setText(videoDatingData.getTips());
            statusText2.setText(videoDatingData.getMessage());
            if (videoDatingData.isClose()) {
                closeView.setVisibility(View.VISIBLE);
                parentLayout.setBackgroundResource(R.drawable.dating_bg2);
                // The reset runs first. The "deny" reply is skipped when a cancellation already
                // arrived.
                closeView.setOnClickListener(view -> {
                    EventBus.post(EventKeys.DATING_RESET, new Object());
                    if (!hasCanceled)
                        VideoDatingSender.sendDatingReply("deny", videoDatingData.getUid(), videoDatingData.getTimestamp());
                });
            } else {
                closeView.setVisibility(View.GONE);
                parentLayout.setBackgroundResource(R.drawable.dating_bg);
            }
            if (TextUtils.isEmpty(videoDatingData.getAction())) {
                actionButton.setVisibility(View.GONE);
            } else {
                actionButton.setVisibility(View.VISIBLE);
                if ("agree".equals(videoDatingData.getAction())) {
                    actionButton.setImageResource(R.drawable.dating_agree);
                } else {
                    actionButton.setImageResource(R.drawable.dating_reject);
                }
            }
            // Throttling drops repeat taps within one second, so a double tap starts only one
            // agree request.
            if (cardDisposable != null) cardDisposable.dispose();
            cardDisposable = RxView.clicks(actionButton)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(x -> onAgreeClicked(videoDatingData, x));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing isShowing601Card keeps restoreCardIfNeeded from redrawing this card. Only the
     * "agree" action sends a request; any other action ends here.
     */
    private void onAgreeClicked(VideoDatingData videoDatingData, Unit x) throws Exception {
        isShowing601Card = false;
        if ("agree".equals(videoDatingData.getAction())) {
            agreeVideoDatingMatch(videoDatingData, parentLayout, statusText1, actionButton, closeView);
        }
    }

    /**
     * Agree path for the older card; the view parameters are the card's own fields passed by
     * onAgreeClicked. Camera and microphone permission come first. On grant the loading dialog is
     * shown and matchtask_agree is posted with type, fromuid and timestamp. Unlike
     * agreeVideoDatingRequest, a network failure here posts no reset.
     */
    private void agreeVideoDatingMatch(VideoDatingData videoDatingData, RelativeLayout parentLayout, TextView statusText1, ImageView actionButton, View closeView) {
        {
            PermissionChecker.requestPermissions(
                    new PermissionSuccessCallback() {
                        @Override
                        public void onSuccess() {
                            loading();
                            isShowing601Card = false;
                            isShowing613Or1v1Card = false;
                            HashMap<String, String> authParams = CommonUtils.getAuthParams();
                            authParams.put("type", videoDatingData.getAction());
                            authParams.put("fromuid", videoDatingData.getUid());
                            authParams.put("timestamp", videoDatingData.getTimestamp());
                            HttpRestClient.postSilently(ApiUrls.buildApiUrl("/v1-1/videochat/matchtask_agree"), new RequestParams(authParams), new ApiJsonResponseHandler(VideoDatingAgreeResponse.class) {
                                @Override
                                public void onFailure(Throwable error) {
                                    String msg = "error " + error.toString();
                                    error.printStackTrace();
                                }

                                @Override
                                public void onSuccess(HttpBaseResponse baseResponse) {
                                    // Only result 1 counts as success. The cast relies on the
                                    // response class given to ApiJsonResponseHandler. Any other
                                    // result resets the cards and shows the server message.
                                    if (baseResponse.getResult() == 1) {
                                        VideoDatingAgreeResponse loopResponse = (VideoDatingAgreeResponse) baseResponse;
                                        VideoDatingAgreeResponse.VideoDatingAgreeData videoDatingAgreeData = loopResponse.getData();
                                        String log = "videoDatingAgreeData =" + videoDatingAgreeData;

                                        // The card stays up and shows the reply's tips. The action
                                        // button and close cross follow the reply: an empty action
                                        // hides the button, so no second agree can be sent.
                                        statusText1.setText(videoDatingAgreeData.getTips());
                                        actionButton.setVisibility(TextUtils.isEmpty(videoDatingAgreeData.getAction()) ? View.GONE : View.VISIBLE);
                                        closeView.setVisibility(videoDatingAgreeData.isClose() ? View.VISIBLE : View.GONE);
                                        parentLayout.setBackgroundResource(videoDatingAgreeData.isClose() ? R.drawable.dating_bg2 : R.drawable.dating_bg);

                                        // The reply fills in the shared request object. It is then
                                        // posted sticky as VIDEO_DATING_DATA, so the incoming
                                        // dating screen's view model gets the merged data.
                                        manReceiveRtId = videoDatingAgreeData.getRt_id();
                                        videoDatingData.setRt_id(loopResponse.getData().getRt_id());
                                        videoDatingData.setUitype(2);
                                        videoDatingData.setAppface(videoDatingData.getAppface());
                                        videoDatingData.setRecordVideo(videoDatingAgreeData.isRecordVideo());
                                        videoDatingData.setRecordAudio(videoDatingAgreeData.isRecordAudio());
                                        videoDatingData.setRecordMode(videoDatingAgreeData.getRecordMode());
                                        videoDatingData.setFromuid(videoDatingAgreeData.getFromuid());
                                        videoDatingData.setDeny_reason(videoDatingAgreeData.getDeny_reason());
                                        videoDatingData.setTrtc_info(loopResponse.getData().getTrtc_info());
                                        videoDatingData.setIs_preview(videoDatingAgreeData.isIs_preview());
                                        EventBus.postSticky(EventKeys.VIDEO_DATING_DATA, videoDatingData);

                                        String log2 = "API_VIDEO_DATING_AGREE data =  " + videoDatingData;
                                        // A room counts as missing when there is no trtc_info, no
                                        // roomId, or an sdkAppId of 0. The page then enters the
                                        // connecting state. Unless something clears this
                                        // activity's Handler first, DATING_RESET is posted after 6
                                        // * 1000 = 6000 ms.
                                        if (videoDatingData.getTrtc_info() == null || videoDatingData.getTrtc_info().roomId == null || videoDatingData.getTrtc_info().sdkAppId == 0) {
                                            //没有房间信息，进入连接等待状态
                                            connecting = true;//正在连接状态
                                            isShowing601Card = false;
                                            if (BaseActivity.this.handler != null) {
                                                BaseActivity.this.handler.removeCallbacksAndMessages(null);
                                                // The removal before posting also cancels the
                                                // invitation's auto-close timer, so the 6-second
                                                // wait replaces it.
                                                BaseActivity.this.handler.postDelayed(() -> {
                                                    //6秒钟后复位
                                                    try {
                                                        EventBus.post(EventKeys.DATING_RESET, new Object());
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }, 1000 * 6);
                                            } else {
                                                // Without a Handler, as after onDestroy, there is no
                                                // way to wait, so the reset runs at once.
                                                EventBus.post(EventKeys.DATING_RESET, new Object());
                                            }

                                        } else {
                                            // The signed-in user's gender picks the incoming-call
                                            // page. Both pages receive the same trtc info, peer
                                            // uid, room id and hang-up message.
                                            if (SessionState.getInstance().isMale()) {
                                                ManIncomingCallActivity.startIncomingCall(BaseActivity.this, videoDatingData.getTrtc_info(), videoDatingData.getFromuid(), videoDatingData.getTrtc_info().roomId, videoDatingAgreeData.get_hangup_msg());
                                            } else {
                                                GirlIncomingCallActivity.startIncomingCall(BaseActivity.this, videoDatingData.getTrtc_info(), videoDatingData.getFromuid(), videoDatingData.getTrtc_info().roomId, videoDatingAgreeData.get_hangup_msg());
                                            }
                                        }
                                    } else {
                                        EventBus.post(EventKeys.DATING_RESET, new Object());
                                        ToastHelper.showText(baseResponse.getMsg());
                                    }
                                }
                            });
                        }
                    }
                    , Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

        }
    }

    /**
     * Handles key 600 only in the top BaseActivity. A non-empty system field becomes the target of
     * status messages, then the page's scene is reported. The base getScene reports busy, so a
     * page reports another scene only by overriding it.
     */
    private void handleImCallState(VideoDatingData videoDatingData) throws Exception {
        try {
            String log = "IM_TYPE_STATE_CALL :" + videoDatingData;

            BaseActivity topActivity = AppManager.getAppManager().getTopBaseActivity();
            if (topActivity != BaseActivity.this) {//只在栈顶页面处理
                return;
            }

            String system = videoDatingData.getSystem();
            if (system != null && !"".equals(system)) {
                PageStatusReporter.statusMessageTarget = system;
            }
            PageStatusReporter.reportScene(getScene());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Agree path for the newer card, started from its bottom button. It sends the same
     * matchtask_agree request and merges the reply into the data the same way as
     * agreeVideoDatingMatch, but updates no card views. A network failure posts DATING_RESET,
     * which dismisses the loading dialog and hides the cards.
     */
    private void agreeVideoDatingRequest(VideoDatingData videoDatingData) {
        PermissionChecker.requestPermissions(
                new PermissionSuccessCallback() {
                    @Override
                    public void onSuccess() {
                        loading();
                        isShowing601Card = false;
                        isShowing613Or1v1Card = false;
                        HashMap<String, String> authParams = CommonUtils.getAuthParams();
                        authParams.put("type", videoDatingData.getAction());
                        authParams.put("fromuid", videoDatingData.getUid());
                        authParams.put("timestamp", videoDatingData.getTimestamp());
                        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/v1-1/videochat/matchtask_agree"), new RequestParams(authParams), new ApiJsonResponseHandler(VideoDatingAgreeResponse.class) {
                            @Override
                            public void onFailure(Throwable error) {
                                EventBus.post(EventKeys.DATING_RESET, new Object());
                                String msg = "error " + error.toString();
                                error.printStackTrace();
                            }

                            @Override
                            public void onSuccess(HttpBaseResponse baseResponse) {
                                if (baseResponse.getResult() == 1) {
                                    VideoDatingAgreeResponse loopResponse = (VideoDatingAgreeResponse) baseResponse;
                                    VideoDatingAgreeResponse.VideoDatingAgreeData videoDatingAgreeData = loopResponse.getData();
                                    String log = "videoDatingAgreeData =" + videoDatingAgreeData;

                                    // Static copy of the reply's rt_id, written by both agree
                                    // paths.
                                    manReceiveRtId = videoDatingAgreeData.getRt_id();
                                    videoDatingData.setRt_id(loopResponse.getData().getRt_id());
                                    videoDatingData.setUitype(2);
                                    videoDatingData.setAppface(videoDatingData.getAppface());
                                    videoDatingData.setRecordVideo(videoDatingAgreeData.isRecordVideo());
                                    videoDatingData.setRecordAudio(videoDatingAgreeData.isRecordAudio());
                                    videoDatingData.setRecordMode(videoDatingAgreeData.getRecordMode());
                                    videoDatingData.setFromuid(videoDatingAgreeData.getFromuid());
                                    videoDatingData.setDeny_reason(videoDatingAgreeData.getDeny_reason());
                                    videoDatingData.setTrtc_info(loopResponse.getData().getTrtc_info());
                                    videoDatingData.setIs_preview(videoDatingAgreeData.isIs_preview());
                                    EventBus.postSticky(EventKeys.VIDEO_DATING_DATA, videoDatingData);

                                    String log2 = "API_VIDEO_DATING_AGREE data =  " + videoDatingData;
                                    // Same readiness rule as the older card: missing trtc_info,
                                    // roomId or a zero sdkAppId sends the page into the 6000 ms
                                    // connecting wait instead of opening a call page.
                                    if (videoDatingData.getTrtc_info() == null || videoDatingData.getTrtc_info().roomId == null || videoDatingData.getTrtc_info().sdkAppId == 0) {
                                        //没有房间信息，进入连接等待状态
                                        connecting = true;//正在连接状态
                                        if (BaseActivity.this.handler != null) {
                                            BaseActivity.this.handler.removeCallbacksAndMessages(null);
                                            BaseActivity.this.handler.postDelayed(() -> {
                                                //6秒钟后复位
                                                EventBus.post(EventKeys.DATING_RESET, new Object());
                                            }, 1000 * 6);
                                        } else {
                                            EventBus.post(EventKeys.DATING_RESET, new Object());
                                        }

                                    } else {
                                        if (SessionState.getInstance().isMale()) {
                                            ManIncomingCallActivity.startIncomingCall(BaseActivity.this, videoDatingData.getTrtc_info(), videoDatingData.getFromuid(), videoDatingData.getTrtc_info().roomId, videoDatingAgreeData.get_hangup_msg());
                                        } else {
                                            GirlIncomingCallActivity.startIncomingCall(BaseActivity.this, videoDatingData.getTrtc_info(), videoDatingData.getFromuid(), videoDatingData.getTrtc_info().roomId, videoDatingAgreeData.get_hangup_msg());
                                        }
                                    }
                                } else {
                                    EventBus.post(EventKeys.DATING_RESET, new Object());
                                    ToastHelper.showText(baseResponse.getMsg());
                                }
                            }
                        });
                    }
                }
                , Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Static, so the last agreed rt_id outlives the page that received it; each agree reply
     * overwrites it.
     */
    public static String manReceiveRtId = "";

    /**
     * Card modes: 1 is the dating invitation card and 2 the 1v1 incoming-call card.
     * currentCardMode starts at 0 until a card is shown.
     */
    private static int MODE_NORMAL_CARD = 1;//视频约会卡片
    private static int MODE_CALL_CARD = 2;//1v1来电卡片
    /**
     * Mode of the last shown card, shared by all pages. It decides whether scheduleCardAutoClose
     * arms a timer and whether restoreCardIfNeeded skips the canRestoreCard checks.
     */
    protected static int currentCardMode;//控制状态.
    /**
     * "audio" selects the audio layout in bindVideoDatingCard. Any other value, including the
     * empty default, gives the video layout.
     */
    protected static String currentCardType = "";//video,audio
    /**
     * The single invitation or call data being shown, shared by all pages so the cancel card and
     * restoreCardIfNeeded can reach it. Only the DATING_RESET handler sets it back to null.
     */
    protected static VideoDatingData currentDatingData = null;//存储唯一对象，用于状态管理

    /**
     * The request whose system dialog is open. While it is set, new requests are queued in
     * pendingPermissionRequests.
     */
    private PermissionRequest pendingPermissionRequest;
    /**
     * Held while the user is on the all-files access settings screen, so onActivityResult can
     * continue the request or fail it.
     */
    private PermissionRequest storagePermissionRequest;

    /**
     * Creates the container when it is missing, for calls made before onCreate. After
     * clearDisposable the container is disposed but not null, and RxJava then disposes anything
     * added to it at once.
     */
    public void addDisposable(Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    public CompositeDisposable mCompositeDisposable;

    /**
     * Views of the older card, bound by ensureVideoDatingView and null until the first such card
     * is shown.
     */
    RelativeLayout parentLayout;
    TextView statusText1;
    TextView statusText2;
    ImageView actionButton;
    ImageView headImage;
    View closeView;

    /**
     * Views of the newer card, bound by ensureNewVideoDatingView. The invitation, call and cancel
     * layouts all reuse them.
     */
    private ImageView avatarImage;
    private TextView nameText;
    private ImageView certificationImage;
    private TextView tagsText;
    private ImageView tagImage;
    private TextView buttonTipsText;
    private TextView priceText;
    private TextView titleText;
    private TextView bottomButton;
    private ImageView closeImage;

    /**
     * The card is added to android.R.id.content, hidden, with a 75 dp top margin. Inflating with
     * the container as parent but without attaching gives FrameLayout layout params, which the
     * margin cast needs.
     */
    private void ensureVideoDatingView() {
        if (videoDatingLayoutInflated) return;
        videoDatingLayoutInflated = true;
        ViewGroup container = findViewById(android.R.id.content);
        videoDatingLayout = LayoutInflater.from(this).inflate(R.layout.layout_video_dating_incomming, container, false);
        ViewGroup.LayoutParams layoutParams = videoDatingLayout.getLayoutParams();
        ((FrameLayout.LayoutParams) layoutParams).topMargin = ScreenUtil.dip2px(75);
        videoDatingLayout.setLayoutParams(layoutParams);
        container.addView(videoDatingLayout);
        videoDatingLayout.setVisibility(View.GONE);//一开始不显示
        //找到控件
        parentLayout = videoDatingLayout.findViewById(R.id.parentRl);
        statusText1 = videoDatingLayout.findViewById(R.id.statusTv1);
        statusText2 = videoDatingLayout.findViewById(R.id.statusTv2);
        actionButton = videoDatingLayout.findViewById(R.id.actionBtn);
        headImage = videoDatingLayout.findViewById(R.id.headIv);
        closeView = videoDatingLayout.findViewById(R.id.closeView);

    }

    /*
     * 弹出来的那部分
     *
     * */
    public View videoDatingLayout;
    /**
     * The newer card, shared by the invitation, 1v1 call and cancel layouts. isShowingCard,
     * canRestoreCard and isReady check it to tell whether a card is on screen.
     */
    public View newvideoDatingLayout;

    /**
     * Same approach as ensureVideoDatingView, with a 30 dp top margin. While the activity is
     * finishing nothing is inflated, and popViewsFound stays false.
     */
    private void ensureNewVideoDatingView() {
        if (isFinishing()) {

        } else {
            //只查找一次
            if (!popViewsFound) {
                String s = "hasFindPopWindowsViews =" + popViewsFound;
                popViewsFound = true;
                ViewGroup container = findViewById(android.R.id.content);
                newvideoDatingLayout = LayoutInflater.from(this).inflate(R.layout.layout_video_dating_incomming_new, container, false);
                ViewGroup.LayoutParams layoutParams = newvideoDatingLayout.getLayoutParams();
                ((FrameLayout.LayoutParams) layoutParams).topMargin = ScreenUtil.dip2px(30);
                newvideoDatingLayout.setLayoutParams(layoutParams);
                container.addView(newvideoDatingLayout);
                newvideoDatingLayout.setVisibility(View.GONE);//一开始不显示

                avatarImage = newvideoDatingLayout.findViewById(R.id.img_videodatinglayout_avator);
                nameText = newvideoDatingLayout.findViewById(R.id.txt_videodatinglayout_name);
                certificationImage = newvideoDatingLayout.findViewById(R.id.img_videodatinglayout_certification);
                tagsText = newvideoDatingLayout.findViewById(R.id.txt_videodatinglayout_tags);
                tagImage = newvideoDatingLayout.findViewById(R.id.img_videodatinglayout_tag);
                titleText = newvideoDatingLayout.findViewById(R.id.txt_videodatinglayout_title);
                bottomButton = newvideoDatingLayout.findViewById(R.id.blt_videodatinglayout_bottom_button);
                buttonTipsText = newvideoDatingLayout.findViewById(R.id.txt_button_tips);
                priceText = newvideoDatingLayout.findViewById(R.id.txt_videodatinglayout_price);
                closeImage = newvideoDatingLayout.findViewById(R.id.img_close_newvideodatinglayout);
            }
        }
    }

    /**
     * Click handler throttled to one event per second and delivered on the main thread. The
     * subscription is owned by this activity and disposed in onDestroy.
     */
    @Deprecated
    public void clickDebounce1(View view, Consumer consumer) {
        addDisposable(RxView.clicks(view)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer));
    }

    /**
     * Same as clickDebounce1, with a two-second window.
     */
    @Deprecated
    public void clickDebounce2(View view, Consumer consumer) {
        addDisposable(RxView.clicks(view)
                .throttleFirst(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer));
    }

    /**
     * Each call resets the resources' configuration to defaults, whose font scale is 1.0, so text
     * ignores the system font size. This runs on every getResources call, not once.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();//
        //关闭APP字体大小跟系统字体大小关联
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    /**
     * dispose rather than clear, so the container cannot take new subscriptions afterwards.
     */
    public void clearDisposable() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
        }
    }

    /**
     * Subscriptions are disposed and the Handler is emptied, then set to null so the null checks
     * elsewhere skip scheduling on this page. The mission view is hung up. A showing loading
     * dialog is cancelled so its window does not outlive the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearDisposable();
        handler.removeCallbacksAndMessages(null);
        handler = null;

        if (missionIncomingView != null) {
            missionIncomingView.hangUp();
        }

        //关闭loading.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        String log = "BaseActivity.onPause() " + this;
    }

    /**
     * Registers the dating and call keys once per activity: 600, 601, 602, 613, DATING_CLEAR and
     * CALL_FINISHED. onResume runs it 800 ms after a resume, and a finishing activity never
     * subscribes. Because each live page subscribes, isReady is what limits the card to the top
     * page and the home activity.
     */
    @SuppressLint("CheckResult")
    private void subscribeVideoDatingEvents() {
        if (isFinishing()) {
            return;
        }
        try {
            if (eventsSubscribed) {
                return;
            }
            eventsSubscribed = true;
            addDisposable(EventBus.observe(600, VideoDatingData.class)
                    .subscribe(videoDatingData -> handleImCallState(videoDatingData)));//来自通知
            addDisposable(EventBus.observe(601, VideoDatingData.class)
                    .subscribe(videoDatingData -> handleVideoDatingReady(videoDatingData)));//来自通知
            // Keys 602 and 613, like DATING_CLEAR and CALL_FINISHED, are moved to the main thread
            // because their handlers touch views; 600 and 601 carry no observeOn here.
            addDisposable(EventBus.observe(602, VideoDatingData.class)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(videoDatingData -> handleVideoDatingCancel(videoDatingData)));//来自通知

            addDisposable(EventBus.observe(EventKeys.DATING_CLEAR, String.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(x -> resetVideoDatingViews(x)));//来自通知

            addDisposable(EventBus.observe(613, VideoDatingData.class)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(videoDatingData -> handleNewCardReady(videoDatingData)));

            //1v1 取消或者结束 页面复位.
            addDisposable(EventBus.observe(EventKeys.CALL_FINISHED, Boolean.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(x -> resetDatingState(x)));//来自通知
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static and volatile, so all pages and the static helpers read the same card state.
     * hasCanceled records that the server withdrew the invitation, and the close buttons read it
     * to skip "deny".
     */
    public static volatile boolean isShowing601Card = false;//601是来自IM的通知.1v1和613的显示标识是另外一个isShowing613Or1v1Card
    public static volatile boolean hasCanceled = false;//控制服务器取消
    public static volatile boolean isShowing613Or1v1Card = false;

    /**
     * Handles key 613 with the same flow as handleVideoDatingReady, but draws the newer card in
     * video layout and normal mode.
     */
    private void handleNewCardReady(VideoDatingData videoDatingData) throws Exception {
        {
            String system = videoDatingData.getSystem();
            if (system != null && !"".equals(system)) {
                VideoDatingSender.serviceAccount = system;
            }

            if (isReady(videoDatingData)) {
                hasCanceled = false;
                currentCardMode = MODE_NORMAL_CARD;
                scheduleCardAutoClose(videoDatingData, true);
                showNewVideoDatingCard(videoDatingData, "video", MODE_NORMAL_CARD);
            }
        }
    }

    /**
     * Variant of isReady used when a page resumes: it sends no replies and skips the top-page
     * check. With data present it allows the home activity outright. It refuses while the app is
     * in the background, when the top page is not a BaseActivity or is a video dating,
     * recharge-dialog or start-live page, while a call float window can show, or when a card is
     * already visible here. An exception allows the restore.
     */
    private boolean canRestoreCard(VideoDatingData videoDatingData) {
        try {
            String log = "isReady start" + videoDatingData;
            if (videoDatingData == null) {
                return false;
            }
            if (this instanceof TELVARIOHomeActivity) {
                return true;
            }
            AppCompatActivity topActivity = AppManager.getAppManager().getTopActivity();
            log = "topActivity" + topActivity;
            if (topActivity == null) {
                //note: 当前后台
                return false;
            }
            boolean isAvChating = AVChatDataCache.getInstance().canShowFloatWindow();
            log = "isAvChating" + isAvChating;

            if (!(topActivity instanceof BaseActivity)) {
                return false;
            }
            if (topActivity instanceof BaseTrtcVideoDatingActivity) {
                return false;
            }
            if (isAvChating) {
                return false;
            }

            if (topActivity instanceof TELVARIORechargeDialogActivity) {
                return false;
            }
            if (topActivity instanceof TELVARIORoomStartLiveNewActivity) {
                return false;
            }


            if (videoDatingLayout != null && videoDatingLayout.getVisibility() == View.VISIBLE) {
                return false;
            }
            // A newer card that was never inflated counts as not visible.
            if (newvideoDatingLayout == null) {
                return true;
            }
            if (newvideoDatingLayout.getVisibility() != View.VISIBLE) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Presenter of the current 1v1 incoming call, set by showInCommingCallWindow and used by the
     * call card's buttons. Its closer destroys it and sets this back to null.
     */
    private static WaitingPagePresenter incomingCallWindow;

    /**
     * Answers for the top page only: true when either of its cards or the helper-managed man card
     * is visible. A page in the connecting state returns false even with a card up. A top page
     * that is not a BaseActivity is judged only by the helper.
     */
    public static boolean isShowingCard() {
        boolean isShowingNewCard = false;
        boolean isShowingCard = false;
        try {
            AppCompatActivity topActivity = AppManager.getAppManager().getTopActivity();
            if (topActivity instanceof BaseActivity) {
                if (((BaseActivity) topActivity).newvideoDatingLayout != null) {
                    if (((BaseActivity) topActivity).newvideoDatingLayout.getVisibility() == View.VISIBLE) {
                        isShowingNewCard = true;
                    }
                }

                if (((BaseActivity) topActivity).videoDatingLayout != null) {
                    if (((BaseActivity) topActivity).videoDatingLayout.getVisibility() == View.VISIBLE) {
                        isShowingCard = true;
                    }
                }

                if (((BaseActivity) topActivity).connecting) {
                    return false;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isShowingNewCard || isShowingCard || ManVideoDatingCardView.helper.isShowing();
    }

    /**
     * Converts the 1v1 call payload into a VideoDatingData so the newer card can draw it in call
     * mode, with the call type choosing the audio or video layout. No isReady check runs and no
     * timer is armed here. The presenter is told once the card is showing.
     */
    private void showIncomingCall(final TrtcCallInData trtcCallInData) {
        {
            VideoDatingData videoDatingData = new VideoDatingData();
            videoDatingData.setButton_bubble(trtcCallInData.button_bubble);
            videoDatingData.setButton_text(trtcCallInData.button_text);
            videoDatingData.setCancel(trtcCallInData.cancel);
            videoDatingData.setTag(trtcCallInData.chatfrom_title);
            videoDatingData.setTitle(trtcCallInData.msg);
            videoDatingData.setUser_info(trtcCallInData.user_info);
            videoDatingData.setAppface(trtcCallInData.user_info.appface);
            videoDatingData.setPrice_txt(trtcCallInData.price_txt);

            showNewVideoDatingCard(videoDatingData, trtcCallInData.type, MODE_CALL_CARD);
            if (incomingCallWindow != null) {
                incomingCallWindow.onShow();
            }
        }
    }

    /**
     * Marks the newer card as shown and stores its data, type and mode in the static fields first,
     * so restoreCardIfNeeded can redraw the same card on another page.
     */
    private void showNewVideoDatingCard(VideoDatingData videoDatingData, String cardType, int cardMode) {
        isShowing613Or1v1Card = true;
        ensureNewVideoDatingView();
        if (currentDatingData != videoDatingData) {
            currentDatingData = videoDatingData;
        }
        currentCardType = cardType;
        currentCardMode = cardMode;
        newvideoDatingLayout.setVisibility(View.VISIBLE);
        newvideoDatingLayout.setOnClickListener(view -> {
        });

        if (newvideoDatingLayout.getVisibility() == View.VISIBLE) {
            bindVideoDatingCard(videoDatingData, cardType, cardMode);
        }
    }

    /**
     * Draws the newer card for invitations and calls. Views hidden by showCancelCard are made
     * visible again, so a card can be rebound after a cancel layout. In normal mode the bottom
     * button starts agreeVideoDatingRequest; in call mode it accepts through the presenter.
     */
    private void bindVideoDatingCard(VideoDatingData videoDatingData, String cardType, int cardMode) {
        //显示底部布局
        newvideoDatingLayout.findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
        bottomButton.setVisibility(View.VISIBLE);
        tagsText.setVisibility(View.VISIBLE);
        newvideoDatingLayout.findViewById(R.id.img_videodatinglayout_type).setVisibility(View.VISIBLE);
        VideoDatingData.UserInfo userInfo = videoDatingData.getUser_info();
        /*设置视频还是语音布局*/
        if ("audio".equals(cardType)) {
            // The audio and video branches differ only in background and type icon. Both restore
            // wrap-content height after the cancel card's fixed 160 dp.
            ImageView img_type = newvideoDatingLayout.findViewById(R.id.img_videodatinglayout_type);
            View rootView = newvideoDatingLayout.findViewById(R.id.rootView);
            rootView.setBackgroundResource(R.drawable.bg_newvideodatinglayout_audio);
            img_type.setImageResource(R.drawable.audio_newvideodatinglayout);
            ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            rootView.setLayoutParams(layoutParams);
        } else {
            ImageView img_type = newvideoDatingLayout.findViewById(R.id.img_videodatinglayout_type);
            View rootView = newvideoDatingLayout.findViewById(R.id.rootView);
            rootView.setBackgroundResource(R.drawable.bg_newvideodatinglayout);
            img_type.setImageResource(R.drawable.video_newvideodatinglayout);
            ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            rootView.setLayoutParams(layoutParams);
        }

        // An empty avatar URL leaves the previous image in place.
        if (!TextUtils.isEmpty(userInfo.appface)) {
            //头像
            CommonUtils.loadRoundAvatarFallback(this, userInfo.appface, R.drawable.default_newblogfaceico, avatarImage);
        }
        if (userInfo.is_verify) {
            certificationImage.setVisibility(View.VISIBLE);
        } else {
            certificationImage.setVisibility(View.GONE);
        }
        StringBuilder tags = new StringBuilder();
        // Tags are joined with a full-width bar: age "25", status "online" and distance "2km" give
        // "25｜online｜2km". With no age the text starts with the bar, as in "｜online".
        if (userInfo.age != null && !"".equals(userInfo.age)) {
            tags.append(userInfo.age);
        }
        //状态
        if (userInfo.status != null && !"".equals(userInfo.status)) {
            tags.append("｜").append(userInfo.status);
        }
        if (userInfo.distance != null && !"".equals(userInfo.distance)) {
            tags.append("｜").append(userInfo.distance);
        }
        tagsText.setText(tags.toString());
        // Any earlier button subscription is disposed first, and taps are throttled to one per
        // second. A mode other than 1 or 2 leaves the button without a handler.
        if (cardMode == MODE_NORMAL_CARD) {
            tagImage.setVisibility(View.VISIBLE);
            if (cardDisposable != null) cardDisposable.dispose();
            cardDisposable = RxView.clicks(bottomButton)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(x -> onAgreeTimeout(videoDatingData, x));
        } else if (cardMode == MODE_CALL_CARD) {
            tagImage.setVisibility(View.GONE);
            if (cardDisposable != null) cardDisposable.dispose();
            cardDisposable = RxView.clicks(bottomButton)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(x -> onRejectTimeout(x));
        }

        //价格显示
        if (videoDatingData.getPrice_txt() == null || "".equals(videoDatingData.getPrice_txt())) {
            priceText.setVisibility(View.GONE);
        } else {
            priceText.setVisibility(View.VISIBLE);
            priceText.setText(videoDatingData.getPrice_txt());
        }
        //名称
        titleText.setText(videoDatingData.getTitle());
        nameText.setText(userInfo.nick_name);

        bottomButton.setText(videoDatingData.getButton_text());
        List<VideoDatingData.ButtonBubble.Item> button_bubble = videoDatingData.getButton_bubble();
        // When buildBubbleText returns null, the tips view keeps the visibility and text of the
        // previous binding.
        if (button_bubble == null || button_bubble.size() == 0) {
            buttonTipsText.setVisibility(View.GONE);
        } else {
            SpannableStringBuilder sb = buildBubbleText(button_bubble);
            if (sb != null) {
                buttonTipsText.setVisibility(View.VISIBLE);
                buttonTipsText.setText(sb);
            }
        }


        // In call mode the close cross only rejects through the presenter, whose closer does the
        // reset. In normal mode the reset is posted here, and "deny" is sent unless the server
        // already cancelled.
        closeImage.setOnClickListener(v -> {
            if (cardMode == MODE_CALL_CARD) {
                if (incomingCallWindow != null) {
                    incomingCallWindow.reject();
                }
            } else {
                EventBus.post(EventKeys.DATING_RESET, new Object());
                if (!hasCanceled)
                    VideoDatingSender.sendDatingReply("deny", videoDatingData.getUid(), videoDatingData.getTimestamp());

            }
        });
    }

    /**
     * Bottom-button handler in normal mode; it starts the agree request for the bound data.
     */
    private void onAgreeTimeout(VideoDatingData data, Unit x) throws Exception {
        agreeVideoDatingRequest(data);
    }

    /**
     * Bottom-button handler in call mode. After camera and microphone permission, it shows
     * loading, clears both card flags and accepts through the presenter. The permission answer can
     * arrive after the call was closed or the page left, hence the checks before acting.
     */
    private void onRejectTimeout(Unit x) throws Exception {
        PermissionChecker.requestPermissions(new PermissionSuccessCallback() {
            @Override
            public void onSuccess() {
                if (incomingCallWindow == null || isFinishing() || isDestroyed()) {
                    return;
                }
                loading();
                isShowing601Card = false;
                isShowing613Or1v1Card = false;
                incomingCallWindow.accept();
            }
        }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

    }

    /**
     * Builds the tips line from parallel lists of texts and colors, one entry per bubble item,
     * which DatingTextUtils joins into one styled string. Space items become a fixed placeholder
     * text, and a missing or malformed color becomes 0. For example, items ("Free", "#FF0000") and
     * (space, no color) give texts ["Free", "XX"] and colors [0xFFFF0000, 0]. Any other error
     * returns null.
     */
    private SpannableStringBuilder buildBubbleText(List<VideoDatingData.ButtonBubble.Item> button_bubble) {
        try {
            List<String> s = new ArrayList<>(button_bubble.size());
            List<Integer> c = new ArrayList<>(button_bubble.size());

            for (int i = 0; i < button_bubble.size(); i++) {
                //空格
                if ("space".equals(button_bubble.get(i).type)) {
                    s.add(i, "XX");
                } else {
                    s.add(i, button_bubble.get(i).content);
                }

                try {
                    c.add(i, Color.parseColor(button_bubble.get(i).color));
                } catch (Exception e) {
                    c.add(i, 0);
                }
            }
            // The array is sized to the list, so toArray fills it instead of allocating a new one.
            String[] strings = new String[s.size()];
            int[] ints = new int[c.size()];
            for (int j = 0; j < c.size(); j++) {
                ints[j] = c.get(j);
            }
            return DatingTextUtils.joinColoredTexts(s.toArray(strings), ints);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reuses the newer card for a withdrawn invitation: a 160 dp box with a plain background,
     * bound in the normal video layout. The button, tags, price, type icon and bottom area are
     * then hidden. The cancel title and description take the place of the title and name.
     */
    private void showCancelCard(VideoDatingData videoDatingData) {
        try {
            isShowing613Or1v1Card = true;
            ensureNewVideoDatingView();
            View rootView = newvideoDatingLayout.findViewById(R.id.rootView);
            rootView.setBackgroundResource(R.drawable.shape_bg_popwindow);
            ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
            layoutParams.height = ScreenUtils.dip2px(this, 160);
            rootView.setLayoutParams(layoutParams);

            bindVideoDatingCard(videoDatingData, "video", MODE_NORMAL_CARD);
            bottomButton.setVisibility(View.GONE);
            tagsText.setVisibility(View.GONE);
            priceText.setVisibility(View.GONE);
            newvideoDatingLayout.findViewById(R.id.img_videodatinglayout_type).setVisibility(View.GONE);
            newvideoDatingLayout.findViewById(R.id.bottom_layout).setVisibility(View.GONE);

            titleText.setText(videoDatingData.getCancel().title);
            nameText.setText(videoDatingData.getCancel().desc);
            // This replaces the close handler set by bindVideoDatingCard, so closing a cancel card
            // only resets and sends no "deny".
            closeImage.setOnClickListener(this::onNewCardClose);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onNewCardClose(View view) {
        /*先复位界面*/
        EventBus.post(EventKeys.DATING_RESET, new Object());
        newvideoDatingLayout.setVisibility(View.GONE);
    }

    /**
     * Called from onResume, so a card left flagged by another page is redrawn here. Call cards
     * skip canRestoreCard. The newer card is tried first and returns, so at most one card is
     * redrawn. scheduleCardAutoClose arms a timer only on the home activity, and not while one is
     * pending.
     */
    private void restoreCardIfNeeded() {
        try {
            if (currentCardMode == MODE_CALL_CARD || canRestoreCard(currentDatingData)) {
                if (isShowing613Or1v1Card) {
                    if (currentDatingData != null) {
                        scheduleCardAutoClose(currentDatingData, true);
                        showNewVideoDatingCard(currentDatingData, currentCardType, currentCardMode);
                        return;
                    }
                }
                if (isShowing601Card) {
                    if (currentDatingData != null) {
                        scheduleCardAutoClose(currentDatingData, true);
                        showVideoDatingCard(currentDatingData);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the notice sound once and vibrates for 1000 ms; the player releases itself on
     * completion. VibrationEffect is used from API 26, and the older vibrate call below that.
     */
    private void playChatUpNotify() {
        MediaPlayer mp = MediaPlayer.create(this, R.raw.chatup_notify);
        mp.setLooping(false);
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mp.setOnCompletionListener(mediaPlayer -> mp.release());
        mp.start();
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(1000, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(1000);
        }
    }

    /**
     * Handles key 621 in the top BaseActivity only. It loads the sender's profile from
     * /v3-1/user/space and, on result 1 with data, shows RobotChatDialog with the message's title,
     * reply text and button text. Request failures are ignored.
     */
    private void showUserSpaceDialog(ReplyActionMessage replyActionMessage) throws Exception {
        try {
            BaseActivity topActivity = AppManager.getAppManager().getTopBaseActivity();
            if (topActivity != BaseActivity.this) {//只在栈顶页面处理
                return;
            }

            String btnText = replyActionMessage.getBtnText();
            String replyMsg = replyActionMessage.getReplyMsg();
            String title = replyActionMessage.getTitle();
            String uid = replyActionMessage.getUid();
            HashMap<String, String> authParams = CommonUtils.getAuthParams();
            authParams.put("touid", uid);
            HttpRestClient.postSilently(ApiUrls.buildApiUrl("/v3-1/user/space"), new RequestParams(authParams), new BaseJsonHandler(UserInfoResponse.class) {
                @Override
                public void onFailure(Throwable error) {
                }

                @Override
                public void onSuccess(HttpBaseResponse baseResponse) {
                    // The response can arrive after the page started finishing, when a dialog can
                    // no longer be shown on it.
                    if (isFinishing()) {
                        //activity is no longer valid, don't do anything!
                        return;
                    }
                    if (baseResponse.getResult() == 1) {
                        UserInfoResponse loopResponse = (UserInfoResponse) baseResponse;
                        UserInfoResponse.ToUserInfo data = loopResponse.getData();
                        if (data != null)
                            new RobotChatDialog(BaseActivity.this, uid, title, replyMsg, btnText, data).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles key 640 in the top BaseActivity only. It shows the real-person verification dialog
     * with the payload texts and a tracking property map built for this dialog.
     */
    private void showRealPersonVerifyDialog(AlertDialogPayload alertDialogPayload) throws Exception {
        try {
            BaseActivity topActivity = AppManager.getAppManager().getTopBaseActivity();
            if (topActivity != BaseActivity.this) {//只在栈顶页面处理
                return;
            }
            Map<String, Object> propperty = SensorsTracker.createVideoVerifyTrack("自由主播真人认证弹层");
            new VideoCheckUnverifyDialog(this, true, alertDialogPayload.getButtonText(), alertDialogPayload.getContent(), alertDialogPayload.getBtnText(), alertDialogPayload.getCloseButtonText(), propperty).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles key 641 in the top BaseActivity only. It tells the React Native side to refresh the
     * welfare task, then shows the reward dialog.
     */
    private void showWelfareDialog(VideoVerifyRewardData.AfterOpenBean afterOpenBean) throws Exception {
        try {
            BaseActivity topActivity = AppManager.getAppManager().getTopBaseActivity();
            if (topActivity != BaseActivity.this) {//只在栈顶页面处理
                return;
            }
            //通知rn刷新
            EventEmitterModule.emitEvent("NewerLimitWelfareRefreshTask");
            new VideoVerifyRewardPreDialog(this, afterOpenBean).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles key 620, checking the top activity of any type, not only BaseActivity. A notice that
     * gets past that check reports "get", then "show" after the sound and dialog. It reports
     * "busy" instead when no activity is resumed, when the scene is not normal, active or chat, or
     * when anything throws. Since the base getScene returns busy, only pages overriding it show
     * the dialog.
     */
    private void showSystemNotice(CommonSystemNoticeData noticeData) throws Exception {
        {
            try {
                AppCompatActivity topActivity = AppManager.getAppManager().getTopActivity();
                if (topActivity != BaseActivity.this) {//只在栈顶页面处理
                    return;
                }
                ChatUpNotifyDialog.reportState("get", noticeData);
                if (!AppManager.hasResumedActivity()) {
                    ChatUpNotifyDialog.reportState("busy", noticeData);
                } else if (getScene() == PageScene.normal || getScene() == PageScene.active || getScene() == PageScene.chat) {
                    playChatUpNotify();
                    new ChatUpNotifyDialog(this, noticeData).show();
                    ChatUpNotifyDialog.reportState("show", noticeData);
                } else {
                    ChatUpNotifyDialog.reportState("busy", noticeData);
                }
            } catch (Exception e) {
                ChatUpNotifyDialog.reportState("busy", noticeData);
            }
        }
    }

    /**
     * From Android 11 (API 30), this code treats storage writes as needing all-files access, which
     * is granted on a settings screen. It returns true when access is already held or on older
     * versions. Otherwise it opens that screen with request code 10001 and returns false, and
     * onActivityResult picks up the answer.
     */
    private boolean requestAllFilesAccess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                return true;
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 10001);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * The mission view's video is muted while the page is stopped, and onResume resumes it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (missionIncomingView != null) {
            missionIncomingView.muteVideo();
        }
    }

    /**
     * Switches an active call to its float window when this page is not a call or recharge-dialog
     * page. On resumes before subscription, it subscribes the dating events after a delay. It then
     * redraws a pending card and installs the man card helper. Pages whose isDatingAllowed returns
     * false skip the card steps.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (missionIncomingView != null) {
            missionIncomingView.resumeVideo();
        }
        // While a call can show its float window and this page is not a call or recharge-dialog
        // page, an engine that can show its float window switches to it on resume.
        if (AppInitializer.INSTANCE.isNimInitialized() && AVChatDataCache.getInstance().canShowFloatWindow() && !(this instanceof AVChatActivity) && !(this instanceof AVRTCCallActivity) && !(this instanceof TELVARIORechargeDialogActivity)) {
            String log = "BaseActivity.onResume() :" + this;
            RtcCallEngine.Companion engineFactory = RtcCallEngine.Companion;
            if (engineFactory.getEngine(this).canShowFloatWindow()) {
                engineFactory.getEngine(this).toSmallWindow(false, false);
            }
        }
        try {
            //延迟订阅一次
            if (!eventsSubscribed) {
                // While the page is not yet subscribed, clearing the Handler here also drops any
                // auto-close or connect-timeout callback pending on this activity.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(() -> {
                    subscribeVideoDatingEvents();
                }, 800);
            }

            if (isDatingAllowed()) {
                restoreCardIfNeeded();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        checkManCardOnResume();
    }

    private void checkManCardOnResume() {
        if (isDatingAllowed()) {
            ManVideoDatingCardView.helper.install(this);
        }
    }

    /**
     * Subclasses return false to keep invitation cards, the incoming-call window and the man card
     * off their page.
     */
    protected boolean isDatingAllowed() {
        return true;
    }

    /**
     * Decides whether this page shows an incoming invitation, and answers the server. The home
     * activity first sends "get" for each invitation it checks, clearing lastSentType beforehand.
     * Pages that are neither on top nor the home activity return false silently. The home activity
     * passes even when it is not on top, so it may draw the card on its own content while the top
     * page also draws it. An exception lets the card show.
     */
    public boolean isReady(VideoDatingData videoDatingData) {
        try {
            String log = "isReady start" + videoDatingData;
            if (videoDatingData == null) {
                return false;
            }
            if (this instanceof TELVARIOHomeActivity) {
                VideoDatingSender.lastSentType = "";
                VideoDatingSender.sendDatingReply("get", videoDatingData.getUid(), videoDatingData.getTimestamp());
            }


            AppCompatActivity topActivity = AppManager.getAppManager().getTopActivity();
            log = "topActivity" + topActivity;
            if (topActivity == null) {
                //note: 当前后台
                VideoDatingSender.sendDatingReply("busy", videoDatingData.getUid(), videoDatingData.getTimestamp());
                return false;
            }

            if (topActivity != this) {
                if (!(this instanceof TELVARIOHomeActivity)) {
                    return false;
                }
            }
            // A call that can show a float window counts as busy here, as do the page types and
            // visible cards checked below, each answered with "busy".
            boolean isAvChating = AVChatDataCache.getInstance().canShowFloatWindow();
            log = "isAvChating" + isAvChating;

            if (!(topActivity instanceof BaseActivity)) {
                VideoDatingSender.sendDatingReply("busy", videoDatingData.getUid(), videoDatingData.getTimestamp());
                return false;
            }

            if (topActivity instanceof BaseTrtcVideoDatingActivity) {
                VideoDatingSender.sendDatingReply("busy", videoDatingData.getUid(), videoDatingData.getTimestamp());
                return false;
            }
            if (isAvChating) {
                VideoDatingSender.sendDatingReply("busy", videoDatingData.getUid(), videoDatingData.getTimestamp());
                return false;
            }
            if (topActivity instanceof TELVARIORechargeDialogActivity) {
                VideoDatingSender.sendDatingReply("busy", videoDatingData.getUid(), videoDatingData.getTimestamp());
                return false;
            }
            if (topActivity instanceof TELVARIORoomStartLiveNewActivity) {
                VideoDatingSender.sendDatingReply("busy", videoDatingData.getUid(), videoDatingData.getTimestamp());
                return false;
            }


            if (videoDatingLayout != null && videoDatingLayout.getVisibility() == View.VISIBLE) {
                VideoDatingSender.sendDatingReply("busy", videoDatingData.getUid(), videoDatingData.getTimestamp());
                return false;
            }
            if (newvideoDatingLayout != null && newvideoDatingLayout.getVisibility() == View.VISIBLE) {
                VideoDatingSender.sendDatingReply("busy", videoDatingData.getUid(), videoDatingData.getTimestamp());
                return false;
            }
            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    //API
    public void launchAVChatPage(
            AVChatData data,
            int source,
            ImCheckResponse.ImCheck imCheck,
            boolean isFromTrtc,
            int rechargeSource,
            String fromCalluid) {
        // Opens the AV chat incoming-call page through AVChatHelper, with this activity as
        // context.
        AVChatHelper.startIncomingCallActivity(this, data, source, imCheck, isFromTrtc, rechargeSource, fromCalluid);
    }

    /**
     * Request code 10001 is shared with the runtime permission requests; here it is the return
     * from the all-files access settings screen. Denied access shows a toast and reports
     * WRITE_EXTERNAL_STORAGE as denied to the stored callback. Granted access re-enters
     * requestPermission with the stored permissions.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @androidx.annotation.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 10001) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (this.storagePermissionRequest != null && this.storagePermissionRequest.callback != null && this.storagePermissionRequest.permissions != null) {
                    if (!Environment.isExternalStorageManager()) {//权限申请和获取失败
                        ToastUtils.show("存储权限获取失败");
                        storagePermissionRequest.callback.onRequestResult(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
                    } else {
                        requestPermission(storagePermissionRequest.callback, this.storagePermissionRequest.permissions);
                    }
                }
            }
        }
    }

    public void requestPermission(RequestResultListener callback, final List<String> permissionList) {
        // An empty or null list returns without calling the callback.
        if (permissionList == null || permissionList.isEmpty()) {
            return;
        }
        String log = "requestPermission :" + getClass().getSimpleName();
        String[] permissions = new String[permissionList.size()];
        permissionList.toArray(permissions);
        // If WRITE_EXTERNAL_STORAGE is in the list and all-files access is missing, the whole
        // request is parked in storagePermissionRequest while the settings screen is open. None of
        // the other permissions is asked for yet.
        if (permissionList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (permissionList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (!requestAllFilesAccess()) {
                    this.storagePermissionRequest = new PermissionRequest(Arrays.copyOf(permissions, permissions.length), callback);
                    return;
                }
            }
        }
        requestPermission(callback, permissions);
    }

    /**
     * 请求权限，带权限被拒处理方法
     *
     * @param callback    请求结果回调
     * @param permissions 请求的权限
     */
    public void requestPermission(RequestResultListener callback, String... permissions) {
        // Requests are made only on the main thread. From any other thread, or with no
        // permissions, the call returns without invoking the callback. A null callback is replaced
        // by a no-op, so result delivery needs no null check.
        try {
            //不是主线程
            if (Thread.currentThread().getId() != Looper.getMainLooper().getThread()
                    .getId()) {
                return;
            }
            if (permissions == null || permissions.length == 0) {
                return;
            }

            if (callback == null) {
                // 如果调用者没有传递回调则直接生成空实现
                callback = new NoOpRequestResultListener();
            }
            PermissionRequest request = new PermissionRequest(
                    Arrays.copyOf(permissions, permissions.length), callback);
            // One request runs at a time. With none open, the system dialog is shown at once;
            // otherwise this request is cut down to the permissions not in the open one and
            // queued. With CAMERA and RECORD_AUDIO open, a request for CAMERA and
            // WRITE_EXTERNAL_STORAGE queues only WRITE_EXTERNAL_STORAGE. A request fully covered
            // by the open one is dropped and its callback is not called, and queued entries are
            // not compared with each other.
            if (pendingPermissionRequest == null) {
                pendingPermissionRequest = request;
                ActivityCompat.requestPermissions(this,
                        request.permissions, 10001);
            } else {
                //处理重复，当前正在请求中的重复
                List<String> newPermissions = new ArrayList<String>(Arrays.asList(request.permissions));
                List<String> prePermissions = new ArrayList<String>(Arrays.asList(pendingPermissionRequest.permissions));
                newPermissions.removeAll(prePermissions);
                if (newPermissions.size() > 0) {//权限不相同
                    //把要申请的值缓存到队列
                    String[] temp = new String[newPermissions.size()];
                    newPermissions.toArray(temp);
                    PermissionRequest realRequest = new PermissionRequest(temp, callback);
                    pendingPermissionRequests.add(realRequest);
                }
                String log = "permissionRequestList: " + pendingPermissionRequests;

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passed to ImmersionBar's keyboard handling. Pages with text input override it to return
     * true.
     */
    public boolean keyboardEnable() {
        return false;
    }

    /**
     * FIFO of requests waiting behind pendingPermissionRequest; onRequestPermissionsResult starts
     * them one by one.
     */
    private List<PermissionRequest> pendingPermissionRequests = new LinkedList<>();
    //处理队列  如果有多个请求 在这里处理

    /**
     * 权限请求结果回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The open request's callback receives the system result and is cleared. The oldest queued
        // request is then started and becomes the open one. A queued request is launched here even
        // if no request was open when the result came in.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10001) {
            if (pendingPermissionRequest != null) {
                pendingPermissionRequest.callback.onRequestResult(this, permissions, grantResults);
                pendingPermissionRequest = null;//取消
            }
            if (!pendingPermissionRequests.isEmpty()) {
                PermissionRequest request = pendingPermissionRequests.remove(0);
                //发起request
                ActivityCompat.requestPermissions(this,
                        request.permissions, 10001);
                pendingPermissionRequest = request;
            }
        }
    }


    /**
     * For pages with their own title view: the status bar is transparent and ImmersionBar offsets
     * the given view below it, with dark status icons and a white navigation bar.
     */
    protected void initImmersionBar(int relateId) {
        ImmersionBar.with(this)
                .titleBar(relateId)
                .transparentStatusBar()
                .statusBarDarkFont(true, 0.2f)//深色
                .navigationBarColor(R.color.white)
                .init();
    }

    /**
     * Solid status bar in the given color, with content kept below it through fitsSystemWindows.
     * darkFont picks dark status icons, and the navigation bar is white.
     */
    protected void initStatusBar(int color, boolean darkFont) {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(color)
                .navigationBarColor(R.color.white)
                .keyboardEnable(keyboardEnable())
                .statusBarDarkFont(darkFont, 0.2f).init();//
    }

    /**
     * Subclasses return true to get the transparent bar in setContentView.
     */
    protected boolean useTransparentStatusBar() {
        return false;
    }

    protected void initDefaultStatusBar() {
        initStatusBar(R.color.white, true);
    }

    /**
     * AutoSize scales layouts against the screen width, using a 375 dp design width.
     */
    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    @Override
    public float getSizeInDp() {
        return 375;
    }

    private LoadingDialog loadingDialog;

    /**
     * Reuses one dialog until dismissProgerssDialog drops it, and this variant can be cancelled by
     * back or an outside touch. A failing show, as on a finishing page, is ignored.
     */
    public void loading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        //设置通过点击返回键取消
        loadingDialog.setCancelable(true);
        //设置点击屏幕外消失
        loadingDialog.setCanceledOnTouchOutside(true);
        try {
            loadingDialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * Same as loading(), with back and outside-touch cancellation set by the argument.
     */
    public void loading(boolean canclaed) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        //设置通过点击返回键取消
        loadingDialog.setCancelable(canclaed);
        //设置点击屏幕外消失
        loadingDialog.setCanceledOnTouchOutside(canclaed);
        try {
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches only to an existing dialog. After dismissProgerssDialog, the next loading call
     * builds a new dialog that does not carry this listener.
     */
    public void addLoadingDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        if (loadingDialog != null) {
            loadingDialog.setOnDismissListener(onDismissListener);
        }
    }

    /**
     * Dismisses and drops the dialog so the next loading call builds a fresh one. The three dating
     * reset handlers call this.
     */
    public void dismissProgerssDialog() {
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadingDialog = null;
        }
    }

    /**
     * Default scene, reported by handleImCallState and checked by showSystemNotice. With busy, the
     * base page shows no chat-up notice.
     */
    public PageScene getScene() {
        return PageScene.busy;
    }

    /**
     * Shows a huati message in one of two ways. When AVChatDataCache has a root layout, it uses a
     * system overlay window; otherwise it uses a view inside this page. The overlay is added
     * through the application's WindowManager and stored in AVChatDataCache, so it outlives page
     * changes, and later calls only change its text. Empty messages are ignored.
     */
    public void showHuatiView(String msg) {

        if (TextUtils.isEmpty(msg)) {//不处理.
            return;
        }
        if (AVChatDataCache.getInstance().getRootLayout() != null) {
            // A new float view is built on each call but added only when the cache holds none;
            // otherwise the stored view receives the message.
            AVChatHuatiFloatView floatView = new AVChatHuatiFloatView(ContextApplication.getAppContext());
            if (AVChatDataCache.getInstance().getFloatView() == null) {
                //显示悬浮框
                @SuppressLint("WrongConstant") WindowManager windowManager = (WindowManager) ContextApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
                if (windowManager != null) {

                    int screenWidth = windowManager.getDefaultDisplay().getWidth();
                    final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    //设置window type
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // From API 26 overlays use TYPE_APPLICATION_OVERLAY; API 25 uses
                        // TYPE_PHONE and older versions TYPE_SYSTEM_ALERT.
                        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                    } else {
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                            params.type = WindowManager.LayoutParams.TYPE_PHONE;
                        } else {
                            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                        }
                    }
                    //设置图片格式，效果为背景透明
                    params.format = PixelFormat.RGBA_8888;
                    //设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）

                    params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
                    //悬浮窗口居中
                    params.gravity = Gravity.CENTER;
                    //设置悬浮窗口长宽数据
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.x = screenWidth;
                    params.y = 0;
                    floatView.setLayoutParams(params);
                    try {
                        windowManager.addView(floatView, params);
                        AVChatDataCache.getInstance().setFloatView(floatView);
                        floatView.findViewById(R.id.chatting_huati_close).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // Removing the view and clearing the cache lets the next message
                                // add a new overlay.
                                windowManager.removeView(floatView);
                                AVChatDataCache.getInstance().setFloatView(null);
                            }
                        });
                    } catch (Exception e) {
                        Logger.getInstance().debugException(e);
                    }

                }
            }
            // If addView threw, no float view was stored, and the message is then not shown.
            if (AVChatDataCache.getInstance().getFloatView() != null) {
                AVChatDataCache.getInstance().getFloatView().setMsg(msg);
            }
        } else {

            // The in-page view is created once, centered at full width in the content view, and
            // reused until its close button removes it.
            if (huatiFloatView == null) {
                huatiFloatView = new AVChatHuatiFloatView(ContextApplication.getAppContext());
                ViewGroup container = (ViewGroup) getWindow().getDecorView();
                FrameLayout contentLayout = container.findViewById(android.R.id.content);
                contentLayout.addView(huatiFloatView);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                huatiFloatView.setLayoutParams(layoutParams);
                TextView chatting_huati_content = huatiFloatView.findViewById(R.id.chatting_huati_content);
                View chatting_huati_close = huatiFloatView.findViewById(R.id.chatting_huati_close);
                chatting_huati_content.setText(msg);
                chatting_huati_close.setOnClickListener(v -> removeHuatiView(contentLayout, v));
            } else {
                huatiFloatView.setMsg(msg);
            }
        }

    }

    private AVChatHuatiFloatView huatiFloatView;

    /**
     * Dropping the reference makes the next showHuatiView create and add a new view.
     */
    private void removeHuatiView(FrameLayout contentLayout, View v) {
        contentLayout.removeView(huatiFloatView);
        huatiFloatView = null;
    }

    @Override
    public void startActivity(Intent intent) {
        // Two rewrites happen here. Intents for the home activity get CLEAR_TOP and SINGLE_TOP, so
        // an existing home instance comes to the front and the pages above it are finished, unless
        // the starting page is one of the dating or incoming-call pages listed. Intents for the
        // recharge activity never start it; they go to the hybrid "recharge" route instead.
        Boolean needIntercept = false;
        try {
            // An intent without a component throws a NullPointerException here and in the recharge
            // check. Both catches let it reach super.startActivity unchanged.
            String name = intent.getComponent().getClassName();
            String log = "startActivity " + name;
            if (name.equals(TELVARIOHomeActivity.class.getName())) {
                //回到主页时清除其上的页面，通话相关页面除外
                needIntercept = true;
                // The check is on the class of the page doing the starting, not the target.
                name = this.getClass().getName();
                List<String> targets = new ArrayList<>();
                targets.add(GirlTrtcVideoDatingActivity.class.getName());
                targets.add(GirlIncomingCallActivity.class.getName());
                targets.add(ManIncomingCallActivity.class.getName());
                targets.add(ManTrtcVideoDatingActivity.class.getName());
                targets.add(NewGirlTrtcVideoDatingActivity.class.getName());
                targets.add(ManVideoDatingFromCardActivity.class.getName());
                targets.add(GirlVideoDatingFromCardActivity.class.getName());
                if (targets.contains(name)) {
                    needIntercept = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (needIntercept) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        try {
            if (intent.getComponent().getClassName().equals(TELVARIORechargeActivity.class.getName())) {
                String scenario = intent.getStringExtra("scenario");
                // For example, scenario "chat" and fromUid 123 give {scenario=chat, fromUid=123}.
                // A fromUid of 0 or an absent one adds only scenario, and without a scenario no
                // properties are sent.
                int toUid = intent.getIntExtra("fromUid", 0);
                HashMap<String, String> properties = new HashMap<>();
                if (!TextUtils.isEmpty(scenario)) {
                    properties.put("scenario", scenario);
                    if (toUid > 0) {
                        properties.put("fromUid", "" + toUid);
                    }
                }
                HybridRouterModule.startActivity(this, "recharge", properties, false);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.startActivity(intent);
    }

    /**
     * Floating view for an incoming mission, created on first use and kept for the page. onStop,
     * onResume and onDestroy mute, resume and hang it up.
     */
    private MissionIncomingView missionIncomingView;
    private MissionCloseDialog missionCloseDialog;

    /**
     * Called with a 1v1 incoming call. Only a top page that is a BaseActivity allowing dating gets
     * a new presenter and shows the call card; otherwise nothing happens. The presenter's closer
     * resets dating state, hides that page's newer card, destroys the presenter and clears the
     * static reference.
     */
    public static void showInCommingCallWindow(TrtcCallInData trtcCallInData, CallSessionState sessionState) {
        AppCompatActivity topActivity = AppManager.getAppManager().getTopActivity();
        if (topActivity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) topActivity;
            if (!baseActivity.isDatingAllowed()) return;//不允许展示.
            incomingCallWindow = new WaitingPagePresenter(topActivity, sessionState, new WaitingPageCloser() {
                @Override
                public void close() {

                    try {
                        EventBus.post(EventKeys.DATING_RESET, new Object());
                        isShowing601Card = false;
                        isShowing613Or1v1Card = false;
                        ((BaseActivity) topActivity).newvideoDatingLayout.setVisibility(View.GONE);
                        if (incomingCallWindow != null)
                            incomingCallWindow.onDestroy();
                        incomingCallWindow = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            baseActivity.showIncomingCall(trtcCallInData);


        }
    }

    /**
     * Shows the mission view in this page's content, reusing one instance per page.
     */
    private void showMissionIncoming(MissionGetResponse.MissionUserInfo data, int missionid) {
        ViewGroup container = (ViewGroup) getWindow().getDecorView();
        FrameLayout contentLayout = container.findViewById(android.R.id.content);
        if (missionIncomingView == null) {
            missionIncomingView = new MissionIncomingView(BaseActivity.this);
        }
        missionIncomingView.show(contentLayout, data, missionid);

    }

    /**
     * With isAccpted true, fetches the mission by id and shows it, but not while a room float
     * window is up, on the live room, start-live, comment or mission pages, or while a call float
     * window can show. A failed or empty answer shows nothing. With false, the existing view, if
     * any, is told the mission was cancelled.
     */
    public void getOrCancelMissionInfo(int missionid, boolean isAccpted) {
        if (isAccpted) {
            //不显示情况
            if (RoomState.getInstance().isFloatingShown()) {
                return;
            }
            // Comparing Class.toString values matches the exact class only, so subclasses of these
            // pages are not excluded.
            if (getClass().toString().equals(TELVARIORoomPlayerNewActivity.class.toString())) {
                return;
            }

            if (getClass().toString().equals(TELVARIORoomStartLiveNewActivity.class.toString())) {
                return;
            }

            if (getClass().toString().equals(TELVARIOSweetCircleCommentActivity.class.toString())) {
                return;//发动态
            }
            if (getClass().toString().equals(TELVARIOMissionActivity.class.toString())) {
                return;//任务页
            }
            if (AVChatDataCache.getInstance().canShowFloatWindow()) {
                return;
            }

            HashMap<String, String> authParams = CommonUtils.getAuthParams();
            authParams.put("id", "" + missionid);
            HttpRestClient.postSilently(ApiUrls.buildApiUrl("/social/mission/get"), new RequestParams(authParams), new BaseJsonHandler(MissionGetResponse.class) {
                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                }

                @Override
                public void onSuccess(HttpBaseResponse baseResponse) {
                    if (baseResponse.getResult() == 1) {
                        MissionGetResponse loopResponse = (MissionGetResponse) baseResponse;
                        MissionGetResponse.MissionUserInfo missionInfo = loopResponse.getData();
                        if (missionInfo != null) {
                            showMissionIncoming(missionInfo, missionid);
                        }
                    } else {
                        //不显示悬浮窗
                    }
                }
            });

        } else {
            //删除悬浮窗
            if (missionIncomingView != null) {
                missionIncomingView.onMissionCanceled(missionid);
            }
        }


    }

    /**
     * Empty messages are ignored. The message is handed over only when the dialog is first
     * created. Later calls reuse that instance, dismissing it first if it is showing, and pass no
     * new text.
     */
    public void showMissionCloseDialog(String msg) {
        if (TextUtils.isEmpty(msg)) return;
        if (missionCloseDialog == null) {
            missionCloseDialog = new MissionCloseDialog(this, msg);
        }
        if (missionCloseDialog.isShowing()) missionCloseDialog.dismiss();
        missionCloseDialog.show();
    }
}
