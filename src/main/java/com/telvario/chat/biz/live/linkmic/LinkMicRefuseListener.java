package com.telvario.chat.biz.live.linkmic;

/**
 * Fired after the refused dialog is shown.
 */
public interface LinkMicRefuseListener {

    void onRefuse();

}
