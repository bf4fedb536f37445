/*
 * Opens the video-dating screen for a given UI manager and scenario, then starts its room through
 * a VideoDatingViewModel. launch resets the inherited static launch state, posts a VideoDatingData
 * carrying the caller's Promise, and starts the activity. onCreate attaches the view model and
 * reacts to each UI state it emits by storing it, subscribing to events and starting the
 * countdown. onDestroy removes that observer.
 */
package com.telvario.chat.biz.dating;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.belroVio.util.toast.ToastUtils;
import com.facebook.react.bridge.Promise;
import com.telvario.chat.biz.dating.bean.VideoDatingData;
import com.telvario.chat.biz.dating.display.DatingDisplayInfo;
import com.telvario.chat.biz.trtcdating.views.VideoDatingViewModel;
import com.telvario.chat.utils.EventDispatcher;
import com.telvario.chat.utils.EventKeys;

public class NewVideoDatingActivity extends VideoDatingActivity {
    protected VideoDatingViewModel videoDatingViewModel;
    private Observer<DatingDisplayInfo> uiStateObserver;

    /**
     * Errors are printed and swallowed, so the promise is not settled here when the launch fails.
     */
    public static void launch(Context context, String uiManager, String scenario, Promise promise) {
        try {
            sAllowLaunch = false;
            sUiData = null;
            Intent intent = new Intent();
            intent.setClass(context, NewVideoDatingActivity.class);
            intent.putExtra("scenario", scenario);
            intent.putExtra("uiManager", uiManager);
            intent.putExtra("uiType", 1);

            VideoDatingData uiData = new VideoDatingData();
            uiData.setUitype(1);
            String logMessage = "promise1 = " + promise;
            uiData.promise = promise;
            // The data, with uitype 1 and the promise, is posted before startActivity runs.
            EventDispatcher.post(EventKeys.KEY_VIDEO_DATING_DATA, uiData);

            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoDatingViewModel = new ViewModelProvider(this).get(VideoDatingViewModel.class);
        videoDatingViewModel.attachView(this);
        // observeForever is not bound to the lifecycle, so the observer is kept in a field and
        // removed in onDestroy.
        videoDatingViewModel.getUiState().observeForever(uiStateObserver = new Observer<DatingDisplayInfo>() {
            @Override
            public void onChanged(DatingDisplayInfo datingDisplayInfo) {
                sUiData = datingDisplayInfo;
                subscribeEvents();
                // The countdown starts 400 ms after each state update, and only if stageFragment
                // exists by then.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (stageFragment != null) {
                            startCountdown();
                        }
                    }
                }, 400);
            }
        });
        String uiManager = getIntent().getStringExtra("uiManager");
        // A null or empty uiManager shows an error toast and closes the screen without starting a
        // room.
        if (uiManager == null || "".equals(uiManager)) {
            com.belroVio.util.toast.ToastUtils.show("出现错误,请稍后重试");
            finish();
        } else {
            videoDatingViewModel.startRoom("", uiManager);
        }

    }

    @Override
    protected void onDestroy() {
        videoDatingViewModel.getUiState().removeObserver(uiStateObserver);
        super.onDestroy();
    }

}
