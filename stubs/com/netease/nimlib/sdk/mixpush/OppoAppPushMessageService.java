/* Stand-in for the NetEase NIM SDK (not served): base of the app's OPPO app push service (no vendor push reaches this process). */
package com.netease.nimlib.sdk.mixpush;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class OppoAppPushMessageService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
