/*
 * Runs a one-to-one chat screen. It hosts a P2PChatFragment that gets the launching intent's
 * extras, and a title bar that shows the peer's alias or name along with online, intimacy,
 * ear-phone and marker indicators. The fragment drives the online and intimacy views back through
 * the HostCallbacks methods. Between onCreate and onDestroy, a custom-notification observer swaps
 * the title to a typing hint for three seconds, but only while the activity is resumed. The marker
 * icon comes from a silent POST, and its popup tip opens by itself at most once per account.
 * Teardown clears and disables the static PendingMessages buffer and flushes the TRTC logger.
 */
package com.telvario.chat.biz.p2p;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belroVio.ContextApplication;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.business.preference.UserPreferences;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.impl.provider.DefaultContactProvider;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.base.ui.view.dialog.NotifyPermissionDialog;
import com.telvario.chat.bean.MarkerListResponse;
import com.telvario.chat.biz.nim.api.NimMsgObserverApi;
import com.telvario.chat.biz.trtc.log.TrtcLogger;
import com.telvario.chat.common.net.ApiJsonResponseHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.utils.SpHelper;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.friend2.PendingMessages;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.EventKeys;
import com.telvario.chat.utils.PageScene;
import com.telvario.chat.utils.RxBus;
import com.xmbtaoliao.chat.R;

import java.util.HashMap;
import java.util.List;

public class P2PMessageActivityIner extends BaseActivity implements View.OnClickListener, P2PChatFragment.HostCallbacks {

    /**
     * Peer account from the "account" extra, or null without extras; it filters typing
     * notifications, is sent as touids for the marker request and keys the marker popup flag.
     */
    protected String account;

    private TextView onlineView;
    private TextView intimacyView;

    private TextView titleView;
    private View backView;
    private View moreView;

    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private View earIconView;
    private ImageView markerView;

    /**
     * Starts from the "nickName" extra, is replaced in refreshTitle by the alias or user title
     * name, and is what clearTypingRunnable writes back after a typing hint.
     */
    private String nickName;
    /**
     * True from onResume until onStop; showTypingStatus drops notifications while it is false, so
     * the title is never changed for a stopped screen.
     */
    private boolean isResumed = false;

    /**
     * Per-account boolean flags, keyed by account, recording that the completion popup was already
     * shown automatically.
     */
    private SpHelper markerPopPrefs =
            SpHelper.of(ContextApplication.getAppContext(), "MARKER_POP_SHOW");

    /**
     * ***************************************** 生命周期 ***************************************
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_message_activity);

        // Created before reading extras so the whole extras bundle can be handed over as fragment
        // arguments unchanged.
        messageFragment = new P2PChatFragment();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            account = extras.getString("account");
            nickName = extras.getString("nickName");
            messageFragment.setArguments(extras);
        }

        // add message fragment
        replaceFragment(messageFragment, R.id.message_fragment_container);

        // register notification observer
        registerMessageObserver(true);
        // The observer is registered before views are bound, which is harmless because
        // showTypingStatus touches titleView only after onResume sets isResumed.
        initViews();

        // Delivered on the main thread because the handler may show a dialog; the Boolean payload
        // is not used by checkNotificationEnabled.
        addDisposable(RxBus.observe(EventKeys.CHECK_NOTIFICATION_PERMISSION, Boolean.class).
                observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).
                subscribe(aBoolean -> {
                    checkNotificationEnabled(aBoolean);
                }));
    }

    @Override
    protected void onDestroy() {
        // Drops any pending title restore before teardown, so no posted runnable fires on a
        // destroyed screen.
        titleView.removeCallbacks(clearTypingRunnable);
        super.onDestroy();
        // Unregisters the same observer instance that onCreate registered.
        registerMessageObserver(false);
        // PendingMessages is static shared state, so it is emptied and disabled here to keep
        // leftovers out of the next chat screen.
        PendingMessages.messages.clear();
        PendingMessages.setEnabled(false);
        TrtcLogger.instance.flush();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        refreshTitle();
    }

    @Override
    protected void onStop() {
        super.onStop();
        isResumed = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String log = "P2p------>requestCode:" + requestCode;
        // Every result is forwarded to the chat fragment, whatever the request code.
        messageFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 初始化Views
     */
    private void initViews() {
        backView = findViewById(R.id.p2p_top_back);
        titleView = findViewById(R.id.p2p_top_title);
        earIconView = findViewById(R.id.p2p_top_ear_icon);
        markerView = findViewById(R.id.markerIv);
        onlineView = findViewById(R.id.p2p_top_online);
        intimacyView = findViewById(R.id.p2p_chat_qinmidu);
        moreView = findViewById(R.id.p2p_top_more);

        backView.setOnClickListener(this);
        moreView.setOnClickListener(this);

        updateEarPhoneIcon();
        loadMarker();
    }

    public void updateEarPhoneIcon() {
        if (UserPreferences.isEarPhoneModeEnable()) {
            earIconView.setVisibility(View.VISIBLE);
        } else {
            earIconView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Back hides the keyboard first; if nothing has focus the null window-token lookup throws,
        // is caught, and finish still runs.
        if (v.getId() == R.id.p2p_top_back) {
            try {
                InputMethodManager systemService =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                systemService.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
        } else if (v.getId() == R.id.p2p_top_more) {
            Intent intent = new Intent(P2PMessageActivityIner.this, TELVARIOMsgChatSettingActivity.class);
            intent.putExtra("account", account);
            // Falls back to the user title name when no nickname is known yet.
            intent.putExtra("nickname", TextUtils.isEmpty(nickName) ? UserInfoHelper.getUserTitleName(account, SessionTypeEnum.P2P) : nickName);
            startActivity(intent);
        }
    }

    /**
     * Called on every resume. The alias wins; otherwise the extras nickname is shown and then
     * replaced by the user title name unless that name is empty or equals the raw account.
     * Example: no alias, nickName "Amy", title name equal to the account, so the title stays
     * "Amy"; with title name "Bob", both the title and nickName become "Bob".
     */
    private void refreshTitle() {
        String aliasName = new DefaultContactProvider().getAlias(account);
        if (!TextUtils.isEmpty(aliasName)) {
            nickName = aliasName;
            titleView.setText(aliasName);
        } else {
            if (!TextUtils.isEmpty(nickName)) {
                titleView.setText(nickName);
            }
            String name = UserInfoHelper.getUserTitleName(account, SessionTypeEnum.P2P);
            if (!TextUtils.isEmpty(name) && !name.equals(account)) {
                nickName = name;
                titleView.setText(name);
            }
        }
    }

    // 监听自定义通知
    private Observer<CustomNotification> customNotificationObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification message) {
            // 正在输入能力
            if (!TextUtils.isEmpty(message.getSessionId()) && !TextUtils.isEmpty(account)) {
                if (message.getSessionId().equals(account)
                        || message.getSessionId().equals(SessionState.getInstance().getUid() + "")) {
                    showTypingStatus(message);
                }
            }
        }
    };

    /**
     * ****************************** 输入状态 ********************************
     */

    private Runnable clearTypingRunnable = new Runnable() {
        @Override
        public void run() {
            titleView.setText(nickName);
        }
    };

    /**
     * Shows the permission dialog only when notifications are disabled for the app as a whole.
     */
    private void checkNotificationEnabled(Boolean aBoolean) throws Exception {
        boolean isOpened = NotificationManagerCompat.from(ContextApplication.getAppContext()).areNotificationsEnabled();
        if (!isOpened) {
            NotifyPermissionDialog dialog = new NotifyPermissionDialog(this);
            dialog.show();
        }
    }


    /**
     * Content is parsed as JSON, and only an "id" of 1 counts as typing. A parse failure or any
     * other id leaves the title unchanged.
     */
    protected void showTypingStatus(CustomNotification message) {
        if (!isResumed) {
            return;
        }
        String content = message.getContent();

        try {
            // getIntValue yields 0 when "id" is absent, so such notifications fall through without
            // effect.
            int id = com.alibaba.fastjson.JSON.parseObject(content).getIntValue("id");
            if (1 == id) {
                titleView.setText("对方正在输入...");
                // After three seconds clearTypingRunnable restores nickName in the title.
                titleView.postDelayed(clearTypingRunnable, 3000);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 注册或注销自定义通知的监听，包括正在输入的状态
     *
     * @param register true 注册，false 注销
     */
    private void registerMessageObserver(boolean register) {
        NimMsgObserverApi.observeCustomNotification2(customNotificationObserver, register);
    }

    /**
     * Commits immediately in onCreate; the manager and transaction are kept in fields.
     */
    private void replaceFragment(Fragment fragment, int containerViewId) {
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        transaction.replace(containerViewId, fragment);
        transaction.commit();
    }

    /**
     * Markers are skipped for sessions where isNotFemale is true. Otherwise the auth params plus
     * touids=account are posted, and the response is parsed as MarkerListResponse.
     */
    private void loadMarker() {
        if (SessionState.getInstance().isNotFemale()) {
            markerView.setVisibility(View.GONE);
            return;
        }
        HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("touids", account);

        RequestParams requestParams = new RequestParams(params);
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/social/friend/getMarkerList"),
                requestParams,
                new ApiJsonResponseHandler(MarkerListResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        // Any result other than 1, or a null response, hides the icon.
                        if (response == null || response.getResult() != 1) {
                            markerView.setVisibility(View.GONE);
                            return;
                        }
                        MarkerListResponse markerListResponse = (MarkerListResponse) response;
                        // Only the first marker in the list is used; an empty or null list hides
                        // the icon.
                        MarkerListResponse.Marker marker = null;
                        List<MarkerListResponse.Marker> markers = markerListResponse.data;
                        if (markers != null && markers.size() > 0) {
                            marker = markerListResponse.data.get(0);
                        }
                        if (marker == null) {
                            markerView.setVisibility(View.GONE);
                            return;
                        }
                        // icon_type 1 picks empty (rate 0), full (rate 100) or half heart; any
                        // other type picks half hot below 100 and full hot otherwise. Example:
                        // icon_type 2 with finish_rate 40 gives the half hot icon and the
                        // keep-chatting tip.
                        if (marker.is_show) {
                            String tip = "";
                            if (marker.icon_type == 1) {
                                if (marker.finish_rate == 0) {
                                    markerView.setVisibility(View.VISIBLE);
                                    markerView.setImageResource(R.drawable.marker_heart_empty);
                                    tip = "继续聊天可获得热度";
                                } else {
                                    markerView.setVisibility(View.VISIBLE);
                                    markerView.setImageResource(marker.finish_rate == 100 ? R.drawable.marker_heart_full : R.drawable.marker_heart_half);

                                    if (marker.finish_rate == 100) {
                                        tip = "恭喜你获得8热度";
                                    } else {
                                        tip = "继续聊天可获得热度";
                                    }
                                }
                            } else { // 热度
                                markerView.setVisibility(View.VISIBLE);
                                markerView.setImageResource(marker.finish_rate < 100 ? R.drawable.marker_hot_half : R.drawable.marker_hot_full);

                                if (marker.finish_rate == 100) {
                                    tip = "恭喜你获得1热度";
                                } else {
                                    tip = "继续聊天可获得热度";
                                }
                            }

                            // The popup opens by itself only once per account and only at
                            // finish_rate 100; the flag is stored right after showing it.
                            boolean popShow = (boolean) markerPopPrefs.getValue(account, false);
                            if (!popShow && marker.finish_rate == 100) {
                                showMarkerPop(tip);
                                markerPopPrefs.put(account, true);
                            }
                            // Copied into an effectively final local so the click lambda can
                            // capture it; a tap reopens the same tip at any time.
                            String finalTip = tip;
                            markerView.setOnClickListener(view -> showMarkerPop(finalTip));
                        } else {
                            markerView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        markerView.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                });
    }

    /**
     * The content is measured unconstrained before showing so its width is known, then centred
     * under the marker. Example: marker 60 px wide, popup 200 px, so xOffset = 30 - 100 = -70. The
     * transparent background drawable lets the focusable popup dismiss on outside touches.
     */
    public void showMarkerPop(String content) {
        View view = LayoutInflater.from(this).inflate(R.layout.marker_pop, null);
        TextView contentTv = view.findViewById(R.id.popContentTv);
        contentTv.setText(content);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int markerWidth = markerView.getWidth();
        int popWidth = popupWindow.getContentView().getMeasuredWidth();
        int xOffset = (markerWidth / 2) - (popWidth / 2);
        popupWindow.showAsDropDown(markerView, xOffset, 0);
    }

    /**
     * The HostCallbacks methods null-check their views so calls made before initViews binds them
     * are ignored.
     */
    @Override
    public void showSweetLevel(int sweetLevel) {
        if (intimacyView != null) {
            // The level is shown as its plain decimal number.
            intimacyView.setText(sweetLevel + "");
            intimacyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void clearSweetLevel() {
        if (intimacyView != null) {
            intimacyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void markOnline() {
        if (onlineView != null) {
            onlineView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void markOffline() {
        if (onlineView != null) {
            onlineView.setVisibility(View.GONE);
        }
    }

    /**
     * Tags the chat scene with the peer account.
     */
    @Override
    public PageScene getScene() {
        return PageScene.chat.withExtra(account);
    }

    @Override
    public boolean keyboardEnable() {
        return true;
    }

    /**
     * Created in onCreate; activity results are forwarded to it.
     */
    P2PChatFragment messageFragment;
}
