/*
 * Shows a truth-or-dare question with answer options and posts a chosen option to the agree
 * endpoint. bindContent first aligns the text bubble, option list and parent to the sender's side.
 * It then fills the question text, rebuilds one inflated text view per non-empty answer and shows
 * tips on incoming messages. Tapping an option calls submitAgree, which reads the attachment
 * stored by the last bind. The reply's price and balance go to the adapter callback, and a
 * shortage code opens recharge.
 */
package com.telvario.chat.biz.p2p.gift;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belroVio.ContextApplication;
import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.telvario.chat.base.ui.view.TELVARIORechargeDialogActivity;
import com.telvario.chat.bean.http.TruthApplyResponse;
import com.telvario.chat.biz.b.richtext.RichTextHelper;
import com.telvario.chat.biz.b.truth.TruthTipsInfo;
import com.telvario.chat.biz.p2p.message.attachment.QuestionAttachment;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.SensorsTracker;
import com.xmbtaoliao.chat.R;

import java.util.List;
import java.util.Map;

public class TruthAgreeMessageHolder extends BaseMessageItem {

    private TextView messageText;

    private LinearLayout parentLayout;
    private LinearLayout answerLayout;
    private LinearLayout answerContainer;

    private TextView tipsText;

    /**
     * Set on every bind and read by submitAgree when an option is tapped, so a request carries the
     * question id of the most recently bound message.
     */
    private QuestionAttachment attachment;


    /**
     * Logs its own recharge alert with the audio-or-video shortage label, then opens the recharge
     * dialog activity with the "1v1" source.
     */
    private void openRechargeDialog() {
        SensorsTracker.getInstance().trackRechargeAlert("1v1", "send_audio_or_video_coin_shortage");
        Intent intent = TELVARIORechargeDialogActivity.createIntent(context, "1v1");
        context.startActivity(intent);
    }

    private void bindAttachment() {
        attachment = (QuestionAttachment) message.getAttachment();
        // Returning here also skips the removeAllViews below, so option views from an earlier bind
        // stay in the container.
        if (attachment == null) {
            return;
        }

        // text
        String text = attachment.getQuestion();
        if (!TextUtils.isEmpty(text)) {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(text);
            // Black text goes on the incoming left bubble and white on the outgoing right bubble.
            messageText.setTextColor(isIncoming() ? Color.BLACK : Color.WHITE);
            messageText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onContentClicked();
                }
            });
            // setRichText runs after the plain setText, and LinkMovementMethod lets link spans in
            // the rendered text respond to taps.
            RichTextHelper.setRichText(ContextApplication.getAppContext(), messageText, text, 0);
            messageText.setMovementMethod(LinkMovementMethod.getInstance());
            messageText.setOnLongClickListener(longClickListener);
        } else {
            messageText.setVisibility(View.GONE);
        }

        // answer
        answerContainer.removeAllViews();
        // The container is emptied first because a holder is rebound to other messages. Entries
        // with empty content are skipped, but i still counts them, so if entry 0 is empty the
        // first visible option also gets the top margin.
        List<TruthTipsInfo> infos = attachment.getAnswers();
        if (infos != null && infos.size() > 0) {
            for (int i = 0; i < infos.size(); i++) {
                final TruthTipsInfo tipInfo = infos.get(i);
                if (TextUtils.isEmpty(tipInfo.getContent())) {
                    continue;
                }

                TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.msg_item_truth_answer_text, null);
                answerContainer.addView(tv);
                tv.setText(tipInfo.getContent());
                // Only incoming messages get tap handlers. The option's type, not its position, is
                // sent as the answer id.
                if (i == 0) {
                    if (isIncoming()) {
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                submitAgree(tipInfo.getType());
                            }
                        });
                    }
                } else {
                    // The view was inflated without a parent, so it has no layout params until
                    // addView gives it LinearLayout defaults. That is why the params are read only
                    // after addView.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv.getLayoutParams();
                    // 10dp in pixels: at density 3.0 this is 30px of space above each option after
                    // the first.
                    layoutParams.topMargin = (int) (10 * ScreenUtil.density);
                    if (isIncoming()) {
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                submitAgree(tipInfo.getType());
                            }
                        });
                    }
                }
            }
        }

        // tips
        if (isIncoming()) {
            // Tips show only on incoming messages with non-empty tips; outgoing messages always
            // hide them.
            String tips = attachment.getTips();
            if (!TextUtils.isEmpty(tips)) {
                tipsText.setVisibility(View.VISIBLE);
                tipsText.setText(tips);
            } else {
                tipsText.setVisibility(View.GONE);
            }
        } else {
            tipsText.setVisibility(View.GONE);
        }
    }

    /**
     * Runs before bindAttachment and never reads the attachment, so alignment is applied even when
     * a message has none. Incoming places text, options and parent on the left with a 10dp left
     * margin on the options. Outgoing mirrors this to the right with a right margin.
     */
    private void updateBubbleLayout() {
        if (isIncoming()) {
            messageText.setBackgroundResource(R.drawable.nim_message_item_left_selector);
            messageText.setPadding(ScreenUtil.dip2px(20), ScreenUtil.dip2px(8), ScreenUtil.dip2px(10), ScreenUtil.dip2px(8));
            ((LinearLayout.LayoutParams)messageText.getLayoutParams()).gravity = Gravity.LEFT;

            LinearLayout.LayoutParams answerLayoutParams = (LinearLayout.LayoutParams)answerLayout.getLayoutParams();
            answerLayoutParams.leftMargin = (int) (10 * ScreenUtil.density);
            answerLayoutParams.gravity = Gravity.LEFT;

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) parentLayout.getLayoutParams();
            lp.gravity = Gravity.LEFT;
        } else {
            messageText.setBackgroundResource(R.drawable.nim_message_item_right_selector);
            messageText.setPadding(ScreenUtil.dip2px(10), ScreenUtil.dip2px(8), ScreenUtil.dip2px(15), ScreenUtil.dip2px(8));
            ((LinearLayout.LayoutParams)messageText.getLayoutParams()).gravity = Gravity.RIGHT;

            LinearLayout.LayoutParams answerLayoutParams = (LinearLayout.LayoutParams)answerLayout.getLayoutParams();
            answerLayoutParams.rightMargin = (int) (10 * ScreenUtil.density);
            answerLayoutParams.gravity = Gravity.RIGHT;

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) parentLayout.getLayoutParams();
            lp.gravity = Gravity.RIGHT;
        }
    }

    private void submitAgree(int answer) {
        // The auth params map gets agree_id, the bound question id, and answer_id, the tapped
        // option's type.
        Map<String, String> params = CommonUtils.getAuthParams();
        params.put("agree_id", "" + attachment.getQuestionId());
        params.put("answer_id", "" + answer);

        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/social/trueordare/agree"), new RequestParams(params), new BaseJsonHandler(TruthApplyResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                TruthApplyResponse applyResponse = (TruthApplyResponse) response;

                // Result 1 passes the charged coin and bean to the callback when a price is
                // present. Result -5 logs a truth coin-shortage alert and then opens recharge,
                // which logs a second alert. Any other code shows the server message.
                if (response.getResult() == 1) {
                    // update result
                    if (applyResponse.getData() != null && applyResponse.getData().get_price() != null) {
                        getAdapter().getCallback().coinOrBeanTips(applyResponse.getData().get_price().getCoin(), applyResponse.getData().get_price().getBean());
                    }
                } else if (response.getResult() == -5) {
                    // not enough coins
                    SensorsTracker.getInstance().trackRechargeAlert("1v1", "truth_coin_shortage");
                    openRechargeDialog();
                } else {
                    ToastHelper.showText(response.getMsg());
                }
                // Runs after every result code, including -5, and passes on only balances of 0 or
                // more.
                if(applyResponse.getData() != null)
                {
                    int mycoin = applyResponse.getData().get_mycoin();
                    if(mycoin > -1)
                    {
                        getAdapter().getCallback().updateEnergyQMDBeanCoin(mycoin);
                    }
                }
            }

            // Transport failures get no handling in this holder.
            @Override
            public void onFailure(Throwable errorMessage) {
            }
        });
    }

    @Override
    protected void bindContent() {
        updateBubbleLayout();
        bindAttachment();
    }

    @Override
    protected void findContentViews() {
        messageText = (TextView) findView(R.id.message_item_truth_text);
        parentLayout = (LinearLayout) findView(R.id.message_item_truth_parent);
        answerLayout = (LinearLayout) findView(R.id.message_item_truth_answer);
        answerContainer = (LinearLayout) findView(R.id.message_item_truth_answer_layout);
        tipsText = (TextView) findView(R.id.message_item_truth_tips);
    }

    /**
     * Taps on the question text arrive here and go straight to the base behaviour.
     */
    @Override
    protected void onContentClicked() {
        super.onContentClicked();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.msg_item_truth;
    }

    @Override
    protected int getBubbleMarginTop() {
        // Zero top and bottom bubble margins for this layout.
        return 0;
    }

    @Override
    protected int getBubbleMarginBottom() {
        return 0;
    }
}
