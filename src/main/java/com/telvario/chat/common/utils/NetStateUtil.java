package com.telvario.chat.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * 监听网络切换：无网络 997，WIFI 998，移动网络 999。
 */
public class NetStateUtil {
    public static final int NET_NONE = 997;
    public static final int NET_WIFI = 998;
    public static final int NET_MOBILE = 999;

    private static BroadcastReceiver receiver;

    public interface NetStateCallback {
        void onNetStateChanged(int netType);
    }

    public static void register(Context context, NetStateCallback callback) {
        unregister(context);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                int type = NetworkUtils.getNetworkType(c);
                callback.onNetStateChanged(type == -1 ? NET_NONE
                        : type == ConnectivityManager.TYPE_WIFI ? NET_WIFI : NET_MOBILE);
            }
        };
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void unregister(Context context) {
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
                // 已被注销
            }
            receiver = null;
        }
    }
}
