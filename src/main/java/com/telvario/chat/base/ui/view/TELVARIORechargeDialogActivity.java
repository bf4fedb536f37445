/*
 * Runs a dialog-like coin recharge screen. onCreate registers the WeChat API, wires the views,
 * reads the scenario and fromUid extras and loads /pay/pay_cfg, which fills the price grid and
 * rebuilds one radio button per payment method. Tapping a price orders through Alipay or WeChat
 * according to payType. Alipay's sign data is paid on a worker thread, and its result is posted to
 * handler3 and verified using the sign kept from the order response; WeChat receives a PayReq.
 * onResume reacts to the static PayStatus.paySuccess flag, and firstPay decides whether the dialog
 * closes after a successful payment.
 */
package com.telvario.chat.base.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alipay.sdk.app.PayTask;
import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.noober.background.drawable.DrawableCreator;
import com.telvario.chat.account.bind.LoginManager;
import com.telvario.chat.account.bind.WxAppIds;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.base.ui.view.dialog.ConfirmDialog;
import com.telvario.chat.bean.PayResult;
import com.telvario.chat.bean.http.recharge.AlipayResponse;
import com.telvario.chat.bean.http.recharge.WeChatResponse;
import com.telvario.chat.biz.anim.big.InitCfgResponse;
import com.telvario.chat.biz.live.state.LiveFlags;
import com.telvario.chat.biz.recharge.RechargeRebate;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.my.activity.TELVARIORechargeActivity;
import com.telvario.chat.my.view.NoScrollGridView;
import com.telvario.chat.recharge.adapter.RechargeRebateAdapter;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.wx.PayStatus;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xmbtaoliao.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TELVARIORechargeDialogActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Coin multiplier from the pay config. The Alipay order sends price times rate as coin, and
     * the adapter receives it through setQuantity.
     */
    private int rate;
    private ImageView closeIcon;
    private RelativeLayout rechargeMoneyMenu;
    private NoScrollGridView rechargeGrid;
    /**
     * The same list instance is handed to the adapter in init; loadPayConfig clears and refills it
     * in place, so it must not be reassigned.
     */
    private ArrayList<RechargeRebate> priceList;
    private RechargeRebateAdapter adapter;
    private IWXAPI wxApi;
    private RadioGroup payRadioGroup;
    /**
     * Server signature from the last Alipay order. It is sent back to /pay/isverify with the
     * payment result and reset to empty once that call succeeds.
     */
    private String sign = "";
    Drawable mainBackground;
    Drawable outlineBackground;
    Drawable accentBackground;
    /**
     * 0 means Alipay and 1 means WeChat. It is set from the config's default_pay and from radio
     * checks, and read when a price is tapped.
     */
    private int payType = 0;

    /**
     * Filled from intent extras. Each request includes scenario only when it is non-empty and
     * fromUid only when it is positive.
     */
    private String scenario;

    private int fromUid;

    /**
     * -1 until the config arrives, then the config's first_pay price. The matching grid item is
     * preselected, and onResume keeps the dialog open after a payment only when this value is
     * positive.
     */
    private int firstPay = -1;


    /**
     * 关闭dialog
     */
    private void closeDialog() {
        finish();
        // Called after finish() so the exit plays the alpha_in / slide_out_to_bottom pair instead
        // of the default transition.
        overridePendingTransition(R.anim.alpha_in, R.anim.slide_out_to_bottom);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.close_ico:
                closeDialog();
                break;
            case R.id.rechargemoney_menu:
                // Reads the extras straight from the intent and opens the full recharge screen
                // with them; this dialog is not finished, so it stays underneath.
                Intent intent = getIntent();
                String scenario = intent.getStringExtra("scenario");
                int fromUid = intent.getIntExtra("fromUid", 0);
                startActivity(TELVARIORechargeActivity.createIntentWithUid(this, scenario, fromUid));
                break;
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_recharge_layout);
        // The WeChat API is built on the application context and registered with the app id before
        // any PayReq can be sent.
        wxApi = WXAPIFactory.createWXAPI(this.getApplicationContext(), WxAppIds.getAppId());
        wxApi.registerApp(WxAppIds.getAppId());
        init();
        // Must run before loadPayConfig so the scenario field is already set when the config
        // request is built.
        readIntentExtras();
        loadPayConfig();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadPayConfig();
        readIntentExtras();
    }

    @Override
    protected void onResume() {
        // The flag is static and is cleared here after handling so the next resume does not repeat
        // it. With firstPay at -1 or 0 the dialog closes; the config is reloaded in both cases.
        if (PayStatus.paySuccess) {
            if (firstPay <= 0) {
                // 非首冲后支付成功，关掉该页面
                closeDialog();
            }
            loadPayConfig();
            PayStatus.paySuccess = false;
        }
        super.onResume();
    }

    private void init() {
        rechargeGrid = findViewById(R.id.recharge_grid);
        closeIcon = findViewById(R.id.close_ico);
        rechargeMoneyMenu = findViewById(R.id.rechargemoney_menu);
        payRadioGroup = findViewById(R.id.pay_radio_group);
        // The listener is attached before any button exists; loadPayConfig adds the buttons later.
        payRadioGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            onPayMethodChecked(radioGroup, checkedId);
        });
        closeIcon.setOnClickListener(this);
        rechargeMoneyMenu.setOnClickListener(this);

        mainBackground = new DrawableCreator.Builder()
                .setCornersRadius(ScreenUtil.dip2px(4))
                .setSolidColor(ContextCompat.getColor(this, R.color.main_color))
                .build();
        outlineBackground = new DrawableCreator.Builder()
                .setCornersRadius(ScreenUtil.dip2px(4))
                .setSolidColor(ContextCompat.getColor(this, R.color.transparent))
                .setStrokeColor(ContextCompat.getColor(this, R.color.color_grey_999999))
                .setStrokeWidth(ScreenUtil.dip2px(1))
                .build();
        accentBackground = new DrawableCreator.Builder()
                .setCornersRadius(ScreenUtil.dip2px(4))
                .setSolidColor(ContextCompat.getColor(this, R.color.main_color))
                .build();

        priceList = new ArrayList<>();
        adapter = new RechargeRebateAdapter(this, 0, priceList);
        rechargeGrid.setAdapter(adapter);
        // Each click starts an order for the tapped price at once, with no separate confirm step.
        rechargeGrid.setOnItemClickListener((parent, view, position, id) -> {
            onPriceItemClick(parent, view, position, id);
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler handler3 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 1:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();// 同步返回需要验签的信息
                    String resultStatus = payResult.getResultStatus();
                    // Only status 9000 keeps the dialog open, reloading the config and sending the
                    // result for server verification; every other status shows its toast and
                    // closes the dialog.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        LiveFlags.enabled = false;
                        ToastHelper.showText("支付成功");
                        // 重新获取支付配置
                        loadPayConfig();
                        verifyAlipayResult(payResult.getResult());
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastHelper.showText("支付结果确认中");
                        } else if (TextUtils.equals(resultStatus, "4000")) {
                            ToastHelper.showText("订单支付失败");
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            ToastHelper.showText("取消支付");
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            ToastHelper.showText("网络连接出错");
                        } else {
                            ToastHelper.showText("支付失败");
                        }
                        closeDialog();
                    }
                    break;
                default:
            }
        }
    };

    private void payWithAlipay(String orderInfo) {
        // payV2 blocks until the Alipay flow ends. That is why this runs on the thread from
        // runAlipayAsync and passes the result map to handler3 with what set to 1.
        PayTask alipay = new PayTask(TELVARIORechargeDialogActivity.this);
        Map<String, String> result = alipay.payV2(orderInfo, true);
        result.toString();
        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        handler3.sendMessage(msg);
    }

    // 回调验签接口
    protected void verifyAlipayResult(final String orderInfo) {
        // Pairs the sign saved from the order response with the result string. sign is cleared
        // only on success; a failure just shows a network toast.
        HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("sign", sign);
        params.put("content", orderInfo);
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/pay/isverify"), new RequestParams(params), new BaseJsonHandler(AlipayResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse responseObject) {
                responseObject.getResult();
                sign = "";
            }

            @Override
            public void onFailure(Throwable exceptionResponse) {
                ToastHelper.showText(getString(R.string.fail_to_net));
            }
        });
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        scenario = intent.getStringExtra("scenario");
        fromUid = intent.getIntExtra("fromUid", 0);
    }

    public static Intent createIntent(Context context, String scenario) {
        return createIntentWithUid(context, scenario, 0);
    }

    public static Intent createIntentWithUid(Context context, String scenario, int fromUid) {
        Intent intent = new Intent(context, TELVARIORechargeDialogActivity.class);
        // The uid extra is written only inside the scenario check, so a null or empty scenario
        // drops it. For example, a null scenario with uid 42 carries no extras, and
        // readIntentExtras then yields null and 0.
        if (scenario != null && !"".equals(scenario)) {
            intent.putExtra("scenario", scenario);
            if (fromUid > 0) {
                intent.putExtra("fromUid", fromUid);
            }
        }
        return intent;
    }

    public static Intent createIntentParsingUid(Context context, String scenario, String fromUidStr) {
        // A null or non-numeric uid string makes parseInt throw, which falls back to an intent
        // without a uid. For example, "abc" gives the same intent as createIntent.
        try {
            return createIntentWithUid(context, scenario, Integer.parseInt(fromUidStr));
        } catch(Exception e) {
            return createIntent(context, scenario);
        }
    }

    @Override
    public void onBackPressed() {
        // Routes back through closeDialog so back gets the same exit animation.
        closeDialog();
    }

    private void loadPayConfig() {
        HashMap params = CommonUtils.getAuthParams();
        params.put("isdialog", "1");
        if (scenario != null && !"".equals(scenario)) {
            params.put("scenario", scenario);
        }
        params.put("channel", LoginManager.getInstance().getChannel() + "");
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/pay/pay_cfg"),
                new RequestParams(params), new BaseJsonHandler(InitCfgResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse responseObject) {
                        dismissProgerssDialog();
                        int resultCode = responseObject.getResult();
                        // Only result code 1 with non-null data updates the screen; any other
                        // response leaves the previous list and buttons as they were.
                        if (resultCode == 1) {
                            InitCfgResponse response = (InitCfgResponse) responseObject;
                            if (response.getData() != null) {
                                firstPay = response.getData().getFirst_pay();
                                rate = response.getData().getRate();
                                priceList.clear();
                                for(RechargeRebate rr : response.getData().getPrice_list()) {
                                    // first_pay is compared with each price, so with first_pay 6
                                    // the 6-yuan item is marked selected before the list is
                                    // refilled.
                                    if (firstPay == rr.getPrice()) {
                                        rr.setSelect(true);
                                    }
                                }
                                priceList.addAll(response.getData().getPrice_list());
                                adapter.setQuantity(response.getData().getRate());
                                adapter.notifyDataSetChanged();
                                InitCfgResponse.InitCfgData data = response.getData();
                                List<String> payMethods = data.getPaymethod();
                                // The buttons are rebuilt on every load, so repeated loads from
                                // onResume or after an Alipay success do not pile up duplicates.
                                payRadioGroup.removeAllViews();
                                for(int i = 0; i < payMethods.size(); i++) {
                                    RadioButton radioButton = new RadioButton(TELVARIORechargeDialogActivity.this);
                                    // The list index doubles as the view id, which
                                    // onPayMethodChecked uses to find the checked button.
                                    radioButton.setId(i);
                                    String payMethod = payMethods.get(i);
                                    radioButton.setTextColor(ContextCompat.getColorStateList(TELVARIORechargeDialogActivity.this, R.color.pay_dialog_text_color));
                                    radioButton.setTextSize(14);
                                    radioButton.setBackground(ContextCompat.getDrawable(TELVARIORechargeDialogActivity.this, R.drawable.pay_dialog_selector_bg));
                                    radioButton.setGravity(Gravity.CENTER);
                                    // Hides the radio circle; the selector background shows which
                                    // button is selected.
                                    radioButton.setButtonDrawable(0);
                                    // Only these two method names get a label. A button for any
                                    // other name stays blank, and onPayMethodChecked treats it as
                                    // Alipay.
                                    if (TextUtils.equals("wechatpay", payMethod)) {
                                        radioButton.setText("微信");
                                    } else if (TextUtils.equals("alipay", payMethod)) {
                                        radioButton.setText("支付宝");
                                    }
                                    radioButton.setChecked(TextUtils.equals(payMethod, data.getDefault_pay()));
                                    RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ScreenUtil.dip2px(75), ScreenUtil.dip2px(27));
                                    if (i > 0) {
                                        params.leftMargin = ScreenUtil.dip2px(10);
                                    }
                                    payRadioGroup.addView(radioButton, params);
                                }
                                // Set from default_pay directly rather than from the checked
                                // button: anything other than wechatpay, including no default,
                                // means Alipay.
                                payType = "wechatpay".equals(data.getDefault_pay()) ? 1 : 0;
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable exceptionResponse) {
                        dismissProgerssDialog();
                        ToastHelper.showText(getString(R.string.fail_to_net));
                    }
                }
        );
    }

    private final int fixedValue = 1;

    private void onPayMethodChecked(RadioGroup radioGroup, int id) {
        RadioButton radio = radioGroup.findViewById(id);
        if (radio != null) {
            String text = radio.getText().toString();
            // 按钮上显示的是支付方式的名称
            payType = "微信".equals(text) ? 1 : 0;
        }
    }

    private void onPriceItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        int money = priceList.get(position).getPrice();// 人民币,单位元
        // Alipay orders pass payType 0 as their paytype. WeChat first checks that the app is
        // installed and, if not, shows a download prompt without ordering.
        if (payType == 0) {
            payByAlipay(money, payType);
        } else if (payType == 1) {
            if (!wxApi.isWXAppInstalled()) {
                showWeChatNotInstalled();
                return;
            }
            payByWeChat(money, money);
        }
    }

    protected void requestAlipayOrder(long total_fee, long coin, int paytype) {
        HashMap params = CommonUtils.getAuthParams();
        params.put("roomid", SessionState.getInstance().getUid() + "");
        // Coins are price times rate: 6 yuan with rate 10 sends coin 60 and total_fee 6.
        params.put("coin", coin * rate + "");
        params.put("total_fee", total_fee + "");
        params.put("paytype", paytype + "");
        if (scenario != null && !"".equals(scenario)) {
            params.put("scenario", scenario);
        }
        if (fromUid > 0) {
            params.put("fromUid", String.valueOf(fromUid));
        }
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/pay/alipay_trade"),
                new RequestParams(params), new BaseJsonHandler(AlipayResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse responseObject) {
                        int responseCode = responseObject.getResult();
                        if (responseCode == 1) {
                            AlipayResponse alipayResponse = (AlipayResponse) responseObject;
                            if (alipayResponse.getData() != null) {
                                AlipayResponse.AlipayData data = alipayResponse.getData();
                                // The sign data drives the Alipay SDK on its own thread, while
                                // sign is kept for the later verify call.
                                runAlipayAsync(data.getSign_data());
                                sign = data.getSign();
                            }
                        }else if(responseCode != 24){
                            ToastHelper.showText(responseObject.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Throwable exceptionResponse) {
                        ToastHelper.showText(getString(R.string.fail_to_net));
                    }
                });
    }

    protected void requestWeChatOrder(long total_fee, long coin, int paytype) {
        HashMap params = CommonUtils.getAuthParams();
        params.put("roomid", SessionState.getInstance().getUid() + "");
        // Here coin is price times 100 regardless of rate, and paytype is always sent as 0: 6 yuan
        // sends coin 600 and total_fee 6.
        params.put("coin", String.valueOf(coin * 100));
        params.put("total_fee", String.valueOf(total_fee));
        params.put("deviceSystemName", "android");
        params.put("paytype", "0");
        if (scenario != null && !"".equals(scenario)) {
            params.put("scenario", scenario);
        }
        if (fromUid > 0) {
            params.put("fromUid", String.valueOf(fromUid));
        }
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/pay/newWxPay"),
                new RequestParams(params), new BaseJsonHandler(WeChatResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse responseObject) {
                        int responseCode = responseObject.getResult();
                        if (responseCode == 1) {
                            WeChatResponse weChatResponse = (WeChatResponse) responseObject;
                            if (weChatResponse.getData() != null) {
                                WeChatResponse.WeChatData data = weChatResponse.getData();
                                launchWeChatPay(data);
                            } else {
                                Toast.makeText(TELVARIORechargeDialogActivity.this, "服务器请求错误", Toast.LENGTH_SHORT).show();
                            }
                        }else if(responseCode != 24){
                            ToastHelper.showText(responseObject.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Throwable exceptionResponse) {
                        ToastHelper.showText(getString(R.string.fail_to_net));
                    }
                });
    }

    public void launchWeChatPay(WeChatResponse.WeChatData data) {
        // Only a return_msg of exactly OK builds the request; anything else shows the signature
        // error toast.
        if (data.getReturn_msg().equals("OK")) {
            PayReq req = new PayReq();
            req.appId = data.getAppid();
            req.partnerId = data.getMch_id();
            req.prepayId = data.getPrepay_id();
            // The WeChat SDK expects this fixed package value for app payments; the other fields
            // come from the server's prepay response.
            req.packageValue = "Sign=WXPay";
            req.nonceStr = data.getNonce_str();
            req.timeStamp = data.getTimestamp();
            req.sign = data.getSign();
            req.extData = "app data"; // optional
            // Hands off to the WeChat app and returns without waiting for the outcome.
            wxApi.sendReq(req);
        } else {
            ToastHelper.showText(getString(R.string.pay_result_signature));
        }
    }

    public void payByAlipay(long total_fee, int paytype) {
        // The price serves as both the fee and the coin base, which requestAlipayOrder then scales
        // by rate.
        requestAlipayOrder(total_fee, total_fee, paytype);
    }

    public void payByWeChat(long total_fee, int paytype) {
        // The fee and the coin base both come from total_fee, and requestWeChatOrder sends its own
        // fixed paytype.
        requestWeChatOrder(total_fee, total_fee, paytype);
    }

    protected void runAlipayAsync(final String sign_data) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                payWithAlipay(sign_data);
            }
        };
        // A new thread for each payment keeps payV2's blocking call off the UI thread.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    protected boolean isDatingAllowed() {
        return false;
    }

    /**
     * 弹窗：未安装微信
     */
    public void showWeChatNotInstalled() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        // Touching outside dismisses the prompt; OK opens the download page, and cancel only
        // dismisses.
        dialog.setCanceledOnTouchOutside(true);
        dialog.addText("未安装微信,是否马上下载");
        dialog.setPositiveButtonWithText(getResources().getString(R.string.btn_ok), view -> openWeChatDownload(dialog, view));
        dialog.setNegativeButtonWithText(getResources().getString(R.string.btn_cancel), view -> dialog.dismiss());
        dialog.show();
    }

    /**
     * 打开微信下载地址
     */
    private void openWeChatDownload(ConfirmDialog dialog, View view) {
        // Dismisses first so the prompt is gone when the user returns from the browser.
        dialog.dismiss();
        Intent intent = new Intent();
        // ACTION_VIEW on an http URI is handled by a browser.
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse("http://weixin.qq.com");
        intent.setData(content_url);
        startActivity(intent);
    }

}
