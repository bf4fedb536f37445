package com.belroVio.util;

import com.belroVio.util.toast.ToastUtils;

/**
 * 短 Toast，交给 ToastUtils。
 */
public class ToastUtil {
    public static void show(String text) {
        ToastUtils.show(text);
    }
}
