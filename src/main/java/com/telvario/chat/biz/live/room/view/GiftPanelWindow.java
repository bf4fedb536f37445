/*
 * Shows a bottom popup for a live room that lists sendable gifts and backpack items in two paged
 * tabs and turns a tap on a cell into a send on the attached LiveRoomView. Construction inflates
 * the layout, wires the tab, pager and button listeners and starts the gift-list request. The
 * backpack list is requested when the backpack tab is opened, or when the window is shown while
 * that tab is still active. A cell tap goes through gridItemClickListener, which picks a path by
 * model type, and then through sendGift, which checks the gold or score shown in the bottom texts
 * before passing the gift to the room. setLiveRoom must be called before any cell is tapped, and
 * the balance texts are only meaningful after setGoldNum, setScoreNum or loadWalletBalance have
 * filled them.
 */
package com.telvario.chat.biz.live.room.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.business.session.helper.RechargeHelper;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.telvario.chat.base.ui.view.TELVARIORechargeDialogActivity;
import com.telvario.chat.base.ui.view.loading.LoadingDialog;
import com.telvario.chat.base.ui.view.loading.LoadingDialogUtil;
import com.telvario.chat.bean.GiftModel;
import com.telvario.chat.bean.http.CoinResponse;
import com.telvario.chat.bean.http.GetGiftListResponse;
import com.telvario.chat.biz.gift.panel.BackpackGetResponse;
import com.telvario.chat.biz.gift.panel.GiftNumPickerDialog;
import com.telvario.chat.biz.gift.panel.GiftSelectNumItemLayout;
import com.telvario.chat.biz.h5.TELVARIOBannerWebViewActivity;
import com.telvario.chat.biz.live.state.RoomState;
import com.telvario.chat.biz.live.view.LiveRoomView;
import com.telvario.chat.biz.live.room.view.gift.GiftTipsDialog;
import com.telvario.chat.biz.live.room.view.redbag.RedBagSendDialog;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.my.activity.TELVARIORechargeActivity;
import com.telvario.chat.adapter.GiftPagerAdapter;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.SensorsTracker;
import com.xmbtaoliao.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 底部弹窗
 */
public class GiftPanelWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Used to inflate the layout, build dialogs and adapters, read resources and start activities.
     */
    private Context context;
    private View contentView;
    /**
     * Created on the first tap of the quantity text and reused after that.
     */
    private GiftNumPickerDialog giftNumDialog;
    /**
     * Fixed for the life of the window; it chooses the top banner text and icon and where a tap on
     * that banner leads.
     */
    private boolean firstCharge;
    /**
     * The quantity picker is shown at this view.
     */
    private View anchorView;
    /**
     * Time of the last accepted cell tap, used for the 200 ms debounce.
     */
    private long lastClickTime;

    //top
    private TextView topTipsText;
    private ImageView topIconView;

    //gift menu
    private View giftMenuView;
    private ImageView giftMenuIcon;
    private TextView giftMenuText;
    private ViewPager giftPager;
    private GiftPagerAdapter giftAdapter;
    /**
     * Number of 8-item pages, read by the gift pager listener when it redraws the dots.
     */
    private int giftPageCount;
    private LinearLayout giftPointLayout;

    //backpack menu
    private View backpackMenuView;
    private ImageView backpackMenuIcon;
    private TextView backpackMenuText;
    private ViewPager backpackPager;
    private GiftPagerAdapter backpackAdapter;
    private int backpackPageCount;
    /**
     * The same list instance is cleared and refilled on each backpack load. updateBackpackNum
     * searches it by id.
     */
    private List<GiftModel> backpackItems = new ArrayList<>();
    private LinearLayout backpackPointLayout;
    private View backpackEmptyView;
    private View backpackEmptyButton;
    /**
     * Last page selected in the backpack pager, restored by refreshBackpackView after a reload.
     */
    private int currentBackpackPage;
    /**
     * True while the backpack tab is active. It is not reset on dismiss, so showAtLocation reloads
     * the backpack when the window is shown again.
     */
    private boolean showingBackpack;

    //bottom
    private TextView goldNumText;
    /**
     * Holds the score balance that effect-1 gifts are checked against.
     */
    private TextView scoreNumText;
    private TextView flowerRechargeText;
    /**
     * Shows giftNum; tapping it opens the quantity picker.
     */
    private TextView bottomNumText;
    private LinearLayout bottomNumLayout;

    /**
     * Quantity multiplied by each gift's coin price. It starts at 1 and changes only through the
     * picker.
     */
    private int giftNum = 1;
    private LiveRoomView liveRoom;
    /**
     * Last gift-list gift sent, or the one given to setSelectedGift. A backpack send passes null,
     * which clears it.
     */
    private GetGiftListResponse.Gift selectedGift;

    /**
     * Handles cell taps for both tabs and requires liveRoom to be set, because both branches read
     * its room type.
     */
    private GiftPagerAdapter.OnGiftSelectListener gridItemClickListener = new GiftPagerAdapter.OnGiftSelectListener() {
        @Override
        public void onGiftSelected(GiftModel model) {
            if (model == null) {
                return;
            }

            // Debounce example: taps at 1000 ms and 1150 ms drop the second one and keep
            // lastClickTime at 1000, while a tap at 1250 ms passes.
            long now = System.currentTimeMillis();
            if (now - lastClickTime < 200) {
                return;
            }
            lastClickTime = now;

            if (model instanceof GetGiftListResponse.Gift) {
                GetGiftListResponse.Gift data = (GetGiftListResponse.Gift) model;

                // A gift id of 999 is not sent. It opens RedBagSendDialog for the room and closes
                // the panel.
                if (data.getGiftid() == 999) {
                    RedBagSendDialog dialog = new RedBagSendDialog(context, liveRoom);
                    dialog.show();
                    dismiss();
                    return;
                }

                // A room type of 2 from the room view blocks sending here, with a toast saying
                // one cannot send a gift to oneself. The same check blocks backpack items below
                // and hides the quantity picker in setLiveRoom.
                if (liveRoom.getRoomType() == 2) {
                    ToastHelper.showText("不能给自己送礼物");
                    return;
                }

                // Gift-list gifts pass their own effect to choose the gold or score path. islife
                // false keeps the gold check on.
                sendGift(data, data.getEffect(), data.getGiftid(), data.getCoin(), data.getName(), false);
            } else if (model instanceof BackpackGetResponse.BackpackGet) {
                if (liveRoom.getRoomType() == 2) {
                    ToastHelper.showText("直播时，不支持使用背包物品");
                    return;
                }

                BackpackGetResponse.BackpackGet data = (BackpackGetResponse.BackpackGet) model;

                // Items with isim 1 are not sent. They start a video call check for the current
                // room id behind a loading dialog, and this listener reacts only to a null or
                // failed response.
                if (data.getIsim() == 1) {
                    RechargeHelper rechargeHelper = new RechargeHelper();
                    rechargeHelper.setRechargeResultListener(new RechargeHelper.RechargeResultListener() {
                        @Override
                        public void result(HttpBaseResponse response) {
                            if (response == null) {
                                ToastHelper.showText(context.getResources().getString(R.string.fail_to_net));
                                return;
                            }

                            if (response.getResult() == 1) {
                            } else {
                                ToastHelper.showText(response.getMsg());
                            }
                        }
                    });
                    LoadingDialog loadingDialog = LoadingDialogUtil.createDialog(context, "正在请求...", false);
                    rechargeHelper.aVChatCheck(context, loadingDialog, RoomState.getInstance().getRoomId(), AVChatType.VIDEO, 0);
                } else {
                    // Other backpack items go in with no gift object, effect 0 and islife true.
                    // The gold check is skipped, but the tips dialog is still shown.
                    sendGift(null, 0, data.getId(), data.getCoin(), data.getName(), true);
                }
            }
        }
    };

    /**
     * Returning true marks long presses as handled, so nothing else acts on them.
     */
    private AdapterView.OnItemLongClickListener gridLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            return true;
        }
    };


    /**
     * firstCharge is assigned before initViews because initViews reads it to fill the top banner.
     */
    public GiftPanelWindow(Context context, View anchorView, boolean firstCharge) {
        super(context);
        this.firstCharge = firstCharge;
        this.context = context;
        this.anchorView = anchorView;
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_gift, null);
        initViews(context, contentView);
        setContentView(contentView);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可获取焦点
        this.setFocusable(true);

        // A fully transparent background, so only the inflated layout is visible.
        ColorDrawable dw = new ColorDrawable(0);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.FlowerAnimBottom);
    }

    /**
     * Applies the empty state. For example, an empty list shows the empty view and hides the
     * pager. The pager is only made visible while the backpack tab is active, so a load that lands
     * after switching to gifts does not reveal it.
     */
    private void refreshBackpackView() {
        if (backpackItems.size() == 0) {
            backpackEmptyView.setVisibility(View.VISIBLE);
            backpackPager.setVisibility(View.GONE);
        } else {
            backpackEmptyView.setVisibility(View.GONE);
            if (showingBackpack) {
                backpackPager.setVisibility(View.VISIBLE);
            }
            // Restores the remembered page while the indicator has no more dots than the adapter
            // count. Otherwise it returns to the first page.
            if (backpackPointLayout.getChildCount() <= backpackAdapter.getCount()) {
                backpackPager.setCurrentItem(currentBackpackPage);
            } else {
                backpackPager.setCurrentItem(0);
            }
        }
    }

    /**
     * Keeps the field and the quantity label in step.
     */
    private void setGiftNum(int num) {
        giftNum = num;
        bottomNumText.setText(num + "");
    }

    /**
     * 更新小圆点
     *
     * @param pointLayout     点控件父布局
     * @param pageCount       总页数
     * @param currentPosition 当前选中页码
     */
    private void updatePageIndicator(ViewGroup pointLayout, int pageCount, int currentPosition) {
        // With 0 or 1 pages no dots are drawn, and INVISIBLE keeps the row's space. For 3 pages
        // with current 1, three 6dp dots are added, the second and third get an 11dp left margin,
        // and only the middle one is white.
        if (pageCount <= 1) {
            pointLayout.removeAllViews();
            pointLayout.setVisibility(View.INVISIBLE);
        } else {
            pointLayout.removeAllViews();
            pointLayout.setVisibility(View.VISIBLE);

            for (int i = 0; i < pageCount; ++i) {
                ImageView pointImg = new ImageView(pointLayout.getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtil.dip2px(6), ScreenUtil.dip2px(6)
                );
                if (i != 0) {
                    layoutParams.leftMargin = ScreenUtil.dip2px(11);
                }
                pointImg.setLayoutParams(layoutParams);
                // Each dot's id equals its page index.
                pointImg.setId(i);
                if (i == currentPosition) {
                    pointImg.setBackgroundResource(R.drawable.shape_oval_white);
                } else {
                    pointImg.setBackgroundResource(R.drawable.shape_oval_666666);
                }
                pointLayout.addView(pointImg);
            }
        }
    }

    /**
     * A null or empty list leaves backpackItems empty, and refreshBackpackView then shows the
     * empty view.
     */
    private void setBackpackData(List<BackpackGetResponse.BackpackGet> list) {
        backpackItems.clear();
        if (list != null && list.size() > 0) {
            backpackItems.addAll(list);
        }

        // A new adapter is built on every load, and the dots are redrawn at page 0.
        // refreshBackpackView then moves the pager back to the remembered page.
        backpackAdapter = new GiftPagerAdapter(context, backpackItems, gridItemClickListener, gridLongClickListener);
        // 每页 8 个
        backpackPageCount = (backpackItems.size() + 8 - 1) / 8;
        backpackPager.setOffscreenPageLimit(backpackPageCount - 1);
        //加载小圆点
        updatePageIndicator(backpackPointLayout, backpackPageCount, 0);
        backpackPager.setAdapter(backpackAdapter);
        backpackAdapter.notifyDataSetChanged();
        refreshBackpackView();
    }

    /**
     * loadGiftList only calls this with a non-null list. Items are copied into a GiftModel list so
     * the shared adapter type accepts them. Unlike the backpack tab, the gift tab has no empty
     * view.
     */
    private void setGiftData(ArrayList<GetGiftListResponse.Gift> list) {
        ArrayList<GiftModel> items = new ArrayList<>();
        items.addAll(list);

        giftAdapter = new GiftPagerAdapter(context, items, gridItemClickListener, gridLongClickListener);
        // Same round-up as the backpack: 9 gifts give 2 pages.
        giftPageCount = (items.size() + 8 - 1) / 8;
        giftPager.setOffscreenPageLimit(giftPageCount - 1);
        //加载小圆点
        updatePageIndicator(giftPointLayout, giftPageCount, 0);
        giftPager.setAdapter(giftAdapter);
    }

    /**
     * Starts an asynchronous reload and then switches the visuals at once. When the response
     * arrives, setBackpackData and refreshBackpackView correct the pager and empty view.
     */
    private void showBackpackTab() {
        showingBackpack = true;
        loadBackpack();

        giftMenuIcon.setImageResource(R.drawable.gift_menu_gray);
        giftMenuText.setTextColor(context.getResources().getColor(R.color.gray_99));
        giftPager.setVisibility(View.GONE);
        giftPointLayout.setVisibility(View.GONE);

        backpackMenuIcon.setImageResource(R.drawable.backpack_menu_white);
        backpackMenuText.setTextColor(context.getResources().getColor(R.color.white));
        backpackPager.setVisibility(View.VISIBLE);
        backpackPointLayout.setVisibility(View.VISIBLE);

        // backpackAdapter is non-null only after an earlier load, so this shows the empty view
        // from the last known data while the new request is in flight.
        if (backpackAdapter != null && backpackItems.size() == 0) {
            backpackEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The gift list is not reloaded here; it is fetched once, during construction.
     */
    private void showGiftTab() {
        showingBackpack = false;

        giftMenuIcon.setImageResource(R.drawable.gift_menu_white);
        giftMenuText.setTextColor(context.getResources().getColor(R.color.white));
        giftPager.setVisibility(View.VISIBLE);
        giftPointLayout.setVisibility(View.VISIBLE);

        backpackMenuIcon.setImageResource(R.drawable.backpack_menu_gray);
        backpackMenuText.setTextColor(context.getResources().getColor(R.color.gray_99));
        backpackPager.setVisibility(View.GONE);
        backpackPointLayout.setVisibility(View.GONE);
        backpackEmptyView.setVisibility(View.GONE);
    }

    /**
     * Records a tracking event and turns the room mic off before opening the recharge dialog
     * activity for the current room. The panel itself stays open.
     */
    private void showRechargeDialog() {
        SensorsTracker.getInstance().trackRechargeAlert("1v1", "send_gift_energy_shortage");
        liveRoom.setMicEnabled(false);
        Intent intent = TELVARIORechargeDialogActivity.createIntentParsingUid(context, "live", RoomState.getInstance().getRoomId());
        context.startActivity(intent);
    }

    /**
     * Each successful response replaces the whole backpack list. A non-1 result shows the server
     * message as a toast.
     */
    private void loadBackpack() {
        HashMap<String, String> commonMaps = CommonUtils.getAuthParams();
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/u/bag/get"), new RequestParams(commonMaps), new BaseJsonHandler(BackpackGetResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    BackpackGetResponse data = (BackpackGetResponse) response;
                    setBackpackData(data.getData());
                } else {
                    ToastHelper.showText(response.getMsg());
                }
            }
        });
    }

    /**
     * Non-1 results and missing data are ignored, which leaves the gift tab without pages.
     */
    private void loadGiftList() {
        HashMap<String, String> commonMaps = CommonUtils.getAuthParams();
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/live/gift/gift_list"), new RequestParams(commonMaps), new BaseJsonHandler(GetGiftListResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    GetGiftListResponse data = (GetGiftListResponse) response;

                    if (null == data.getData() || null == data.getData().getReal_gift()) {
                        return;
                    }
                    setGiftData(data.getData().getReal_gift());
                }
            }
        });
    }

    /**
     * Looks up every view, attaches the click and page listeners and fills the top banner from
     * firstCharge. It ends by requesting the gift list, so this runs once per window.
     */
    private void initViews(Context context, View contentView) {
        topTipsText = contentView.findViewById(R.id.dialog_gift_top_tips);
        topIconView = contentView.findViewById(R.id.dialog_gift_top_icon);
        topTipsText.setOnClickListener(this);

        if (firstCharge) {
            topTipsText.setText("首充尊享返利 >");
            topIconView.setImageResource(R.drawable.room_gift_pw_first);
        } else {
            topTipsText.setText("");
            topIconView.setImageResource(R.drawable.room_gift_pw_noble);
        }

        giftMenuView = contentView.findViewById(R.id.live_gift_menu);
        giftMenuView.setOnClickListener(this);
        giftMenuIcon = contentView.findViewById(R.id.live_gift_menu_icon);
        giftMenuText = contentView.findViewById(R.id.live_gift_menu_text);
        giftPager = (ViewPager) contentView.findViewById(R.id.live_gift_pager);
        giftPointLayout = contentView.findViewById(R.id.live_gift_point);
        // Redraws the gift dots using giftPageCount at the moment the page changes.
        giftPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updatePageIndicator(giftPointLayout, giftPageCount, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });

        backpackMenuView = contentView.findViewById(R.id.live_backpack_menu);
        backpackMenuView.setOnClickListener(this);
        backpackMenuIcon = contentView.findViewById(R.id.live_backpack_menu_icon);
        backpackMenuText = contentView.findViewById(R.id.live_backpack_menu_text);
        backpackPager = (ViewPager) contentView.findViewById(R.id.live_backpack_pager);
        backpackPointLayout = contentView.findViewById(R.id.live_backpack_point);
        backpackPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Saved so that refreshBackpackView can return to this page after a reload or a
                // count update.
                currentBackpackPage = position;
                updatePageIndicator(backpackPointLayout, backpackPageCount, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
        backpackEmptyView = contentView.findViewById(R.id.live_backpack_pager_empty);
        backpackEmptyButton = contentView.findViewById(R.id.live_backpack_pager_empty_btn);
        backpackEmptyButton.setOnClickListener(this);

        goldNumText = contentView.findViewById(R.id.live_gold_num);
        scoreNumText = contentView.findViewById(R.id.live_score_num);
        flowerRechargeText = contentView.findViewById(R.id.live_flower_recharge);
        bottomNumLayout = contentView.findViewById(R.id.live_flower_bottom_num_layout);
        bottomNumText = contentView.findViewById(R.id.live_flower_bottom_num);
        flowerRechargeText.setOnClickListener(this);
        bottomNumText.setOnClickListener(this);

        loadGiftList();
    }

    private void sendGiftRequest(final int giftId, final long giftCost,
                                 final String giftName, final boolean islife,
                                 final GetGiftListResponse.Gift giftItem, boolean noTips) {
        // Sending only hands the gift with the current quantity to the room and records the
        // gift as selected. The noTips flag is accepted but not read.
        liveRoom.sendGiftToRoom(giftId, giftCost, giftNum, giftName, islife);
        selectedGift = giftItem;
    }

    /**
     * Effect 0 charges gold and asks for confirmation. Effect 1 charges score and sends at once.
     * Any other effect does nothing.
     */
    private void sendGift(final GetGiftListResponse.Gift giftItem, final int effect,
                          final int giftId, final int coin, final String giftName, final boolean islife) {
        final int giftCost;
        final int score;
        if (effect == 0) {
            // For example, giftNum 10 and coin 20 give a cost of 200. A gold text of "150" is less
            // than 200, so the recharge dialog opens instead.
            giftCost = Integer.parseInt((giftNum * coin) + "");
            //判断金币
            if (!islife) {
                // Empty gold text counts as 0, so every gold gift goes to recharge until a balance
                // has been set.
                final int goldNum = TextUtils.isEmpty(goldNumText.getText().toString()) ? 0 : Integer.valueOf(goldNumText.getText().toString());
                if (goldNum < giftCost) {
                    showRechargeDialog();
                    return;
                }
            }

            // The dialog shows the total cost. Sending happens only on confirm, with giftCost
            // fixed now, while the quantity is read from giftNum when the confirm arrives.
            new GiftTipsDialog(context, giftNum * coin, giftName, giftNum, new GiftTipsDialog.ConfirmCallback() {
                @Override
                public void onConfirm(boolean noTips) {
                    sendGiftRequest(giftId, giftCost, giftName, islife, giftItem, noTips);
                }
            }).show();
        } else if (effect == 1) {
            // Score path example: coin 5 and giftNum 3 cost 15. A score of 10 opens the room's
            // score-not-enough dialog.
            score = TextUtils.isEmpty(scoreNumText.getText().toString()) ? 0 : Integer.valueOf(scoreNumText.getText().toString());

            int tempGiftCost = Integer.parseInt(giftNum * coin + "");
            if (score < tempGiftCost) {
                //积分不足
                liveRoom.showScoreNotEnoughDialog();
                return;
            }

            // Score gifts skip the tips dialog and go to the room directly.
            liveRoom.sendGiftToRoom(giftId, tempGiftCost, giftNum, giftName, islife);
            selectedGift = giftItem;
        }
    }

    /**
     * This text is what sendGift checks against and what the recharge button passes on.
     */
    public void setGoldNum(int goldNum) {
        goldNumText.setText(goldNum + "");
    }

    public void setLiveRoom(LiveRoomView liveRoom) {
        this.liveRoom = liveRoom;

        // The quantity picker is hidden when there is no room or the room reports a room type of
        // 2. It is never shown again by this method.
        if (null == liveRoom || liveRoom.getRoomType() == 2) {
            bottomNumLayout.setVisibility(View.GONE);
        }
    }

    public void setScoreNum(int scoreNum) {
        scoreNumText.setText(scoreNum + "");
    }

    public void setSelectedGift(GetGiftListResponse.Gift selectedGift) {
        this.selectedGift = selectedGift;
    }

    /**
     * Does nothing before the first backpack load. Every item is cast to BackpackGet, which holds
     * because backpackItems is filled only from backpack responses. The loop stops at the first
     * matching id.
     */
    public void updateBackpackNum(int backpackId, int newNum) {
        if (backpackAdapter == null) {
            return;
        }
        for (GiftModel item : backpackItems) {
            BackpackGetResponse.BackpackGet backpackItem = (BackpackGetResponse.BackpackGet) item;
            if (backpackItem.getId() == backpackId) {
                backpackItem.setNum(newNum);
                ((BaseAdapter) ((GridView) backpackAdapter.getCurrentView()).getAdapter()).notifyDataSetChanged();
                refreshBackpackView();
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The top banner, recharge and empty-backpack buttons also close
        // the panel.
        switch (v.getId()) {
            case R.id.dialog_gift_top_tips: {
                Intent intent;
                // First-charge windows open the recharge screen. Other windows open a web page for
                // the "/event/royal" path with its title set.
                if (firstCharge) {
                    intent = TELVARIORechargeActivity.createIntentParsingUid(context, "live", RoomState.getInstance().getRoomId());
                    context.startActivity(intent);
                } else {
                    intent = new Intent(context, TELVARIOBannerWebViewActivity.class);
                    intent.putExtra("title", "贵族中心");
                    intent.putExtra("hall_master_data", ApiUrls.buildApiUrl("/event/royal"));
                    context.startActivity(intent);
                }
                dismiss();
                break;
            }

            case R.id.live_gift_menu: {
                showGiftTab();
                break;
            }

            case R.id.live_backpack_menu: {
                showBackpackTab();
                break;
            }

            case R.id.live_backpack_pager_empty_btn: {
                // Closes the panel before passing the click to the room, and does so even when no
                // room is set.
                dismiss();
                if (liveRoom != null) {
                    liveRoom.onBackpackEmptyClick();
                }
                break;
            }

            case R.id.live_flower_recharge: {
                Intent intent = TELVARIORechargeActivity.createIntentParsingUid(context, "live", RoomState.getInstance().getRoomId());
                // The current gold text is passed to the recharge screen. Empty text, before
                // setGoldNum or loadWalletBalance has filled it, is passed as 0.
                intent.putExtra("coin", TextUtils.isEmpty(goldNumText.getText().toString()) ? 0 : Integer.parseInt(goldNumText.getText().toString()));
                context.startActivity(intent);
                dismiss();
                break;
            }

            case R.id.live_flower_bottom_num: {
                // Created once. The initial selection is giftNum at that moment, and later picks
                // update it through setSelectedNum.
                if (giftNumDialog == null) {
                    giftNumDialog = new GiftNumPickerDialog(context, new GiftNumPickerDialog.GiftNumSelectListener() {
                        @Override
                        public void onNumSelected(int position, final GiftSelectNumItemLayout item) {
                            // The picker selection, the label and giftNum are updated together
                            // before the picker closes.
                            giftNumDialog.setSelectedNum(item.getGiftNum());
                            setGiftNum(item.getGiftNum());
                            giftNumDialog.dismiss();
                        }
                    }, giftNum);
                }
                giftNumDialog.showAt(anchorView);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * 加载钱包余额
     */
    public void loadWalletBalance() {
        // The response's coin value fills the gold text and its gold value fills the score text.
        // Non-1 results and missing data leave both texts unchanged.
        HashMap<String, String> commonMaps = CommonUtils.getAuthParams();
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/user/wallet"), new RequestParams(commonMaps), new BaseJsonHandler(CoinResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    CoinResponse coinResponse = (CoinResponse) response;
                    if (coinResponse.getData() != null) {
                        setGoldNum(coinResponse.getData().getCoin());
                        setScoreNum(coinResponse.getData().getGold());
                    }
                }
            }
        });
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The window is shown first and the backpack request follows. Only this show method
        // triggers the reload.
        super.showAtLocation(parent, gravity, x, y);
        if (showingBackpack) {
            loadBackpack();
        }
    }

    public int getGiftNum() {
        return giftNum;
    }

    public GetGiftListResponse.Gift getSelectedGift() {
        return selectedGift;
    }

    /**
     * Resends the remembered gift with the current giftNum, always as a non-backpack gift. It does
     * nothing when selectedGift is null, for example right after a backpack send.
     */
    public void sendSelectedGift() {
        if (selectedGift != null) {
            sendGift(selectedGift, selectedGift.getEffect(), selectedGift.getGiftid(), selectedGift.getCoin(), selectedGift.getName(), false);
        }
    }
}
