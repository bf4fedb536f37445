package com.belroVio.toast;

import com.belroVio.util.toast.ToastUtils;

/**
 * 聊天页的短 Toast，交给 ToastUtils。
 */
public class FxToast {
    public static void showToast(String text) {
        ToastUtils.show(text);
    }
}
