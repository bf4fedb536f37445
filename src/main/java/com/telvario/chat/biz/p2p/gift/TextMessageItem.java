/*
 * Renders a plain text message in a bubble styled by direction, masking sensitive words in some
 * incoming messages and making links clickable. bindContent styles the bubble, colours the text,
 * forwards taps to onContentClicked, renders getDisplayText as rich text and then runs linkifyUrls
 * over the result. The body view is looked up on each bind instead of being kept in a field, which
 * is why findContentViews is empty.
 */
package com.telvario.chat.biz.p2p.gift;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.belroVio.ContextApplication;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.telvario.chat.base.ui.span.ClickableUrlSpan;
import com.telvario.chat.biz.b.richtext.RichTextHelper;
import com.telvario.chat.common.utils.SpHelper;
import com.telvario.chat.filter.SensitiveWordFilter;
import com.xmbtaoliao.chat.R;

public class TextMessageItem extends BaseMessageItem {

    private void linkifyUrls(TextView view) {
        view.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = view.getText();
        // Text without spans cannot carry URL spans, so nothing changes in that case, and the same
        // holds when there is no URLSpan.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable span = (Spannable) view.getText();
            URLSpan[] urlSpans = span.getSpans(0, end, URLSpan.class);

            if (urlSpans.length == 0) {
                return;
            }

            // Spans are added to a copy of the text. For http links the original URLSpan is
            // removed and the new span covers the same range.
            SpannableStringBuilder s = new SpannableStringBuilder(text);
            // 以 http:// 开头的链接换成自定义的可点击 span
            for (URLSpan urlSpan : urlSpans) {
                String url = urlSpan.getURL();
                if (url.indexOf("http://") == 0) {
                    s.removeSpan(urlSpan);
                    s.setSpan(new ClickableUrlSpan(context, url), span.getSpanStart(urlSpan), span.getSpanEnd(urlSpan), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            view.setText(s);
        }
    }

    private void applyBubbleStyle() {
        TextView bodyTextView = (TextView) findChildView(R.id.nim_message_item_text_body);
        // Padding is 12 dp on the left for incoming and on the right for outgoing, 10 dp on the
        // other side, and 8 dp at top and bottom.
        if (isIncoming()) {
            bodyTextView.setBackgroundResource(R.drawable.nim_message_item_left_selector);
            bodyTextView.setPadding(ScreenUtil.dip2px(12), ScreenUtil.dip2px(8), ScreenUtil.dip2px(10), ScreenUtil.dip2px(8));
        } else {
            bodyTextView.setBackgroundResource(R.drawable.nim_message_item_right_selector);
            bodyTextView.setPadding(ScreenUtil.dip2px(10), ScreenUtil.dip2px(8), ScreenUtil.dip2px(12), ScreenUtil.dip2px(8));
        }
    }

    protected String getDisplayText() {
        if (isIncoming()) {

            // Masking needs both a sensitive word in the content and an empty stored match_uids
            // value for the sender; such an incoming message comes back with the words replaced by
            // *. Outgoing messages and every other case return the content unchanged.
            if (SensitiveWordFilter.getInstance().containsSensitive(message.getContent(), SensitiveWordFilter.MATCH_LONGEST)) {
                String matchUids = String.valueOf(SpHelper.of(context, "match_uids").getValue(message.getFromAccount(), ""));
                if (TextUtils.isEmpty(matchUids)) {         //对方还不是和自己缘分的
                    return SensitiveWordFilter.getInstance().replaceSensitive(message.getContent(), SensitiveWordFilter.MATCH_LONGEST, "*");
                }
                return message.getContent();
            }
            return message.getContent();
        }

        return message.getContent();
    }

    @Override
    protected void bindContent() {
        applyBubbleStyle();

        TextView bodyTextView = (TextView) findChildView(R.id.nim_message_item_text_body);

        bodyTextView.setTextColor(isIncoming() ? Color.BLACK : Color.WHITE);
        bodyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContentClicked();

            }
        });

        RichTextHelper.setRichText(ContextApplication.getAppContext(), bodyTextView, getDisplayText(), 0);
        bodyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        bodyTextView.setOnLongClickListener(longClickListener);

        // Runs last because it reads the text that setRichText has just put in the view.
        linkifyUrls(bodyTextView);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.nim_message_item_text;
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
    protected void findContentViews() {

    }
}
