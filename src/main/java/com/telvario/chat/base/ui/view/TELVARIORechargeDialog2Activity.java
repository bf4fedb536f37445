/*
 * Shows a bottom-anchored recharge sheet where the user picks a diamond package and pays through
 * Alipay or WeChat. On creation it sets up the window, registers the WeChat API and builds the
 * package grid, then fetches the wallet balance and the pay config; the config fills the package
 * list, rate, visible pay buttons and default pay type. A pay button tap leads to a server order
 * request: Alipay orders run the SDK on a worker thread, return through payHandler on the UI
 * thread, and are then verified with the saved sign. WeChat orders become a PayReq sent through
 * wxApi, and this activity only learns of their success through the PayStatus.paySuccess flag
 * checked in onResume.
 */
package com.telvario.chat.base.ui.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.telvario.chat.account.bind.LoginManager;
import com.telvario.chat.account.bind.WxAppIds;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.base.ui.view.dialog.ConfirmDialog;
import com.telvario.chat.bean.PayResult;
import com.telvario.chat.bean.http.CoinResponse;
import com.telvario.chat.bean.http.recharge.AlipayResponse;
import com.telvario.chat.bean.http.recharge.WeChatResponse;
import com.telvario.chat.biz.anim.big.InitCfgResponse;
import com.telvario.chat.biz.live.state.LiveFlags;
import com.telvario.chat.biz.recharge.RechargeRebate;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.core.session.LoginStatus;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.my.view.NoScrollGridView;
import com.telvario.chat.recharge.adapter.RechargeRebateSelectAdapter;
import com.telvario.chat.utils.CommonUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xmbtaoliao.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 金额选择对话框
 */
public class TELVARIORechargeDialog2Activity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Diamonds per yuan from the pay config; it stays 0 until the config loads and is used both
     * for the rate label and for the coin value of Alipay orders.
     */
    private int rate;
    /**
     * The same list instance is handed to the adapter in init, so it is cleared and refilled in
     * place and never reassigned; a new list would leave the grid showing stale data.
     */
    private ArrayList<RechargeRebate> rebates;
    private NoScrollGridView rechargeGrid;
    private RechargeRebateSelectAdapter rebateAdapter;//充值套餐选择
    private View weChatPayView;
    private View aliPayView;
    // 支付宝
    private String alipaySign = "";

    /**
     * Set from the config's default_pay, then overwritten by whichever pay button is tapped.
     */
    private int payType = 0;// 0支付宝 1微信

    /**
     * Set by a grid tap or by the first-pay match in loadPayConfig; startPayment rejects any value
     * of 0 or less.
     */
    private int selectedPrice = 0;// 选中的金额，没有则默认0
    private int selectedIndex = 0;// 选中的index
    /**
     * Stays -1 until a config loads; onResume closes the sheet after a WeChat success only while
     * this is 0 or less.
     */
    private int firstPayPrice = -1;
    // 微信
    private IWXAPI wxApi;
    /**
     * Both come from intent extras and go into order requests only when scenario is non-empty and
     * fromUid is positive.
     */
    private String scenario;
    private int fromUid;
    private TextView coinsText;

    /**
     * Delegates with fromUid 0, so no fromUid extra is ever written.
     */
    public static Intent createIntent(Context context, String scenario) {
        return createIntentWithUid(context, scenario, 0);
    }

    /**
     * fromUid is stored only when a non-empty scenario is given, so (ctx, "", 42) yields an intent
     * with no extras and readIntentExtras later gives a null scenario and fromUid 0.
     */
    public static Intent createIntentWithUid(Context context, String scenario, int fromUid) {
        Intent intent = new Intent(context, TELVARIORechargeDialog2Activity.class);
        if (scenario != null && !"".equals(scenario)) {
            intent.putExtra("scenario", scenario);
            if (fromUid > 0) {
                intent.putExtra("fromUid", fromUid);
            }
        }
        return intent;
    }

    /**
     * Any parse failure, such as null, "12x" or a number past int range, falls back to an intent
     * without a uid.
     */
    public static Intent createIntentWithUidText(Context context, String scenario, String fromUidText) {
        try {
            return createIntentWithUid(context, scenario, Integer.parseInt(fromUidText));
        } catch (Exception e) {
            return createIntent(context, scenario);
        }
    }

    /**
     * Called from onCreate and onNewIntent; a missing fromUid extra reads as 0.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        scenario = intent.getStringExtra("scenario");
        fromUid = intent.getIntExtra("fromUid", 0);
    }

    /**
     * Cleared before a new package is flagged, so a tap leaves exactly one flagged package.
     */
    private void clearSelection() {
        for (int i = 0; i < rebates.size(); i++) {
            rebates.get(i).setSelect(false);
        }
    }


    /**
     * Must run before loadCoins and loadPayConfig, because their callbacks write to rebates,
     * rebateAdapter and coinsText.
     */
    private void init() {
        rechargeGrid = findViewById(R.id.recharge_grid);
        rebates = new ArrayList<RechargeRebate>();
        rebateAdapter = new RechargeRebateSelectAdapter(this, 0, rebates);
        rechargeGrid.setAdapter(rebateAdapter);
        rechargeGrid.setOnItemClickListener((p, v, pos, id) -> onRebateSelected(p, v, pos, id));
        weChatPayView = findViewById(R.id.recharge_weichat_pay);
        weChatPayView.setOnClickListener(this);
        aliPayView = findViewById(R.id.recharge_alipay_pay);
        aliPayView.setOnClickListener(this);
        // A tap on the outer container closes the sheet the same way the close button does, via
        // onClick.
        findViewById(R.id.recharge_container).setOnClickListener(this);
        findViewById(R.id.recharge_dialog_close).setOnClickListener(this);
        coinsText = findViewById(R.id.dialog_top_coins);
    }

    /**
     * Only views named in the list are made visible; unknown ids are ignored, and nothing is
     * hidden here, so a button shown by an earlier load stays visible after a reload.
     */
    private void applyPayMethods(List<String> paymethod) {
        for (String id : paymethod) {
            if (id.equals("wechatpay")) {
                weChatPayView.setVisibility(View.VISIBLE);
            } else if (id.equals("alipay")) {
                aliPayView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * For example, rate 10 is shown as "（10钻石=1元）".
     */
    private void showRate(int rate) {
        ((TextView) findViewById(R.id.recharge_rate_textview)).setText("（" + rate +"钻石=1元）");
    }

    /**
     * Stores the tapped price and index, clears every flag, flags the tapped package, then asks
     * the adapter to redraw.
     */
    private void onRebateSelected(AdapterView<?> parentView, View view, int position, long id) {
        selectedPrice = rebates.get(position).getPrice();
        selectedIndex = position;
        clearSelection();
        rebates.get(position).setSelect(true);
        rebateAdapter.notifyDataSetChanged();
    }

    /**
     * Dismisses the confirm dialog first, then opens the WeChat site with an ACTION_VIEW intent.
     */
    private void openWeChatDownload(final ConfirmDialog dialog, View v) {
        dialog.dismiss();
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri contentUrl = Uri.parse("http://weixin.qq.com");
        intent.setData(contentUrl);
        startActivity(intent);
    }

    /**
     * Shared message code between startAlipaySdk, which sends it, and payHandler, which handles
     * it.
     */
    private final int payResultWhat = 1;

    @SuppressLint("HandlerLeak")
	private Handler payHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case payResultWhat:
                    // msg.obj is the map returned by PayTask.payV2.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    String result = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // On success the sheet stays open: it clears LiveFlags.enabled, reloads
                        // the config so the package list and first-pay price refresh, and sends
                        // the SDK's result text to the server together with alipaySign.
                        LiveFlags.enabled = false;

                        ToastHelper.showText("支付成功");
                        loadPayConfig();
                        verifyAlipayResult(payResult.getResult());

                    } else {
                        // Every non-success status shows its own message, with a generic failure
                        // text for unlisted codes, and then closes the sheet.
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
            }
        }
    };

      /**
       * Posts auth params with fixed isdialog and scenario values, not the intent's scenario, plus
       * the login channel; the progress dialog is dismissed in both callbacks, and results other
       * than 1 or a missing data block leave the current list untouched.
       */
      private void loadPayConfig() {
        HashMap map = CommonUtils.getAuthParams();
        map.put("isdialog", "1");
        map.put("scenario", "1v1before");
        map.put("channel", "" + LoginManager.getInstance().getChannel());

        com.telvario.chat.common.net.HttpRestClient.postSilently(ApiUrls.buildApiUrl("/pay/pay_cfg"),
                new RequestParams(map), new com.telvario.chat.common.net.BaseJsonHandler(com.telvario.chat.biz.anim.big.InitCfgResponse.class) {

                    @Override
                    public void onSuccess(HttpBaseResponse responseObj) {
                        dismissProgerssDialog();
                        if (responseObj.getResult() != 1) {
                            return;
                        }
                        InitCfgResponse cfg = (InitCfgResponse)responseObj;
                        if (cfg.getData() == null) {
                            return;
                        }
                        firstPayPrice = cfg.getData().getFirst_pay();
                        rate = cfg.getData().getRate();
                        showRate(rate);
                        rebates.clear();
                        // Flags are set before the entries are added; e.g. first_pay 6 with prices
                        // 6, 30, 98 selects the 6 entry and sets selectedPrice to 6, while no
                        // match keeps the previous selectedPrice, and duplicate prices would all
                        // be flagged.
                        for (RechargeRebate rebate : cfg.getData().getPrice_list()) {
                            if (firstPayPrice == rebate.getPrice()) {
                                rebate.setSelect(true);
                                selectedPrice = firstPayPrice;
                            }
                        }
                        rebates.addAll(cfg.getData().getPrice_list());
                        rebateAdapter.setQuantity(cfg.getData().getRate());
                        rebateAdapter.notifyDataSetChanged();

                        InitCfgResponse.InitCfgData data = cfg.getData();
                        List<String> paymethod = data.getPaymethod();
                        applyPayMethods(paymethod);
                        // Any default_pay other than "wechatpay" gives 0, the Alipay type.
                        payType = "wechatpay".equals(data.getDefault_pay()) ? 1 : 0;
                    }
                    
                    @Override
                    public void onFailure(Throwable error) {
                        dismissProgerssDialog();
                        ToastHelper.showText(getString(R.string.fail_to_net));
                    }
                });
    }
    
    
    /**
     * Sends coins times 100 as the coin value, e.g. 6 becomes "600"; result 1 with data starts the
     * WeChat payment, result 1 without data shows a server-error toast, result 24 is silent, and
     * any other result shows the server's message.
     */
    protected void requestWeChatOrder(long totalFee, long coins, int scheme) {
        HashMap map = CommonUtils.getAuthParams();
        map.put("roomid", LoginStatus.getInstance().getCurrentSid() + "");
        map.put("coin", String.valueOf(coins * 100));
        map.put("total_fee", String.valueOf(totalFee));
        map.put("deviceSystemName", "android");
        map.put("paytype", "0");
        if (scenario != null && !"".equals(scenario)) {
            map.put("scenario", scenario);
        }
        if (fromUid > 0) {
            map.put("fromUid", String.valueOf(fromUid));
        }

        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/pay/newWxPay"),
                new RequestParams(map), new BaseJsonHandler(WeChatResponse.class) {

                    @Override
                    public void onFailure(Throwable error) {
                        ToastHelper.showText(getString(R.string.fail_to_net));
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse responseObj) {
                        if (responseObj.getResult() == 1) {
                            WeChatResponse wcp = (WeChatResponse) responseObj;
                            // 生成参数
                            if (wcp.getData() != null) {
                                WeChatResponse.WeChatData data = wcp.getData();
                                startWeChatPay(data);

                            } else {
                                Toast.makeText(TELVARIORechargeDialog2Activity.this, "服务器请求错误",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else if (responseObj.getResult() != 24) {
                            ToastHelper.showText(responseObj.getMsg());
                        }
                    }
                });
    }

    /**
     * Sends coins times rate as the coin value, e.g. price 6 with rate 10 becomes "60", and before
     * the config loads it becomes "0"; the response is handled like the WeChat order, except that
     * result 1 without data does nothing.
     */
    protected void requestAlipayOrder(long totalFee, long coins, int scheme) {
        HashMap map = CommonUtils.getAuthParams();
        map.put("roomid", LoginStatus.getInstance().getCurrentSid() + "");
        map.put("coin", String.valueOf(coins * rate));
        map.put("total_fee", String.valueOf(totalFee));
        map.put("paytype", scheme + "");

        if (scenario != null && !"".equals(scenario)) {
            map.put("scenario", scenario);
        }
        if (fromUid > 0) {
            map.put("fromUid", String.valueOf(fromUid));
        }
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/pay/alipay_trade"),
                new RequestParams(map), new BaseJsonHandler(AlipayResponse.class) {

                    @Override
                    public void onFailure(Throwable error) {
                        ToastHelper.showText(getString(R.string.fail_to_net));
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse responseObj) {
                        if (responseObj.getResult() == 1) {
                            AlipayResponse wcp = (AlipayResponse) responseObj;
                            // 生成参数
                            if (wcp.getData() != null) {
                                final AlipayResponse.AlipayData data = wcp.getData();

                                // 调起支付宝
                                runAlipayPayment(data.getSign_data());
                                // Kept for verifyAlipayResult, which sends it back with the SDK's
                                // result text.
                                alipaySign = data.getSign();
                            }
                        } else if (responseObj.getResult() != 24) {
                            ToastHelper.showText(responseObj.getMsg());
                        }

                    }

                });

    }


    /**
     * Only result 1 updates the balance text, from the coin value of the wallet data.
     */
    public void loadCoins() {
        HashMap<String, String> map = CommonUtils.getAuthParams();
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/user/wallet"),
                new RequestParams(map), new BaseJsonHandler(CoinResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse object) {
                        if (object.getResult() == 1) {
                            int coin = ((CoinResponse) object).getData().getCoin();
                            coinsText.setText(coin + "");
                        }
                    }
                });
    }

    /**
     * Continues only when return_msg is "OK"; the fields come from the server order, "Sign=WXPay"
     * is the fixed package value for WeChat app pay, and sendReq hands control to the WeChat app.
     */
    public void startWeChatPay(WeChatResponse.WeChatData data) {
        if (data.getReturn_msg().equals("OK")) {
            PayReq req = new PayReq();
            req.appId = data.getAppid();
            req.partnerId = data.getMch_id();
            req.prepayId = data.getPrepay_id();
            req.packageValue = "Sign=WXPay";
            req.nonceStr = data.getNonce_str();
            req.timeStamp = data.getTimestamp();
            req.sign = data.getSign();
            req.extData = "app data"; // optional
            wxApi.sendReq(req);
        } else {
            ToastHelper.showText(getString(R.string.pay_result_signature));
        }
    }

    /**
     * A successful reply clears alipaySign whatever its result code, and a network failure keeps
     * it.
     */
    protected void verifyAlipayResult(String memo) {
        HashMap<String, String> map = CommonUtils.getAuthParams();
        map.put("sign", alipaySign);
        map.put("content", memo);
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/pay/isverify"),
                new RequestParams(map), new BaseJsonHandler(AlipayResponse.class) {

                    @Override
                    public void onFailure(Throwable error) {
                        ToastHelper.showText(getString(R.string.fail_to_net));
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse responseObj) {
                        responseObj.getResult();
                        alipaySign = "";
                    }
                });

    }

    /**
     * The same amount is passed as both the fee and the coin count.
     */
    public void payByAlipay(long money, int scheme) {
        requestAlipayOrder(money, money, scheme);
    }

    /**
     * As with Alipay, money is passed as both the fee and the coin count.
     */
    public void payByWeChat(long money, int scheme) {
        requestWeChatOrder(money, money, scheme);
    }

    /**
     * payV2 blocks until the user leaves the Alipay flow, which is why this runs off the UI
     * thread; its result map is passed to payHandler as a message.
     */
    protected void startAlipaySdk(final String orderInfo) {
        // 构造PayTask 对象
        PayTask alipay = new PayTask(TELVARIORechargeDialog2Activity.this);
        // 调用支付接口，获取支付结果
        Map<String, String> result = alipay.payV2(orderInfo, true);
        String status = result.toString();

        Message msg = new Message();
        msg.what = payResultWhat;
        msg.obj = result;
        payHandler.sendMessage(msg);
    }

    /**
     * Each payment attempt starts a new thread that calls startAlipaySdk.
     */
    protected void runAlipayPayment(final String orderInfo) {
        Runnable payRunnable = () -> startAlipaySdk(orderInfo);
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * overridePendingTransition comes after finish so that the fade and slide animations apply to
     * this exit.
     */
    private void closeDialog() {
        this.finish();
        overridePendingTransition(R.anim.alpha_in,R.anim.slide_out_to_bottom);
    }

    /**
     * Back uses the same animated close.
     */
    @Override
    public void onBackPressed() {
        closeDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recharge_container:
            case R.id.recharge_dialog_close:
                closeDialog();
                break;

            // Each pay button sets payType before paying, overriding the config default.
            case R.id.recharge_alipay_pay://支付宝
                payType = 0;
                startPayment(selectedPrice);
                break;

            case R.id.recharge_weichat_pay://微信
                payType = 1;
                startPayment(selectedPrice);
                break;

            default:
                break;
        }
    }

    /**
     * With no selection and no first-pay match the price is 0 and only a toast appears; for WeChat
     * the app must be installed, otherwise a download prompt is shown.
     */
    private void startPayment(int selectedPrice2) {
        if (selectedPrice2 > 0) {
            if (payType == 0) {
                payByAlipay(selectedPrice2, payType);
            } else if (payType == 1) {
                // 微信
                if (!wxApi.isWXAppInstalled()) {
                    showWeChatMissingDialog();
                } else {
                    payByWeChat(selectedPrice2, selectedPrice2);
                }
            }

        } else {
            ToastHelper.showText("请选择充值金额");
        }
    }

	/**
	 * wxApi is registered before any payment can start, and init runs before the network calls
	 * whose callbacks touch views.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_recharge_layout2);

        configureWindow();
        wxApi = WXAPIFactory
                .createWXAPI(this.getApplicationContext(), WxAppIds.getAppId());
        wxApi.registerApp(WxAppIds.getAppId());

        init();
        loadCoins();
        
        readIntentExtras();
        loadPayConfig();

    }
    
    @Override
    protected boolean isDatingAllowed() {
        return false;
    }


    /**
     * Reloads the config and reads the extras again when the activity receives a new intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadPayConfig();
        readIntentExtras();
    }

    /**
     * When a WeChat payment has set PayStatus.paySuccess, this closes the sheet if firstPayPrice
     * is 0 or less, still reloads the config, and resets the flag so the event is handled once;
     * e.g. firstPayPrice 6 keeps the sheet open with a refreshed list.
     */
    @Override
    protected void onResume() {

        if(com.telvario.chat.wx.PayStatus.paySuccess){
            if(firstPayPrice<=0){
                closeDialog();
            }
            loadPayConfig();
            com.telvario.chat.wx.PayStatus.paySuccess = false;
        }
        super.onResume();
    }

    /**
     * Lets the window draw the system bar backgrounds, anchors it to the bottom at full width and
     * content height, and finishes on an outside touch, without the closeDialog animation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void configureWindow() {

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        setFinishOnTouchOutside(true);
    }

    /**
     * OK routes to openWeChatDownload, while cancel or an outside tap only dismisses the prompt.
     */
    public void showWeChatMissingDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(TELVARIORechargeDialog2Activity.this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.addText("未安装微信,是否马上下载");
        dialog.setPositiveButtonWithText(getResources().getString(R.string.btn_ok), v -> openWeChatDownload(dialog, v));
        dialog.setNegativeButtonWithText(getResources().getString(R.string.btn_cancel), v -> dialog.dismiss());
        dialog.show();
    }
}
