/*
 * Pairs the permissions to request with the listener that receives their result; both public
 * fields are assigned by the constructor.
 */
package com.telvario.chat.biz.permission;

/**
 * 权限请求封装
 */
public class PermissionRequest {
    public String[] permissions;
    public RequestResultListener callback;

    public PermissionRequest(String[] permissions, RequestResultListener callback) {
        this.permissions = permissions;
        this.callback = callback;
    }
}
