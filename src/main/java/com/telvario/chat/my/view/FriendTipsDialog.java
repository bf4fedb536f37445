/*
 * Shows a dialog asking the user to become friends with a target user by sending a gift, with a
 * title chosen by a type code. The constructor builds all views at once, and after that the dialog
 * reacts only to its three clickable views. The confirm button posts one gift-send request and
 * disables itself. The response is routed by result code to the callback, a recharge screen,
 * silence or a toast, and the dialog then dismisses. The activity is held through a weak reference
 * and read each time it is needed.
 */
package com.telvario.chat.my.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.belroVio.ContextApplication;
import com.belroVio.glide.GlideRequestFactory;
import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.bean.IMSendGiftNewResponse;
import com.telvario.chat.base.ui.view.TELVARIORechargeDialogActivity;
import com.telvario.chat.biz.gift.cache.IMGiftBean;
import com.telvario.chat.biz.gift.cache.GiftCache;
import com.telvario.chat.biz.h5.TELVARIOBannerWebViewActivity;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.SensorsTracker;
import com.xmbtaoliao.chat.R;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 提示文案二次确认弹框 1 查看按钮 2发送按钮
 */

public class FriendTipsDialog extends Dialog implements View.OnClickListener {

    /**
     * Nullable listener, invoked only when the send request returns result 1.
     */
    private GiftSentCallback callback;
    /**
     * Supplies the dialog's context in the constructor, and later starts activities and reads
     * string resources.
     */
    private WeakReference<Activity> activityRef;
    private ImageView leftGiftImg, closeBtn;
    private TextView confirmBtn, titleText, sweetPageText;
    /**
     * Found in GiftCache by a fixed id string. It stays null when the cache has no match, and then
     * no image is loaded.
     */
    private IMGiftBean.IMGift gift;
    /**
     * Only 1 and 2 set a title; any other value leaves the layout's own title text.
     */
    private int type;

    private String targetUid;

    public interface GiftSentCallback {
        void onGiftSent();
    }

    /**
     * The activity is read once here as the dialog's context. setupViews runs at once, so every
     * view and listener exists before show().
     */
    public FriendTipsDialog(WeakReference<Activity> activityRef,String targetUid,int type,GiftSentCallback callback) {
        super(activityRef.get(), R.style.msDialogTheme);
        this.type = type;
        this.activityRef = activityRef;
        this.targetUid = targetUid;
        this.callback = callback;
        setupViews();
    }

    private void setupViews() {
        Window window = getWindow();

        // With no window, nothing is set up and every view field stays null.
        if (window == null) {
            return;
        }
        window.setContentView(R.layout.dialog_sweet_tips);

        WindowManager.LayoutParams params = window.getAttributes();

        // Wrap-content sizing lets the dialog take the size of its layout.
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);


        leftGiftImg = findViewById(R.id.left_giftimg);
        titleText = findViewById(R.id.top_title);
        confirmBtn = findViewById(R.id.btn_text);
        sweetPageText = findViewById(R.id.to_sweet_page);
        closeBtn = findViewById(R.id.dialog_close_btn);
        confirmBtn.setOnClickListener(this);
        sweetPageText.setOnClickListener(this);
        closeBtn.setOnClickListener(this);

        // Linear scan of the cached gift list that stops at the first matching id. Elements are
        // cast to IMGift before their id is read.
        if(GiftCache.getInstance().getImGifts() != null){
            for(int j = 0;j < GiftCache.getInstance().getImGifts().size();j++){
                if("50014".equals(((IMGiftBean.IMGift) GiftCache.getInstance().getImGifts().get(j)).getGiftid())){
                    gift = (IMGiftBean.IMGift) GiftCache.getInstance().getImGifts().get(j);
                    break;
                }
            }
        }

        if(gift != null) {
            // Glide's NONE disk strategy keeps this image out of the disk cache, and the
            // cross-fade plays when it arrives.
            GlideRequestFactory.withContext(ContextApplication.getAppContext())
                    .load(gift.getGiftUrl())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(leftGiftImg);
        }


        if(type == 1) {
            titleText.setText("成为Ta的好友，查看Ta的动态吧");
        } else if(type == 2){
            titleText.setText("成为Ta的好友，才可发送数字或图片");
        }
        // Back presses and outside taps do not close the dialog. Only the close button or a
        // finished request does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Posts the auth params plus the target uid, a fixed gift id and a count of 1.
     */
    private void sendGift() {
        Map<String, String> params = CommonUtils.getAuthParams();
        params.put("touid", targetUid);
        params.put("giftId", "10005");
        params.put("giftNum", "1");
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/social/gift/send"),
                new RequestParams(params), new BaseJsonHandler(IMSendGiftNewResponse.class) {
                    @Override
                    public void onFailure(Throwable error) {
                        // On network failure the dialog is dismissed, then a toast uses the
                        // activity's string resource.
                        dismiss();
                        ToastHelper.showText(activityRef.get().getString(R.string.fail_to_net));
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse baseResponse) {
                        if (baseResponse.getResult() == 1) {
                            if(callback != null){
                                callback.onGiftSent();
                            }
                        } else if (baseResponse.getResult() == -5) {
                            SensorsTracker.getInstance().trackRechargeAlert("1v1", "become_closefriend");
                            Intent intent = TELVARIORechargeDialogActivity.createIntentParsingUid(activityRef.get(), "1v1", targetUid);
                            activityRef.get().startActivity(intent);
                            activityRef.get().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.alpha_out);
                        } else if(baseResponse.getResult() == 24){
                            // 结果码 24 不提示
                        }else {
                            ToastHelper.showText(baseResponse.getMsg());
                        }

                        // Runs after every result branch, so any server response closes the
                        // dialog.
                        dismiss();
                    }
                });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_text:
                // Disabled before the request so repeated taps cannot send twice. It is not
                // re-enabled, because every response dismisses the dialog.
                confirmBtn.setEnabled(false);
                sendGift();
                break;
            case R.id.to_sweet_page:

                // Opens the help web page, passing its URL in the "hall_master_data" extra. The
                // dialog stays open behind it.
                Intent intent = new Intent(activityRef.get(), TELVARIOBannerWebViewActivity.class);
                intent.putExtra("hall_master_data", ApiUrls.buildApiUrl("/h5/help/level_intimacy"));
                activityRef.get().startActivity(intent);
                break;
            case R.id.dialog_close_btn:
                dismiss();
                break;
        }
    }
}
