package com.telvario.chat.login.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.bean.http.SkillLabelResponse;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.skill.adapter.SkillTagAdapter;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Skill select screen: the skill labels of /u/skill/cfg in a grid, those in extra "sids" chosen
 * already (at most three, SkillTagAdapter enforces it; the save button lights up at three). Save sends the chosen ids, comma joined,
 * to /account/update_skill and answers RESULT_OK, so the profile editor reloads.
 */
public class TELVARIOSkillSelectActivity extends BaseActivity {

    private SkillTagAdapter adapter;
    private TextView saveView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (15 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView back = new TextView(this);
        back.setText("返回");
        back.setPadding(pad, pad, pad, pad);
        back.setOnClickListener(v -> finish());
        bar.addView(back);
        TextView title = new TextView(this);
        title.setText("选择技能");
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.parseColor("#222222"));
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        saveView = new TextView(this);
        saveView.setText("保存");
        saveView.setPadding(pad, pad, pad, pad);
        saveView.setOnClickListener(v -> saveSkills());
        bar.addView(saveView);
        root.addView(bar);
        RecyclerView grid = new RecyclerView(this);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        adapter = new SkillTagAdapter(this);
        ArrayList<String> sids = getIntent().getStringArrayListExtra("sids");
        adapter.setSelectedIds(sids == null ? new ArrayList<>() : new ArrayList<>(sids));
        // Save turns highlighted once the three allowed skills are chosen.
        adapter.setOnSelectListener(full -> saveView.setTextColor(full ? Color.parseColor("#FF5A7A") : Color.BLACK));
        grid.setAdapter(adapter);
        loadSkills();
    }

    private void loadSkills() {
        HashMap<String, String> params = CommonUtils.getAuthParams();
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/u/skill/cfg"), new RequestParams(params), new BaseJsonHandler(SkillLabelResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    adapter.setSkills(((SkillLabelResponse) response).getData());
                    adapter.notifyDataSetChanged();
                } else {
                    ToastHelper.showText(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                ToastHelper.showText(getString(R.string.fail_to_net));
            }
        });
    }

    private void saveSkills() {
        saveView.setEnabled(false);
        HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("sids", TextUtils.join(",", adapter.getSelectedIds()));
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/account/update_skill"), new RequestParams(params), new BaseJsonHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                saveView.setEnabled(true);
                if (response.getResult() == 1) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastHelper.showText(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                saveView.setEnabled(true);
                ToastHelper.showText(getString(R.string.fail_to_net));
            }
        });
    }
}
