/*
 * An activity that shows recent conversations as a horizontal strip, with one chat fragment below
 * it that switches to whichever contact is tapped. onCreate adds the fragment, wires the views and
 * sets the default no-selection state. It then registers observers for recent-contact changes,
 * deletions, user info and custom notifications, and loads the list. The contacts list is shared
 * by the adapter and every update path: loading rebuilds it, incoming changes replace matching
 * entries and deletions remove them. Each path ends by re-sorting the list with pinned entries
 * first and newest first. A typing notification replaces the title for three seconds.
 */
package com.telvario.chat.biz.easy;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.api.model.user.UserInfoObserver;
import com.netease.nim.uikit.bean.SystemMessageConfig;
import com.netease.nim.uikit.business.preference.UserPreferences;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.impl.provider.DefaultContactProvider;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.base.ui.view.scrollview.SmoothLinearLayoutManager;
import com.telvario.chat.bean.EasyChatRecentContact;
import com.telvario.chat.biz.nim.api.NimMsgApi;
import com.telvario.chat.biz.nim.api.NimMsgObserverApi;
import com.telvario.chat.biz.p2p.TELVARIOMsgChatSettingActivity;
import com.telvario.chat.biz.recent.RecentContactExt;
import com.telvario.chat.biz.user.UserInfoCache;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.friend2.PendingMessages;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.utils.PageScene;
import com.xmbtaoliao.chat.R;

import common.util.json.GsonHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Description:  极简模式 的会话activity
 */

public class TELVARIOEasyChatActivity extends BaseActivity implements View.OnClickListener {

    // 当前的会话窗口
    private EasyChatFragment messageFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    private View backView; // 返回按钮
    private TextView titleView; // 标题，可能是聊天对象的名字
    private View earIconView; // 扬声器或听筒
    private ImageView filterView; // 右边的过滤按钮
    private ImageView moreView; // 右边的更多按钮
    private LinearLayout messageContentLayout; // 会话的内容 容器
    private LinearLayout tipsWindow; // 提示框
    private RecyclerView listView; // 会话列表
    private FilterDialog filterPopup; // 过滤窗口
    private RelativeLayout defaultLayout; // 默认界面
    /**
     * Set to true only at the end of onCreate. Until then selectContact returns at once, and
     * onClick handles only the back button.
     */
    private boolean initialized; // 是否已初始化

    private EasyChatAdapter adapter;
    /**
     * True between onResume and onStop. Typing notifications are ignored while it is false.
     */
    private boolean resumed = false;
    /**
     * Created on the first unlockScreen call, reused after that, and re-enabled in onDestroy.
     */
    private KeyguardManager.KeyguardLock keyguardLock;

    // 最近会话列表
    private List<EasyChatRecentContact> contacts = new ArrayList<EasyChatRecentContact>();
    /**
     * Compared in selectContact so that a repeated tap on the default view is skipped.
     */
    private int selectedPosition = -1; // listView的选中项，-1表示默认界面
    /**
     * 0 keeps everyone, 1 keeps contacts for which RecentContactExt.isTrustedContact is true, and
     * 2 keeps those for which isStranger is true. It is applied both when loading and when adding
     * changed contacts.
     */
    private int filterType = 0;
    /**
     * Null whenever the default view is shown. It is set only when a list item is selected.
     */
    protected String currentAccount; // 当前会话对象的账户

    private String displayName; // 对方的昵称

    /**
     * ***************************************** 收发消息，处理状态变化
     * ***************************************
     */

    private UserInfoObserver userInfoObserver;

    /**
     * Passes a notification on only while a conversation is open, and only when its session id
     * equals that account or SessionState's uid.
     */
    Observer<CustomNotification> customNotificationObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification message) {
            if (TextUtils.isEmpty(currentAccount)) {
                return;
            }

            if (!message.getSessionId().equals(currentAccount)
                    && !message.getSessionId().equals(SessionState.getInstance().getUid() + "")) {
                return;
            }

            onTypingNotification(message);
        }
    };

    /**
     * 修改过滤条件后，重新加载数据
     *
     * @param type
     */
    private void setFilterType(int type) {
        // Choosing the current filter again does not reload the list.
        if (filterType == type) {
            return;
        }

        filterType = type;
        // 重新加载数据
        loadRecentContacts();
    }

    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // getCurrentFocus can return null when nothing has focus. The resulting exception
                // is caught and logged, and the method does nothing else.
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            Logger.getInstance().debugException(e);
        }
    }

    private void initViews() {
        backView = (View) findViewById(R.id.easy_chat_back);
        titleView = (TextView) findViewById(R.id.easy_chat_title);
        earIconView = findViewById(R.id.easy_chat_ear_icon);
        moreView = (ImageView) findViewById(R.id.easy_chat_right_more);
        filterView = (ImageView) findViewById(R.id.easy_chat_right_filter);

        backView.setOnClickListener(this);
        moreView.setOnClickListener(this);
        filterView.setOnClickListener(this);

        defaultLayout = (RelativeLayout) findViewById(R.id.easy_chat_default_layout);
        defaultLayout.setOnClickListener(this);

        messageContentLayout = (LinearLayout) findViewById(R.id.easy_chat_message_content);

        tipsWindow = (LinearLayout) findViewById(R.id.easy_chat_tips_window);
        tipsWindow.setOnClickListener(this);

        listView = (RecyclerView) findViewById(R.id.easy_chat_list);
        SmoothLinearLayoutManager layoutManager = new SmoothLinearLayoutManager(this);
        // setOrientation is called with 0 as given.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        listView.setLayoutManager(layoutManager);
        adapter = new EasyChatAdapter(this, contacts);
        listView.setAdapter(adapter);
        // Item taps go through selectContact, which ignores them until initialization has
        // finished.
        adapter.setOnItemClickListener((view, position) -> {
            // 点击
            onItemClick(view, position);
        });

        // Sets the ear icon's initial visibility from the earphone-mode preference.
        updateEarIcon();
    }

    /**
     * 列表项的点击
     *
     * @param view
     * @param position
     */
    private void onItemClick(View view, int position) {
        selectContact(position);
    }

    public void updateEarIcon() {
        // The icon is shown only while earphone mode is enabled in UserPreferences, and is
        // otherwise removed from layout with GONE.
        if (UserPreferences.isEarPhoneModeEnable()) {
            earIconView.setVisibility(View.VISIBLE);
        } else {
            earIconView.setVisibility(View.GONE);
        }
    }

    /**
     * 移除最近联系人
     *
     * @param recentContact
     */
    private void onRecentContactDeleted(RecentContact recentContact) {
        // A given contact removes the first entry that matches both its contact id and its session
        // type. The loop breaks right after the remove, so the list is not iterated further after
        // being changed.
        if (recentContact != null) {
            for (EasyChatRecentContact contact : contacts) {
                if (contact.getRecentContact() != null && TextUtils.equals(contact.getRecentContact().getContactId(),
                        recentContact.getContactId())
                        && contact.getRecentContact().getSessionType() == recentContact.getSessionType()) {
                    contacts.remove(contact);
                    refreshList();
                    break;
                }
            }
        } else {
            // A null contact clears the whole list.
            contacts.clear();
            refreshList();
        }
    }

    /**
     * 有消息来临或者发出去了
     *
     * @param messages
     */
    private void onRecentContactsChanged(List messages) {
        // A null list is ignored and does not wake the screen.
        if (messages == null) {
            return;
        }

        // 亮屏
        boolean result = isOpen();
        // If the screen is off, it is woken and the keyguard disabled before the list is updated.
        if (!result) {
            unlockScreen();
        }

        addRecentContacts(messages);
    }

    private void onUserInfoUpdated(List<String> accounts) {
        refreshList();
    }

    /**
     * 更新最近联系人
     *
     * @param list
     */
    private void addRecentContacts(final List<RecentContact> list) {
        // For each changed contact, any existing entry with the same id and session type is
        // removed first, so an update replaces an entry rather than duplicating it. Official
        // accounts and contacts rejected by the filter are then skipped, so they stay removed.
        for (RecentContact contact : list) {
            int index = -1;
            for (int i = 0; i < contacts.size(); i++) {
                if (contacts.get(i).getRecentContact() != null && contact.getContactId().equals(contacts.get(i).getRecentContact().getContactId())
                        && (contact.getSessionType() == contacts.get(i).getRecentContact().getSessionType())) {
                    index = i;
                    break;
                }
            }

            if (index >= 0) {
                contacts.remove(index);
            }

            String contactId = contact.getContactId();
            // 不显示官方账户，系统账户会话
            if (SystemMessageConfig.isOfficialId(contactId)) {
                continue;
            }

            // Defaults to true so that filter 0 keeps everyone. Filters 1 and 2 keep a contact
            // only when the matching RecentContactExt check returns true.
            boolean isNeedFilter = true;
            switch (filterType) {
                case 1:
                    isNeedFilter = RecentContactExt.isTrustedContact(contact.getContactId());
                    break;
                case 2:
                    isNeedFilter = RecentContactExt.isStranger(contact.getContactId());
                    break;
                default:
                    // 所有人
                    break;
            }

            if (!isNeedFilter) {
                continue;
            }

            EasyChatRecentContact easyContact = new EasyChatRecentContact();
            easyContact.setRecentContact(contact);

            // 当前正在聊天的会话，未读数直接清零
            EasyChatFragment messageFragment = this.messageFragment;
            // If the contact is the one open in the chat fragment, its unread count is cleared
            // through NimMsgApi when above zero, and the entry shows 0. Otherwise the entry copies
            // the contact's count.
            if (messageFragment != null) {
                if (!TextUtils.isEmpty(messageFragment.getAccount())
                        && contact.getContactId().equals(messageFragment.getAccount())) {
                    int unReadCount = contact.getUnreadCount();
                    if (unReadCount > 0) {
                        // 清理未读数
                        NimMsgApi.clearUnreadCount2(contact.getContactId(), contact.getSessionType());
                    }
                    easyContact.setUnReadCount(0);
                } else {
                    easyContact.setUnReadCount(contact.getUnreadCount());
                }
            } else {
                easyContact.setUnReadCount(contact.getUnreadCount());
            }
            contacts.add(easyContact);
        }

        // Sorting once after the loop restores the pinned-then-newest order after all additions.
        refreshList();
    }

    /**
     * 处理完收到的消息后，需要重新对界面列表进行排序，然后更新结果
     */
    private void refreshList() {
        if (contacts != null && contacts.size() > 0) {
            sortContacts(contacts);
        }
        // The adapter is notified even when the list is empty, so it redraws after a clear.
        adapter.notifyDataSetChanged();
    }

    /**
     * 注册/注销最近会话、用户资料与自定义通知的观察者
     *
     * @param register
     */
    private void registerObservers(boolean register) {

        // One flag registers or unregisters all four observers, which keeps the calls in onCreate
        // and onDestroy symmetric.
        NimMsgObserverApi.observeRecentContact2(recentContactsObserver, register);
        NimMsgObserverApi.observeRecentContactDeleted2(deleteContactObserver, register);
        if (register) {
            registerUserInfoObserver();
        } else {
            unregisterUserInfoObserver();
        }

        NimMsgObserverApi.observeCustomNotification2(customNotificationObserver, register);
    }

    private void registerUserInfoObserver() {
        // The user info observer is created once and reused, so unregistering passes the same
        // instance that was registered.
        if (userInfoObserver == null) {
            userInfoObserver = accounts -> {
                onUserInfoUpdated(accounts);
            };
        }

        UserInfoCache.getInstance().registerObserver(userInfoObserver, true);
    }


    /**
     * 加载最近会话
     */
    private void loadRecentContacts() {
        // The list is cleared and redrawn at once, before the query's callback fills it.
        contacts.clear();
        adapter.notifyDataSetChanged();

        NimMsgApi.queryRecentContacts2().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                // Any code other than 200, or a null list, is logged and leaves the list as it
                // stands.
                if (code != 200 || recents == null) {
                    Logger.getInstance().error("获取最近联系人失败，code:" + code + ", recents:" + recents);
                    return;
                }

                // Cleared again inside the callback, so the query result replaces whatever the
                // list holds by then.
                contacts.clear();
                for (RecentContact recent : recents) {
                    String contactId = recent.getContactId();
                    // 不显示官方账户，系统账户会话
                    if (SystemMessageConfig.isOfficialId(contactId)) {
                        continue;
                    }

                    boolean isNeedFilter = true;
                    switch (filterType) {
                        case 1:
                            isNeedFilter = RecentContactExt.isTrustedContact(contactId);
                            break;
                        case 2:
                            isNeedFilter = RecentContactExt.isStranger(contactId);
                            break;
                        default:
                            // 所有人
                            break;
                    }

                    if (!isNeedFilter) {
                        continue;
                    }

                    EasyChatRecentContact easyContact = new EasyChatRecentContact();
                    easyContact.setRecentContact(recent);
                    // Unlike addRecentContacts, loaded entries keep their unread count even for
                    // the open conversation.
                    easyContact.setUnReadCount(recent.getUnreadCount());
                    contacts.add(easyContact);
                }

                refreshList();
            }
        });
    }

    /**
     * 刷新标题
     */
    private void refreshTitle() {
        // A non-empty alias from DefaultContactProvider takes precedence over the display name.
        // With no account, setTitleText falls back to the default title.
        if (!TextUtils.isEmpty(currentAccount)) {
            String userDisplayName = UserInfoHelper.getUserDisplayName(currentAccount);
            String alias = new DefaultContactProvider().getAlias(currentAccount);
            setTitleText(!TextUtils.isEmpty(alias) ? alias : userDisplayName);
        } else {
            setTitleText(null);
        }
    }

    /**
     * 点击事件，选择某个聊天对象
     *
     * @param position
     */
    private void selectContact(int position) {
        // Clicks before onCreate finishes are ignored; onCreate's own selectContact(-1) call
        // therefore does nothing, so the layout starts as the default view (更多 and the chat hidden).
        if (!initialized) {
            return;
        }

        // Only a repeat tap on the default view is skipped here. A repeat tap on the selected item
        // goes on and is stopped further down, when the adapter's selected id already matches.
        if (selectedPosition == -1
                && selectedPosition == position) {
            // 默认状态下，重复点击
            return;
        }

        // 重置
        if (messageFragment != null) {
            // The keyboard of the conversation being left is dismissed before switching.
            messageFragment.dismissKeyboard();
        }

        // Account and name are cleared up front, so both branches start from no selection.
        currentAccount = null;
        displayName = null;

        if (position == -1) {
            // 默认界面
            moreView.setVisibility(View.GONE);
            findViewById(R.id.easy_chat_right_more_layout).setVisibility(View.GONE);
            filterView.setVisibility(View.VISIBLE);
            // 没有聊天窗口，消息界面不可见
            messageContentLayout.setVisibility(View.INVISIBLE);
            // The adapter is redrawn only if an item was highlighted.
            if (adapter.getSelectedContactId() != null) {
                adapter.setSelectedContactId(null);
                adapter.notifyDataSetChanged();
            }
            currentAccount = null;
            refreshTitle();
        } else {
            // 选中某个会话
            moreView.setVisibility(View.VISIBLE);
            findViewById(R.id.easy_chat_right_more_layout).setVisibility(View.VISIBLE);
            filterView.setVisibility(View.GONE);
            // Removes the default layout's background while a conversation is shown.
            defaultLayout.setBackgroundResource(0);
            messageContentLayout.setVisibility(View.VISIBLE);

            // 重新发起会话聊天界面
            EasyChatRecentContact contact = contacts.get(position);
            if(contact != null) {
                RecentContact recentContact = contact.getRecentContact();
                if (recentContact != null) {
                    currentAccount = recentContact.getContactId();

                    // 已经是选中的状态了，不必重新加载了
                    if(adapter.getSelectedContactId() != null
                            && adapter.getSelectedContactId().equals(currentAccount)){
                        return;
                    }
                    adapter.setSelectedContactId(currentAccount);
                    refreshTitle();
                    // Opening a conversation clears its unread count through NimMsgApi when the
                    // count is above zero.
                    int unreadCount = recentContact.getUnreadCount();
                    if (unreadCount > 0) {
                        // 清理未读数
                        NimMsgApi.clearUnreadCount2(recentContact.getContactId(),
                                recentContact.getSessionType());
                    }
                    // The single fragment created in onCreate is reused; only its session changes.
                    messageFragment.switchSession(currentAccount);
                }
            }
            adapter.notifyDataSetChanged();
        }

        // Reached only when the default view is entered or a different conversation is selected.
        selectedPosition = position;
    }

    /**
     * 设置窗口标题
     *
     * @param text
     */
    private void setTitleText(String text) {
        // Null or empty text shows the default title and clears displayName. The more button
        // otherwise sends displayName to the settings screen as the nickname.
        if (TextUtils.isEmpty(text)) {
            titleView.setText("畅聊");
            displayName = null;
        } else {
            displayName = text;
            titleView.setText(displayName);
        }
    }

    /**
     * 排序：置顶的在前，其余按时间倒序
     *
     * @param contacts
     */
    private void sortContacts(List<EasyChatRecentContact> contacts) {
        if (contacts.size() == 0) {
            return;
        }

        Collections.sort(contacts, contactComparator);
    }

    private void unregisterUserInfoObserver() {
        if (userInfoObserver != null) {
            // Unregistering calls registerObserver with false and the same observer instance.
            UserInfoCache.getInstance().registerObserver(userInfoObserver, false);
        }
    }

    @Override
    public boolean keyboardEnable() {
        return true;
    }

    @Override
    public PageScene getScene() {
        return PageScene.chat.withExtra(null);
    }

    /**
     * 取消选中，回到默认界面
     */
    public void clearSelection() {
        // Follows the same path as tapping the default layout.
        selectContact(-1);
    }

    /**
     * ********************** 来消息时，点亮、解锁屏幕 ***********************
     */
    public boolean isOpen() {  //是否亮屏
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        return pm.isScreenOn();
    }

    public void unlockScreen() {  //解锁
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardLock == null) {
            // The same keyguard lock is reused on later calls, so onDestroy re-enables the one
            // that was disabled.
            keyguardLock = keyguardManager.newKeyguardLock("unLock");
        }
        keyguardLock.disableKeyguard(); //解锁

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired. The lock is
        // released straight away, so it does not keep the screen on.
        PowerManager.WakeLock useOnce = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
        useOnce.acquire();
        useOnce.release();
    }

    // 对方正在输入的提示
    protected void onTypingNotification(CustomNotification message) {
        // Skipped unless the activity is between onResume and onStop.
        if (!resumed) {
            return;
        }
        String content = message.getContent();
        try {
            // The content is parsed as JSON, and only id 1 is handled. Any parse failure is
            // swallowed, so a bad payload leaves the title unchanged.
            int id = GsonHelper.parse(content).getInt("id");
            if (id == 1) { // 正在输入
                titleView.setText("对方正在输入...");
                // After 3000 ms, refreshTitle restores the name or the default title. onDestroy
                // removes this same Runnable, so it cannot run after the activity is gone.
                titleView.postDelayed(titleRefresher, 3000);
            }
        } catch (Exception ignored) {}
    }

    private Runnable titleRefresher = new Runnable() {

        @Override
        public void run() {
            refreshTitle();
        }
    };

    /**
     * 消息接收观察者
     */
    Observer<List<RecentContact>> recentContactsObserver = messages -> {
        onRecentContactsChanged(messages);
    };

    /**
     * 会话记录删除
     */
    Observer<RecentContact> deleteContactObserver = recentContact -> onRecentContactDeleted(recentContact);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String logInfo = "EasyChat------>requestCode:"+requestCode;
        // Every result is also passed to the chat fragment.
        messageFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Filter, more and default-layout clicks need initialization to have finished. The back
        // button works at any time.
        if (initialized) {
            if (v.getId() == R.id.easy_chat_right_filter) {
                // The filter dialog is built once and reused. Its handler maps the three options
                // to filter types 0, 1 and 2, then dismisses the dialog.
                if (filterPopup == null) {
                    filterPopup = new FilterDialog(this, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (view.getId() == R.id.easy_chat_filter_all) {
                                setFilterType(0);
                            } else if (view.getId() == R.id.easy_chat_filter_friends) {
                                setFilterType(1);
                            } else if (view.getId() == R.id.easy_chat_filter_stranger) {
                                setFilterType(2);
                            }
                            filterPopup.dismiss();
                        }
                    });
                    Window win = filterPopup.getWindow();
                    // 显示在底部
                    win.setGravity(Gravity.BOTTOM);
                    filterPopup.setCanceledOnTouchOutside(true);
                    filterPopup.setCancelable(true);
                }
                filterPopup.show();

            } else if (v.getId() == R.id.easy_chat_right_more) {
                Intent intent = new Intent(TELVARIOEasyChatActivity.this, TELVARIOMsgChatSettingActivity.class);
                intent.putExtra("account", currentAccount);
                // The cached display name is used when set; otherwise the name is looked up for
                // currentAccount.
                String nickname = !TextUtils.isEmpty(displayName) ? displayName : UserInfoHelper.getUserDisplayName(currentAccount);
                intent.putExtra("nickname", nickname);
                startActivity(intent);

            } else if (v.getId() == R.id.easy_chat_default_layout) {
                selectContact(-1);
            }
        }

        if (v.getId() == R.id.easy_chat_back) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_easy_chat_message_activity);

        // 会话
        messageFragment = new EasyChatFragment();
        // The fragment is added before initViews and the first selectContact, so it already exists
        // when a later selection switches its session.
        showFragment(messageFragment, R.id.easy_chat_message_content);

        initViews();
        selectContact(-1);
        registerObservers(true);
        loadRecentContacts();

        tipsWindow.setVisibility(View.GONE);
        // Set last, so that selectContact and onClick respond only after the views, observers and
        // first load are in place.
        initialized = true;
    }

    private void showFragment(Fragment fragment, int layoutId) {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(layoutId, fragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onDestroy() {
        // Any pending title restore is removed first.
        titleView.removeCallbacks(titleRefresher);
        if (keyguardLock != null) {
            // The keyguard is re-enabled only if unlockScreen ever disabled it.
            keyguardLock.reenableKeyguard();
        }
        hideKeyboard();
        super.onDestroy();
        registerObservers(false);

        // Empties the shared PendingMessages store and turns it off when this screen is destroyed.
        PendingMessages.messages.clear();
        PendingMessages.setEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        resumed = true;
        refreshTitle();
    }

    @Override
    protected void onStop() {
        super.onStop();

        resumed = false;
    }

    /**
     * Pinned contacts sort before all others, and within each group the larger time comes first.
     * For example, times 100 and 200 give a difference of -100, so 1 is returned and the contact
     * at 200 is placed first. Returning the sign instead of the long difference avoids casting it
     * to int.
     */
    private static Comparator<EasyChatRecentContact> contactComparator = new Comparator<EasyChatRecentContact>() {
        @Override
        public int compare(EasyChatRecentContact o1, EasyChatRecentContact o2) {
            boolean isUp1 = RecentContactExt.isUp(o1.getRecentContact());
            boolean isUp2 = RecentContactExt.isUp(o2.getRecentContact());

            if (isUp1 == isUp2) {
                long time = o1.getRecentContact().getTime() - o2.getRecentContact().getTime();
                return time == 0 ? 0 : (time > 0 ? -1 : 1);
            } else {
                return !isUp1 ? 1 : -1;
            }
        }
    };

}
