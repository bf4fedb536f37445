/*
 * Finds users either by typed text or by a tapped skill label, and shows paged results. onCreate
 * builds the views and loads skill labels into a four-column grid. A label tap or the keyboard
 * search action calls searchUsers, which posts the page number with either the text or the skill
 * id. Replies go to showSearchResult, which fills the shared resultItems list and picks one of
 * three states in showResultState. Load-more, searchUsers and the reply handlers share the fields
 * page, skillMode, lastQuery and selectedSkill, so later pages repeat the query of the first.
 */
package com.telvario.chat.biz.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belroVio.helper.ToastHelper;
import com.github.jdsjlzx.b.e_2;
import com.github.jdsjlzx.b.f_2;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.b_2;
import com.loopj.android.http.RequestParams;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.bean.Skill;
import com.telvario.chat.bean.http.NewLikeResponse;
import com.telvario.chat.bean.http.SkillLabelResponse;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.common.utils.NetworkUtils;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TELVARIOSearchUserBySkillActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    private TextView cancelButton;
    private EditText searchInput;
    private View skillListLayout;
    private SkillAdapter skillAdapter;
    private View resultLayout;
    private TextView resultTips;
    private LRecyclerView resultList;
    private View emptyView;

    /**
     * Built over resultItems, so showSearchResult changes the list in place and then notifies this
     * adapter.
     */
    private RecommendAdapter resultAdapter;
    private Skill selectedSkill;
    /**
     * Set when a request is sent, not when its reply arrives. True for a search by skill id (empty
     * name), false for a text search. It picks both the load-more query and the tips wording.
     */
    private boolean skillMode;
    /**
     * The last non-empty text sent, reused by load-more instead of the field's current text.
     */
    private String lastQuery;

    /**
     * Starts at 1. Only onEditorAction resets it to 1, load-more raises it, and a failure or
     * missing network lowers it again, never below 1.
     */
    private int page = 1;
    private List<Object> resultItems = new ArrayList<>();
    private b_2 wrapperAdapter = null;

    /**
     * On page 1 the old items are cleared, so the reply replaces the list; later pages append. An
     * empty reply on page 1 shows the empty view. An empty reply on a later page calls
     * setNoMore(true) and keeps the earlier items, e.g. page 3 with no rows leaves pages 1–2 on
     * screen.
     */
    private void showSearchResult(NewLikeResponse.NewLikeData data) {
        if (page == 1) {
            resultItems.clear();
        }

        if (data != null && data.getList() != null && data.getList().size() > 0) {
            showResultState(1);
            resultItems.addAll(data.getList());
            resultList.l(0);
        } else {
            if (page == 1) {
                showResultState(2);
                resultList.l(0);
            } else {
                resultList.setNoMore(true);
            }
        }

        resultAdapter.notifyDataSetChanged();
    }

    /**
     * Casts the reply to SkillLabelResponse and hands its data to the grid adapter, which is
     * redrawn. It needs skillAdapter, which initView creates.
     */
    private void loadSkillLabels() {
        HashMap<String, String> params = CommonUtils.getAuthParams();
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/u/skill/cfg"), new RequestParams(params), new BaseJsonHandler(SkillLabelResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                SkillLabelResponse skillLabelResponse = (SkillLabelResponse) response;
                skillAdapter.setSkills(skillLabelResponse.getData());
                skillAdapter.notifyDataSetChanged();
            }
        });
    }

    // 0: skill list, 1: search results, 2: empty result
    private void showResultState(int state) {
        // Any state other than 0, 1 or 2 changes no views.
        if (state == 0) {
            skillListLayout.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        } else if (state == 1) {
            skillListLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            // Text mode quotes the field's current text, not lastQuery. If the user edited the
            // field before a later page returns, the tips show the edited text.
            if (!skillMode) {
                if (SessionState.getInstance().isFemale()) {
                    resultTips.setText("与\"" + searchInput.getText().toString() + "\"相关的男生");
                } else {
                    resultTips.setText("与\"" + searchInput.getText().toString() + "\"相关的女生");
                }
            } else {
                // Skill mode quotes the skill's girl_name for female users and its name otherwise.
                // If no skill is selected, the wording is generic. The viewer's gender picks the
                // opposite gender in every message.
                if (selectedSkill != null) {
                    if (SessionState.getInstance().isFemale()) {
                        resultTips.setText("与\"" + selectedSkill.getGirl_name() + "\"相关的男生");
                    } else {
                        resultTips.setText("与\"" + selectedSkill.getName() + "\"相关的女生");
                    }
                } else {
                    if (SessionState.getInstance().isFemale()) {
                        resultTips.setText("搜到这些相关的男生");
                    } else {
                        resultTips.setText("搜到这些相关的女生");
                    }
                }
            }
        } else if (state == 2) {
            skillListLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An empty or null name selects skill mode and posts to /v1-1/match/skill. The skill's sid is
     * sent, or 0 when none is selected. A non-empty name posts to /u/skill/search as "skillname"
     * and records lastQuery. For example, a label tap calls searchUsers(null) and sends sid and
     * page. The keyboard is closed first in both cases.
     */
    public void searchUsers(String skillName) {
        CommonUtils.toggleKeyboard(false, this, searchInput);
        // A network type of -1 is treated as no connection; no request is sent and a raised page
        // is rolled back.
        if (NetworkUtils.getNetworkType(this) == -1) {
            ToastHelper.showText("没有网络连接,请检查你的网络环境");
            if (page > 1) {
                page--;
            }
            resultList.l(0);

            // The progress dialog is dismissed only on this no-network branch.
            dismissProgerssDialog();
        } else {
            String url = "";
            HashMap<String, String> params = CommonUtils.getAuthParams();

            if (!TextUtils.isEmpty(skillName)) {
                url = ApiUrls.buildApiUrl("/u/skill/search");
                params.put("skillname", skillName);
                skillMode = false;
                lastQuery = skillName;
            } else {
                skillMode = true;
                url = ApiUrls.buildApiUrl("/v1-1/match/skill");
                params.put("sid", ((this.selectedSkill != null) ? selectedSkill.getSid() : 0) + "");
            }
            params.put("page", page + "");
            HttpRestClient.postSilently(url, new RequestParams(params), new BaseJsonHandler(NewLikeResponse.class) {
                @Override
                public void onFailure(Throwable error) {
                    // On failure a raised page is rolled back, so the next load-more requests the
                    // failed page again.
                    if (page > 1) {
                        page--;
                    }
                    resultList.l(0);
                    ToastHelper.showText(getString(R.string.fail_to_net));
                }

                @Override
                public void onSuccess(HttpBaseResponse response) {
                    // Only a result of 1 with non-null data reaches showSearchResult. An empty
                    // list inside that data is handled there, not here.
                    if (response.getResult() == 1) {
                        NewLikeResponse newLikeResponse = (NewLikeResponse) response;
                        if (newLikeResponse.getData() != null) {
                            showSearchResult(newLikeResponse.getData());
                            return;
                        }
                    }
                    // An unsuccessful result or null data ends loading, shows the empty view on
                    // page 1 and registers an error listener that does the same when it fires.
                    resultList.l(0);
                    if (page == 1) {
                        showResultState(2);
                    }
                    // A new listener is set on every such reply. It only acts while page is still
                    // 1.
                    resultList.setOnNetWorkErrorListener(new f_2() {
                        public void a() {
                            if (page == 1) {
                                showResultState(2);
                            }
                        }
                    });
                }
            });
        }
    }

    public void initView() {
        this.cancelButton = (TextView) findViewById(R.id.activity_search_cancel);
        this.cancelButton.setOnClickListener(this);
        this.searchInput = (EditText) findViewById(R.id.activity_search_input);
        this.searchInput.setOnClickListener(this);
        if (SessionState.getInstance().isFemale()) {
            searchInput.setHint("你想遇见什么样的男生？");
        } else {
            searchInput.setHint("你想遇见什么样的女生？");
        }
        this.searchInput.setOnEditorActionListener(this);
        this.skillListLayout = findViewById(R.id.activity_search_skill_list_layout);
        RecyclerView skillList = (RecyclerView) findViewById(R.id.activity_search_skill_list);
        skillList.setLayoutManager(new GridLayoutManager(this, 4));
        skillList.setHasFixedSize(true);
        this.skillAdapter = new SkillAdapter(this, new SkillAdapter.OnSkillClickListener() {
            @Override
            public void onSkillClick(Skill skill) {
                // The skill is stored before the search so that the sid and the tips text both use
                // it. The request carries whatever page value is current.
                TELVARIOSearchUserBySkillActivity.this.selectedSkill = skill;
                searchUsers(null);
            }
        }, true);
        skillList.setAdapter(this.skillAdapter);
        this.resultLayout = findViewById(R.id.activity_search_result_layout);
        this.resultTips = (TextView) findViewById(R.id.activity_search_result_tips);
        this.resultList = (LRecyclerView) findViewById(R.id.activity_search_result_list);
        this.resultList.setLayoutManager(new LinearLayoutManager(this));
        this.resultList.setHasFixedSize(true);
        // The list is given the wrapper, while showSearchResult notifies resultAdapter directly.
        this.resultAdapter = new RecommendAdapter(this.resultItems);
        wrapperAdapter = new b_2(this.resultAdapter);
        this.resultList.setAdapter(wrapperAdapter);
        this.resultList.setOnLoadMoreListener(new e_2() {
            @Override
            public void a() {
                // The page is raised before the request and reuses the current mode. In text mode
                // it reuses the last searched text, so editing the field does not change the query
                // of the next page.
                TELVARIOSearchUserBySkillActivity.this.page++;
                if (skillMode) {
                    searchUsers(null);
                } else {
                    searchUsers(lastQuery);
                }
            }
        });

        // With pull-to-refresh off, a new page-1 text search starts only from the keyboard search
        // action.
        this.resultList.setPullRefreshEnabled(false);
        this.resultList.setLoadMoreEnabled(true);

        this.emptyView = findViewById(R.id.activity_search_result_empty);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_search_cancel: {
                finish();
                break;
            }
            // Tapping the field reopens the keyboard. The skill grid comes back only while no
            // results are held; otherwise the current results stay visible.
            case R.id.activity_search_input: {
                CommonUtils.toggleKeyboard(true, this, searchInput);
                Logger.getInstance().error("mVisitables.size():" + resultItems.size());
                if (resultItems.size() == 0) {
                    showResultState(0);
                }
                break;
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_search_user_by_skill_layout);
        this.initView();
        // Runs after initView because its success callback uses skillAdapter.
        this.loadSkillLabels();
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH && !TextUtils.isEmpty(v.getText().toString())) {
            // Resetting to page 1 makes showSearchResult clear the previous results instead of
            // appending.
            page = 1;
            searchUsers(v.getText().toString());
        }

        // Returns true for every action, so each editor action counts as handled even when no
        // search is sent.
        return true;
    }
}
