/*
 * Shows a truth-or-dare question with answer options and posts a tapped option to the answer
 * endpoint. bindContent aligns the bubble, option list and parent by direction, then fills the
 * question text, rebuilds the option views and shows any tips. Options are tappable on both
 * incoming and outgoing messages. submitAnswer uses the attachment stored by the last bind and
 * forwards balance and price to the adapter callback only on success.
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
import com.telvario.chat.biz.p2p.message.attachment.QuestionAttachmentV2;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.SensorsTracker;
import com.xmbtaoliao.chat.R;

import java.util.List;
import java.util.Map;

public class TruthAnswerMessageHolder extends BaseMessageItem {

    private TextView messageText;

    private LinearLayout parentLayout;
    private LinearLayout answerLayout;
    private LinearLayout answerContainer;

    private TextView tipsText;

    /**
     * Assigned on each bind and read by submitAnswer at tap time, so a request uses the question
     * id of the most recently bound message.
     */
    private QuestionAttachmentV2 attachment;

    private void openRechargeDialog() {
        // Reached on a -5 result; logs one truth coin-shortage alert before opening the recharge
        // dialog activity with the "1v1" source.
        SensorsTracker.getInstance().trackRechargeAlert("1v1", "truth_coin_shortage");
        Intent intent = TELVARIORechargeDialogActivity.createIntent(context, "1v1");
        context.startActivity(intent);
    }

    private void bindAttachment() {
        attachment = (QuestionAttachmentV2) message.getAttachment();
        // Returning here also skips clearing answerContainer, so option views from a previous bind
        // remain.
        if (attachment == null) {
            return;
        }

        // text
        String text = attachment.getQuestion();
        if (!TextUtils.isEmpty(text)) {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(text);
            // Black text suits the incoming left bubble and white the outgoing right bubble.
            messageText.setTextColor(isIncoming() ? Color.BLACK : Color.WHITE);
            messageText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onContentClicked();
                }
            });
            // Rich text replaces the plain text set above, and LinkMovementMethod makes its link
            // spans tappable.
            RichTextHelper.setRichText(ContextApplication.getAppContext(), messageText, text, 0);
            messageText.setMovementMethod(LinkMovementMethod.getInstance());
            messageText.setOnLongClickListener(longClickListener);
        } else {
            messageText.setVisibility(View.GONE);
        }

        // answer
        answerContainer.removeAllViews();
        // Views are cleared first because holders are rebound. Empty entries are skipped, while i
        // still counts them, so an empty entry 0 gives the first shown option a top margin too.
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
                // Every shown option gets a tap handler whatever the direction, and sends its type
                // rather than its index.
                if (i == 0) {
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            submitAnswer(tipInfo.getType());
                        }
                    });
                } else {
                    // Params are read after addView because a view inflated without a parent gets
                    // LinearLayout defaults only when added.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv.getLayoutParams();
                    // 10dp in pixels, for example 30px at density 3.0, above each option after the
                    // first.
                    layoutParams.topMargin = (int) (10 * ScreenUtil.density);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            submitAnswer(tipInfo.getType());
                        }
                    });
                }
            }
        }

        // tips
        String tips = attachment.getTips();
        // Tips appear whenever non-empty, on either side.
        if (!TextUtils.isEmpty(tips)) {
            tipsText.setVisibility(View.VISIBLE);
            tipsText.setText(tips);
        } else {
            tipsText.setVisibility(View.GONE);
        }
    }

    /**
     * Called before bindAttachment and independent of it. Incoming aligns everything left with a
     * 10dp left margin on the options; outgoing aligns right with a right margin.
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

    private void submitAnswer(int answer) {
        Map<String, String> params = CommonUtils.getAuthParams();
        // Sends question_id from the bound attachment and answer_id as the tapped option's type.
        params.put("question_id", "" + attachment.getQuestionId());
        params.put("answer_id", "" + answer);

        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/social/trueordare/answer"), new RequestParams(params), new BaseJsonHandler(TruthApplyResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                TruthApplyResponse applyResponse = (TruthApplyResponse) response;

                // Only result 1 updates the balance (values of 0 or more) and shows the coin and
                // bean price tip when present. Result -5 opens recharge, and other codes toast the
                // server message.
                if (response.getResult() == 1) {
                    // update result
                    if (applyResponse.getData() != null) {
                        int mycoin = applyResponse.getData().get_mycoin();
                        if(mycoin > -1)
                        {
                            getAdapter().getCallback().updateEnergyQMDBeanCoin(mycoin);
                        }
                        if (applyResponse.getData().get_price()  != null) {
                            getAdapter().getCallback().coinOrBeanTips(applyResponse.getData().get_price().getCoin(), applyResponse.getData().get_price().getBean());
                        }
                    }
                } else if (response.getResult() == -5) {
                    // not enough coins
                    openRechargeDialog();
                } else {
                    ToastHelper.showText(response.getMsg());
                }
            }

            // Transport failures get no handling here.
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

    @Override
    protected void onContentClicked() {
        // Taps on the question text come here and defer to the base class.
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
