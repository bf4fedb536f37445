/*
 * Renders a centered warning row with no avatar and no long press. The HTML warning text is set
 * once when the content views are found, since it does not depend on the message. Each bind sets a
 * tap listener that opens the report screen with the conversation's session id and the
 * USERINFORMATION report type.
 */
package com.telvario.chat.biz.p2p.gift;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.telvario.chat.my.activity.TELVARIOReportActivity;
import com.xmbtaoliao.chat.R;

public class WarnMessageViewHolder extends BaseMessageItem {

    protected TextView warnTextView;

    @Override
    protected void bindContent() {
        // The listener reads message when tapped, so the report uses the session of the message
        // bound at that moment.
        warnTextView.setOnClickListener(v -> openReport(v));
    }

    private void openReport(View v) {
        Intent intent = new Intent(context, TELVARIOReportActivity.class);
        intent.putExtra("touid", message.getSessionId());
        intent.putExtra(
                "reportType",
                TELVARIOReportActivity.ReportType.USERINFORMATION
        );
        context.startActivity(intent);
    }

    @Override
    protected void findContentViews() {
        warnTextView = (TextView) view.findViewById(R.id.im_msg_warn_text);
        // The text is parsed from the HTML string resource once per holder, not on every bind.
        Context ctx = view.getContext();
        if (ctx != null) {
            warnTextView.setText(Html.fromHtml(ctx.getString(R.string.im_msg_warn_text)));
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.im_msg_warn_layout;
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
    protected boolean isLongClickDisabled() {
        return true;
    }

}
