/*
 * Decides what happens to each incoming audio or video call. init stores the options and registers
 * inComingCallObserver through AVChatWrapper; the observer first rejects calls while a float
 * window can be shown or while the user's own room is open. Otherwise it reads the call's extra
 * JSON into a type and rt_id: type 4 goes down the dating path, and every other call goes to
 * imCheck. imCheck's asynchronous result then decides whether to launch the call screen or hang
 * up. The static fields are shared by all calls, and userInfoProvider must be set before a dating
 * call arrives.
 */
package com.netease.nim.uikit.avchatkit;

import android.Manifest;
import android.app.Notification;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.appcompat.app.AppCompatActivity;

import com.belroVio.ContextApplication;
import com.belroVio.helper.ToastHelper;
import com.google.gson.Gson;
import com.netease.nim.uikit.avchatkit.config.AVChatOptions;
import com.netease.nim.uikit.avchatkit.model.IUserInfoProvider;
import com.netease.nim.uikit.business.session.helper.RechargeHelper;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.telvario.chat.AppManager;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.bean.AVChatFrom;
import com.telvario.chat.bean.http.ImCheckResponse;
import com.telvario.chat.biz.anim.gift.GiftTaskExecutor;
import com.telvario.chat.biz.dating.callback.AvChatProfileManager;
import com.telvario.chat.biz.live.state.RoomState;
import com.telvario.chat.biz.mission.TELVARIOMissionActivity;
import com.telvario.chat.biz.mission.support.MissionStreamManager;
import com.telvario.chat.biz.p2p.av.AVChatDataCache;
import com.telvario.chat.biz.p2p.av.CallCallback;
import com.telvario.chat.biz.p2p.av.RingtonePlayer;
import com.telvario.chat.biz.p2p.av.avchat.AVChatWrapper;
import com.telvario.chat.biz.p2p.av.call.AVChatLauncher;
import com.telvario.chat.biz.permission.PermissionChecker;
import com.telvario.chat.biz.permission.PermissionSuccessCallback;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.EventDispatcher;
import com.telvario.chat.utils.EventKeys;

import java.util.HashMap;
import java.util.Map;

public class AVChatKit {

    /**
     * Used as the log tag when a call is rejected with result -10015.
     */
    private final static String TAG = AVChatKit.class.getSimpleName();

    /**
     * Stays null until init is called; nothing in this class reads it afterwards.
     */
    private static AVChatOptions avChatOptions;

    // 用户信息提供者
    private static IUserInfoProvider userInfoProvider;

    // 通知
    private static SparseArray<Notification> notifications = new SparseArray<>();

    /**
     * Returns whatever init stored, or null before init.
     */
    public static AVChatOptions getAvChatOptions() {
        return avChatOptions;
    }

    /**
     * 初始化
     *
     * @param options 音视频选项配置
     */
    public static void init(AVChatOptions options) {
        // Stores the options, then registers the observer. This is the only caller of
        // registerAVChatIncomingCallObserver, and it always passes true.
        avChatOptions = options;

        registerAVChatIncomingCallObserver(true);
    }

    /**
     * 设置用户信息提供者
     *
     * @param provider 提供者
     */
    public static void setUserInfoProvider(IUserInfoProvider provider) {
        // The dating path calls this provider without a null check, so it must be set before any
        // type-4 call arrives.
        userInfoProvider = provider;
    }

    /**
     * Returns the shared static array itself, so changes a caller makes are seen by every other
     * caller.
     */
    public static SparseArray<Notification> getNotifications() {
        return notifications;
    }

    // 注册音视频来电观察者
    private static void registerAVChatIncomingCallObserver(boolean register) {
        // Passes the register flag straight through to AVChatWrapper together with the single
        // shared observer.
        AVChatWrapper.observeIncomingCall2(inComingCallObserver, register);
    }

    /**
     * 音视频来电观察者
     */
    private static Observer<AVChatData> inComingCallObserver = data -> {
        // These defaults remain if the extra is missing or fails to parse. Such a call is then
        // checked as type 0 with a null rt_id.
        int type = 0;
        String rt_id = null;
        boolean isRtCall = false;
        // Calls are rejected at once while a float window can be shown.
        if (AVChatDataCache.getInstance().canShowFloatWindow()) {
            hangUp(data);
            return;
        } else if (!TextUtils.isEmpty(RoomState.getInstance().getRoomId())
                && RoomState.getInstance().getRoomId().equals(SessionState.getInstance().getUid() + "")) {
            // The room id is compared with the user's uid as a string: uid 123 matches room "123",
            // meaning the user is in their own room, so the call is rejected.
            hangUp(data);
            return;
        }

        try {
            // Malformed JSON throws and is caught below, leaving the defaults. A null extra makes
            // Gson return null, which the following check skips.
            AVChatFrom avChatFrom = new Gson().fromJson(data.getExtra(), AVChatFrom.class);
            if (avChatFrom != null) {
                type = avChatFrom.getType();
                rt_id = avChatFrom.getRt_id();
                // Type 4 marks a dating call, which skips the balance check.
                if (avChatFrom.getType() == 4) {
                    isRtCall = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //如果是相亲视频通话来电
        if (isRtCall) {
            // A dating call is accepted only when its rt_id equals the id BaseActivity recorded as
            // being received. Any other dating call is hung up.
            if (BaseActivity.manReceiveRtId.equals(rt_id)) {//已经在相亲中接听来电
                // rt_id is reassigned above, so this final copy is what the anonymous callback
                // captures.
                String finalRt_id = rt_id;
                // The dating screen opens only after camera and microphone permissions are
                // granted; if they are denied, this code does nothing further.
                PermissionChecker.requestPermissions(new PermissionSuccessCallback() {
                    @Override
                    public void onSuccess() {
                        AvChatProfileManager.getInstance().setEnabled(true);
                        AvChatProfileManager.getInstance().launchVideoDating(data,
                                userInfoProvider.getUserDisplayName(data.getAccount()), finalRt_id, data.getChatId(), 0);
                    }
                }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
            } else {//其他情况视为挂掉电话
                // The event is posted before the hang-up, so listeners learn that the dating call
                // ended.
                EventDispatcher.post(EventKeys.DATING_CALL_HANG_UP, true);
                AVChatWrapper.hangUpCall(data.getChatId(), new CallCallback<>());
            }
        }
        //如果是非相亲视频通话来电
        else {
            // Every call that is not a dating call, including one whose extra failed to parse,
            // goes through the balance check.
            imCheck(data, type, rt_id);
        }

    };

    private static void hangUp(AVChatData data) {
        // Any exception during hang-up is swallowed so the observer does not fail.
        try {
            AVChatWrapper.hangUpCall(data.getChatId(), new CallCallback<>());
        } catch (Exception e) {

        }
    }

    //余额校验
    private static void imCheck(AVChatData data, int type, String rt_id) {
        // A new helper is created for each call. The listener is set before imCheck is called so
        // the asynchronous result reaches it.
        RechargeHelper rechargeHelper = new RechargeHelper();
        rechargeHelper.setRechargeResultListener(new RechargeHelper.RechargeResultListener() {
            @Override
            public void result(HttpBaseResponse response) {
                // A null response neither launches nor hangs up the call.
                if (response == null) {
                    return;
                }

                // The cast assumes this request always answers with an ImCheckResponse.
                ImCheckResponse imCheckResponse = (ImCheckResponse) response;
                // Only types 0 to 3 are handled; any other type leaves the call untouched.
                switch (type) {
                    case 0:
                    case 1:
                    case 3:
                        // Result 1 means the call is allowed: any live room is left first, then
                        // the call is launched with the flag set to true.
                        if (imCheckResponse.getResult() == 1) {//可以
                            if (RoomState.getInstance().getRoomId() != null) {
                                RoomState.getInstance().exitRoom(ContextApplication.getAppContext());
                            }
                            // The room has already been exited, but without data the call screen
                            // is not launched.
                            if (imCheckResponse.getData() == null) {
                                return;
                            }
                            // Type 3 also plays its ringtone and vibrates for 500 ms.
                            if (type == 3) {
                                RingtonePlayer.getInstance().play(RingtonePlayer.RingtoneType.VIDEO_PA_RING);
                                try {
                                    CommonUtils.vibrate(ContextApplication.getAppContext(), 500L);
                                } catch (Exception e) {
                                    Logger.getInstance().debugException(e);
                                }
                            }
                            // Mission stream capture is paused and suspended before the call
                            // screen takes over.
                            MissionStreamManager.getInstance().pauseCapture();
                            MissionStreamManager.getInstance().suspendCapture();
                            AppCompatActivity topActivity = AppManager.getAppManager().getTopActivity();
                            // The call is launched only when the top activity is a BaseActivity.
                            if (topActivity instanceof BaseActivity) {
                                BaseActivity baseActivity = (BaseActivity) topActivity;
                                // The mission screen hides its connecting view and launches the
                                // call after 1200 ms instead of at once.
                                if (baseActivity.getClass().toString().equals(TELVARIOMissionActivity.class.toString())) {
                                    ((TELVARIOMissionActivity) baseActivity).hideConnecting();
                                    GiftTaskExecutor.postDelayed(() -> {
                                        AVChatLauncher.launchIncomingCall(data, 0, imCheckResponse.getData(), true, type, rt_id);
                                    }, 1200L);
                                } else {
                                    AVChatLauncher.launchIncomingCall(data, 0, imCheckResponse.getData(), true, type, rt_id);
                                }
                            }
                        } else if (imCheckResponse.getResult() == -5) {
                            // Result -5 still launches the call, but with the flag set to false.
                            AVChatLauncher.launchIncomingCall(data, 0, imCheckResponse.getData(), false, type, rt_id);
                        } else {//不可以，挂断
                            // Every other result hangs up. Result -10015 is only logged; any other
                            // result shows the server's message.
                            hangUp(data);
                            if (imCheckResponse.getResult() == -10015) {
                                Logger.getInstance().errorTagged(TAG, "未视频认证用户不允许音视频通话");
                            } else {
                                ToastHelper.showText(response.getMsg());
                            }
                        }
                        break;
                    // For type 2, result 1 only exits the room and opens no call screen, and -5
                    // hangs up instead of launching.
                    case 2:
                        if (imCheckResponse.getResult() == 1) {//可以
                            if (RoomState.getInstance().getRoomId() != null) {
                                RoomState.getInstance().exitRoom(ContextApplication.getAppContext());
                            }
                        } else if (imCheckResponse.getResult() == -5) {
                            hangUp(data);
                        } else {//不可以，挂断
                            hangUp(data);
                            if (imCheckResponse.getResult() == -10015) {
                                Logger.getInstance().errorTagged(TAG, "未视频认证用户不允许音视频通话");
                            } else {
                                ToastHelper.showText(response.getMsg());
                            }
                        }
                        break;
                }
            }
        });

        Map<String, Object> extraMap = new HashMap<>();
        // This flag marks the check as coming from an incoming call.
        extraMap.put("inComingCall", true);
        // Starts the check; the outcome is handled by the listener registered above.
        rechargeHelper.imCheck(null, data.getAccount(), data.getChatType(), null, type, extraMap);

    }


}
