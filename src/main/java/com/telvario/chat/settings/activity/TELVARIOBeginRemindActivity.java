/*
 * Shows the live-start reminder switch and the list of reminder entries fetched from the server.
 * onCreate reads the starting on/off state from the "open" intent extra, binds the views, paints
 * the switch, then requests the list. Tapping the switch flips remindEnabled, shows or hides the
 * list and posts the new state under setting type 6. Only a reply with result 1 writes the flag to
 * the "file_settings" preferences under "setting_begin".
 */
package com.telvario.chat.settings.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.bean.http.PushLiveListResponse;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.utils.SpHelper;
import com.telvario.chat.recharge.adapter.LiveListAdapter;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.my.view.MyItemLayout;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import java.util.HashMap;

//开播提醒列表
public class TELVARIOBeginRemindActivity extends BaseActivity implements
        android.view.View.OnClickListener {

    private ListView listView;
    private LiveListAdapter adapter;//listview的适配器

    private SpHelper prefs;
    private RelativeLayout backLayout;
    private TextView titleView;
    private MyItemLayout remindItem;
    /**
     * Current switch state. It starts from the "open" extra, is flipped on each tap, and is the
     * value persisted once the server accepts a change.
     */
    private boolean remindEnabled;
    /**
     * The flag, list visibility and icon all change before the request is sent. A failed or
     * rejected request does not revert them.
     */
    private void toggleRemind(View view) {
        remindEnabled = !remindEnabled;
        // Type 6 is the setting code this screen sends for the reminder switch. The new value is
        // passed explicitly.
        saveRemindSetting(6, remindEnabled);
        if (remindEnabled) {
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.GONE);
        }
        applyRemindState(remindItem, remindEnabled);
    }

    /**
     * Keeps list visibility and the switch icon in step: on shows the list with the on drawable,
     * and off hides it with the off drawable.
     */
    private void applyRemindState(MyItemLayout remindItem, boolean on) {
        if (on) {
            listView.setVisibility(View.VISIBLE);
            remindItem
                    .setRightImg(getResources().getDrawable(R.drawable.on));
        } else {
            listView.setVisibility(View.GONE);
            remindItem
                    .setRightImg(getResources().getDrawable(R.drawable.off));
        }
    }
    //获取开播提醒列表
    public void loadRemindState() {
        // The request carries only the shared auth parameters; no paging or filter values are
        // sent.
        HashMap<String, String> paramMap = CommonUtils.getAuthParams();
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/pushsetting/livePushList"),
                new RequestParams(paramMap), new BaseJsonHandler(
                        PushLiveListResponse.class) {

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (response.getResult() == 1) {
                            PushLiveListResponse pushResult = (PushLiveListResponse) response;
                            // A missing data object, a null list or an empty list leaves the list
                            // view without an adapter, so nothing is shown. Each non-empty reply
                            // builds a fresh adapter rather than updating an earlier one.
                            if (pushResult.getData() != null
                                    && pushResult.getData().getList() != null
                                    && pushResult.getData().getList().size() > 0) {
                                adapter = new LiveListAdapter(
                                        pushResult.getData().getList(), TELVARIOBeginRemindActivity.this);
                                listView.setAdapter(adapter);
                            }

                        }
                    }

                });
    }

    public void initViews() {
        titleView = (TextView) findViewById(R.id.top_title);
        backLayout = (RelativeLayout) findViewById(R.id.top_back);
        titleView.setText(getString(R.string.settings_beginremind));
        backLayout.setOnClickListener(this);
        remindItem = (MyItemLayout) findViewById(R.id.beginremind_set);
        listView = (ListView) findViewById(R.id.begin_list);
        // Must run after listView is bound, because applyRemindState sets its visibility. The
        // state comes from the intent extra read in onCreate.
        applyRemindState(remindItem, remindEnabled);
        remindItem.setRightImgClick((v) -> toggleRemind(v));
    }
    //开启和关闭消息通知
    public void saveRemindSetting(int type, boolean on) {
        // The server status is inverted against the switch: on sends "0" and off sends "1". For
        // example, turning the switch on posts type "6" with status "0".
        HashMap<String, String> paramMap = CommonUtils.getAuthParams();
        paramMap.put("type", type + "");

        if (on) {
            paramMap.put("status", "0");
        } else {
            paramMap.put("status", "1");
        }
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/pushsetting/set"),
                new RequestParams(paramMap), new BaseJsonHandler(
                        HttpBaseResponse.class) {

                    @Override
                    public void onFailure(Throwable error) {
                        ToastHelper
                                .showText(TELVARIOBeginRemindActivity.this.getString(R.string.fail_to_net));
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (response.getResult() == 1) {
                            // Saves the field remindEnabled as it stands when the reply arrives,
                            // not the on argument of this call.
                            prefs.put("setting_begin", remindEnabled);
                        }
                    }

                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_back) {
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beginremind_layout);
        // Must be set before any save reply arrives, since onSuccess writes through it.
        prefs = SpHelper.of(this, "file_settings");
        // Defaults to off when the caller passes no "open" extra.
        remindEnabled = getIntent().getBooleanExtra(
                "open", false);
        initViews();
        loadRemindState();
    }


}
