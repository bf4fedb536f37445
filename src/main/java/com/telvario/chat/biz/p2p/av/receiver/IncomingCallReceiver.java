/*
 * Receives phone state broadcasts and, only for the phone-state-changed action, passes the
 * telephony state string first to the av chat receiver and then to the live call state manager.
 * The state extra is read and logged for any action, and it is null when the intent does not carry
 * it.
 */
package com.telvario.chat.biz.p2p.av.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.telvario.chat.biz.live.LiveCallStateManager;
import com.telvario.chat.common.utils.Logger;

/**
 * 通话时来电监听前台广播
 */

public class IncomingCallReceiver extends BroadcastReceiver {

    public IncomingCallReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.getInstance().debugTagged("RPCallStateObserver", "IncomingCallReceiver-->action:" + action);
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        Logger.getInstance().debugTagged("RPCallStateObserver", "IncomingCallReceiver-->state:" + state);
        if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {

            AvChatReceiver.getInstance().onPhoneStateChanged(state);

            LiveCallStateManager.getInstance().onPhoneStateChanged(state);
        }
    }
}
