/*
 * Starts one-to-one audio and video calls and handles the prompts around them. dispatchCall sends
 * callMode 1 to checkAndStartCall and every other mode to TrtcCallController. checkAndStartCall
 * checks the network, then checks for a call already in progress, then asks the server; the result
 * code decides between starting the call and showing a recharge, gift, upgrade or verification
 * prompt. A passed check goes through AVChatLauncher, which comes back to the two start...Activity
 * methods; these pack the check data into intent extras for AVChatActivity. All members are static
 * and keep no state of their own beyond the global AVChatFlags they clear.
 */
package com.telvario.chat.biz.p2p.av.call;

import android.app.Activity;
import android.content.Intent;

import com.belroVio.ContextApplication;
import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.bean.IMSendGiftNewResponse;
import com.netease.nim.uikit.business.session.helper.RechargeHelper;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.SimpleModuleProxy;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.telvario.chat.base.ui.view.TELVARIORechargeDialogActivity;
import com.telvario.chat.base.ui.view.dialog.CommonTipsDialog;
import com.telvario.chat.base.ui.view.dialog.ConfirmDialog;
import com.telvario.chat.base.ui.view.dialog.RealNameAuthDialog;
import com.telvario.chat.base.ui.view.dialog.VideoAuthDialog;
import com.telvario.chat.base.ui.view.loading.LoadingDialog;
import com.telvario.chat.base.ui.view.loading.LoadingDialogUtil;
import com.telvario.chat.bean.http.ImCheckResponse;
import com.telvario.chat.biz.h5.TELVARIOBannerWebViewActivity;
import com.telvario.chat.biz.live.room.view.gift.GiftTipsDialog;
import com.telvario.chat.biz.p2p.av.AVChatActivity;
import com.telvario.chat.biz.p2p.av.AVChatDataCache;
import com.telvario.chat.biz.p2p.av.mode.AVChatFlags;
import com.telvario.chat.biz.trtc.call.TrtcCallController;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.dialog.NoChatTipsDialog;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.SensorsTracker;
import com.xmbtaoliao.chat.R;

import java.util.Map;
import java.util.Random;

/**
 * 音视频接通页面 启动帮助类
 */
public class AVChatHelper {

    /**
     * Builds the per-call config id by joining the session uid, the date and time strings of the
     * current moment, and a random number from 1 to 100 (nextInt(100) gives 0 to 99, plus one). A
     * draw of 7 appends "7" after the time text. Two calls in the same time unit can repeat only
     * if the random part also matches.
     */
    private static String generateConfigUuid() {
        int rand = new Random().nextInt(100) + 1;
        long currentTime = System.currentTimeMillis();
        String dateTimeString = TimeUtil.getDateString(currentTime) + TimeUtil.getTimeString(currentTime);
        return SessionState.getInstance().getUid() + dateTimeString +  rand;
    }

    /**
     * Launches AVChatActivity for an incoming call. It takes the peer and call type from config,
     * and rt_id from the caller rather than from bean. It is the only launch that passes
     * key_coin_enough. KEY_IN_CALLING is true here, which is how the activity tells this path from
     * the outgoing one.
     */
    public static void startIncomingCallActivity(Activity activity, final AVChatData config, int source, ImCheckResponse.ImCheck bean, boolean coinEnough, int fromType, String rtId) {
        // Both launch paths clear AVChatFlags.enabled before the activity starts, so it is already
        // off when AVChatActivity is created.
        AVChatFlags.enabled = false;
        Intent intent = new Intent(activity, AVChatActivity.class);
        // SINGLE_TOP makes Android reuse an AVChatActivity already at the top of the task and hand
        // it this intent, instead of stacking a second call screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("KEY_CALL_CONFIG", config);
        intent.putExtra("KEY_IN_CALLING", true);
        intent.putExtra("KEY_CALL_TYPE", config.getChatType().getValue());
        intent.putExtra("source", source);
        intent.putExtra("key_from_type", fromType);//来自哪里
        intent.putExtra("key_price", bean.getPrice());
        intent.putExtra("key_income", bean.getIncome());
        intent.putExtra("key_my_coin", bean.get_mycoin());
        intent.putExtra("key_coin_enough", coinEnough);
        intent.putExtra("key_hangup_msg", bean.get_hangup_msg());
        intent.putExtra("rt_id", rtId);
        intent.putExtra("key_illegal", bean.getIllegal());
        intent.putExtra("key_check_start_at", bean.getCheckStartAt());
        intent.putExtra("key_check_start_count", bean.getCheckStartCount());
        intent.putExtra("key_check_start_interval", bean.getCheckStartInterval());
        intent.putExtra("key_check_interval", bean.getCheckInterval());
        intent.putExtra("key_record_video", bean.isRecordVideo());
        intent.putExtra("key_record_audio", bean.isRecordAudio());
        intent.putExtra("key_record_mode", bean.getRecordMode());
        intent.putExtra("key_config_uuid", generateConfigUuid());
        activity.startActivity(intent);
    }

    /**
     * Outgoing counterpart of startIncomingCallActivity: it passes the callee account instead of a
     * call config, takes rt_id from bean and sets KEY_IN_CALLING false. The other check values are
     * copied in the same way. Its callers reach it through AVChatLauncher, with or without a
     * permission request first.
     */
    public static void startOutgoingCallActivity(Activity activity, String account, AVChatType callTypeEnum, int source, ImCheckResponse.ImCheck bean, int fromType) {
        AVChatFlags.enabled = false;
        Intent intent = new Intent(activity, AVChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("KEY_ACCOUNT", account);
        intent.putExtra("KEY_IN_CALLING", false);
        intent.putExtra("KEY_CALL_TYPE", callTypeEnum.getValue());
        intent.putExtra("source", source);
        intent.putExtra("key_from_type", fromType);//来自哪里
        intent.putExtra("key_price", bean.getPrice());
        intent.putExtra("key_income", bean.getIncome());
        intent.putExtra("key_my_coin", bean.get_mycoin());
        intent.putExtra("key_hangup_msg", bean.get_hangup_msg());
        intent.putExtra("rt_id", bean.getRt_id());
        intent.putExtra("key_illegal", bean.getIllegal());
        intent.putExtra("key_check_start_at", bean.getCheckStartAt());
        intent.putExtra("key_check_start_count", bean.getCheckStartCount());
        intent.putExtra("key_check_start_interval", bean.getCheckStartInterval());
        intent.putExtra("key_check_interval", bean.getCheckInterval());
        intent.putExtra("key_record_video", bean.isRecordVideo());
        intent.putExtra("key_record_audio", bean.isRecordAudio());
        intent.putExtra("key_record_mode", bean.getRecordMode());
        intent.putExtra("key_config_uuid", generateConfigUuid());
        activity.startActivity(intent);
    }

    /**
     * 弹充值窗口
     */
    private static void showRechargeDialog(Activity activity, String aid) {
        // The slide-in animation must be set right after startActivity, so it applies to this
        // transition only.
        activity.startActivity(TELVARIORechargeDialogActivity.createIntentParsingUid(activity, "1v1", aid));
        activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.alpha_out);
    }

    /**
     * 发礼物
     */
    private static void sendGift(final Activity activity, final String aid, final String giftId, final int giftNum, final int price, boolean isFromBag) {

        // The auth params map is extended with the target uid, gift id and count; "from=bag" is
        // added only for gifts taken from the bag.
        Map<String, String> paramMap = CommonUtils.getAuthParams();
        paramMap.put("touid", aid);
        paramMap.put("giftId", giftId);
        paramMap.put("giftNum", giftNum + "");
        if (isFromBag) {
            paramMap.put("from", "bag");
        }
        //发送礼物接口
        final LoadingDialog loadingDialog = LoadingDialogUtil.createLoadingDialog(activity, "正在发送中", false);
        // postWithLoading takes the loading dialog, and the success handler dismisses it before
        // reading the result. Result 1 does nothing more here.
        HttpRestClient.postWithLoading(loadingDialog, ApiUrls.buildApiUrl("/social/gift/send"), new RequestParams(paramMap), new BaseJsonHandler(IMSendGiftNewResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                LoadingDialogUtil.dismissLoadingDialog(loadingDialog);
                // Failures show nothing if the activity is already finishing, because the dialogs
                // below need a live window.
                if (response.getResult() != 1) {
                    if (activity.isFinishing()) {
                        return;
                    }
                    if (response.getResult() == -5) {//余额不足
                        SensorsTracker.getInstance().trackRechargeAlert("1v1", "send_gift_energy_shortage");
                        showRechargeDialog(activity, aid);
                    } else if (response.getResult() == -21) {
                        //贵族等级不够
                        final ConfirmDialog confirmDialog = new ConfirmDialog(activity);
                        confirmDialog.setCancelable(false);
                        confirmDialog.setCanceledOnTouchOutside(false);
                        confirmDialog.addText(response.getMsg());
                        confirmDialog.setPositiveButtonWithText("确定", view -> confirmDialog.dismiss());
                        confirmDialog.setNegativeButtonWithText("去升级", view -> {
                            confirmDialog.dismiss();
                            Intent intent = new Intent(activity, TELVARIOBannerWebViewActivity.class);
                            intent.putExtra("hall_master_data", ApiUrls.buildApiUrl("/event/royal"));
                            intent.putExtra("title", "贵族中心");
                            activity.startActivity(intent);
                        });
                        confirmDialog.show();
                    } else if (response.getResult() != 24) {
                        ToastHelper.showText(response.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // When the activity is finishing this returns before dismissing the loading dialog
                // or showing the network error.
                if (activity.isFinishing()) {
                    return;
                }
                LoadingDialogUtil.dismissLoadingDialog(loadingDialog);
                ToastHelper.showText(ContextApplication.getAppContext().getString(R.string.fail_to_net));
            }
        });
    }

    /**
     * Only callMode 1 goes through the server check below; any other value starts a call through
     * TrtcCallController, with the video flag and fromType put into its CallParams.
     */
    public static void dispatchCall(Activity activity, final String aid, boolean video, int callMode, int fromType) {
        if (callMode == 1) {
            checkAndStartCall(activity, aid, video ? AVChatType.VIDEO : AVChatType.AUDIO, fromType);
        } else {
            TrtcCallController.CallParams params = new TrtcCallController.CallParams(aid, video);
            params.setFromType(fromType);
            new TrtcCallController().startCall(activity, params);
        }
    }

    /**
     * Runs the pre-call checks in order. With no network it only shows a toast. If a call is
     * already shown as a floating window it refuses the new one. Otherwise it registers the result
     * listener and then sends the check request, so the response reaches the listener.
     */
    private static void checkAndStartCall(final Activity activity, final String aid, final AVChatType type, int fromType) {
        //刚发起通话的时候，判断当前是否是网络连接状况
        //（1）判断当前是否有网络
        if (NetworkUtil.isNetAvailable(ContextApplication.getAppContext())) {
            //进行视频通话前判断当前是否有通话，如果有则不允许有视频通话
            if (AVChatDataCache.getInstance().canShowFloatWindow()) {
                ToastHelper.showText("当前正在通话中");
                return;
            }
            RechargeHelper rechargeHelper = new RechargeHelper();
            // A null response is treated as a network failure. Result 1 starts the call. Every
            // other code leads to a dialog or a toast, but only while the activity is still alive.
            rechargeHelper.setRechargeResultListener(response -> {
                if (response == null) {
                    ToastHelper.showText(ContextApplication.getAppContext().getString(R.string.fail_to_net));
                    return;
                }
                if (response.getResult() == 1) {
                    ImCheckResponse imCheckResponse = (ImCheckResponse) response;
                    if (imCheckResponse.getData() != null) {
                        // Starts the outgoing call through AVChatLauncher with source 1 and
                        // fromType 0, whatever fromType this method received. It is skipped when
                        // the response has no data.
                        AVChatLauncher.startOutgoingCall(aid, type, 1, imCheckResponse.getData(), 0);
                    }
                } else {
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    if (response.getResult() == -5) {//钱不够
                        SensorsTracker.getInstance().trackRechargeAlert("1v1", "send_audio_or_video_coin_shortage");
                        showRechargeDialog(activity, aid);
                    } else if (response.getResult() == 12) {
                        // The tips dialog takes 4 for audio, 3 for video and 0 for any other call
                        // type.
                        int chatFrom;
                        if (type == AVChatType.AUDIO) {
                            chatFrom = 4;
                        } else if (type == AVChatType.VIDEO) {
                            chatFrom = 3;
                        } else {
                            chatFrom = 0;
                        }
                        // The Container's module proxy turns a gift chosen in the tips dialog into
                        // a confirmation. For example, 3 gifts at price 10 show a total of 30.
                        // When the confirmation callback fires, sendGift runs without reading its
                        // argument.
                        Container container = new Container(activity, aid, SessionTypeEnum.P2P, new SimpleModuleProxy() {
                            @Override
                            public void sendGiftMessage(final String giftId, final int giftNum, final int price, String giftName, boolean isFromBag) {
                                GiftTipsDialog dialog = new GiftTipsDialog(activity, giftNum * price, giftName, giftNum, isOk -> sendGift(activity, aid, giftId, giftNum, price, isFromBag));
                                dialog.show();
                            }
                        });
                        NoChatTipsDialog dialog = new NoChatTipsDialog(container, activity, chatFrom);
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.show();
                    } else if (response.getResult() == -10008) {
                        // Unlike the recharge on -5, this code first shows the server message.
                        // Recharge opens only after the user presses the 充值 button, and that press
                        // is tracked with the same event as -5.
                        ConfirmDialog dialog = new ConfirmDialog(activity);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.addText(response.getMsg());
                        dialog.setPositiveButtonWithText("充值",
                                view -> {
                                    dialog.dismiss();
                                    SensorsTracker.getInstance().trackRechargeAlert("1v1", "send_audio_or_video_coin_shortage");
                                    showRechargeDialog(activity, aid);
                                });
                        dialog.setNegativeButtonWithText("取消", view -> dialog.dismiss());
                        dialog.show();
                    } else if (response.getResult() == -10009) {
                        new RealNameAuthDialog(activity).show();
                    } else if (response.getResult() == -10015) {
                        new VideoAuthDialog(activity, "去视频认证", response.getMsg()).show();
                    } else if(response.getResult() == -10016){
                        // Codes -10009, -10015 and -10016 each open their own dialog, and the last
                        // two show the server message. Codes not matched here fall through to a
                        // plain toast.
                        new CommonTipsDialog(activity, null, response.getMsg(), "确定", false).show();
                    } else {
                        ToastHelper.showText(response.getMsg());
                    }
                }
            });
            LoadingDialog loadingDialog = LoadingDialogUtil.createLoadingDialog(activity, "正在请求...", false);
            rechargeHelper.aVChatCheck(activity, loadingDialog, aid, type, fromType);
        } else {
            ToastHelper.showText(ContextApplication.getAppContext().getString(R.string.network_is_not_available));
        }
    }

}
