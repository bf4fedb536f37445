package com.telvario.chat.biz.media;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Plays the video of a chat message full screen: the local file when it was downloaded or sent
 * from here, else its url.
 */
public class WatchVideoActivity extends AppCompatActivity {

    /** Opens the player for the video message. */
    public static void g2(Context context, IMMessage message) {
        FileAttachment attachment = (FileAttachment) message.getAttachment();
        String path = attachment.getPath();
        Intent intent = new Intent(context, WatchVideoActivity.class);
        intent.putExtra("path", TextUtils.isEmpty(path) ? attachment.getUrl() : path);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        String path = getIntent().getStringExtra("path");
        if (TextUtils.isEmpty(path)) {
            finish();
            return;
        }
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(path));
        videoView.setOnCompletionListener(mp -> finish());
        videoView.start();
    }
}
