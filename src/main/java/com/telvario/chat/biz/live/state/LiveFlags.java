/*
 * Holds two global mutable switches: debug off, enabled on.
 */
package com.telvario.chat.biz.live.state;

public class LiveFlags {
    public static boolean debugMode = false;

    public static boolean enabled = true;


}
