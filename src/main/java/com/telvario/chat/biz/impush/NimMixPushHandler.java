/*
 * Handles NIM mix-push callbacks. It clears the app's notifications while keeping audio/video call
 * ones, and it opens the start activity for a clicked push that carries a route.
 */
package com.telvario.chat.biz.impush;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.belroVio.ContextApplication;
import com.netease.nim.uikit.avchatkit.AVChatKit;
import com.netease.nimlib.sdk.mixpush.MixPushMessageHandler;
import com.telvario.chat.TELVARIOStartActivity;
import com.telvario.chat.common.utils.Logger;

import java.util.Map;

import org.json.JSONObject;

public class NimMixPushHandler implements MixPushMessageHandler {

    private ComponentName buildComponentName(Context context) {
        return new ComponentName(context, TELVARIOStartActivity.class);
    }

    /**
     * Cancels every notification of the app, then re-posts each one held by AVChatKit under its
     * own id, so call reminders stay visible. The type argument is not consulted, and the result
     * is always true.
     */
    @Override
    public boolean cleanMixPushNotifications(int type) {
        NotificationManager nm = (NotificationManager) ContextApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
            // 恢复音视频通话的通知栏提醒
            SparseArray<Notification> notifications = AVChatKit.getNotifications();
            if (notifications != null) {
                for (int i = 0; i < notifications.size(); i++) {
                    int id = notifications.keyAt(i);
                    Notification notify = notifications.get(id);
                    nm.notify(id, notify);
                }
            }
        }
        return true;
    }

    /**
     * Only a payload holding a "route" key is handled: the whole map goes into an extra as a JSON
     * string and true is returned. Otherwise nothing starts and false is returned.
     */
    @Override
    public boolean onNotificationClicked(Context context, Map<String, String> paramMap) {
        Logger.getInstance().infoTagged(NimMixPushHandler.class.getSimpleName(),"rev pushMessage payload " + paramMap );
        String route = paramMap.get("route");
        if (route != null) {
            Intent intent = new Intent();
            intent.setComponent(buildComponentName(context));
            // CLEAR_TOP with SINGLE_TOP delivers the intent to an existing start activity instead
            // of stacking a new one. NEW_TASK is needed because the context may be the application
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", new JSONObject(paramMap).toString());
            context.startActivity(intent);
            return true;
        }
        return false;
    }
}
