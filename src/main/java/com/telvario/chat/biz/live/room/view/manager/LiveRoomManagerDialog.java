/*
 * Shows a full-height dialog for a live room with two swipeable pages: the room's managers and its
 * muted users. Each page is a pull-to-refresh list whose adapter shares managerList or chatList,
 * so the list data is changed in place and then the adapter is notified. Nothing is fetched until
 * setRoomId stores the room and loads both lists: managers in one request, muted users page by
 * page. A remove tap opens a confirm dialog, then a POST to the server, and only a success result
 * removes the row locally. Switching tabs goes through the ViewPager, whose page listener restyles
 * the tab headers.
 */
package com.telvario.chat.biz.live.room.view.manager;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.telvario.chat.adapter2.LiveManageAdapter;
import com.telvario.chat.base.ui.view.dialog.ConfirmDialog;
import com.telvario.chat.base.ui.view.pulltorefresh.PullToRefreshBase;
import com.telvario.chat.base.ui.view.pulltorefresh.PullToRefreshListView;
import com.telvario.chat.bean.LiveManageBean;
import com.telvario.chat.bean.http.LiveChatResponse;
import com.telvario.chat.bean.http.LiveManageResponse;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.utils.NetworkUtils;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.viewpager.ViewListPagerAdapter;
import com.telvario.chat.utils.ScreenInsets;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 房间管理员和禁言列表
 */
public class LiveRoomManagerDialog extends Dialog implements LiveManageAdapter.OnRemoveListener, View.OnClickListener {

    /**
     * Assigned in initWindow before initViews runs, because initViews inflates both page layouts
     * with it.
     */
    private LayoutInflater inflater;
    private Window window;
    /**
     * Must be set before initWindow, since initViews and its helpers read this field for
     * resources.
     */
    private Context context;

    private LinearLayout bottomLayout;
    private LinearLayout managerListLayout;
    private TextView managerListTab;
    private TextView managerListNum;
    private TextView managerListLine;
    private ListView managerListView;
    private LiveManageAdapter managerAdapter;
    private PullToRefreshListView managerPullList;
    private ScrollView managerNoContentScroll; // 没有内容提示
    private ImageView managerNoContentImg;
    private TextView managerNoContentText;

    private LinearLayout chatListLayout;
    private TextView chatListTab;
    private TextView chatListLine;
    private ListView chatListView;
    private LiveManageAdapter chatAdapter;
    private PullToRefreshListView chatPullList;
    private ScrollView chatNoContentScroll; // 没有内容提示
    private ImageView chatNoContentImg;
    private TextView chatNoContentText;

    private ConfirmDialog confirmDialog;
    private ViewPager viewPager;

    /**
     * Starts at -1 so the first selectTab(0) is not skipped by the same-tab check and the headers
     * get their initial styling.
     */
    private int selectedTab = -1;
    /**
     * This same instance is handed to managerAdapter, so updates must mutate it rather than
     * replace it; chatList below works the same way for chatAdapter.
     */
    private List<LiveManageBean> managerList = new ArrayList<LiveManageBean>(); // 管理员列表
    private List<LiveManageBean> chatList = new ArrayList<LiveManageBean>(); // 禁言列表

    /**
     * One-based page number for the muted list; raised before a pull-up load and lowered again if
     * that load fails or the server rejects it.
     */
    private int chatPage = 1;
    /**
     * Guesses whether another page exists: true when the last page returned at least 10 items.
     */
    private boolean chatHasMore = true;

    /**
     * Sent as the roomid parameter in every request, and compared with the session uid to pick the
     * manager adapter's first flag.
     */
    private String roomId;
    private boolean canManage;

    public LiveRoomManagerDialog(Context context, boolean canManage) {
        // Field assignments come before initWindow because the window setup already calls into
        // initViews.
        super(context, R.style.DialogStyleUP);
        this.context = context;
        this.canManage = canManage;
        initWindow(context);
    }

    /**
     * Looks views up in the window content, so it only works after initWindow has called
     * setContentView. It builds each page as a pull-to-refresh list with its own empty-state panel
     * and attaches both pages to the ViewPager.
     */
    private void initViews() {
        bottomLayout = (LinearLayout) findViewById(R.id.manager_bottom_layout);
        // A tap on the bottom area closes the dialog through onClick.
        bottomLayout.setOnClickListener(this);

        managerListLayout = (LinearLayout) findViewById(R.id.live_room_manager_list_layout);
        managerListTab = (TextView) findViewById(R.id.live_room_manager_list);
        managerListNum = (TextView) findViewById(R.id.live_room_manager_list_num);
        managerListLine = (TextView) findViewById(R.id.live_room_manager_list_line);

        chatListLayout = (LinearLayout) findViewById(R.id.live_room_manager_chat_list_layout);
        chatListTab = (TextView) findViewById(R.id.live_room_manager_chat_list);
        chatListLine = (TextView) findViewById(R.id.live_room_manager_chat_list_line);

        /**
         * 初始化管理员列表
         */
        LinearLayout manageListLayout = (LinearLayout) inflater.inflate(R.layout.live_room_manager_list, null);
        // The manager page shows the whole list at once, so pull-up loading is off and
        // setHasMoreData(false) keeps the list from asking for more.
        managerPullList = (PullToRefreshListView) manageListLayout.findViewById(R.id.live_room_manage_listview);
        managerPullList.setPullLoadEnabled(false);
        managerPullList.setScrollLoadEnabled(true);
        managerPullList.setHasMoreData(false);
        managerPullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down fetches the full manager list again; updateManagerList replaces the
                // old contents.
                loadManagerList();
            }

            // Left empty: the manager list has no paging.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        managerListView = managerPullList.getRefreshableView();

        // 加载为空时
        managerNoContentScroll = (ScrollView) manageListLayout.findViewById(R.id.no_content_scrollview);
        View fakeButton = manageListLayout.findViewById(R.id.no_content);
        // Makes the empty-state container background transparent so it blends into the dialog.
        fakeButton.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        managerNoContentImg = (ImageView) manageListLayout.findViewById(R.id.no_content_img);
        managerNoContentText = (TextView) manageListLayout.findViewById(R.id.no_content_text);
        // The empty panel starts hidden; the result of the first load decides whether it appears.
        showEmptyState(0, 0);

        /**
         * 初始化禁言列表
         */
        LinearLayout chatListLayout = (LinearLayout) inflater.inflate(R.layout.live_room_chat_list, null);
        // The local chatListLayout here is the muted-list page; the field of the same name is the
        // tab header found above.
        chatPullList = (PullToRefreshListView) chatListLayout.findViewById(R.id.live_room_chat_listview);
        chatPullList.setPullLoadEnabled(false);
        chatPullList.setScrollLoadEnabled(true);
        chatPullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Only advances when the last page looked full. For example, on page 2 with
                // chatHasMore true, this asks for page 3; if that fails, loadChatList drops back
                // to 2.
                if (chatHasMore) {
                    chatPage++;
                    loadChatList();
                }
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts paging, so updateChatList clears the old rows when page 1
                // arrives.
                chatPage = 1;
                chatHasMore = true;
                loadChatList();
            }
        });
        chatListView = chatPullList.getRefreshableView();

        // 加载为空时
        chatNoContentScroll = (ScrollView) chatListLayout.findViewById(R.id.no_content_scrollview);
        View noContentView = chatListLayout.findViewById(R.id.no_content);
        noContentView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        chatNoContentImg = (ImageView) chatListLayout.findViewById(R.id.no_content_img);
        chatNoContentText = (TextView) chatListLayout.findViewById(R.id.no_content_text);
        showEmptyState(1, 0);

        // Page order matters: index 0 is managers and 1 is muted users, matching the type codes in
        // showEmptyState and the positions in selectTab.
        ArrayList<View> views = new ArrayList<View>();
        views.add(manageListLayout);
        views.add(chatListLayout);

        viewPager = (ViewPager) findViewById(R.id.live_room_manager_viewpager);
        viewPager.setAdapter(new ViewListPagerAdapter(views));
        // Page changes drive selectTab, so a header tap (which sets the current item) and a swipe
        // both restyle the tabs the same way.
        viewPager.setOnPageChangeListener(new PageChangeListener());
        viewPager.setCurrentItem(0);
    }

    /**
     * Dismisses the confirm dialog first. When getNetworkType returns -1 it shows a toast and
     * sends nothing. Type 1 revokes a manager; any other type (2 is used) unmutes the user with
     * the uid and mystery value from the bean.
     */
    private void onConfirmManage(int type, LiveManageBean info, View v) {
        confirmDialog.dismiss();
        if (NetworkUtils.getNetworkType(context) == -1) {
            ToastHelper.showText("网络不稳定");
            return;
        }

        if (type == 1) { // 撤销管理员
            removeManager(info.getUid());
        } else { // 解禁
            unbanChat(info.getUid(), info.getMystery());
        }
    }

    private void onCancelManage(View v) {
        confirmDialog.dismiss();
    }

    /**
     * Formats the live_manage_list_set string resource with the used and maximum counts, for
     * example (2, 5) fills the placeholders with 2 and 5.
     */
    private void updateManagerCount(int curNum, int maxNum) {
        String num = String.format(context.getResources().getString(R.string.live_manage_list_set), curNum, maxNum);
        managerListNum.setText(num);
    }

    /**
     * 显示空态页面，type为0是管理员 为1是禁言 state为0是显示列表 为1是没数据 为2是网络错误
     */
    private void showEmptyState(int type, int state) {
        // Any type other than 0 or 1, or any state other than 0, 1 or 2, changes nothing. For
        // example, (1, 2) shows the network-error image and text on the muted page.
        if (type == 0) {
            if (state == 0) { // 正常显示
                managerNoContentScroll.setVisibility(View.GONE);
            } else if (state == 1) { // 空数据
                managerNoContentScroll.setVisibility(View.VISIBLE);
                managerNoContentImg.setImageResource(R.drawable.no_content_hall);
                managerNoContentText.setText("暂无数据");
            } else if (state == 2) {
                managerNoContentScroll.setVisibility(View.VISIBLE);
                managerNoContentImg.setImageResource(R.drawable.no_content_net);
                managerNoContentText.setText("你的网络不好，请稍候重试");
            }
        } else if (type == 1) {
            if (state == 0) { // 正常显示
                chatNoContentScroll.setVisibility(View.GONE);
            } else if (state == 1) { // 空数据
                chatNoContentScroll.setVisibility(View.VISIBLE);
                chatNoContentImg.setImageResource(R.drawable.no_content_hall);
                chatNoContentText.setText("暂无数据");
            } else if (state == 2) {
                chatNoContentScroll.setVisibility(View.VISIBLE);
                chatNoContentImg.setImageResource(R.drawable.no_content_net);
                chatNoContentText.setText("你的网络不好，请稍候重试");
            }
        }
    }

    /**
     * Rebuilds the view's current plain text as a new SpannableString with one style span over its
     * full length. Because toString drops earlier spans, repeated calls do not stack styles. Text
     * set later replaces the span.
     */
    private void setTabBold(TextView textView, boolean isBold) {
        String titleStr = textView.getText().toString();
        SpannableString tmpSpannableString = new SpannableString(titleStr);
        if (isBold) {
            tmpSpannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, titleStr.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            tmpSpannableString.setSpan(new StyleSpan(Typeface.NORMAL), 0, titleStr.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(tmpSpannableString);
    }

    private void showConfirmDialog(final int confirmType, String title, LiveManageBean info) {
        // A new dialog is created for each prompt and kept in the field, so the confirm and cancel
        // handlers dismiss the one on screen.
        confirmDialog = new ConfirmDialog(context);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.addText(title);
        confirmDialog.setPositiveButtonWithText(context.getResources().getString(R.string.btn_ok),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The clicked bean is captured here, so the action targets the row that
                        // was tapped even if the lists change while the dialog is open.
                        onConfirmManage(confirmType, info, v);
                    }
                });
        confirmDialog.setNegativeButtonWithText(context.getResources().getString(R.string.btn_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCancelManage(v);
                    }
                });
        confirmDialog.show();
    }

    private void selectTab(int position) {
        // Repeated selection of the current tab does nothing.
        if (position == selectedTab) {
            return;
        }
        selectedTab = position;
        // Position 0 styles the manager header (including its count label) black and bold with its
        // underline visible; any other position gives that styling to the muted-list header
        // instead.
        if (position == 0) {
            managerListTab.setTextColor(context.getResources().getColor(R.color.black));
            managerListLine.setVisibility(View.VISIBLE);
            setTabBold(managerListTab, true);
            setTabBold(managerListNum, true);
            managerListNum.setTextColor(context.getResources().getColor(R.color.black));

            chatListTab.setTextColor(context.getResources().getColor(R.color.gray_99));
            chatListLine.setVisibility(View.INVISIBLE);
            setTabBold(chatListTab, false);
        } else {
            managerListTab.setTextColor(context.getResources().getColor(R.color.gray_99));
            managerListLine.setVisibility(View.INVISIBLE);
            setTabBold(managerListTab, false);
            setTabBold(managerListNum, false);
            managerListNum.setTextColor(context.getResources().getColor(R.color.gray_99));

            chatListTab.setTextColor(context.getResources().getColor(R.color.black));
            chatListLine.setVisibility(View.VISIBLE);
            setTabBold(chatListTab, true);
        }
    }

    /**
     * Posts tuid, roomid and mystery. A result of 1 toasts success and drops the row locally.
     * Another result shows the server message. A null response gives no feedback. A network
     * failure shows the fail_to_net text.
     */
    private void unbanChat(final int uid, int mystery) {
        HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("tuid", uid + "");
        params.put("roomid", roomId + "");
        params.put("mystery", mystery + "");
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/live/chat/unbanChat"), new RequestParams(params),
                new BaseJsonHandler(HttpBaseResponse.class) {

                    @Override
                    public void onFailure(Throwable error) {
                        ToastHelper.showText(context.getString(R.string.fail_to_net));
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (response != null && response.getResult() == 1) {
                            ToastHelper.showText("操作成功");
                            removeChatItem(uid);
                        } else if (response != null) {
                            ToastHelper.showText(response.getMsg());
                        }
                    }
                });
    }

    /**
     * Same flow as unbanChat but against the admin remove endpoint, sending the target uid as
     * target_uid, and removing the row from the manager list on success.
     */
    private void removeManager(final int uid) {
        HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("target_uid", uid + "");
        params.put("roomid", roomId + "");
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/live/admin/remove"), new RequestParams(params),
                new BaseJsonHandler(HttpBaseResponse.class) {

                    @Override
                    public void onFailure(Throwable error) {
                        ToastHelper.showText(context.getString(R.string.fail_to_net));
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (response != null && response.getResult() == 1) {
                            ToastHelper.showText("操作成功");
                            removeManagerItem(uid);
                        } else if (response != null) {
                            ToastHelper.showText(response.getMsg());
                        }
                    }
                });
    }

    /**
     * Removes only the first row with this uid. The break right after the removal keeps the
     * for-each loop from advancing its iterator over a list that has just changed.
     */
    private void removeChatItem(int uid) {
        for (LiveManageBean item : chatList) {
            if (item.getUid() == uid) {
                chatList.remove(item);
                chatAdapter.notifyDataSetChanged();
                break;
            }
        }

        // Runs even when no row matched, so an already-empty list still shows the empty-data
        // panel.
        if (chatList.size() <= 0) {
            chatPullList.setVisibility(View.GONE);
            showEmptyState(1, 1);
        }
    }

    /**
     * Mirror of removeChatItem for the manager list, ending on the manager empty state when the
     * last row goes.
     */
    private void removeManagerItem(int uid) {
        for (LiveManageBean item : managerList) {
            if (item.getUid() == uid) {
                managerList.remove(item);
                managerAdapter.notifyDataSetChanged();
                break;
            }
        }

        if (managerList.size() <= 0) {
            managerPullList.setVisibility(View.GONE);
            showEmptyState(0, 1);
        }
    }

    /**
     * 更新禁言列表
     */
    private void updateChatList(List<LiveManageBean> objs) {
        // The adapter is created on the first result and bound to chatList itself, so later pages
        // only need addAll and a notify.
        if (chatAdapter == null) {
            chatAdapter = new LiveManageAdapter(true, false, chatList, context, this);
            chatListView.setAdapter(chatAdapter);
        }

        // Page 1 replaces the rows; later pages append.
        if (chatPage == 1) {
            chatList.clear();
        }
        if (objs != null && objs.size() > 0) {
            chatList.addAll(objs);
            chatAdapter.notifyDataSetChanged();
            // For example, 10 items keep paging on, while 7 mark this as the last page.
            chatHasMore = objs.size() >= 10;
        } else {
            // An empty first page shows the empty-data panel. An empty later page only ends
            // paging.
            if (chatPage == 1) {
                chatPullList.setVisibility(View.GONE);
                showEmptyState(1, 1);
            } else {
                chatHasMore = false;
            }
        }
        // Tells the pull-to-refresh list whether scrolling to the end should call
        // onPullUpToRefresh again.
        chatPullList.setHasMoreData(chatHasMore);
    }

    private void updateManagerList(List<LiveManageBean> objs, int curNum, int maxNum) {
        // Built once. Its first flag is true only when roomId equals the session uid as a string,
        // so roomId must already be set here; setRoomId ensures this before any load.
        if (managerAdapter == null) {
            // the room id is the host's uid
            boolean isAnchor = roomId.equals("" + SessionState.getInstance().getUid());
            managerAdapter = new LiveManageAdapter(isAnchor, true, managerList, context, this);
            managerListView.setAdapter(managerAdapter);
        }

        // Each result replaces the whole manager list, and the header count is refreshed from the
        // same response.
        managerList.clear();
        managerList.addAll(objs);
        managerAdapter.notifyDataSetChanged();
        updateManagerCount(curNum, maxNum);
        managerPullList.setHasMoreData(false);
    }

    /**
     * 加载禁言数据
     */
    private void loadChatList() {
        // Reads chatPage as it stands, so callers set or raise it before calling. Both refresh
        // indicators are stopped in every callback, because this load can come from either pull
        // direction.
        HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("page", chatPage + "");
        params.put("roomid", roomId + "");
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/live/chat/getList"), new RequestParams(params),
                new BaseJsonHandler(LiveChatResponse.class) {

                    @Override
                    public void onFailure(Throwable error) {
                        // On page 1 a failure hides the list and shows the network-error panel. On
                        // a later page it undoes the increment from pull-up, so the next pull-up
                        // asks for the same page again.
                        if (chatPage == 1) {
                            chatPullList.setVisibility(View.GONE);
                            showEmptyState(1, 2);
                        } else {
                            chatPage--;
                        }
                        chatPullList.onPullDownRefreshComplete();
                        chatPullList.onPullUpRefreshComplete();
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        chatPullList.onPullDownRefreshComplete();
                        chatPullList.onPullUpRefreshComplete();
                        // Casts to LiveChatResponse because the handler was built with that class.
                        // A non-1 result on a later page rolls the page back; on page 1 it leaves
                        // the view as it was.
                        if (response.getResult() == 1) {
                            LiveChatResponse res = (LiveChatResponse) response;
                            if (res.getData() != null) {
                                // Only the first page switches the list back on and hides the
                                // empty panel; later pages just append through updateChatList.
                                if (chatPage == 1) {
                                    chatPullList.setVisibility(View.VISIBLE);
                                    showEmptyState(1, 0);
                                }
                                updateChatList(res.getData().getList());
                            } else {
                                if (chatPage == 1) {
                                    chatPullList.setVisibility(View.GONE);
                                    showEmptyState(1, 1);
                                }
                            }
                        } else if (chatPage > 1) {
                            chatPage--;
                        }
                    }
                });
    }

    /**
     * 加载权限列表数据
     */
    private void loadManagerList() {
        // Fetches the whole manager list in one request with no page parameter.
        HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("roomid", roomId + "");
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/live/admin/get"), new RequestParams(params),
                new BaseJsonHandler(LiveManageResponse.class) {

                    @Override
                    public void onFailure(Throwable error) {
                        // Any failure hides the manager list and shows the network-error panel,
                        // then stops both refresh indicators.
                        showEmptyState(0, 2);
                        managerPullList.setVisibility(View.GONE);
                        managerPullList.onPullDownRefreshComplete();
                        managerPullList.onPullUpRefreshComplete();
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        managerPullList.onPullDownRefreshComplete();
                        managerPullList.onPullUpRefreshComplete();
                        if (response.getResult() == 1) {
                            LiveManageResponse res = (LiveManageResponse) response;
                            // A missing data object, a missing list or an empty list all lead to
                            // the empty-data panel; only a non-empty list reaches
                            // updateManagerList, together with the used and max counts.
                            if (res.getData() != null && res.getData().getList() != null
                                    && res.getData().getList().size() > 0) {
                                managerPullList.setVisibility(View.VISIBLE);
                                showEmptyState(0, 0);
                                String usedLog = "res.getData().getUsed():" + res.getData().getUsed();
                                updateManagerList(res.getData().getList(), res.getData().getUsed(), res.getData()
                                        .getMax());
                            } else {
                                managerPullList.setVisibility(View.GONE);
                                showEmptyState(0, 1);
                            }
                        }
                    }
                });
    }

    private void initWindow(Context context) {
        // The content view must be set here, before initViews, because the findViewById calls
        // search this window's content.
        window = getWindow();
        window.setContentView(R.layout.dialog_live_room_manager_layout);
        WindowManager.LayoutParams param = window.getAttributes();
        // Width comes from ScreenInsets.rightInset, cut down to an int; height fills the screen.
        param.width = (int) ScreenInsets.rightInset;
        param.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(param);
        inflater = LayoutInflater.from(context);
        initViews();
        setListeners();
    }

    /**
     * Header taps are routed to onClick. The count starts at 0 of 0 until the manager list loads,
     * and tab 0 is styled as selected.
     */
    private void setListeners() {
        managerListLayout.setOnClickListener(this);
        chatListLayout.setOnClickListener(this);
        updateManagerCount(0, 0);
        selectTab(0);
    }

    /**
     * Entry point for loading: stores the id, then starts both requests in parallel. Their results
     * can arrive in either order.
     */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
        loadManagerList();
        loadChatList();
    }

    @Override
    public void onRemoveClick(boolean isMangaer, int position) {
        if (isMangaer) {
            showConfirmDialog(1, "确定撤销该管理员?", managerList.get(position));
        } else {
            showConfirmDialog(2, "确定移除?", chatList.get(position));
        }
    }

    @Override
    public void onClick(View v) {
        // Header taps change the ViewPager page, and the resulting onPageSelected restyles the
        // tabs.
        switch (v.getId()) {
            case R.id.manager_bottom_layout:
                dismiss();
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
     * Only page selection is used, to keep the tab headers in step with the visible page.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }
}
