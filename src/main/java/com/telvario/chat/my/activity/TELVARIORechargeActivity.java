package com.telvario.chat.my.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.telvario.chat.account.bind.LoginManager;
import com.telvario.chat.account.bind.WeChatAppConfig;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.base.ui.view.dialog.ConfirmDialog;
import com.telvario.chat.bean.PayResult;
import com.telvario.chat.bean.http.CoinResponse;
import com.telvario.chat.bean.http.UserWalletResponse;
import com.telvario.chat.bean.http.recharge.AlipayResponse;
import com.telvario.chat.bean.http.recharge.WeChatResponse;
import com.telvario.chat.biz.anim.big.InitCfgResponse;
import com.telvario.chat.biz.easy.ConvertDialog;
import com.telvario.chat.biz.h5.TELVARIOBannerWebViewActivity;
import com.telvario.chat.biz.h5.TELVARIOKeFuActivity;
import com.telvario.chat.biz.live.state.LiveFlags;
import com.telvario.chat.biz.recharge.RechargeRebate;
import com.telvario.chat.common.net.ApiJsonResponseHandler;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.utils.SpHelper;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.my.view.NoScrollGridView;
import com.telvario.chat.recharge.adapter.RechargeAdapter;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.PageScene;
import com.telvario.chat.wx.PayStatus;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xmbtaoliao.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TELVARIORechargeActivity extends BaseActivity implements View.OnClickListener {

    public static Intent createIntent(Context context, String scenario) {
        return createIntentWithUid(context, scenario, 0);
    }

    public static Intent createIntentWithUid(Context context, String scenario, int fromUid) {
        Intent intent = new Intent(context, TELVARIORechargeActivity.class);
        // fromUid is added only when a non-empty scenario is given; with no scenario the uid is
        // dropped even if positive.
        if (scenario != null && !"".equals(scenario)) {
            intent.putExtra("scenario", scenario);
            if (fromUid > 0) {
                intent.putExtra("fromUid", fromUid);
            }
        }
        return intent;
    }

    /**
     * A null or non-numeric uid string makes parseInt throw, and then the intent is built without
     * a uid.
     */
    public static Intent createIntentParsingUid(Context context, String scenario, String fromUidString) {
        try {
            int fromUid = Integer.parseInt(fromUidString);
            return createIntentWithUid(context, scenario, fromUid);
        } catch (Exception ex) {
            return createIntent(context, scenario);
        }
    }

    private RelativeLayout topBackLayout;
    private RelativeLayout topRightLayout;
    private NoScrollGridView rechargeGrid;
    private TextView energyNumText;
    private CheckBox agreementCheckBox;
    private TextView agreementText;
    private TextView customerServiceText;
    private TextView payNowText;
    private RadioGroup payRadioGroup;

    private RechargeAdapter rechargeAdapter;
    private ArrayList<RechargeRebate> rebates;

    private float exchangeRate = -1f;
    // 0 为支付宝，1 为微信
    private int rechargeType = 0;
    private String alipaySign = "";
    private int firstPay = -1;
    private IWXAPI wxApi;

    // 用户协议选择标志
    private boolean agreementChecked = true;
    private String scenario;
    // 来源用户的UID
    private int fromUid;
    // 选中充值档金额的索引
    private int selectedIndex = -1;

    private String beanCount = "";

    private void setRechargeType(int rechargeType) {
        // Returning early skips a redundant adapter refresh and preference write when the same
        // type is picked again.
        if (this.rechargeType == rechargeType) {
            return;
        }

        this.rechargeType = rechargeType;
        // The adapter is refreshed so that the tier display follows the chosen pay type.
        this.rechargeAdapter.notifyDataSetChanged();

        SpHelper spHelper = SpHelper.of(this, "file_settings");
        spHelper.put("recharge_type", rechargeType);
    }

    private int rate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);

        wxApi = WXAPIFactory.createWXAPI(this.getApplicationContext(), WeChatAppConfig.getAppId());
        wxApi.registerApp(WeChatAppConfig.getAppId());
        initViews();
        initRebateGrid();

        readIntentExtras();

        // 读取缓存的支付方式设置
        SpHelper spHelper = SpHelper.of(this, "file_settings");
        int cacheRechargeType = (int) spHelper.getValue("recharge_type", 0);
        // 屏蔽微信支付时隐藏微信选项，并选中支付宝
        int newRechargeType;
        // When login is disabled, the WeChat option is hidden and Alipay is checked, whatever type
        // was cached.
        if (LoginManager.getInstance().isLoginDisabled()) {
            SpHelper.of(this, "file_settings").put("recharge_type", 1);
            findViewById(R.id.wechatRb).setVisibility(View.GONE);
            newRechargeType = 0;
        } else {
            newRechargeType = cacheRechargeType;
        }
        // Checking the radio button fires onPayTypeChanged, which stores the type and refreshes
        // the adapter only when it differs from the current one.
        payRadioGroup.check(newRechargeType == 0 ? R.id.zhifubaoRb : R.id.wechatRb);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent is not replaced here, so this re-reads the extras of the intent that first
        // started the activity.
        readIntentExtras();
    }

    @Override
    protected void onResume() {
        // The flag is cleared after use so that one WeChat success refreshes the wallet only once.
        // refreshWallet is called again below in any case.
        if (PayStatus.paySuccess) {
            refreshWallet();
            PayStatus.paySuccess = false;
        }
        super.onResume();
        refreshWallet();
        // Loading the pay config on each resume rebuilds the price list, and selectedIndex keeps
        // the user's choice across reloads.
        loadPayConfig();
    }

    private void initRebateGrid() {
        topBackLayout.setOnClickListener(this);
        rebates = new ArrayList<>();
        rechargeAdapter = new RechargeAdapter(this, 0, rebates);
        rechargeGrid.setAdapter(rechargeAdapter);
        rechargeGrid.setOnItemClickListener((parent, view, position, id) -> onRebateSelected(parent, view, position, id));
    }

    private void initViews() {
        payRadioGroup = (RadioGroup) findViewById(R.id.payRg);
        topBackLayout = (RelativeLayout) findViewById(R.id.top_back);
        topRightLayout = (RelativeLayout) findViewById(R.id.top_right_text);
        topRightLayout.setOnClickListener(this);
        rechargeGrid = (NoScrollGridView) findViewById(R.id.recharge_grid);
        energyNumText = (TextView) findViewById(R.id.recharge_my_energy_num);

        agreementCheckBox = findViewById(R.id.agreementCb);
        agreementText = findViewById(R.id.agreementTv);
        customerServiceText = findViewById(R.id.customerServiceTv);
        payNowText = findViewById(R.id.payNowTv);

        // The agreement defaults to checked when nothing has been saved yet.
        boolean checked = (boolean) SpHelper.of(this, "file_settings")
                .getValue("recharge_agreement", true);
        agreementChecked = checked;
        agreementCheckBox.setChecked(checked);
        agreementCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onAgreementChanged(buttonView, isChecked));
        agreementText.setOnClickListener(this);
        customerServiceText.setOnClickListener(this);
        // The pay button is debounced so that quick repeated taps do not place duplicate orders.
        clickDebounce2(payNowText, o -> onPayNowClicked(o));
        payRadioGroup.setOnCheckedChangeListener((group, checkedId) -> onPayTypeChanged(group, checkedId));
    }

    private void onRebateSelected(AdapterView<?> parent, View view, int position, long id) {
        selectedIndex = position;
        // Exactly one tier is marked as selected, the one that was tapped.
        for (int i = 0; i < rebates.size(); i++) {
            rebates.get(i).setSelect(i == position);
        }
        rechargeAdapter.notifyDataSetChanged();
    }

    private void onAgreementChanged(CompoundButton buttonView, boolean isChecked) {
        agreementChecked = isChecked;
        SpHelper.of(this, "file_settings").put("recharge_agreement", isChecked);
    }

    private void onPayNowClicked(Object o) throws Exception {
        submitRecharge();
    }

    private void onPayTypeChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.zhifubaoRb) {
            setRechargeType(0);
        } else if (checkedId == R.id.wechatRb) {
            setRechargeType(1);
        }
    }

    @Override
    public PageScene getScene() {
        return PageScene.recharge;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_back:
                this.setResult(Activity.RESULT_OK, new Intent());
                this.finish();
                break;
            case R.id.top_right_text:
                // -1 means the rate has not been fetched yet. It is fetched once, and the dialog
                // is opened when the answer arrives; later taps reuse the cached rate.
                if (exchangeRate == -1) {
                    requestExchangeRate();
                } else {
                    showExchangeDialog();
                }
                break;
            case R.id.agreementTv: {
                Intent intent = new Intent(this, TELVARIOBannerWebViewActivity.class);
                intent.putExtra("hall_master_data", ApiUrls.buildApiUrl("/h5/guide/recharge_agreement"));
                intent.putExtra("title", "充值协议");
                startActivity(intent);
                break;
            }
            case R.id.customerServiceTv:
                TELVARIOKeFuActivity.J2("recharge", this);
                break;
        }
    }

    private ConvertDialog exchangeDialog;

    private void showExchangeDialog() {
        // A new dialog is made on each show so that it picks up the latest beanCount and rate.
        // requestExchange dismisses the most recent one.
        exchangeDialog = new ConvertDialog(this, beanCount, exchangeRate, coin -> exchangeCoin(coin));
        exchangeDialog.show();
    }

    private void startPay(int price) {
        // Type 0 is Alipay and type 1 is WeChat. Any other value does nothing.
        if (rechargeType == 0) {
            payWithAlipay(price);
        } else if (rechargeType == 1) {
            // The install check comes first so that the user is offered the download instead of a
            // WeChat order being created.
            if (!wxApi.isWXAppInstalled()) {
                showWeChatNotInstalledDialog();
            } else {
                payWithWeChat(price);
            }
        }
    }

    private void loadPayConfig() {
        loading();
        HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("channel", "" + LoginManager.getInstance().getChannel());
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/pay/pay_cfg"), new RequestParams(params), new BaseJsonHandler(InitCfgResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse httpBaseResponse) {
                dismissProgerssDialog();
                if (httpBaseResponse.getResult() == 1) {
                    InitCfgResponse response = (InitCfgResponse) httpBaseResponse;
                    if (response.getData() != null) {
                        // The exchange entry is only hidden here and is never shown again while
                        // this screen lives.
                        if (!response.getData().isIs_show_exchange_coin()) {
                            topRightLayout.setVisibility(View.GONE);
                        }
                        firstPay = response.getData().getFirst_pay();
                        rate = response.getData().getRate();
                        rebates.clear();
                        List<RechargeRebate> list = response.getData().getPrice_list();

                        // 首次加载时，选中first_pay命中的价格档
                        if (selectedIndex == -1) {
                            for (int i = 0; i < list.size(); i++) {
                                RechargeRebate item = list.get(i);
                                if (firstPay == item.getPrice()) {
                                    item.setSelect(true);
                                    selectedIndex = i;
                                }
                            }
                        } else {
                            // 非首次加载时，根据 selectedIndex 选中某一个价格档
                            if (selectedIndex < list.size()) {
                                RechargeRebate item = list.get(selectedIndex);
                                item.setSelect(true);
                            }
                        }

                        // Items are marked before addAll because the adapter reads the select flag
                        // from these same objects.
                        rebates.addAll(response.getData().getPrice_list());
                        rechargeAdapter.setMultiplier(response.getData().getRate());
                        rechargeAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                dismissProgerssDialog();
                ToastHelper.showText(getString(R.string.fail_to_net));
            }
        });
    }

    /**
     * 解析从 Intent 中获取的页面参数
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        scenario = intent.getStringExtra("scenario");
        fromUid = intent.getIntExtra("fromUid", 0);
    }

    /**
     * 校验选中的充值档和用户协议后发起支付
     */
    private void submitRecharge() {
        // selectedIndex can be -1 or out of range after the list reloads, so it is checked before
        // any order is placed.
        if (selectedIndex < 0 || selectedIndex >= rebates.size()) {
            ToastHelper.showText("请选择充值金额");
            return;
        }
        // Paying is refused until the agreement is checked, and no request is sent.
        if (!agreementChecked) {
            ToastHelper.showText("请阅读《用户协议》并勾选");
            return;
        }
        startPay(rebates.get(selectedIndex).getPrice());
    }

    /**
     * 支付成功后的逻辑，包括重置开关和刷新钱包
     */
    private void onPaySuccess() {
        // The live flag is cleared when a payment succeeds, before the wallet is refreshed.
        LiveFlags.enabled = false;
        ToastHelper.showText("支付成功");
        refreshWallet();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler9 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    onPaySuccess();
                    // Sends the raw Alipay result together with the sign saved from the order
                    // response so the server can confirm the payment.
                    verifyAlipayResult(payResult.getResult());
                } else {
                    // "8000"代表支付结果确认中
                    if (TextUtils.equals(resultStatus, "8000")) {
                        ToastHelper.showText("支付结果确认中");
                    }
                    // "4000"代表订单支付失败
                    else if (TextUtils.equals(resultStatus, "4000")) {
                        ToastHelper.showText("订单支付失败");
                    }
                    // "6001"代表用户中途取消
                    else if (TextUtils.equals(resultStatus, "6001")) {
                        ToastHelper.showText("取消支付");
                    }
                    // "6002"代表网络连接出错
                    else if (TextUtils.equals(resultStatus, "6002")) {
                        ToastHelper.showText("网络连接出错");
                    } else {
                        // 其他值视为支付失败
                        ToastHelper.showText("支付失败");
                    }
                }
            }
        }
    };

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on its own thread and its result
     * is handed back to the main thread through handler9.
     */
    protected void startAlipayThread(final String sign) {
        Runnable result = () -> runAlipay(sign);
        Thread payThread = new Thread(result);
        payThread.start();
    }

    private void runAlipay(String sign) {
        PayTask alipay = new PayTask(TELVARIORechargeActivity.this);
        // The second argument asks the SDK to show its loading indicator while the payment starts.
        Map<String, String> result = alipay.payV2(sign, true);
        result.toString();
        Message msg = new Message();
        msg.what = 1;
        // msg.what 1 is the only code handler9 acts on; any other value is dropped.
        msg.obj = result;
        handler9.sendMessage(msg);
    }

    /**
     * Only empty input is refused here. Any other text is sent as the bean amount unchanged.
     */
    private void exchangeCoin(String coin) {
        if (isValidExchangeInput(coin)) {
            loading();
            requestExchange(coin);
        }
    }

    public void showWeChatNotInstalledDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.addText("未安装微信,是否马上下载");
        confirmDialog.setPositiveButtonWithText(getResources().getString(R.string.btn_ok),
                v -> openWeChatDownload(confirmDialog, v));
        confirmDialog.setNegativeButtonWithText(getResources().getString(R.string.btn_cancel),
                v -> confirmDialog.dismiss());
        confirmDialog.show();
    }

    private void openWeChatDownload(ConfirmDialog confirmDialog, View v) {
        confirmDialog.dismiss();
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri uri = Uri.parse("http://weixin.qq.com");
        intent.setData(uri);
        startActivity(intent);
    }

    protected void requestExchange(String coin) {
        HashMap<String, String> authParams = CommonUtils.getAuthParams();
        authParams.put("bean", coin);
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/wallet/exchange"), new RequestParams(authParams),
                new ApiJsonResponseHandler(UserWalletResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse httpBaseResponse) {
                        dismissProgerssDialog();
                        // The dialog is closed even when the server rejects the exchange, and the
                        // server message is then shown.
                        exchangeDialog.dismiss();
                        if (httpBaseResponse.getResult() == 1) {
                            UserWalletResponse response = (UserWalletResponse) httpBaseResponse;
                            if (response.getData() != null) {
                                ToastHelper.showText("兑换成功");
                                // Both balances are updated from the response, so no separate
                                // wallet refresh is needed.
                                energyNumText.setText(response.getData().get_mycoin() + "");
                                beanCount = response.getData().get_mybean() + "";
                            }
                        } else {
                            ToastHelper.showText(httpBaseResponse.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        dismissProgerssDialog();
                        ToastHelper.showText(getString(R.string.fail_to_net));
                    }
                });
    }

    public boolean isValidExchangeInput(String coin) {
        if (coin == null || "".equals(coin)) {
            ToastHelper.showText("请输入要兑换的积分数量");
            return false;
        }
        return true;
    }

    public void launchWeChatPay(WeChatResponse.WeChatData data) {
        // Payment is launched only when return_msg is exactly "OK"; any other value shows the
        // signature error toast. The result comes back outside this screen, through
        // PayStatus.paySuccess, which onResume checks.
        if (data.getReturn_msg().equals("OK")) {
            PayReq request = new PayReq();
            request.appId = data.getAppid();
            request.partnerId = data.getMch_id();
            request.prepayId = data.getPrepay_id();
            // The WeChat SDK requires this fixed package value for app payments.
            request.packageValue = "Sign=WXPay";
            request.nonceStr = data.getNonce_str();
            request.timeStamp = data.getTimestamp();
            request.sign = data.getSign();
            request.extData = "app data";
            wxApi.sendReq(request);
        } else {
            ToastHelper.showText(getString(R.string.pay_result_signature));
        }
    }

    protected void requestExchangeRate() {
        HashMap<String, String> authParams = CommonUtils.getAuthParams();
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/wallet/exchange_rate"), new RequestParams(authParams),
                new BaseJsonHandler(UserWalletResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse httpBaseResponse) {
                        if (httpBaseResponse.getResult() == 1) {
                            UserWalletResponse response = (UserWalletResponse) httpBaseResponse;
                            if (response.getData() != null) {
                                exchangeRate = response.getData().getRate();
                                showExchangeDialog();
                            }
                        } else {
                            ToastHelper.showText(httpBaseResponse.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        ToastHelper.showText(getString(R.string.fail_to_net));
                    }
                });
    }

    protected void requestAlipayOrder(long money, long coin) {
        HashMap<String, String> authParams = CommonUtils.getAuthParams();
        // The coin count is multiplied by the rate from /pay/pay_cfg. Because payWithAlipay passes
        // the price as both money and coin, price 6 with rate 10 sends coin 60 and total_fee 6.
        // rate stays 0 until pay_cfg has loaded, which gives coin 0.
        authParams.put("coin", String.valueOf(coin * rate));
        authParams.put("total_fee", String.valueOf(money));
        authParams.put("paytype", "0");
        // 有场景参数时携带场景
        if (scenario != null && !"".equals(scenario)) {
            authParams.put("scenario", scenario);
        }
        // 有来源UID时携带来源UID
        if (fromUid > 0) {
            authParams.put("fromUid", String.valueOf(fromUid));
        }

        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/pay/alipay_trade"), new RequestParams(authParams),
                new BaseJsonHandler(AlipayResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse httpBaseResponse) {
                        if (httpBaseResponse.getResult() == 1) {
                            AlipayResponse response = (AlipayResponse) httpBaseResponse;
                            if (response.getData() != null) {
                                AlipayResponse.AlipayData data = response.getData();
                                startAlipayThread(data.getSign_data());
                                // The sign is kept for verifyAlipayResult, which sends it with the
                                // payment result and then clears it back to "".
                                alipaySign = data.getSign();
                            }
                        } else if (httpBaseResponse.getResult() != 24) {
                            ToastHelper.showText(httpBaseResponse.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        ToastHelper.showText(getString(R.string.fail_to_net));
                    }
                });
    }

    public void refreshWallet() {
        HashMap<String, String> authParams = CommonUtils.getAuthParams();
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/user/wallet"), new RequestParams(authParams),
                new BaseJsonHandler(CoinResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse httpBaseResponse) {
                        if (httpBaseResponse.getResult() == 1) {
                            CoinResponse response = (CoinResponse) httpBaseResponse;
                            // getData is read without a null check, unlike the other handlers.
                            int coin = response.getData().getCoin();
                            beanCount = response.getData().getBean() + "";
                            energyNumText.setText(coin + "");
                        }
                    }
                });
    }

    protected void requestWeChatOrder(long money, long coin) {
        HashMap<String, String> authParams = CommonUtils.getAuthParams();
        // The WeChat order scales coin by a fixed 100 rather than by rate, so price 6 sends coin
        // 600 and total_fee 6.
        authParams.put("coin", String.valueOf(coin * 100));
        authParams.put("total_fee", String.valueOf(money));
        authParams.put("deviceSystemName", "android");
        authParams.put("paytype", "0");

        // 有场景参数时携带场景
        if (scenario != null && !"".equals(scenario)) {
            authParams.put("scenario", scenario);
        }
        // 有来源UID时携带来源UID
        if (fromUid > 0) {
            authParams.put("fromUid", String.valueOf(fromUid));
        }
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/pay/newWxPay"), new RequestParams(authParams),
                new BaseJsonHandler(WeChatResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse httpBaseResponse) {
                        if (httpBaseResponse.getResult() == 1) {
                            WeChatResponse response = (WeChatResponse) httpBaseResponse;
                            if (response.getData() != null) {
                                WeChatResponse.WeChatData data = response.getData();
                                launchWeChatPay(data);
                            } else {
                                Toast.makeText(TELVARIORechargeActivity.this, "服务器请求错误", Toast.LENGTH_SHORT).show();
                            }
                        } else if (httpBaseResponse.getResult() != 24) {
                            ToastHelper.showText(httpBaseResponse.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        ToastHelper.showText(getString(R.string.fail_to_net));
                    }
                });
    }

    protected void verifyAlipayResult(String resultStr) {
        HashMap<String, String> authParams = CommonUtils.getAuthParams();
        authParams.put("sign", alipaySign);
        authParams.put("content", resultStr);
        // Once the server has answered, the saved sign is cleared whatever the result, so each
        // sign is used for one check only.
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/pay/isverify"), new RequestParams(authParams),
                new BaseJsonHandler(AlipayResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse httpBaseResponse) {
                        httpBaseResponse.getResult();
                        alipaySign = "";
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        ToastHelper.showText(getString(R.string.fail_to_net));
                    }
                });
    }

    /**
     * The price is passed as both the amount and the coin base; the order request scales the coin.
     */
    public void payWithAlipay(long price) {
        requestAlipayOrder(price, price);
    }

    public void payWithWeChat(long price) {
        requestWeChatOrder(price, price);
    }
}
