package com.telvario.chat.my.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.telvario.chat.my.activity.TELVARIOPhotoClipActivity;

/**
 * Builder that opens the photo clip screen on an image Uri, writing the clipped square to the
 * output Uri. The screen answers under REQUEST_CROP.
 */
public class ImageCropper {

    public static final int REQUEST_CROP = 6709;

    private final Uri source;
    private final Uri output;

    private ImageCropper(Uri source, Uri output) {
        this.source = source;
        this.output = output;
    }

    public static ImageCropper of(Uri source, Uri output) {
        return new ImageCropper(source, output);
    }

    /** The clip screen always cuts a square, so these only keep the builder chain. */
    public ImageCropper build() {
        return this;
    }

    public ImageCropper asSquare() {
        return this;
    }

    public ImageCropper withDefaultOptions() {
        return this;
    }

    public void start(Activity activity) {
        Intent intent = new Intent(activity, TELVARIOPhotoClipActivity.class);
        intent.setData(source);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }
}
