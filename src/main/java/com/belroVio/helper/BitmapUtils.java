/*
 * Image helpers that read the EXIF rotation, turn a bitmap by that angle, decode a file at reduced
 * size with the rotation applied, and JPEG-compress a bitmap to about 100 KB before writing it to
 * a path. decodeSampledBitmap calls getExifRotation and rotateBitmap after decoding, and
 * saveBitmap runs compressBitmap and then writeBytes.
 */
package com.belroVio.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    private Context context;

    public BitmapUtils(Context context) {
        this.context = context;
    }

    /**
     * 通过EXIF去获取图片的方向
     */
    public static int getExifRotation(String filepath) {
        // Stays 0 for normal, unknown or mirrored orientations and when the file cannot be read,
        // so callers then skip rotation.
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(filepath);
            // 读取图片中相机方向信息
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 根据旋转角度，生成旋转后的bitmap
     */
    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // The new bitmap takes the rotated bounds, so 90 or 270 swaps width and height; true turns
        // on filtering.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 循环压缩bitmap质量直到不超过100KB,获取字节数组
     */
    public byte[] compressBitmap(Bitmap bitmap){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // The check runs before options drops, so the first loop pass re-encodes at 90 again; each
        // later pass lowers quality by 10, and the loop ends once quality 0 has been tried.
        while (baos.toByteArray().length / 1024 > 100 && options >= 0) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        // Integer division lets up to 103,423 bytes pass as 100 KB; if even quality 0 is larger,
        // that last encode is returned.
        return baos.toByteArray();
    }


    /**
     * 对bitmap进行有效的缩放，返回一张缩放完成的bitmap
     */
    public Bitmap decodeSampledBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile only fills in the dimensions and allocates no
        // pixels.
        BitmapFactory.decodeFile(filePath, options);

        int originalWidth = options.outWidth;
        int originalHeight = options.outHeight;
        // size is the shorter side capped at 1080; e.g. 4000 by 3000 gives size 1080, samples 3
        // and 2, and the smaller one, 2, so the image decodes at 2000 by 1500.
        int size = Math.min(originalWidth, originalHeight);
        size = Math.min(1080, size);
        if (0 == size) {
            return null;
        }
        int widthSample = originalWidth / size;
        int heightSample = originalHeight / size;
        options.inSampleSize = heightSample > widthSample ? widthSample : heightSample;
        // RGB_565 uses two bytes per pixel and drops alpha, half the memory of ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
        try {
            // Sampling does not apply the EXIF orientation, so it is read and applied here; if
            // rotating runs out of memory, the unrotated bitmap is returned.
            int j = getExifRotation(filePath);
            if (0 != j) {
                bitmap = rotateBitmap(j, bitmap);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 保存图片到本地文件夹
     */
    public void saveBitmap(String savePath, Bitmap source) {
        String status = android.os.Environment.getExternalStorageState();
        // Returns without writing anything when external storage is not mounted.
        if (!android.os.Environment.MEDIA_MOUNTED.equals(status)) {
            return;
        }
        byte[] imageData = compressBitmap(source);
        writeBytes(savePath, imageData);
    }

    /**
     * 保存字节数据为文件
     */
    public void writeBytes(String fileName, byte[] content) {
        try {
            // Any failure to open or write is printed and ignored, so callers cannot tell whether
            // the file was written.
            FileOutputStream outputStream = new FileOutputStream(fileName);
            outputStream.write(content);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
