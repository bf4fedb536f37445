/*
 * Shows a tip row from a TipAttachment. bindContent hides the text when the attachment is null or
 * its message is empty, and otherwise displays it. The row uses the shared warning layout and asks
 * for the time and avatar. It reports itself as not the user's own, whatever the message
 * direction.
 */
package com.telvario.chat.biz.p2p.gift;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telvario.chat.biz.p2p.message.attachment.TipAttachment;
import com.xmbtaoliao.chat.R;

public class WarnMessageItem extends BaseMessageItem {
    private TextView warnView;

    @Override
    protected int getContentLayoutId() {
        return R.layout.im_msg_warn_layout;
    }

    @Override
    protected void findContentViews() {
        warnView = (TextView) view.findViewById(R.id.im_msg_warn_text);
    }

    @Override
    protected void bindContent() {
        TipAttachment tipAttachment = (TipAttachment) message.getAttachment();
        if (tipAttachment == null || TextUtils.isEmpty(tipAttachment.getMessage())) {
            warnView.setVisibility(View.GONE);
        } else {
            warnView.setVisibility(View.VISIBLE);
            warnView.setText(tipAttachment.getMessage());
        }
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
