/*
 * Decides whether the camera is usable. On devices whose brand contains "Meizu", and below Android
 * 6.0, it opens the camera and reads and writes its parameters, counting success as permission.
 * Elsewhere it asks ContextCompat for the CAMERA runtime permission.
 */
package com.telvario.chat.utils.hardware;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * 识别 相机 权限是否开启
 */
public class CameraPermissionChecker {

    public static boolean hasCameraPermission(Context context) {
        boolean result = false;

        // Below API 23 permissions are granted at install time, so a real open is the only way to
        // test access.
        if (isMeizuDevice() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Camera camera = null;
            try {
                camera = Camera.open();
                Camera.Parameters parameters = camera.getParameters();
                // The read and write of parameters must succeed too, not just Camera.open.
                camera.setParameters(parameters);
                result = true;
            }
            catch (Exception ignored) {
            }
            // The camera is released whether or not the probe succeeded, so it is free again
            // afterwards.
            if (camera != null) {
                try {
                    camera.stopPreview();
                }
                catch (Exception ignored) {
                }
                camera.release();
            }
        } else {
            result = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        }

        return result;
    }

    private static boolean isMeizuDevice() {
        // contains is case-sensitive, so only brands with exactly "Meizu" in them take the
        // open-camera path.
        return Build.BRAND.contains("Meizu");
    }
}
