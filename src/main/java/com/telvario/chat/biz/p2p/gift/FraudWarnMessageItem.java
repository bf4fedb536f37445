/*
 * Shows a fixed, untimed warning row. findContentViews sets the text once from an HTML string
 * whose last phrase is bold and red, so bindContent has nothing per message to bind. The row asks
 * for the time and avatar and reports itself as not the user's own.
 */
package com.telvario.chat.biz.p2p.gift;

import android.text.Html;
import android.widget.TextView;

import com.xmbtaoliao.chat.R;

public class FraudWarnMessageItem extends BaseMessageItem {
    private TextView warnView;

    @Override
    protected int getContentLayoutId() {
        return R.layout.im_msg_warn_layout;
    }

    @Override
    protected void findContentViews() {
        warnView = (TextView) view.findViewById(R.id.im_msg_warn_text);
        warnView.setText(Html.fromHtml("警惕！涉及财产或账户等信息(如银行卡，手机号)，可能存在 <strong><font color='#ff464a'>欺诈风险！<font/></strong> "));
    }

    @Override
    protected void bindContent() {

    }

    @Override
    protected boolean shouldShowTime() {
        return true;
    }

    @Override
    protected boolean isSelfMessage() {
        return false;
    }

    @Override
    protected boolean shouldShowAvatar() {
        return true;
    }
}
