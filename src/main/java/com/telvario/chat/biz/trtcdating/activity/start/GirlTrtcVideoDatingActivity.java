/*
 * Opens and runs the girl's matching screen. startDating takes the engine's match lock, and only
 * if it gets the lock does it clear sessionClosed, post a VideoDatingData with uitype 1 as sticky
 * and start the activity with uiType 1. After the base class observes the view model, matching
 * starts with loading shown, and resetCall cancels the match task. The showStartError override
 * finishes the screen after the base class has shown any error.
 */
package com.telvario.chat.biz.trtcdating.activity.start;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telvario.chat.bean.VideoDatingStartResponse;
import com.telvario.chat.biz.dating.BaseDatingFragment;
import com.telvario.chat.biz.dating.bean.VideoDatingData;
import com.telvario.chat.biz.trtcdating.engine.TrtcEngine;
import com.telvario.chat.biz.trtcdating.state.CameraState;
import com.telvario.chat.biz.trtcdating.preview.ImageTipsFragment;
import com.telvario.chat.utils.EventBus;
import com.telvario.chat.utils.EventKeys;

import java.util.HashMap;

public class GirlTrtcVideoDatingActivity extends StartTrtcVideoDatingActivity {


    /**
     * The RN dating start (MatchCallback): the girl's matching screen. The match task finds the
     * partner, so the screen opens as startDating opens it, without step tips or scenario.
     */
    public static void start(final Context context, final String targetId, final String channelId) {
        startDating(context, null, null);
    }

    public static void startDating(final Context context,final String stepTips, final String scenario) {
        try {
            // When tryLockMatch returns false, the method returns at once: sessionClosed is left
            // as it is, no data is posted and no screen opens.
            final boolean userReady = TrtcEngine.DEFAULT.getInstance(context).tryLockMatch(5000L);
            if (!userReady) {
                return;
            }
            sessionClosed = false;
            String log= "girlDating stepTips= " + stepTips;
            Intent intent = new Intent();
            intent.setClass(context, GirlTrtcVideoDatingActivity.class);
            intent.putExtra("scenario",scenario);
            intent.putExtra("stepTips", stepTips);
            intent.putExtra("uiType", 1);

            VideoDatingData data = new VideoDatingData();
            data.setUitype(1);
            // The data is posted before startActivity, under EventKeys.DATING_DATA.
            EventBus.postSticky(EventKeys.DATING_DATA,data);
            context.startActivity(intent);
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so the caller cannot tell whether the screen
            // opened.
            e.printStackTrace();
        }
    }

    /** Matching starts once the page texts are in, as on the other start screens. */
    @Override
    protected void observeViewModel() {
        super.observeViewModel();
        startCountdown();
    }

    @Override
    protected BaseDatingFragment createDatingFragment() {
        return buildDatingFragment();
    }
    @Override
    protected void handleDatingData(CameraState cameraState) {
        super.handleDatingData(cameraState);

    }

    @Override
    public void resetCall() {
        viewModel.cancelMatchTask();
    }

    @Override
    public void startCountdown() {
        // Loading is shown first, then the match task starts with a null argument.
        loading();
        viewModel.startMatchTask(null);
    }

    @Override
    public void initSession(VideoDatingData videoDatingData, HashMap<String, String> params, boolean isFirst) {
    }
    @Override
    public void onNetworkChanged(int chatExitCode, boolean needCost, boolean needDestory) {
        final int NO_CHAT_LOCAL_EXCEPTION = 2;
        // Same rule as the incoming screens: only exit code 2 with needCost true hangs up with
        // loading; all other cases do nothing.
        if (chatExitCode ==NO_CHAT_LOCAL_EXCEPTION) {
            if (needCost) {
                viewModel.hangupWithLoading(true);
            }
        }
    }

    private BaseDatingFragment buildDatingFragment() {
        ImageTipsFragment fragment = new ImageTipsFragment();
        Bundle bundle = new Bundle();
        // Unlike the call fragments, this one gets only an int uiType of 1 and no serialized
        // dating data.
        bundle.putInt("uiType", 1);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void showStartError(VideoDatingStartResponse startResponse) {
        super.showStartError(startResponse);
        // finish() runs whether or not the response is null, and handleStartResponse calls this
        // for every start response, so any start response closes this screen.
        finish();
    }
}
