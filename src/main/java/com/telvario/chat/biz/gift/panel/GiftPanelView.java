package com.telvario.chat.biz.gift.panel;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.loopj.android.http.RequestParams;
import com.telvario.chat.bean.GiftModel;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The body of the chat gift panel, built into the dialog's bottom layout: a "礼物" and a "背包"
 * tab over two paged grids (8 per page). The backpack comes from /u/bag/get and can be loaded
 * before the panel is built; it is shown once init has run.
 */
public class GiftPanelView {

    public interface OnGiftItemClickListener {
        void onGiftItemClick(AdapterView<?> parent, View view, int position);

        void onBackpackItemClick(AdapterView<?> parent, View view, int position);
    }

    private Context context;
    private ViewPager giftPager;
    private ViewPager backpackPager;
    private TextView giftTab;
    private TextView backpackTab;
    private TextView backpackEmpty;
    private OnGiftItemClickListener listener;
    private final List<GiftModel> backpack = new ArrayList<>();

    public void init(Context context, RelativeLayout container, List<GiftModel> gifts, OnGiftItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        giftTab = newTab("礼物");
        backpackTab = newTab("背包");
        tabs.addView(giftTab);
        tabs.addView(backpackTab);
        root.addView(tabs);

        int pagerHeight = (int) (200 * density);
        giftPager = new ViewPager(context);
        giftPager.setId(View.generateViewId());
        giftPager.setAdapter(new GiftPagerAdapter(giftPager, gifts,
                (parent, view, position, id) -> this.listener.onGiftItemClick(parent, view, position)));
        root.addView(giftPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pagerHeight));

        backpackPager = new ViewPager(context);
        backpackPager.setId(View.generateViewId());
        root.addView(backpackPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pagerHeight));

        backpackEmpty = new TextView(context);
        backpackEmpty.setText("背包空空如也");
        backpackEmpty.setTextColor(Color.GRAY);
        backpackEmpty.setGravity(Gravity.CENTER);
        root.addView(backpackEmpty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pagerHeight));

        giftTab.setOnClickListener(v -> showTab(false));
        backpackTab.setOnClickListener(v -> showTab(true));

        container.removeAllViews();
        container.addView(root, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        bindBackpack();
        showTab(false);
    }

    private TextView newTab(String text) {
        TextView tab = new TextView(context);
        tab.setText(text);
        tab.setTextSize(14);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        tab.setPadding(pad, pad / 2, pad, pad / 2);
        return tab;
    }

    private boolean showingBackpack;

    private void showTab(boolean backpackShown) {
        showingBackpack = backpackShown;
        giftTab.setTextColor(backpackShown ? Color.GRAY : Color.WHITE);
        backpackTab.setTextColor(backpackShown ? Color.WHITE : Color.GRAY);
        giftPager.setVisibility(backpackShown ? View.GONE : View.VISIBLE);
        backpackPager.setVisibility(backpackShown && !backpack.isEmpty() ? View.VISIBLE : View.GONE);
        backpackEmpty.setVisibility(backpackShown && backpack.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Reloads the backpack; a failed load keeps what was shown.
     */
    public void refreshBackpack() {
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/u/bag/get"), new RequestParams(CommonUtils.getAuthParams()),
                new BaseJsonHandler(BackpackGetResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (response != null && response.getResult() == 1) {
                            backpack.clear();
                            List<BackpackGetResponse.BackpackGet> items = ((BackpackGetResponse) response).getData();
                            if (items != null) {
                                backpack.addAll(items);
                            }
                            bindBackpack();
                        }
                    }

                });
    }

    /**
     * Sets the count of backpack item giftId; an item used up leaves the backpack.
     */
    public void updateBackpackNum(int giftId, int num) {
        for (int i = 0; i < backpack.size(); i++) {
            BackpackGetResponse.BackpackGet item = (BackpackGetResponse.BackpackGet) backpack.get(i);
            if (item.getId() == giftId) {
                if (num > 0) {
                    item.setNum(num);
                } else {
                    backpack.remove(i);
                }
                bindBackpack();
                return;
            }
        }
    }

    private void bindBackpack() {
        if (backpackPager == null) {
            return;
        }
        int page = backpackPager.getCurrentItem();
        backpackPager.setAdapter(new GiftPagerAdapter(backpackPager, backpack,
                (parent, view, position, id) -> listener.onBackpackItemClick(parent, view, position)));
        backpackPager.setCurrentItem(page);
        showTab(showingBackpack);
    }
}
