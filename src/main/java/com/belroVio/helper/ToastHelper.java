/*
 * Static toast shortcuts: text and string-resource toasts go through ToastUtils after init hands
 * it the application, while showColoredToast builds a long, top-aligned toast from a layout
 * itself. Methods that read ContextApplication.getAppContext need ContextApplication.onCreate to
 * have run first.
 */
package com.belroVio.helper;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belroVio.ContextApplication;
import com.belroVio.util.toast.ToastUtils;
import com.xmbtaoliao.chat.R;

public class ToastHelper {
    public static void init(Application mApp) {
        ToastUtils.init(mApp); // 初始化框架
    }


    public static void showResource(int resId) {
        // Unlike showText, this passes empty strings on to ToastUtils and lets its exceptions
        // reach the caller.
        ToastUtils.show(ContextApplication.getAppContext().getString(resId));
    }

    /**
     * 显示string
     */
    public static void showText(String text) {
        // Null or empty text shows nothing.
        if (!TextUtils.isEmpty(text)) {
            try {
                ToastUtils.show(text);
            } catch (Exception e) {
                // 确保ToastUtils的异常不会暴露到外层
            }
        }
    }


    /**
     * show, showToast and showShortToast are showText.
     */
    public static void show(String text) {
        showText(text);
    }

    public static void showToast(String text) {
        showText(text);
    }

    public static void showToast(int resId) {
        showResource(resId);
    }

    public static void showShortToast(String text) {
        showText(text);
    }

    public static void showColoredToast(String text, int color) {
        Context context = ContextApplication.getAppContext();
        Toast toast = new Toast(context);
        // A Toast must be created on a thread with a Looper; this one spans the screen width at
        // the top and uses the long duration.
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        View v = View.inflate(context, R.layout.avchat_recharge_sum_popu_layout, null);
        TextView tv = (TextView) v.findViewById(R.id.tv);
        tv.setText(text);
        tv.setBackgroundColor(color);
        toast.setView(v);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }
}
