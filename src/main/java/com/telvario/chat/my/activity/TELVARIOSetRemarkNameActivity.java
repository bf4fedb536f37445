/*
 * Edits the remark name shown for another user. The intent supplies that user's uid, nickname and
 * current remark name; the input is prefilled with the remark and hinted with the nickname.
 * Tapping save posts the text, and on success the saved name goes back to the caller through
 * setResult with RESULT_OK before the screen closes.
 */
package com.telvario.chat.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import java.util.HashMap;

public class TELVARIOSetRemarkNameActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private RelativeLayout backView;

    private TextView saveView;

    private EditText remarkInput;

    /**
     * Sent as tuid in the save request.
     */
    private String uid;

    private String nickname;


    private String remarkName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remarkname);
        nickname = getIntent().getStringExtra("nickname");
        remarkName = getIntent().getStringExtra("remarkname");
        uid = getIntent().getStringExtra("uid");
        initView();
    }

    /**
     * Posts tuid and remarkname, and sends an empty string when the text is null or empty, so
     * clearing the name is still sent. Result 1 shows a toast, returns remarkname in the result
     * intent and finishes. Result 24 shows nothing, and other results show the server message. The
     * progress dialog is dismissed in both callbacks.
     */
    public void saveRemarkName(String remarkName){
        loading();
        HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("tuid",uid);
        if (!TextUtils.isEmpty(remarkName)) {
            params.put("remarkname", remarkName);
        } else {
            params.put("remarkname", "");
        }
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/social/friend/remark"),new RequestParams(params),new BaseJsonHandler(HttpBaseResponse.class){
            @Override
            public void onFailure(Throwable e) {
                ToastHelper.showText(getString(R.string.fail_to_net));
                dismissProgerssDialog();
            }

            @Override
            public void onSuccess(HttpBaseResponse resp) {
                dismissProgerssDialog();
                if ((resp.getResult() == 1)) {
                    ToastHelper.showText("保存成功");
                    Intent intent = new Intent();
                    // Returns the parameter, not the field, so the caller receives the text that
                    // was just saved.
                    intent.putExtra("remarkname", remarkName);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (resp.getResult() != 24) {
                    ToastHelper.showText(resp.getMsg());
                }
            }
        });
    }

    public void initView(){

        titleView = findViewById(R.id.top_title);
        titleView.setText("备注名");
        backView = findViewById(R.id.top_back);
        backView.setOnClickListener(this);
        saveView = findViewById(R.id.top_right_text);
        saveView.setText("保存");
        saveView.setOnClickListener(this);
        remarkInput = findViewById(R.id.remarkname_text);
        // Limits the input to 8 characters; the filter is in place before the stored name is set.
        remarkInput.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(8)
        });
        if (!TextUtils.isEmpty(nickname)) {
            remarkInput.setHint(nickname);
        } else {
            remarkInput.setHint("");
        }

        if (!TextUtils.isEmpty(remarkName)) {
            remarkInput.setText(remarkName);
            // A stored name longer than 8 characters is cut by the length filter, so its full
            // length can exceed the shown text and setSelection would throw; the catch lets the
            // screen open anyway.
            try {
                remarkInput.setSelection(remarkName.length());
            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            remarkInput.setText("");
        }
        remarkInput.setFocusable(true);
        remarkInput.setFocusableInTouchMode(true);
        remarkInput.requestFocus();

        remarkInput.setOnClickListener(this);
        // Runs 300 ms after the focus request above, so the keyboard opens for the focused input.
        remarkInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                CommonUtils.toggleKeyboard(true, TELVARIOSetRemarkNameActivity.this, remarkInput);
            }
        }, 300);

    }

    /**
     * Save sends the current text, or an empty string when it is blank. Tapping the input focuses
     * it again and moves the cursor to the end of any text.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_right_text:
                String title = remarkInput.getText().toString();
                if(TextUtils.isEmpty(title)){
                    title = "";
                }
                saveRemarkName(title);
                break;
            case R.id.top_back:
                finish();
                break;
            case R.id.remarkname_text:
                remarkInput.requestFocus();
                title = remarkInput.getText().toString();
                if(!TextUtils.isEmpty(title)) {
                    remarkInput.setSelection(title.length());
                }
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }
}
