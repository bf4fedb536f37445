/*
 * Sends chat-billing and call-permission requests to backend endpoints and hands the parsed
 * replies to a result listener. An outgoing call goes through aVChatCheck, then avChatBeautyCheck,
 * then avChatSheHuangCheck, and then askForRealtime. Either of the two video-only checks can stop
 * the chain or delay the request behind a screen or dialog. Message sending uses imCheck before a
 * send and sendMessageKF to charge for it. receiveAVChat, refuseFastIM and getSessionCost report
 * call accept, deny and cost. Every request except getSessionCost reports to the shared
 * rechargeResultListener field (imCheck only when no per-call listener is given): it gets the
 * response on success and null on failure.
 */
package com.netease.nim.uikit.business.session.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.belroVio.ContextApplication;
import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.base.ui.view.loading.LoadingDialog;
import com.telvario.chat.base.ui.view.loading.LoadingDialogUtil;
import com.telvario.chat.bean.http.ImCheckResponse;
import com.telvario.chat.bean.http.RechargeSuccessResponse;
import com.telvario.chat.biz.message.MessageType;
import com.telvario.chat.biz.p2p.av.AVChatDataCache;
import com.telvario.chat.biz.p2p.av.beauty.TAOLIAOAVChatBeautySettingsActivity;
import com.telvario.chat.biz.p2p.av.mode.AVChatType2;
import com.telvario.chat.biz.permission.PermissionChecker;
import com.telvario.chat.biz.permission.PermissionSuccessCallback;
import com.telvario.chat.common.net.ApiJsonResponseHandler;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.common.utils.SpHelper;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.dialog.YellowWarningDialog;
import com.xmbtaoliao.chat.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class RechargeHelper {
    /**
     * Shared callback read by the anonymous handlers when the reply arrives, not when the request
     * is sent. Replacing it while a request is pending sends that reply to the new listener, and
     * one helper with several requests in flight reports all of them to the same object.
     */
    public RechargeResultListener rechargeResultListener;

    /**
     * Last step of the outgoing-call chain. It shows the loading dialog, posts the call request,
     * and on either outcome dismisses the dialog before notifying the field listener. extendedData
     * goes to the handler constructor and is not sent as request parameters here.
     */
    private void askForRealtime(LoadingDialog dlg, String touid, AVChatType type, int fromType, Map<String, Object> extendedData) {
        dlg.showLoading();
        HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("touid", touid);
        // The type code is "1" when type is null or is neither AUDIO nor VIDEO. For example, VIDEO
        // gives "4" and AUDIO gives "3".
        String typeCode = "1";
        if (type != null) {
            if (type == AVChatType.AUDIO) {
                typeCode = "3";
            } else if (type == AVChatType.VIDEO) {
                typeCode = "4";
            }
        }
        params.put("type", typeCode);
        // Maps the origin code to a chat_from value. This method knows seven origins, more than
        // the other request builders here. A code that matches none of them sends no chat_from
        // parameter at all.
        if (AVChatType2.fromCode(fromType) == AVChatType2.Fast) {
            params.put("chat_from", "fast");
        } else if (AVChatType2.fromCode(fromType) == AVChatType2.Mission) {
            params.put("chat_from", "yueliao");
        } else if (AVChatType2.fromCode(fromType) == AVChatType2.Buble1v1) {
            params.put("chat_from", "bubble_1v1");
        } else if (AVChatType2.fromCode(fromType) == AVChatType2.Card1v1) {
            params.put("chat_from", "card_1v1");
        } else if (AVChatType2.fromCode(fromType) == AVChatType2.SPACE_CHATUP) {
            params.put("chat_from", "space_chatup");
        } else if (AVChatType2.fromCode(fromType) == AVChatType2.STRANGE) {
            params.put("chat_from", "strange");
        } else if (AVChatType2.fromCode(fromType) == AVChatType2.LIST) {
            params.put("chat_from", "list");
        }
        // A success with any result code reaches the listener unfiltered, unlike imCheck.
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/social/im/askforrealtime"), new RequestParams(params),
                new BaseJsonHandler(ImCheckResponse.class, extendedData) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (dlg != null) {
                            LoadingDialogUtil.dismissDialog(dlg);
                        }
                        if (rechargeResultListener != null) {
                            rechargeResultListener.result(response);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        if (dlg != null) {
                            LoadingDialogUtil.dismissDialog(dlg);
                        }
                        if (rechargeResultListener != null) {
                            rechargeResultListener.result(null);
                        }
                    }
                });
    }

    /**
     * First chain step, acting only on video calls while the beauty_im_first setting is still true
     * (the default). In that case it dismisses the loading dialog, asks for camera permission and
     * returns, so askForRealtime is not reached from this path. Only a success callback is
     * supplied: on grant the flag is cleared and the beauty settings screen opens with the call
     * data. Once the flag is false, later video calls go on to avChatSheHuangCheck.
     */
    private void avChatBeautyCheck(Context context, LoadingDialog dlg, String touid, AVChatType type, int fromType, Map<String, Object> extendedData) {
        if (type == AVChatType.VIDEO) {
            SpHelper sp = SpHelper.of(context, "file_settings");
            boolean first = sp.getValue("beauty_im_first", Boolean.TRUE);
            if (first) {
                dlg.dismiss();
                PermissionChecker.requestPermissions(new PermissionSuccessCallback() {
                    @Override
                    public void onSuccess() {
                        sp.put("beauty_im_first", Boolean.FALSE);
                        Intent intent = new Intent(context, TAOLIAOAVChatBeautySettingsActivity.class);
                        intent.putExtra("touid", touid);
                        intent.putExtra("fromType", fromType);
                        if (extendedData != null) {
                            try {
                                // The cast throws if the map type is not Serializable. The
                                // exception is caught, so the screen still opens, just without
                                // extendedData. A HashMap passes the cast.
                                intent.putExtra("extendedData", (Serializable) extendedData);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        context.startActivity(intent);
                    }
                }, Manifest.permission.CAMERA);
                return;
            }
        }
        // Audio calls, other types, and video calls after the first one continue straight to the
        // next check.
        avChatSheHuangCheck(context, dlg, touid, type, fromType, extendedData);
    }

    /**
     * Second chain step. For video calls, while video_she_huang is true (its default, and never
     * written here), it shows a warning dialog. The call request is sent from the dialog's dismiss
     * listener, so any way of closing the dialog goes ahead with the call.
     */
    private void avChatSheHuangCheck(Context context, LoadingDialog dlg, String touid, AVChatType type, int fromType, Map<String, Object> extendedData) {
        if (type == AVChatType.VIDEO) {
            SpHelper sp = SpHelper.of(context, "file_settings");
            boolean sheHuang = sp.getValue("video_she_huang", Boolean.TRUE);
            if (sheHuang) {
                // A destroyed or finishing Activity ends the attempt here with no request and no
                // listener callback. Contexts that are not Activities skip this check.
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    if (activity.isDestroyed() || activity.isFinishing()) {
                        return;
                    }
                }

                YellowWarningDialog yellowWarningDialog = new YellowWarningDialog(context);
                yellowWarningDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        askForRealtime(dlg, touid, type, fromType, extendedData);
                    }
                });
                yellowWarningDialog.show();
                return;
            }
        }
        askForRealtime(dlg, touid, type, fromType, extendedData);
    }

    /**
     * Same as the full overload, without extended data.
     */
    public void aVChatCheck(Context context, LoadingDialog dlg, String touid, AVChatType type, int fromType) {
        aVChatCheck(context, dlg, touid, type, fromType, null);
    }

    /**
     * Public entry point for outgoing calls; the whole chain runs from here.
     */
    public void aVChatCheck(Context context, LoadingDialog dlg, String touid, AVChatType type, int fromType, Map<String, Object> extendedData) {
        avChatBeautyCheck(context, dlg, touid, type, fromType, extendedData);
    }

    /**
     * Maps a message type code to the server's category, checking branches in order. Any code not
     * listed, such as a video message, falls back to the initial "words". For example, the image
     * code gives "pic" and the audio code gives "voice".
     */
    public String getCatergory(int type) {
        String cat = "words";
        if (type == MessageType.text.getCode() || type == MessageType.custom_bqmm.getCode() || type == MessageType.custom_bqmm_big_face.getCode()) {
            cat = "words";
        } else if (type == MessageType.audio.getCode()) {
            cat = "voice";
        } else if (type == MessageType.custom_bar_text.getCode() || type == MessageType.custom_bar_image.getCode() || type == MessageType.custom_bar_audio.getCode()) {
            cat = "baf";
        } else if (type == MessageType.image.getCode()) {
            cat = "pic";
        }
        return cat;
    }

    /**
     * Reports call cost after a call. It returns without a request when touid is null or empty.
     * Unlike the other builders it uses the key "tuid", and its type code defaults to "3" rather
     * than "1". The outcome is shown only as a toast; no listener is called. hangup is sent as its
     * decimal string, for example 1 becomes "1".
     */
    public void getSessionCost(String touid, AVChatType type, int hangup, int fromType, String rt_id) {
        if (TextUtils.isEmpty(touid)) {
            return;
        }

        HashMap params = CommonUtils.getAuthParams();
        params.put("tuid", touid);
        String typeCode = "3";
        if (type != null) {
            if (type == AVChatType.AUDIO) {
                typeCode = "3";
            } else if (type == AVChatType.VIDEO) {
                typeCode = "4";
            }
        }
        params.put("type", typeCode);
        params.put("hangup", "" + hangup);

        if (AVChatType2.fromCode(fromType) == AVChatType2.Fast) {
            params.put("chat_from", "fast");
        } else if (AVChatType2.fromCode(fromType) == AVChatType2.Mission) {
            params.put("chat_from", "yueliao");
        }

        // camera_status comes from peerVideoOn and to_camera_status from localVideoOn. true
        // sends "1", false sends "2".
        String camera_status = (AVChatDataCache.getInstance().peerVideoOn) ? "1" : "2";
        // Both values come from the shared call cache, so they reflect the camera state at the
        // moment this request is built.
        params.put("camera_status", camera_status);
        String to_camera_status = (AVChatDataCache.getInstance().localVideoOn) ? "1" : "2";
        params.put("to_camera_status", to_camera_status);
        String cameraLog = "[camera]" +
                " camera_status:" + AVChatDataCache.getInstance().peerVideoOn +
                " to_camera_status:" + AVChatDataCache.getInstance().localVideoOn;
        params.put("rt_id", rt_id);
        CommonUtils.putCameraParams(params);
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/social/im/getsessioncost"), new RequestParams(params),
                new BaseJsonHandler(ImCheckResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        ImCheckResponse imCheckResponse = (ImCheckResponse) response;
                        // A result of 1 shows the server message in the main background colour.
                        // Any other result code shows the same message as a plain toast.
                        if (imCheckResponse.getResult() == 1) {

                            ToastHelper.showColoredToast(response.getMsg(), ContextCompat.getColor(ContextApplication.getAppContext(), R.color.main_bg));
                        } else {
                            ToastHelper.showText(response.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // On a network failure a generic string resource is shown in place of a
                        // server message.
                        ToastHelper.showText(ContextApplication.getAppContext().getString(R.string.fail_to_net));
                    }
                });
    }

    /**
     * Convenience overload with no per-call listener and no extended data, so replies go to the
     * field listener.
     */
    public void imCheck(LoadingDialog dlg, String touid, AVChatType type, IMMessage message, int fromType) {
        imCheck(dlg, touid, type, message, fromType, null, null);
    }

    /**
     * Overload passing extended data but no per-call listener.
     */
    public void imCheck(LoadingDialog dlg, String touid, AVChatType type, IMMessage message, int fromType, Map<String, Object> extendedData) {
        imCheck(dlg, touid, type, message, fromType, null, extendedData);
    }

    /**
     * Overload with a per-call listener, which takes priority over the field listener.
     */
    public void imCheck(LoadingDialog dlg, String touid, AVChatType type, IMMessage message, int fromType, RechargeResultListener resultListener) {
        imCheck(dlg, touid, type, message, fromType, resultListener, null);
    }

    /**
     * Asks the server whether a message or call to touid is allowed, showing the loading dialog
     * only when one is given. For a message it adds the text and a category. Plain text sends its
     * content. The big-face, sweet-circle gift and comment types send their push content. Other
     * types send no msg, but cat is still added, for example "pic" for an image.
     */
    public void imCheck(final LoadingDialog dlg, String touid, AVChatType type, IMMessage message, int fromType, RechargeResultListener resultListener, Map<String, Object> extendedData) {
        if (dlg != null) {
            dlg.showLoading();
        }
        HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("touid", touid);

        if (message != null) {
            String msg = null;
            if (MessageType.fromMessage(message) == MessageType.text) {
                msg = message.getContent();
            } else if (MessageType.fromMessage(message) == MessageType.custom_bqmm_big_face || MessageType.fromMessage(message) == MessageType.custom_sweet_circle_gift
                    || MessageType.fromMessage(message) == MessageType.custom_sweet_circle_comment) {
                msg = message.getPushContent();
                Logger.getInstance().error(msg);
            }
            if (!TextUtils.isEmpty(msg)) {
                params.put("msg", msg);
            }
            params.put("cat", getCatergory(MessageType.fromMessage(message).getCode()));
        }
        // Same type mapping as askForRealtime. A plain message check with a null type sends "1".
        String typeCode = "1";
        if (type != null) {
            if (type == AVChatType.AUDIO) {
                typeCode = "3";
            } else if (type == AVChatType.VIDEO) {
                typeCode = "4";
            }
        }
        params.put("type", typeCode);
        // The origin set differs from askForRealtime: this method adds "feed" for sweet-circle
        // comments and lacks the bubble, card, space, strange and list origins.
        if (AVChatType2.fromCode(fromType) == AVChatType2.Fast) {
            params.put("chat_from", "fast");
        } else if (AVChatType2.fromCode(fromType) == AVChatType2.Mission) {
            params.put("chat_from", "yueliao");
        } else if (AVChatType2.fromCode(fromType) == AVChatType2.SWEET_CIRCLE_COMMENT) {
            params.put("chat_from", "feed");
        }
        String buildUrl = ApiUrls.buildApiUrl("/v1-1/im/check");
        if (extendedData != null) {
            try {
                // Incoming audio or video calls flagged inComingCall=true query the price endpoint
                // instead of the check endpoint. A missing or non-Boolean value throws inside the
                // try. That is caught and the default URL is kept, so the request is still sent.
                if (extendedData.containsKey("inComingCall") &&
                        (Boolean) extendedData.get("inComingCall") &&
                        (type == AVChatType.AUDIO || type == AVChatType.VIDEO)) {
                    buildUrl = ApiUrls.buildApiUrl("/v1-1/im/get_im_price");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        HttpRestClient.postSilently(buildUrl, new RequestParams(params),
                new ApiJsonResponseHandler(ImCheckResponse.class, extendedData) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (dlg != null) {
                            LoadingDialogUtil.dismissDialog(dlg);
                        }
                        // results 24 and -10019 are not passed on to any listener
                        if (response.getResult() != 24 && response.getResult() != -10019) {
                            // Only one listener is notified per reply: the per-call one if given,
                            // otherwise the shared field. When the result is 24 or -10019, the
                            // dialog is still dismissed but neither listener hears back.
                            if (resultListener != null) {
                                resultListener.result(response);
                            } else if (rechargeResultListener != null) {
                                rechargeResultListener.result(response);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        if (dlg != null) {
                            LoadingDialogUtil.dismissDialog(dlg);
                        }
                        // A failure has no result filter: the chosen listener always receives
                        // null.
                        if (resultListener != null) {
                            resultListener.result(null);
                        } else if (rechargeResultListener != null) {
                            rechargeResultListener.result(null);
                        }
                    }
                });
    }

    /**
     * Reports acceptance of an incoming call together with its rt_id. No loading dialog is used.
     * The type code and origin mapping match askForRealtime's defaults but cover only the fast and
     * mission origins.
     */
    public void receiveAVChat(String touid, AVChatType type, int fromType, String rt_id) {
        HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("touid", touid);

        String typeCode = "1";
        if (type != null) {
            if (type == AVChatType.AUDIO) {
                typeCode = "3";
            } else if (type == AVChatType.VIDEO) {
                typeCode = "4";
            }
        }
        params.put("type", typeCode);
        params.put("rt_id", rt_id);
        if (AVChatType2.fromCode(fromType) == AVChatType2.Fast) {
            params.put("chat_from", "fast");
        } else if (AVChatType2.fromCode(fromType) == AVChatType2.Mission) {
            params.put("chat_from", "yueliao");
        }
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/social/im/accept_realtime"), new RequestParams(params),
                new BaseJsonHandler(ImCheckResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (rechargeResultListener != null) {
                            rechargeResultListener.result(response);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // The built text is not logged or shown; the listener just receives null.
                        String msg = "/social/im/accept_realtime onFailure:" + e;
                        if (rechargeResultListener != null) {
                            rechargeResultListener.result(null);
                        }
                    }
                });
    }

    /**
     * Reports a declined call. Like getSessionCost it sends "tuid" and defaults the type code to
     * "3". send_dymf goes out as connecting_state. peer_busy must not be null, because it is
     * unboxed when building "1" or "0", and that happens before the request is sent.
     */
    public void refuseFastIM(String touid, AVChatType type, int fromType, int send_dymf, String rt_id, Boolean peer_busy) {
        HashMap params = CommonUtils.getAuthParams();
        params.put("tuid", touid);
        String typeCode = "3";
        if (type != null) {
            if (type == AVChatType.AUDIO) {
                typeCode = "3";
            } else if (type == AVChatType.VIDEO) {
                typeCode = "4";
            }
        }
        params.put("type", typeCode);
        if (AVChatType2.fromCode(fromType) == AVChatType2.Fast) {
            params.put("chat_from", "fast");
        } else if (AVChatType2.fromCode(fromType) == AVChatType2.Mission) {
            params.put("chat_from", "yueliao");
        }
        params.put("connecting_state", "" + send_dymf);
        params.put("rt_id", rt_id);
        params.put("peer_busy", peer_busy ? "1" : "0");
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/social/im/deny_realtime"), new RequestParams(params),
                new BaseJsonHandler(ImCheckResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (rechargeResultListener != null) {
                            rechargeResultListener.result(response);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        if (rechargeResultListener != null) {
                            rechargeResultListener.result(null);
                        }
                    }
                });
    }

    /**
     * Overload with no dynamic_id.
     */
    public void sendMessageKF(String touid, String cat, String uuid, IMMessage message, int fromType) {
        sendMessageKF(touid, cat, uuid, message, fromType, null);
    }

    /**
     * Charges for a sent message. The category comes from the caller rather than getCatergory, and
     * the reply is parsed as a recharge-success response. Message text is chosen with the same
     * type rules as imCheck. dynamic_id is sent only when it is non-empty.
     */
    public void sendMessageKF(String touid, String cat, String uuid, IMMessage message, int fromType, String dynamic_id) {

        Map params = CommonUtils.getAuthParams();
        params.put("cat", cat);
        params.put("touid", touid);
        params.put("uuid", uuid);

        String msg = null;
        if (MessageType.fromMessage(message) == MessageType.text) {
            msg = message.getContent();
        } else if (MessageType.fromMessage(message) == MessageType.custom_bqmm_big_face || MessageType.fromMessage(message) == MessageType.custom_sweet_circle_gift
                || MessageType.fromMessage(message) == MessageType.custom_sweet_circle_comment) {
            msg = message.getPushContent();
        }
        if (!TextUtils.isEmpty(msg)) {
            params.put("msg", msg);
        }

        if (AVChatType2.fromCode(fromType) == AVChatType2.Fast) {
            params.put("chat_from", "fast");
        } else if (AVChatType2.fromCode(fromType) == AVChatType2.Mission) {
            params.put("chat_from", "yueliao");
        }
        if (!TextUtils.isEmpty(dynamic_id)) {
            params.put("dynamic_id", dynamic_id);
        }

        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/v1-1/im/chat_spend"), new RequestParams(params),
                new ApiJsonResponseHandler(RechargeSuccessResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (rechargeResultListener != null) {
                            rechargeResultListener.result(response);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        if (rechargeResultListener != null) {
                            rechargeResultListener.result(null);
                        }
                    }
                });
    }

    /**
     * Replaces the shared listener used by every request that has no per-call listener, including
     * replies still pending.
     */
    public void setRechargeResultListener(RechargeResultListener rechargeResultListener) {
        this.rechargeResultListener = rechargeResultListener;
    }

    /**
     * Receives the parsed reply on success, or null on a network failure. The handlers are built
     * with ImCheckResponse or RechargeSuccessResponse as the target class, depending on the
     * endpoint.
     */
    public interface RechargeResultListener {
        void result(HttpBaseResponse response);
    }
}
