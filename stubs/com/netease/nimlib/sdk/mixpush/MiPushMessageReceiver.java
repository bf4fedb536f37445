/* Stand-in for the NetEase NIM SDK (not served): base of the app's Xiaomi push receiver (no vendor push reaches this process). */
package com.netease.nimlib.sdk.mixpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MiPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
