/*
 * Hosts a one-to-one chat. It reads the peer account and nickname from the launch intent, places a
 * P2PChatFragment built from the same extras, and runs the title bar around it. The fragment
 * reports peer state back through the HostCallbacks methods, which toggle the intimacy and online
 * views. A custom notification observer, registered in onCreate and removed in onDestroy, turns
 * typing notifications into a temporary title while the screen is resumed. refreshTitle picks the
 * best known name on each resume, and the header loads a per-peer marker icon from the server that
 * can open a popup.
 */
package com.telvario.chat.biz.p2p;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import com.netease.nimlib.sdk.msg.model.IMMessage;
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
import com.telvario.chat.utils.EventBus;
import com.telvario.chat.utils.EventKeys;
import com.telvario.chat.utils.PageScene;
import com.xmbtaoliao.chat.R;

import java.util.HashMap;
import java.util.List;

public class P2PMessageActivity extends BaseActivity implements View.OnClickListener, P2PChatFragment.HostCallbacks {
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    /**
     * Created in onCreate, so it exists for later lifecycle callbacks such as onActivityResult.
     */
    P2PChatFragment messageFragment;
    protected String sessionAccount;
    /**
     * True between onResume and onStop; typing hints are shown only while it is set.
     */
    private boolean resumed = false;
    private TextView titleView;
    private View backButton;
    private View earIconView;
    private TextView onlineView;
    private View moreButton;
    private ImageView markerIcon;


    /**
     * Stores a boolean per peer account recording whether the completed-marker popup has already
     * opened on its own, so the automatic popup appears at most once per peer.
     */
    private SpHelper markerPopPrefs = SpHelper.of(ContextApplication.getAppContext(), "MARKER_POP_SHOW");

    private TextView intimacyView;


    /**
     * Asks the server for this peer's marker and uses the first entry of the returned list. The
     * icon stays gone for a hidden-marker setting, a failure, a non-1 result, an empty list or
     * is_show false. Icon type 1 uses heart images: finish_rate 0 gives an empty heart, 100 a full
     * heart and anything else a half heart, so 50 gives a half heart with the keep-chatting text.
     * Other types use the hot images, which are full only from 100 up.
     */
    private void loadMarker() {
        if (SessionState.getInstance().isMarkerHidden()) {
            markerIcon.setVisibility(View.GONE);
            return;
        }
        HashMap<String, String> hashMap = CommonUtils.getAuthParams();
        hashMap.put("touids", sessionAccount);
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/social/friend/getMarkerList"), new RequestParams(hashMap), new ApiJsonResponseHandler(MarkerListResponse.class) {

            @Override
            public void onFailure(Throwable e) {
                markerIcon.setVisibility(View.GONE);
                e.printStackTrace();
            }

            @Override
            public void onSuccess(HttpBaseResponse httpBaseResponse) {
                if (httpBaseResponse != null && httpBaseResponse.getResult() == 1) {
                    MarkerListResponse response = (MarkerListResponse) httpBaseResponse;
                    MarkerListResponse.Marker marker = null;
                    List<MarkerListResponse.Marker> list = response.data;
                    if (list != null && list.size() > 0) {
                        marker = response.data.get(0);
                    }
                    if (marker != null) {
                        if (marker.is_show) {
                            final String content;
                            if (marker.icon_type == 1) {
                                if (marker.finish_rate == 0) {
                                    markerIcon.setVisibility(View.VISIBLE);
                                    markerIcon.setImageResource(R.drawable.marker_heart_empty);
                                    content = "继续聊天可获得热度";
                                } else {
                                    markerIcon.setVisibility(View.VISIBLE);
                                    markerIcon.setImageResource(marker.finish_rate == 100 ? R.drawable.marker_heart_full : R.drawable.marker_heart_half);
                                    content = marker.finish_rate == 100 ? "恭喜你获得8热度" : "继续聊天可获得热度";
                                }
                            } else {
                                markerIcon.setVisibility(View.VISIBLE);
                                markerIcon.setImageResource(marker.finish_rate < 100 ? R.drawable.marker_hot_half : R.drawable.marker_hot_full);
                                content = marker.finish_rate == 100 ? "恭喜你获得1热度" : "继续聊天可获得热度";
                            }
                            // The popup opens by itself only the first time this peer's marker
                            // reaches 100 and the activity is neither finishing nor destroyed,
                            // since the reply arrives asynchronously. The flag is saved right
                            // after showing.
                            boolean popShown = (boolean) markerPopPrefs.getValue(sessionAccount, false);
                            if (!popShown && marker.finish_rate == 100 && !P2PMessageActivity.this.isFinishing() && !P2PMessageActivity.this.isDestroyed()) {
                                // 显示一次
                                showMarkerPopup(content);
                                markerPopPrefs.put(sessionAccount, true);
                            }
                            // Tapping the icon reopens the same popup at any time, without the
                            // once-only check.
                            markerIcon.setOnClickListener(v -> {
                                showMarkerPopup(content);
                            });
                        } else {
                            markerIcon.setVisibility(View.GONE);
                        }
                    } else {
                        markerIcon.setVisibility(View.GONE);
                    }
                } else {
                    markerIcon.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Puts the name back after a typing hint. It reads nickName when it runs, so any later change
     * made by refreshTitle is the name that appears.
     */
    private Runnable restoreTitleTask = new Runnable() {
        @Override
        public void run() {
            titleView.setText(nickName);
        }
    };

    private String nickName;

    private void initViews() {
        backButton = findViewById(R.id.p2p_top_back);
        titleView = (TextView) findViewById(R.id.p2p_top_title);
        earIconView = findViewById(R.id.p2p_top_ear_icon);
        markerIcon = ((ImageView) findViewById(R.id.markerIv));
        onlineView = (TextView) findViewById(R.id.p2p_top_online);
        intimacyView = (TextView) findViewById(R.id.p2p_chat_qinmidu);
        moreButton = findViewById(R.id.p2p_top_more);
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        updateEarPhoneIcon();
        loadMarker();
    }

    /**
     * The null checks in these callbacks ignore calls made before initViews has bound the views.
     */
    @Override
    public void showSweetLevel(int level) {
        if (intimacyView != null) {
            intimacyView.setText(level + "");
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

    @Override
    public PageScene getScene() {
        // Tags the page scene with the peer account, so the scene records which chat is open.
        return PageScene.chat.withTarget(sessionAccount);
    }

    /**
     * sessionAccount and nickName stay null when the intent has no extras, and the fragment then
     * gets no arguments. The extras are read before initViews because its loadMarker sends
     * sessionAccount.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_message_activity);

        messageFragment = new P2PChatFragment();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            sessionAccount = bundle.getString("account");
            nickName = bundle.getString("nickName");
            messageFragment.setArguments(bundle);
        }

        showFragment(messageFragment, R.id.message_fragment_container);

        registerNotification(true);

        initViews();

        // When the condition-info event fires, delivery moves to the main thread before the dialog
        // check, and the subscription is handed to addDisposable.
        addDisposable(EventBus.observe(EventKeys.EVENT_CONDITION_INFO_LOADED, Boolean.class).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(this::showDialogIfOffline));
    }

    /**
     * The loaded value is not consulted; each event shows the permission dialog whenever app
     * notifications are switched off.
     */
    private void showDialogIfOffline(Boolean loaded) throws Exception {
        if (!NotificationManagerCompat.from(ContextApplication.getAppContext()).areNotificationsEnabled()) {
            new NotifyPermissionDialog(this).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending title restores are removed before teardown so the task does not run against this
        // screen afterwards. The observer is then unregistered, and the shared pending message
        // list is cleared and disabled.
        titleView.removeCallbacks(restoreTitleTask);
        super.onDestroy();
        registerNotification(false);
        PendingMessages.messages.clear();
        PendingMessages.setEnabled(false);
        TrtcLogger.RtcLog.release();
    }

    /**
     * Accepts notifications whose session id matches either the peer account or the current user's
     * uid; an empty id on either side is skipped.
     */
    Observer<CustomNotification> notificationObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification message) {
            if (!TextUtils.isEmpty(message.getSessionId()) && !TextUtils.isEmpty(sessionAccount)) {
                if (message.getSessionId().equals(sessionAccount) || message.getSessionId().equals(SessionState.getInstance().getUid() + "")) {
                    P2PMessageActivity.this.handleTypingNotification(message);
                }
            }
        }
    };

    /**
     * Passing true registers and false unregisters the same observer instance, which is why that
     * instance is kept in a field.
     */
    private void registerNotification(boolean register) {
        NimMsgObserverApi.observeCustomNotification2(notificationObserver, register);
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard before finishing. getCurrentFocus can return null, and the catch
        // keeps finish reachable in that case.
        if (v.getId() == R.id.p2p_top_back) {
            try {
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
        } else if (v.getId() == R.id.p2p_top_more) {
            // The settings screen receives the account and a nickname under the key nickname. When
            // no nickname was passed, the IM title name is sent instead.
            Intent intent = new Intent(P2PMessageActivity.this, TELVARIOMsgChatSettingActivity.class);
            intent.putExtra("account", sessionAccount);
            intent.putExtra("nickname", !TextUtils.isEmpty(nickName) ? nickName : UserInfoHelper.getUserTitleName(sessionAccount, SessionTypeEnum.P2P));
            startActivity(intent);
        }
    }

    /**
     * Marks the screen resumed and refreshes the title every time the screen returns, which picks
     * up alias changes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        refreshTitle();
    }

    @Override
    protected void onStop() {
        // resumed is cleared in onStop, not onPause, so hints still show while the screen is
        // visible but paused.
        super.onStop();
        resumed = false;
    }

    /**
     * replace drops any fragment already in the container. commit is asynchronous, so the fragment
     * attaches after this call returns.
     */
    private void showFragment(Fragment fragment, int containerViewId) {
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        transaction.replace(containerViewId, fragment);
        transaction.commit();
    }

    /**
     * Name priority: a non-empty contact alias wins. Otherwise the passed nickName is shown first
     * and then replaced by the IM title name, if that name is non-empty and differs from the
     * account, since a name equal to the account id adds nothing. The chosen name is stored in
     * nickName for restoreTitleTask and the settings screen.
     */
    private void refreshTitle() {
        boolean findFriend = false;
        DefaultContactProvider contactProvider = new DefaultContactProvider();
        String nick = contactProvider.getAlias(sessionAccount);
        if (!TextUtils.isEmpty(nick)) {
            findFriend = true;
        }
        if (findFriend) {
            nickName = nick;
            titleView.setText(nick);
        } else {
            if (!TextUtils.isEmpty(nickName)) {
                titleView.setText(nickName);
            }
            String u_nick = UserInfoHelper.getUserTitleName(sessionAccount, SessionTypeEnum.P2P);
            if (!TextUtils.isEmpty(u_nick) && !u_nick.equals(sessionAccount)) {
                nickName = u_nick;
                titleView.setText(u_nick);
            }
        }
    }

    /**
     * Posts to the main looper so callers on any thread can use it. The anchor extra is set only
     * when it is non-null. A launch from inside a P2PMessageActivity targets
     * P2PMessageActivityIner, so a chat opened from a chat uses a separate activity class.
     */
    public static void start(final Context context, final String sessionAccount, final MenuConfig config, final IMMessage anchor, final String nickName) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            Intent intent = new Intent();
            intent.putExtra("account", sessionAccount);
            intent.putExtra("customization", config);
            intent.putExtra("nickName", nickName);
            if (anchor != null) {
                intent.putExtra("anchor", anchor);
            }
            if (context instanceof P2PMessageActivity) {
                intent.setClass(context, P2PMessageActivityIner.class);
            } else {
                intent.setClass(context, P2PMessageActivity.class);
            }
            // With FLAG_ACTIVITY_SINGLE_TOP an instance already on top is reused instead of stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        });
    }

    public void updateEarPhoneIcon() {
        if (UserPreferences.isEarPhoneModeEnable()) {
            earIconView.setVisibility(View.VISIBLE);
        } else {
            earIconView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean keyboardEnable() {
        return true;
    }

    /**
     * Typing hints require the screen to be resumed. The content is parsed as JSON and only an id
     * of 1 counts: the title shows the typing text, and restoreTitleTask puts nickName back after
     * 3000 ms. Content that fails to parse is dropped by the empty catch.
     */
    protected void handleTypingNotification(CustomNotification message) {
        // 若在聊天状态，会话activity显示正在输入的提示
        if (!resumed) {
            return;
        }
        // 判断是否为正在输入通知
        String content = message.getContent();
        try {
            int attach = com.alibaba.fastjson.JSON.parseObject(content).getIntValue("id");
            if (attach == 1) {
                titleView.setText("对方正在输入...");
                titleView.postDelayed(restoreTitleTask, 3000);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Centers the popup under the marker icon. The content is measured first because its width is
     * unknown before showing, then xOffset = iconWidth / 2 - popupWidth / 2. For an icon 60 px
     * wide and a popup 200 px wide that gives 30 - 100 = -70, which shifts the popup left.
     */
    public void showMarkerPopup(String contentText) {
        // 创建PopupWindow对象
        View popupView2 = LayoutInflater.from(this).inflate(R.layout.marker_pop, null);
        TextView contentTv = popupView2.findViewById(R.id.popContentTv);
        contentTv.setText(contentText);

        PopupWindow popupWindow2 = new PopupWindow(popupView2, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow2.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        popupWindow2.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupWidth = markerIcon.getWidth();
        int realPopupWidth = popupWindow2.getContentView().getMeasuredWidth();
        int xOffset = popupWidth / 2 - realPopupWidth / 2; // 计算水平偏移量


        popupWindow2.showAsDropDown(markerIcon, xOffset, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String log = "P2p------>requestCode:" + requestCode;
        // Results are passed on to the chat fragment so its own handling runs.
        messageFragment.onActivityResult(requestCode, resultCode, data);
    }
}
