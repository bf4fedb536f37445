package com.telvario.chat.my.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvario.chat.bean.ShareBean;
import com.telvario.chat.bean.http.InvitationShareResponse;
import com.telvario.chat.share.ShareHelper;

/**
 * Lets the user pick where to share the invite: WeChat friend, Moments, QQ or Qzone (ShareHelper
 * targets 0-3). The share card is built from the qq entry of the share config, as the share
 * reward dialog does.
 */
public class InviteShareDialog extends Dialog {

    private static final String[] TARGETS = {"微信好友", "朋友圈", "QQ好友", "QQ空间"};

    public InviteShareDialog(Context context, InvitationShareResponse.InvitationShare share) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        for (int i = 0; i < TARGETS.length; i++) {
            final int target = i;
            TextView item = new TextView(context);
            item.setText(TARGETS[i]);
            item.setGravity(Gravity.CENTER);
            item.setPadding(pad / 2, pad, pad / 2, pad);
            item.setOnClickListener(v -> {
                InvitationShareResponse.Qq qq = share.getShareCfg().getQq();
                ShareBean bean = new ShareBean();
                bean.setTargetUrl(share.getShareUrl());
                bean.setImageIconURL(qq.getIcon());
                bean.setShareContent(qq.getContent());
                bean.setShareTitle(qq.getTitle());
                bean.setImg(qq.getImg());
                bean.setSys(qq.getSys());
                new ShareHelper(getContext()).share(bean, target);
                dismiss();
            });
            root.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        setContentView(root);
    }
}
