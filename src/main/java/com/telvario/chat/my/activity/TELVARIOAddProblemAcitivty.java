/*
 * Fetches the full list of question entries from the get_all_answer endpoint when the activity is
 * created and shows them in a ListView. Tapping an entry opens TELVARIOMyAnswerActivity with that
 * entry's id and query, for a result. When that screen returns RESULT_OK, this one also returns
 * RESULT_OK and closes. onCreate must call initView before loadIndustries, because the network
 * callback fills answerListView.
 */
package com.telvario.chat.my.activity;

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
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.my.view.IndustryAdapter;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TELVARIOAddProblemAcitivty extends BaseActivity implements View.OnClickListener {
    private RelativeLayout backLayout;

    private ListView answerListView;

    /**
     * Starts empty and is replaced by the server data after a successful load.
     */
    private List<IndustryResponse.Industry> industries = new ArrayList<>();
    private IndustryAdapter adapter;


    /**
     * Each call builds a new adapter; the click listener indexes the list passed in here, so
     * positions match the rows the adapter shows.
     */
    public void showIndustries(final List<IndustryResponse.Industry> industries) {
        adapter = new IndustryAdapter(TELVARIOAddProblemAcitivty.this, industries);
        answerListView.setAdapter(adapter);

        answerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IndustryResponse.Industry industry = industries.get(position);
                Intent intent = new Intent(TELVARIOAddProblemAcitivty.this, TELVARIOMyAnswerActivity.class);
                intent.putExtra("id", industry.getId());
                intent.putExtra("answertitle", industry.getQuery());
                // Request code 1 is the one onActivityResult checks for.
                startActivityForResult(intent, 1);
            }
        });
    }

    public void loadIndustries() {
        HashMap<String, String> requestBody = CommonUtils.getAuthParams();

        // The handler is built with IndustryResponse.class, which is why onSuccess can cast the
        // response to that type.
        HttpRestClient.postSilently(
                ApiUrls.buildApiUrl("/account/get_all_answer"),
                new RequestParams(requestBody),
                new BaseJsonHandler(IndustryResponse.class) {
                    @Override
                    public void onFailure(Throwable error) {
                        // A network failure only shows a toast; the list stays empty.
                        ToastHelper.showText(TELVARIOAddProblemAcitivty.this.getString(R.string.fail_to_net));
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        IndustryResponse industryResponse = (IndustryResponse) response;

                        // A result of 1 is success; any other value shows the server's message
                        // instead.
                        if (response.getResult() == 1) {
                            industries = industryResponse.getData();
                            showIndustries(industries);
                        } else {
                            ToastHelper.showText(industryResponse.getMsg());
                        }


                    }
                }
        );
    }


    public void initView() {
        backLayout = (RelativeLayout) findViewById(R.id.topaddchat_back);
        backLayout.setOnClickListener(this);

        answerListView = (ListView)findViewById(R.id.listview_answer);



    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code or result is ignored; on success an empty Intent carries
        // RESULT_OK back to this screen's caller.
        if(requestCode == 1 && resultCode == RESULT_OK){
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topaddchat_back:
                finish();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addproblem);

        // The view lookups must come first, since the load callback uses answerListView.
        initView();
        loadIndustries();
    }
}
