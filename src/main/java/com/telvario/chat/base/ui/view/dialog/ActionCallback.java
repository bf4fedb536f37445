/*
 * Two-method callback for confirm and cancel outcomes.
 */
package com.telvario.chat.base.ui.view.dialog;

public interface ActionCallback {
    void onConfirm();
    void onCancel();
}
