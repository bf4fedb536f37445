package com.telvario.chat.biz.p2p.av.receiver;

import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.netease.nimlib.sdk.Observer;

import java.util.ArrayList;
import java.util.List;

/**
 * Hangs up app calls for phone calls: when the phone rings or a phone call is taken, the
 * registered call screens get AUTO_HANGUP on the main thread (once per phone call).
 */
public class AvChatReceiver {
    public static final int AUTO_HANGUP = 1;

    private static final AvChatReceiver INSTANCE = new AvChatReceiver();

    private final List<Observer<Integer>> observers = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean phoneBusy;

    public static AvChatReceiver getInstance() {
        return INSTANCE;
    }

    public synchronized void observeAutoHangUp(Observer<Integer> observer, boolean register) {
        if (observer == null) return;
        if (register) {
            if (!observers.contains(observer)) observers.add(observer);
        } else {
            observers.remove(observer);
        }
    }

    public synchronized void onPhoneStateChanged(String state) {
        if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            phoneBusy = false;
            return;
        }
        if (!TelephonyManager.EXTRA_STATE_RINGING.equals(state) && !TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state) || phoneBusy) {
            return;
        }
        phoneBusy = true;
        final List<Observer<Integer>> targets = new ArrayList<>(observers);
        mainHandler.post(() -> {
            for (Observer<Integer> observer : targets) observer.onEvent(AUTO_HANGUP);
        });
    }
}
