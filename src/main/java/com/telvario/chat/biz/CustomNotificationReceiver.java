/*
 * Turns a custom notification from the NetEase IM SDK into a tappable Android notification for a
 * live room. onReceive checks the broadcast action and parses the message content as JSON. Only
 * for type "push" with a non-empty roomid does it call showLiveNotification. That method posts the
 * room id to the server. On a successful reply it copies the room details into a HallMasterData,
 * wraps them in an Intent for TELVARIORoomPlayerNewActivity and posts a notification that opens
 * that screen when tapped. The context is kept in a field because the reply arrives later on a
 * callback that has no other way to reach it.
 */
package com.telvario.chat.biz;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.telvario.chat.MainApplication;
import com.telvario.chat.bean.HallMasterData;
import com.telvario.chat.bean.http.chatroom.ChatRoomUserInfoResponse;
import com.telvario.chat.biz.live.TELVARIORoomPlayerNewActivity;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.utils.CommonUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

public class CustomNotificationReceiver extends BroadcastReceiver {

    /**
     * Set at the start of every onReceive and read only by the delayed reply in
     * showLiveNotification, so a later broadcast can overwrite it before an earlier reply is
     * handled.
     */
    private Context context;
    
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // The action is built from the package name at run time; broadcasts with any other action
        // fall through without doing anything.
        String notifyAction = context.getPackageName() + ".ACTION.RECEIVE_CUSTOM_NOTIFICATION";
        if (notifyAction.equals(intent.getAction())) {
            CustomNotification notification = (CustomNotification) 
                    intent.getSerializableExtra("com.netease.nim.EXTRA.BROADCAST_MSG");

            // Content that is not valid JSON throws JSONException, which is logged and leaves obj
            // null, so no notification is attempted for that message.
            JSONObject obj = null;
            try {
                obj = JSON.parseObject(notification.getContent());
            } catch (JSONException e) {
                LogUtil.e("mrs", e.getMessage());
            }
            if (obj != null) {
                try {
                    String type = obj.getString("type");
                    // The match is exact and case-sensitive, so any other type, or a missing one,
                    // is ignored.
                    if (!TextUtils.isEmpty(type) && type.equals("push")) {
                        String roomId = obj.getString("roomid");
                        if (!TextUtils.isEmpty(roomId)) {
                            showLiveNotification(roomId);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e("mrs", e.getMessage());
                }
            }
            // Runs for every broadcast with the matching action, whether or not it led to a
            // notification.
            LogUtil.i("mrs", "receive custom notification: " + notification.getContent()
                    + " from :" + notification.getSessionId() + "/" + notification.getSessionType());

        }
    }


    private void showLiveNotification(String roomId) {
        // The shared auth parameters plus the room id form the POST body.
        HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("roomid", roomId);
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/live/room/user_chatroom_info"), new RequestParams(params),
                new BaseJsonHandler(
                        ChatRoomUserInfoResponse.class) {
                    // A failed request is dropped without logging or retry, so no notification
                    // appears.
                    @Override
                    public void onFailure(Throwable e) {
                        
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        // Only result 1 with non-null data builds a notification; any other reply
                        // is silently ignored.
                        if (response.getResult() == 1) {
                            ChatRoomUserInfoResponse userInfoResponse = (ChatRoomUserInfoResponse) response;
                            if (userInfoResponse.getData() != null) {
                                ChatRoomUserInfoResponse.ChatRoomUserInfo userInfo = userInfoResponse.getData();
                                Intent liveIntent = new Intent(CustomNotificationReceiver.this.context, TELVARIORoomPlayerNewActivity.class);
                                // Copies the room fields from the response; note that the
                                // response's push stream goes into the pull_stream field.
                                HallMasterData data = new HallMasterData();
                                data.setRoomid(userInfo.getRoomid());
                                data.setNumid(userInfo.getNumid());
                                data.setAppface(userInfo.getMasterIcon());
                                data.setNickname(userInfo.getMasterName());
                                data.setRoomname(userInfo.getRoomname());
                                data.setChatRoomid(userInfo.getChatRoomid());
                                data.setPull_stream(userInfo.getPushStream());
                                data.setRoombg(userInfo.getRoombg());
                                Bundle bundle = new Bundle();
                                bundle.putSerializable(
                                        "hall_master_data",
                                        data);
                                // The data is nested as a Bundle inside the Intent, so the opened
                                // screen must read back both keys used here, "hall_master_bundle"
                                // and then "hall_master_data".
                                liveIntent.putExtra("hall_master_bundle",
                                        bundle);
                                liveIntent.setAction(Intent.ACTION_MAIN);
                                liveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                                // FLAG_ACTIVITY_NEW_TASK is required because the activity is
                                // started outside any activity context, from a notification tap.
                                liveIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                NotificationManager manager = (NotificationManager) CustomNotificationReceiver.this.context.getSystemService(Context.NOTIFICATION_SERVICE);
                                // The room id is the request code, as it is the notification id:
                                // each room's notification has its own PendingIntent, which
                                // FLAG_UPDATE_CURRENT refreshes on a repeat push for that room. A
                                // non-numeric id throws NumberFormatException, which BaseJsonHandler
                                // hands to onFailurePre: nothing is shown, and DomainManager's
                                // check starts while the session is enabled.
                                PendingIntent piItem = PendingIntent.getActivity(CustomNotificationReceiver.this.context, Integer.valueOf(roomId),
                                        liveIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                if (manager != null) {
                                    Notification notifyMsg = null;
                                    // Channels exist only from API 26, where a notification must
                                    // name one, so this branch creates the "live" channel first;
                                    // repeating the call with an existing id does not change the
                                    // channel's importance.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        String CHANNEL_ID = "live";
                                        String CHANNEL_NAME = "live";
                                        NotificationChannel notificationChannel = new NotificationChannel(
                                                CHANNEL_ID,
                                                CHANNEL_NAME,
                                                NotificationManager.IMPORTANCE_HIGH);
                                        manager.createNotificationChannel(notificationChannel);

                                        Notification.Builder builder = new Notification.Builder(CustomNotificationReceiver.this.context, CHANNEL_ID);
                                        builder.setSmallIcon(MainApplication.getInstance().getApplicationInfo().icon)
                                                .setContentIntent(piItem)
                                                .setContentTitle("直播通知")
                                                .setContentText(userInfo.getPushMsg())
                                                .setWhen(System.currentTimeMillis());
                                        notifyMsg = builder.build();
                                        // The assignment replaces every flag the builder set with
                                        // FLAG_AUTO_CANCEL alone, so the notification disappears
                                        // once it is tapped.
                                        notifyMsg.flags = Notification.FLAG_AUTO_CANCEL;
                                    } else {
                                        // Older releases have no channels, so the compat builder
                                        // is used without one; the icon, title and text match the
                                        // other branch.
                                        NotificationCompat.Builder builder = new NotificationCompat.Builder(CustomNotificationReceiver.this.context);
                                        builder.setSmallIcon(MainApplication.getInstance().getApplicationInfo().icon)
                                                .setContentIntent(piItem)
                                                .setContentTitle("直播通知")
                                                .setContentText(userInfo.getPushMsg())
                                                .setWhen(System.currentTimeMillis());
                                        notifyMsg = builder.build();
                                        notifyMsg.flags = Notification.FLAG_AUTO_CANCEL;
                                    }

                                    try {
                                        // The room id doubles as the notification id, so a repeat
                                        // push for the same room replaces its notification.
                                        manager.notify(Integer.valueOf(roomId), notifyMsg);
                                    } catch (Exception e) {
                                        // An exception from posting is logged here, so it does not
                                        // propagate out of the response callback.
                                        Logger.getInstance().debugException(e);
                                    }
                                }

                            }
                        }
                    }
                });

    
    }
}
