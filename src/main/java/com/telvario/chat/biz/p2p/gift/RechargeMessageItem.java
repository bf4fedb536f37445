/*
 * Renders a full-width, centred recharge card with no avatar from an ActionCardPayload. The title,
 * text, button label and background colour come from the payload. The button calls the adapter
 * callback's onRecharge, and an expired card asks the callback to refresh the message.
 */
package com.telvario.chat.biz.p2p.gift;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvario.chat.biz.p2p.message.attachment.ActionCardPayload;
import com.xmbtaoliao.chat.R;

/**
 * 请充值的按钮
 */
public class RechargeMessageItem extends BaseMessageItem {

    TextView timeView;
    TextView contentView;
    TextView rechargeButton;
    RelativeLayout container;

    private void onRechargeClick(View view) {
        getAdapter().getCallback().onRecharge();
    }

    private void refreshAfterDelay() {
        getAdapter().getCallback().refreshMessage(message);
    }

    @Override
    protected void bindContent() {
        ActionCardPayload payload = (ActionCardPayload) message.getAttachment();
        long arriveTime = payload.getArriveTime();
        // The timeout is in seconds; arrival time plus the timeout gives the expiry in ms.
        // Example: arrival 1,000,000, timeout 60 and now 1,030,000 give 30 s remaining, so there
        // is no refresh.
        long timeout = payload.getTimeout().intValue() * 1000;
        long time = arriveTime + timeout;
        long now = System.currentTimeMillis();
        long remaining = (time > 0) ? (time - now) / 1000 : 0;

        timeView.setText(payload.getTitle());
        contentView.setText(payload.getContent());
        rechargeButton.setText(payload.getButtonText());
        rechargeButton.setOnClickListener(view -> onRechargeClick(view));

        // The container background must be a GradientDrawable and bgColor a string that
        // Color.parseColor accepts, or binding throws.
        GradientDrawable gradientDrawable = (GradientDrawable) container.getBackground();
        gradientDrawable.setColor(Color.parseColor(payload.getBgColor()));

        // 卡片已过期时刷新消息
        if (remaining > 0 && payload.getTimeout() > 0) {
            // still valid, nothing to do
        } else {
            // Reached when no time remains or the timeout is 0 or less; the refresh runs 200 ms
            // after this bind returns.
            new Handler().postDelayed(() -> refreshAfterDelay(), 200);
        }
    }

    @Override
    protected void findContentViews() {
        timeView = (TextView) findChildView(R.id.message_item_time);
        contentView = (TextView) findChildView(R.id.message_item_content_text);
        rechargeButton = (TextView) findChildView(R.id.message_item_recharge);
        container = (RelativeLayout) findChildView(R.id.message_item_unsupport_container);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.nim_message_item_recharge;
    }

    @Override
    protected boolean isCentered() {
        return true;
    }

    @Override
    protected boolean shouldShowAvatar() {
        return false;
    }

    @Override
    protected boolean isFullWidth() {
        return true;
    }
}
