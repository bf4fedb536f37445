/*
 * Shows the reward granted for an invitation as coin and point amounts and reacts to three taps.
 * The button requests the invitation share config and shares it, the close icon dismisses, and the
 * invite text opens a stored invitation page in a web view. Everything is built in the
 * constructor; show only makes the dialog non-cancelable first. On the share path,
 * requestInviteShare's success callback hands the response to shareInvite, which shares using the
 * qq config and then dismisses.
 */
package com.telvario.chat.base.ui.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.telvario.chat.bean.ShareBean;
import com.telvario.chat.bean.http.InvitationShareResponse;
import com.telvario.chat.biz.h5.TELVARIOBannerWebViewActivity;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.utils.SpHelper;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.share.ShareHelper;
import com.telvario.chat.share.ShareReporter;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import java.util.HashMap;

public class ShareRewardDialog extends BaseDialog implements View.OnClickListener {

    private TextView titleTv;

    private TextView contentTv;

    private View confirmBtn;

    private View closeBtn;

    private TextView toShareTv;

    private Context mContext;

    /**
     * gold is shown with the 积分 suffix and goldQuantity with the 金币 suffix.
     */
    public ShareRewardDialog(Context context, int gold, int goldQuantity) {
        super(context, R.style.msDialogTheme);
        this.mContext = context;
        Window window = getWindow();
        // With no window, the constructor returns before binding any views or listeners.
        if (window == null) {
            return;
        }

        window.setContentView(R.layout.dialog_share_reword);

        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(windowParams);

        titleTv = findViewById(R.id.dialog_share_reword_title);
        contentTv = findViewById(R.id.dialog_share_reword_content);
        confirmBtn = findViewById(R.id.dialog_share_reword_btn);
        closeBtn = findViewById(R.id.dialog_share_reword_close);
        toShareTv = findViewById(R.id.dialog_share_reword_to_share);
        // The tap text comes from the saved invite_tips setting. The null check covers a null
        // value from SpHelper despite the empty default.
        String inviteTips = SpHelper.of(context, "file_settings").getValue("invite_tips", "");
        if (inviteTips == null) {
            toShareTv.setText("");
        } else {
            toShareTv.setText(inviteTips);
        }
        confirmBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        toShareTv.setOnClickListener(this);
        // If both are positive, both amounts are shown; for example, 5 and 20 give "5金币+20积分". If
        // only goldQuantity is positive, the text is "5金币". Otherwise only points are shown, even
        // when gold is zero.
        if (goldQuantity > 0 && gold > 0) {
            contentTv.setText(goldQuantity + "金币+" + gold + "积分");
        } else if (goldQuantity > 0){
            contentTv.setText(goldQuantity + "金币");
        }else{
            contentTv.setText(gold + "积分");
        }
    }

    @Override
    public void show() {
        // Set before super.show, so neither back nor an outside touch can close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        super.show();
    }

    private void requestInviteShare() {
        HashMap<String, String> urlParams = CommonUtils.getAuthParams();
        // roomid carries the current session uid as a string.
        urlParams.put("roomid", SessionState.getInstance().getUid() + "");
        urlParams.put("type", "invite");
        HttpRestClient.postSilently(ApiUrls.buildUrl("/invite/get"), new RequestParams(urlParams), new BaseJsonHandler(InvitationShareResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                // A network failure shows the generic failure string. A non-1 result or a missing
                // qq config is ignored with no feedback.
                ToastHelper.showText(mContext.getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    InvitationShareResponse responses = (InvitationShareResponse) response;
                    InvitationShareResponse.InvitationShare shareData = responses.getData();
                    if (shareData != null && shareData.getShareCfg() != null && shareData.getShareCfg() != null) {
                        // The presence check is on the qq entry, since the share below reads
                        // every field from it.
                        if (shareData.getShareCfg().getQq() != null) {
                            shareInvite(shareData);
                        }
                    }
                }
            }
        });
    }

    private void shareInvite(InvitationShareResponse.InvitationShare shareCfg) {
        // The pending source is set before ShareHelper.share runs, so the reporter already holds
        // it when the share starts.
        ShareReporter.setPendingSource(ShareReporter.ShareSource.Other);
        ShareBean shareBean = new ShareBean();
        shareBean.setTargetUrl(shareCfg.getShareUrl());
        shareBean.setImageIconURL(shareCfg.getShareCfg().getQq().getIcon());
        shareBean.setShareContent(shareCfg.getShareCfg().getQq().getContent());
        shareBean.setShareTitle(shareCfg.getShareCfg().getQq().getTitle());
        shareBean.setImg(shareCfg.getShareCfg().getQq().getImg());
        shareBean.setSys(shareCfg.getShareCfg().getQq().getSys());

        ShareHelper mShareHelper = new ShareHelper(mContext);
        mShareHelper.share(shareBean, 1);

        // The dialog closes right after handing off the share, so the share result is not seen
        // here.
        dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_share_reword_btn:
                requestInviteShare();
                break;
            case R.id.dialog_share_reword_close:
                dismiss();
                break;
            case R.id.dialog_share_reword_to_share:
                // Opens the invitation web page only when invite_url is saved and non-empty. The
                // dialog stays open either way.
                String url = SpHelper.of(mContext, "file_settings").getValue("invite_url", "");
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(mContext, TELVARIOBannerWebViewActivity.class);
                    intent.putExtra("title", "邀请有礼");
                    intent.putExtra("hall_master_data", url);
                    mContext.startActivity(intent);
                }
                break;
        }
    }
}
