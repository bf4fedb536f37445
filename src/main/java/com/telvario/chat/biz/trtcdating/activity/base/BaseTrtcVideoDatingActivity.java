/*
 * Runs a full-screen video dating call page that later states fill in step by step. onCreate sets
 * up the window, the root layout, a container for dating fragments, the view model and the message
 * observer, and initData then waits for the first UI state. Once that state arrives,
 * observeViewModel routes each page state through dispatchState to the handle methods and routes
 * each tip item to the tips controller. handleDatingData creates chatTipsController and the media
 * engine, so it has to come before any tip, prop dialog or connected state. The sessionStarting
 * flag lets the connected setup run only once until another state clears it, and the static
 * sessionClosed flag makes any page created after a teardown finish at once.
 */
package com.telvario.chat.biz.trtcdating.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.LifecycleObserver;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telvario.chat.AppManager;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.beauty2.PropDialogFragment;
import com.telvario.chat.biz.dating.BaseDatingFragment;
import com.telvario.chat.biz.dating.DatingTimer;
import com.telvario.chat.biz.dating.VideoDatingCallback;
import com.telvario.chat.biz.dating.VideoDatingView;
import com.telvario.chat.biz.dating.bean.VideoDatingData;
import com.telvario.chat.biz.dating.callback.AvChatProfileManager;
import com.telvario.chat.biz.dating.display.DatingDisplayInfo;
import com.telvario.chat.biz.message.MessageType;
import com.telvario.chat.biz.nim.api.NimMsgObserverApi;
import com.telvario.chat.biz.p2p.av.AVChatDataCache;
import com.telvario.chat.biz.p2p.message.attachment.SystemTipsAttachment;
import com.telvario.chat.biz.permission.PermissionSuccessCallback;
import com.telvario.chat.biz.permission.PermissionUtils;
import com.telvario.chat.biz.b.topic.TopicSelectDialog;
import com.telvario.chat.biz.trtcdating.ChatTipsController;
import com.telvario.chat.biz.trtcdating.VideoDatingMessageObserver;
import com.telvario.chat.biz.trtcdating.engine.TrtcEngine;
import com.telvario.chat.biz.trtcdating.media.TrtcMediaController;
import com.telvario.chat.biz.trtcdating.state.CameraState;
import com.telvario.chat.biz.trtcdating.state.ChatStartHandler;
import com.telvario.chat.biz.trtcdating.state.ConnectedCallHandler;
import com.telvario.chat.biz.trtcdating.state.DatingDataHandler;
import com.telvario.chat.biz.trtcdating.state.PeerHungUpHandler;
import com.telvario.chat.biz.trtcdating.state.RoomHandler;
import com.telvario.chat.biz.trtcdating.state.SessionSetupHandler;
import com.telvario.chat.biz.trtcdating.state.StartResponseHandler;
import com.telvario.chat.biz.trtcdating.state.StartedHandler;
import com.telvario.chat.biz.trtcdating.views.GiftView;
import com.telvario.chat.biz.trtcdating.views.VideoDatingViewModel;
import com.telvario.chat.rn.EventEmitterModule;
import com.telvario.chat.rn.TELVARIOHomeActivity;
import com.telvario.chat.utils.EventBus;
import com.telvario.chat.utils.EventKeys;
import com.xmbtaoliao.chat.R;

import java.util.List;

public abstract class BaseTrtcVideoDatingActivity extends BaseActivity implements VideoDatingView, LifecycleObserver {
    protected View rootView;
    private FrameLayout contentContainer;
    protected ChatTipsController chatTipsController;
    protected VideoDatingViewModel viewModel;
    protected GiftView giftView;
    /**
     * Set by onPause when it turned the camera on, so that onResume can turn it off again and call
     * accept.
     */
    private boolean wasPaused = false;
    /**
     * The fragment most recently shown by showFragment. If it is still null when handleConnected
     * calls it, the exception is caught and the rest of the connected setup is skipped.
     */
    protected VideoDatingCallback callback = null;
    /**
     * Holds at most one deferred fragment show, so a second call while in the background replaces
     * the first.
     */
    private Runnable pendingRunnable;
    /**
     * Read and written inside the synchronized handleConnected and cleared by the other state
     * handlers.
     */
    private volatile boolean sessionStarting = false;
    /**
     * Bound to each fragment that showFragment shows.
     */
    private VideoDatingMessageObserver messageObserver;

    // Set once a dating page has been torn down; a new page created afterwards finishes at once
    protected static boolean sessionClosed;
    private PropDialogFragment propDialog;
    /**
     * Registered at the end of onCreate and unregistered in onDestroy.
     */
    Observer<List<IMMessage>> messageListener = messages -> {
        handleImMessages(messages);
    };
    /**
     * Taken from the "activityClass" extra in onNewIntent. resumeSession uses it as the page to
     * return to and falls back to the home activity when it is null or empty.
     */
    private String activityClassName;

    /**
     * Needs setContentView to have run first, because it looks up parentLayout. showFragment uses
     * the generated id as the target of its replace.
     */
    private void addContentContainer() {
        FrameLayout parent = (FrameLayout) findViewById(R.id.parentLayout);
        contentContainer = new FrameLayout(this);
        contentContainer.setLayoutParams(parent.getLayoutParams());
        contentContainer.setId(View.generateViewId());
        parent.addView(contentContainer);
    }

    /**
     * Keeps the screen on and lets the call page show over the lock screen.
     */
    private void addWindowFlags() {
        Window window = getWindow();
        window.addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        );
    }

    /**
     * These observers use observeForever, so they get updates whatever the lifecycle state.
     * Because the UI state observer is removed after its first value, this runs once per page. Any
     * exception is printed and swallowed.
     */
    protected void observeViewModel() {
        try {
            viewModel.subscribeImEvents();
            viewModel.getPageState().observeForever(state -> {
                this.dispatchState(state);
            });
            viewModel.getTipItems().observeForever(tipItem -> {
                // 处理提示消息
                handleTipItem(tipItem);
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the floating flag, disables the profile manager and emits two events. It releases the
     * tips controller only if handleDatingData created one.
     */
    private void cleanupSession() {
        AVChatDataCache.getInstance().setFloating(false);
        AvChatProfileManager.getInstance().setEnabled(false);
        EventEmitterModule.emitEvent("onDatingStateChanged");
        EventEmitterModule.emitEvent("NewerLimitWelfareRefresh");
        if (chatTipsController != null) chatTipsController.release();
        sessionClosed = true;
    }

    /**
     * The checks are independent ifs, so a state that implements several handler interfaces runs
     * each matching handler in this order. For example, a state that is both DatingDataHandler and
     * ConnectedCallHandler creates the controller before the connected setup uses it.
     */
    private void dispatchState(CameraState state) {
        if (state instanceof DatingDataHandler) {
            handleDatingData(state);
        }
        if (state instanceof StartedHandler) {
            handleStarted(state);
        }
        if (state instanceof StartResponseHandler) {
            handleStartResponse(state);
        }
        if (state instanceof PeerHungUpHandler) {
            handlePeerHungUp(state);
        }
        if (state instanceof RoomHandler) {
            handleRoom(state);
        }
        if (state instanceof ConnectedCallHandler) {
            handleConnected(state);
        }
        if (state instanceof ChatStartHandler) {
            handleChatStart();
        }
        if (state instanceof SessionSetupHandler) {
            handleSessionSetup();
        }

    }

    /**
     * During a connected call the queue is dropped and the new tip is shown at once; in any other
     * state the tip waits in the queue.
     */
    private void handleTipItem(VideoDatingViewModel.TipItem tipItem) {
        if (viewModel.getPageState().getValue() instanceof ConnectedCallHandler) {
            chatTipsController.clearQueue();
            chatTipsController.addAndShowFirst(tipItem);
        } else {
            chatTipsController.enqueue(tipItem);
        }
    }

    /**
     * removeObservers(this) drops the lifecycle observer added in initData, so only the first UI
     * state triggers this setup.
     */
    private void onDatingInfoLoaded(DatingDisplayInfo datingDisplayInfo) {
        dismissProgerssDialog();
        observeViewModel();
        viewModel.getUiState().removeObservers(this);
    }

    private void handleImMessages(List<IMMessage> messages) {
        if (messages == null) return;
        for (IMMessage message : messages) {
            // A message ends the call only if its session id is "911", its type is
            // custom_system_tips and its tips type is 203. The cast relies on that message type
            // carrying a SystemTipsAttachment.
            if ("911".equals(message.getSessionId())) {
                if (MessageType.fromMessage(message) == MessageType.custom_system_tips &&
                        ((SystemTipsAttachment) message.getAttachment()).getTipsType() == 203) {
                    // The heartbeat is switched off before hanging up. Male users end through
                    // endRealtimeCallWithPage and all other users through hangupWithLoading.
                    viewModel.getHeartbeatActive().setValue(Boolean.FALSE);
                    if (SessionState.getInstance().isMale()) {
                        viewModel.endRealtimeCallWithPage(false, null);
                    } else {
                        viewModel.hangupWithLoading(false);
                    }
                }
            }
        }
    }

    private void applyImmersiveBar(int vis) {
        // When the fullscreen bit is clear, meaning the system bars came back, the transparent
        // bars are applied again and the navigation bar is hidden again.
        if ((vis & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            ImmersionBar.with(this)
                    .transparentBar()
                    .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                    .init();
        }
    }

    private void showPendingFragment(BaseDatingFragment fragment) {
        // Runs from onResume after inBackground has been set to false, so showFragment goes ahead
        // this time instead of deferring again.
        showFragment(fragment);
    }

    private void registerMessageObserver(boolean isRegister) {
        // true registers the listener and false unregisters it.
        NimMsgObserverApi.observeReceiveMessage2(messageListener, isRegister);
    }

    /**
     * Any open prop dialog is dismissed first, so at most one is tracked. If a call is connected,
     * the tips controller restores the camera and the previews.
     */
    private void showPropDialog(boolean isProp) {
        if (propDialog != null) {
            propDialog.dismiss();
        }
        // showStickerDialog passes true and showEndDialog passes false.
        propDialog = PropDialogFragment.createDefault(isProp);
        propDialog.show(getSupportFragmentManager(), "PropDialogFragment");
        if (viewModel.getPageState().getValue() instanceof ConnectedCallHandler)
            chatTipsController.restoreCameraAndPreviews();
    }

    @Override
    public void refreshUi() {
        giftView.loadCoinBalance();
    }

    @Override
    public void setCameraEnabled(Boolean enabled) {
        // A null Boolean here would throw when it is unboxed.
        if (enabled) {
            viewModel.enableCamera();
        } else {
            viewModel.disableCamera();
        }
    }

    /**
     * Empty hook that subclasses can override.
     */
    protected void observeViewModelSafely() {
    }

    @Override
    public void bindDatingData(VideoDatingData response) {
        viewModel.setRtId(response.getRt_id());
        String errorMessage = "doReceiveCall rt_id = " + response.getRt_id();
        // Needs chatTipsController, which handleDatingData creates.
        chatTipsController.onCallReceived();
    }

    protected void readStepTips() {
        String stepTips = getIntent().getStringExtra("stepTips");
        // A missing extra becomes the empty string, so prepareUiFromStep never gets null.
        if (stepTips == null) {
            stepTips = "";
        }
        viewModel.prepareUiFromStep(stepTips);
    }

    @Override
    public String getRoomId() {
        return viewModel.getCallId();
    }

    @Override
    public void resumeSession() {
        // When the tip length is 17, nothing happens. Otherwise the report flag is set, which
        // onResume clears again, and a permission request runs whose success moves the call into
        // the float window and brings the previous page forward.
        if (viewModel.getTipLength() == 17) {
            return;
        }
        viewModel.setReportOpened(true);
        PermissionUtils.requestWithSettingDialog(new PermissionSuccessCallback() {
            @Override
            public void onSuccess() {
                viewModel.setReportOpened(false);
                chatTipsController.enterFloatWindow();
                String errorMessage = "clsname_activity_jump_from : " + activityClassName;
                if (activityClassName == null || activityClassName.equals("")) {
                    activityClassName = TELVARIOHomeActivity.class.getName();
                }
                try {
                    // An unknown class name makes Class.forName throw, and the catch block then
                    // opens the home activity instead.
                    Intent intent = new Intent(BaseTrtcVideoDatingActivity.this, Class.forName(activityClassName));
                    // REORDER_TO_FRONT brings an existing instance forward rather than stacking a
                    // new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    AppManager.getAppManager().bringToFrontByName(activityClassName);
                } catch (Exception e) {
                    e.printStackTrace();
                    Intent intent = new Intent(BaseTrtcVideoDatingActivity.this, TELVARIOHomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    AppManager.getAppManager().bringToFrontByName(TELVARIOHomeActivity.class.getName());
                }
            }
        }, this);
    }

    @Override
    public void showStickerDialog() {
        showPropDialog(true);
    }

    @Override
    public DatingDisplayInfo getDatingState() {
        return viewModel.getUiState().getValue();
    }

    @Override
    public void openReport() {
        viewModel.checkStoragePermission();
    }

    @Override
    public void setCallback(BaseDatingFragment fragment) {
        // The dating timer is stopped before the fragment is swapped.
        DatingTimer.INSTANCE.stopTimer();
        showFragment(fragment);
    }

    protected synchronized void handleConnected(CameraState cameraState) {
        try {
            // Only the first connected state sets up the call views
            if (sessionStarting) {
                return;
            }
            // The flag is set before the calls that may throw, so a failed setup still blocks
            // later connected states until another state clears the flag.
            sessionStarting = true;
            callback.onDatingStarted();
            chatTipsController.onConnected();
            findViewById(R.id.avchat_video_layout).setVisibility(View.VISIBLE);
            // Needs a non-null UI state value; a null value throws, and the exception is caught
            // below.
            String welcomeTips = viewModel.getUiState().getValue().getWelcomeTips();
            // A welcome tip made only of whitespace is skipped. Any other welcome tip goes to the
            // front of the tips, with duration 10.
            if (welcomeTips != null && !"".equals(welcomeTips.trim())) {
                VideoDatingViewModel.TipItem tipItem = new VideoDatingViewModel.TipItem();
                tipItem.setText(welcomeTips);
                tipItem.setDuration(10L);
                chatTipsController.addAndShowFirst(tipItem);
            }
            chatTipsController.showDatingViews();
            chatTipsController.startCountdown();
            // The gift view is inserted into the root view at child index 1.
            giftView.attachTo((ViewGroup) rootView, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void handlePeerHungUp(CameraState cameraState) {
        // Peer hang-up, session setup, started and room states all clear the flag, so the next
        // connected state builds the call views again.
        sessionStarting = false;
    }

    protected void handleChatStart() {
        dismissProgerssDialog();
    }

    protected void handleSessionSetup() {
        sessionStarting = false;
    }

    /**
     * This must run before any tip is handled, because handleTipItem, showPropDialog and
     * handleConnected all use chatTipsController, and it is only created here. It also creates the
     * engine from the current page state.
     */
    protected void handleDatingData(CameraState cameraState) {
        sessionStarting = false;
        // The engine is built from whatever page state is current, normally the DatingDataHandler
        // state being handled.
        TrtcMediaController engine = new TrtcMediaController(viewModel.getPageState().getValue(), BaseTrtcVideoDatingActivity.this, viewModel.getMatchType());
        viewModel.setEngine(engine);
        chatTipsController = new ChatTipsController(
                this,
                (ViewGroup) rootView,
                viewModel,
                engine
        );
        // Both the mode and the timeout come from the tipsShowTime value, narrowed to int. A long
        // outside the int range wraps, for example 2^32 + 5 becomes 5.
        chatTipsController.setMode((int) viewModel.getUiState().getValue().getTipsShowTime());
        viewModel.setTimeoutSeconds((int) viewModel.getUiState().getValue().getTipsShowTime());
        // The success tips list is queued after the mode is set.
        chatTipsController.addTips(viewModel.getUiState().getValue().getSuccessTipsList());
    }

    protected void handleStarted(CameraState cameraState) {
        sessionStarting = false;
    }

    @Override
    public void exit() {
        //退出Activity
        finish();
    }

    protected void handleRoom(CameraState cameraState) {
        sessionStarting = false;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return super.getDefaultViewModelProviderFactory();
    }

    @Override
    public void showEndDialog() {
        showPropDialog(false);
    }

    protected void showFragment(BaseDatingFragment fragment) {
        // While the page is in the background the fragment is shown on the next resume
        if (viewModel.getInBackground() != null && viewModel.getInBackground().getValue() != null && viewModel.getInBackground().getValue()) {
            pendingRunnable = () -> showPendingFragment(fragment);
            return;
        }
        // The callback only changes when the fragment is actually shown.
        callback = fragment;
        // Raises the container above its siblings in the parent layout so the fragment is drawn on
        // top.
        contentContainer.bringToFront();
        messageObserver.bindFragment(fragment);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(contentContainer.getId(), fragment);
        // Allowing state loss keeps the commit from throwing if it runs after the state has been
        // saved.
        transaction.commitAllowingStateLoss();
    }

    protected void initData() {
        loading();
        // The "uiType" extra defaults to 1.
        viewModel.setUiType(getIntent().getIntExtra("uiType", 1));
        // This observer is tied to the lifecycle and is removed by onDatingInfoLoaded.
        viewModel.getUiState().observe(this, datingDisplayInfo -> onDatingInfoLoaded(datingDisplayInfo));
        readStepTips();
    }

    @Override
    public boolean isChangingConfigurations() {
        return super.isChangingConfigurations();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // sessionClosed is static and this class never resets it, so once any page is destroyed
        // every later instance finishes here.
        if (sessionClosed) {
            finish();
            return;
        }
        // The view model is scoped to this activity, and attachView gives it this page as its
        // view.
        viewModel = new ViewModelProvider(this).get(VideoDatingViewModel.class);
        viewModel.attachView(this);
        AVChatDataCache.getInstance().setFloating(true);
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(vis -> applyImmersiveBar(vis));
        ImmersionBar.with(this).transparentBar().hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).init();
        AvChatProfileManager.getInstance().init();
        addWindowFlags();
        // Inflated without a parent; setContentView supplies the layout params.
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_trtc_video_dating, null);
        // FLAG_SECURE blocks screenshots and showing the page on non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(rootView);
        setupViews();
        // Has to come after setContentView because it looks up parentLayout.
        addContentContainer();
        // Posts the entry time as a string of epoch milliseconds.
        EventBus.post(EventKeys.DATING_ENTER_TIME, "" + System.currentTimeMillis());
        giftView = new GiftView(this);
        // The gift view has to exist first because the observer takes it. The observer has to
        // exist before any showFragment call binds to it.
        messageObserver = new VideoDatingMessageObserver(this, giftView);
        initData();
        registerMessageObserver(true);
    }

    /**
     * The page's session ("activity", which TrtcMediaController attached) is detached from the
     * engine, which leaves the room, and cleaned up before super.onDestroy. sessionClosed is set
     * in cleanupSession and set again at the end of this method.
     */
    @Override
    protected void onDestroy() {
        dismissProgerssDialog();
        TrtcEngine.DEFAULT.getInstance(this).detachSession("activity");
        cleanupSession();
        registerMessageObserver(false);
        super.onDestroy();
        sessionClosed = true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            // A tip length of 17 leaves the float window and sets the value back to 16, the value
            // onPause checks.
            if (viewModel.getTipLength() == 17) {
                chatTipsController.exitFloatWindow();
                viewModel.setTipLength(16);
            }
            activityClassName = intent.getStringExtra("activityClass");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Moves this page to the top of the AppManager stack only if the stack already tracks
            // it.
            if (AppManager.getAppManager().contains(this)) {
                AppManager.getAppManager().moveToTop(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs only when no hang-up is in progress, the tip length is 16 and floating mode is off.
        // A null floating-mode value would throw on unboxing.
        if (!viewModel.isHangingUp() && viewModel.getTipLength() == 16 && !viewModel.getFloatingMode().getValue()) {
            viewModel.enableCamera();
            viewModel.startCamera();
            wasPaused = true;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Also cleared in onResume, which runs right after onRestart.
        viewModel.getInBackground().setValue(Boolean.FALSE);
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            viewModel.getInBackground().setValue(Boolean.FALSE);
            viewModel.setReportOpened(false);
            if (wasPaused) {
                // Reverses the camera change that onPause made, then calls accept.
                viewModel.disableCamera();
                viewModel.accept();
                wasPaused = false;
            }
            if (pendingRunnable != null) {
                // Runs the deferred fragment show and then drops it so that it runs only once.
                pendingRunnable.run();
                pendingRunnable = null;
            }
            // With a tip length of 17, the home activity is brought forward over this page.
            if (viewModel.getTipLength() == 17) {
                Intent intent = new Intent(this, TELVARIOHomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // While this is TRUE, showFragment defers instead of committing.
        viewModel.getInBackground().setValue(Boolean.TRUE);
        dismissProgerssDialog();
    }

    @Override
    public void pauseCall() {
        viewModel.stopLocalPreview();
    }

    @Override
    public void playRingtone() {
        // Opens the topic selection dialog with the view model's topic data.
        new TopicSelectDialog(this, viewModel.getTopicData(), false).show();
    }

    /**
     * Empty hook called from onCreate before the content container is added.
     */
    private void setupViews() {}

    /**
     * Empty hook for StartResponseHandler states.
     */
    protected void handleStartResponse(CameraState cameraState) {}

    @Override
    public void onBackPressed() {
        // Back navigation is ignored on this page
    }
}
