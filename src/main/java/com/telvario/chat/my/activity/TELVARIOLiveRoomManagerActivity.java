/*
 * Runs a screen for the current live room with two pages in a ViewPager: the room's managers and a
 * paged chat list whose entries are removed by an unban request. onCreate builds both pages in
 * initView, then initData styles the first tab and starts both HTTP loads. Load callbacks fill
 * managerList or chatList through the onXListLoaded methods and switch each page between its list
 * and an empty or network-error panel via showEmptyState. Removal flows from the adapter's
 * onRemoveClick to a confirm dialog, then to removeManager or unbanChat, and on server success to
 * removeManagerItem or removeChatItem. Chat paging shares pageIndex and hasMoreChat between the
 * refresh listener and the load callbacks.
 */
package com.telvario.chat.my.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.loopj.android.http.RequestParams;
import com.telvario.chat.adapter2.LiveManageAdapter;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.base.ui.view.dialog.ConfirmDialog;
import com.telvario.chat.base.ui.view.pulltorefresh.PullToRefreshBase;
import com.telvario.chat.base.ui.view.pulltorefresh.PullToRefreshListView;
import com.telvario.chat.bean.LiveManageBean;
import com.telvario.chat.bean.http.LiveChatResponse;
import com.telvario.chat.bean.http.LiveManageResponse;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.utils.NetworkUtils;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.utils.CommonUtils;
import com.belroVio.helper.ToastHelper;
import com.telvario.chat.viewpager.ViewListPagerAdapter;
import com.xmbtaoliao.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as click listener for the back button and both tab headers, and as the remove callback for
 * both list adapters.
 */
public class TELVARIOLiveRoomManagerActivity extends BaseActivity implements View.OnClickListener, LiveManageAdapter.OnRemoveListener {
    private TextView titleView;
    private RelativeLayout backLayout;

    private LinearLayout managerTabLayout;
    private TextView managerTab;
    private TextView managerCountText;
    private TextView managerTabLine;

    private ListView managerListView;
    private LiveManageAdapter managerAdapter;
    private PullToRefreshListView managerRefreshList;
    private ScrollView managerEmptyScroll;
    private LinearLayout managerEmptyLayout;
    private ImageView managerEmptyImage;
    private TextView managerEmptyText;

    private LinearLayout chatTabLayout;
    private TextView chatTab;
    private TextView chatTabLine;

    private ListView chatListView;
    private LiveManageAdapter chatAdapter;
    private PullToRefreshListView chatRefreshList;
    private ScrollView chatEmptyScroll;
    private LinearLayout chatEmptyLayout;
    private ImageView chatEmptyImage;
    private TextView chatEmptyText;

    private ViewPager viewPager;
    private LayoutInflater inflater;

    /**
     * Starts at -1 so that the first switchTab(0) call from initData is not skipped by the
     * same-index check.
     */
    private int currentTab = -1;

    /**
     * Replaced with a new dialog on every showConfirmDialog call; the confirm and cancel handlers
     * dismiss whichever dialog is current.
     */
    private ConfirmDialog actionDialog;

    /**
     * Passed to the adapter constructors; loaders and removals change these lists and then call
     * notifyDataSetChanged.
     */
    private List<LiveManageBean> managerList = new ArrayList<>();
    private List<LiveManageBean> chatList = new ArrayList<>();

    /**
     * One-based page number sent to the chat list endpoint; pull-down resets it to 1 and pull-up
     * increments it.
     */
    private int pageIndex = 1;
    /**
     * Cleared once a page returns fewer than 10 items or an empty later page, which stops pull-up
     * from requesting further pages.
     */
    private boolean hasMoreChat = true;

    /**
     * Sends the target uid, the session's room id and the bean's mystery value; a result of 1
     * removes the row locally, other results show the server message, and a null entity does
     * nothing.
     */
    private void unbanChat(int uid, int mystery){
        HashMap<String, String> map = CommonUtils.newParamsMap();

        map.put("tuid", "" + uid);
        map.put("roomid", "" + SessionState.getInstance().getRoomId());
        map.put("mystery", "" + mystery);

        HttpRestClient.request(ApiUrls.getUrl("/live/chat/unbanChat"), new RequestParams(map), new BaseJsonHandler(HttpBaseResponse.class) {
            @Override
            public void onFailure(Throwable tr) {
                ToastHelper.show(TELVARIOLiveRoomManagerActivity.this.getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse entity) {
                if(entity != null && entity.getResult() == 1){
                    ToastHelper.show("操作成功");
                    removeChatItem(uid);
                }else if(entity != null){
                    ToastHelper.show(entity.getMsg());
                }
            }
        });
    }

    /**
     * Same pattern as unbanChat against the admin removal endpoint, sending target_uid and room
     * id, and dropping the row from the manager list on result 1.
     */
    private void removeManager(int uid) {
        HashMap<String, String> map = CommonUtils.newParamsMap();

        map.put("target_uid", "" + uid);
        map.put("roomid", "" + SessionState.getInstance().getRoomId());

        HttpRestClient.request(ApiUrls.getUrl("/live/admin/remove"), new RequestParams(map), new BaseJsonHandler(HttpBaseResponse.class) {
            @Override
            public void onFailure(Throwable tr) {
                ToastHelper.show(TELVARIOLiveRoomManagerActivity.this.getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse entity) {
                if(entity != null && entity.getResult() == 1){
                    ToastHelper.show("操作成功");
                    removeManagerItem(uid);
                }else if(entity != null){
                    ToastHelper.show(entity.getMsg());
                }
            }
        });
    }

    /**
     * Removes at most one row with the given uid; if no row matches the list is unchanged, but the
     * empty check below still runs.
     */
    private void removeChatItem(int uid){
        for(LiveManageBean bean : chatList){
            if(bean.getUid() == uid){
                // The break after removing leaves the for-each loop at once, so its iterator never
                // continues past the change and no ConcurrentModificationException is thrown.
                chatList.remove(bean);
                chatAdapter.notifyDataSetChanged();
                break;
            }
        }
        // When the last row goes, the list is hidden and the chat page shows the no-data panel
        // (state 1).
        if(chatList.size() <= 0){
            chatRefreshList.setVisibility(View.GONE);
            showEmptyState(1, 1);
        }
    }

    private void removeManagerItem(int uid){
        for(LiveManageBean bean : managerList){
            if(bean.getUid() == uid){
                managerList.remove(bean);
                managerAdapter.notifyDataSetChanged();
                break;
            }
        }
        if(managerList.size() <= 0){
            managerRefreshList.setVisibility(View.GONE);
            showEmptyState(0, 1);
        }
    }

    /**
     * The adapter is created lazily on the first successful load, so chatAdapter stays null until
     * then.
     */
    private void onChatListLoaded(List<LiveManageBean> list){
        if(chatAdapter == null){
            chatAdapter = new LiveManageAdapter(true, false, chatList, this, this);
            chatListView.setAdapter(chatAdapter);
        }

        // Page 1 replaces the list contents; later pages append to it.
        if(pageIndex == 1){
            chatList.clear();
        }

        if(list != null && list.size() > 0){
            chatList.addAll(list);
            chatAdapter.notifyDataSetChanged();

            // Page size is treated as 10: for example page 2 returning 7 items sets hasMoreChat to
            // false, while a full 10 keeps it true.
            if(list.size() < 10){
                hasMoreChat = false;
            }else{
                hasMoreChat = true;
            }
        }else{
            // An empty first page hides the list and shows the no-data panel, leaving hasMoreChat
            // unchanged; an empty later page only ends paging.
            if(pageIndex == 1){
                chatRefreshList.setVisibility(View.GONE);
                showEmptyState(1, 1);
            }else{
                hasMoreChat = false;
            }
        }

        chatRefreshList.setHasMoreData(hasMoreChat);
    }

    /**
     * The manager list is not paged: each load replaces the whole list, and the caller only passes
     * a non-null, non-empty list.
     */
    private void onManagerListLoaded(List<LiveManageBean> list, int used, int max) {
        if(managerAdapter == null){
            managerAdapter = new LiveManageAdapter(true, true, managerList, this, this);
            managerListView.setAdapter(managerAdapter);
        }

        managerList.clear();

        managerList.addAll(list);

        managerAdapter.notifyDataSetChanged();

        // used and max come from the same response and fill the count label next to the manager
        // tab.
        setManagerCount(used, max);

        // Turns off scroll loading, since every manager arrives in one response.
        managerRefreshList.setHasMoreData(false);
    }

    /**
     * Requests the page stored in pageIndex, so callers must set pageIndex before calling.
     */
    private void loadChatList() {
        HashMap<String, String> map = CommonUtils.newParamsMap();

        map.put("page", "" + pageIndex);
        map.put("roomid", "" + SessionState.getInstance().getRoomId());

        HttpRestClient.request(ApiUrls.getUrl("/live/chat/getList"), new RequestParams(map), new BaseJsonHandler(LiveChatResponse.class) {
            @Override
            public void onFailure(Throwable tr) {
                // A failure only switches to the network-error panel on page 1; a failed later
                // page keeps the rows already shown.
                if(pageIndex == 1){
                    chatRefreshList.setVisibility(View.GONE);
                    showEmptyState(1, 2);
                }
                chatRefreshList.onPullDownRefreshComplete();
                chatRefreshList.onPullUpRefreshComplete();
            }

            @Override
            public void onSuccess(HttpBaseResponse entity) {
                // Both refresh indicators are ended before the result is checked, so a result
                // other than 1 still stops the spinner without changing the list.
                chatRefreshList.onPullDownRefreshComplete();
                chatRefreshList.onPullUpRefreshComplete();
                if(entity.getResult() == 1){
                    LiveChatResponse response = (LiveChatResponse) entity;
                    if(response.getData() != null){
                        // On page 1 the list is shown again and the empty panel hidden, in case an
                        // earlier empty or failed load had hidden it.
                        if(pageIndex == 1){
                            chatRefreshList.setVisibility(View.VISIBLE);
                            showEmptyState(1, 0);
                        }

                        onChatListLoaded(response.getData().getList());
                    }else{
                        if(pageIndex == 1){
                            chatRefreshList.setVisibility(View.GONE);
                            showEmptyState(1, 1);
                        }
                    }
                }
            }
        });
    }

    /**
     * Fetches every manager of the current room in one request; onFailure shows the network-error
     * panel and hides the list.
     */
    private void loadManagerList() {
        HashMap<String, String> map = CommonUtils.newParamsMap();

        map.put("roomid", "" + SessionState.getInstance().getRoomId());

        HttpRestClient.request(ApiUrls.getUrl("/live/admin/get"), new RequestParams(map), new BaseJsonHandler(LiveManageResponse.class) {
            @Override
            public void onFailure(Throwable tr) {
                showEmptyState(0, 2);
                managerRefreshList.setVisibility(View.GONE);
                managerRefreshList.onPullDownRefreshComplete();
                managerRefreshList.onPullUpRefreshComplete();
            }

            @Override
            public void onSuccess(HttpBaseResponse entity) {
                managerRefreshList.onPullDownRefreshComplete();
                managerRefreshList.onPullUpRefreshComplete();
                if(entity.getResult() == 1){
                    LiveManageResponse response = (LiveManageResponse) entity;
                    // Any missing or empty list counts as no managers, so onManagerListLoaded only
                    // ever receives a non-empty list.
                    if(response.getData() != null && response.getData().getList() != null && response.getData().getList().size() > 0){
                        managerRefreshList.setVisibility(View.VISIBLE);
                        showEmptyState(0, 0);

                        onManagerListLoaded(response.getData().getList(), response.getData().getUsed(), response.getData().getMax());
                    }else{
                        managerRefreshList.setVisibility(View.GONE);
                        showEmptyState(0, 1);
                    }
                }
            }
        });
    }

    /**
     * Must run after initView because it uses the tab views and the refresh lists.
     */
    private void initData(){
        managerTabLayout.setOnClickListener(this);
        chatTabLayout.setOnClickListener(this);

        // Shows a 0 count until the manager response gives real values.
        setManagerCount(0, 0);
        switchTab(0);

        // The two loads are started one after the other without waiting, and their callbacks may
        // arrive in either order.
        loadManagerList();

        loadChatList();
    }

    /**
     * The dialog is dismissed before the network check, so it closes even when no request is sent.
     */
    private void onConfirmAction(int type, LiveManageBean bean, View view){
        actionDialog.dismiss();

        // -1 means no network connection
        if(NetworkUtils.getNetworkType(this) == -1){
            ToastHelper.show("网络不稳定");
            return;
        }else{
            // Type 1 comes from the manager list; any other type, in practice 2, is handled as an
            // unban on the chat list.
            if(type == 1){
                removeManager(bean.getUid());
            }else{
                unbanChat(bean.getUid(), bean.getMystery());
            }
        }
    }

    private void onCancelAction(View view){
        actionDialog.dismiss();
    }

    /**
     * Fills the two format placeholders of the string resource with used and max, for example 3
     * and 5.
     */
    private void setManagerCount(int used, int max){
        String text = String.format(getResources().getString(R.string.live_manage_list_set), used, max);
        managerCountText.setText(text);
    }

    /**
     * listType 0 is the manager page and 1 the chat page; state 0 hides the panel, 1 shows
     * no-data, 2 shows the network error, and any other value leaves the views unchanged.
     */
    private void showEmptyState(int listType, int state){
        if(listType == 0){
            if(state == 0){
                managerEmptyScroll.setVisibility(View.GONE);
            }else if(state == 1){
                managerEmptyScroll.setVisibility(View.VISIBLE);
                managerEmptyImage.setImageResource(R.drawable.no_content_hall);
                managerEmptyText.setText("暂无数据");
            }else if(state == 2){
                managerEmptyScroll.setVisibility(View.VISIBLE);
                managerEmptyImage.setImageResource(R.drawable.no_content_net);
                managerEmptyText.setText("你的网络不好，请稍候重试");
            }
        }else if(listType == 1){
            if (state == 0) {
                chatEmptyScroll.setVisibility(View.GONE);
            } else if (state == 1) {
                chatEmptyScroll.setVisibility(View.VISIBLE);
                chatEmptyImage.setImageResource(R.drawable.no_content_hall);
                chatEmptyText.setText("暂无数据");
            } else if (state == 2) {
                chatEmptyScroll.setVisibility(View.VISIBLE);
                chatEmptyImage.setImageResource(R.drawable.no_content_net);
                chatEmptyText.setText("你的网络不好，请稍候重试");
            }
        }
    }

    /**
     * Sets the whole text of the view bold or normal.
     */
    private void setTabBold(TextView v, boolean isBold) {
        // Rebuilds the text from its plain string, so any earlier span is replaced by one span
        // over the whole length; an empty title gets a zero-length span.
        String tabTitle = v.getText().toString();
        SpannableString ss = new SpannableString(tabTitle);
        if (isBold) {
            StyleSpan span = new StyleSpan(Typeface.BOLD);
            ss.setSpan(span, 0, tabTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            StyleSpan span = new StyleSpan(Typeface.NORMAL);
            ss.setSpan(span, 0, tabTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        v.setText(ss);
    }

    /**
     * Depends on inflater having been set in onCreate, because both pages are inflated here with
     * no parent view.
     */
    private void initView() {
        titleView = (TextView)findViewById(R.id.top_title);
        backLayout = (RelativeLayout)findViewById(R.id.top_back);

        titleView.setText(getString(R.string.live_manage_title));
        backLayout.setOnClickListener(this);

        managerTabLayout = (LinearLayout) findViewById(R.id.live_room_manager_list_layout);
        managerTab = (TextView)findViewById(R.id.live_room_manager_list);
        managerCountText = (TextView)findViewById(R.id.live_room_manager_list_num);
        managerTabLine = (TextView)findViewById(R.id.live_room_manager_list_line);

        chatTabLayout = (LinearLayout) findViewById(R.id.live_room_manager_chat_list_layout);
        chatTab = (TextView)findViewById(R.id.live_room_manager_chat_list);
        chatTabLine = (TextView)findViewById(R.id.live_room_manager_chat_list_line);

        LinearLayout managerLayout = (LinearLayout) inflater.inflate(R.layout.live_room_manager_list, null);
        managerRefreshList = (PullToRefreshListView) managerLayout.findViewById(R.id.live_room_manage_listview);
        // Pull-up is disabled and has-more is false, so only pull-down refreshes the manager list;
        // the pull-up handler is left empty.
        managerRefreshList.setPullLoadEnabled(false);
        managerRefreshList.setScrollLoadEnabled(true);
        managerRefreshList.setHasMoreData(false);
        managerRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadManagerList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        managerListView = managerRefreshList.getRefreshableView();
        managerEmptyScroll = (ScrollView) managerLayout.findViewById(R.id.no_content_scrollview);
        managerEmptyLayout = (LinearLayout)managerLayout.findViewById(R.id.no_content);
        managerEmptyImage = (ImageView)managerLayout.findViewById(R.id.no_content_img);
        managerEmptyText = (TextView)managerLayout.findViewById(R.id.no_content_text);
        // Both empty panels start hidden; the load callbacks decide later whether to show them.
        showEmptyState(0, 0);
        managerEmptyLayout.setBackgroundResource(R.color.gray_all_bg_f5f5f5);

        LinearLayout chatLayout = (LinearLayout) inflater.inflate(R.layout.live_room_chat_list, null);
        chatRefreshList = (PullToRefreshListView) chatLayout.findViewById(R.id.live_room_chat_listview);
        chatRefreshList.setPullLoadEnabled(false);
        chatRefreshList.setScrollLoadEnabled(true);
        chatRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-up does nothing once hasMoreChat is false, so pageIndex never moves past
                // the last page.
                if (hasMoreChat) {
                    pageIndex++;
                    loadChatList();
                }
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down starts again from page 1 and re-enables paging before reloading.
                pageIndex = 1;
                hasMoreChat = true;
                loadChatList();
            }

        });
        chatListView = chatRefreshList.getRefreshableView();
        chatEmptyScroll = (ScrollView) chatLayout.findViewById(R.id.no_content_scrollview);
        chatEmptyLayout = (LinearLayout) chatLayout.findViewById(R.id.no_content);
        chatEmptyImage = (ImageView) chatLayout.findViewById(R.id.no_content_img);
        chatEmptyText = (TextView) chatLayout.findViewById(R.id.no_content_text);
        showEmptyState(1, 0);
        chatEmptyLayout.setBackgroundResource(R.color.gray_all_bg_f5f5f5);

		// The order of this list fixes page index 0 as managers and 1 as chat, matching switchTab
		// and onClick.
		ArrayList<View> viewList = new ArrayList<>();
        viewList.add(managerLayout);
        viewList.add(chatLayout);

        viewPager = (ViewPager)findViewById(R.id.live_room_manager_viewpager);
        viewPager.setAdapter(new ViewListPagerAdapter(viewList));
        // Tab styling follows page changes through this listener, so tab clicks only need to
        // change the current item.
        viewPager.setOnPageChangeListener(new PageChangeListener());
        viewPager.setCurrentItem(0);

    }

    /**
     * The type and bean are captured by the button lambdas and passed to onConfirmAction when the
     * positive button is pressed.
     */
    private void showConfirmDialog(final int type, final String text, final LiveManageBean bean) {
        actionDialog = new ConfirmDialog(this);
        actionDialog.setCanceledOnTouchOutside(false);
        actionDialog.addText(text);
        actionDialog.setPositiveButtonWithText(getResources().getString(R.string.btn_ok), (View v) -> onConfirmAction(type, bean, v));
        actionDialog.setNegativeButtonWithText(getResources().getString(R.string.btn_cancel), (View v)->onCancelAction(v));
        actionDialog.show();
    }

    /**
     * Index 0 styles the manager tab as active; any other index styles the chat tab as active. The
     * count label is styled together with the manager tab.
     */
    private void switchTab(int index){
        if(index == currentTab){
            return;
        }

        currentTab = index;

        if(index == 0){
            managerTab.setTextColor(getResources().getColor(R.color.black));
            managerTabLine.setVisibility(View.VISIBLE);
            setTabBold(managerTab, true);
            setTabBold(managerCountText, true);
            managerCountText.setTextColor(getResources().getColor(R.color.black));
            chatTab.setTextColor(getResources().getColor(R.color.gray_99));
            chatTabLine.setVisibility(View.INVISIBLE);
            setTabBold(chatTab, false);
        }else{
            managerTab.setTextColor(getResources().getColor(R.color.gray_99));
            managerTabLine.setVisibility(View.INVISIBLE);
            setTabBold(managerTab, false);
            setTabBold(managerCountText, false);
            managerCountText.setTextColor(getResources().getColor(R.color.gray_99));
            chatTab.setTextColor(getResources().getColor(R.color.black));
            chatTabLine.setVisibility(View.VISIBLE);
            setTabBold(chatTab, true);
        }
    }

    @Override
    public void onRemoveClick(boolean isManagerType, int position) {
        if(isManagerType){
            showConfirmDialog(1, "确定撤销该管理员?", managerList.get(position));
        }else{
            showConfirmDialog(2, "确定移除?", chatList.get(position));
        }
    }

    @Override
    public void onClick(View v) {
        // The tab headers only move the pager; switchTab then runs from
        // PageChangeListener.onPageSelected.
        switch (v.getId()) {
            case R.id.top_back:
                this.finish();
                break;

            case R.id.live_room_manager_list_layout:
                viewPager.setCurrentItem(0);
                break;

            case R.id.live_room_manager_chat_list_layout:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Only page selection is used, to restyle the tab headers; scroll events are ignored.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            switchTab(arg0);
        }

    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.live_room_manager_layout);

        inflater = LayoutInflater.from(this);
        initView();

        initData();
    }
}
