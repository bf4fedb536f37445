/*
 * Lets the user attach a phone number to their account. The user picks an area code on a separate
 * screen, requests a verification code, then submits the phone number and code. Every click goes
 * through one onClick switch. A successful code request swaps the tip for the resend view and
 * starts a 60-second countdown that keeps that view unclickable. A successful bind request emits a
 * bindPhoneOk event, returns RESULT_OK and closes the screen. The sendingCode flag is set before
 * each code request and cleared in both callbacks, and onClick checks it so a second request
 * cannot start while one is pending.
 */
package com.telvario.chat.login.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.utils.NetworkUtils;
import com.telvario.chat.rn.EventEmitterModule;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.SensorsTracker;
import com.xmbtaoliao.chat.R;

import java.util.HashMap;

public class TELVARIOBindPhoneActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private TextView titleView;
    private RelativeLayout backButton;
    private View areaCodeView;
    private TextView areaCodeText;
    private EditText phoneInput;
    private EditText codeInput;
    private TextView codeTips;
    private TextView resendView;
    private TextView bindButton;
    private Resources resources;
    /**
     * Set when a code request is posted and cleared by whichever callback runs first; onClick
     * ignores taps on the tip and resend views while it is true.
     */
    private boolean sendingCode;
    /**
     * Created on the first successful code request and reused afterwards, so its finish text is
     * read from resources only once.
     */
    private ResendCountdownTimer resendTimer;

    /**
     * Sends the phone, the area code as currently displayed and a fixed code_type of "1". It does
     * no input check itself, so callers go through requestVerifyCode.
     */
    private void sendVerifyCode() {
        sendingCode = true;
        String phone = phoneInput.getText().toString();
        String codeType = "1";
        HashMap<String, String> fields = new HashMap<>();
        fields.put("phone", phone);
        fields.put("code_type", codeType);
        fields.put("area_code", areaCodeText.getText().toString());
        String url = ApiUrls.buildApiUrl("/passport/phone_code");
        RequestParams params = new RequestParams(fields);
        BaseJsonHandler handler = new BaseJsonHandler(HttpBaseResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                sendingCode = false;
                ToastHelper.showText(getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                sendingCode = false;
                // A result of 1 is success; any other value shows the server message as a toast
                // and records a failed attempt with that message.
                if (response.getResult() == 1) {
                    codeTips.setVisibility(View.INVISIBLE);
                    resendView.setVisibility(View.VISIBLE);

                    if (resendTimer == null) {
                        String countdownText = resources.getString(R.string.reg_phone_code_tips_time);
                        resendTimer = new ResendCountdownTimer(countdownText, 60000, 1000);
                    }

                    // The view stays unclickable until the timer's onFinish re-enables it, so
                    // repeat taps cannot request another code. For example, 60000 ms with 1000 ms
                    // ticks gives about sixty updates before that happens.
                    resendView.setClickable(false);
                    resendTimer.start();
                    // The phone value was captured before the request, so tracking records the
                    // number that was actually sent even if the field was edited while waiting.
                    SensorsTracker.getInstance().trackGetCode(phone, "绑定", true, null);
                } else {
                    String errorMsg = response.getMsg();
                    ToastHelper.showText(errorMsg);
                    SensorsTracker.getInstance().trackGetCode(phone, "绑定", false, errorMsg);
                }
            }
        };
        HttpRestClient.postSilently(url, params, handler);
    }

    /**
     * The only gate is a non-empty phone field; when it is empty, isPhoneValid shows a toast and
     * no request is made.
     */
    private void requestVerifyCode() {
        if (isPhoneValid()) {
            sendVerifyCode();
        }
    }

    private void setupListeners() {
        titleView.setText("绑定手机");
        backButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        codeTips.setOnClickListener(this);
        resendView.setOnClickListener(this);
    }

    private void initViews() {
        titleView = findViewById(R.id.top_title);
        backButton = findViewById(R.id.top_back);
        areaCodeView = findViewById(R.id.area_code_view);
        areaCodeText = findViewById(R.id.area_code_text);
        areaCodeView.setOnClickListener(this);
        phoneInput = findViewById(R.id.bind_phone);
        codeInput = findViewById(R.id.bind_verification_code);
        codeTips = findViewById(R.id.bind_verification_code_tips);
        resendView = findViewById(R.id.bind_verification_code_tips_time);
        bindButton = findViewById(R.id.bind_btn);
    }

    /**
     * loading() opens a progress dialog, and each callback dismisses it before doing anything
     * else. The request fields start from the shared auth parameters and then add the phone and
     * code.
     */
    private void bindPhone(String phone, String code) {
        loading();

        HashMap<String, String> fields = CommonUtils.getAuthParams();
        fields.put("phone", phone);
        fields.put("code", code);
        String url = ApiUrls.buildApiUrl("/passport/bind_phone");
        RequestParams params = new RequestParams(fields);
        BaseJsonHandler handler = new BaseJsonHandler(HttpBaseResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                dismissProgerssDialog();
                ToastHelper.showText(getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                dismissProgerssDialog();
                // The server message is shown whatever the result; only result 1 emits the event,
                // sets RESULT_OK and finishes.
                ToastHelper.showText(response.getMsg());
                if (response.getResult() == 1) {
                    EventEmitterModule.emitEvent("bindPhoneOk");
                    setResult(RESULT_OK);
                    finish();
                }
            }
        };
        HttpRestClient.postSilently(url, params, handler);
    }

    /**
     * Short-circuit evaluation skips the code check when the phone check fails, so the user sees
     * at most one toast.
     */
    private void submitBind() {
        if (isPhoneValid() && isCodeValid())
            bindPhone(phoneInput.getText().toString(), codeInput.getText().toString());
    }

    /**
     * Only emptiness is tested; any non-empty text passes, including spaces.
     */
    private boolean isPhoneValid() {
        String phone = phoneInput.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastHelper.showText("请输入正确手机号");
            return false;
        }
        return true;
    }

    @Override
    public void afterTextChanged(Editable arg0) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * 验证码的有效性
     */
    public boolean isCodeValid() {
        String code = codeInput.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastHelper.showText("请输入验证码");
            return false;
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 100 matches the request code used in onClick to open the area-code screen, which returns
        // its choice under "area_code".
        if (resultCode == RESULT_OK && requestCode == 100) {
            String selectedAreaCode = data.getStringExtra("area_code");
            areaCodeText.setText(selectedAreaCode);
        }
    }

    @Override
    public void onBackPressed() {
        // Behaves the same as the top back button, which also just finishes.
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.area_code_view:
                Intent intent = new Intent(this, TELVARIOAreaCodeActivity.class);
                startActivityForResult(intent, 100);
                break;
            case R.id.bind_verification_code_tips:
            case R.id.bind_verification_code_tips_time:
                // A request is still in flight, so this tap is dropped instead of sending a
                // duplicate code request.
                if (sendingCode)
                    return;
                requestVerifyCode();
                break;
            case R.id.bind_btn:
                // A return of -1 from NetworkUtils is treated as no connection, and the bind is
                // blocked with a toast. The code request path has no such check.
                int net = NetworkUtils.getNetworkType(this);
                if (net == -1) {
                    ToastHelper.showText("没有网络连接,请检查你的网络环境");
                    return;
                }
                submitBind();
                break;
            case R.id.top_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        resources = getResources();
        // initViews must run before setupListeners, because the listeners are attached to the view
        // fields it assigns.
        initViews();
        setupListeners();
    }

    @Override
    protected void onDestroy() {
        // Dismisses any progress dialog still open from a pending bind request before the activity
        // goes away.
        dismissProgerssDialog();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Drives the resend view's countdown: each tick shows the whole seconds left, and onFinish
     * makes the view clickable again and shows the finish text.
     */
    class ResendCountdownTimer extends CountDownTimer {
        private String finishText;

        public ResendCountdownTimer(String finishText, long millis, long interval) {
            super(millis, interval);
            this.finishText = finishText;
        }

        @Override
        public void onFinish() {
            resendView.setClickable(true);
            resendView.setText(finishText);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59999 ms remaining displays as 59 followed by the
            // seconds suffix.
            resendView.setText((millisUntilFinished / 1000) + "秒");
        }
    }
}
