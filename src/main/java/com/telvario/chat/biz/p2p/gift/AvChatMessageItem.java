/*
 * Renders an audio or video call record in a chat as an icon plus a state line, and turns a tap on
 * it into a new call request. bindContent skips everything when the message has no attachment;
 * otherwise bindAvatarType picks the side and icon from the call type and direction, and
 * bindStateText then fills the state line from the call state. findContentViews must have filled
 * the three view fields before either of them runs.
 */
package com.telvario.chat.biz.p2p.gift;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belroVio.helper.ToastHelper;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.telvario.chat.biz.p2p.av.AVChatDataCache;
import com.xmbtaoliao.chat.R;

public class AvChatMessageItem extends BaseMessageItem {

    private ImageView leftTypeImg;

    private TextView stateText;

    private ImageView rightTypeImg;

    /**
     * Incoming records use the left icon with grey text and outgoing ones use the right icon with
     * white text; any type other than AUDIO gets the video icon.
     */
    private void bindAvatarType() {
        AVChatAttachment attachment = (AVChatAttachment) message.getAttachment();
        if (isIncoming()) {
            setSideVisibility(false);
            if (attachment.getType() == AVChatType.AUDIO) {
                leftTypeImg.setImageResource(R.drawable.avchat_left_type_audio);
            } else {
                leftTypeImg.setImageResource(R.drawable.avchat_left_type_video);
            }
            stateText.setTextColor(context.getResources().getColor(R.color.color_grey_999999));
        } else {
            setSideVisibility(true);
            if (attachment.getType() == AVChatType.AUDIO) {
                rightTypeImg.setImageResource(R.drawable.avchat_right_type_audio);
            } else {
                rightTypeImg.setImageResource(R.drawable.avchat_right_type_video);
            }
            stateText.setTextColor(Color.WHITE);
        }
    }

    private void bindStateText() {
        AVChatAttachment attachment = (AVChatAttachment) message.getAttachment();
        // Starts as the cancelled text, so Canceled, and Missed on an outgoing call, keep it;
        // Success becomes the time label followed by the formatted duration, and any state not
        // listed becomes empty.
        String stateString = "已取消";
        switch (attachment.getState()) {
        case Success:
            stateString = context.getString(R.string.avchat_time) + TimeUtil.secToTime(attachment.getDuration());
            break;
        case Missed:
            if (isIncoming()) {
                stateString = "对方已取消";
            }
            break;
        case Rejected:
            stateString = isIncoming() ? context.getString(R.string.avchat_refuse) : "对方已拒绝";
            break;
        case Canceled:                          //已取消作为默认值
            break;
        default:
            stateString = "";
            break;
        }
        stateText.setText(stateString);
    }

    private void setSideVisibility(boolean isRightSide) {
        leftTypeImg.setVisibility(isRightSide ? View.GONE : View.VISIBLE);
        rightTypeImg.setVisibility(isRightSide ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void bindContent() {
        if (message.getAttachment() == null) {
            return;
        }

        bindAvatarType();
        bindStateText();
    }

    @Override
    protected void findContentViews() {
        leftTypeImg = (ImageView) findChildView(R.id.message_item_avchat_type_img);
        stateText = (TextView) findChildView(R.id.message_item_avchat_state);
        rightTypeImg = (ImageView) findView(R.id.message_item_avchat_type_in_img_right);
    }

    @Override
    protected void onContentClicked() {
        // While a call float window can be shown, a tap only raises a toast and no call is
        // requested; otherwise the adapter callback is asked for a call of the same type as this
        // record.
        if (AVChatDataCache.getInstance().canShowFloatWindow()) {
            ToastHelper.showText("正在通话中");
            return;
        }

        AVChatAttachment attachment = (AVChatAttachment) message.getAttachment();
        getAdapter().getCallback().onCallRequest(attachment.getType());
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.nim_message_item_avchat;
    }
}
