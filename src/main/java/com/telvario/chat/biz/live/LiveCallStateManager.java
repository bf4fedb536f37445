package com.telvario.chat.biz.live;

import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.netease.nimlib.sdk.Observer;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the live room about phone calls, from the phone-state broadcasts: 0 when a call rings or
 * is taken (the room closes its sound/float window), 1 when the phone is idle again. Only changes
 * are reported, on the main thread.
 */
public class LiveCallStateManager {
    public static final int CALL_ACTIVE = 0;
    public static final int CALL_IDLE = 1;

    private static final LiveCallStateManager INSTANCE = new LiveCallStateManager();

    private final List<Observer<Integer>> observers = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int lastValue = CALL_IDLE;

    public static LiveCallStateManager getInstance() {
        return INSTANCE;
    }

    public synchronized void observeAutoClosePhone(Observer<Integer> observer, boolean register) {
        if (observer == null) {
            return;
        }
        if (register) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } else {
            observers.remove(observer);
        }
    }

    /**
     * @param state TelephonyManager.EXTRA_STATE of the broadcast; null or unknown states are
     *              ignored
     */
    public synchronized void onPhoneStateChanged(String state) {
        int value;
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state) || TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            value = CALL_ACTIVE;
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            value = CALL_IDLE;
        } else {
            return;
        }
        if (value == lastValue) {
            return;
        }
        lastValue = value;
        final List<Observer<Integer>> targets = new ArrayList<>(observers);
        mainHandler.post(() -> {
            for (Observer<Integer> observer : targets) {
                observer.onEvent(value);
            }
        });
    }
}
