/*
 * Starts a pulse with a popup, and stops the pulse while hiding it again.
 */
package com.telvario.chat.biz.trtcdating.views;

public interface DatingCallView {

    void startPulseAndShowPop();

    void stopPulseAndHide();

}
