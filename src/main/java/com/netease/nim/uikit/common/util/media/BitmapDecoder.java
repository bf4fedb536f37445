package com.netease.nim.uikit.common.util.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.netease.nim.uikit.common.util.file.AttachmentStore;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

import java.io.File;
import java.io.InputStream;

/**
 * Decodes bitmaps no larger than needed: the sample size is the largest power of two that keeps
 * the picture at least as big as the wanted size.
 */
public class BitmapDecoder {

    /** Width and height of the picture in the file, or null if it is not a picture. */
    public static int[] decodeBound(File file) {
        if (file == null || !file.exists()) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) return null;
        return new int[]{options.outWidth, options.outHeight};
    }

    private static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
        int sample = 1;
        if (reqWidth <= 0 || reqHeight <= 0) return sample;
        while (width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }

    public static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
        int[] bound = decodeBound(new File(path));
        if (bound == null) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bound[0], bound[1], reqWidth, reqHeight);
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** Decodes the whole stream; the stream cannot be read twice, so it is scaled after decoding. */
    public static Bitmap decodeSampled(InputStream is, int reqWidth, int reqHeight) {
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(is);
        } catch (OutOfMemoryError e) {
            return null;
        }
        if (bitmap == null) return null;
        int sample = sampleSize(bitmap.getWidth(), bitmap.getHeight(), reqWidth, reqHeight);
        if (sample > 1) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / sample, bitmap.getHeight() / sample, true);
            if (scaled != bitmap) bitmap.recycle();
            bitmap = scaled;
        }
        return bitmap;
    }

    public static Bitmap decodeSampledForDisplay(String path) {
        return decodeSampledForDisplay(path, true);
    }

    /**
     * Decodes for a full-screen view. withTextureLimit keeps each side within 4096 pixels, the
     * usual largest texture a view can draw.
     */
    public static Bitmap decodeSampledForDisplay(String path, boolean withTextureLimit) {
        int[] bound = decodeBound(new File(path));
        if (bound == null) return null;
        int reqWidth = ScreenUtil.screenWidth;
        int reqHeight = ScreenUtil.screenHeight;
        if (withTextureLimit) {
            while (bound[0] / sampleSize(bound[0], bound[1], reqWidth, reqHeight) > 4096
                    || bound[1] / sampleSize(bound[0], bound[1], reqWidth, reqHeight) > 4096) {
                reqWidth = reqWidth * 2 / 3;
                reqHeight = reqHeight * 2 / 3;
                if (reqWidth <= 1 || reqHeight <= 1) break;
            }
        }
        return decodeSampled(path, reqWidth, reqHeight);
    }

    /** Takes a frame of the video and saves it as a JPEG at thumbPath. */
    public static boolean extractThumbnail(String videoPath, String thumbPath) {
        if (videoPath == null || thumbPath == null) return false;
        if (AttachmentStore.isFileExist(thumbPath)) return true;
        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        return thumb != null && AttachmentStore.saveBitmap(thumb, thumbPath, true);
    }
}
