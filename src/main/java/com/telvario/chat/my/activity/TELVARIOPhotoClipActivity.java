package com.telvario.chat.my.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belroVio.helper.ToastHelper;
import com.telvario.chat.base.ui.activity.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Photo clip screen: shows the centre square of the image given as extra "path" (or as the
 * intent's Uri), and on confirm writes that square as a JPEG and answers RESULT_OK with its file
 * path in extra "path". The file goes to the Uri in MediaStore.EXTRA_OUTPUT when one is given,
 * otherwise to the cache directory.
 */
public class TELVARIOPhotoClipActivity extends BaseActivity {

    private static final int MAX_SIDE = 1080;
    private Bitmap clipped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);
        ImageView preview = new ImageView(this);
        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(this);
        TextView cancel = addButton(bar, "取消");
        TextView confirm = addButton(bar, "确定");
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        clipped = loadSquare();
        if (clipped == null) {
            ToastHelper.showText("图片加载失败");
            finish();
            return;
        }
        preview.setImageBitmap(clipped);
        cancel.setOnClickListener(v -> finish());
        confirm.setOnClickListener(v -> saveAndReturn());
    }

    private TextView addButton(LinearLayout bar, String text) {
        TextView button = new TextView(this);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        int pad = (int) (15 * getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        bar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    private InputStream openSource() throws Exception {
        String path = getIntent().getStringExtra("path");
        if (path != null) {
            return new java.io.FileInputStream(path);
        }
        Uri uri = getIntent().getData();
        return uri == null ? null : getContentResolver().openInputStream(uri);
    }

    /** Decodes the image scaled down to at most MAX_SIDE and cuts out its centre square. */
    private Bitmap loadSquare() {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = openSource()) {
                if (in == null) {
                    return null;
                }
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            int side = Math.min(bounds.outWidth, bounds.outHeight);
            while (side / (options.inSampleSize * 2) >= MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            Bitmap full;
            try (InputStream in = openSource()) {
                full = BitmapFactory.decodeStream(in, null, options);
            }
            if (full == null) {
                return null;
            }
            int size = Math.min(full.getWidth(), full.getHeight());
            return Bitmap.createBitmap(full, (full.getWidth() - size) / 2, (full.getHeight() - size) / 2, size, size);
        } catch (Exception e) {
            return null;
        }
    }

    private void saveAndReturn() {
        Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = output != null && "file".equals(output.getScheme())
                ? new File(output.getPath())
                : new File(getCacheDir(), "clip_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            clipped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            ToastHelper.showText("图片保存失败");
            return;
        }
        Intent data = new Intent();
        data.putExtra("path", file.getAbsolutePath());
        data.setData(Uri.fromFile(file));
        setResult(RESULT_OK, data);
        finish();
    }
}
