package com.telvario.chat.biz.p2p.gift;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.audio.MessageAudioControl;
import com.netease.nim.uikit.common.media.audioplayer.BaseAudioControl;
import com.netease.nim.uikit.common.media.audioplayer.Playable;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.xmbtaoliao.chat.R;

/**
 * A plain voice message (no self-destruct): a bar as long as the recording (up to 60 s reaches
 * the full width) with its length in seconds; a tap plays it, or stops it when it is playing.
 */
public class AudioMessageViewHolder extends BaseMessageItem {
    private static final int MAX_SECONDS = 60;
    private View barContainer;
    private TextView durationView;
    private ImageView playingAnimView;
    private MessageAudioControl audioControl;

    private final BaseAudioControl.AudioControlListener playListener = new BaseAudioControl.AudioControlListener() {
        @Override
        public void onAudioControllerReady(Playable playable) {
            animate(true);
        }

        @Override
        public void onEndPlay(Playable playable) {
            animate(false);
        }

        @Override
        public void updatePlayingProgress(Playable playable, long curPosition) {
        }
    };

    @Override
    protected int getContentLayoutId() {
        return R.layout.nim_message_item_bar_audio;
    }

    @Override
    protected void findContentViews() {
        barContainer = findChildView(R.id.message_item_bar_audio_container);
        durationView = findChildView(R.id.message_item_bar_audio_duration);
        playingAnimView = findChildView(R.id.message_item_bar_audio_playing_animation);
        findChildView(R.id.nim_message_item_bar_audio_destory).setVisibility(View.GONE);
        findChildView(R.id.nim_message_item_bar_left_time).setVisibility(View.GONE);
        findChildView(R.id.nim_message_item_bar_right_time).setVisibility(View.GONE);
        audioControl = MessageAudioControl.getInstance();
    }

    @Override
    protected void bindContent() {
        AudioAttachment attachment = (AudioAttachment) message.getAttachment();
        long seconds = TimeUtil.getSecondsByMilliseconds(attachment.getDuration());
        durationView.setText(seconds >= 0 ? seconds + "\"" : "");
        int min = (int) (ScreenUtil.screenMin * 0.1875);
        int max = (int) (ScreenUtil.screenMin * 0.6);
        ViewGroup.LayoutParams params = barContainer.getLayoutParams();
        params.width = min + (int) ((max - min) * Math.min(seconds, MAX_SECONDS) / MAX_SECONDS);
        barContainer.setLayoutParams(params);
        playingAnimView.setBackgroundResource(isIncoming() ? R.drawable.nim_audio_animation_list_left : R.drawable.nim_audio_animation_list_right);
        if (TextUtils.isEmpty(attachment.getPath()) && message.getAttachStatus() != AttachStatusEnum.fail) {
            downloadIfNeeded();
        }
        boolean playing = isPlayingThis();
        if (playing) {
            audioControl.changeAudioControlListener(playListener);
        } else if (playListener.equals(audioControl.getAudioControlListener())) {
            audioControl.changeAudioControlListener(null);
        }
        animate(playing);
    }

    private boolean isPlayingThis() {
        return audioControl.getPlayingAudio() != null && audioControl.getPlayingAudio().isTheSame(message);
    }

    private void animate(boolean on) {
        if (playingAnimView.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable animation = (AnimationDrawable) playingAnimView.getBackground();
            if (on) {
                animation.start();
            } else {
                animation.stop();
                animation.selectDrawable(0);
            }
        }
    }

    @Override
    protected void onContentClicked() {
        if (message.getDirect() == MsgDirectionEnum.In && message.getAttachStatus() != AttachStatusEnum.transferred) {
            return;
        }
        if (isPlayingThis()) {
            audioControl.stopAudio();
            return;
        }
        audioControl.startPlayAudioDelay(0, message, playListener);
        audioControl.setPlayNext(true, adapter, message);
    }

    @Override
    public void reclaim() {
        super.reclaim();
        if (playListener.equals(audioControl.getAudioControlListener())) {
            audioControl.changeAudioControlListener(null);
        }
    }
}
