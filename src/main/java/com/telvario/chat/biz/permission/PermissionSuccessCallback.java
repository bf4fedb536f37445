/*
 * Success-only callback: onFailed does nothing. PermissionChecker offers the settings dialog for
 * this type when permissions are denied.
 */
package com.telvario.chat.biz.permission;

public abstract class PermissionSuccessCallback extends PermissionCallbackAdapter {
    @Override public void onFailed() {
    }

    @Override public abstract void onSuccess();
}
