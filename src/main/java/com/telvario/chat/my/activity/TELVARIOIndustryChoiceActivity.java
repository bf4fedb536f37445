/*
 * Lets the user pick one industry from a server list and hands the choice back to the caller.
 * onCreate reads the current "tradeid" extra. loadIndustries then fetches the list and passes it
 * to showIndustries, which highlights the current trade and records each tap in selectedTradeName
 * and selectedTradeId. The save button posts selectedTradeId through saveTrade. Only a successful
 * reply returns both values as extras with RESULT_OK and closes the screen.
 */
package com.telvario.chat.my.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.bean.http.my.IndustryResponse;
import com.telvario.chat.bean.http.my.UpdateNameResponse;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.my.view.IndustryAdapter2;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 行业选择
 */
public class TELVARIOIndustryChoiceActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout saveButton;
    private RelativeLayout backButton;
    private List<IndustryResponse.Industry> industries = new ArrayList<IndustryResponse.Industry>();
    private IndustryAdapter2 adapter;
    private ListView industryListView;
    private int initialTradeId;
    /**
     * Set only by a row tap, so if save succeeds before any tap, the returned "tradeName" extra is
     * null.
     */
    private String selectedTradeName;
    /**
     * Starts as the "tradeid" extra. After a tap it is the tapped row's trade_id.
     */
    private int selectedTradeId;
    private int sex;

    /**
     * 展示行业
     */
    public void showIndustries(final List<IndustryResponse.Industry> industryList) {
        // Pre-selects the row whose trade_id equals the incoming "tradeid"; with the default of 0,
        // no row is highlighted unless the server returns a trade_id of 0.
        for (int i = 0; i < industryList.size(); i++) {
            if (initialTradeId == industryList.get(i).getTrade_id()) {
                industryList.get(i).setOnClick(true);
                break;
            }
            industryList.get(i).setOnClick(false);
        }
        adapter = new IndustryAdapter2(this, industryList);
        industryListView.setAdapter(adapter);
        industryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Selection goes by trade_id rather than position, so every row sharing the tapped
                // id is flagged and all others are cleared; notifyDataSetChanged then redraws the
                // rows from these flags.
                int id2 = industryList.get(i).getTrade_id();
                for (int j = 0; j < industryList.size(); j++) {
                    if (industryList.get(j).getTrade_id() == id2) {
                        industryList.get(j).setOnClick(true);
                    } else {
                        industryList.get(j).setOnClick(false);
                    }
                }
                adapter.notifyDataSetChanged();
                selectedTradeName = industryList.get(i).getName();
                // The tapped row's own trade_id, independent of its position in the list.
                selectedTradeId = id2;
            }
        });
    }

    /**
     * 加载行业
     */
    public void loadIndustries() {
        // Only the auth parameters are sent; the reply must have result 1 and non-null data before
        // it replaces industries and is shown, otherwise the list stays empty.
        HashMap<String, String> params = CommonUtils.getAuthParams();
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/account/get_all_trade"), new RequestParams(params), new BaseJsonHandler(IndustryResponse.class) {

            @Override
            public void onFailure(Throwable error) {
                ToastHelper.showText(getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse httpBaseResponse) {
                if (httpBaseResponse.getResult() == 1) {
                    IndustryResponse response = (IndustryResponse) httpBaseResponse;
                    if (response.getData() != null) {
                        industries = response.getData();
                        showIndustries(industries);
                    }
                }
            }
        });
    }


    /**
     * Sends the given id as the "trade_id" string. On result 1 with non-null data the selection
     * goes back to the caller; any other result except 24 shows the server's message as a toast,
     * and result 24 shows nothing.
     */
    public void saveTrade(int tradeId) {
        HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("trade_id", "" + tradeId);
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/account/update_trade"), new RequestParams(params), new BaseJsonHandler(UpdateNameResponse.class) {


            @Override
            public void onFailure(Throwable error) {
                ToastHelper.showText(getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse httpBaseResponse) {
                if (httpBaseResponse.getResult() == 1) {
                    UpdateNameResponse updateTradeResponse = (UpdateNameResponse) httpBaseResponse;
                    if (updateTradeResponse.getData() != null) {
                        //更改行业
                        Intent intent = new Intent();
                        intent.putExtra("tradeName", selectedTradeName);
                        intent.putExtra("tradeid", selectedTradeId);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                } else if (httpBaseResponse.getResult() != 24) {
                    ToastHelper.showText(httpBaseResponse.getMsg());
                }
            }
        });
    }

    public void initView() {
        saveButton = findViewById(R.id.topchoice_save);
        backButton = findViewById(R.id.top_back);
        industryListView = findViewById(R.id.listview_industry);
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Closes without calling setResult, so the caller receives RESULT_CANCELED.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.topchoice_save:
                // Saves whatever is selected, even if untouched, in which case the incoming id is
                // resent.
                saveTrade(selectedTradeId);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idchoice);
        // Views must be bound before loadIndustries runs, since its callback sets the adapter on
        // industryListView.
        initView();
        initialTradeId = getIntent().getIntExtra("tradeid", 0);
        // Seeded so that saving without a tap sends the incoming trade id rather than 0.
        selectedTradeId = initialTradeId;
        sex = getIntent().getIntExtra("sex", 0);
        //加载所有的行业
        loadIndustries();
    }
}
