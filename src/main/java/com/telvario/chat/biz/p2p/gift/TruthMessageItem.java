/*
 * Renders a message with a question text and a list of answer rows from a KefuLinkAttachment.
 * bindContent mirrors the layout to the incoming or outgoing side, then fills the text and builds
 * one tappable row for each link that has a title. Each row opens TELVARIOBannerWebViewActivity
 * with the link's title and URL. The tips view is hidden on every bind that has an attachment.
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
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.telvario.chat.bean.KefuLink;
import com.telvario.chat.biz.b.richtext.RichTextHelper;
import com.telvario.chat.biz.h5.TELVARIOBannerWebViewActivity;
import com.telvario.chat.biz.p2p.message.attachment.KefuLinkAttachment;
import com.xmbtaoliao.chat.R;

import java.util.List;

public class TruthMessageItem extends BaseMessageItem {

    private TextView textView;
    private LinearLayout parentLayout;
    private LinearLayout answerLayout;
    private LinearLayout answerContainer;
    private TextView tipsView;

    private KefuLinkAttachment attachment;

    @Override
    protected void findContentViews() {
        textView = (TextView) findView(R.id.message_item_truth_text);
        parentLayout = (LinearLayout) findView(R.id.message_item_truth_parent);
        answerLayout = (LinearLayout) findView(R.id.message_item_truth_answer);
        answerContainer = (LinearLayout) findView(R.id.message_item_truth_answer_layout);
        tipsView = (TextView) findView(R.id.message_item_truth_tips);
    }

    @Override
    protected void bindContent() {
        applyBubbleStyle();
        bindAnswers();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.msg_item_truth;
    }

    private void bindAnswers() {
        attachment = (KefuLinkAttachment) message.getAttachment();
        // With no attachment the styling stays, but the text and rows are left as they were.
        if (attachment == null) {
            return;
        }

        String msgContent = attachment.getMessage();
        // Null or empty message text hides the text view; the answer rows are still built.
        if (!TextUtils.isEmpty(msgContent)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(msgContent);

            // 设置字体颜色
            int color = isIncoming() ? Color.BLACK : Color.WHITE;
            textView.setTextColor(color);

            // A tap on the text goes to onContentClicked, which only defers to the base class.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TruthMessageItem.this.onContentClicked();
                }
            });

            // RichTextHelper is applied to the raw content after setText, and the movement method
            // below makes its spans clickable.
            RichTextHelper.setRichText(ContextApplication.getAppContext(), textView, msgContent, 0);
            // 设置高亮、超链接等span效果。这个必须设置，否则会没反应。
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setOnLongClickListener(longClickListener);
        } else {
            textView.setVisibility(View.GONE);
        }

        // 设置选项
        answerContainer.removeAllViews();
        // The container is emptied just above, so rebinding does not stack rows; a null or empty
        // link list leaves it empty.
        List<KefuLink> links = attachment.getLinks();
        if ((links != null) && (links.size() > 0)) {
            for (int i = 0; i < links.size(); i++) {
                final KefuLink link = links.get(i);
                // Links with empty titles get no row.
                if (TextUtils.isEmpty(link.getTitle())) {
                    continue;
                }
                // Inflated with no parent; addView then gives the row LinearLayout params, which
                // the topMargin cast below depends on.
                TextView linkView = (TextView) LayoutInflater.from(context).inflate(R.layout.msg_item_truth_answer_text, null);
                answerContainer.addView(linkView);

                linkView.setText(link.getTitle());
                // Rows after list index 0 get a 10 dp top gap, e.g. 20 px at density 2.
                if (i > 0) {
                    ((LinearLayout.LayoutParams) linkView.getLayoutParams()).topMargin = (int) (ScreenUtil.density * 10);
                }

                linkView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The title and URL travel as the extras title and hall_master_data.
                        Intent intent = new Intent(context, TELVARIOBannerWebViewActivity.class);
                        intent.putExtra("title", link.getTitle());
                        intent.putExtra("hall_master_data", link.getUrl());
                        context.startActivity(intent);
                    }
                });
            }
        }

        tipsView.setVisibility(View.GONE);
    }

    /**
     * Mirrors the bubble for left and right messages; padding, margin side and gravity all follow
     * isIncoming().
     */
    private void applyBubbleStyle() {
        // 背景气泡
        if (isIncoming()) {
            textView.setBackgroundResource(R.drawable.nim_message_item_left_selector);
            // Padding in dp is 20 left, 8 top, 10 right and 8 bottom; the outgoing branch uses 10
            // left and 15 right.
            textView.setPadding(ScreenUtil.dip2px(20), ScreenUtil.dip2px(8), ScreenUtil.dip2px(10), ScreenUtil.dip2px(8));
            ((LinearLayout.LayoutParams) textView.getLayoutParams()).gravity = Gravity.LEFT;

            ((LinearLayout.LayoutParams) answerLayout.getLayoutParams()).leftMargin = (int) (10 * ScreenUtil.density);
            ((LinearLayout.LayoutParams) answerLayout.getLayoutParams()).gravity = Gravity.LEFT;

            ((FrameLayout.LayoutParams) parentLayout.getLayoutParams()).gravity = Gravity.LEFT;
        } else {
            textView.setBackgroundResource(R.drawable.nim_message_item_right_selector);
            textView.setPadding(ScreenUtil.dip2px(10), ScreenUtil.dip2px(8), ScreenUtil.dip2px(15), ScreenUtil.dip2px(8));
            ((LinearLayout.LayoutParams) textView.getLayoutParams()).gravity = Gravity.RIGHT;

            ((LinearLayout.LayoutParams) answerLayout.getLayoutParams()).rightMargin = (int) (10 * ScreenUtil.density);
            ((LinearLayout.LayoutParams) answerLayout.getLayoutParams()).gravity = Gravity.RIGHT;

            ((FrameLayout.LayoutParams) parentLayout.getLayoutParams()).gravity = Gravity.RIGHT;
        }
    }

    /**
     * Calls only the base implementation.
     */
    @Override
    protected void onContentClicked() {
        super.onContentClicked();
    }

    /**
     * Both bubble margins are 0; the side offset comes from the 10 dp answer margin set in
     * applyBubbleStyle.
     */
    @Override
    protected int getBubbleMarginLeft() {
        return 0;
    }

    @Override
    protected int getBubbleMarginTop() {
        return 0;
    }
}
