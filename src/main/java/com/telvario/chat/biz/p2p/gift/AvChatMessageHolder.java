/*
 * Renders a call-record message in the chat list and turns a tap on it into a new call request.
 * findContentViews caches the left icon, the state text and the right icon. bindContent shows one
 * icon by message direction and picks the state text from the attachment. A tap is refused with a
 * toast while AVChatDataCache reports that a float window can be shown.
 */
package com.telvario.chat.biz.p2p.gift;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.telvario.chat.biz.p2p.av.AVChatDataCache;
import com.telvario.chat.biz.p2p.message.attachment.TruthAskAttachment;
import com.telvario.chat.session.SessionState;
import com.belroVio.helper.ToastHelper;
import com.xmbtaoliao.chat.R;

public class AvChatMessageHolder extends BaseMessageItem {

    private ImageView typeIcon;
    private TextView stateText;

    private ImageView typeIconRight;

    /**
     * Incoming messages show the left icon with grey text. Outgoing messages show the right icon
     * with text color -1, which as an ARGB int is 0xFFFFFFFF, opaque white. Type 3 picks the audio
     * drawable and any other type the video one.
     */
    private void bindTypeIcon() {
        TruthAskAttachment attachment = (TruthAskAttachment) message.getAttachment();

        if (isIncoming()) {
            setSideVisibility(false);
            if (attachment.getType() == 3) {
                typeIcon.setImageResource(R.drawable.avchat_left_type_audio);
            } else {
                typeIcon.setImageResource(R.drawable.avchat_left_type_video);
            }
            stateText.setTextColor(context.getResources().getColor(R.color.color_grey_999999));
        } else {
            setSideVisibility(true);
            if (attachment.getType() == 3) {
                typeIconRight.setImageResource(R.drawable.avchat_right_type_audio);
            } else {
                typeIconRight.setImageResource(R.drawable.avchat_right_type_video);
            }
            stateText.setTextColor(-1);
        }
    }

    private void bindStateText() {
        TruthAskAttachment attachment = (TruthAskAttachment) message.getAttachment();

        // An empty ask uid means the plain msg text is shown. Otherwise boyMsg appears only when
        // the call timed out, the current uid as a string (42 becomes "42") equals the ask uid,
        // and the ask uid equals the boy uid; every other case shows girlMsg.
        if (TextUtils.isEmpty(attachment.getAskUid())) {
            stateText.setText(attachment.getMsg());
        } else {
            if (attachment.isTimeout() && (SessionState.getInstance().getUid() + "").equals(attachment.getAskUid()) && attachment.getAskUid().equals(attachment.getBoyUid())) {
                stateText.setText(attachment.getBoyMsg());
            } else {
                stateText.setText(attachment.getGirlMsg());
            }
        }
    }

    private void setSideVisibility(boolean right) {
        typeIcon.setVisibility(right ? View.GONE : View.VISIBLE);
        typeIconRight.setVisibility(right ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void bindContent() {
        // Both helpers cast and dereference the attachment, so without one the views keep whatever
        // an earlier bind left.
        if (message.getAttachment() == null) {
            return;
        }
        bindTypeIcon();
        bindStateText();
    }

    @Override
    protected void findContentViews() {
        typeIcon = (ImageView) findChildView(R.id.message_item_avchat_type_img);
        stateText = (TextView) findChildView(R.id.message_item_avchat_state);
        typeIconRight = (ImageView) findView(R.id.message_item_avchat_type_in_img_right);
    }

    @Override
    protected void onContentClicked() {
        if (AVChatDataCache.getInstance().canShowFloatWindow()) {
            ToastHelper.showText("\u6b63\u5728\u901a\u8bdd\u4e2d");
            return;
        }
        TruthAskAttachment attachment = (TruthAskAttachment) message.getAttachment();
        // Type 3 maps to an audio call and any other type to video.
        AVChatType type = attachment.getType() == 3 ? AVChatType.AUDIO : AVChatType.VIDEO;
        getAdapter().getCallback().onCallRequest(type);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.nim_message_item_avchat;
    }
}
