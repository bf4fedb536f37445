/*
 * Drives the tip line shown over a video call, drawing on a priority queue of TipItems, a rotating
 * list of fixed tips and topic tips fetched from the server. Each shown tip posts hideTipTask
 * after its show time, and that task calls showNextTip, so tips follow one another in a chain. The
 * call chronometer's tick also advances the priority queue, using showCount as the elapsed count
 * for the current queued tip. When the queue is idle, fixed and topic tips alternate, and an empty
 * topic list starts a fetch whose success restarts the chain. Camera preview work goes to a
 * ChatingView attached to the same container.
 */
package com.telvario.chat.biz.trtcdating;

import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.common.framework.infra.Handlers;
import com.telvario.chat.bean.http.TopicResponse;
import com.telvario.chat.biz.p2p.av.AVChatDataCache;
import com.telvario.chat.biz.trtcdating.controller.CallbackHolder;
import com.telvario.chat.biz.trtcdating.views.ChatingListener;
import com.telvario.chat.biz.trtcdating.views.ChatingView;
import com.telvario.chat.biz.trtcdating.views.VideoDatingViewModel;
import com.telvario.chat.biz.trtcdating.views.VideoDatingViewModel.TipItem;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.PriorityQueue;

public class ChatTipsController {
    private final Activity activity;
    private final VideoDatingViewModel viewModel;
    private final CallbackHolder callback;
    private final ViewGroup container;
    private boolean initialized = false;
    private View timeLayout;
    private Chronometer videoTimer;
    private TextView tipsView;
    /**
     * While true, showNextFromQueue returns at once. enqueue and addAndShowFirst clear it; it is
     * set again when the queue runs dry or is cleared.
     */
    public boolean idle = true;
    private TipItem currentTip = null;
    /**
     * Counts non-idle showNextFromQueue calls since currentTip was polled, and is compared against
     * that tip's out time.
     */
    private volatile long showCount;
    /**
     * A single Runnable instance, so removeCallbacks can cancel the pending hide before a new one
     * is posted.
     */
    private Runnable hideTipTask = this::onHideTimeout;
    private CountDownTimer countDownTimer;
    private ChatingView chatingView;
    private int mode;
    /**
     * Picks the source of the next non-queued tip, and flips each time a non-empty tip is shown.
     */
    private boolean useFixedTips = true;
    private final LinkedList<String> topicTips = new LinkedList<>();
    private final LinkedList<String> fixedTips = new LinkedList<>();
    /**
     * The smaller level is polled first; for example, a tip with level 1 comes out before one with
     * level 3.
     */
    private final PriorityQueue<TipItem> tipQueue = new PriorityQueue<>(11, (a, b) -> (int) (a.getLevel() - b.getLevel()));

    public ChatTipsController(AppCompatActivity activity, ViewGroup container, CallbackHolder callback, ChatingListener chatingListener) {
        this.activity = activity;
        this.container = container;
        this.callback = callback;
        // Scoped to the activity, so callDuration is shared with other users of the same
        // activity's VideoDatingViewModel.
        viewModel = new ViewModelProvider(activity).get(VideoDatingViewModel.class);
        chatingView = new ChatingView(activity, chatingListener);
        chatingView.attachTo(container);
        initViews();
    }

    /**
     * A queued tip is replaced only once showCount passes its out time. With an out time of 5, the
     * next tip is polled on the call where showCount is 6.
     */
    private void showNextFromQueue() {
        if (idle) {
            return;
        }
        if (tipQueue.size() > 0) {
            if (currentTip == null || showCount > currentTip.getOutTime()) {
                currentTip = tipQueue.poll();
                showCount = 0;
                showTip(currentTip);
            }
        } else {
            // An empty queue switches to idle, so showNextTip falls back to fixed and topic tips.
            idle = true;
        }
        // Also counts the call that just polled, so a fresh tip starts at 1.
        showCount++;
    }

    private void showTipWithTime(final String tips, final long showTime, final String textColor, final String position) {
        try {
            // Empty text shows nothing but still moves on to the next tip after 100 ms.
            if (null == tips || "".equals(tips)) {
                Handlers.sharedHandler(activity).postDelayed(hideTipTask, 100);
            } else {
                // Also flips for queued tips, which shifts the fixed/topic alternation.
                useFixedTips = !useFixedTips;
                tipsView.setVisibility(View.VISIBLE);
                tipsView.setText(tips);
                try {
                    // textColor is read as a colour string; anything that cannot be parsed falls back
                    // to white.
                    tipsView.setTextColor(Color.parseColor(textColor));
                } catch (Exception e) {
                    tipsView.setTextColor(Color.WHITE);
                }
                // Any other position value leaves the current gravity in place.
                if (null != position && !"".equals(position)) {
                    if ("center".equals(position)) {
                        tipsView.setGravity(Gravity.CENTER);
                    } else if ("left".equals(position)) {
                        tipsView.setGravity(Gravity.LEFT);
                    } else if ("right".equals(position)) {
                        tipsView.setGravity(Gravity.RIGHT);
                    }
                }
                // Only one hide stays pending. showTime is in seconds, so 4 becomes a 4000 ms
                // delay.
                Handlers.sharedHandler(activity).removeCallbacks(hideTipTask);
                Handlers.sharedHandler(activity).postDelayed(hideTipTask, showTime * 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        // Views are looked up only once, however often ensureViews is called.
        if (initialized) {
            return;
        }
        timeLayout = container.findViewById(R.id.ll_video_time);
        videoTimer = container.findViewById(R.id.chating_video_time);
        tipsView = container.findViewById(R.id.chatting_video_seqing_tips);
        initialized = true;
    }

    private String pollFixedTip() {
        final String tip = fixedTips.poll();
        // Fixed tips rotate: the polled tip goes back to the end of the queue
        if (null != tip) {
            fixedTips.addLast(tip);
        }
        return tip;
    }

    private void fetchTopics() {
        HashMap<String, String> params = CommonUtils.getAuthParams();
        RequestParams requestParams = new RequestParams(params);
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/social/topic/get"), requestParams, new BaseJsonHandler(TopicResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // A result of 1 counts as success. Each topic is appended with the 问问TA prefix,
                // then showNextTip shows one at once.
                if (response.getResult() == 1) {
                    TopicResponse topicResponse = (TopicResponse) response;
                    if (topicResponse.getData() != null && topicResponse.getData().size() > 0) {
                        for (int n = 0; n < topicResponse.getData().size(); n++) {
                            String value = topicResponse.getData().get(n).getTopic();
                            topicTips.addLast("问问TA" + value);
                        }
                        showNextTip();
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
    }

    /**
     * Topic tips are used up rather than rotated. On empty it returns null and fetches, so nothing
     * shows this round until the fetch succeeds.
     */
    private String pollTopicTip() {
        final String tip = topicTips.poll();
        if (null == tip) {
            fetchTopics();
        }
        return tip;
    }

    private void onHideTimeout() {
        this.showNextTip();
    }

    private void onVideoTick(Chronometer chronometer) {
        AVChatDataCache.getInstance().setBaseTime(chronometer.getBase());
        // Adds one per tick, so callDuration tracks the call's elapsed seconds.
        viewModel.getCallDuration().setValue(viewModel.getCallDuration().getValue() + 1);
        this.showNextFromQueue();
    }

    private void startTimer() {
        videoTimer.setVisibility(View.VISIBLE);
        this.timeLayout.setVisibility(View.VISIBLE);
        // Setting the base to now makes the timer start from zero.
        videoTimer.setBase(SystemClock.elapsedRealtime());
        videoTimer.setOnChronometerTickListener(this::onVideoTick);
        videoTimer.start();
        //开始UI的时候就显示
        this.showNextTip();
    }

    public void release() {
        // Views are made sure of before the heartbeat stops and the call hangs up.
        this.ensureViews();
        callback.stopHeartbeatAndHangup();
    }

    public void showTip(final TipItem tip) {
        // The out time is the show time in seconds, the subtitle is read as the text colour and
        // the title as the alignment.
        this.showTipWithTime(tip.getValue(), tip.getOutTime(), tip.getSubtitle(), tip.getTitle());
    }

    public void addAndShowFirst(TipItem tip) {
        try {
            if (tip == null || tip.getValue() == null || "".equals(tip.getValue())) {
                return;
            }
            // With idle cleared and a non-empty queue, showNextTip goes to showNextFromQueue. The
            // new tip shows at once only when no queued tip is current; otherwise the reset count
            // restarts the current tip's time.
            this.showCount = 0;
            this.idle = false;
            tipQueue.offer(tip);
            showNextTip();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearQueue() {
        try {
            // The tip on screen is left alone; only pending ones are dropped.
            if (null != tipQueue && tipQueue.size() > 0) {
                tipQueue.clear();
                idle = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onResume() {
        chatingView.onResume();
    }

    public void onPause() {
        chatingView.onPause();
    }

    public void onStop() {
        chatingView.onDestroy();
    }

    public void startCountdown() {
        startTimer();
    }

    public void ensureViews() {
        initViews();
    }

    public void cancelTimers() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Removing hideTipTask breaks the chain that moves to the next tip.
        Handlers.sharedHandler(activity).removeCallbacks(hideTipTask);
    }

    public void enterFloatWindow() {
        chatingView.enterFloatWindow();
    }

    public void exitFloatWindow() {
        chatingView.exitFloatWindow();
    }

    /**
     * Until the call connects, the local camera fills the page.
     */
    public void onCallReceived() {
        chatingView.resetPreviews();
    }

    /**
     * Nothing is shown here; the next tick or showNextTip picks the tip up.
     */
    public void enqueue(final TipItem tip) {
        try {
            tipQueue.offer(tip);
            idle = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onConnected() {
        chatingView.showOtherInLargePreview();
    }

    public void showDatingViews() {
        chatingView.showSelfInSmallPreview();
    }

    public void showNextTip() {
        try {
            // Queued tips come first. Otherwise a fixed or topic tip is used, and when both lists
            // are empty a fetch starts and the tip line is hidden.
            if (tipQueue.size() > 0 && !idle) {
                this.showNextFromQueue();
            } else if (fixedTips.size() > 0 || topicTips.size() > 0) {
                String tips = null;
                if (useFixedTips) {
                    tips = this.pollFixedTip();
                } else {
                    tips = this.pollTopicTip();
                }
                if (null != tips) {
                    TipItem tip = new TipItem();
                    tip.setText(tips);
                    // mode is passed as the duration of every fixed or topic tip.
                    tip.setDuration(mode);
                    this.showTip(tip);
                }
            } else {
                fetchTopics();
                tipsView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addTips(List<String> tipsList) {
        // An empty list is ignored; a null list is not allowed.
        if (tipsList.size() <= 0) {
            return;
        }
        for (int m = 0; m < tipsList.size(); m++) {
            fixedTips.addLast(tipsList.get(m));
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void restoreCameraAndPreviews() {
        chatingView.restoreCameraAndPreviews();
    }


}
