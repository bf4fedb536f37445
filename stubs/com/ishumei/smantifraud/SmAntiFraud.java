// Stand-in for the Shumei anti-fraud SDK (com.ishumei.smantifraud, not served). The device id is
// worked out on the device from ANDROID_ID and the package name; no Shumei server is asked.
package com.ishumei.smantifraud;

import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;

public class SmAntiFraud {
    public static class SmOption {
        private String appId, publicKey;

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setPublicKey(String publicKey) {
            this.publicKey = publicKey;
        }
    }

    public interface IServerSmidCallback {
        void onSuccess(String serverId);

        void onError(int errorCode);
    }

    public interface IDeviceIdCallback {
        void onResult(String deviceId);
    }

    private static IServerSmidCallback serverCallback;
    private static volatile String deviceId = "";

    public static void registerServerIdCallback(IServerSmidCallback callback) {
        serverCallback = callback;
    }

    public static synchronized void create(Context context, SmOption option) {
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((option.appId + "|" + context.getPackageName() + "|" + androidId).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder("sm");
            for (int i = 0; i < 20; i++) {
                sb.append(String.format("%02x", digest[i]));
            }
            deviceId = sb.toString();
            if (serverCallback != null) {
                serverCallback.onSuccess(deviceId);
            }
        } catch (Exception e) {
            if (serverCallback != null) {
                serverCallback.onError(-1);
            }
        }
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static void getDeviceId(IDeviceIdCallback callback) {
        callback.onResult(deviceId);
    }
}
