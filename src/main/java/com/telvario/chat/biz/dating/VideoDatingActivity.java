package com.telvario.chat.biz.dating;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.telvario.chat.biz.dating.bean.VideoDatingData;
import com.telvario.chat.biz.dating.display.DatingDisplayInfo;
import com.telvario.chat.biz.p2p.av.RingtonePlayer;
import com.telvario.chat.biz.trtcdating.activity.base.BaseTrtcVideoDatingActivity;

import java.util.HashMap;

/**
 * The video dating page opened from the match check, the dating link and an incoming dating call:
 * a TRTC dating page that starts matching when its countdown starts, and that also carries a NIM
 * audio/video dating call (callController) when it was opened for one.
 */
public class VideoDatingActivity extends BaseTrtcVideoDatingActivity {
    /** Cleared while a launch is pending, so a second launch is not started meanwhile. */
    public static volatile boolean sAllowLaunch = true;
    /** The page texts of the last loaded dating UI. */
    public static DatingDisplayInfo sUiData;
    /** The NIM call an incoming-call launch hands to the page it opens. */
    private static AVChatData sPendingCall;

    protected BaseDatingFragment stageFragment;
    public AVChatManager2 callController;

    public static void start(Context context, String targetId, String channelId) {
        Intent intent = new Intent(context, VideoDatingActivity.class);
        intent.putExtra("account", targetId);
        intent.putExtra("channelId", channelId);
        intent.putExtra("uiType", 1);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startGirlDating(Context context, String targetId, String channelId) {
        start(context, targetId, channelId);
    }

    public static void incomingCall(Context context, AVChatData data, String userId, String exten, long chatId) {
        sPendingCall = data;
        Intent intent = new Intent(context, VideoDatingActivity.class);
        intent.putExtra("account", userId);
        intent.putExtra("exten", exten);
        intent.putExtra("chatId", chatId);
        intent.putExtra("uiType", 2);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sAllowLaunch = true;
        if (sPendingCall != null) {
            callController = new AVChatManager2(this, sPendingCall);
            sPendingCall = null;
        }
    }

    public String getAccount() {
        return getIntent().getStringExtra("account");
    }

    /** Reloads the coin balance shown on the page. */
    public void loadWalletCoin() {
        refreshUi();
    }

    /** The NIM call's cost is reported: the current dating page settles with it. */
    public void reloadForNewMatch(String orderId, boolean getCost, String peerId, String roomId) {
        if (callback != null) callback.onCostReady(orderId, getCost, peerId, roomId);
    }

    /** Starts following the view model's page states and tips. */
    protected void subscribeEvents() {
        observeViewModel();
    }

    @Override
    public void setCallback(BaseDatingFragment fragment) {
        stageFragment = fragment;
        super.setCallback(fragment);
    }

    @Override
    public void startCountdown() {
        loading();
        viewModel.startMatchTask(null);
    }

    @Override
    public void resetCall() {
        viewModel.cancelMatchTask();
    }

    @Override
    public void pauseCall() {
        viewModel.disableCamera();
    }

    @Override
    public void playRingtone() {
        RingtonePlayer.getInstance().playForState(RingtonePlayer.RingtoneType.RING);
    }

    @Override
    public void showEndDialog() {
        viewModel.hangupWithLoading(true);
    }

    @Override
    public void initSession(VideoDatingData videoDatingData, HashMap<String, String> datingInfo, boolean multiDateNotify) {
        viewModel.startSession(videoDatingData, datingInfo, true);
    }

    @Override
    public void onNetworkChanged(int value, boolean canSpeak, boolean otherBusy) {
        // 2: the connection dropped on this side; the call is ended when it was being billed.
        if (value == 2 && canSpeak) {
            viewModel.endRealtimeCallWithPage(false, null);
        }
    }
}
