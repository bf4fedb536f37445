// Stand-in for the iFlytek cloud recognizer com.iflytek.cloud.SpeechRecognizer. There is no speech
// cloud here, so nothing is ever recognised: a session begins on startListening and, when
// stopListening ends it, closes with one final result that holds no words. A session nobody stops
// ends after the vad_bos time (ms) with error 10118, no speech heard. cancel() ends it silently.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    /** No speech was heard before the front-end silence timeout. */
    public static final int ERROR_NO_SPEECH = 10118;
    private static final long DEFAULT_VAD_BOS_MS = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private RecognizerListener session;
    private int sequence;
    private final Runnable silenceTimeout = () -> {
        RecognizerListener l = session;
        session = null;
        if (l != null) l.onError(new SpeechError(ERROR_NO_SPEECH, "未检测到说话"));
    };

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) recognizer.handler.post(() -> listener.onInit(0));
        return recognizer;
    }

    /** A null value removes the parameter; "params" with null clears them all. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) params.clear();
        else if (value == null) params.remove(key);
        else params.put(key, value);
        return true;
    }

    public int startListening(RecognizerListener listener) {
        cancel();
        session = listener;
        handler.post(listener::onBeginOfSpeech);
        long bos = DEFAULT_VAD_BOS_MS;
        try {
            bos = Long.parseLong(params.getOrDefault("vad_bos", String.valueOf(DEFAULT_VAD_BOS_MS)));
        } catch (NumberFormatException ignored) {
        }
        handler.postDelayed(silenceTimeout, bos);
        return 0;
    }

    public void stopListening() {
        final RecognizerListener l = session;
        session = null;
        handler.removeCallbacks(silenceTimeout);
        if (l == null) return;
        final String json = "{\"sn\":" + (++sequence) + ",\"ls\":true,\"bg\":0,\"ed\":0,\"ws\":[]}";
        handler.post(() -> {
            l.onEndOfSpeech();
            l.onResult(new RecognizerResult(json), true);
        });
    }

    public void cancel() {
        session = null;
        handler.removeCallbacks(silenceTimeout);
    }

    public boolean destroy() {
        cancel();
        params.clear();
        return true;
    }
}
