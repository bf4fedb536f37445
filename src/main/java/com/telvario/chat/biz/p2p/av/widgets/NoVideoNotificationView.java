/*
 * Text view shown in place of video, with one of three string resources: local camera closed, peer
 * camera closed, or waiting for the switch from audio to video. Each show method sets its text and
 * makes the view visible; nothing here hides it again.
 */
package com.telvario.chat.biz.p2p.av.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.xmbtaoliao.chat.R;

public class NoVideoNotificationView extends AppCompatTextView {
    public NoVideoNotificationView(Context context) {
        super(context);
    }

    public void showLocalCloseCamera() {
        setText(R.string.avchat_local_close_camera);
        setVisibility(View.VISIBLE);
    }

    public void showPeerCloseCamera() {
        setText(R.string.avchat_peer_close_camera);
        setVisibility(View.VISIBLE);
    }

    public void showAudioToVideoWait() {
        setText(R.string.avchat_audio_to_video_wait);
        setVisibility(View.VISIBLE);
    }

    public NoVideoNotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoVideoNotificationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
