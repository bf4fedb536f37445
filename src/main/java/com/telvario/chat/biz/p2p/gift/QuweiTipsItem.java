package com.telvario.chat.biz.p2p.gift;

import android.view.View;

import com.xmbtaoliao.chat.R;

/**
 * Shows a fixed tips layout; no message data is bound.
 */
@Deprecated
public class QuweiTipsItem extends BaseMessageItem {

    private View quweiTipsLayout;

    @Override
    protected void bindData() {}

    @Override
    protected void findViews() {
        quweiTipsLayout = view.findViewById(R.id.im_msg_quwei_tips_layout);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.im_msg_quwei_tips_layout;
    }

    @Override
    protected boolean showsAvatar() {
        return true;
    }

    @Override
    protected boolean hasBubbleBackground() {
        return false;
    }

    @Override
    protected boolean isFullWidth() {
        return true;
    }
}
