/*
 * Receives a permission result together with the requesting BaseActivity; grantResults[i] belongs
 * to permissions[i].
 */
package com.telvario.chat.biz.permission;

import com.telvario.chat.base.ui.activity.BaseActivity;

/**
 * 请求权限结果回调
 */
public interface RequestResultListener {
    void onRequestResult(BaseActivity activity, String[] permissions, int[] grantResults);
}
