// Stand-in for the SenseTime SenseID interactive-liveness SDK (ListenerWrapper): hands library
// events to the app's listener on the main thread.
package com.sensetime.senseid.sdk.liveness.interactive;

import android.os.Handler;
import android.os.Looper;

final class ListenerWrapper {
    private final Object listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    ListenerWrapper(Object listener) {
        this.listener = listener;
    }

    Object getListener() {
        return listener;
    }

    void onInitialized() {
        if (listener instanceof OnAdvancedLivenessListener) {
            handler.post(((OnAdvancedLivenessListener) listener)::onInitialized);
        }
    }

    void onSuccess(LivenessResult result, CloudInfo info) {
        if (listener instanceof OnAdvancedLivenessListener) {
            handler.post(() -> ((OnAdvancedLivenessListener) listener).onSuccess(result, info));
        }
    }

    void onFailure(LivenessResult result, CloudInfo info) {
        if (listener instanceof OnAdvancedLivenessListener) {
            handler.post(() -> ((OnAdvancedLivenessListener) listener).onFailure(result, info));
        }
    }
}
