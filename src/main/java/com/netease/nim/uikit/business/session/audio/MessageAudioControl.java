package com.netease.nim.uikit.business.session.audio;

import com.belroVio.ContextApplication;
import com.netease.nim.uikit.common.adapter.TAdapter;
import com.netease.nim.uikit.common.media.audioplayer.BaseAudioControl;
import com.netease.nim.uikit.common.media.audioplayer.Playable;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

/**
 * Plays voice messages of a chat. With play-next on, the following incoming voice
 * message of the list starts when one ends.
 */
public class MessageAudioControl extends BaseAudioControl<IMMessage> {
    private static MessageAudioControl instance;
    private IMMessage playingMessage;
    private boolean playNext;
    private TAdapter adapter;

    private static class MessagePlayable implements Playable {
        final IMMessage message;

        MessagePlayable(IMMessage message) {
            this.message = message;
        }

        @Override
        public long getDuration() {
            return ((AudioAttachment) message.getAttachment()).getDuration();
        }

        @Override
        public String getPath() {
            return ((AudioAttachment) message.getAttachment()).getPath();
        }

        @Override
        public boolean isAudioEqual(Playable audio) {
            return audio instanceof MessagePlayable && ((MessagePlayable) audio).message.isTheSame(message);
        }
    }

    private MessageAudioControl() {
        super(ContextApplication.getAppContext());
    }

    public static synchronized MessageAudioControl getInstance() {
        if (instance == null) {
            instance = new MessageAudioControl();
        }
        return instance;
    }

    public IMMessage getPlayingAudio() {
        return isPlayingAudio() ? playingMessage : null;
    }

    public void startPlayAudioDelay(long delayMillis, IMMessage message, AudioControlListener listener) {
        if (!(message.getAttachment() instanceof AudioAttachment)) {
            return;
        }
        playingMessage = message;
        handler.postDelayed(() -> {
            if (playingMessage == message) {
                startAudio(new MessagePlayable(message), listener);
            }
        }, delayMillis);
    }

    public void setPlayNext(boolean playNext, TAdapter adapter, IMMessage message) {
        this.playNext = playNext;
        this.adapter = adapter;
    }

    @Override
    public void stopAudio() {
        playingMessage = null;
        super.stopAudio();
    }

    @Override
    protected void onPlayCompleted(Playable ended) {
        playingMessage = null;
        if (!playNext || adapter == null || !(ended instanceof MessagePlayable)) {
            return;
        }
        IMMessage last = ((MessagePlayable) ended).message;
        @SuppressWarnings("unchecked")
        List<Object> items = adapter.getItems();
        boolean after = false;
        for (Object o : items) {
            if (!(o instanceof IMMessage)) continue;
            IMMessage m = (IMMessage) o;
            if (after && m.getAttachment() instanceof AudioAttachment && m.getDirect() == MsgDirectionEnum.In) {
                startPlayAudioDelay(0, m, audioControlListener);
                return;
            }
            if (m.isTheSame(last)) after = true;
        }
    }
}
