/*
 * Runs one audio or video call through the NetEase AVChat SDK for a VideoDatingActivity, and makes
 * every SDK call through AVChatWrapper. startCall places an outgoing call and acceptCall answers
 * the incoming one held in chatData. Both enable RTC, apply parameters and set up the one camera
 * capturer that startVideoPreview and switchCamera also use. Teardown goes through finishCall,
 * hangUp or terminate, and each of them returns early once finished is set. The cost details
 * stored by setCostInfo reach the activity at most once, through notifyCostReady.
 */
package com.telvario.chat.biz.dating;

import android.widget.Toast;

import com.google.gson.Gson;
import com.netease.nim.uikit.avchatkit.config.AVChatConfigs;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.video.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.video.AVChatSurfaceViewRenderer;
import com.netease.nimlib.sdk.avchat.video.AVChatVideoCapturerFactory;
import com.telvario.chat.bean.AVChatFrom;
import com.telvario.chat.biz.dating.bean.VideoDatingData;
import com.telvario.chat.biz.dating.callback.ResultCallback;
import com.telvario.chat.biz.p2p.av.avchat.AVChatWrapper;
import com.telvario.chat.biz.p2p.av.mode.AVChatConfig;
import com.telvario.chat.common.utils.Logger;
import com.xmbtaoliao.chat.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class AVChatManager2 {
    private static final String TAG = "";
    /**
     * Set to true only in the success callback of acceptCall.
     */
    public AtomicBoolean accepted = new AtomicBoolean(false);
    /**
     * Set by finishCall, by terminate, and by hangUp when disableRtc is true. After that, teardown
     * calls do nothing.
     */
    public boolean finished = false;
    /**
     * Latched by notifyCostReady, so reloadForNewMatch runs at most once per manager.
     */
    public boolean costReported = false;
    protected AVChatData chatData;
    protected VideoDatingActivity activity;
    /**
     * These flags are true only when enableLocalMedia itself muted that stream, so
     * releaseLocalMedia undoes only its own changes.
     */
    private boolean localAudioOpened = false;
    private boolean localVideoOpened = false;
    private String costOrderId;
    private String costPeerId;
    private String costRoomId;
    /**
     * Created lazily by the first of startCall, acceptCall or startVideoPreview, then reused by
     * the others and by switchCamera.
     */
    private AVChatCameraCapturer capturer;


    public AVChatManager2(VideoDatingActivity activity, AVChatData data) {
        this.activity = activity;
        this.chatData = data;
    }

    /**
     * The video configurations stop the preview and disable video before RTC goes down. AUDIO only
     * disables RTC. No hang-up is sent to the peer.
     */
    private void finishCall(AVChatConfig data) {
        if (finished) return;
        if (data == AVChatConfig.OUTGOING_VIDEO_CALLING || data == AVChatConfig.VIDEO) {
            AVChatWrapper.stopVideoPreview2();
            AVChatWrapper.disableVideo2();
        }
        AVChatWrapper.disableRtc2();
        finished = true;
    }

    /**
     * Synchronized, so two threads cannot both pass the costReported check. If any of the three
     * cost ids is null, nothing happens and costReported stays false, so a later call made after
     * setCostInfo can still report.
     */
    private synchronized void notifyCostReady(boolean getCost) {
        String message = "getCost: " + getCost;
        if (!costReported && this.costOrderId != null && this.costPeerId != null && this.costRoomId != null) {
            this.costReported = true;
            this.activity.reloadForNewMatch(this.costOrderId, getCost, this.costPeerId, this.costRoomId);
        }
    }

    /**
     * Through hangUp(20, true, false, true) this sends an SDK hang-up when chatData is known,
     * disables RTC and marks finished. It reports no cost.
     */
    private void onConnectingFailed(AVChatConfig data) {
        if (data == AVChatConfig.VIDEO_CONNECTING) {
            AVChatWrapper.stopVideoPreview2();
            AVChatWrapper.disableVideo2();
        }
        hangUp(20, true, false, true);
    }


    public void startCall(String account, String comment, final AVChatType type, boolean isAudio, boolean isVideo, int resolution, final ResultCallback<AVChatData> callback) {
        AVChatWrapper.enableRtc2();
        AVChatConfigs mAvChatConfigs = new AVChatConfigs(isAudio, isVideo, resolution);
        AVChatWrapper.setParameters2(mAvChatConfigs.getAvChatParameters());
        // The capturer is registered with the SDK only once, whichever entry point runs first.
        if (this.capturer == null) {
            this.capturer = AVChatVideoCapturerFactory.createCameraPolicyCapturer(true);
            AVChatWrapper.setupVideoCapturer2(this.capturer);
        }
        // For video, the frame filter and transport mirror are switched on and rotation in
        // rendering is switched off, and the local preview starts before the call is placed.
        if (type == AVChatType.VIDEO) {
            AVChatWrapper.enableVideo2();
            AVChatParameters.Key key = AVChatParameters.KEY_VIDEO_FRAME_FILTER_NEW;
            AVChatWrapper.setParameter2(key, true);
            key = AVChatParameters.KEY_VIDEO_TRANSPORT_MIRROR;
            AVChatWrapper.setParameter2(key, true);
            key = AVChatParameters.KEY_VIDEO_ROTATE_IN_RENDING;
            AVChatWrapper.setParameter2(key, false);
            AVChatWrapper.startVideoPreview2();
        }
        // The notification's extendMessage carries the Gson form of an AVChatFrom with type 4 and
        // the caller's comment as rt_id.
        AVChatNotifyOption option = new AVChatNotifyOption();
        AVChatFrom customInfo = new AVChatFrom();
        customInfo.setType(4);
        customInfo.setRt_id(comment);
        option.extendMessage = new Gson().toJson(customInfo);
        AVChatWrapper.startCall(account, type, option, new AVChatCallback<AVChatData>() {
            public void onSuccess(AVChatData data) {
                // The returned data replaces chatData, so a later hangUp uses this call's chat id.
                chatData = data;
                callback.onSuccess(data);
            }

            public void onFailed(int code) {
                Logger.getInstance().debugTagged(TAG, "avChat call failed code->" + code);
                // Code 403 shows the no-permission message, and any other code shows the generic
                // failure message.
                if (code == 403) {
                    Toast.makeText(activity, R.string.avchat_no_permission, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, R.string.avchat_call_failed, Toast.LENGTH_SHORT).show();
                }
                finishCall(type == AVChatType.VIDEO ? AVChatConfig.VIDEO : AVChatConfig.AUDIO);
                callback.onError(code, "");

            }

            public void onException(Throwable exception) {
                Logger.getInstance().debugTagged(TAG, "avChat call onException->" + exception);
                finishCall(type == AVChatType.VIDEO ? AVChatConfig.VIDEO : AVChatConfig.AUDIO);
                // An exception reaches the callback as code -1 with the exception's text.
                callback.onError(-1, exception.toString());
            }
        });

    }

    public AVChatData getChatData() {
        return chatData;
    }

    /**
     * Only fromType 2, 5, 19 or 20 sends an SDK hang-up, and only when chatData is not null. Its
     * result is only logged. The flags act independently: disableRtc disables RTC and marks
     * finished, and reportCost tries a one-time cost report. With disableRtc false, finished stays
     * false and a later hangUp runs again.
     */
    public void hangUp(int fromType, boolean getCost, boolean reportCost, boolean disableRtc) {
        if (finished) return;
        if (fromType == 2 || fromType == 19 || fromType == 20 || fromType == 5) {
            if (chatData != null) {
                AVChatWrapper.hangUpCall(chatData.getChatId(), new AVChatCallback<Void>() {
                    public void onSuccess(Void aVoid) {
                    }

                    public void onFailed(int code) {
                        Logger.getInstance().debugTagged(TAG, "hangup onFailed->" + code);
                    }

                    public void onException(Throwable exception) {
                        Logger.getInstance().debugTagged(TAG, "hangup onException->" + exception);
                    }
                });
            }
        }

        if (disableRtc) {
            finished = true;
            AVChatWrapper.disableRtc2();
        }
        if (reportCost) {
            notifyCostReady(getCost);
        }
    }

    /**
     * Sends no SDK hang-up. It disables RTC, marks finished and always reports cost with getCost
     * true.
     */
    public void terminate(int fromType) {
        if (finished) return;
        AVChatWrapper.disableRtc2();
        finished = true;
        notifyCostReady(true);
    }

    /**
     * Each local stream that is not already muted gets muted, and that is recorded for
     * releaseLocalMedia.
     */
    public void enableLocalMedia() {
        if (!AVChatWrapper.isLocalVideoMuted2()) {
            AVChatWrapper.muteLocalVideo2(true);
            localVideoOpened = true;
        }
        if (!AVChatWrapper.isLocalAudioMuted2()) {
            AVChatWrapper.muteLocalAudio2(true);
            localAudioOpened = true;
        }
    }

    /**
     * chatData must already be set, through the constructor or setChatData, because its chat id is
     * read below.
     */
    public void acceptCall(final AVChatType type, VideoDatingData data, final ResultCallback<Void> callback) {

        // Parameter setup sits in its own try, so a failure here is only logged and the accept
        // still goes ahead.
        try {
            AVChatWrapper.enableRtc2();
            AVChatConfigs mAvChatConfigs = new AVChatConfigs(data.isRecordVideo(), data.isRecordAudio(), data.getRecordMode());

            AVChatWrapper.setParameters2(mAvChatConfigs.getAvChatParameters());

            AVChatParameters.Key key = AVChatParameters.KEY_VIDEO_FRAME_FILTER_NEW;
            AVChatWrapper.setParameter2(key, true);
            key = AVChatParameters.KEY_VIDEO_TRANSPORT_MIRROR;
            AVChatWrapper.setParameter2(key, true);
            key = AVChatParameters.KEY_VIDEO_ROTATE_IN_RENDING;
            AVChatWrapper.setParameter2(key, false);

        } catch (Throwable e) {
            Logger.getInstance().errorTagged(TAG, "set parameter error" + e);
        }

        if (this.capturer == null) {
            this.capturer = AVChatVideoCapturerFactory.createCameraPolicyCapturer(true);
            AVChatWrapper.setupVideoCapturer2(this.capturer);
        }
        if (type == AVChatType.VIDEO) {
            AVChatWrapper.enableVideo2();
            AVChatWrapper.startVideoPreview2();
        }

        // accepted is set before the caller's callback runs, so the callback already sees true.
        AVChatWrapper.acceptCall(chatData.getChatId(), new AVChatCallback<Void>() {

            public void onSuccess(Void aVoid) {
                Logger.getInstance().infoTagged(TAG, "accept success");
                accepted.set(true);
                callback.onSuccess(aVoid);
            }

            public void onFailed(int code) {
                // Code -1 means the local audio or video failed to start.
                if (code == -1) {
                    Toast.makeText(activity, "本地音视频启动失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                }
                Logger.getInstance().errorTagged(TAG, "accept onFailed->" + code);
                // The failure path tears down preview, call and RTC before the caller hears of it.
                onConnectingFailed(type == AVChatType.VIDEO ? AVChatConfig.VIDEO_CONNECTING : AVChatConfig.AUDIO);
                callback.onError(code, "");
            }

            public void onException(Throwable exception) {
                Logger.getInstance().debugTagged(TAG, "accept exception->" + exception);
                onConnectingFailed(type == AVChatType.VIDEO ? AVChatConfig.VIDEO_CONNECTING : AVChatConfig.AUDIO);
                callback.onError(-1, exception.toString());
            }
        });
    }

    /**
     * This unmutes only the streams that enableLocalMedia muted, then clears their flags so a
     * second release does nothing.
     */
    public void releaseLocalMedia() {
        if (localVideoOpened) {
            AVChatWrapper.muteLocalVideo2(false);
            localVideoOpened = false;
        }
        if (localAudioOpened) {
            AVChatWrapper.muteLocalAudio2(false);
            localAudioOpened = false;
        }
    }

    public void setChatData(AVChatData data) {
        this.chatData = data;
    }

    /**
     * notifyCostReady reports only when all three values are non-null, so this must run before the
     * teardown that should trigger the report.
     */
    public void setCostInfo(String orderId, String peerId, String roomId) {
        costOrderId = orderId;
        costPeerId = peerId;
        costRoomId = roomId;
    }

    /**
     * Shows the local camera before any call: RTC and video are enabled and the renderer is bound
     * as the local view. AVChatConfigs parameters are not applied here. The outer catch keeps
     * setup errors from reaching the caller.
     */
    public void startVideoPreview(AVChatSurfaceViewRenderer renderer) {
        try {
            AVChatWrapper.enableRtc2();
            AVChatParameters.Key key = AVChatParameters.KEY_VIDEO_FRAME_FILTER_NEW;
            AVChatWrapper.setParameter2(key, true);
            key = AVChatParameters.KEY_VIDEO_TRANSPORT_MIRROR;
            AVChatWrapper.setParameter2(key, true);
            key = AVChatParameters.KEY_VIDEO_ROTATE_IN_RENDING;
            AVChatWrapper.setParameter2(key, false);

            if (this.capturer == null) {
                this.capturer = AVChatVideoCapturerFactory.createCameraPolicyCapturer(true);
                AVChatWrapper.setupVideoCapturer2(this.capturer);
            }
            AVChatWrapper.enableVideo2();
            AVChatWrapper.setupLocalVideoRender2(renderer, false, 2);

            // A failed preview start is logged through Logger, separately from failures in the
            // setup steps above.
            try {
                AVChatWrapper.startVideoPreview2();
            } catch (Exception e) {
                String message = "startVideoPre1" + e.getMessage();
                Logger.getInstance().debugException(e);
            }
        } catch (Exception error) {
            String message = "startVideoPre2" + error.getMessage();
            error.printStackTrace();
        }
    }

    /**
     * One of startCall, acceptCall or startVideoPreview must have run first, because capturer is
     * created only there.
     */
    public void switchCamera() {
        this.capturer.switchCamera();
    }
}
