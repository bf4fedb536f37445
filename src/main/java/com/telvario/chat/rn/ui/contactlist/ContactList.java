/*
 * Shows the recent-contacts list inside a React Native screen. Construction inflates the layout
 * and stacks a StrangerHeaderAdapter above a RecentContactAdapter in one ConcatAdapter. It also
 * subscribes to several EventBus keys and observes the main RecentCache stream, and each delivered
 * list is posted to the main thread and submitted to the contact adapter. Taps on P2P chats go out
 * through OnItemClickListener, long presses open a delete popup, and the clear dialog leads to
 * mark-all-read, clear-all or search. releaseSubscriptions disposes the event subscriptions and
 * stops further list updates.
 */
package com.telvario.chat.rn.ui.contactlist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.ConcatAdapter;

import com.belroVio.ContextApplication;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.popuwindow.RecentConstactsItemLongClickPopuWindow;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.telvario.chat.AppManager;
import com.telvario.chat.base.ui.view.dialog.ConfirmDialog;
import com.telvario.chat.biz.nim.api.NimMsgApi;
import com.telvario.chat.biz.recent.RecentContactAdapter;
import com.telvario.chat.biz.recent.RecentContactDiffCallback;
import com.telvario.chat.biz.recent.RecentContactDispatcher;
import com.telvario.chat.biz.recent.RecentContactListener;
import com.telvario.chat.biz.recent.RecentCache;
import com.telvario.chat.biz.recent.StrangerHeaderAdapter;
import com.telvario.chat.biz.search.TELVARIOSearchUserActivity;
import com.telvario.chat.common.utils.SpHelper;
import com.telvario.chat.dialog.ClearChatDialog;
import com.telvario.chat.t.manager.UnreadStats;
import com.telvario.chat.utils.EventBus;
import com.telvario.chat.utils.EventKeys;
import com.telvario.chat.utils.RxTransformers;
import com.xmbtaoliao.chat.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Recent-contacts list for React Native: a stranger/notification header above the contact rows,
 * refreshed from RecentCache and the app EventBus.
 */
public class ContactList extends RelativeLayout {
    public ContactList(Context context) {
        super(context);
        // Set before init, which inflates the layout with it. Field initializers such as
        // mainHandler have already run after super, even though they are declared further down.
        inflater = LayoutInflater.from(context);
        init();
    }

    public ContactList(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        init();
    }

    public ContactList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
        init();
    }

    /**
     * ContactListManager implements this. viewId is this list's id, so the receiver can address
     * the event to the right React view.
     */
    public interface OnItemClickListener {
        void onItemClicked(Context context, int viewId,String account, String nick);
    }

    LayoutInflater inflater;
    /**
     * Uses the main looper so posted list refreshes and notify checks run on the UI thread,
     * whatever thread emitted them.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private View emptyView;
    private RecyclerView recyclerView;
    private RecentContactAdapter contactAdapter;
    private StrangerHeaderAdapter headerAdapter;
    private ConcatAdapter wrapperAdapter;

    private io.reactivex.disposables.Disposable clearEventDisposable;
    private io.reactivex.disposables.Disposable unreadDisposable;
    private io.reactivex.disposables.Disposable countDisposable;
    private io.reactivex.disposables.Disposable dialogDisposable;
    private io.reactivex.disposables.Disposable notifyDisposable;
    private ClearChatDialog actionDialog;
    private RecentConstactsItemLongClickPopuWindow longClickPopup;
    /**
     * Only releaseSubscriptions clears this flag, and after that loaded contact lists are dropped.
     */
    private boolean active = true; // 标记组件是否有效，失效后不再刷新列表
    /**
     * One shared Runnable instance, posted from requestLayout.
     */
    final private Runnable layoutRunnable = this::relayout;
    /**
     * Stays false in this class, so refreshList keeps the empty view hidden even when the list is
     * empty.
     */
    private boolean showEmptyWhenEmpty = false;
    private OnItemClickListener itemClickListener;

    /**
     * Declared to throw Exception so it fits the RxJava Consumer used by the SHOW_CLEAR_DIALOG
     * subscription. The dialog is built on the first event and reused for later ones.
     */
    private void showActionDialog(String account) throws Exception {
        if (actionDialog == null) {
            actionDialog = new ClearChatDialog(getContext());
            actionDialog.setOnClearClickListener(this::onDialogClick);
        }
        actionDialog.show();
    }


    /**
     * Called from CLEAR_EVENT and when React drops the view (ContactListManager), not on detach,
     * since a detached view can be attached again.
     */
    void releaseSubscriptions() {
        // Cleared first so that lists still arriving from the RecentCache stream started in init
        // are dropped by onRecentContactsLoaded.
        active = false;
        // Disposing an already disposed RxJava Disposable has no effect, so a second call from
        // CLEAR_EVENT and from a view drop disposes nothing new.
        if (null != dialogDisposable) {
            dialogDisposable.dispose();
        }
        if (null != clearEventDisposable) {
            clearEventDisposable.dispose();
        }
        if (null != notifyDisposable) {
            notifyDisposable.dispose();
        }
        if (null != unreadDisposable) {
            unreadDisposable.dispose();
        }
        if (null != countDisposable) {
            countDisposable.dispose();
        }
        contactAdapter.releaseMarkerThread();
    }

    private void openSearch() {
        // Starts from the top Activity rather than this view's context, which is the React context
        // wrapper. With no top Activity, the search screen is not opened.
        Activity activity = AppManager.getAppManager().getTopActivity();
        if (null != activity) {
            Intent intent = new Intent(activity, TELVARIOSearchUserActivity.class);
            activity.startActivity(intent);
        }
    }

    private void deleteRecentContact(RecentContact recent, int position) {
        // Only the first popup item deletes, and other positions change nothing and leave the
        // popup open. The steps remove the session, erase its history, report it read to
        // UnreadStats and drop it from the dispatcher's list.
        if (position == 0) {
            NimMsgApi.deleteRecentContact2(recent);
            NimMsgApi.clearChattingHistory2(recent.getContactId(), recent.getSessionType());
            UnreadStats.getInstance().onContactRead(recent);
            RecentContactDispatcher.removeRecent(recent);
            longClickPopup.dismiss();
        }
    }

    private void refreshList(List<RecentContact> recentContacts) {
        // Runs on the main thread because submitList posts it there.
        contactAdapter.submitList(recentContacts);
        emptyView.setVisibility(
                recentContacts.isEmpty() && showEmptyWhenEmpty ?
                        VISIBLE : GONE
        );
    }

    private void subscribeEvents() {
        // CLEAR_EVENT, SHOW_CLEAR_DIALOG and the notify subscription have no observeOn, so their
        // handlers run on the emitting thread.
        clearEventDisposable = EventBus.observe(
                EventKeys.CLEAR_EVENT, Boolean.class
        ).subscribe(
                (Boolean value) -> onClearEvent(value)
        );

        // Unread and count updates are moved onto the scheduler from AndroidSchedulers.mainThread() before they touch the
        // header adapter.
        unreadDisposable = EventBus.observe(
                EventKeys.SYS_NOTIFY_UPDATE, Boolean.class
        ).observeOn(
                AndroidSchedulers.mainThread()
        ).subscribe(
                (Boolean value) -> onUnreadEvent(value)
        );

        countDisposable = EventBus.observe(
                EventKeys.STRANGER_UNREAD_COUNT, Integer.class
        ).observeOn(
                AndroidSchedulers.mainThread()
        ).subscribe(
                (Integer value) -> onCountEvent(value)
        );

        dialogDisposable = EventBus.observe(
                EventKeys.SHOW_CLEAR_DIALOG, String.class
        ).subscribe(
                this::showActionDialog
        );
    }

    private void showLongClickPopup(RecentContact recent) {
        // Built on the first long press and reused after that.
        if (longClickPopup == null) {
            longClickPopup = new RecentConstactsItemLongClickPopuWindow(
                    getContext(), 101, ViewGroup.LayoutParams.MATCH_PARENT, false
            );
        }
        // The item listener is replaced on every long press, so a delete acts on the contact
        // pressed last rather than the one that created the popup.
        longClickPopup.setOnPopuItemclickListener(position -> deleteRecentContact(recent, position));
        longClickPopup.showAtLocation(this.getRootView(), Gravity.BOTTOM, 0, 0);
    }

    /*
     * 延迟500ms检查通知状态
     */
    private void scheduleNotifyCheck() {
        // Posted to the main handler, so the check reaches the header adapter on the UI thread
        // even though NOTIFY_STATE_CHANGED is observed without observeOn.
        mainHandler.postDelayed(this::checkNotifyPermission, 500);
    }

    private void showClearListConfirm() {
        final ConfirmDialog dialog = new ConfirmDialog(getContext());
        dialog.addText("确定清空聊天列表吗？清空后，你与好友的聊天记录将不可恢复");
        // Walks the dispatcher's current contacts, deleting each one, clearing its history and
        // marking it read. Only after that is the dispatcher's list cleared in one call.
        dialog.setPositiveButtonWithText("确定", v -> {
            dialog.dismiss();
            List<RecentContact> recentContactList = RecentContactDispatcher.getRecentContacts();
            for (RecentContact recentContact : recentContactList) {
                NimMsgApi.deleteRecentContact2(recentContact);
                NimMsgApi.clearChattingHistory2(recentContact.getContactId(), recentContact.getSessionType());
                UnreadStats.getInstance().onContactRead(recentContact);
            }
            RecentContactDispatcher.clearRecent();
        });

        dialog.setNegativeButtonWithText("取消", v -> dialog.dismiss());
        dialog.show();
    }

    private void markAllRead() {
        List<RecentContact> contacts = RecentContactDispatcher.getRecentContacts();
        // An empty list returns early with no SDK call. Otherwise every contact goes out in a
        // single clearUnreadCounts call, so three sessions become one call with three pairs.
        if (contacts.size() <= 0) return;
        List<Pair<String, SessionTypeEnum>> pendingList = new ArrayList<>();
        for (RecentContact recentContact : contacts) {
            // Every entry is sent with its own session type.
            pendingList.add(Pair.create(recentContact.getContactId(), recentContact.getSessionType()));
        }
        String msg = "ContactList 批量处理 已读:" + pendingList.size();
        NimMsgApi.clearUnreadCounts(pendingList);
    }

    private void updateChattingState(boolean isDetach) {
        // Detaching sets the SDK chatting account to MSG_CHATTING_ACCOUNT_NONE and resuming sets
        // it to "all". Both cases use SessionTypeEnum.None.
        if (isDetach) {
            NimMsgApi.setChattingAccount2(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
        } else {
            NimMsgApi.setChattingAccount2("all", SessionTypeEnum.None);
        }
    }

    private void initViews(View view) {
        emptyView = view.findViewById(R.id.emptyBg);
        recyclerView = view.findViewById(R.id.recyclerView);

        // The animation durations are zeroed and change animations turned off, then the animator
        // is removed entirely, so list submissions redraw rows without animation.
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (null != animator) {
            animator.setAddDuration(0);
            animator.setChangeDuration(0);
            animator.setMoveDuration(0);
            animator.setRemoveDuration(0);
            if (animator instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
            }
        }
        recyclerView.setAnimation(null);
        recyclerView.setItemAnimator(null);
        // Tells RecyclerView that adapter changes do not alter its own size.
        recyclerView.setHasFixedSize(true);
        contactAdapter = new RecentContactAdapter(
                false,
                new RecentContactDiffCallback(),
                new RecentContactListener() {
                    @Override
                    public void onContactClick(RecentContact contact) {
                        // Only P2P sessions reach itemClickListener, and every other session type
                        // is ignored.
                        switch (contact.getSessionType()) {
                            case P2P:
                                if (itemClickListener != null) {
                                    itemClickListener.onItemClicked(
                                            getContext(),
                                            getId(),
                                            contact.getContactId(),
                                            contact.getFromNick()
                                    );
                                }
                                break;
                            default:
                                break;
                        }
                    }


                    @Override
                    public boolean onContactLongClick(RecentContact contact) {
                        showLongClickPopup(contact);
                        // Returning true consumes the long press.
                        return true;
                    }
                }
        );

        headerAdapter = new StrangerHeaderAdapter(getContext(), R.layout.rn_contact_list_header);
        // The header adapter comes first, so its rows sit above every contact row.
        wrapperAdapter = new ConcatAdapter(headerAdapter, contactAdapter);
        recyclerView.setAdapter(wrapperAdapter);

        // 检查系统通知
        notifyDisposable = EventBus.observe(
                EventKeys.NOTIFY_STATE_CHANGED, Boolean.class
        ).subscribe(
                (value) -> onNotifyChanged(value)
        );
    }

    private void checkNotifyPermission() {
        androidx.core.app.NotificationManagerCompat notifyManager = androidx.core.app.NotificationManagerCompat.from(ContextApplication.getAppContext());
        // 上次关闭通知提示的时间
        long lastCloseTimestamp = Long.parseLong(SpHelper.of(
                ContextApplication.getAppContext(), "file_settings"
        ).getValue("sp_last_close_notify_check", "0"));
        // 系统通知未开启，且今天零点之后没有关闭过提示时显示提示
        boolean showNotifyTip = !notifyManager.areNotificationsEnabled()
                && lastCloseTimestamp < TimeUtil.getTodayStartTime();
        // The result is passed every time, so the tip can also be hidden again once notifications
        // are enabled.
        headerAdapter.updateNotifyPermission(showNotifyTip);
    }

    private void onRecentContactsLoaded(List<RecentContact> data) throws Exception {
        if (!active) return; // 组件销毁后不再操作
        submitList(data);
    }

    private void onNotifyChanged(Boolean value) throws Exception {
        // The delivered value is ignored, and any change triggers a fresh check of the actual
        // system setting.
        scheduleNotifyCheck();
    }

    private void relayout() {
        // Measures to the current width and height exactly and lays out at the current bounds.
        // Children then get a measure and layout pass run by this view itself after each
        // requestLayout.
        measure(
                MeasureSpec.makeMeasureSpec(
                        getWidth(),
                        MeasureSpec.EXACTLY
                ),
                MeasureSpec.makeMeasureSpec(
                        getHeight(),
                        MeasureSpec.EXACTLY
                )
        );
        layout(
                getLeft(),
                getTop(),
                getRight(),
                getBottom()
        );
    }

    // =========================================================================

    /**
     * 根据对话框的点击事件来执行相应的逻辑
     */
    private void onDialogClick(View v) {
        // Dismissed first for every button. An id that matches none of the branches only closes
        // the dialog.
        actionDialog.dismiss();
        if (v.getId() == R.id.dialog_clear_unread_btn) {//清除未读数
            markAllRead();
        } else if (v.getId() == R.id.dialog_clear_list_btn) {//清除会话列表
            showClearListConfirm();
        } else if (v.getId() == R.id.searchBtn) {
            openSearch();
        }
    }

    private void onClearEvent(Boolean value) throws Exception {
        // Ends every subscription whatever the Boolean says.
        releaseSubscriptions();
    }

    private void onUnreadEvent(Boolean value) throws Exception {
        headerAdapter.updateSysNotify();
    }

    private void onCountEvent(Integer value) throws Exception {
        // The count is stored before the stranger notice is refreshed.
        headerAdapter.setStrangeUnreadCount(value);
        headerAdapter.updateStrangeNotify();
    }



    // =========================================================================

    public void onResume() {
        // Called from ContactListManager's "onResume" command, and paired with the reset in
        // onDetachedFromWindow.
        updateChattingState(false);
    }

    /*
     * 刷新最近联系人列表
     */
    protected void submitList(List<RecentContact> recentContacts) {
        // Posts rather than submitting directly, so callers on any thread only reach the adapter
        // on the main thread. These callers include the RecentCache stream and the
        // "notifyDataChanged" command.
        mainHandler.post(() -> refreshList(recentContacts));
    }

    @SuppressLint("CheckResult")
    public void init() {
        // The views must exist before the subscriptions start, because event handlers and incoming
        // contact lists use headerAdapter and contactAdapter.
        View view = inflater.inflate(R.layout.rn_contact_list, this, true);
        initViews(view);
        subscribeEvents();
        // Each list from this stream goes through onRecentContactsLoaded, which drops it once
        // releaseSubscriptions has run.
        RxTransformers
                .observe(RecentCache.INSTANCE.getMain().get())
                .subscribe(this::onRecentContactsLoaded);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the SDK chatting account while the list is off screen.
        updateChattingState(true);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // Every call queues another run of relayout on this view's message queue, after the normal
        // layout request.
        post(layoutRunnable);
    }

    void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // Package-private, and ContactListManager sets it right after construction.
        this.itemClickListener = onItemClickListener;
    }
}
