/*
 * Runs the app's launch sequence. onCreate first closes a duplicate launcher start, then
 * checkDomainAndStart picks one of two routes: the login route, or the config route, which may
 * first run a domain check. loadInitConfig sets a 3-second fallback to gotoHome, then posts the
 * init-config request and stores the returned fields in the "file_settings" preferences and in
 * SessionState. After that it either shortens the wait to 800 ms or, when the response carries an
 * ad, shows the ad with a skip button. The gotoHome timers run on navigationHandler, so onDestroy
 * can cancel any pending gotoHome.
 */
package com.telvario.chat;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belroVio.ContextApplication;
import com.belroVio.glide.GlideRequestFactory;
import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.NIMInitManager;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.bean.DomainCheckResponse;
import com.telvario.chat.biz.anim.big.GiftHelper;
import com.telvario.chat.biz.anim.big.InitCfgResponse;
import com.telvario.chat.biz.p2p.P2PMessageHelper;
import com.telvario.chat.biz.recent.RecentContactExt;
import com.telvario.chat.biz.foreground.ForegroundTracker;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.DomainManager;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.net.LoginState;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.common.utils.SpHelper;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.login.activity.TELVARIOLoginActivity;
import com.telvario.chat.rn.ApiModule;
import com.telvario.chat.rn.TELVARIOBrownFieldActivity;
import com.telvario.chat.rn.TELVARIOHomeActivity;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.EventBus;
import com.telvario.chat.utils.EventKeys;
import com.telvario.chat.utils.PageScene;
import com.xmbtaoliao.chat.R;

import java.util.HashMap;

/**
 * Splash screen. It either moves to the home screen once init config arrives (or after a timeout)
 * or to login when the session is not enabled. All delayed navigation goes through navigationHandler with
 * updateThread, so each reschedule removes the pending post first.
 */
public class TELVARIOStartActivity extends BaseActivity {
    /**
     * Makes checkDomainAndStart do its work at most once for this instance. It is cleared before
     * any request starts.
     */
    private boolean firstRun = true;
    /**
     * Set in onCreate before checkDomainAndStart runs, because the init-config success callback
     * writes to it.
     */
    private SpHelper prefs;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so every
     * posted navigation runs on that thread.
     */
    private Handler navigationHandler = new Handler();
    private ImageView adImage;
    private TextView jumpButton;
    /**
     * gotoHome is shared by the timeout, the skip button and the fast paths, and it is posted
     * through navigationHandler so removeCallbacks can cancel it.
     */
    private Runnable updateThread = this::gotoHome;
    private boolean jumped = false;

    /**
     * Sets the 3000 ms fallback before the request goes out, so the home screen still opens if no
     * response ever arrives. For example, with no reply after 3 s, gotoHome runs from this post.
     */
    private void loadInitConfig() {
        navigationHandler.removeCallbacks(this.updateThread);
        navigationHandler.postDelayed(this.updateThread, 3000);
        HashMap<String, String> params = CommonUtils.getCommonParams();
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/v3-2/cfg/initCfg"), new RequestParams(params), new BaseJsonHandler(InitCfgResponse.class) {

            @Override
            public void onSuccess(HttpBaseResponse res) {
                // Only result 1 is treated as success. Any other result shows the server message
                // and passes a placeholder config, and the 3000 ms fallback set above stays the
                // only scheduled navigation.
                if (res.getResult() == 1) {
                    InitCfgResponse response = (InitCfgResponse) res;
                    if (response.getData() != null) {
                        InitCfgResponse.InitCfgData data = response.getData();
                        // Marks the data as coming from the server. The failure branches instead
                        // pass InitCfgData(false).
                        data.setReal(true);
                        ApiModule.promiseInitCfg(data);
                        RecentContactExt.saveSystemFriends(data);

                        // The hide-calls flag is saved and also applied at once through
                        // P2PMessageHelper.refreshMenus.
                        prefs.put("hide_audio_and_video_calls", response.getData().isHiddencall());
                        P2PMessageHelper.refreshMenus(response.getData().isHiddencall());
                        // TextUtils.isEmpty is true for null as well as "", so each of these keys
                        // always ends up holding a string, never null.
                        prefs.put("invite_url", TextUtils.isEmpty(response.getData().getInvite_url()) ? "" : response.getData().getInvite_url());
                        prefs.put("invite_tips", TextUtils.isEmpty(response.getData().getInvite_tips()) ? "" : response.getData().getInvite_tips());
                        prefs.put("make_url", TextUtils.isEmpty(response.getData().getMake_url()) ? "" : response.getData().getMake_url());
                        prefs.put("match_channel_type", response.getData().getMatch_channel_type());
                        prefs.put("video_call_mode", response.getData().getVideo_call_mode());
                        prefs.put("boy_make_url", TextUtils.isEmpty(response.getData().boy_make_url) ? "" : response.getData().boy_make_url);
                        // Writes 1 only when default_pay is exactly "wechatpay", and 0 otherwise,
                        // including when it is null. Calling equals on the literal avoids a null
                        // dereference.
                        SpHelper.of(ContextApplication.getAppContext(), "file_settings")
                                .put("recharge_type", "wechatpay".equals(response.getData().getDefault_pay()) ? 1 : 0);
                        SessionState.getInstance().setDeadline(response.getData().getGift_quota());
                        SessionState.getInstance().setGuideStatus(response.getData().getNew_user_guide_status());
                        // When an ad is present, nothing reschedules navigation: the 3000 ms
                        // fallback still applies unless the user taps. Big-gift downloads start
                        // only in the no-ad branch.
                        if (response.getData().getAdx() != null) {
                            GlideRequestFactory.withContext(getApplicationContext())
                                    .load(response.getData().getAdx().getImg())
                                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                                    .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(final Drawable ddd, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                                    if (ddd != null) adImage.setImageDrawable(ddd);
                                    // The skip button is shown even when the drawable is null.
                                    jumpButton.setVisibility(View.VISIBLE);
                                    jumpButton.setOnClickListener(view -> {
                                        // Skip cancels the pending fallback and posts gotoHome
                                        // right away, so home opens once instead of twice.
                                        navigationHandler.removeCallbacks(updateThread);
                                        navigationHandler.post(updateThread);
                                    });
                                    adImage.setOnClickListener(view -> {
                                        // Tapping the ad cancels the fallback and opens
                                        // TELVARIOBrownFieldActivity. This screen is not finished,
                                        // so it stays beneath the new activity.
                                        navigationHandler.removeCallbacks(updateThread);

                                        Logger.getInstance().errorTagged("adx", "getUri_type:" + response.getData().getAdx().getUri_type() + ",getUri_param:" + response.getData().getAdx().getUri_param());

                                        Intent intent = new Intent(TELVARIOStartActivity.this, TELVARIOBrownFieldActivity.class);
                                        startActivity(intent);
                                    });
                                }
                            });
                        } else {
                            // With no ad, the wait is cut from 3000 ms to 800 ms and the big-gift
                            // downloads start.
                            navigationHandler.removeCallbacks(updateThread);
                            navigationHandler.postDelayed(updateThread, 800);
                            GiftHelper.startDownloads(getApplicationContext(), response.getData().getBiggift());
                        }
                    }else{
                        // A success result with null data also waits 800 ms and passes the
                        // placeholder config.
                        navigationHandler.removeCallbacks(updateThread);
                        navigationHandler.postDelayed(updateThread, 800);
                        ApiModule.promiseInitCfg(new InitCfgResponse.InitCfgData(false));
                    }
                } else {
                    ToastHelper.showText(res.getMsg());
                    ApiModule.promiseInitCfg(new InitCfgResponse.InitCfgData(false));
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // A network failure waits 800 ms, shows a toast and passes the placeholder config.
                navigationHandler.removeCallbacks(updateThread);
                navigationHandler.postDelayed(updateThread, 800);
                ToastHelper.showText(getString(R.string.fail_to_net));
                ApiModule.promiseInitCfg(new InitCfgResponse.InitCfgData(false));
            }
        });
    }

    private void checkDomainAndStart() {
        if (!firstRun) {
            return;
        }
        firstRun = false;

        // The agreement check runs before the route is chosen, on both the enabled and disabled
        // routes.
        AppInitializer.INSTANCE.checkAgreement();

        if (SessionState.getInstance().isEnabled()) {
            // 本地标记为1时先请求域名校验
            int effect = SpHelper.of(ContextApplication.getAppContext(), "domainCheck").getValue("domainCheck", 0);
            // The flag defaults to 0 when the key is absent, which sends the flow straight to
            // loadInitConfig.
            if (effect == 1) {
                Logger.getInstance().infoTagged("DOMAIN_FLOW", "startActivity校验:读取本地effect=$effect");
                HttpRestClient.getRequest(ApiUrls.buildBaseUrl("/passport/domain_check"), new RequestParams(), new BaseJsonHandler(DomainCheckResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        DomainCheckResponse result = (DomainCheckResponse) response;
                        // 校验生效：切换域名后再拉取初始配置
                        if (result.getData() != null && result.getData().getEffect() == 1) {
                            Logger.getInstance().infoTagged("DOMAIN_FLOW", "effect=1,切换域名");
                            // loadConfigAfterToken ignores the boolean it receives, so the config
                            // request is sent whether or not fetchDomain succeeded.
                            DomainManager.INSTANCE.fetchDomain(LoginState.TOKEN, success -> loadConfigAfterToken(success));
                        } else {
                            // 校验未生效：清除本地标记，拉取初始配置
                            DomainManager.INSTANCE.setOnceFlag(true);
                            Logger.getInstance().infoTagged("DOMAIN_FLOW", "effect置0,即将订阅domainCheck");
                            SpHelper.of(ContextApplication.getAppContext(), "domainCheck").put("domainCheck", 0);
                            loadInitConfig();
                            // startDomainFlow runs right after the config request is sent, not
                            // after it returns.
                            DomainManager.INSTANCE.startDomainFlow();
                        }
                    }

                    private void loadConfigAfterToken(boolean tokenHolder) {
                        // 域名切换完成后拉取初始配置
                        loadInitConfig();
                    }

                    // Failure takes the same route as a domain check that did not take effect.
                    @Override
                    public void onFailurePre(Throwable error) {
                        // 校验请求失败：清除本地标记，拉取初始配置
                        DomainManager.INSTANCE.setOnceFlag(true);
                        error.printStackTrace();
                        SpHelper.of(ContextApplication.getAppContext(), "domainCheck").put("domainCheck", 0);
                        loadInitConfig();
                        DomainManager.INSTANCE.startDomainFlow();
                    }
                });
            } else {
                // 本地标记不为1：直接拉取初始配置
                loadInitConfig();
            }
        } else {
            // Resets the flag and schedules login after 1300 ms. This gotoLogin is a separate
            // Runnable, so removeCallbacks(updateThread) does not affect it.
            SpHelper.of(ContextApplication.getAppContext(), "domainCheck").put("domainCheck", 0);
            navigationHandler.removeCallbacks(updateThread);
            navigationHandler.postDelayed(this::gotoLogin, 1300);
        }
    }

    private void gotoHome() {
        Intent intent = new Intent(this, TELVARIOHomeActivity.class);
        // When IM_LOGOUT is set, nothing happens and this screen stays open.
        if (!NIMInitManager.IM_LOGOUT) {
            startActivity(intent);
            overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
            finish();
        }
    }

    private void gotoLogin() {
        startActivity(new Intent(this, TELVARIOLoginActivity.class));
        finish();
    }

    @Override
    protected void initDefaultStatusBar() {

    }

    @Override
    public PageScene getScene() {
        return PageScene.busy;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // Pairs with setStartPageShowing(false) in onDestroy.
        ForegroundTracker.setStartPageShowing(true);
        String scheme = getIntent().getStringExtra("KEY_SCHEME");
        // Intents tagged "SchemeTag" skip both the notification forwarding and the
        // duplicate-launch check.
        if (!"SchemeTag".equals(scheme)) {
            String contentMessage = getIntent().getStringExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
            if (contentMessage != null) {
                EventBus.post(EventKeys.NOTIFY_CONTENT, contentMessage);
            }
            // A launcher MAIN intent on an activity that is not the task root means a task already
            // exists. Finishing here returns the user to that task, and no config is loaded.
            if (!isTaskRoot()) {
                Intent mainIntent = getIntent();
                String action = mainIntent.getAction();
                if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                    finish();
                    return;
                }
            }
        }

        prefs = SpHelper.of(this, "file_settings");

        adImage = findViewById(R.id.adIv);
        jumpButton = findViewById(R.id.jump_start);


        checkDomainAndStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending gotoHome from starting home after this screen is gone.
        navigationHandler.removeCallbacks(this.updateThread);
        ForegroundTracker.setStartPageShowing(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // Back on its first press, with a repeat count of 0, ends the whole process instead of
            // just finishing the activity.
            System.exit(0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppInitializer.INSTANCE.onActivityVisible(this);
    }
}
