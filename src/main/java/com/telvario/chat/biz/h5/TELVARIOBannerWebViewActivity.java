package com.telvario.chat.biz.h5;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.belroVio.helper.ToastHelper;
import com.telvario.chat.account.bind.LoginManager;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.base.ui.view.ProgressWebView;
import com.xmbtaoliao.chat.R;

import org.apache.http.util.EncodingUtils;

/**
 * In-app web page. Extras: "hall_master_data" is the url, "title" the page title, and "get" set
 * to true loads the url with a plain GET; otherwise the page is posted the common login params
 * (uid, token, app, channel, buvid), as the help page does. Links open in the same view and back
 * walks the page history first.
 */
public class TELVARIOBannerWebViewActivity extends BaseActivity implements View.OnClickListener {

    protected ProgressWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_webview_layout);
        TextView titleView = findViewById(R.id.top_title);
        findViewById(R.id.top_right_text).setVisibility(View.GONE);
        findViewById(R.id.top_back).setOnClickListener(this);
        webView = findViewById(R.id.webviewabout);
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClientListener(new ProgressWebView.ChromeListener() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                ToastHelper.showText(message);
                result.confirm();
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return url == null || !(url.startsWith("http://") || url.startsWith("https://"));
            }
        });
        String url = getIntent().getStringExtra("hall_master_data");
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        if (getIntent().getBooleanExtra("get", false)) {
            webView.loadUrl(url);
        } else {
            webView.postUrl(url, EncodingUtils.getBytes(LoginManager.getInstance().getCommonParams(), "UTF-8"));
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_back) {
            onBackPressed();
        }
    }
}
