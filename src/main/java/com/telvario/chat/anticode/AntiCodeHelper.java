package com.telvario.chat.anticode;

import com.netease.mobsec.WatchMan;

/**
 * Anti-cheat code from the device-security SDK (WatchMan): requests carry it as "anticode" and
 * chat messages as their anti-cheat token.
 */
public class AntiCodeHelper {

    public interface Callback {
        void onResult(int code, String msg, String token);
    }

    /** Shared by the chat screen: the last token and the callback waiting for a new one. */
    public static final AntiCodeHelper captchaDialog = new AntiCodeHelper();

    private volatile String token = "";
    private volatile Callback callback;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Registers the callback and asks for a token; the token is stored and handed to the callback
     * still registered when it arrives. null only drops the waiting callback.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
        if (callback == null) {
            return;
        }
        CaptchaDialog.verify((code, msg, newToken) -> {
            token = newToken == null ? "" : newToken;
            Callback waiting = this.callback;
            if (waiting != null) {
                waiting.onResult(code, msg, token);
            }
        });
    }

    /** One-off anti-cheat code for a request; the callers use the third value as "anticode". */
    public static class CaptchaDialog {

        public static void verify(Callback callback) {
            WatchMan.getToken((code, msg, token) -> callback.onResult(code, msg, token));
        }

        public static void show(Callback callback) {
            verify(callback);
        }

        public static void showCaptcha(Callback callback) {
            verify(callback);
        }

        public static void requestAntiCode(Callback callback) {
            verify(callback);
        }
    }
}
