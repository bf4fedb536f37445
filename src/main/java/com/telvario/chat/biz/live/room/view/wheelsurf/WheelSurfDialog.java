/*
 * Full-width popup for a paid wheel draw in a live room. Each showAtLocation loads wheel settings
 * and gifts. The user picks 1, 10 or 100 draws, and a draw follows panel button, tryDraw, an
 * optional WheelSurfConfirmDialog, onDrawConfirmed, then requestDraw. The draw response updates
 * the bao bar, the coin count and the WheelSurfPanelView result. price from loadWheelInfo and
 * drawCount from selectType are shared state read when a draw starts, and the requesting flag
 * allows one draw request in flight at a time.
 */
package com.telvario.chat.biz.live.room.view.wheelsurf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belroVio.ContextApplication;
import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.telvario.chat.base.ui.view.ClickImageView;
import com.telvario.chat.base.ui.view.NumberSeekBar;
import com.telvario.chat.base.ui.view.dialog.ConfirmDialog;
import com.telvario.chat.base.ui.view.loading.LoadingDialog;
import com.telvario.chat.base.ui.view.loading.LoadingDialogUtil;
import com.telvario.chat.bean.http.WheelSurfGetResponse;
import com.telvario.chat.biz.h5.TELVARIOBannerWebViewActivity;
import com.telvario.chat.biz.live.room.view.gift.WheelTipsHelper;
import com.telvario.chat.biz.live.state.RoomState;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.my.activity.TELVARIORechargeActivity;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import java.util.HashMap;

public class WheelSurfDialog extends PopupWindow implements View.OnClickListener {
    // 暴奖值
    private NumberSeekBar baoSeekBar;
    private TextView baoMaxView;

    // 提示文案
    private TextView tipsView;

    // 设置抽奖类型
    private TextView[] typeButtons = new TextView[3];
    private ImageView typeTipsImage;

    // 当前抽奖类型
    private int selectedType;
    // 抽奖价格
    private int price;
    // 请求的次数
    private int drawCount;

    // 价格
    private TextView priceView;
    private TextView coinNumView;

    // 充值
    private TextView rechargeView;
    private View ruleView;

    private View helpButton;
    private Context context;

    private View contentView;

    private WheelSurfPanelView panelView;
    private ClickImageView panelButton;

    // 请求中标志
    private boolean requesting;

    public WheelSurfDialog(Context context) {
        super(context);
        this.context = context;
        // Inflated with a null parent because the popup supplies its own window.
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_wheel_surf, null);
        initViews(context, contentView);

        setContentView(contentView);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.FlowerAnimBottom);
    }

    private void initViews(final Context context, View contentView) {
        tipsView = contentView.findViewById(R.id.dialog_wheel_surf_tips);

        helpButton = contentView.findViewById(R.id.dialog_wheel_surf_bao_help);
        helpButton.setOnClickListener(this);

        baoMaxView = contentView.findViewById(R.id.dialog_wheel_surf_bao_max);
        baoSeekBar = contentView.findViewById(R.id.dialog_wheel_surf_bao_seekbar);
        // dp values are converted to pixels so the bar's text and padding scale with screen
        // density.
        baoSeekBar.setTextSize(ScreenUtil.dip2px(10f));
        baoSeekBar.setTextColor(Color.WHITE);
        baoSeekBar.setMyPadding(0,
                ScreenUtil.dip2px(3f),
                0,
                ScreenUtil.dip2px(1f));
        baoSeekBar.setImagePadding(-ScreenUtil.dip2px(3f), 0);
        // Bar progress is set only from code: loadWheelInfo, requestDraw and refreshPanel.
        baoSeekBar.setCanTouch(false);

        priceView = contentView.findViewById(R.id.dialog_wheel_surf_price);

        typeButtons[0] = contentView.findViewById(R.id.dialog_wheel_surf_type1);
        typeButtons[1] = contentView.findViewById(R.id.dialog_wheel_surf_type2);
        typeButtons[2] = contentView.findViewById(R.id.dialog_wheel_surf_type3);
        typeTipsImage = contentView.findViewById(R.id.dialog_wheel_surf_type_tips);

        coinNumView = contentView.findViewById(R.id.dialog_wheel_surf_coin_num);
        rechargeView = contentView.findViewById(R.id.dialog_wheel_surf_recharge);
        ruleView = contentView.findViewById(R.id.dialog_wheel_surf_rule);

        panelView = contentView.findViewById(R.id.dialog_wheel_surf_panel);
        panelButton = contentView.findViewById(R.id.dialog_wheel_surf_panel_btn);
        // ClickImageView takes its own click listener, so onClick's switch never sees the panel
        // button.
        panelButton.setClickListener(() -> tryDraw(context));

        typeButtons[0].setOnClickListener(this);
        typeButtons[1].setOnClickListener(this);
        typeButtons[2].setOnClickListener(this);
        rechargeView.setOnClickListener(this);
        ruleView.setOnClickListener(this);

        // Runs after typeButtons and typeTipsImage are found, since selectType uses both; single
        // draw is the default.
        selectType(1);
    }

    private void tryDraw(final Context context) {
        // Draws go straight to requestDraw once WheelTipsHelper reports the tip as shown, which
        // onDrawConfirmed records after a ticked checkbox.
        if (WheelTipsHelper.isTipShown(ContextApplication.getAppContext())) {
            requestDraw();
            return;
        }
        // drawCount and price are read at tap time, so the dialog reflects the type selected then.
        WheelSurfConfirmDialog confirmDialog = new WheelSurfConfirmDialog(
                context, drawCount, price, this::onDrawConfirmed);
        confirmDialog.show();
    }

    /**
     * The draw proceeds whether or not the checkbox was ticked; ticking only stops later prompts.
     */
    private void onDrawConfirmed(boolean checked) {
        if (checked) {
            WheelTipsHelper.markTipShown(ContextApplication.getAppContext());
        }
        requestDraw();
    }

    /**
     * Field initializers run before the constructor body, so this exists by the time initViews
     * calls selectType.
     */
    private Runnable hideTipsRunnable = new Runnable() {
        @Override
        public void run() {
            typeTipsImage.setVisibility(View.GONE);
        }
    };

    private void selectType(int type) {
        // Every call, even reselecting the current type, shows the tip image for 2000 ms; removing
        // the pending runnable first restarts the timer so an older one can't hide it early.
        typeTipsImage.removeCallbacks(hideTipsRunnable);
        typeTipsImage.setVisibility(View.VISIBLE);
        typeTipsImage.postDelayed(hideTipsRunnable, 2000);
        // Reselecting the same type stops here after refreshing the tip, leaving buttons and
        // drawCount unchanged.
        if (selectedType == type) {
            return;
        }
        if (selectedType > 0) {
            typeButtons[selectedType - 1].setBackgroundResource(R.drawable.shape_rect_corners_50_560cb7);
            typeButtons[selectedType - 1].setTextColor(context.getResources().getColor(R.color.gray_cc));
        }
        selectedType = type;
        typeButtons[selectedType - 1].setBackgroundResource(R.drawable.wheel_surf_btn_select);
        typeButtons[selectedType - 1].setTextColor(context.getResources().getColor(R.color.white));

        // Types 1, 2 and 3 map to 1, 10 and 100 draws, and the tip image is aligned to the start,
        // center or end.
        if (selectedType == 1) {
            drawCount = 1;
            typeTipsImage.setImageResource(R.drawable.dialog_wheel_surf_type1_tips);
            typeTipsImage.setScaleType(ImageView.ScaleType.FIT_START);
        } else if (selectedType == 2) {
            drawCount = 10;
            typeTipsImage.setImageResource(R.drawable.dialog_wheel_surf_type2_tips);
            typeTipsImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else if (selectedType == 3) {
            drawCount = 100;
            typeTipsImage.setImageResource(R.drawable.dialog_wheel_surf_type3_tips);
            typeTipsImage.setScaleType(ImageView.ScaleType.FIT_END);
        }
    }

    private void requestDraw() {
        // Returns early while a request is pending or the panel is still spinning, so a second tap
        // can't start an overlapping draw.
        if (requesting || panelView.isSpinning()) {
            return;
        }
        requesting = true;
        // The loading dialog is passed to postWithLoading, and both callbacks dismiss it when it
        // is not null.
        final LoadingDialog loading = LoadingDialogUtil.showLoading(context, "正在请求...", false);

        HashMap<String, String> map = CommonUtils.getAuthParams();
        map.put("roomid", RoomState.getInstance().getRoomId());
        // num is the draw count of the selected type, e.g. 10 for the second button.
        map.put("num", String.valueOf(drawCount));

        String getUrl = ApiUrls.buildApiUrl("/live/wheelsurf/run");

        HttpRestClient.postWithLoading(loading, getUrl,
                new RequestParams(map),
                new BaseJsonHandler(WheelSurfGetResponse.class) {
            @Override
            public void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                requesting = false;
                if (loading != null) {
                    LoadingDialogUtil.dismissLoading(loading);
                }
                // On a transport failure only the network error text is shown; the wheel state is
                // left as it was.
                ToastHelper.showText(context.getResources().getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Cleared first, so any result code, including errors, allows the next draw.
                requesting = false;
                if (loading != null) {
                    LoadingDialogUtil.dismissLoading(loading);
                }
                // Result 1 is success, -5 is the not-enough-beans case that offers recharge, and
                // any other code shows the server message.
                if (response.getResult() == 1) {
                    WheelSurfGetResponse data = (WheelSurfGetResponse) response;
                    if (data.getData() != null) {
                        baoSeekBar.setProgress(data.getData().getBao_val());
                    }
                    // startLoading is skipped if the panel is already spinning. setResult is
                    // called in every branch below, as null with 0 when data or its list is
                    // absent, so the panel gets an outcome either way.
                    if (!panelView.isSpinning()) {
                        panelView.startLoading();
                    }
                    if (data.getData() != null) {
                        coinNumView.setText(String.valueOf(data.getData().getCoin()));
                        if (data.getData().getList() != null && data.getData().getList().size() > 0) {
                            panelView.setResult(data.getData().getList(), data.getData().getTotal());
                        } else {
                            // 拿不到结果
                            panelView.setResult(null, 0);
                        }
                    } else {
                        // 拿不到结果
                        panelView.setResult(null, 0);
                    }
                } else if (response.getResult() == -5) {
                    // 显示充值弹窗
                    final ConfirmDialog confirmDialog = new ConfirmDialog(context);
                    confirmDialog.addText("你当前幸运豆不足，无法抽奖，请先去充值。");
                    confirmDialog.setNegativeButtonWithText("再想想", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.setPositiveButtonWithText("去充值", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                            // 打开充值页
                            Intent intent = TELVARIORechargeActivity.createIntentParsingUid(context,
                                    "live",
                                    RoomState.getInstance().getRoomId());
                            context.startActivity(intent);
                        }
                    });
                    confirmDialog.show();
                } else {
                    ToastHelper.showText(response.getMsg());
                }
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (panelView != null) {
            panelView.stop();
        }
    }

    /**
     * Posted without a loading dialog, and this handler adds nothing on failure; non-1 results
     * also leave the previous values in place.
     */
    public void loadWheelInfo() {
        HashMap<String, String> map = CommonUtils.getAuthParams();
        map.put("roomid", RoomState.getInstance().getRoomId());

        String getUrl = ApiUrls.buildApiUrl("/live/wheelsurf/get");
        HttpRestClient.postSilently(getUrl, new RequestParams(map), new BaseJsonHandler(WheelSurfGetResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    WheelSurfGetResponse data = (WheelSurfGetResponse) response;
                    if (data.getData() != null) {
                        // The bar max and the label both show the full bao value, and the current
                        // value is then set as progress.
                        baoSeekBar.setMax(data.getData().getFull_bao_val());
                        baoMaxView.setText(String.valueOf(data.getData().getFull_bao_val()));
                        baoSeekBar.setProgress(data.getData().getBao_val());
                        if (!TextUtils.isEmpty(data.getData().getTips())) {
                            // Tips may contain HTML markup, which Html.fromHtml turns into styled
                            // text; a missing tip clears the old text.
                            tipsView.setText(Html.fromHtml(data.getData().getTips()));
                        } else {
                            tipsView.setText("");
                        }
                        // price feeds the cost line of the next confirm dialog.
                        price = data.getData().getPrice();
                        priceView.setText(data.getData().getPrice() + "钻石可购买一个幸运豆");
                        coinNumView.setText(String.valueOf(data.getData().getCoin()));
                        // Gifts are bound only when exactly 12 arrive; any other count keeps the
                        // panel's current gifts.
                        if (data.getData().getList() != null && data.getData().getList().size() == 12) {
                            panelView.bindGifts(data.getData().getList());
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The help and rule cases open the same web view activity with a title and a page address
        // under hall_master_data.
        switch (v.getId()) {
            case R.id.dialog_wheel_surf_bao_help:
                // 打开暴奖值玩法
                Intent intent = new Intent(context, TELVARIOBannerWebViewActivity.class);
                intent.putExtra("title", "暴奖值玩法");
                intent.putExtra("hall_master_data", ApiUrls.getNewsPage1490Url());
                context.startActivity(intent);
                break;

            case R.id.dialog_wheel_surf_type1:
                selectType(1);
                break;

            case R.id.dialog_wheel_surf_type2:
                selectType(2);
                break;

            case R.id.dialog_wheel_surf_type3:
                selectType(3);
                break;

            case R.id.dialog_wheel_surf_recharge:
                // 打开充值页
                Intent rechargeIntent = TELVARIORechargeActivity.createIntentParsingUid(context,
                        "live",
                        RoomState.getInstance().getRoomId());
                // The coin extra is left out if the coin view does not hold an integer, for
                // example before loadWheelInfo has filled it.
                try {
                    rechargeIntent.putExtra("coin", Integer.parseInt(coinNumView.getText().toString()));
                } catch (NumberFormatException e) {
                    // no coin value to pass
                }
                context.startActivity(rechargeIntent);
                // The popup closes after starting recharge; the next showAtLocation reloads info
                // and refreshes the coin count.
                dismiss();
                break;

            case R.id.dialog_wheel_surf_rule:
                // 打开抽奖规则页
                Intent ruleIntent = new Intent(context, TELVARIOBannerWebViewActivity.class);
                ruleIntent.putExtra("title", "抽奖规则");
                ruleIntent.putExtra("hall_master_data", ApiUrls.getNewsPage1351Url());
                context.startActivity(ruleIntent);
                break;

            default:
                break;
        }

    }

    /**
     * Fills the bar to its max at once, then reloads; if the request succeeds, the server's bao
     * value replaces that progress.
     */
    public void refreshPanel() {
        if (baoSeekBar != null) {
            baoSeekBar.setProgress(baoSeekBar.getMax());
        }
        loadWheelInfo();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Each show reloads info, so price, coins, tips and gifts match the server when the
        // request succeeds.
        super.showAtLocation(parent, gravity, x, y);
        loadWheelInfo();
    }
}
