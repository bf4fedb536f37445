package com.telvario.chat.biz.media;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

/**
 * Plays the video of a chat message: the downloaded file when it is on disk, else its URL.
 */
public class WatchVideoActivity extends TELVARIOVideoAuthPlayActivity {

    public static void g2(Context context, IMMessage message) {
        VideoAttachment video = (VideoAttachment) message.getAttachment();
        String path = video.getPath();
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            path = video.getUrl();
        }
        Intent intent = new Intent(context, WatchVideoActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("showPanel", true);
        context.startActivity(intent);
    }
}
