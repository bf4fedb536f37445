// Stand-in for the NetEase anti-cheat SDK (com.netease.mobsec.WatchMan, not served). Each token is
// made here, fresh per call; no NetEase server is asked.
package com.netease.mobsec;

import java.util.UUID;

public class WatchMan {
    public interface GetTokenCallback {
        void onResult(int code, String msg, String token);
    }

    private static volatile boolean seniorCollect;

    public static void setSeniorCollectStatus(boolean enable) {
        seniorCollect = enable;
    }

    public static void getToken(GetTokenCallback callback) {
        String token = (seniorCollect ? "s" : "n") + UUID.randomUUID().toString().replace("-", "");
        callback.onResult(200, "ok", token);
    }
}
