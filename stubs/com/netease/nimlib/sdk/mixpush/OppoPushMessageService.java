/* Stand-in for the NetEase NIM SDK (not served): base of the app's OPPO push service (no vendor push reaches this process). */
package com.netease.nimlib.sdk.mixpush;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class OppoPushMessageService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
