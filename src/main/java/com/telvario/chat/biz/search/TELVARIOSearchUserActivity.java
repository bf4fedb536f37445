/*
 * Looks up users by a typed number and shows the matches in a list. Pressing the keyboard's search
 * action posts the text to /user/search. The reply then switches three views between two states:
 * the result list with its divider, or the empty layout. Both the network reply and the text
 * watcher toggle these shared views, and clearing the field always returns to the empty layout.
 * The search button only closes the screen. initView looks up its views, so it has to run after
 * setContentView.
 */
package com.telvario.chat.biz.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.bean.http.SearchResultResponse;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import java.util.HashMap;

public class TELVARIOSearchUserActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    private TextView searchButton;
    private EditText searchInput;
    private ListView resultList;
    private SearchUserAdapter userAdapter;
    private RelativeLayout emptyLayout;
    private View resultDivider;

    /**
     * If no view has focus, getCurrentFocus() returns null and the token check throws a
     * NullPointerException. The catch turns that into a printed stack trace, so the caller goes on
     * as if nothing happened.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm.isActive() && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the keyword as "numid" to the auth parameters from CommonUtils and parses the reply as
     * SearchResultResponse. Callers only reach this with non-empty text, which onEditorAction
     * ensures.
     */
    public void searchUser(String keyWord) {
        HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("numid", keyWord);
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/user/search"), new RequestParams(params), new BaseJsonHandler(SearchResultResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                // The keyboard and the current views are left as they are on a network failure;
                // only a toast appears.
                ToastHelper.showText(getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                // The keyboard is hidden only once a reply has arrived, whatever its result code.
                hideKeyboard();
                // A result of 1 counts as success. Any other code shows the empty layout plus the
                // server's message.
                if (response.getResult() == 1) {
                    SearchResultResponse searchResultResponse = (SearchResultResponse) response;

                    // Null data is treated like no match. Non-null data gets a new adapter on
                    // every search, so the list holds only the latest reply and never accumulates.
                    if (searchResultResponse.getData() != null) {
                        emptyLayout.setVisibility(View.GONE);
                        resultList.setVisibility(View.VISIBLE);
                        resultDivider.setVisibility(View.VISIBLE);

                        userAdapter = new SearchUserAdapter(TELVARIOSearchUserActivity.this, searchResultResponse.getData());
                        resultList.setAdapter(userAdapter);
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                        resultList.setVisibility(View.GONE);
                        resultDivider.setVisibility(View.GONE);
                    }
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    resultList.setVisibility(View.GONE);
                    resultDivider.setVisibility(View.GONE);
                    ToastHelper.showText(response.getMsg());
                }
            }
        });
    }

    public void initView() {
        searchButton = (TextView) findViewById(R.id.searchbtn);
        searchInput = (EditText) findViewById(R.id.input);
        searchInput.setOnEditorActionListener(this);
        resultList = (ListView) findViewById(R.id.search_list);
        emptyLayout = (RelativeLayout) findViewById(R.id.search_null);
        resultDivider = findViewById(R.id.view);

        searchButton.setOnClickListener(this);
        searchInput.setFocusable(true);
        searchInput.requestFocus();
        searchInput.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Only an empty field changes the views. Typing new text does not bring the old list
            // back; only a successful search does.
            public void afterTextChanged(Editable s) {
                if (searchInput.getText().toString().length() < 1) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    resultList.setVisibility(View.GONE);
                    resultDivider.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        hideKeyboard();
        super.onBackPressed();
    }

    /**
     * The search button closes the screen after hiding the keyboard. Searches start only from the
     * keyboard action in onEditorAction.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searchbtn: {
                hideKeyboard();
                finish();
                break;
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_user_layout);
        initView();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only the IME search action with non-empty text sends a request. Returning true for every
     * action marks each editor action as handled.
     */
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH && !TextUtils.isEmpty(v.getText().toString())) {
            searchUser(v.getText().toString());
        }
        return true;
    }
}
