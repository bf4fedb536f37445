package com.netease.nim.uikit.common.util.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Base64;

import com.belroVio.ContextApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ImageUtil {

    public static class ImageSize {
        public int width;
        public int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static Bitmap getBitmapFromDrawableRes(int res) {
        try {
            return BitmapFactory.decodeResource(ContextApplication.getAppContext().getResources(), res);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** Turns the bitmap upright according to the EXIF orientation of the file it came from. */
    public static Bitmap rotateBitmapInNeeded(String path, Bitmap src) {
        if (src == null) return null;
        int degree = 0;
        try {
            int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (o == ExifInterface.ORIENTATION_ROTATE_90) degree = 90;
            else if (o == ExifInterface.ORIENTATION_ROTATE_180) degree = 180;
            else if (o == ExifInterface.ORIENTATION_ROTATE_270) degree = 270;
        } catch (IOException ignored) {
        }
        if (degree == 0) return src;
        Matrix m = new Matrix();
        m.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
        if (rotated != src) src.recycle();
        return rotated;
    }

    /**
     * Display size of a thumbnail: the picture keeps its aspect ratio and fits within maxWidth x
     * maxHeight, never smaller than a quarter of the maximum on its short side.
     */
    public static ImageSize getThumbnailDisplaySize(float srcWidth, float srcHeight, float maxWidth, float maxHeight) {
        if (srcWidth <= 0 || srcHeight <= 0) {
            return new ImageSize((int) maxWidth, (int) maxHeight);
        }
        float scale = Math.min(maxWidth / srcWidth, maxHeight / srcHeight);
        float width = srcWidth * scale;
        float height = srcHeight * scale;
        float minSide = Math.min(maxWidth, maxHeight) / 4;
        if (width < minSide) width = minSide;
        if (height < minSide) height = minSide;
        return new ImageSize((int) width, (int) height);
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
