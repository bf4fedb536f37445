/*
 * Bottom-anchored dialog that shows the gift grid, a quantity picker, the coin balance and a
 * recharge button. Building it loads gifts once: from GiftCache when a list is cached, otherwise
 * by posting a request whose result is cached, and in either case GiftPanelView is bound with the
 * in-app list. A gift click passes the gift and the chosen quantity to sendListener; a backpack
 * item with isim 1 instead runs a video-call check. setSendListener must be called before any item
 * is clicked, since the click handlers use sendListener without a null check.
 */
package com.telvario.chat.biz.gift.panel;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belroVio.ContextApplication;
import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.bean.IMGiftBeanResponse;
import com.netease.nim.uikit.business.session.helper.RechargeHelper;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.telvario.chat.base.ui.view.loading.LoadingDialog;
import com.telvario.chat.base.ui.view.loading.LoadingDialogUtil;
import com.telvario.chat.bean.GiftModel;
import com.telvario.chat.biz.gift.cache.GiftCache;
import com.telvario.chat.biz.gift.cache.IMGiftBean;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.my.activity.TELVARIORechargeActivity;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GiftPanelDialog extends Dialog {
    /**
     * Set only by bindGiftPanel, and it keeps loadGifts from fetching or binding twice for this
     * dialog.
     */
    private boolean loaded = false;

    private Context context;
    protected RelativeLayout bottomLayout;

    private String userId;
    private View topLayout;
    private ImageView topAvatar;
    private View topLine;
    private TextView numText;
    private TextView coinText;
    private TextView rechargeBtn;
    /**
     * Sent with every gift; it starts at 1 and changes only through setNum from the picker.
     */
    private int giftNum = 1;

    private GiftPanelListener sendListener;

    /**
     * Created on the first tap of the number text and reused afterwards.
     */
    private GiftNumPickerDialog numPopup;

    private boolean canVideoCall;

    private GiftPanelView giftPanel;

    private View.OnClickListener numClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == numText) {
                if (numPopup == null) {
                    // The picker starts on the current giftNum; later openings reuse it, with the
                    // selection kept up to date by setSelectIndex.
                    numPopup = new GiftNumPickerDialog(context, new GiftNumPickerDialog.GiftNumSelectListener() {
                        @Override
                        public void onNumSelected(int index, GiftSelectNumItemLayout itemLayout) {
                            numPopup.setSelectIndex(itemLayout.getGiftNum());
                            setNum(itemLayout.getGiftNum());
                            numPopup.dismiss();
                        }
                    }, giftNum);
                }
                numPopup.showBottomRight(numText);
            } else if (v == rechargeBtn) {
                // The dialog closes before the recharge screen starts, which gets "1v1" and the
                // current userId.
                dismiss();
                Intent intent = TELVARIORechargeActivity.createIntentParsingUid(context, "1v1", userId);
                context.startActivity(intent);
            }
        }
    };

    private GiftPanelView.OnGiftItemClickListener panelListener = new GiftPanelView.OnGiftItemClickListener() {
        @Override
        public void onGiftItemClick(AdapterView<?> parent, View view, int position) {
            // The cast assumes the clicked grid's adapter holds IMGift items; any other GiftModel
            // here throws ClassCastException.
            IMGiftBean.IMGift imGift = (IMGiftBean.IMGift) ((GiftAdapter) parent.getAdapter()).getItem(position);
            if (imGift != null) {
                sendListener.onSendGift(imGift.getGiftid(), giftNum, imGift.getCoin(), imGift.getName(), false);
            }
        }

        @Override
        public void onBackpackItemClick(AdapterView<?> parent, View view, int position) {
            BackpackGetResponse.BackpackGet backpackGift = (BackpackGetResponse.BackpackGet) ((GiftAdapter) parent.getAdapter()).getItem(position);
            if (backpackGift != null) {
                // An isim 1 item is never sent; when canVideoCall is false the click does nothing
                // at all.
                if (backpackGift.getIsim() == 1) {
                    if (canVideoCall) {
                        RechargeHelper helper = new RechargeHelper();
                        // The result only drives the error toasts in handleRechargeResult.
                        helper.setRechargeResultListener(response -> handleRechargeResult(response));

                        LoadingDialog loading = LoadingDialogUtil.show(context, "正在请求...", false);
                        // The check runs with a loading dialog, and the gift panel is dismissed
                        // right after starting it.
                        helper.aVChatCheck(context, loading, userId, AVChatType.VIDEO, 0);

                        dismiss();
                    }
                } else {
                    sendListener.onSendGift(String.valueOf(backpackGift.getId()),
                            giftNum, backpackGift.getCoin(), backpackGift.getName(), true);
                }
            }
        }

        // A null response shows the network-failure string, a result other than 1 shows the server
        // message, and result 1 shows nothing.
        private void handleRechargeResult(HttpBaseResponse response) {
            if (response == null) {
                ToastHelper.showText(context.getResources().getString(R.string.fail_to_net));
            } else if (response.getResult() != 1) {
                ToastHelper.showText(response.getMsg());
            }
        }
    };

    public GiftPanelDialog(Context context, String userId, boolean showTop, boolean canVideoCall) {
        super(context, R.style.UserInfoMoreDialogStyleBottom);
        this.userId = userId;
        this.context = context;
        this.canVideoCall = canVideoCall;
        Window window = getWindow();
        // Without a window none of the views are found and no gifts load, so later calls such as
        // setCoin would hit null fields.
        if (window != null) {
            window.setContentView(R.layout.dialog_gift_layout);

            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(params);

            topLayout = findViewById(R.id.im_gift_top_layout);
            topAvatar = findViewById(R.id.im_gift_top_appface);
            topLine = findViewById(R.id.im_gift_top_line);

            bottomLayout = findViewById(R.id.im_gift_bottom_layout);
            numText = findViewById(R.id.im_gift_bottom_num);
            coinText = findViewById(R.id.im_gift_bottom_coin);
            rechargeBtn = findViewById(R.id.im_gift_bottom_recharge_btn);

            numText.setOnClickListener(numClickListener);
            rechargeBtn.setOnClickListener(numClickListener);

            if (showTop) {
                topLayout.setVisibility(View.VISIBLE);
                topLine.setVisibility(View.VISIBLE);
            } else {
                // With the top hidden the background is not dimmed.
                window.setDimAmount(0f);
                topLayout.setVisibility(View.GONE);
                topLine.setVisibility(View.GONE);
            }

            // Tapping the empty area above the panel closes the dialog.
            findViewById(R.id.im_gift_empty_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // Runs last because binding the panel needs bottomLayout to be found first.
            refreshPanel();
        }
    }

    /**
     * On the first call loadGifts creates giftPanel before any request, so refreshBackpack runs
     * even while the gift list is still being fetched.
     */
    private void refreshPanel() {
        if (!loaded) {  // 只加载一次
            loadGifts();
        }

        if (giftPanel != null) {
            giftPanel.refreshBackpack();
        }
    }

    @Override
    public void dismiss() {
        // Resetting the shared cache makes the next panel open with the first gift checked.
        super.dismiss();
        GiftCache.getInstance().clearChecked();
    }

    public void setUserInfo(String userId, String url) {
        this.userId = userId;

        CommonUtils.loadRoundAvatarFallback(ContextApplication.getAppContext(), url, R.drawable.default_newblogfaceico, topAvatar);
    }

    /**
     * Ignored until the panel has been created.
     */
    public void updateBackpackNum(int giftId, int giftNum) {
        if (giftPanel != null) {
            giftPanel.updateBackpackNum(giftId, giftNum);
        }
    }

    /**
     * Posts the auth params and caches both lists only when result is 1 and the in-app list is
     * non-null; the offline list is stored even if null.
     */
    private void requestGiftList() {
        String imGiftUrl = ApiUrls.buildApiUrl("/social/gift/giftlist");
        HashMap<String, String> params = CommonUtils.getAuthParams();
        RequestParams requestParams = new RequestParams(params);
        HttpRestClient.postSilently(imGiftUrl, requestParams, new BaseJsonHandler(IMGiftBeanResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response != null && response.getResult() == 1) {
                    IMGiftBeanResponse giftResponse = (IMGiftBeanResponse) response;

                    if (giftResponse.getData() != null && giftResponse.getData().getIm_giftlist() != null) {
                        GiftCache.getInstance().setGiftLists(giftResponse.getData().getIm_giftlist(),
                                giftResponse.getData().getOff_giftlist());
                    }
                }

                // The panel is bound whatever the result, so a failed or rejected request shows
                // the cached list if any, or an empty grid.
                bindGiftPanel();
            }

            @Override
            public void onFailure(Throwable error) {
                bindGiftPanel();
            }
        });
    }

    /**
     * getImGifts also checks the first gift, and loaded becomes true even when the list is empty,
     * so this dialog never retries the request.
     */
    private void bindGiftPanel() {
        List<GiftModel> gifts = new ArrayList<>();

        List<IMGiftBean.IMGift> imGifts = GiftCache.getInstance().getImGifts();
        if (imGifts != null) {
            gifts.addAll(imGifts);
        }

        // giftPanel is non-null here because loadGifts creates it before requesting or binding.
        giftPanel.init(context, bottomLayout, gifts, panelListener);

        loaded = true;
    }

    private void loadGifts() {
        if (loaded) {
            return;
        }

        if (giftPanel == null) {
            giftPanel = new GiftPanelView();
        }

        // Only a null cache triggers a request; an empty but non-null list binds straight away
        // with no gifts.
        List<IMGiftBean.IMGift> imGifts = GiftCache.getInstance().getImGifts();
        if (imGifts == null) {
            requestGiftList();
        } else {
            bindGiftPanel();
        }
    }

    private void setNum(int num) {
        this.giftNum = num;
        numText.setText(giftNum + "");
    }

    public void setCoin(int coin) {
        coinText.setText(coin + "");
    }

    public void setSendListener(GiftPanelListener listener) {
        this.sendListener = listener;
    }

    /**
     * giftId is the IMGift gift id when isBackpack is false, or the BackpackGet id as text when it
     * is true.
     */
    public interface GiftPanelListener {
        /**
         *  @param giftId      礼物id
         *  @param giftNum 礼物数量
         *  @param coin    礼物需要钻石
         *  @param giftName 礼物名称
         *  @param isBackpack 是否为背包礼物
         */
        void onSendGift(String giftId, int giftNum, int coin, String giftName, boolean isBackpack);
    }
}
