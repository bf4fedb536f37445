/*
 * Callback run when the user chooses to stop the current link.
 */
package com.telvario.chat.biz.live.linkmic;

public interface LinkMicCancelListener {

    void onCancel();

}
