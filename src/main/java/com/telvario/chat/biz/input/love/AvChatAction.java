package com.telvario.chat.biz.input.love;

import android.view.View;
import android.widget.AdapterView;

import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.xmbtaoliao.chat.R;

/**
 * Starts a voice or video call with the chat's peer.
 */
public class AvChatAction extends BaseInputAction {
    private final AVChatType avChatType;

    public AvChatAction(AVChatType avChatType) {
        super(avChatType == AVChatType.AUDIO ? R.drawable.avchat_left_type_audio : R.drawable.avchat_left_type_video,
                avChatType == AVChatType.AUDIO ? R.string.input_panel_audio_call : R.string.input_panel_video_call);
        this.avChatType = avChatType;
    }

    public AVChatType getAvChatType() {
        return avChatType;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view) {
        ModuleProxy proxy = inputContainer() == null ? null : inputContainer().proxy.get();
        if (proxy != null) {
            proxy.startAudioVideoCall(avChatType);
        }
    }
}
