package com.telvario.chat.biz.p2p.av;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * The status-bar notices of a NIM audio/video call: an ongoing one while the call screen is in
 * the background (tapping it returns to the call) and a missed-call one.
 */
public class CallNotificationManager {
    private static final String CHANNEL_ID = "av_chat";
    private static final int CALLING_ID = 0x5c01;
    private static final int MISSED_ID = 0x5c02;

    private final Context context;
    private final NotificationManager manager;
    private String account;

    public CallNotificationManager(Context context) {
        this.context = context.getApplicationContext();
        this.manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "音视频通话", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setCallingActive(boolean active) {
        if (active) {
            manager.notify(CALLING_ID, build("正在通话中，点击返回", true));
        } else {
            manager.cancel(CALLING_ID);
        }
    }

    public void setMissCallActive(boolean active) {
        if (active) {
            manager.notify(MISSED_ID, build("你有一个未接来电", false));
        } else {
            manager.cancel(MISSED_ID);
        }
    }

    private android.app.Notification build(String text, boolean ongoing) {
        Intent intent = new Intent(context, AVChatActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("account", account);
        PendingIntent pending = PendingIntent.getActivity(context, ongoing ? CALLING_ID : MISSED_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(account == null ? "" : account)
                .setContentText(text)
                .setContentIntent(pending)
                .setOngoing(ongoing)
                .setAutoCancel(!ongoing)
                .build();
    }
}
