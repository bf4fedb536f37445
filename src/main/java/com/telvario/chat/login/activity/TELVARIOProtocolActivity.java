/*
 * Shows the user agreement page in a WebView, with a back button that closes the screen. It loads
 * the page only when a network is detected; otherwise it shows a toast and leaves the WebView
 * empty.
 */
package com.telvario.chat.login.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belroVio.helper.ToastHelper;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.common.utils.NetworkUtils;
import com.xmbtaoliao.chat.R;

public class TELVARIOProtocolActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    private TextView titleView;
    private RelativeLayout backView;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocolwebview);
        initView();
        // A network type of -1 takes the toast path, so setupWebView, which also attaches the back
        // listener, does not run.
        if (NetworkUtils.getNetworkType(this) == -1) {
            ToastHelper.showText("网络不稳定");
        } else {
            setupWebView();
        }
    }

    private void setupWebView() {
        backView.setOnClickListener(this);
        webView.loadUrl("http://mobile.chatapp.example/h5/setting/protocol");
        webView.getSettings().setJavaScriptEnabled(true);
        // Each link is loaded back into the same WebView and the method returns true, so
        // navigation stays inside this screen instead of leaving it.
        webView.setWebViewClient(new WebViewClient() {
            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    public void initView() {
        titleView = findViewById(R.id.top_title);
        backView = findViewById(R.id.top_back);
        webView = findViewById(R.id.webviewabout);
        titleView.setText("用户协议");
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
        }
    }
}
