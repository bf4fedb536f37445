/*
 * Drives the views of a one-to-one video dating call. It looks up the preview containers once,
 * routes the local and remote streams into a large and a small renderer through AVChatWrapper,
 * lets the user drag the small window, and swaps which stream is shown large when the small window
 * is tapped. The activity first calls initViews, directly or through startOutgoingCall or
 * beginVideoDating. It then calls showLargeAccount and showSmallAccount to place the renderers,
 * and onCallStarted to start the timer and topic rotation. largeAccount, smallAccount, pipRender,
 * mainRender, smallPreviewActive and the two camera-off flags are shared between the touch, swap
 * and camera-off paths, which decide where covers and tips appear.
 */
package com.telvario.chat.biz.dating;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.common.framework.infra.Handlers;
import com.netease.nim.uikit.common.util.sys.MediaUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.video.AVChatSurfaceViewRenderer;
import com.netease.nrtc.video.render.IVideoRender;
import com.telvario.chat.bean.http.TopicResponse;
import com.telvario.chat.biz.dating.bean.VideoDatingData;
import com.telvario.chat.biz.dating.callback.ResultCallback;
import com.telvario.chat.biz.account.AccountManager;
import com.telvario.chat.biz.b.topic.TopicSelectDialog;
import com.telvario.chat.biz.p2p.av.AVChatDataCache;
import com.telvario.chat.biz.p2p.av.avchat.AVChatWrapper;
import com.telvario.chat.biz.p2p.av.receiver.AVChatStateControl;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.my.activity.TELVARIOReportActivity;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * As a click listener it handles only the report button; the other public methods are called by
 * the owning activity.
 */
public class VideoDatingViewController implements View.OnClickListener {
    private VideoDatingActivity activity;
    private View rootView;

    /**
     * 控制模块
     */
    private AVChatManager2 callService;

    /**
     * 小窗口与大窗口的渲染器
     */
    private AVChatSurfaceViewRenderer smallRenderer;
    /**
     * Both renderers are created once and reused for the whole call; they are moved between
     * containers and rebound to streams rather than recreated.
     */
    private AVChatSurfaceViewRenderer largeRenderer;

    /**
     * 时间显示和倒计时
     */
    private Chronometer videoTimer;
    private TextView priceView;
    private CountDownTimer countDownTimer;

    /**
     * 视频窗口切换
     */
    private LinearLayout largeSizePreview;
    private FrameLayout smallSizePreviewLayout;
    private LinearLayout smallSizePreview;
    private ImageView smallSizeCoverImg;// 小窗口遮罩图
    private TextView notificationView;
    /**
     * Looked up in initSurfaceViews, so attachVideoRender passes null until initViews has run.
     */
    private AVChatSurfaceViewRenderer videoRenderView;

    /**
     * 窗口切换时，用于标记大小窗口是 谁 的ID
     */
    private String largeAccount;
    private String smallAccount;

    /**
     * Raw screen coordinates of ACTION_DOWN, compared with ACTION_UP to tell a tap from a drag.
     */
    private int downX;
    private int downY;
    private int touchOffsetX;//左右方向，点击位置与view左边相差的距离
    private int touchOffsetY;//上下方向，点击位置与view上边相差的距离
    /**
     * Built lazily on the first drag. left and top are minimum margins, while right and bottom are
     * distances kept from the right and bottom screen edges, all converted from dip to px.
     */
    private Rect dragBounds;// 小窗口拖拽边界值

    // state
    private boolean viewsInitialized = false;
    private boolean timeViewsInitialized = false;
    public boolean callConnected = false;
    private boolean peerCameraOff = false;
    private boolean localCameraOff = false;
    /**
     * The code treats true as the local camera in the small window and the peer in the large one.
     * It is reset to true by showSmallAccount and flipped on every tap swap.
     */
    private boolean smallPreviewActive = true;
    /**
     * Makes release run its stop and disable calls only once.
     */
    private boolean released = false;

    // rtc render
    private IVideoRender pipRender;// 子画面
    private IVideoRender mainRender;// 大画面

    // topic
    private List<String> topics;
    private TextView topicTextView;
    /**
     * Only ever increases; new entries appended by fetchTopics let it keep moving forward.
     */
    private int topicIndex = 0;
    /**
     * Multiplied by 1000 for postDelayed, so 0 reposts the rotator with no delay.
     */
    private int topicIntervalSeconds;
    private Runnable topicRotator;

    private int price;

    /**
     * No views are looked up here; initViews must run before any method that touches the preview
     * containers or text views.
     */
    public VideoDatingViewController(VideoDatingActivity videoActivity, View videoRootView, AVChatManager2 avChatService) {
        activity = videoActivity;
        rootView = videoRootView;
        callService = avChatService;
        smallRenderer = new AVChatSurfaceViewRenderer(videoActivity);
        largeRenderer = new AVChatSurfaceViewRenderer(videoActivity);
    }

    /**
     * 把画面放入大窗口
     */
    private void showInLargeView(SurfaceView surfaceView) {
        // A View may have only one parent, so it is detached from its current container before
        // addView; otherwise addView throws IllegalStateException.
        if (surfaceView.getParent() != null) {
            ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
        }

        // The container ends up with exactly one child, which fixSurfaceZOrder relies on when it
        // reorders child 0.
        largeSizePreview.removeAllViews();
        largeSizePreview.addView(surfaceView);
        notificationView.setVisibility(View.GONE);
        // Keeps the large surface below the small one, whose surface is marked as a media overlay
        // in showInSmallView.
        surfaceView.setZOrderMediaOverlay(false);
    }

    /**
     * 显示小窗口
     */
    private void showInSmallView(SurfaceView surfaceView) {
        // Showing live video in the small window clears any camera-off cover over it.
        smallSizeCoverImg.setVisibility(View.GONE); // 隐藏遮罩图
        if (surfaceView.getParent() != null) {
            ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
        }
        smallSizePreview.removeAllViews();
        smallSizePreview.addView(surfaceView);
        surfaceView.setZOrderMediaOverlay(true);
        smallSizePreview.setVisibility(View.VISIBLE);
    }

    private void finishActivity() {
        activity.finish();
    }

    private void showSmallCover() {
        smallSizeCoverImg.setVisibility(View.VISIBLE);
    }

    private void startVideoDating(VideoDatingData callData) {
        // On success the call is only flagged as connected; on error a network-failure toast is
        // shown and the activity is closed.
        callService.acceptCall(AVChatType.VIDEO, callData, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                callConnected = true;
            }

            @Override
            public void onError(int code, String error) {
                ToastHelper.showText(activity.getResources().getString(R.string.fail_to_net));
                finishActivity();
            }
        });
    }

    private void initSurfaceViews() {
        // 只初始化一次
        if (viewsInitialized) {
            return;
        }

        videoRenderView = rootView.findViewById(R.id.video_render);
        videoRenderView.setZOrderMediaOverlay(false);
        View smallPreviewLayout = rootView.findViewById(R.id.avchat_surface_layout);
        if (smallPreviewLayout != null) {
            smallSizePreviewLayout = smallPreviewLayout.findViewById(R.id.small_size_preview_layout);
            smallSizePreview = smallPreviewLayout.findViewById(R.id.small_size_preview);
            smallSizeCoverImg = smallPreviewLayout.findViewById(R.id.smallSizePreviewCoverImg);

            // The drag code casts this view's LayoutParams to FrameLayout.LayoutParams, so its
            // parent must be a FrameLayout.
            smallSizePreviewLayout.setOnTouchListener(dragTouchListener);
            largeSizePreview = smallPreviewLayout.findViewById(R.id.large_size_preview);
            notificationView = smallPreviewLayout.findViewById(R.id.notificationLayout);
            viewsInitialized = true;
        }
    }

    private void initTimeViews() {
        if (timeViewsInitialized) {
            return;
        }

        videoTimer = rootView.findViewById(R.id.chating_video_time);
        timeViewsInitialized = true;
        stopEngineRender();
        priceView = rootView.findViewById(R.id.priceTv);
        topicTextView = rootView.findViewById(R.id.chatting_video_seqing_tips);
    }

    /**
     * One gesture is either a drag, which moves the small window by changing its margins, or a
     * tap, which swaps the large and small streams.
     */
    public View.OnTouchListener dragTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = x;
                    downY = y;

                    int[] location = new int[2];
                    smallSizePreviewLayout.getLocationOnScreen(location);
                    // Keeps the finger's offset inside the window so the window does not jump
                    // under the finger. For example, with the window at (600,100) and a touch at
                    // (650,130), the offset is (50,30).
                    touchOffsetX = x - location[0];
                    touchOffsetY = y - location[1];
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Movement under 10 px on both axes is ignored, so small jitter does not move
                    // the window.
                    int move = Math.max(Math.abs(downX - x), Math.abs(downY - y));
                    if (move < 10) {
                        break;
                    }

                    if (dragBounds == null) {
                        dragBounds = new Rect(ScreenUtil.dip2px(10), ScreenUtil.dip2px(20), ScreenUtil.dip2px(10), ScreenUtil.dip2px(70));
                    }

                    // Clamped horizontally. Example with screen width 1080, view width 300 and a
                    // right bound of 30 px: x=1000 and offset 50 give 950, which is clamped to
                    // 1080-300-30=750.
                    int marginLeft = x - touchOffsetX;
                    if (marginLeft <= dragBounds.left) {
                        marginLeft = dragBounds.left;
                    } else if (marginLeft + v.getWidth() >= ScreenUtil.screenWidth - dragBounds.right) {
                        marginLeft = ScreenUtil.screenWidth - v.getWidth() - dragBounds.right;
                    }

                    int marginTop = y - touchOffsetY;
                    if (marginTop <= dragBounds.top) {
                        marginTop = dragBounds.top;
                    } else if (marginTop + v.getHeight() >= ScreenUtil.screenHeight - dragBounds.bottom) {
                        marginTop = ScreenUtil.screenHeight - v.getHeight() - dragBounds.bottom;
                    }

                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v.getLayoutParams();
                    // Without NO_GRAVITY the layout gravity would override the margins, which are
                    // meant to be measured from the top-left.
                    layoutParams.gravity = Gravity.NO_GRAVITY;
                    layoutParams.leftMargin = marginLeft;
                    layoutParams.topMargin = marginTop;
                    v.setLayoutParams(layoutParams);
                    break;
                case MotionEvent.ACTION_UP:
                    // A tap needs at most 5 px of movement. Between 6 and 9 px the gesture is
                    // neither a drag nor a tap and nothing happens.
                    int detla = Math.max(Math.abs(downX - x), Math.abs(downY - y));
                    if (detla <= 5) {
                        if (largeAccount == null || smallAccount == null) {
                            break;
                        }
                        // Renderers are rebound before the account labels are swapped;
                        // switchVideoSources replaces the own account with the other one, so it
                        // always receives the remote uid.
                        switchVideoSources(smallAccount, largeAccount);

                        // 切换窗口
                        String temp = largeAccount;
                        largeAccount = smallAccount;
                        smallAccount = temp;
                        // Runs after the labels swap so the camera-off covers are reapplied for
                        // the new arrangement.
                        swapPreviews();
                    }
                    break;
            }
            // Returning true consumes ACTION_DOWN, which is needed for this view to keep receiving
            // MOVE and UP.
            return true;
        }
    };

    /**
     * Appends fetched topics to the existing list. A non-1 result or empty data shows the server
     * message as a toast; a network failure is silent.
     */
    private void fetchTopics() {
        HashMap<String, String> params = CommonUtils.getAuthParams();
        RequestParams requestParams = new RequestParams(params);
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/social/topic/get"), requestParams, new BaseJsonHandler(TopicResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    TopicResponse topicResponse = (TopicResponse) response;
                    if (topicResponse.getData() != null && topicResponse.getData().size() > 0) {
                        for (int i = 0; i < topicResponse.getData().size(); i++) {
                            String topic = topicResponse.getData().get(i).getTopic();
                            // Each fetched topic is stored with a fixed prefix and followed by a
                            // marker entry. When the rotator reaches a marker it shows
                            // topics.get(0), so [A,B] becomes four entries and the first topic
                            // repeats every other tick.
                            topics.add("问问TA" + topic);
                            topics.add("sex_topic");
                        }
                        return;
                    }
                }
                ToastHelper.showText(response.getMsg());
            }

            @Override
            public void onFailure(Throwable error) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chatting_video_report:
                // The snapshot callback is registered before the snapshot is taken so openReport
                // receives its result.
                AVChatStateControl.getDefault().setSnapshotCallback(this::openReport);
                AVChatWrapper.takeSnapshot2(activity.getAccount());
                break;
        }
    }

    /**
     * The account argument is not used; the report always targets the activity's peer. A failed
     * snapshot passes an empty image path.
     */
    private void openReport(String account, boolean success, String file) {
        Intent it = new Intent(activity, TELVARIOReportActivity.class);
        it.putExtra("imgFilePath", success ? file : "");
        it.putExtra("touid", activity.getAccount());
        it.putExtra("reportType", TELVARIOReportActivity.ReportType.VIDEOCHAT);
        activity.startActivity(it);
    }

    /**
     * If the local stream is in the small window it is covered; otherwise a tip is shown over the
     * large area.
     */
    private void markLocalCameraOff() {
        localCameraOff = true;
        if (smallPreviewActive) {
            showSmallCover();
        } else {
            showCameraTip(1);
        }
    }

    /**
     * Shows the next topic at once and then hands further rotation to topicRotator. An empty or
     * null list hides the topic view.
     */
    private void showNextTopic() {
        if (topics == null || topics.size() < 1) {
            topicTextView.setVisibility(View.GONE);
            return;
        }
        try {
            if (topicRotator == null) {
                topicRotator = new Runnable() {
                    @Override
                    public void run() {
                        // Prefetches when two or fewer entries remain. For example, with size 6,
                        // index 4 triggers a fetch.
                        if (topicIndex + 2 >= topics.size()) {
                            fetchTopics();
                        }
                        // When the list is used up the rotator does not stop; it keeps polling at
                        // the interval until fetchTopics appends more.
                        if (topicIndex >= topics.size()) {
                            Handlers.sharedHandler(activity).postDelayed(this, topicIntervalSeconds * 1000);
                            return;
                        }
                        topicTextView.setVisibility(View.VISIBLE);
                        String string = topics.get(topicIndex++);
                        if (string.equals("sex_topic")) {
                            topicTextView.setText(topics.get(0));
                        } else {
                            topicTextView.setText(string);
                        }
                        Handlers.sharedHandler(activity).postDelayed(this, topicIntervalSeconds * 1000);
                    }
                };
            }
            topicTextView.setVisibility(View.VISIBLE);
            topicTextView.setText(topics.get(topicIndex++));
            // Any pending rotator post is removed first, so repeated calls do not run two rotation
            // loops at once.
            Handlers.sharedHandler(activity).removeCallbacks(topicRotator);
            Handlers.sharedHandler(activity).postDelayed(topicRotator, topicIntervalSeconds * 1000);
            if (topicIndex + 2 >= topics.size()) {
                fetchTopics();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Passing false only hides the chronometer; it is not stopped.
     */
    private void startCallTimer(boolean start) {
        videoTimer.setVisibility(start ? View.VISIBLE : View.GONE);
        if (start) {
            videoTimer.setBase(SystemClock.elapsedRealtime());
            // Each tick stores the chronometer base in AVChatDataCache.
            videoTimer.setOnChronometerTickListener(chronometer -> {
                AVChatDataCache.getInstance().setBaseTime(chronometer.getBase());
            });
            videoTimer.start();
            long time = AVChatDataCache.getInstance().getBaseTime();
            // Takes whatever base time the cache holds at this moment.
            connectTime = time;
            showNextTopic();
        }
    }

    private long connectTime;

    /**
     * 0 is the peer camera off, 1 the local camera off and 2 waiting for audio-to-video; any other
     * code returns without changing visibility.
     */
    private void showCameraTip(int tipEvent) {
        if (notificationView == null) {
            return;
        }
        switch (tipEvent) {
            case 1:
                notificationView.setText(R.string.avchat_local_close_camera);
                break;
            case 0:
                notificationView.setText(R.string.avchat_peer_close_camera);
                break;
            case 2:
                notificationView.setText(R.string.avchat_audio_to_video_wait);
                break;
            default:
                return;
        }
        notificationView.setVisibility(View.VISIBLE);
    }

    /**
     * 重新添加子视图以刷新窗口顺序
     */
    private void fixSurfaceZOrder(ViewGroup smallPreviewLayout, ViewGroup largerPreviewLayout) {
        // Acts only on API 18 and below. The large child is re-added first and the small one last,
        // so the small surface is attached last; on newer versions it does nothing.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (largerPreviewLayout.getChildCount() > 0) {
                View large = largerPreviewLayout.getChildAt(0);
                largerPreviewLayout.removeView(large);
                largerPreviewLayout.addView(large);
            }
            if (smallPreviewLayout.getChildCount() > 0) {
                View small = smallPreviewLayout.getChildAt(0);
                smallPreviewLayout.removeView(small);
                smallPreviewLayout.addView(small);
            }
        }
    }

    /**
     * Both indicators are cleared first and then each active camera-off state is reapplied for the
     * flipped layout; reversing this order would wipe the reapplied cover or tip.
     */
    private void swapPreviews() {
        smallPreviewActive = !smallPreviewActive;
        notificationView.setVisibility(View.GONE);
        smallSizeCoverImg.setVisibility(View.GONE);

        if (peerCameraOff) {
            showPeerCameraOff();
        }

        if (localCameraOff) {
            markLocalCameraOff();
        }
    }

    /**
     * 互换大小窗口的渲染器
     */
    private void switchVideoSources(String s_account, String l_account) {
        if (TextUtils.equals(s_account, AccountManager.getAccount())) {
            s_account = l_account;
        }

        // Seeds the pair when neither showLargeAccount nor showSmallAccount has set it.
        if (mainRender == null && pipRender == null) {
            pipRender = smallRenderer;
            mainRender = largeRenderer;
        }

        // Example: with pip on the small renderer and main on the large one, after the swap the
        // local stream renders into the large renderer and the remote stream into the small one.
        // The renderers stay in their containers, so the streams trade places on screen.
        IVideoRender temp = pipRender;
        pipRender = mainRender;
        mainRender = temp;

        // Both streams are unbound before rebinding, so the renderer that changes stream is
        // detached from its old one first.
        AVChatWrapper.setupLocalVideoRender2(null, false, 0);
        AVChatWrapper.setupRemoteVideoRender2(s_account, null, false, 0);

        AVChatWrapper.setupLocalVideoRender2(pipRender, false, 2);
        AVChatWrapper.setupRemoteVideoRender2(s_account, mainRender, false, 2);
    }

    /**
     * 发起视频呼叫
     */
    public void startOutgoingCall(String account, String teamid, boolean switchCamera, boolean mirror, int coin) {
        String log = "doOutgoingCall account:" + account + " rtId: " + teamid;
        // Views are initialized before dialing so the containers exist when the later render calls
        // arrive.
        initViews();
        callService.startCall(account, teamid, AVChatType.VIDEO, switchCamera, mirror, coin, new ResultCallback<AVChatData>() {
            @Override
            public void onSuccess(AVChatData data) {
                callService.setChatData(data);
                callConnected = true;
            }

            @Override
            public void onError(int code, String error) {
                String log = "doOutgoingCall onFailed " + error;
                ToastHelper.showText(activity.getResources().getString(R.string.fail_to_net));
                finishActivity();
            }
        });
    }

    /**
     * 开始本地视频预览
     */
    public void attachVideoRender() {
        // Needs initViews first, since videoRenderView is set there.
        callService.startVideoPreview(videoRenderView);
    }

    /**
     * 大账户
     */
    public void showLargeAccount(String uid) {
        String log = "initLargeSurfaceView:" + uid;
        this.largeAccount = uid;

        // 先清除本地渲染
        AVChatWrapper.setupLocalVideoRender2(null, false, 2);
        if (AccountManager.isSelf(uid)) {
            AVChatWrapper.setupLocalVideoRender2(largeRenderer, false, 2);
        } else {
            AVChatWrapper.setupRemoteVideoRender2(uid, largeRenderer, false, 2);
        }
        showInLargeView(largeRenderer);
        mainRender = largeRenderer;
    }

    /**
     * 小账户
     */
    public void showSmallAccount(String uid) {
        String log = "initSmallSurfaceView:" + uid;
        // Requires initViews to have found the small preview layout, or this line throws
        // NullPointerException.
        smallSizePreviewLayout.setVisibility(View.VISIBLE);
        this.smallAccount = uid;

        AVChatWrapper.setupLocalVideoRender2(null, false, 2);
        // The local stream is always bound to the small renderer; uid is only recorded in
        // smallAccount.
        AVChatWrapper.setupLocalVideoRender2(smallRenderer, false, 2);
        showInSmallView(smallRenderer);
        // Raises the small window above the large preview within their shared parent.
        smallSizePreviewLayout.bringToFront();
        pipRender = smallRenderer;
        smallPreviewActive = true;
    }

    public void onCallStarted(String uid) {
        startCallTimer(true);
        // Audio goes to the loudspeaker unless a headset is plugged in, and the microphone is
        // unmuted.
        if (!MediaUtil.INSTANCE.isHeadsetOn()) {
            AVChatWrapper.setSpeaker2(true);
        }
        AVChatWrapper.muteLocalAudio2(false);
    }

    public void initViews() {
        initSurfaceViews();
        initTimeViews();
    }

    /**
     * Fields are nulled after cancel so a second call skips them; topic rotation is stopped by
     * removing its pending post.
     */
    public void cancelTimers() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        if (tipTimer != null) {
            tipTimer.cancel();
            tipTimer = null;
        }

        Handlers.sharedHandler(activity).removeCallbacks(topicRotator);
    }

    private CountDownTimer tipTimer;

    public void swapPreviewOrder() {
        fixSurfaceZOrder(smallSizePreview, largeSizePreview);
    }

    public void loadWalletCoin() {
        activity.loadWalletCoin();
    }

    public void showTopicDialog() {
        TopicSelectDialog dialog = new TopicSelectDialog(activity, activity.getAccount(), false);
        dialog.show();
    }

    /**
     * When the peer is in the small window (flag false) that window is covered and the large
     * renderer stays visible. Otherwise a tip is shown and the large renderer is hidden.
     */
    public void showPeerCameraOff() {
        peerCameraOff = true;
        if (!smallPreviewActive) {
            showSmallCover();
            largeRenderer.setVisibility(View.VISIBLE);
        } else {
            showCameraTip(0);
            largeRenderer.setVisibility(View.GONE);
        }
    }

    /**
     * Clears whichever indicator showPeerCameraOff chose for the current arrangement and makes the
     * large renderer visible again.
     */
    public void hidePeerCameraOff() {
        peerCameraOff = false;
        largeRenderer.setVisibility(View.VISIBLE);

        if (smallPreviewActive) {
            notificationView.setVisibility(View.GONE);
        } else {
            smallSizeCoverImg.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the given topic now and restarts the rotation delay. Because it is added and then
     * removed, the rotation list is left as before; if it already held an equal entry, the first
     * equal entry is the one removed.
     */
    public void showTopic(String topic) {
        if (topics == null) {
            topics = new CopyOnWriteArrayList<>();
        }
        topics.add(topic);
        topicTextView.setVisibility(View.VISIBLE);
        topicTextView.setText(topic);
        Handlers.sharedHandler(activity).removeCallbacks(topicRotator);
        Handlers.sharedHandler(activity).postDelayed(topicRotator, topicIntervalSeconds * 1000);
        topics.remove(topic);
    }

    public void release() {
        if (released) {
            return;
        }
        released = true;
        AVChatWrapper.stopVideoPreview2();
        AVChatWrapper.disableVideo2();
    }

    /**
     * A null or empty list is ignored and the previous list is kept. The list is stored by
     * reference, so fetchTopics later appends to the caller's list.
     */
    public void setTopics(List<String> topics) {
        if (topics != null && topics.size() > 0) {
            this.topics = topics;
        }
    }

    public void setTopicInterval(int value) {
        topicIntervalSeconds = value;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    /**
     * The answering side's counterpart to startOutgoingCall: views are initialized before the call
     * is accepted.
     */
    public void beginVideoDating(VideoDatingData callData) {
        initViews();
        startVideoDating(callData);
    }


    public void switchCamera() {
        callService.switchCamera();
    }

    /**
     * Only queries whether local video is muted and drops the result; it is called from
     * initTimeViews.
     */
    void stopEngineRender() {
        AVChatWrapper.isLocalVideoMuted2();
    }
}
