package com.telvario.chat.my.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.telvario.chat.bean.ShareBean;
import com.telvario.chat.bean.http.InvitationShareResponse;
import com.telvario.chat.share.ShareHelper;
import com.telvario.chat.share.ShareReporter;
import com.xmbtaoliao.chat.R;

/**
 * 邀请好友分享面板：微信好友、朋友圈、QQ、QQ 空间（ShareHelper 的目标 0-3），内容取分享配置的 qq 项与邀请链接。
 */
public class InviteShareDialog extends Dialog implements View.OnClickListener {
    private final InvitationShareResponse.InvitationShare share;

    public InviteShareDialog(Context context, InvitationShareResponse.InvitationShare share) {
        super(context, R.style.DialogStyleBottom);
        this.share = share;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_invite_share);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        findViewById(R.id.invite_share_wechat).setOnClickListener(this);
        findViewById(R.id.invite_share_moments).setOnClickListener(this);
        findViewById(R.id.invite_share_qq).setOnClickListener(this);
        findViewById(R.id.invite_share_qzone).setOnClickListener(this);
        findViewById(R.id.invite_share_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.invite_share_wechat) {
            share(0);
        } else if (id == R.id.invite_share_moments) {
            share(1);
        } else if (id == R.id.invite_share_qq) {
            share(2);
        } else if (id == R.id.invite_share_qzone) {
            share(3);
        }
        dismiss();
    }

    private void share(int target) {
        InvitationShareResponse.Qq qq = share.getShareCfg().getQq();
        if (qq == null) {
            return;
        }
        ShareReporter.setPendingSource(ShareReporter.ShareSource.Other);
        ShareBean shareBean = new ShareBean();
        shareBean.setTargetUrl(share.getShareUrl());
        shareBean.setImageIconURL(qq.getIcon());
        shareBean.setShareContent(qq.getContent());
        shareBean.setShareTitle(qq.getTitle());
        shareBean.setImg(qq.getImg());
        shareBean.setSys(qq.getSys());
        new ShareHelper(getContext()).share(shareBean, target);
    }
}
