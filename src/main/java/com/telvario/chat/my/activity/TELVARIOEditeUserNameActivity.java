/*
 * Lets the user edit a nickname. onCreate fills the field from the "nickname" extra. Pressing save
 * runs a captcha step through CaptchaDialog.verify, and its callback posts the name to
 * /account/update_nickname. On result 1 the name is stored in SessionState and handed back to the
 * caller under "updatename" with RESULT_OK, and the screen closes. Any other result shows the
 * server's message, except result 24.
 */
package com.telvario.chat.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.base.ui.view.ClearableEditText;
import com.telvario.chat.bean.http.my.UpdateNameResponse;
import com.telvario.chat.anticode.AntiCodeHelper.CaptchaDialog;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import java.util.HashMap;

/**
 * @description 编辑名字
 */
public class TELVARIOEditeUserNameActivity extends BaseActivity implements View.OnClickListener {

    private View saveButton;
    private View backButton;
    private ClearableEditText nameEditText;
    /**
     * Holds the "nickname" extra and is used only to prefill the field; it is null when the caller
     * passes no such extra.
     */
    private String originalNickname;
    /**
     * Created on the first successful save and reused if a later success arrives.
     */
    private Intent resultIntent;


    /**
     * 发送修改名字的请求
     *
     * @param name
     */
    private void updateNickname(String name, int type, String geetest_validate, String geetest_seccode) {
        HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("nickname", name);
        // The seccode is added as "anticode" only when it is non-empty; otherwise the post carries
        // just the auth params and the nickname.
        if (!TextUtils.isEmpty(geetest_seccode)) {
            params.put("anticode", geetest_seccode);
        }
        String url = ApiUrls.buildApiUrl("/account/update_nickname");
        HttpRestClient.postSilently(url, new RequestParams(params), new BaseJsonHandler(UpdateNameResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Result 1 counts as success. Result 24 shows no toast, and every other code shows
                // the server's msg.
                if (response.getResult() == 1) {
                    if (resultIntent == null) {
                        resultIntent = new Intent();
                    }
                    // The name that is saved and returned is read from the field when the response
                    // arrives, not taken from the name argument.
                    String nickname = nameEditText.getText().toString();
                    SessionState.getInstance().setNickname(nickname);
                    resultIntent.putExtra("updatename", nickname);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                } else {
                if (response.getResult() != 24){
                    ToastHelper.showText(response.getMsg());
                }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // A transport failure shows a generic network-error string instead of a server
                // message.
                ToastHelper.showText(getString(R.string.fail_to_net));
            }
        });
    }

    public void saveNickname(String nickName) {
        // The request is sent only from inside this callback, so every save goes through
        // CaptchaDialog first.
        CaptchaDialog.verify((type, geetest_validate, geetest_seccode) -> {
            updateNickname(nickName, type, geetest_validate, geetest_seccode);
        });
    }

    public void initView() {
        saveButton = findViewById(R.id.top_save);
        backButton = findViewById(R.id.topuserbasic_back);
        nameEditText = findViewById(R.id.user_name_edit_text);
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        nameEditText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.top_save:
                saveNickname(nameEditText.getText().toString());
                break;

            case R.id.topuserbasic_back:
                finish();
                break;

            case R.id.usernameEditText:
                nameEditText.setCursorVisible(true);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_name_detail);
        initView();
        // getStringExtra returns null when the extra is absent, and setText(null) leaves the field
        // empty.
        originalNickname = getIntent().getStringExtra("nickname");
        nameEditText.setText(originalNickname);
    }
}
