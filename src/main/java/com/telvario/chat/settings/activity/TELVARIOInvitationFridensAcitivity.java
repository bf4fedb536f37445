/*
 * Collects an inviter's id typed by the user and posts it to the invite endpoint. The back control
 * finishes the screen. The submit button sends the text only when it is non-empty, and every
 * outcome is reported by a toast.
 */
package com.telvario.chat.settings.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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

public class TELVARIOInvitationFridensAcitivity extends BaseActivity implements View.OnClickListener {

    private View submitView;
    private EditText inputView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_incitationfridens);
        ((TextView) findViewById(R.id.top_title)).setText("邀请人信息");
        findViewById(R.id.top_back).setOnClickListener(this);

        inputView = (EditText) findViewById(R.id.input);
        submitView = findViewById(R.id.incitation_btn);
        submitView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.top_back) {
            finish();
        } else if (id == R.id.incitation_btn) {
            String input = inputView.getText().toString();
            // Only an exactly empty string is rejected; input made of spaces is sent as typed.
            if (!"".equals(input)) {
                sendInvitation(input);
            } else {
                ToastHelper.showText("输入不能为空");
            }
        }
    }

    /**
     * Sends numId as "numid" alongside the shared auth parameters. The screen stays open
     * afterwards.
     */
    private void sendInvitation(String numId) {
        HashMap<String, String> paramMap = CommonUtils.getAuthParams();
        paramMap.put("numid", numId);
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/invite/regByInvitePhone"),
                new RequestParams(paramMap), new BaseJsonHandler(
                        HttpBaseResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        // Both branches show the server message, so success and rejection differ
                        // only in its text.
                        if (response.getResult() == 1) {
                            ToastHelper.showText(response.getMsg());
                        } else {
                            ToastHelper.showText(response.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        // Network or transport failures show the generic network-failure string.
                        ToastHelper.showText(TELVARIOInvitationFridensAcitivity.this.getString(R.string.fail_to_net));
                    }
                });
    }
}
