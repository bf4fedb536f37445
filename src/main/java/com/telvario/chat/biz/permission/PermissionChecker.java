/*
 * Checks and requests Android runtime permissions from any thread. requestPermissions moves onto
 * the main thread. requestOnActivity then finds the permissions still denied, picks the topmost
 * non-finishing BaseActivity from AppManager's stack and asks it to request them. Its result is
 * routed through notifySuccess or handleDenied. A null or empty request returns without any
 * callback. A PermissionSuccessCallback denied while an activity is available gets the settings
 * dialog. Every other outcome calls onSuccess or onFailed on a non-null callback, followed by
 * onCompleted.
 */
package com.telvario.chat.biz.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.belroVio.ContextApplication;
import com.telvario.chat.AppManager;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.utils.collection.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 权限检查器，集合了权限的检查和监听
 */
public class PermissionChecker {
    /**
     * Bound to the main looper so requests from background threads can be reposted to the UI
     * thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 检测是否已经拥有权限
     *
     * @param permissions 权限数组
     */
    public static boolean hasPermissions(String... permissions) {
        // A null array counts as not granted; an empty array has nothing to fail, so it returns
        // true.
        if (permissions == null) {
            return false;
        }
        for (String permission : permissions) {
            // Checked against the application context, so no activity is needed for a plain check.
            int result = ContextCompat.checkSelfPermission(ContextApplication.getAppContext(), permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 统一申请权限
     *
     * @param callback    权限申请回调
     * @param permissions 权限数组
     */
    public static void requestPermissions(final PermissionCallback callback, final String... permissions) {
        // Thread ids are compared to detect the main thread; a call from any other thread is
        // posted, so its callback arrives later and asynchronously.
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            mainHandler.post(new Runnable() {
                @Override public void run() {
                    requestOnActivity(callback, permissions);
                }
            });
        } else {
            requestOnActivity(callback, permissions);
        }
    }

    public static void requestOnActivity(final PermissionCallback callback, final String... permissions) {
        // Null or empty input returns without calling the callback, so even onCompleted is not
        // reached.
        if (permissions == null || permissions.length == 0) {
            return;
        }
        List<String> deniedPermissions = findDeniedPermissions(permissions);
        String permissionStr = "" + CollectionUtils.join(deniedPermissions, "");

        // When everything is already granted, success is reported at once and no system prompt is
        // shown.
        if (deniedPermissions.isEmpty()) {
            notifySuccess(callback);
            return;
        }

        AppManager appManager = AppManager.getAppManager();
        // With no activity to host the prompt, the request counts as denied; the null context
        // makes handleDenied go straight to onFailed and onCompleted.
        if (appManager.isStackEmpty()) {
            handleDenied(null, callback, null);
            return;
        }

        BaseActivity reqActivity = null;
        Stack<AppCompatActivity> activityStack = appManager.getActivityStack();

        // Walks from the top of the stack (last index) down, skipping finishing activities and
        // those not extending BaseActivity. For example, with Main below a finishing Splash, Main
        // is chosen.
        for (int i = activityStack.size() -1; i>=0; i--) {
            AppCompatActivity item = activityStack.get(i);
            String msg = "check appCompatActivity: " + item.getClass().getSimpleName() + " " + item;
            if (!item.isFinishing()) {
                if (item instanceof BaseActivity) {
                    reqActivity = (BaseActivity) item;
                    break;
                } else {
                    String msg2 = "check not BaseActivity: " + item.getClass().getSimpleName();
                }
            }
        }
        if (reqActivity == null) {
            handleDenied(null, callback, null);
            return;
        }
        // Only the denied subset is requested, so the result arrays cover just those permissions.
        reqActivity.requestPermission(new RequestResultListener() {
            @Override public void onRequestResult(BaseActivity activity, String[] permissions, int[] grantResults) {
                List<String> notGrantedList = new ArrayList<>();
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        notGrantedList.add(permissions[i]);
                    }
                }
                String notGrantedStr = "" + CollectionUtils.join(notGrantedList, "");
                String msg = "onResult 未获取到的权限: " + notGrantedStr;
                // An empty grantResults is treated as a denial even though notGrantedList is then
                // empty; handleDenied gets an empty list and ends in onFailed.
                if(notGrantedList.isEmpty() && grantResults.length > 0){
                    notifySuccess(callback);
                }else {
                    handleDenied(activity, callback, notGrantedList);
                }
            }
        }, deniedPermissions);
    }

    public static List<String> findDeniedPermissions(String... permissions) {
        List<String> deniedPermissions = new ArrayList<>();
        if (permissions == null) {
            return deniedPermissions;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(ContextApplication.getAppContext(), permission) != PackageManager.PERMISSION_GRANTED ||
                    (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && !Environment.isExternalStorageManager())) {
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions;
    }

    /**
     * The settings dialog is chosen only when there is a context, a non-empty denied list and a
     * PermissionSuccessCallback; in that case the dialog finishes the callback. Otherwise a
     * non-null callback gets onFailed then onCompleted.
     */
    private static void handleDenied(Context context, final PermissionCallback callback, List<String> deniedPermissions) {
        int onOk = 0;
        if (context != null && deniedPermissions != null && !deniedPermissions.isEmpty() && callback instanceof PermissionSuccessCallback) {//有权限没通过
            onOk = 1;
        }
        if (onOk == 1) {
            PermissionUtils.showPermissionDialogWithCallback(context, deniedPermissions, callback);
        } else if (callback != null) {
            callback.onFailed();
            callback.onCompleted();
        }
    }

    /**
     * Success is reported as onSuccess then onCompleted; a null callback is ignored.
     */
    private static void notifySuccess(final PermissionCallback callback) {
        if (callback != null) {
            callback.onSuccess();
            callback.onCompleted();
        }
    }
}
