/*
 * Process-wide mutable settings kept in static fields, defaulting to mode 1 and disabled.
 */
package com.telvario.chat.biz.p2p.av.mode;

public class AVChatFlags {
    public static int mode = 1;
    public static boolean enabled = false;
}
