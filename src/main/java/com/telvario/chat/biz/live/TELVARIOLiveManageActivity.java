/*
 * Shows a live-management menu whose single onClick switch maps each row's view id to a
 * destination. The rows open the room manager screen, the room data screen, or a reward web page;
 * the top back area closes the screen.
 */
package com.telvario.chat.biz.live;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.biz.h5.TELVARIOBannerWebViewActivity;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.my.activity.TELVARIOLiveRoomDataActivity;
import com.telvario.chat.my.activity.TELVARIOLiveRoomManagerActivity;
import com.xmbtaoliao.chat.R;

public class TELVARIOLiveManageActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleText;
    private RelativeLayout backLayout;
    private RelativeLayout liveManageLayout, liveDataLayout, liveAwardLayout;

    /**
     * Must run after setContentView, because it looks up views in activity_live_manage_layout.
     * Every clickable row is routed to onClick.
     */
    private void initViews() {
        titleText = (TextView) findViewById(R.id.top_title);
        backLayout = (RelativeLayout) findViewById(R.id.top_back);
        titleText.setText(getString(R.string.my_live_manage));
        backLayout.setOnClickListener(this);
        liveManageLayout = (RelativeLayout) findViewById(R.id.live_manage_layout);
        liveDataLayout = (RelativeLayout) findViewById(R.id.live_data_layout);
        liveAwardLayout = (RelativeLayout) findViewById(R.id.live_award_layout);
        liveManageLayout.setOnClickListener(this);
        liveDataLayout.setOnClickListener(this);
        liveAwardLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.live_manage_layout:
                startActivity(new Intent(this, TELVARIOLiveRoomManagerActivity.class));
                break;
            case R.id.live_data_layout:
                startActivity(new Intent(this, TELVARIOLiveRoomDataActivity.class));
                break;
            case R.id.live_award_layout:
                // The reward page opens in the web view activity, with its URL under
                // "hall_master_data" and its page title under "title".
                Intent intent = new Intent(TELVARIOLiveManageActivity.this, TELVARIOBannerWebViewActivity.class);
                intent.putExtra("hall_master_data", ApiUrls.buildApiUrl("/event/jump/dixin"));
                intent.putExtra("title", "直播奖励");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_manage_layout);
        initViews();
    }
}
