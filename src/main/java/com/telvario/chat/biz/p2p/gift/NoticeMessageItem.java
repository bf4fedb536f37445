/*
 * Shows a notice row whose text comes from a TextAttachment. bindContent hides the text view when
 * the attachment is null or its message is empty, and otherwise sets the text. The row reuses the
 * warning layout, asks for the time and avatar, and reports itself as not the user's own.
 */
package com.telvario.chat.biz.p2p.gift;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telvario.chat.biz.p2p.message.attachment.TextAttachment;
import com.xmbtaoliao.chat.R;

public class NoticeMessageItem extends BaseMessageItem {
    private TextView noticeView;

    @Override
    protected int getContentLayoutId() {
        return R.layout.im_msg_warn_layout;
    }

    @Override
    protected void findContentViews() {
        noticeView = (TextView) view.findViewById(R.id.im_msg_warn_text);
    }

    @Override
    protected void bindContent() {
        TextAttachment textAttachment = (TextAttachment) message.getAttachment();
        if (textAttachment == null || TextUtils.isEmpty(textAttachment.getMessage())) {
            noticeView.setVisibility(View.GONE);
        } else {
            noticeView.setVisibility(View.VISIBLE);
            noticeView.setText(textAttachment.getMessage());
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
