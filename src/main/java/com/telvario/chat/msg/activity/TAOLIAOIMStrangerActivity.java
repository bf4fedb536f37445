/*
 * Shows the recent conversations from strangers. onCreate subscribes to a stream from ImRepository
 * and passes each emitted list to refreshContacts, which hands it to a diffing
 * RecentContactAdapter. While the page is in the foreground, the chatting account is set to "all"
 * so that session notifications are held back, and onPause sets it back to none. Each resume posts
 * to the strange_tips endpoint, and for users who are not female the returned cost level can bring
 * up a one-time anti-harassment dialog. A top-right menu offers mark-all-read, clear list and
 * search, and a long press on a row offers deleting that conversation.
 */
package com.telvario.chat.msg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.popuwindow.RecentConstactsItemLongClickPopuWindow;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.base.ui.view.dialog.ConfirmDialog;
import com.telvario.chat.bean.http.GirlStrangeTipsResponse;
import com.telvario.chat.biz.nim.api.NimMsgApi;
import com.telvario.chat.biz.recent.ImRepository;
import com.telvario.chat.biz.recent.RecentContactDiffCallback;
import com.telvario.chat.biz.recent.RecentContactAdapter;
import com.telvario.chat.biz.recent.RecentContactDispatcher;
import com.telvario.chat.biz.recent.RecentContactListener;
import com.telvario.chat.biz.recent.contact.RecentContactManager;
import com.telvario.chat.biz.p2p.P2PMessageHelper;
import com.telvario.chat.biz.search.TELVARIOSearchUserActivity;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.utils.SpHelper;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.dialog.ClearChatDialog;
import com.telvario.chat.t.manager.UnreadStats;
import com.telvario.chat.rn.HybridRouterModule;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.RxTransformers;
import com.telvario.chat.utils.SensorsTracker;
import com.xmbtaoliao.chat.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 收到的陌生人消息
 */
public class TAOLIAOIMStrangerActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private View emptyView;
    private ImageView moreImageView;
    private RelativeLayout topBackLayout, topRightLayout;
    private TextView titleView;
    private RecentConstactsItemLongClickPopuWindow longClickPopup;
    private RecentContactAdapter strangerAdapter;
    private ConfirmDialog antiInfestDialog;
    private ClearChatDialog clearChatDialog;
    private int costLevel;

    /**
     * Orders contacts newest first: when o1 is later, the difference is positive and the result is
     * -1. Example: times 200 and 100 give 100, so o1 comes first. The comparator only tests the
     * sign of the long difference and never casts it to int, so large time gaps keep their sign.
     */
    private static Comparator<RecentContact> TIME_DESC_COMPARATOR = (o1, o2) -> {
        final long time = o1.getTime() - o2.getTime();
        return time == 0 ? 0 : (time > 0 ? -1 : 1);
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_stranger);

        // initTopBar also builds the recycler view and the adapter, so it must run before the
        // subscription below, because refreshContacts uses strangerAdapter and emptyView.
        initTopBar();

        // Each emission replaces the whole displayed list. The subscription is registered through
        // addDisposable.
        addDisposable(RxTransformers.applySchedulers(ImRepository.Companion.getInstance())
                .subscribe(this::refreshContacts));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing true resets the chatting account to none, so notifications come back once the
        // page is no longer in front.
        setSessionNotifyState(true); // 不屏蔽通知
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetched on every resume, so costLevel is refreshed before the anti-harassment check
        // runs.
        fetchStrangeTips();
        setSessionNotifyState(false); // 屏蔽通知
    }

    /**
     * The prompt appears only when all of these hold: the user is not female, costLevel is at
     * least 3, the "boy_anti_infest" preference is not yet set, and at least 10 contacts have
     * unread messages. Example: costLevel 3 with 12 unread contacts shows the dialog and sets the
     * flag, while costLevel 2 returns at once.
     */
    private void showAntiInfestTips() {
        if (SessionState.getInstance().isFemale()) {
            return;
        }

        // Takes a copy of the manager's contacts, so the sort below does not reorder the shared
        // list.
        List<RecentContact> recentContacts = new ArrayList<>(RecentContactManager.Companion.getInstance().getContacts());
        if (costLevel < 3) {
            return;
        }

        SpHelper spHelper = SpHelper.of(this, "file_settings");
        boolean isShowTips = spHelper.getValue("boy_anti_infest", Boolean.FALSE);
        if (isShowTips) { return; }

        sortByTime(recentContacts);
        int unreadCount = 0;
        // Counts contacts that have unread messages, not the messages themselves, and stops at the
        // tenth such contact.
        for (RecentContact c: recentContacts) {
            if (c.getUnreadCount() > 0) {
                unreadCount += 1;
            }

            if (unreadCount >= 10) {
                break;
            }
        }

        if (unreadCount >= 10) {
            // Once created in this activity, the dialog is never built again.
            if (antiInfestDialog != null) { return; }

            antiInfestDialog = new ConfirmDialog(this);
            antiInfestDialog.setTitle("防骚扰设置");
            antiInfestDialog.setMessage("陌生女生骚扰到你？\n可开启防骚扰设置。");
            antiInfestDialog.setNegativeButton("不了", this::onAntiInfestIgnoreClick)
                            .setPositiveButton("去设置", this::onAntiInfestSettingsClick);
            antiInfestDialog.show();

            // The flag is written right after show, so ignoring the dialog or dismissing it in any
            // way still counts as having seen it.
            spHelper.put("boy_anti_infest", Boolean.TRUE); // 只弹一次
        }
    }

    /**
     * 设置会话消息通知状态
     * 陌生人会话列表页面不显示通知
     */
    private void setSessionNotifyState(boolean state){
        // true selects MSG_CHATTING_ACCOUNT_NONE. false selects "all", which hides notifications
        // while this list is open.
        if (state) {
            NimMsgApi.setChattingAccount2(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
        } else {
            NimMsgApi.setChattingAccount2("all", SessionTypeEnum.None);
        }
    }

    private void fetchStrangeTips() {
        HashMap<String, String> map = CommonUtils.getAuthParams();
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/pushsetting/strange_tips"), new RequestParams(map),
                new BaseJsonHandler(GirlStrangeTipsResponse.class) {
                    @Override
                    public void onFailure(Throwable error) {

                    }
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        // Only result 1 is handled, and a missing data block is ignored. For users
                        // who are not female, the new cost level is stored and the check is run
                        // again.
                        if (response.getResult() == 1) {
                            GirlStrangeTipsResponse resp = (GirlStrangeTipsResponse)response;
                            if (resp.getData() == null) return;
                            if (SessionState.getInstance().isNotFemale()) {
                                costLevel = resp.getData().getCostlevel();
                                showAntiInfestTips();
                            }
                        }
                    }
                });
    }

    private void initRecyclerView() {
        emptyView = findViewById(R.id.emptyBg);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // 去掉刷新动画
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator != null) {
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
        recyclerView.setNestedScrollingEnabled(false);

        // Rows are diffed with RecentContactDiffCallback. A tap opens a chat only for P2P
        // sessions, and other session types do nothing.
        strangerAdapter = new RecentContactAdapter(true, new RecentContactDiffCallback(),
            new RecentContactListener() {
                @Override
                public void onContactClick(RecentContact contact) {
                    switch (contact.getSessionType()) {
                        case P2P:
                            String userName = null;
                            // If the nickname lookup throws, the chat still opens with a null
                            // name.
                            try {
                                userName = contact.getFromNick();
                        }catch (Exception e){

                            }
                            P2PMessageHelper.startP2PWithMessage(TAOLIAOIMStrangerActivity.this, contact.getContactId(), null, userName);
                            // Records the greeting with the contact id and the last message
                            // content.
                            SensorsTracker.getInstance().trackGreetMessage(contact.getContactId(), contact.getContent());
                            break;
                        default: break;
                    }
                }
                @Override
                public boolean onContactLongClick(RecentContact contact) {
                    showLongClickPopup(contact);
                    // Returning true consumes the long press, so it is not also treated as a
                    // click.
                    return true;
                }
            });

        recyclerView.setAdapter(strangerAdapter);
    }

    /**
     * Called for every repository emission. An empty list shows emptyView in place of the rows.
     */
    public void refreshContacts(List<RecentContact> contacts) {
        strangerAdapter.submitList(contacts);
        emptyView.setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * topbar
     */
    private void initTopBar() {

        topBackLayout = (RelativeLayout) findViewById(R.id.top_back);
        titleView = (TextView) findViewById(R.id.top_title);
        topBackLayout.setOnClickListener(this);

        String title = "陌生消息";
        titleView.setText(title);

        topRightLayout = (RelativeLayout) findViewById(R.id.top_right);
        moreImageView = (ImageView) findViewById(R.id.top_right_img);
        moreImageView.setImageDrawable(getResources().getDrawable(R.drawable.chat_more));
        topRightLayout.setVisibility(View.VISIBLE);
        topRightLayout.setOnClickListener(this);

        initRecyclerView();
    }

    @Override
    public void onBackPressed() {
        // Like the top-bar back button, this returns RESULT_OK with an empty intent, rather than
        // the default canceled result.
        Intent resultIntent = new Intent();
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    private void onAntiInfestIgnoreClick(View view) {
        antiInfestDialog.dismiss();
    }
    private void onAntiInfestSettingsClick(View view) {
        // Opens the "msgSetting" route through the hybrid router, then closes the dialog.
        HybridRouterModule.startActivity(this, "msgSetting", null, false);
        antiInfestDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:// 退出
                Intent resultIntent = new Intent();
                setResult(RESULT_OK, resultIntent);
                finish();
                break;
            case R.id.top_right:// 打开更多菜单
                // The menu dialog is created on first use and reused after that, and its click
                // handler is bound only once.
                if (clearChatDialog == null) {
                    clearChatDialog = new ClearChatDialog(this);
                    clearChatDialog.setOnClearClickListener(this::onMoreMenuItemClick);
                }
                clearChatDialog.show();
                break;
            default:
                break;
        }
    }

    // 更多菜单：全部已读、清空列表、搜索
    private void onMoreMenuItemClick(View view) {
        clearChatDialog.dismiss();
        if (view.getId() == R.id.dialog_clear_unread_btn) {
            // Reads the current stranger contacts from the dispatcher. With none, nothing happens.
            List<RecentContact> contacts = RecentContactDispatcher.getStrangerContacts();
            if (contacts.size() <= 0) { return; }

            List<Pair<String, SessionTypeEnum>> messages = new ArrayList<>();
            for (RecentContact c: contacts) {
                // Each contact's from-account is paired with the P2P type so that all unread
                // counts are cleared in a single call.
                messages.add(Pair.create(c.getFromAccount(), SessionTypeEnum.P2P));
            }

            String log = "Stranger 批量处理 已读:" + messages.size();

            NimMsgApi.clearUnreadCounts(messages);
        }
        else if (view.getId() == R.id.dialog_clear_list_btn) {
            List<RecentContact> contacts = RecentContactDispatcher.getStrangerContacts();
            if (contacts.size() <= 0) { return; }

            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setMessage("确定清空聊天列表吗？清空后，你与陌生人的聊天记录将不可恢复");
            // Deletion happens only on confirm. The contact list was captured before the dialog
            // opened, so conversations that arrive in between are not removed, and the
            // dispatcher's stranger list is emptied afterwards.
            dialog.setPositiveButton("确定", v -> {
                dialog.dismiss();
                for (RecentContact c: contacts) {
                    NimMsgApi.deleteRecentContact2(c);
                    NimMsgApi.clearChattingHistory2(c.getContactId(), c.getSessionType());
                }
                RecentContactDispatcher.clearStrangers();
            });
            dialog.setNegativeButton("取消", v -> dialog.dismiss());
            dialog.show();
        }
        else  if(view.getId() == R.id.searchBtn){
            startActivity(new Intent(TAOLIAOIMStrangerActivity.this, TELVARIOSearchUserActivity.class));
        }
    }

    private void onLongClickMenuItem(RecentContact item, int which) {
        // Only menu index 0 (delete) is handled. It removes the recent contact, clears its
        // history, updates the unread stats, removes it from the dispatcher and then closes the
        // popup.
        if (which == 0) {
            NimMsgApi.deleteRecentContact2(item);
            NimMsgApi.clearChattingHistory2(item.getContactId(), item.getSessionType());
            UnreadStats.getInstance().onContactRead(item);
            RecentContactDispatcher.removeStranger(item);
            longClickPopup.dismiss();
        }
    }

    private void showLongClickPopup(RecentContact item) {
        if (longClickPopup == null) {
            // The popup is built once. Its listener is replaced on every show, so it always acts
            // on the row that was last long-pressed.
            longClickPopup = new RecentConstactsItemLongClickPopuWindow(this, 101, -1, false);
        }

        longClickPopup.setOnPopuItemclickListener((which)-> onLongClickMenuItem(item, which));
        longClickPopup.showAtLocation((View) findViewById(R.id.rootView), Gravity.CENTER, 0, 0);
    }

    private void sortByTime(List<RecentContact> contacts) {
        // An empty list returns before sorting.
        if (contacts.size() == 0) { return; }

        Collections.sort(contacts, TIME_DESC_COMPARATOR);
    }
}
