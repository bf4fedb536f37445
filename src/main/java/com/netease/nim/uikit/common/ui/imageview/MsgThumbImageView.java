package com.netease.nim.uikit.common.ui.imageview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Thumbnail of an image or video message, from its local file.
 */
public class MsgThumbImageView extends AppCompatImageView {

    public MsgThumbImageView(Context context) {
        super(context);
    }

    public MsgThumbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MsgThumbImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Loads the file at path scaled to width x height; the placeholder shows until then and on failure. ext is the file's extension ("gif" keeps it animated). */
    public void loadAsPath(String path, int width, int height, int placeholderRes, String ext) {
        if (TextUtils.isEmpty(path)) {
            loadAsResource(placeholderRes, placeholderRes);
            return;
        }
        RequestOptions options = new RequestOptions().override(width, height).centerCrop()
                .placeholder(placeholderRes).error(placeholderRes);
        if ("gif".equalsIgnoreCase(ext)) {
            Glide.with(getContext().getApplicationContext()).asGif().load(new File(path)).apply(options).into(this);
        } else {
            Glide.with(getContext().getApplicationContext()).asBitmap().load(new File(path)).apply(options).into(this);
        }
    }

    public void loadAsResource(int resId, int placeholderRes) {
        Glide.with(getContext().getApplicationContext()).load(resId)
                .apply(new RequestOptions().placeholder(placeholderRes)).into(this);
    }
}
