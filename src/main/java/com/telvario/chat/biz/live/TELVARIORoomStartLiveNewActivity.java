/*
 * Runs the anchor's pre-live setup screen and then the live broadcast itself, on top of a base
 * room activity. On creation it loads the saved cover, region and share choice from the server and
 * preferences, while a LiveStreamFragment built from intent extras shows the camera preview.
 * Pressing start checks the network, optionally renames the room, then posts start_live. A
 * successful reply hides the setup layout, opens the room dialog and either starts publishing at
 * once or first launches a share and defers publishing. Exiting goes through exitRoom, and
 * RoomState is a shared singleton that is reset on creation and destruction and filled when
 * publishing begins.
 */
package com.telvario.chat.biz.live;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.telvario.chat.base.ui.view.dialog.ConfirmDialog;
import com.telvario.chat.base.ui.view.dialog.ShareRewardDialog;
import com.telvario.chat.base.ui.view.loading.LoadingDialog;
import com.telvario.chat.base.ui.view.loading.LoadingDialogUtil;
import com.telvario.chat.bean.RoomHonor;
import com.telvario.chat.bean.http.AnchorLiveResponse;
import com.telvario.chat.bean.http.EndLiveTipsResponse;
import com.telvario.chat.bean.http.LiveStatusResponse;
import com.telvario.chat.bean.http.chatroom.ChatRoomUserInfoResponse;
import com.telvario.chat.beauty2.PropDialogFragment;
import com.telvario.chat.biz.live.room.view.LiveEndDialog2;
import com.telvario.chat.biz.live.room.view.StopLiveDialog;
import com.telvario.chat.biz.live.state.LiveFlags;
import com.telvario.chat.biz.live.state.RoomState;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.utils.NetStateUtil;
import com.telvario.chat.common.utils.NetworkUtils;
import com.telvario.chat.common.utils.SpHelper;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.PageScene;
import com.telvario.chat.utils.ScreenInsets;
import com.xmbtaoliao.chat.R;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class TELVARIORoomStartLiveNewActivity extends TELVARIORoomBaseNewActivity implements View.OnClickListener {
    private RelativeLayout roomMainParent;
    private ImageView countdownView;
    /**
     * Seconds elapsed in the start countdown. It is incremented on the timer thread, takes values
     * 1 to 5 in the handler, and is reset to 0 when the countdown ends.
     */
    private int countdownTick;
    private Timer countdownTimer;
    private TimerTask countdownTask;
    private ConfirmDialog exitDialog;
    /**
     * Replaced by a countdown handler in startCountdown and set to null in onDestroy, so a timer
     * tick that fires after destruction finds null and sends nothing.
     */
    private Handler uiHandler = new Handler();
    protected RoomMainDialogFragment mainDialog;
    /**
     * Guards showMainDialog so the room dialog is created at most once per activity, even if
     * start_live succeeds more than once.
     */
    private boolean mainDialogShown;
    protected LiveStreamFragment liveFragment;
    private byte[] lock = new byte[0];
    /**
     * Set only by onLiveStarted after publishing begins. exitRoom reads it to choose between
     * ending the live session and simply finishing.
     */
    private boolean liveStarted;
    private RelativeLayout toLiveLayout;
    private LinearLayout toLiveContent;
    private ImageView cameraBtn;
    private ImageView backBtn;
    private ImageView coverImage;
    private EditText titleEdit;
    private TextView regionText;
    private TextView startBtn;
    private View shareLayout;
    private ImageView sharePyqBtn;
    private ImageView shareWechatBtn;
    private ImageView shareQqBtn;
    private ImageView shareQzoneBtn;
    /**
     * Index of the highlighted share target, 0 to 3, or -1 when none is chosen.
     * updateShareSelection toggles it and handleShareBeforeLive reads it.
     */
    private int selectedShare = -1;
    /**
     * Together with pendingShare, holds a start_live reply whose publishing waits for the share
     * flow to return. onResume or onShareUnavailable consumes both fields and then clears them.
     */
    private AnchorLiveResponse.AnchorLive pendingLive;
    private boolean pendingShare;
    private SpHelper settings;
    /**
     * Cover and cover status from before_live or the cover picker. They are handed to the cover
     * activity so it opens with the current values.
     */
    private String roomBg;
    private int roomBgStatus;
    private PropDialogFragment propDialog;
    private StopLiveDialog closeDialog;
    private View beautyBtn;

    /**
     * Time of the last accepted start press, in milliseconds. Because it starts at 0, the first
     * press always passes the 2000 ms debounce.
     */
    private long lastClickTime = 0;
    /**
     * Reacts to connectivity changes registered in onCreate. Losing the network only shows a
     * toast, and any type other than the two handled here is ignored.
     */
    private NetStateUtil.NetStateCallback netStateListener = new NetStateUtil.NetStateCallback() {
        @Override
        public void onNetStateChanged(int netType) {
            // 997: no network, 999: mobile data
            switch (netType) {
                case NetStateUtil.NET_NONE:
                    ToastHelper.showText("没有监测到网络,请检查网络连接");
                    break;
                case NetStateUtil.NET_MOBILE:
                    // Once the user has accepted mobile data, debugMode stays true, so later
                    // switches to mobile data only show a toast instead of stopping the stream.
                    if (LiveFlags.debugMode) {
                        ToastHelper.showText("正在使用手机流量直播");
                    } else {
                        // Publishing is stopped before the prompt appears, so nothing streams over
                        // mobile data until the user confirms.
                        liveFragment.stopStreaming();
                        showDialog(false, "您目前处于非WIFI环境，是否继续？", "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Confirming records consent in LiveFlags.debugMode and restarts
                                // publishing through startPublish.
                                LiveFlags.debugMode = true;
                                liveFragment.startPublish();
                            }
                        }, "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancelling exits without force. If already live and the network
                                // is reachable, this ends the live on the server and shows the
                                // summary through requestEndLive.
                                exitRoom(false);
                            }
                        });
                    }
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_room_start_live_layout;
    }

    @Override
    protected int getLinkMicMode() {
        return 2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the value is already in place while the base class's
        // onCreate runs.
        roomType = 2;
        super.onCreate(savedInstanceState);
        ChatRoomHelper.getInstance().init(this);
        settings = SpHelper.of(this, "file_settings");
        // RoomState is reset first and the room id is then set to the current user's uid, so no
        // data left over from an earlier room survives into this one.
        RoomState.getInstance().reset();
        RoomState.getInstance().setRoomId(SessionState.getInstance().getUid()+"");
        initLiveViews();
        loadLiveStatus();
        NetStateUtil.register(getApplicationContext(), netStateListener);
        // Restores the share target chosen last time. Since selectedShare starts at -1, a saved
        // value of 2 highlights index 2 instead of toggling it off.
        updateShareSelection((Integer) settings.getValue("room_share_last_click", 0));
        SpHelper sp = SpHelper.of(this, "file_settings");
        // The tips dialog appears on the first two creations only. The counter goes from 0 to 1,
        // then from 1 to 2, and at 2 the check fails.
        int alert = (Integer) sp.getValue("start_live_tips_counts", 0);
        if (alert < 2) {
            StartLiveTipsDialog tipsDialog = new StartLiveTipsDialog(this);
            tipsDialog.show();
            sp.put("start_live_tips_counts", alert + 1);
        }
    }

    @Override
    public PageScene getScene() {
        return PageScene.live;
    }

    @Override
    protected void parseIntent(Intent intent) {
        // Builds the streaming fragment from intent extras, falling back to 0, 400 and 1000 when
        // an extra is absent. initViews commits this fragment, so it needs liveFragment to have
        // been created here first.
        liveFragment = LiveStreamFragment.newInstance(
                getIntent().getIntExtra("start_live_param_high_px", 0),
                getIntent().getIntExtra("start_live_param_bitrate_min", 400),
                getIntent().getIntExtra("start_live_param_bitrate_max", 1000));
        liveFragment.setRoomView(this);
    }

    @Override
    protected void initViews() {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.room_main, liveFragment).commit();
    }

    private void initLiveViews() {

        roomMainParent = findViewById(R.id.room_main_parent);
        ViewGroup.LayoutParams layoutParams = roomMainParent.getLayoutParams();
        // Sizes room_main_parent from the bottom inset plus 40 dp, with width equal to height
        // times 400/695 using integer division. For example, a height of 695 px gives a width of
        // 400 px, and a height of 200 px gives 115 px.
        int h = (int) (ScreenInsets.bottomInset + ScreenUtil.dip2px(40));
        int w = h * 400 / 695;
        layoutParams.height = h;
        layoutParams.width = w;

        countdownView = findViewById(R.id.room_start_live_time);
        toLiveLayout = findViewById(R.id.tolive_rela);
        toLiveContent = findViewById(R.id.tolive_content_layout);
        cameraBtn = findViewById(R.id.tolive_camera);
        backBtn = findViewById(R.id.tolive_backimage1);
        coverImage = findViewById(R.id.toliveimg);
        titleEdit = findViewById(R.id.tolive_title);
        startBtn = findViewById(R.id.tolive_btn1);
        regionText = findViewById(R.id.tolive_btn2);
        shareLayout = findViewById(R.id.tolive_share_layout);
        shareLayout.setVisibility(View.VISIBLE);
        beautyBtn = findViewById(R.id.tolive_beauty_btn);
        toLiveLayout.setOnClickListener(this);
        cameraBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        coverImage.setOnClickListener(this);
        startBtn.setOnClickListener(this);
        beautyBtn.setOnClickListener(this);

        sharePyqBtn = findViewById(R.id.tolive_share_pyq);
        shareWechatBtn = findViewById(R.id.tolive_share_wechat);
        shareQqBtn = findViewById(R.id.tolive_share_qq);
        shareQzoneBtn = findViewById(R.id.tolive_share_qzone);
        sharePyqBtn.setOnClickListener(this);
        shareWechatBtn.setOnClickListener(this);
        shareQqBtn.setOnClickListener(this);
        shareQzoneBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the empty background of the setup layout only hides the keyboard.
            case R.id.tolive_rela:
                CommonUtils.toggleKeyboard(false, this, titleEdit);
                break;
            case R.id.tolive_btn1:
                // The Wi-Fi prompt appears only when a network exists, it is not Wi-Fi and the
                // user has not yet accepted mobile data. With no network at all, the code falls
                // through to the normal start path below.
                if (NetworkUtil.isNetAvailable(TELVARIORoomStartLiveNewActivity.this)) {
                    if (!NetworkUtil.isWifi(TELVARIORoomStartLiveNewActivity.this)) {
                        if (LiveFlags.debugMode) {
                            ToastHelper.showText("正在使用手机流量直播");
                        } else {
                            showDialog(false, "您目前处于非WIFI环境，是否继续？", "确定",
                                    new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // The confirm path repeats the normal start steps: it
                                            // records consent, hides the keyboard, renames the
                                            // room if a title was typed, then starts live subject
                                            // to the same 2000 ms debounce.
                                            LiveFlags.debugMode = true;
                                            CommonUtils.toggleKeyboard(false, TELVARIORoomStartLiveNewActivity.this, titleEdit);
                                            if (!titleEdit.getText().toString().equals("")) {
                                                String roomName = titleEdit.getText().toString();
                                                changeRoomName(roomName);
                                            }
                                            long currentTime = System.currentTimeMillis();
                                            if (currentTime - lastClickTime >= 2000) {
                                                lastClickTime = currentTime;
                                                startLiveFlow();
                                            }
                                        }
                                    }, "取消", new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            exitRoom(false);
                                        }
                                    });
                            // Returning here skips the start code below until the user answers the
                            // prompt.
                            return;
                        }
                    }

                }

                CommonUtils.toggleKeyboard(false, this, titleEdit);
                // A blank title leaves the server's room name unchanged. Any non-empty text is
                // sent as is, without trimming.
                if (!titleEdit.getText().toString().equals("")) {
                    String roomName = titleEdit.getText().toString();
                    changeRoomName(roomName);
                }
                long currentTime = System.currentTimeMillis();
                // Debounce: a press at time t starts live, a press at t+1500 ms is ignored, and a
                // press at t+2100 ms goes through.
                if (currentTime - lastClickTime >= 2000) {
                    lastClickTime = currentTime;
                    startLiveFlow();
                }
                break;
            case R.id.tolive_camera:
                liveFragment.switchCamera();
                break;
            case R.id.toliveimg:
                // Opens the cover picker with the current cover and status. Its result comes back
                // under request code 10055 in onActivityResult.
                Intent camera = new Intent(this, TELVARIOReplaceLiveCoverActivity.class);
                camera.putExtra("live_replace", roomBg);
                camera.putExtra("bg_statue", roomBgStatus);
                startActivityForResult(camera, 10055);
                break;
            case R.id.tolive_backimage1:
                finish();
                break;
            case R.id.tolive_share_pyq:
                // Each share button toggles its own index, so pressing the selected one again
                // clears the selection back to -1.
                updateShareSelection(0);
                break;
            case R.id.tolive_share_wechat:
                updateShareSelection(1);
                break;
            case R.id.tolive_share_qq:
                updateShareSelection(2);
                break;
            case R.id.tolive_share_qzone:
                updateShareSelection(3);
                break;
            case R.id.tolive_beauty_btn:
                // Opens the beauty panel anchored to the setup layout. replace is false, so any
                // panel already showing is replaced rather than toggled off.
                showBeautyDialog(false, findViewById(R.id.tolive_rela));
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picker result with an empty cover string leaves roomBg, roomBgStatus and the shown
        // image unchanged.
        if (requestCode == 10055 && resultCode == RESULT_OK) {
            String bg = data.getStringExtra("livebg");
            if (!TextUtils.isEmpty(bg)) {
                roomBg = bg;
                roomBgStatus = data.getIntExtra("bg_statue", 0);
                CommonUtils.loadImageCrossFade(TELVARIORoomStartLiveNewActivity.this, bg, 0, coverImage);
            }
        }
        // Runs for every activity result, not only the cover picker. It puts the preview back on
        // the front camera and prints, rather than rethrows, any exception.
        try {
            if (liveFragment != null) {
                liveFragment.switchToFrontCamera();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Setting this to null stops further countdown messages, because the timer task checks for
        // null before sending.
        uiHandler = null;
        liveFragment.release();
        // Any exception while unregistering the network listener is discarded, so destruction
        // continues.
        try {
            NetStateUtil.unregister(getApplicationContext());
        } catch (Exception e) {
        }
        super.onDestroy();
        // RoomState is reset after the base class has finished its own teardown.
        RoomState.getInstance().reset();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the user returns from an external share without a completion callback, this resumes
        // the deferred start. Clearing both fields afterwards ensures onLiveStarted runs only
        // once, whether this path or onShareUnavailable fires first.
        if (pendingLive != null && pendingShare) {
            onLiveStarted(pendingLive);
            pendingShare = false;
            pendingLive = null;
        }
    }

    @Override
    protected void onShareUnavailable() {
        if (pendingLive != null && pendingShare) {
            onLiveStarted(pendingLive);
            pendingShare = false;
            pendingLive = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    private void exitRoom(boolean force) {
        // Once live, streaming stops first. If the exit is forced or NetworkUtils reports type -1,
        // the room is left and the activity finishes at once. Otherwise requestEndLive ends the
        // live on the server and shows the summary.
        if (liveStarted) {
            liveFragment.stopLiveWithMessage(null);
            if (force || NetworkUtils.getNetworkType(this) == -1) {
                leaveRoom();
                finish();
            } else {
                requestEndLive();
            }
        } else {
            // Before going live there is nothing to end, so the activity just closes.
            finish();
        }
    }

    @Override
    public void switchCamera() {
        liveFragment.switchCamera();
    }

    @Override
    public boolean isLinkMicOn() {
        if (liveFragment != null) {
            return liveFragment.isConferencing();
        }
        return false;
    }


    protected void showMainDialog() {
        if (!mainDialogShown) {
            mainDialogShown = true;
            mainDialog = new RoomMainDialogFragment();
            mainDialog.setRoomListener(this);
            mainDialog.show(getSupportFragmentManager(), "RoomMainDialogFragment");
        }
    }

    /**
     * Formats a number of seconds as mm:ss under one hour, otherwise as hh:mm:ss, capped at
     * 99:59:59. For example, 75 gives 01:15, 3725 gives 01:02:05, and any value from 360000 up
     * gives the cap. Zero or a negative value gives 00:00.
     */
    private String formatDuration(int c) {
        if (c <= 0) {
            return "00:00";
        }

        int minutes = c / 60;
        if (minutes < 60) {
            return padTwoDigits(minutes) + ":" + padTwoDigits(c % 60);
        }

        int hours = minutes / 60;
        // Only values of 100 hours or more reach the cap. Exactly 99 hours still formats normally.
        if (hours > 99) {
            return "99:59:59";
        }

        int m = minutes % 60;
        // The seconds are what remains after removing whole hours and minutes. For 3725 that is
        // 3725 - 3600 - 120 = 5.
        return padTwoDigits(hours) + ":" + padTwoDigits(m) + ":" + padTwoDigits(c - hours * 3600 - m * 60);
    }

    private String padTwoDigits(int v) {
        // Pads only 0 to 9 with a leading zero, so 5 becomes "05", while 12 stays "12" and -3
        // stays "-3".
        if (v >= 0 && v < 10) {
            return "0" + v;
        }

        return "" + v;
    }

    @Override
    public boolean isPlaybackOn() {
        if (liveFragment == null) {
            return false;
        }
        return liveFragment.isPlaybackOn();
    }

    @Override
    public void togglePlayback() {
        liveFragment.togglePlayback();
    }

    public void changeRoomName(String roomName) {
        HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("roomname", roomName);
        // Sent silently, and the reply's result is read but not acted on, so a failed rename does
        // not block starting the live.
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/live/anchor/change_roomname"), new RequestParams(params), new BaseJsonHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                response.getResult();
            }

        });
    }

    private void loadLiveStatus() {
        String url = ApiUrls.buildApiUrl("/live/anchor/before_live");
        HashMap<String, String> params = CommonUtils.getAuthParams();
        HttpRestClient.postSilently(url, new RequestParams(params), new BaseJsonHandler(LiveStatusResponse.class) {
            @Override
            public void onFailure(Throwable exception) {
                ToastHelper.showText(getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Only result 1 updates the screen. Any other result keeps the defaults from the
                // layout.
                if (response.getResult() == 1) {
                    LiveStatusResponse statusResponse = (LiveStatusResponse) response;
                    String cover = statusResponse.getData().getRoombg();
                    // Stored so a later tap on the cover hands these values to the picker.
                    roomBg = cover;
                    roomBgStatus = statusResponse.getData().getBg_statue();
                    RoomState.getInstance().setTitle(cover);
                    // An empty region or cover leaves the default text or image in place.
                    if (!TextUtils.isEmpty(statusResponse.getData().getRegion())) {
                        regionText.setText(statusResponse.getData().getRegion());
                    }
                    if (!TextUtils.isEmpty(cover)) {
                        CommonUtils.loadImageCrossFade(TELVARIORoomStartLiveNewActivity.this, cover, 0, coverImage);
                    }
                }
            }
        });
    }

    private void hideWithAnimation(final View v) {
        // The view is set to GONE only when the slide-out animation ends, so it stays visible
        // while it animates.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.push_down_out);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.setVisibility(View.GONE);
            }
        });
        v.startAnimation(anim);
    }

    @Override
    public void onRoomNotice(String message) {
        // Streaming stops before the kick-out message is shown.
        liveFragment.stopStreaming();
        showKickOutMessage(message);
    }

    @Override
    public void replyLinkMicInvite(final boolean result, String tuid) {
        // The same handler serves both endpoints. Result 1 joins the conference through the
        // fragment, and any other result shows the server message.
        String url = ApiUrls.buildApiUrl(result ? "/live/linkmic/agree" : "/live/linkmic/deny");
        HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("tuid", tuid);
        HttpRestClient.postSilently(url, new RequestParams(params), new BaseJsonHandler(HttpBaseResponse.class) {
            @Override
            public void onFailure(Throwable exception) {
                ToastHelper.showText(getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    if (liveFragment != null) {
                        liveFragment.joinConference();
                    }
                } else {
                    ToastHelper.showText(response.getMsg());
                }
            }
        });
    }


    @Override
    protected void showRoomError(String message) {
        ToastHelper.showText(message);
    }

    @Override
    protected void showKickedOut(String message) {
        ToastHelper.showText(message);
    }

    @Override
    protected void showLiveEnd(String message) {
        if (!TextUtils.isEmpty(message)) {
            // The end dialog is created once and reused. It cannot be dismissed by back or by
            // touching outside it.
            if (closeDialog == null) {
                closeDialog = new StopLiveDialog(this);
                closeDialog.setCancelable(false);
                closeDialog.setCanceledOnTouchOutside(false);
            }
            // The content and click listener are replaced on every call, so the latest message is
            // shown, and pressing the button always forces an exit.
            closeDialog.setContent(message, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    closeDialog.dismiss();
                    exitRoom(true);
                }
            });
            // Streaming is stopped and the dialog shown only on the first message. Later messages
            // update the text of the dialog already showing.
            if (!closeDialog.isShowing()) {
                liveFragment.stopStreaming();
                closeDialog.show();
            }
        } else {
            // With no message, the exit is forced without asking.
            exitRoom(true);
        }
    }

    @Override
    protected void finishRoom() {
        showExitDialog();
    }

    private void showExitDialog() {
        // The confirm dialog is built lazily and kept, so repeated back presses reuse it.
        // Confirming exits without force, and cancelling only dismisses it.
        if (exitDialog == null) {
            exitDialog = new ConfirmDialog(this);
            exitDialog.setCancelable(false);
            exitDialog.setCanceledOnTouchOutside(false);
            exitDialog.addText("你确认退出直播吗?");
            exitDialog.setPositiveButtonWithText(getResources().getString(R.string.btn_ok), (view) ->
                    TELVARIORoomStartLiveNewActivity.this.onExitConfirmed(view));
            exitDialog.setNegativeButtonWithText(getResources().getString(R.string.btn_cancel),  (view) ->
                    TELVARIORoomStartLiveNewActivity.this.onExitCancelled(view)
            );
        }
        if (!exitDialog.isShowing()) {
            exitDialog.show();
        }
    }

    private void onExitConfirmed(View v) {
        exitDialog.dismiss();
        exitRoom(false);
    }

    private void onExitCancelled(View v) {
        exitDialog.dismiss();
    }

    private void startCountdown() {
        countdownView.setVisibility(View.VISIBLE);
        // The handler is created on the thread that calls startCountdown, so handleMessage runs on
        // that thread's looper. It reads countdownTick rather than msg.what.
        uiHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Ticks 1 to 4 show the countdown4 to countdown1 images. Tick 5, reached five
                // seconds after start, stops the timer, hides the view and resets the counter.
                if (countdownTick == 1) {
                    countdownView.setImageResource(R.drawable.countdown4);
                } else if (countdownTick == 2) {
                    countdownView.setImageResource(R.drawable.countdown3);
                } else if (countdownTick == 3) {
                    countdownView.setImageResource(R.drawable.countdown2);
                } else if (countdownTick == 4) {
                    countdownView.setImageResource(R.drawable.countdown1);
                } else if (countdownTick == 5) {
                    stopCountdown();
                    countdownView.setVisibility(View.GONE);
                    countdownTick = 0;
                }
                super.handleMessage(msg);
            }
        };
        countdownTimer = new Timer("Timer-RoomStartLiveNewActivity");
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread. The UI is changed only through the handler
                // message.
                countdownTick++;
                Message message = new Message();
                message.what = countdownTick;
                if (uiHandler != null) {
                    uiHandler.sendMessage(message);
                }
            }
        };
        // The first tick fires after 1000 ms, and each later tick follows 1000 ms after the one
        // before.
        countdownTimer.schedule(countdownTask, 1000, 1000);
    }


    private void stopCountdown() {
        // Both the timer and the task are cancelled and the fields cleared, so a later
        // startCountdown begins from fresh objects.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (countdownTask != null) {
            countdownTask.cancel();
        }
        countdownTimer = null;
        countdownTask = null;
    }

    private void requestStartLive() {
        // The loading dialog cannot be cancelled by the user. Each callback dismisses it before
        // acting on the result.
        LoadingDialog dialog = LoadingDialogUtil.show(this, "正在请求中", false);
        HashMap<String, String> params = CommonUtils.getAuthParams();
        HttpRestClient.postWithLoading(dialog, ApiUrls.buildApiUrl("/live/anchor/start_live"),
                new RequestParams(params), new BaseJsonHandler(AnchorLiveResponse.class) {

            @Override
            public void onFailure(Throwable exception) {
                LoadingDialogUtil.dismiss(dialog);
                // A network failure closes the setup screen entirely.
                finish();
                ToastHelper.showText(getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                LoadingDialogUtil.dismiss(dialog);
                // On success, the setup layout slides away and the room dialog opens before
                // publishing begins. A reply with null data leaves the screen in that state
                // without publishing.
                if (response.getResult() == 1) {
                    hideWithAnimation(toLiveLayout);
                    showMainDialog();
                    AnchorLiveResponse live = (AnchorLiveResponse) response;
                    if (live.getData() != null) {
                        handleShareBeforeLive(live.getData());
                    }
                } else if (response.getResult() != -10024) {
                    finish();
                    ToastHelper.showText(response.getMsg());
                }
            }

        });
    }

    private void startLiveFlow() {
        requestStartLive();
    }

    /**
     * selectedShare 0 to 3 means a share target is chosen. Going live is then deferred:
     * pendingLive is stored and onLiveStarted runs later from onShareUnavailable or onResume. With no
     * selection, the saved choice becomes 0 and live starts at once.
     */
    private void handleShareBeforeLive(AnchorLiveResponse.AnchorLive live) {
        if (selectedShare >= 0) {
            pendingShare = true;
            // The selection index does not map directly to the shareRoom argument. Index 0
            // maps to 1 and index 1 maps to 0, while 2 and 3 pass through unchanged.
            if (selectedShare == 0) {
                shareRoom(1, null);
            } else if (selectedShare == 1) {
                shareRoom(0, null);
            } else if (selectedShare == 2) {
                shareRoom(2, null);
            } else if (selectedShare == 3) {
                shareRoom(3, null);
            }
            // pendingLive is set only after shareRoom is called. A completion callback that
            // runs synchronously inside that call would find pendingLive still null.
            pendingLive = live;
            // The chosen index is saved so the next visit to this screen highlights the same
            // target.
            settings.put("room_share_last_click", selectedShare);
        } else {
            // With no selection, the saved choice is set to 0, so the next visit highlights index
            // 0.
            settings.put("room_share_last_click", 0);
            onLiveStarted(live);
        }
    }

    /**
     * Order matters here. RoomState must be filled before loadUserInfo and setRoomInfo read from
     * it. liveStarted is set only after publishing starts, and exitRoom depends on that flag to
     * choose between ending the live session and just finishing.
     */
    private void onLiveStarted(AnchorLiveResponse.AnchorLive live) {
        RoomState.getInstance().setRoomCover(live.getRtmp());
        RoomState.getInstance().setAvatarUrl(live.getAppface());
        RoomState.getInstance().setAnchorName(live.getNickname());
        RoomState.getInstance().setChatRoomId(live.getChatRoom().getChatRoomid());
        loadUserInfo();
        startCountdown();
        // The first argument reads back the value stored from live.getRtmp() above, paired with
        // the room token from the same reply.
        liveFragment.setRoomInfo(RoomState.getInstance().getRoomCover(), live.getRoomtoken());
        liveFragment.startPublish();
        liveStarted = true;
    }

    private void showContentLayout(DialogInterface dialog) {
        toLiveContent.setVisibility(View.VISIBLE);
    }

    private void updateShareSelection(int id) {
        // Pressing the selected target again resets only its icon and clears the selection to -1.
        if (selectedShare == id) {
            if (id == 0) {
                sharePyqBtn.setImageResource(R.drawable.room_pyq_normal);
            } else if (id == 1) {
                shareWechatBtn.setImageResource(R.drawable.room_wechat_normal);
            } else if (id == 2) {
                shareQqBtn.setImageResource(R.drawable.room_qq_normal);
            } else if (id == 3) {
                shareQzoneBtn.setImageResource(R.drawable.room_qzone_normal);
            }
            selectedShare = -1;
        } else {
            // Choosing a different target resets all four icons first, so at most one shows as
            // selected. An id outside 0 to 3 leaves all four unselected but is still stored.
            sharePyqBtn.setImageResource(R.drawable.room_pyq_normal);
            shareWechatBtn.setImageResource(R.drawable.room_wechat_normal);
            shareQqBtn.setImageResource(R.drawable.room_qq_normal);
            shareQzoneBtn.setImageResource(R.drawable.room_qzone_normal);
            if (id == 0) {
                sharePyqBtn.setImageResource(R.drawable.room_pyq_click);
            } else if (id == 1) {
                shareWechatBtn.setImageResource(R.drawable.room_wechat_click);
            } else if (id == 2) {
                shareQqBtn.setImageResource(R.drawable.room_qq_click);
            } else if (id == 3) {
                shareQzoneBtn.setImageResource(R.drawable.room_qzone_click);
            }
            selectedShare = id;
        }
    }

    @Override
    public void showBeautyDialog(boolean replace, View anchor) {
        // When replace is true and the panel is showing, its dismiss listener is removed before
        // dismissing, and the method returns without opening a new panel.
        if (replace && (propDialog != null)
                && (propDialog.getDialog() != null)
                && propDialog.getDialog().isShowing()) {
            propDialog.getDialog().setOnDismissListener(null);
            propDialog.dismiss();
            return;
        }
        // A fresh panel replaces any existing one. The setup content is hidden while it is open
        // and shown again from its dismiss listener.
        showPropDialog(false);
        propDialog.setDismissListener(dialog -> {
            showContentLayout(dialog);
        });
        toLiveContent.setVisibility(View.GONE);
    }

    @Override
    protected void applyPhoneCallState(Integer value) {
        if (value == LiveCallStateManager.CALL_ACTIVE) {

        } else if (value == LiveCallStateManager.CALL_IDLE) {

        } else {

        }
    }

    private void showPropDialog(boolean replace) {
        if (propDialog != null) {
            propDialog.dismiss();
        }
        propDialog = PropDialogFragment.createDefault(Boolean.FALSE);
        propDialog.show(getSupportFragmentManager(), "PropDialogFragment");
    }

    @Override
    protected void onRoomListenerReady() {

    }

    @Override
    public void quitRoom() {
        super.quitRoom();
    }

    @Override
    public void onLiveCommand(String account, String message) {

    }

    @Override
    protected void enterRoom(int broadcastErr, int sex, int level, String avatar, String nickname, int score,
                                    String levelBgColor, ChatRoomUserInfoResponse.EffectRank effectRank, RoomHonor honor, int car, int effect, String royal, int sort, int mystery) {
        // The base class's enterRoom runs first. The branch below then starts either the broken
        // message thread or the chat room entry.
        super.enterRoom(broadcastErr, sex, level, avatar, nickname, score, levelBgColor, effectRank,
                honor, car, effect, royal, sort, mystery);
        // A positive broadcastErr starts the broken message thread instead of entering the chat room.
        if (broadcastErr > 0) {
            ChatRoomHelper.getInstance().startBrokenMsgThread(broadcastErr);
        } else {
            ChatRoomHelper.getInstance().enterChatRoom(sex, level, avatar, nickname, score, levelBgColor, effectRank,
                    honor, car, effect, royal, sort, mystery);
        }
    }

    public void showEndLiveTips(EndLiveTipsResponse.EndLiveTips liveTips) {
        LiveEndDialog2 dialog = new LiveEndDialog2(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setListener(this);
        // live_time is parsed with Integer.valueOf, so a non-numeric value throws
        // NumberFormatException before the dialog appears.
        dialog.setLiveTime(formatDuration(Integer.valueOf(liveTips.getLive_time())));
        dialog.setBeanText(String.valueOf(liveTips.getCash_num()));
        dialog.setScoreText(String.valueOf(liveTips.getGold_num()));
        dialog.setFansText(String.valueOf(liveTips.getFans_num()));
        dialog.setViewText(String.valueOf(liveTips.getView_num()));
        dialog.show();
        // The reward dialog opens on top of the summary when either amount is positive. For
        // example, cash 0 and gold 5 still show it.
        if (liveTips.getCash_num() > 0 || liveTips.getGold_num() > 0) {
            ShareRewardDialog rewardDialog = new ShareRewardDialog(this, liveTips.getCash_num(), liveTips.getGold_num());
            rewardDialog.show();
        }
    }

    public void requestEndLive() {
        // Shows a progress dialog that both callbacks dismiss. A network failure only shows a
        // toast, so the activity stays open and the user can try exiting again.
        loading();
        HashMap<String, String> params = CommonUtils.getAuthParams();
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/live/room/on_wheat"), new RequestParams(params), new BaseJsonHandler(EndLiveTipsResponse.class) {
            @Override
            public void onFailure(Throwable exception) {
                dismissProgerssDialog();
                ToastHelper.showText(getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                dismissProgerssDialog();
                if (response.getResult() == 1) {
                    EndLiveTipsResponse endTipsResponse = (EndLiveTipsResponse) response;
                    if (endTipsResponse.getData() != null) {
                        EndLiveTipsResponse.EndLiveTips liveTips = endTipsResponse.getData();
                        if (liveTips != null) {
                            // The room is left before the summary appears. The summary dialog gets
                            // this activity as its listener and cannot be dismissed by back or by
                            // touching outside it.
                            leaveRoom();
                            showEndLiveTips(liveTips);
                        }
                    }
                } else {
                    ToastHelper.showText(response.getMsg());
                }
            }

        });
    }


}
