package com.telvario.chat.my.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.loopj.android.http.RequestParams;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.bean.http.CoinResponse;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.my.view.RecordListFragment;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.utils.CommonUtils;

/**
 * My wallet: the balance (/user/wallet), a recharge button, and the records in four pages:
 * all, recharges, income (/user/wallet_record by type) and withdrawals (/user/totalcash).
 */
public class TELVARIOMyWalletActivity extends BaseActivity {
    private static final String[] TYPES = {"all", "pay", "get", "cash"};
    private static final String[] TITLES = {"全部", "充值", "收入", "提现"};

    private TextView balanceText;
    private final TextView[] tabs = new TextView[TYPES.length];
    private final Fragment[] pages = new Fragment[TYPES.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView back = newText("返回", 15, pad);
        back.setOnClickListener(v -> finish());
        TextView title = newText("我的钱包", 17, pad);
        bar.addView(back);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(bar);

        balanceText = newText("钻石 --", 20, pad);
        root.addView(balanceText);
        TextView recharge = newText("充值", 15, pad);
        recharge.setTextColor(0xFFFF5676);
        recharge.setOnClickListener(v -> startActivity(TELVARIORechargeActivity.createIntent(this, "wallet")));
        root.addView(recharge);

        final ViewPager pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        LinearLayout tabBar = new LinearLayout(this);
        for (int i = 0; i < TYPES.length; i++) {
            final int index = i;
            tabs[i] = newText(TITLES[i], 15, pad);
            tabs[i].setGravity(Gravity.CENTER);
            tabs[i].setOnClickListener(v -> pager.setCurrentItem(index));
            tabBar.addView(tabs[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            pages[i] = RecordListFragment.newInstance(TYPES[i]);
        }
        root.addView(tabBar);
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        pager.setOffscreenPageLimit(TYPES.length);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        selectTab(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from a recharge: the balance is read again.
        loadBalance();
    }

    private TextView newText(String text, int sp, int pad) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(sp);
        view.setTextColor(Color.BLACK);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(i == position ? 0xFFFF5676 : Color.GRAY);
        }
    }

    private void loadBalance() {
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/user/wallet"), new RequestParams(CommonUtils.getAuthParams()),
                new BaseJsonHandler(CoinResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (response != null && response.getResult() == 1 && ((CoinResponse) response).getData() != null) {
                            CoinResponse.Data data = ((CoinResponse) response).getData();
                            balanceText.setText("钻石 " + data.getCoin() + "    积分 " + data.getBean());
                        }
                    }
                });
    }
}
