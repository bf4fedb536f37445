package com.telvario.chat.biz.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

/**
 * Shows the picture of a chat message full screen (the local file when present, else its URL);
 * a tap closes it.
 */
public class WatchMessagePictureActivity extends Activity {
    private static final String EXTRA_PATH = "path";

    public static void start(Context context, IMMessage message) {
        ImageAttachment image = (ImageAttachment) message.getAttachment();
        String path = image.getPath();
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            path = image.getUrl();
        }
        Intent intent = new Intent(context, WatchMessagePictureActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(v -> finish());
        setContentView(imageView);
        Glide.with(this).load(getIntent().getStringExtra(EXTRA_PATH)).into(imageView);
    }
}
