/*
 * Collects a WeChat and a QQ contact. onCreate prefills both fields from the "wechat" and "qq"
 * extras and toggles the soft keyboard. The right-hand button posts both values to
 * /account/update_qq, but only when at least one field has text. Result 1 closes the screen with
 * RESULT_OK and an empty Intent; any other result shows the server's msg. The qq and wechat fields
 * hold only the incoming extras.
 */
package com.telvario.chat.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import java.util.HashMap;

/**
 * Description:填写微信
 */
public class TELVARIOFillinWechatQqActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout backLayout;
    private RelativeLayout rightButton;
    private EditText wechatEditText;
    private EditText qqEditText;
    private String qq;
    private String wechat;

    private void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Both branches make the same SHOW_FORCED toggle call, so the outcome does not depend on
        // what isActive reports.
        if (imm.isActive()) {
            //切换键盘状态
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        } else {
            //切换键盘状态
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    private boolean checkInputNotEmpty() {
        // This local qq shadows the field, so the check reads the current text of the input rather
        // than the extra.
        String qq = qqEditText.getText().toString();
        String wx = wechatEditText.getText().toString();
        // The check fails only when both fields are empty. For example, wechat "abc" with an empty
        // qq passes, and qq is then posted as "".
        if (TextUtils.isEmpty(wx) && TextUtils.isEmpty(qq)) {
            ToastHelper.showText("必须输入一项");
            return false;
        }
        return true;
    }

    /**
     * @description 修改认证信息
     */
    public void updateWechatQq(String wechat, String qq) {
        HashMap<String, String> params = CommonUtils.getAuthParams();
        // Both keys are always put, so a blank field is sent as an empty value rather than left
        // out.
        params.put("qq", qq);
        params.put("wechat", wechat);
        String url = ApiUrls.buildApiUrl("/account/update_qq");
        HttpRestClient.postSilently(url, new RequestParams(params), new BaseJsonHandler(HttpBaseResponse.class) {
            @Override
            public void onFailure(Throwable error) {
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    // The caller gets no data back, only RESULT_OK.
                    setResult(RESULT_OK, new Intent());
                    finish();
                } else {
                    ToastHelper.showText(response.getMsg());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topaddchat_back:
                finish();
                break;
            case R.id.topright_btn:
                if (checkInputNotEmpty()) {
                    // Both values are read from the fields again here, which is the same text
                    // checkInputNotEmpty just tested.
                    updateWechatQq(wechatEditText.getText().toString(), qqEditText.getText().toString());
                }
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addfiiwechat);
        qq = getIntent().getStringExtra("qq");
        wechat = getIntent().getStringExtra("wechat");

        wechatEditText = findViewById(R.id.wechatEditText);
        qqEditText = findViewById(R.id.qqEditText);
        rightButton = findViewById(R.id.topright_btn);
        backLayout = findViewById(R.id.topaddchat_back);
        backLayout.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        // An extra is copied into its field only when it is non-empty, so a missing or blank extra
        // leaves the field as the layout set it.
        if (!TextUtils.isEmpty(qq)) {
            qqEditText.setText(qq);
        }
        if (!TextUtils.isEmpty(wechat)) {
            wechatEditText.setText(wechat);
        }
        //一点进来就弹出输入法
        toggleKeyboard();
    }
}
