/*
 * Renders a voice message that burns when its timer runs out. bindContent mirrors the bubble by
 * direction and derives the remaining seconds from a server-synced clock. refreshCountdown then
 * either shows the destroyed placeholder, or shows the bar, requests a download and starts a
 * per-message countdown on the adapter. refreshPlayback sizes the bar from the clip duration and
 * attaches this row's listener to the shared MessageAudioControl only while it plays this message.
 * When the countdown finishes, the local audio file is deleted and the row switches to the
 * destroyed view.
 */
package com.telvario.chat.biz.p2p.gift;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.audio.MessageAudioControl;
import com.netease.nim.uikit.common.media.audioplayer.BaseAudioControl;
import com.netease.nim.uikit.common.media.audioplayer.Playable;
import com.netease.nim.uikit.common.util.file.AttachmentStore;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telvario.chat.account.bind.WxAppIds;
import com.telvario.chat.biz.ksyfloat.KsyFloatManager;
import com.telvario.chat.biz.nim.api.NimMsgApi;
import com.telvario.chat.biz.p2p.MessageListAdapter;
import com.telvario.chat.biz.p2p.message.attachment.AudioMessageAttachment;
import com.xmbtaoliao.chat.R;

@Deprecated
public class AudioMessageItem extends BaseMessageItem {
    private RelativeLayout audioLayout;
    private LinearLayout contentLayout;

    private View barContainer;
    private TextView durationView;
    private ImageView playingAnimView;
    private TextView destroyView;
    private AudioMessageAttachment audioAttachment;
    /**
     * Seconds left before the message burns. updateRemainSeconds computes it and the countdown's
     * onFinish sets it to 0; onContentClicked refuses playback when it is 0 or less.
     */
    private int remainSeconds;
    private TextView leftTimeView;
    private TextView rightTimeView;

    /**
     * The controller comes from MessageAudioControl.getInstance() in findContentViews, so every
     * row shares it and its listener slot.
     */
    private MessageAudioControl audioControl;
    /**
     * Handed to the shared controller, so this row's bar animation starts when its clip is ready
     * to play and stops when playback ends.
     */
    private BaseAudioControl.AudioControlListener playListener = new BaseAudioControl.AudioControlListener() {
        @Override
        public void onAudioControllerReady(Playable playable) {
            startAnimation();
        }

        @Override
        public void onEndPlay(Playable audio) {
            stopAnimation();
        }

        @Override
        public void updatePlayingProgress(Playable playable, long curPosition) {
            if (curPosition > playable.getDuration()) {
            }
        }
    };

    /**
     * Chooses between the destroyed placeholder and the live bar, then starts the countdown.
     * seconds is the timer length: 0 means no timer or one already cleared by onFinish,
     * remainSeconds <= 0 means it expired, and remainSeconds > seconds means the computed current
     * time is earlier than the send time.
     */
    private void refreshCountdown() {
        int seconds = audioAttachment == null ? 0 : audioAttachment.getTime();
        if (seconds == 0 || remainSeconds <= 0 || remainSeconds > seconds) {
            destroyView.setVisibility(View.VISIBLE);
            audioLayout.setVisibility(View.GONE);
            return;
        }
        destroyView.setVisibility(View.GONE);
        audioLayout.setVisibility(View.VISIBLE);

        MsgStatusEnum status = message.getStatus();
        AttachStatusEnum attachStatus = message.getAttachStatus();
        if (TextUtils.isEmpty(audioAttachment.getPath())) {//本地未收到或未转换成功
            // With no local file, a failed send or attachment transfer shows the alert icon;
            // otherwise a download is requested and the alert is hidden.
            if (attachStatus == AttachStatusEnum.fail || status == MsgStatusEnum.fail) {
                alertView.setVisibility(View.VISIBLE);
            } else {
                downloadIfNeeded();
                alertView.setVisibility(View.GONE);
            }
        }

        // The progress bar stays visible while the message is sending or its attachment is
        // transferring.
        if (status == MsgStatusEnum.sending || attachStatus == AttachStatusEnum.transferring) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }

        // Runs one second beyond remainSeconds with one-second ticks and is keyed by the message
        // uuid; for example, 7 seconds left gives 8000 ms. Each tick writes the whole seconds left
        // to the label on the row's side.
        CountDownTimer countDownTimer = getAdapter().startCountDown(message.getUuid(), (remainSeconds + 1) * 1000, 1000, new MessageListAdapter.CountDownCallback() {
            @Override
            public void onTick(long millisUntilFinish) {
                long second = millisUntilFinish / 1000;
                if (isMine()) {
                    rightTimeView.setText(second + "s");
                } else {
                    leftTimeView.setText(second + "s");
                }
            }

            @Override
            public void onFinish() {
                // Only the sender zeroes the timer on the attachment and hands the message to
                // NimMsgApi, so a later bind sees seconds == 0 and shows the destroyed view.
                if (isMine()) {
                    audioAttachment.setTime(0);
                    message.setAttachment(audioAttachment);

                    NimMsgApi.updateIMMessageStatus2(message); //刷新一下消息
                }
                // With remainSeconds at 0, the recursive refreshCountdown takes the destroyed
                // branch and returns before starting another timer; the local audio file is then
                // deleted.
                remainSeconds = 0;
                refreshCountdown();
                if (audioAttachment != null && audioAttachment.getPath() != null) {
                    AttachmentStore.delete(audioAttachment.getPath());
                }
            }
        });
        if (isMine()) {
            // The label shows remainSeconds straight away, before the timer delivers its first
            // tick.
            rightTimeView.setText(remainSeconds + "s");
            countDownTimer.start();
        } else {
            leftTimeView.setText(remainSeconds + "s");
            countDownTimer.start();
        }
    }

    //计算波形背景长度
    private int computeBarWidth(long time, int max_time) {
        // Maps a duration in seconds to a bar width on an arctangent curve: width = unit * (2/π) *
        // atan(t/10) + min. With a shorter screen side of 1080, min is 202, max is 648 and unit is
        // 446. For t = 10, atan(1) = π/4 gives 446 * 0.5 + 202 = 425. Zero or negative time gives
        // min, and time above max_time gives max.
        final int maxWidth = maxBarWidth();
        final int minWidth = minBarWidth();
        final int unit = maxWidth - minWidth;
        final double a = 2.0 / Math.PI;
        int width;
        if (time <= 0) {
            width = minWidth;
        } else if (time > 0 && time <= max_time) {
            width = (int) (unit * a * Math.atan(time / 10.0) + minWidth);
        } else {
            width = maxWidth;
        }
        // The result is clamped to the range [minWidth, maxWidth].
        if (width < minWidth) {
            return minWidth;
        }
        return width <= maxWidth ? width : maxWidth;
    }

    // 更新播放进度(如果正在播放的消息是当前消息)
    private void refreshPlayback() {
        // 获图语音长度
        AudioMessageAttachment attachment = (AudioMessageAttachment) message.getAttachment();
        // The bar width follows the clip duration from the attachment; setBarWidth converts it
        // from milliseconds to seconds.
        long duration = attachment.getDuration();
        setBarWidth(duration);

        // 未在播放，显示语音条长度和语音播放状态
        if (!isPlayingThis(audioControl, message)) {
            // When this message is not playing, the shared listener is cleared only if it is this
            // row's own, so a listener set by another row stays in place.
            if (audioControl.getAudioControlListener() != null && audioControl.getAudioControlListener().equals(playListener)) {
                audioControl.changeAudioControlListener(null);
            }
            setDurationText(duration);

            stopAnimation();
        } else {
            // 正在播放，更新监听,显示动画
            audioControl.changeAudioControlListener(playListener);
            // While this message plays, the controller's listener points back at this row, so a
            // rebound row still gets the end-of-play event that stops its animation.
            startAnimation();
        }
    }

    public static int maxBarWidth() {
        // The widest bar is 60% of the shorter screen side, e.g. 648 px on a 1080 px side.
        return (int) (ScreenUtil.screenMin * 0.6);
    }

    public static int minBarWidth() {
        // The narrowest bar is 18.75% of the shorter screen side, e.g. 202 px on a 1080 px side
        // after truncation.
        return (int) (ScreenUtil.screenMin * 0.1875);
    }

    /**
     * The sender's row shows the right-hand countdown label, no left margin, the left-side
     * backgrounds and black text. Other rows show the left label, a 12 dp margin, the right-side
     * backgrounds and white text. refreshLayout runs after the margins change.
     */
    private void applyBubbleLayout() {
        if (isMine()) {
            leftTimeView.setVisibility(View.GONE);
            rightTimeView.setVisibility(View.VISIBLE);

            ((RelativeLayout.LayoutParams) contentLayout.getLayoutParams()).leftMargin = 0;
            destroyView.setBackgroundResource(R.drawable.im_bar_destory_left);
            setMarginDp(playingAnimView, 19);
            setMarginDp(durationView, 21);
            barContainer.setBackgroundResource(R.drawable.nim_message_item_left_selector);
            barContainer.setPadding(ScreenUtil.dip2px(15), ScreenUtil.dip2px(8),
                    ScreenUtil.dip2px(10), ScreenUtil.dip2px(8));
            playingAnimView.setBackgroundResource(R.drawable.nim_audio_animation_list_left);
            durationView.setTextColor(Color.BLACK);
        } else {
            leftTimeView.setVisibility(View.VISIBLE);
            rightTimeView.setVisibility(View.GONE);

            ((RelativeLayout.LayoutParams) contentLayout.getLayoutParams()).leftMargin = ScreenUtil.dip2px(12);
            destroyView.setBackgroundResource(R.drawable.im_bar_destory_right);
            setMarginDp(playingAnimView, 21);
            setMarginDp(durationView, 19);
            barContainer.setBackgroundResource(R.drawable.nim_message_item_right_selector);
            barContainer.setPadding(ScreenUtil.dip2px(10), ScreenUtil.dip2px(8),
                    ScreenUtil.dip2px(15), ScreenUtil.dip2px(8));
            playingAnimView.setBackgroundResource(R.drawable.nim_audio_animation_list_right);
            durationView.setTextColor(Color.WHITE);
        }
        refreshLayout();
    }

    /**
     * Marks a voice message as playing on KsyFloatManager, then starts the frame animation when
     * the background is an AnimationDrawable.
     */
    private void startAnimation() {
        KsyFloatManager.getInstance().setVoiceMessagePlaying(true);
        if (playingAnimView.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable audioAnimation = (AnimationDrawable) playingAnimView.getBackground();
            audioAnimation.start();
        }
    }

    /**
     * Reloads the attachment and recomputes remainSeconds. The current server time is taken as the
     * last server timestamp plus the realtime elapsed since it arrived. The sender measures from
     * the message time, the receiver from the attachment's send time. Example: a 10 s timer sent
     * 3500 ms ago gives 10 - 3 = 7, because integer division drops the fraction. A null attachment
     * returns early and leaves the views unchanged.
     */
    private void updateRemainSeconds() {
        audioAttachment = (AudioMessageAttachment) message.getAttachment();
        if (audioAttachment == null) {
            return;
        }

        long sendTime;
        if (isMine()) {
            sendTime = message.getTime();
        } else {
            sendTime = audioAttachment.getSendTime();
        }

        remainSeconds = audioAttachment.getTime() - (int) (((WxAppIds.serverTime + SystemClock.elapsedRealtime() - WxAppIds.serverTimeReceivedAt) - sendTime) / 1000);
        refreshCountdown();
    }

    @Override
    protected void bindContent() {
        applyBubbleLayout();
        // updateRemainSeconds also reloads audioAttachment, which refreshCountdown and
        // onContentClicked read afterwards.
        updateRemainSeconds();
        refreshPlayback();
    }

    private void setBarWidth(long duration) {
        // Converts the duration from milliseconds to seconds, the unit that computeBarWidth's
        // curve and AUDIO_MESSAGE_MAX_TIME are compared in.
        duration = TimeUtil.getSecondsByMilliseconds(duration);
        int width = computeBarWidth(duration, AudioMessageHelper.AUDIO_MESSAGE_MAX_TIME);
        ViewGroup.LayoutParams layoutParams = barContainer.getLayoutParams();
        layoutParams.width = width;
        barContainer.setLayoutParams(layoutParams);
    }

    private void stopAnimation() {
        // Clears the playing flag, stops the animation and rewinds it to frame 0, so an idle bar
        // shows a still icon.
        KsyFloatManager.getInstance().setVoiceMessagePlaying(false);
        if (playingAnimView.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable audioAnimation = (AnimationDrawable) playingAnimView.getBackground();
            audioAnimation.stop();
            audioAnimation.selectDrawable(0);
        }
    }

    private void setDurationText(long duration) {
        // Shows whole seconds followed by a double quote, e.g. 5000 ms shows as 5"; a negative
        // result leaves the label empty.
        long seconds = TimeUtil.getSecondsByMilliseconds(duration);
        if (seconds >= 0) {
            durationView.setText(seconds + "\"");
        } else {
            durationView.setText("");
        }
    }

    /**
     * 查看语音消息是否正在播放
     */
    protected boolean isPlayingThis(MessageAudioControl control, IMMessage message) {
        // True only when the controller has a current clip and that clip matches this message.
        return control.getPlayingAudio() != null && control.getPlayingAudio().isTheSame(message);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.nim_message_item_bar_audio;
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
        audioLayout = (RelativeLayout) findView(R.id.nim_message_item_bar_audio_layout);
        contentLayout = (LinearLayout) findView(R.id.nim_message_item_bar_audio_content);

        barContainer = findChildView(R.id.message_item_bar_audio_container);
        durationView = (TextView) findChildView(R.id.message_item_bar_audio_duration);
        playingAnimView = (ImageView) findChildView(R.id.message_item_bar_audio_playing_animation);
        destroyView = (TextView) findView(R.id.nim_message_item_bar_audio_destory);
        leftTimeView = (TextView) findView(R.id.nim_message_item_bar_left_time);
        rightTimeView = (TextView) findView(R.id.nim_message_item_bar_right_time);

        audioControl = MessageAudioControl.getInstance();
    }

    @Override
    public void reclaim() {
        super.reclaim();
        // On recycling, the shared controller drops this row's listener if it is the current one,
        // so later playback events don't reach the reclaimed views.
        if (audioControl.getAudioControlListener() != null && audioControl.getAudioControlListener().equals(playListener)) {
            audioControl.changeAudioControlListener(null);
        }
    }

    @Override
    protected void onContentClicked() {
        // Playback needs a successfully sent message, a running timer and a controller; an
        // incoming message also needs its attachment fully transferred.
        if (message.getStatus() != MsgStatusEnum.success) {
            return;
        }
        if (audioAttachment == null || audioAttachment.getTime() == 0 || remainSeconds <= 0) {
            return;
        }
        if (audioControl == null) {
            return;
        }
        if (message.getDirect() == MsgDirectionEnum.In && message.getAttachStatus() != AttachStatusEnum.transferred) {
            return;
        }

        // A different clip that is playing is stopped first through the adapter callback. This
        // clip then starts after a 500 ms delay with this row's listener, and setPlayNext receives
        // true, the adapter and the message.
        if (!isPlayingThis(audioControl, message)) {
            getAdapter().getCallback().stopPlayback();
        }
        audioControl.startPlayAudioDelay(500, message, playListener);
        audioControl.setPlayNext(true, adapter, message);
    }

}
