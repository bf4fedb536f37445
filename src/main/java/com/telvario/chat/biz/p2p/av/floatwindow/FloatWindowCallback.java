package com.telvario.chat.biz.p2p.av.floatwindow;

/**
 * Notified when the float window goes away.
 */
public interface FloatWindowCallback {
    void onDismiss();
}
