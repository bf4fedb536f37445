/*
 * One-method listener type; onFinished takes no arguments and returns nothing.
 */
package com.telvario.chat.biz.live.room.view.wheelsurf;

public interface WheelSurfCallback {
    void onFinished();
}
