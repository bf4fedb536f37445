/*
 * Handles sending gifts to one target user from a gift panel. showGiftPanel fetches the wallet
 * balance, creates the panel on first use, shows it with that balance and passes the balance to
 * the coin listener. Choosing a gift on the panel opens a GiftTipsDialog, and only its callback
 * posts the send request. The result code of that request decides what follows: a balance update,
 * the recharge screen, a message dialog, an upgrade prompt or a toast. setActivity, setTargetUid
 * and setCoinListener supply the shared state. release clears it, and each network callback
 * returns early once activity is null.
 */
package com.telvario.chat.biz.p2p.av.gift;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.bean.IMSendGiftNewResponse;
import com.telvario.chat.base.ui.view.TELVARIORechargeDialogActivity;
import com.telvario.chat.base.ui.view.dialog.ConfirmDialog;
import com.telvario.chat.bean.http.CoinResponse;
import com.telvario.chat.biz.gift.panel.GiftPanelDialog;
import com.telvario.chat.biz.h5.TELVARIOBannerWebViewActivity;
import com.telvario.chat.biz.live.room.view.gift.GiftTipsDialog;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.SensorsTracker;
import com.xmbtaoliao.chat.R;

import java.util.Map;

public class GiftSender {
    private GiftPanelDialog giftPanel;
    private ConfirmDialog tipDialog;
    private Activity activity;
    private String targetUid;
    private CoinListener coinListener;
    private GiftTipsDialog giftConfirmDialog;

    private GiftPanelDialog.GiftPanelListener giftPanelListener = new GiftPanelDialog.GiftPanelListener() {

        @Override
        public void onSendGift(String giftId, int num, int price, String giftDesc, boolean fromBag) {
            // The dialog gets the total cost num * price, e.g. 3 gifts at price 10 shows 30;
            // nothing is sent unless the dialog invokes its callback.
            new GiftTipsDialog(activity, (num * price), giftDesc, num, (flag)->{
                sendGiftConfirmed(giftId, num, price, giftDesc, fromBag, flag);
            }).show();
        }

        // Forwards the confirmed choice to the enclosing GiftSender.sendGift.
        private void sendGiftConfirmed(String giftId, int num, int price, String giftDesc, boolean fromBag, boolean flag) {
            sendGift(giftId, num, price, giftDesc, fromBag);
        }
    };

    /**
     * Dialogs are built on this activity and screens are started from it; while it is null, every
     * network result is dropped.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Callbacks still in flight check activity for null and drop their result once this has run.
     * Each dialog that is showing is dismissed, and every dialog reference is cleared.
     */
    public void release() {
        targetUid = null;
        activity = null;
        coinListener = null;
        if (giftPanel != null && giftPanel.isShowing()) {
            giftPanel.dismiss();
        }
        giftPanel = null;
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        tipDialog = null;

        if (giftConfirmDialog != null && giftConfirmDialog.isShowing()) {
            giftConfirmDialog.dismiss();
        }
        giftConfirmDialog = null;
    }

    public void setTargetUid(String targetUid) {
        this.targetUid = targetUid;
    }

    public void setCoinListener(CoinListener coinListener) {
        this.coinListener = coinListener;
    }

    /**
     * Only a result of 1 with non-null data opens the panel; any other response shows nothing.
     */
    public void showGiftPanel(View view) {
        Map<String, String> params = CommonUtils.getAuthParams();
        final RequestParams entity = new RequestParams(params);
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/user/wallet"), entity, new BaseJsonHandler(CoinResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // The request may finish after release() has run, so a null activity ends the
                // callback before any dialog is touched.
                if (activity == null) {
                    return ;
                }
                if (response.getResult() == 1) {
                    CoinResponse coinResponse = (CoinResponse) response;
                    if (coinResponse.getData() != null) {
                        // The panel is created once and then reused, so its send listener is set
                        // only once. It is given the targetUid value held at creation time.
                        if (null == giftPanel) {
                            giftPanel = new GiftPanelDialog(activity, targetUid, false, false);
                            giftPanel.setSendListener(giftPanelListener);
                        }
                        giftPanel.setCoin(coinResponse.getData().getCoin());
                        giftPanel.show();
                        notifyCoinChanged(coinResponse.getData().getCoin());
                    }
                }
            }
        });
    }

    /**
     * Only a panel that is showing is updated; a hidden panel gets a fresh balance from the wallet
     * on the next showGiftPanel.
     */
    public void updateCoin(int coin) {
        if (giftPanel != null && giftPanel.isShowing()) {
            giftPanel.setCoin(coin);
        }
    }

    /**
     * Opens the recharge screen with source "1v1" and the target uid, slides it in from the
     * bottom, and records a recharge-alert tracking event.
     */
    private void gotoRecharge() {
        if (activity == null) {
            return;
        }
        Intent intent = TELVARIORechargeDialogActivity.createIntentParsingUid(activity, "1v1", targetUid);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.alpha_out);

        SensorsTracker.getInstance().trackRechargeAlert("1v1", "send_gift_energy_shortage");
    }

    /**
     * The listener is null after release(), so no callback is made then.
     */
    private void notifyCoinChanged(int coin) {
        if (coinListener != null) {
            coinListener.onCoinChanged(coin);
        }
    }

    /**
     * fromBag marks a gift sent from the bag; only then is the from=bag parameter added and the
     * panel's bag count refreshed.
     */
    private void sendGift(String giftId, int giftNumer, int dimond, String tip, boolean fromBag) {
        // Auth params come first; target, gift id and count are added to the same map, with the
        // count sent as its decimal string, e.g. 3 becomes "3".
        Map<String, String> params = CommonUtils.getAuthParams();
        params.put("touid", targetUid);
        params.put("giftId", giftId);
        params.put("giftNum", giftNumer + "");
        if (fromBag) {
            params.put("from", "bag");
        }
        final RequestParams entity = new RequestParams(params);
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/social/gift/send"), entity, new BaseJsonHandler(IMSendGiftNewResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (activity == null) {
                    return ;
                }
                if (response.getResult() == 1) {
                    IMSendGiftNewResponse sendGiftResponse = (IMSendGiftNewResponse) response;
                    if (sendGiftResponse.getData() != null) {
                        int coin = sendGiftResponse.getData().get_mycoin();
                        // Only balances of 0 or more are applied; a value such as -1 leaves the
                        // panel and the listener unchanged.
                        if(coin > -1) {
                            updateCoin(coin);
                            notifyCoinChanged(coin);
                        }
                        // The response id and count are passed to the panel so its bag entry shows
                        // the new remaining number.
                        if(fromBag && null != giftPanel){
                            giftPanel.updateBackpackNum(sendGiftResponse.getData().getId(),sendGiftResponse.getData().get_num());
                        }
                    }
                } else if (response.getResult() == -5) { // 钻石不足
                    // Opens the recharge screen instead of showing a toast.
                    gotoRecharge();
                } else if (response.getResult() == -15) {
                    // The server message is shown in a dialog whose only button closes it.
                    ConfirmDialog confirmDialog = new ConfirmDialog(activity);
                    confirmDialog.addText(response.getMsg());
                    confirmDialog.setPositiveButtonWithText("确定", (view)->{
                        confirmDialog.dismiss();
                    });
                    confirmDialog.show();
                } else if (response.getResult() == -21) {
                    // A finishing activity cannot host a new dialog, so the result is dropped. Any
                    // open tipDialog is closed and replaced, so only one is ever shown. It cannot
                    // be cancelled, which leaves the user the confirm and upgrade buttons as the
                    // only ways out.
                    if(activity.isFinishing()) return;
                    if (tipDialog != null && tipDialog.isShowing()) {
                        tipDialog.dismiss();
                    }
                    tipDialog = null;
                    tipDialog = new ConfirmDialog(activity);
                    tipDialog.setCancelable(false);
                    tipDialog.setCanceledOnTouchOutside(false);
                    tipDialog.addText(response.getMsg());
                    tipDialog.setPositiveButtonWithText("确定", (v)->{
                            onConfirmClick(v);
                    });
                    tipDialog.setNegativeButtonWithText("去升级", (v)->{
                        onUpgradeClick(v);
                    });
                    tipDialog.show();
                } else if (response.getResult() == 24) {
                    // no toast for this result
                } else if (response.getResult() == -10019) {
                    // no toast for this result
                } else {
                    // Every result code not handled above shows the server message as a toast.
                    ToastHelper.showText(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {

            }

            private void onConfirmClick(View v) {
                tipDialog.dismiss();
            }

            // Closes the prompt and opens the web view on the "/event/royal" URL, passed under the
            // "hall_master_data" extra together with a title.
            private void onUpgradeClick(View v) {
                tipDialog.dismiss();
                Intent intent = new Intent(activity, TELVARIOBannerWebViewActivity.class);
                intent.putExtra("hall_master_data",
                        ApiUrls.buildApiUrl("/event/royal"));
                intent.putExtra("title", "贵族中心");
                activity.startActivity(intent);
            }
        });
    }
}
