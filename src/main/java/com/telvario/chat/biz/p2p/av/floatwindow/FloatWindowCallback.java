package com.telvario.chat.biz.p2p.av.floatwindow;

/**
 * Notified once the call has moved into the float window, so the full-size call screen can go.
 */
public interface FloatWindowCallback {
    void onFloatWindowShown();
}
