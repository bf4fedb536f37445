/*
 * Lets the user send a red bag to the current room by picking one of three prices and one of three
 * tasks. Construction finds the fixed three-slot views and then requests the room's configuration.
 * The reply fills the price and task labels only when each list has exactly three entries. Send
 * checks the same condition, then posts the chosen price id and task id. The reply then posts a
 * notice through the room view, opens recharge on a coin shortage, or shows the server message. A
 * requesting flag allows one send at a time.
 */
package com.telvario.chat.biz.live.room.view.redbag;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.telvario.chat.base.ui.view.TELVARIORechargeDialogActivity;
import com.telvario.chat.bean.http.RedBagCfgResponse;
import com.telvario.chat.bean.http.RedBagCfgResponse.RedBagPrice;
import com.telvario.chat.bean.http.RedBagCfgResponse.RedBagTask;
import com.telvario.chat.bean.http.RedBagSendResponse;
import com.telvario.chat.biz.live.state.RoomState;
import com.telvario.chat.biz.live.view.LiveRoomView;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.SensorsTracker;
import com.xmbtaoliao.chat.R;

import java.util.HashMap;
import java.util.List;

public class RedBagSendDialog extends Dialog implements View.OnClickListener {
    private Context context;
    /**
     * Room view that shows the notice after a successful send; dismiss sets it to null.
     */
    private LiveRoomView callback;
    private RadioGroup taskGroup;
    private TextView tipsView;

    private View closeView;
    private View sendView;
    /**
     * The three slots match the three price views in the layout. loadConfig and hasConfig accept
     * only lists of exactly that size.
     */
    private View[] priceViews = new View[3];
    private TextView[] priceTitleViews = new TextView[3];
    private TextView[] priceTipsViews = new TextView[3];

    private RadioButton[] taskButtons = new RadioButton[3];

    private List<RedBagPrice> prices;
    /**
     * Filled by loadConfig. It stays null if the request never succeeds, which keeps hasConfig
     * false.
     */
    List<RedBagTask> tasks;
    private boolean requesting;
    /**
     * Index into prices, starting at the middle slot. selectPrice moves it and restyles the slots.
     */
    private int selectedPrice = 1;
    /**
     * Index into tasks, updated by the radio group's check listener.
     */
    private int selectedTask = 0;

    public RedBagSendDialog(Context context, LiveRoomView callback) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        this.callback = callback;
        initView();
    }

    /**
     * No failure handler is given. A network error leaves the layout's labels in place and the
     * task group hidden, and the send button then only shows a toast.
     */
    private void loadConfig() {
        HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("roomid", RoomState.getInstance().getRoomId());
        RequestParams rp = new RequestParams(params);
        String url = ApiUrls.buildApiUrl("/live/redbag/cfg");
        HttpRestClient.postSilently(url, rp, new BaseJsonHandler(RedBagCfgResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse baseResponse) {
                if (baseResponse.getResult() == 1) {
                    RedBagCfgResponse response = (RedBagCfgResponse) baseResponse;
                    if (response.getData() != null) {
                        prices = response.getData().getPrice();
                        // A price list of any other length is stored but not displayed, and
                        // hasConfig then refuses to send.
                        if (prices != null && prices.size() == 3) {
                            for (int i = 0; i < prices.size(); i++) {
                                priceTitleViews[i].setText(prices.get(i).getTitle());
                                if (!TextUtils.isEmpty(prices.get(i).getTips())) {
                                    priceTipsViews[i].setText(prices.get(i).getTips());
                                } else {
                                    // Empty tips hide that slot's tips line instead of leaving it
                                    // blank.
                                    priceTipsViews[i].setVisibility(View.GONE);
                                }
                            }
                        }

                        tasks = response.getData().getTask();
                        if (tasks != null && tasks.size() == 3) {
                            for (int i = 0; i < tasks.size(); i++) {
                                taskButtons[i].setText(tasks.get(i).getTitle());
                            }
                            // The task group starts hidden in initView and appears only once three
                            // tasks have arrived.
                            taskGroup.setVisibility(View.VISIBLE);
                        }
                        if (!TextUtils.isEmpty(response.getData().getTips())) {
                            tipsView.setText(response.getData().getTips());
                        } else {
                            tipsView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    private void initView() {
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setContentView(R.layout.dialog_red_bag_send_layout);
            android.view.WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(params);
            this.priceViews[0] = findViewById(R.id.dialog_red_bag_price1);
            this.priceViews[1] = findViewById(R.id.dialog_red_bag_price2);
            this.priceViews[2] = findViewById(R.id.dialog_red_bag_price3);
            priceViews[0].setOnClickListener(this);
            priceViews[1].setOnClickListener(this);
            priceViews[2].setOnClickListener(this);
            this.priceTitleViews[0] = findViewById(R.id.dialog_red_bag_price1_title);
            this.priceTitleViews[1] = findViewById(R.id.dialog_red_bag_price2_title);
            this.priceTitleViews[2] = findViewById(R.id.dialog_red_bag_price3_title);
            this.priceTipsViews[0] = findViewById(R.id.dialog_red_bag_price1_tips);
            this.priceTipsViews[1] = findViewById(R.id.dialog_red_bag_price2_tips);
            this.priceTipsViews[2] = findViewById(R.id.dialog_red_bag_price3_tips);

            this.taskGroup = findViewById(R.id.dialog_red_bag_task);
            this.taskGroup.setVisibility(View.GONE);
            this.taskButtons[0] = findViewById(R.id.dialog_red_bag_task1);
            this.taskButtons[1] = findViewById(R.id.dialog_red_bag_task2);
            this.taskButtons[2] = findViewById(R.id.dialog_red_bag_task3);
            this.taskGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.dialog_red_bag_task1) {
                        selectedTask = 0;
                    } else if (checkedId == R.id.dialog_red_bag_task2) {
                        selectedTask = 1;
                    } else if (checkedId == R.id.dialog_red_bag_task3) {
                        selectedTask = 2;
                    }
                }
            });

            this.sendView = findViewById(R.id.dialog_red_bag_send);
            this.closeView = findViewById(R.id.dialog_red_bag_close);
            this.sendView.setOnClickListener(this);
            this.closeView.setOnClickListener(this);
            this.tipsView = findViewById(R.id.dialog_red_bag_tips);
            // Called last, after every view that the response handler writes to has been found.
            loadConfig();
        }
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
    }

    private boolean hasConfig() {
        // Both lists need three entries because sendRedBag indexes them with selectedPrice and
        // selectedTask, which only take values 0 to 2.
        if (prices != null && prices.size() == 3 && tasks != null && tasks.size() == 3) {
            return true;
        }
        return false;
    }

    private void sendRedBag() {
        // A second tap while a send is pending returns at once.
        if (requesting) {
            return;
        }
        this.requesting = true;

        HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("roomid", RoomState.getInstance().getRoomId());
        // Example: with the middle slot selected, the priceid of prices.get(1) is sent as a
        // string.
        params.put("priceid", prices.get(selectedPrice).getPriceid() + "");
        params.put("taskid", tasks.get(selectedTask).getTaskid() + "");
        RequestParams rp = new RequestParams(params);
        String url = ApiUrls.buildApiUrl("/live/redbag/send");
        HttpRestClient.postSilently(url, rp, new BaseJsonHandler(RedBagSendResponse.class) {
            @Override
            public void onFailure(Throwable throwable) {
                RedBagSendDialog.this.requesting = false;
                ToastHelper.showText(context.getResources().getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse baseResponse) {
                // Result 1: if rich text comes back, the room view shows it as a notice for this
                // room. The server message is then toasted and the dialog closes.
                if (baseResponse.getResult() == 1) {
                    RedBagSendResponse response = (RedBagSendResponse) baseResponse;
                    if (callback != null && response.getData() != null &&
                            response.getData().getRichText() != null && response.getData().getRichText().size() > 0) {
                        callback.showNotice(RoomState.getInstance().getRoomId(), "999", response.getData().getRichText());
                    }
                    ToastHelper.showText(response.getMsg());
                    dismiss();
                } else if (baseResponse.getResult() == -5) {
                    dismiss();
                    SensorsTracker.getInstance().trackRechargeAlert("1v1", "send_redbag_coin_shortage");
                    Intent intent = TELVARIORechargeDialogActivity.createIntentParsingUid(context, "live", RoomState.getInstance().getRoomId());
                    context.startActivity(intent);
                } else {
                    RedBagSendDialog.this.requesting = false;
                    ToastHelper.showText(baseResponse.getMsg());
                }
            }
        });
    }

    /**
     * Gives the previous slot back its plain background and white text, then applies the highlight
     * background and text color to the new slot. Tapping the slot that is already selected does
     * nothing.
     */
    private void selectPrice(int index) {
        if (index == selectedPrice) {
            return;
        }
        priceViews[selectedPrice].setBackgroundResource(R.drawable.shape_rect_corners_5_transparent_stroke_1dp_white);
        priceTitleViews[selectedPrice].setTextColor(context.getResources().getColor(R.color.white));
        priceTipsViews[selectedPrice].setTextColor(context.getResources().getColor(R.color.white));

        priceViews[index].setBackgroundResource(R.drawable.shape_rect_corners_5_ffec9e);
        priceTitleViews[index].setTextColor(context.getResources().getColor(R.color.color_ff156a));
        priceTipsViews[index].setTextColor(context.getResources().getColor(R.color.color_ff156a));
        selectedPrice = index;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cleared after the window closes, so a late send reply cannot post a notice.
        this.callback = null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_red_bag_send) {
            // Sending needs the complete configuration; without it, a toast reports that loading
            // it failed.
            if (hasConfig()) {
                sendRedBag();
            } else {
                ToastHelper.showText("获取配置失败");
            }
        } else if (v.getId() == R.id.dialog_red_bag_close) {
            dismiss();
        } else if (v.getId() == R.id.dialog_red_bag_price1) {
            selectPrice(0);
        } else if (v.getId() == R.id.dialog_red_bag_price2) {
            selectPrice(1);
        } else if (v.getId() == R.id.dialog_red_bag_price3) {
            selectPrice(2);
        }
    }
}
