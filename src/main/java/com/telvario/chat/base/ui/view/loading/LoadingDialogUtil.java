package com.telvario.chat.base.ui.view.loading;

import android.content.Context;

/**
 * 创建、显示、关闭 LoadingDialog；dialog 是最近一次 show 出来的那个。
 */
public class LoadingDialogUtil {
    public static LoadingDialog dialog;

    /** 只创建不显示（交给 postWithLoading 等在请求开始时显示） */
    public static LoadingDialog create(Context context, String message, boolean cancelable) {
        return new LoadingDialog(context, message, cancelable);
    }

    public static LoadingDialog createDialog(Context context, String message, boolean cancelable) {
        return create(context, message, cancelable);
    }

    public static LoadingDialog createLoadingDialog(Context context, String message, boolean cancelable) {
        return create(context, message, cancelable);
    }

    /** 创建并立即显示 */
    public static LoadingDialog show(Context context, String message, boolean cancelable) {
        dialog = create(context, message, cancelable);
        dialog.show();
        return dialog;
    }

    public static LoadingDialog showLoading(Context context, String message, boolean cancelable) {
        return show(context, message, cancelable);
    }

    /** 正在显示时关闭；null 时什么也不做 */
    public static void dismiss(LoadingDialog loadingDialog) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // 所在页面已销毁
            }
        }
        if (loadingDialog == dialog) {
            dialog = null;
        }
    }

    public static void dismissDialog(LoadingDialog loadingDialog) {
        dismiss(loadingDialog);
    }

    public static void dismissLoading(LoadingDialog loadingDialog) {
        dismiss(loadingDialog);
    }

    public static void dismissLoadingDialog(LoadingDialog loadingDialog) {
        dismiss(loadingDialog);
    }
}
