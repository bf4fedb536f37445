package com.telvario.chat.biz.permission;

/**
 * 权限结果回调
 */
public interface PermissionCallback {
    /**
     * 授权成功
     */
    void onSuccess();

    /**
     * 授权失败或被拒绝
     */
    void onFailed();

    /**
     * 整个授权流程结束
     */
    void onCompleted();
}
