/*
 * Shows a purchase offer for greetings, then either sends the user to recharge or submits an
 * exchange with the chosen payment method. The texts, the price and the payment methods come from
 * a config request that starts in the constructor. Its success callback fills the views, picks the
 * button action and creates the payment list adapter. The selection lives in the shared payType
 * field and in the check flags of the beans held by batchConfig, which onPayTypeSelected and
 * submitExchange read later. The canShow flag is cleared on dismiss and stops late network
 * callbacks from touching the views.
 */
package com.telvario.chat.base.ui.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.telvario.chat.bean.BatchExchageCfgResponse;
import com.telvario.chat.common.net.ApiJsonResponseHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.my.activity.TELVARIORechargeActivity;
import com.telvario.chat.adapter2.PaymethodAdapter;
import com.telvario.chat.adapter2.PaymethodDiffCallback;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BuyGreetDialog extends BaseDialog {

    private Context mContext;

    private TextView timesTv;

    private TextView priceTv;

    private TextView pricePrefixTv;

    private TextView priceSuffixTv;

    private TextView greetNumTv;

    private TextView tipsTv;

    private TextView actionTv;

    private RelativeLayout actionLayout;

    private RecyclerView paymethodList;

    private PaymethodAdapter payAdapter;

    /**
     * Cleared by dismiss and never set back, so a network callback that arrives after closing
     * returns early instead of updating views or showing a toast.
     */
    private boolean canShow = true;

    /**
     * Peer uid, sent as touid with the exchange request exactly as the caller passed it.
     */
    private String touid = "";

    /**
     * Type of the checked payment method. It is set to the first enabled method when the config
     * loads and replaced on each selection. It stays null if every method is disabled.
     */
    private String payType;

    /**
     * Config from the last successful load. onPayTypeSelected reads its payment list, which works
     * because the success callback assigns this before it creates the adapter that triggers
     * selections.
     */
    private BatchExchageCfgResponse.BatchExchageCfgData batchConfig;

    public BuyGreetDialog(Context context, String touid) {
        super(context, R.style.msDialogTheme);
        this.mContext = context;
        this.touid = touid;
        initWindow();
    }

    private void initViews() {
        timesTv = findViewById(R.id.timesTv);
        priceTv = findViewById(R.id.priceTv);
        pricePrefixTv = findViewById(R.id.pricePrefixTv);
        priceSuffixTv = findViewById(R.id.priceSuffixTv);
        // The strike-through flag draws the suffix price crossed out beside the current price.
        priceSuffixTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        greetNumTv = findViewById(R.id.greetNumTv);
        tipsTv = findViewById(R.id.tipsTv);
        actionTv = findViewById(R.id.actionTv);
        actionLayout = findViewById(R.id.actionRl);
        paymethodList = findViewById(R.id.paymethodRl);
        // Zero durations and no change animations would make a check toggle redraw its row without
        // a fade. The animator is then removed altogether below, so either way rows change with no
        // animation.
        RecyclerView.ItemAnimator itemAnimator =  paymethodList.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setAddDuration(0);
            itemAnimator.setChangeDuration(0);
            itemAnimator.setMoveDuration(0);
            itemAnimator.setRemoveDuration(0);
            if (itemAnimator instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
            }
        }
        paymethodList.setAnimation(null);
        paymethodList.setItemAnimator(null);
        // Tells the list that its own size does not depend on the adapter contents, so content
        // changes need no relayout of the list itself.
        paymethodList.setHasFixedSize(true);
    }

    /**
     * Runs once, from the constructor, so the config request goes out when the dialog is built,
     * not when it is shown. Views are bound before loadExchangeConfig so the callback finds them
     * set.
     */
    private void initWindow() {
        Window window = getWindow();
        // Without a window, nothing is bound and no request is sent.
        if (window == null) {
            return;
        }
        //设置内容
        window.setContentView(R.layout.dialog_buy_greet);
        //设置窗体大小
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(windowParams);
        //设置窗体内容
        View closeBtn = findViewById(R.id.closeIv);
        closeBtn.setOnClickListener(v -> onCloseClicked(v));
        initViews();
        loadExchangeConfig();
        //设置窗体特性
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void onCloseClicked(View v) {
        dismiss();
    }


    @Override
    public void dismiss() {
        // Set before super.dismiss so any callback that runs afterwards sees the dialog as closed.
        canShow = false;
        super.dismiss();
    }

    private void loadExchangeConfig() {
        HashMap<String, String> urlParams = CommonUtils.getAuthParams();
        HttpRestClient.postSilently(ApiUrls.buildUrl("/v1-1/greetscore/batchExchangeCfg"), new RequestParams(urlParams),
                new ApiJsonResponseHandler(BatchExchageCfgResponse.class) {

            @Override
            public void onFailure(Throwable error) {
                if (!canShow) {
                    return;
                }
                ToastHelper.showText(error.getMessage());
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (!canShow) {
                    return;
                }
                // Only result 1 counts as success. Any other result shows the server message and
                // leaves the views as they are.
                if (response.getResult() == 1) {
                    BatchExchageCfgResponse batchExchageCfgResponse = (BatchExchageCfgResponse) response;
                    batchConfig = batchExchageCfgResponse.getData();
                    BatchExchageCfgResponse.BatchExchageCfgData.ScorecfgBean config = batchConfig.getScorecfg();
                    timesTv.setText(config.getTimes());
                    tipsTv.setText(config.getTips());
                    if (TextUtils.isEmpty(config.getPrice_prefix())) {
                        pricePrefixTv.setVisibility(View.GONE);
                    } else {
                        pricePrefixTv.setVisibility(View.VISIBLE);
                        pricePrefixTv.setText(config.getPrice_prefix());
                    }
                    priceSuffixTv.setText(config.getPrice_suffix());
                    priceTv.setText(config.getPrice_text());
                    greetNumTv.setText(config.getGreet_num());
                    actionTv.setText(config.getButton_text());
                    // When change_state is false, the button opens the recharge screen. When it is
                    // true, the button submits the exchange with the selected method.
                    if (!config.isChange_state()) {
                        actionLayout.setOnClickListener(lv -> onRechargeClick(lv));
                    } else {
                        actionLayout.setOnClickListener(lv -> onExchangeClick(lv));
                    }
                    payAdapter = new PaymethodAdapter(new PaymethodDiffCallback(), (lv -> onPayTypeSelected(lv)));
                    paymethodList.setAdapter(payAdapter);
                    List<BatchExchageCfgResponse.BatchExchageCfgData.PaymethodBean> paylist = batchConfig.getPaymethod();
                    // Pre-selects the first method not flagged disabled. For example, with
                    // [disabled, enabled, enabled] only index 1 is checked and its type becomes
                    // payType.
                    for (int i = 0; i < paylist.size(); i++) {
                        BatchExchageCfgResponse.BatchExchageCfgData.PaymethodBean payBean = paylist.get(i);
                        if (payBean.isDisable() == false) {
                            payBean.setCheck(true);
                            payType = payBean.getType();
                            break;
                        }
                    }
                    // The list is submitted after the check flag is set, so the first bind already
                    // shows the default selection.
                    payAdapter.submitList(paylist);
                } else {
                    ToastHelper.showText(response.getMsg());
                }
            }
        });
    }

    /**
     * Receives the adapter position of the tapped method, checks only that entry and copies its
     * type to payType. It passes a copied list so the adapter gets a new list instance rather than
     * the one it already holds.
     */
    private void onPayTypeSelected(int position) {
        List<BatchExchageCfgResponse.BatchExchageCfgData.PaymethodBean> paylist = batchConfig.getPaymethod();
        for (int i = 0; i < paylist.size(); i++) {
            BatchExchageCfgResponse.BatchExchageCfgData.PaymethodBean payBean = paylist.get(i);
            payBean.setCheck(i == position);
            if (i == position) {
                payType = payBean.getType();
            }
            payAdapter.submitList(new ArrayList<>(paylist));
        }
    }

    private void onRechargeClick(View v) {
        // Dismissing first clears canShow, so a callback still in flight is ignored once the
        // recharge screen opens.
        dismiss();
        Intent intent = TELVARIORechargeActivity.createIntent(mContext, "greet");
        mContext.startActivity(intent);
    }

    private void onExchangeClick(View v) {
        submitExchange();
    }


    /**
     * Posts payType and touid with the auth params. On success it shows the server message
     * whatever the result value is and closes the dialog. A failure shows the error text and keeps
     * the dialog open.
     */
    private void submitExchange() {
        HashMap<String, String> urlParams = CommonUtils.getAuthParams();
        urlParams.put("type", payType);
        urlParams.put("touid", touid);
        HttpRestClient.postSilently(ApiUrls.buildUrl("/v1-1/greetscore/batchExchange"), new RequestParams(urlParams),
                new ApiJsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                if (!canShow) {
                    return;
                }
                ToastHelper.showText(error.getMessage());
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (!canShow) {
                    return;
                }
                ToastHelper.showText(response.getMsg());
                dismiss();
            }
        });
    }
}
