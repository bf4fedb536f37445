package com.telvario.chat.login.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.url.ApiUrls;
import com.xmbtaoliao.chat.R;

import java.util.HashMap;

/**
 * Forget-password screen: an SMS code is sent to the phone (/passport/phone_code, code_type 3),
 * then the phone, code and new password go to /passport/reset_password. On success the screen
 * closes and the user signs in with the new password on the password login page.
 */
public class TELVARIOForgetPasswordActivity extends BaseActivity {

    private EditText phoneInput;
    private EditText codeInput;
    private EditText passwordInput;
    private TextView sendCodeView;
    private CountDownTimer countDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = (int) (15 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText("找回密码");
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.parseColor("#222222"));
        root.addView(title);
        phoneInput = addInput(root, "请输入手机号", InputType.TYPE_CLASS_PHONE);
        LinearLayout codeRow = new LinearLayout(this);
        codeInput = addInput(codeRow, "请输入验证码", InputType.TYPE_CLASS_NUMBER);
        codeInput.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        sendCodeView = new TextView(this);
        sendCodeView.setText("获取验证码");
        sendCodeView.setPadding(pad, pad, pad, pad);
        sendCodeView.setOnClickListener(v -> sendCode());
        codeRow.addView(sendCodeView);
        root.addView(codeRow);
        passwordInput = addInput(root, "请设置新密码(4-16位)", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        TextView confirm = new TextView(this);
        confirm.setText("确定");
        confirm.setGravity(Gravity.CENTER);
        confirm.setPadding(pad, pad, pad, pad);
        confirm.setOnClickListener(v -> resetPassword());
        root.addView(confirm);
        setContentView(root);
    }

    private EditText addInput(LinearLayout parent, String hint, int inputType) {
        EditText input = new EditText(this);
        input.setHint(hint);
        input.setInputType(inputType);
        parent.addView(input, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return input;
    }

    private void sendCode() {
        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastHelper.showText("请输入手机号");
            return;
        }
        sendCodeView.setEnabled(false);
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code_type", "3");
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/passport/phone_code"), new RequestParams(params), new BaseJsonHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    startCountDown();
                } else {
                    sendCodeView.setEnabled(true);
                    ToastHelper.showText(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                sendCodeView.setEnabled(true);
                ToastHelper.showText(getString(R.string.fail_to_net));
            }
        });
    }

    private void startCountDown() {
        countDown = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeView.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                sendCodeView.setText("获取验证码");
                sendCodeView.setEnabled(true);
            }
        }.start();
    }

    private void resetPassword() {
        String phone = phoneInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            ToastHelper.showText("请输入手机号和验证码");
            return;
        }
        if (password.length() < 4 || password.length() > 16) {
            ToastHelper.showText("密码长度为4-16位");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("msg_code", code);
        params.put("password", password);
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/passport/reset_password"), new RequestParams(params), new BaseJsonHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    ToastHelper.showText("密码已重置，请重新登录");
                    finish();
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDown != null) {
            countDown.cancel();
        }
    }
}
