/*
 * Base for PermissionCallback implementations: onSuccess and onFailed stay abstract, and
 * onCompleted does nothing.
 */
package com.telvario.chat.biz.permission;

public abstract class PermissionCallbackAdapter implements PermissionCallback {
    @Override public abstract void onSuccess();

    @Override public abstract void onFailed();

    @Override public void onCompleted() {

    }
}
