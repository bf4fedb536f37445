/*
 * Renders a timed rich-text message that turns into a destroyed placeholder when its countdown
 * ends. bindContent mirrors the bubble by direction, then refreshTextAttachment reloads the
 * attachment and derives the remaining seconds from a server-synced clock. refreshCountdown either
 * shows the placeholder or renders the rich text, wires clicks and long clicks, and starts a
 * per-message countdown on the adapter. Unlike the image and audio rows, the remaining time is
 * passed as a parameter rather than kept in a field.
 */
package com.telvario.chat.biz.p2p.gift;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belroVio.ContextApplication;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.telvario.chat.account.bind.WxAppIds;
import com.telvario.chat.biz.b.richtext.RichTextHelper;
import com.telvario.chat.biz.nim.api.NimMsgApi;
import com.telvario.chat.biz.p2p.MessageListAdapter;
import com.telvario.chat.biz.p2p.message.attachment.TimedContentAttachment;
import com.xmbtaoliao.chat.R;

@Deprecated
public class TextMessageItem2 extends BaseMessageItem {
    private RelativeLayout bubbleLayout;
    private TextView textBody;
    private TimedContentAttachment textAttachment;
    private TextView destroyView;
    private TextView leftTimeView;
    private TextView rightTimeView;

    /**
     * Remaining time is the timer length minus whole seconds since sending, where now is the last
     * server time plus the realtime elapsed since it arrived. The sender measures from the message
     * time, the receiver from the attachment's send time. For example, a 20 s timer sent 4200 ms
     * ago leaves 16. A null attachment returns without touching the views.
     */
    private void refreshTextAttachment() {
        textAttachment = (TimedContentAttachment) message.getAttachment();
        if (textAttachment == null) {
            return;
        }

        long sendTime;
        if (isMine()) {
            sendTime = message.getTime();
        } else {
            sendTime = textAttachment.getSendTime();
        }
        int remainSeconds = textAttachment.getTime() - (int) (((WxAppIds.serverTime + SystemClock.elapsedRealtime() - WxAppIds.serverTimeReceivedAt) - sendTime) / 1000);
        refreshCountdown(remainSeconds);
    }

    /**
     * Sender rows show the right label, no left margin, the left selector and 20/10 dp horizontal
     * padding. Other rows show the left label, a 12 dp margin, the right selector and 10/15 dp
     * padding.
     */
    private void applyBubbleLayout() {
        if (isMine()) {
            leftTimeView.setVisibility(View.GONE);
            rightTimeView.setVisibility(View.VISIBLE);

            ((RelativeLayout.LayoutParams) textBody.getLayoutParams()).leftMargin = 0;
            textBody.setBackgroundResource(R.drawable.nim_message_item_left_selector);
            textBody.setPadding(ScreenUtil.dip2px(20), ScreenUtil.dip2px(8),
                    ScreenUtil.dip2px(10), ScreenUtil.dip2px(8));
            destroyView.setBackgroundResource(R.drawable.im_bar_destory_left);
        } else {
            leftTimeView.setVisibility(View.VISIBLE);
            rightTimeView.setVisibility(View.GONE);

            ((RelativeLayout.LayoutParams) textBody.getLayoutParams()).leftMargin = ScreenUtil.dip2px(12);
            textBody.setBackgroundResource(R.drawable.nim_message_item_right_selector);
            textBody.setPadding(ScreenUtil.dip2px(10), ScreenUtil.dip2px(8),
                    ScreenUtil.dip2px(15), ScreenUtil.dip2px(8));
            destroyView.setBackgroundResource(R.drawable.im_bar_destory_right);
        }
        refreshLayout();
    }

    private void refreshCountdown(int remainSeconds) {
        int seconds = textAttachment == null ? 0 : textAttachment.getTime();
        // The placeholder shows when there is no timer, time has run out, or the computed current
        // time is earlier than the send time.
        if (seconds == 0 || remainSeconds <= 0 || remainSeconds > seconds) {
            destroyView.setVisibility(View.VISIBLE);
            bubbleLayout.setVisibility(View.GONE);
            return;
        }
        destroyView.setVisibility(View.GONE);
        bubbleLayout.setVisibility(View.VISIBLE);
        // Text is black on the sender's bubble and white otherwise; a text click is routed to
        // onContentClicked.
        textBody.setTextColor(isMine() ? Color.BLACK : Color.WHITE);
        textBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContentClicked();
            }
        });
        RichTextHelper.setRichText(ContextApplication.getAppContext(), textBody, textAttachment.getContent(), 0);
        // LinkMovementMethod lets links in the rich text respond to taps, and the base long-click
        // listener is attached to the text body.
        textBody.setMovementMethod(LinkMovementMethod.getInstance());
        textBody.setOnLongClickListener(longClickListener);


        // Runs one second beyond the remaining time with one-second ticks and is keyed by uuid;
        // each tick writes the whole seconds left to the label on the row's side.
        CountDownTimer countDownTimer = getAdapter().startCountDown(message.getUuid(), (remainSeconds + 1) * 1000, 1000, new MessageListAdapter.CountDownCallback() {
            @Override
            public void onTick(long millisUntilFinish) {
                if (isMine()) {
                    rightTimeView.setText(millisUntilFinish / 1000 + "s");
                } else {
                    leftTimeView.setText(millisUntilFinish / 1000 + "s");
                }
            }

            @Override
            public void onFinish() {
                // Only the sender zeroes the timer on the attachment and hands the message to
                // NimMsgApi. Then refreshCountdown(0) switches to the placeholder without starting
                // a new timer.
                if (isMine()) {
                    textAttachment.setTime(0);
                    message.setAttachment(textAttachment);

                    NimMsgApi.updateIMMessageStatus2(message); //刷新一下消息
                }
                refreshCountdown(0);
            }
        });

        if (isMine()) {
            rightTimeView.setText(remainSeconds + "s");
            countDownTimer.start();
        } else {
            leftTimeView.setText(remainSeconds + "s");
            countDownTimer.start();
        }
    }

    @Override
    protected int getBubbleMarginLeft() {
        return 0;
    }

    @Override
    protected int getBubbleMarginTop() {
        return 0;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.nim_message_item_bar_text;

    }

    @Override
    protected void findContentViews() {
        bubbleLayout = (RelativeLayout) findView(R.id.nim_message_item_bar_text_layout);
        textBody = (TextView) findView(R.id.nim_message_item_bar_text_body);
        destroyView = (TextView) findView(R.id.nim_message_item_bar_text_destory);
        leftTimeView = (TextView) findView(R.id.nim_message_item_bar_left_time);
        rightTimeView = (TextView) findView(R.id.nim_message_item_bar_right_time);
    }

    @Override
    protected void bindContent() {
        applyBubbleLayout();
        refreshTextAttachment();
    }

    @Override
    protected void onContentClicked() {
        // Delegates to the base handler; the text body's click listener routes taps here.
        super.onContentClicked();

    }
}
