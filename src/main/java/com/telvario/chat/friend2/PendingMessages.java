/*
 * Holds a process-wide list of IM messages and an on/off flag as public static state, shared by
 * any code that touches them.
 */
package com.telvario.chat.friend2;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class PendingMessages {

    public static List<IMMessage> messages = new ArrayList<IMMessage>();
    public static boolean enabled = false;

    public static void setEnabled(boolean enabled) {
        PendingMessages.enabled = enabled;
    }
}
