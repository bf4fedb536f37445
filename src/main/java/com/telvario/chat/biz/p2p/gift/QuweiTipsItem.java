/*
 * Shows a fixed tips layout as a full-width message item that keeps the avatar and returns 0 for
 * both bubble background resources; bindContent does nothing, so only the layout's own content
 * appears.
 */
package com.telvario.chat.biz.p2p.gift;

import android.view.View;

import com.xmbtaoliao.chat.R;

@Deprecated
public class QuweiTipsItem extends BaseMessageItem {

    private View quweiTipsLayout;

    @Override
    protected void bindContent() {}

    @Override
    protected void findContentViews() {
        quweiTipsLayout = view.findViewById(R.id.im_msg_quwei_tips_layout);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.im_msg_quwei_tips_layout;
    }

    @Override
    protected boolean shouldShowAvatar() {
        return true;
    }

    @Override
    protected int getLeftBackgroundRes() {
        return 0;
    }

    @Override
    protected int getRightBackgroundRes() {
        return 0;
    }

    @Override
    protected boolean isFullWidth() {
        return true;
    }
}
