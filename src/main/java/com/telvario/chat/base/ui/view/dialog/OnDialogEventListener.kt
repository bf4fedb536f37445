/*
 * Declares separate callbacks for a dialog's confirm and cancel outcomes.
 */
package com.telvario.chat.base.ui.view.dialog

interface OnDialogEventListener {

    fun onConfirm()

    fun onCancel()
}
