/*
 * Callback that GuideDialog2 runs after its action button dismisses it.
 */
package com.telvario.chat.base.ui.view.dialog

interface OnActionListener {
    fun onAction()
}
