/*
 * Shows the help page in a WebView, loading it with a POST whose body is the login common-params
 * string, and sends that same body again for links on the help page's scheme and host. onCreate
 * builds the page address, binds the views in initView, then configures and loads the WebView in
 * initWebView, which needs both. The page reports its title through the injected pageTitle bridge,
 * and that title decides whether the contact-support text in the top bar is shown. Back navigation
 * steps through WebView history before closing the screen.
 */
package com.telvario.chat.settings.activity;

import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belroVio.helper.ToastHelper;
import com.telvario.chat.account.bind.LoginManager;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.base.ui.view.ProgressWebView;
import com.telvario.chat.biz.h5.TELVARIOKeFuActivity;
import com.telvario.chat.common.utils.NetworkUtils;
import com.telvario.chat.url.ApiUrls;
import com.xmbtaoliao.chat.R;

import org.apache.http.util.EncodingUtils;

/**
 * <p>
 * 用户指引页，加载帮助页面，可联系客服
 * </p>
 */
public class TELVARIONewUserGuideActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 客服咨询
     */
    private TextView rightTextView;
    /**
     * 返回按钮
     */
    private RelativeLayout backView;
    private ProgressWebView webView;
    /**
     * 标题
     */
    private TextView titleView;

    /**
     * 网址链接
     */

    private String url;
    /**
     * h5调用android的接口名
     */
    private String jsInterfaceName = "clientToHtml";


    private void initWebView() {
        backView.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
        // The token is read once here and captured by the client below, so every same-host link
        // posts the value current at setup time.
        final String token = LoginManager.getInstance().getCommonParams();
        webView.getSettings().setJavaScriptEnabled(true);
        // Picks the network or offline cache mode, but on KitKat and later this choice is replaced
        // below by LOAD_NO_CACHE.
        if (NetworkUtils.isNetworkAvailable(this)) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // 接管JS alert回调
        webView.setWebChromeClientListener(new ProgressWebView.ChromeListener() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // javascript中的alert以toast显示
                ToastHelper.showText(message);
                // Confirming the result lets the page's alert() call return, and returning true
                // stops the WebView from showing its own dialog.
                result.confirm();
                return true;
            }
        });
        // 向页面注入JS接口
        webView.addJavascriptInterface(this, jsInterfaceName);
        // 接管WebViewClient回调
        webView.setWebViewClient(new WebViewClient() {

            private void postWithBody(String url, String body) {
                webView.postUrl(url, EncodingUtils.getBytes(body, "UTF-8"));
            }

            // Host is compared ignoring case and scheme exactly; if the help page address has no
            // host, no link matches.
            private boolean isPageHost(String target) {
                Uri base = Uri.parse(TELVARIONewUserGuideActivity.this.url);
                Uri link = Uri.parse(target);
                return base.getHost() != null && base.getHost().equalsIgnoreCase(link.getHost())
                        && TextUtils.equals(base.getScheme(), link.getScheme());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                dismissProgerssDialog();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 点击链接之后回调
                if (url == null || !isPageHost(url)) {
                    // Returning false lets the WebView load other-host links itself with a plain
                    // GET, without the token body.
                    return false;
                }
                // 在内部重新加载
                webView.post(() -> postWithBody(url, token));
                return true;
            }

        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        // Initial load sends the token as the POST body.
        webView.postUrl(url,
                EncodingUtils.getBytes(token, "UTF-8"));
    }

    /**
     * A null or empty title changes nothing, so the previous title and button visibility stay.
     */
    private void updateTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            if (title.equals("帮助与反馈")) {
                rightTextView.setVisibility(View.VISIBLE);
            } else {
                rightTextView.setVisibility(View.GONE);
            }
            titleView.setText(title);
        }
    }

    public void initView() {
        titleView = (TextView) findViewById(R.id.top_title);
        rightTextView = (TextView) findViewById(R.id.top_right_text);
        backView = (RelativeLayout) findViewById(R.id.top_back);
        titleView.setText(getString(R.string.my_guide));
        rightTextView.setText("联系客服");
        rightTextView.setTextColor(Color.parseColor("#222222"));
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        webView = (ProgressWebView) findViewById(R.id.webviewabout);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Same history-first rule as onBackPressed.
            case R.id.top_back: // 返回
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.top_right_text: // 客服
                // Opens customer support with the fixed "help_center" argument and this activity
                // as context.
                TELVARIOKeFuActivity.start("help_center",this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_webview_layout);
        // The address must be set before initWebView, which loads it and whose isPageHost check
        // parses it for every clicked link.
        url = ApiUrls.buildApiUrl("/h5/help");
        initView();
        initWebView();
    }

    /**
     * Page script calls this as clientToHtml.pageTitle(...); bridge calls arrive off the UI
     * thread, so the view update is posted to it.
     */
    @JavascriptInterface
    public void pageTitle(String title) {
        webView.post(() -> updateTitle(title));

    }
}
