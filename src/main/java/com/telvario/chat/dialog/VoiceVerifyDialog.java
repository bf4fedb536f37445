/*
 * Lets the user ask the server for a verification code delivered by voice call, then submit it for
 * checking. A tap on the tip or timer text goes to requestVoiceCode, which on success starts a
 * 60-second countdown in VoiceCodeTimer. The confirm button goes to verifyCode once the input is
 * non-empty. The requesting flag and the timer's clickability together stop a new code request
 * while one is in flight or the countdown runs. show makes the dialog non-cancelable, so it closes
 * on a successful check or through a close listener supplied by the caller.
 */
package com.telvario.chat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import java.util.HashMap;

/**
 * 声音验证码界面
 */
public class VoiceVerifyDialog extends Dialog implements View.OnClickListener {

    private EditText codeInput;
    private TextView tipsText;
    private TextView timerText;
    private View confirmBtn, closeBtn;
    /**
     * True from the moment a code request is sent until its response or failure arrives;
     * requestVoiceCode returns early while it is set.
     */
    private boolean requesting;
    private Context context;
    /**
     * Created on the first successful request and reused afterwards; each start() runs the same
     * 60-second countdown again.
     */
    private VoiceCodeTimer countDownTimer;
    private TextView titleText;

    public VoiceVerifyDialog(Context context) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        initViews();
    }

    private void verifyCode() {
        // The code is read again here; onClick has already rejected an empty input before calling
        // this.
        final String code = codeInput.getText().toString();

        HashMap<String,String> params = CommonUtils.getAuthParams();
        params.put("code",code);

        RequestParams requestParams = new RequestParams(params);


        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/u/passport/checkVoiceVerify"), requestParams, new BaseJsonHandler(HttpBaseResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                ToastHelper.showText(context.getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Only a result of 1 closes the dialog. The server message is shown either way, so
                // the user also sees why a code was rejected.
                if (response.getResult() == 1) {
                    VoiceVerifyDialog.this.dismiss();
                }
                ToastHelper.showText(response.getMsg());
            }
        });
    }

    private void requestVoiceCode() {
        if (requesting) return;
        // Set before the asynchronous post so a second tap during the request is ignored; both
        // callbacks clear it.
        requesting = true;

        HashMap<String,String> params = CommonUtils.getAuthParams();
        params.put("code_type","10");

        RequestParams requestParams = new RequestParams(params);

        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/passport/phone_code"), requestParams, new BaseJsonHandler(HttpBaseResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                requesting = false;
                ToastHelper.showText(context.getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                requesting = false;
                if (response.getResult() == 1) {
                    // The tip text is hidden and the timer text takes its place, so further
                    // requests can only come from the timer once its countdown ends.
                    tipsText.setVisibility(View.INVISIBLE);
                    timerText.setVisibility(View.VISIBLE);
                    if (countDownTimer == null) {
                        String finishTips = context.getString(R.string.reg_phone_code_tips_time);
                        countDownTimer = new VoiceCodeTimer(finishTips, 60000, 1000);
                    }
                    timerText.setClickable(false);
                    countDownTimer.start();
                    ToastHelper.showText("验证码已语音发送，注意接收");
                } else {
                    ToastHelper.showText(response.getMsg());
                }
            }
        });
    }

    private void initViews() {
        Window window = getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_verify);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            titleText = findViewById(R.id.dialog_verify_title);
            codeInput = findViewById(R.id.dialog_verify_code);
            tipsText = findViewById(R.id.dialog_verify_code_tips);
            timerText = findViewById(R.id.dialog_verify_code_tips_time);
            confirmBtn = findViewById(R.id.dialog_verify_btn);
            closeBtn = findViewById(R.id.dialog_verify_close);

            tipsText.setOnClickListener(this);
            timerText.setOnClickListener(this);
            confirmBtn.setOnClickListener(this);
        }
    }

    /**
     * The close button has no handler until this is called with a non-null listener. show disables
     * back-press and outside-touch cancelling, so this listener is the only way to close the
     * dialog without a successful check.
     */
    public void setCloseListener(View.OnClickListener listener) {
        if (closeBtn != null && listener != null){
            closeBtn.setOnClickListener(listener);
        }
    }

    public void setTitleText(String str){
        if (titleText != null && !TextUtils.isEmpty(str)) {
            titleText.setText(str);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Both the tip and the timer text request a code. The timer only reacts once onFinish
            // has made it clickable again.
            case R.id.dialog_verify_code_tips:
            case R.id.dialog_verify_code_tips_time:
            {
                requestVoiceCode();
            }
            break;

            case R.id.dialog_verify_btn:
            {
                String vertifyCode = codeInput.getText().toString();
                if(TextUtils.isEmpty(vertifyCode)){
                    ToastHelper.showText("请输入验证码");
                }else{
                    verifyCode();
                }
            }
            break;

            default:break;
        }
    }

    class VoiceCodeTimer extends CountDownTimer {

        private String finishedText;

        public VoiceCodeTimer(String finishedText, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.finishedText = finishedText;
        }

        @Override
        public void onFinish() {
            timerText.setClickable(true);
            timerText.setText(finishedText);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder, e.g. 42800 ms left shows 42秒.
            timerText.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    @Override
    public void show() {
        // Cancelling is turned off on every show, which overrides any setting made after
        // construction.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        super.show();
    }
}
