/*
 * Periodically takes snapshots during a video call, uploads each one, and reports its file key to
 * the illegal-report endpoint. startAntiSpamCheck arms checkRunnable on handler. Each run requests
 * a snapshot, whose result comes into onSnapshotTaken and is passed to messageHandler. The upload
 * listener methods also post to messageHandler, which parses the reply and calls reportIllegal.
 * Outcomes reach the ServiceCallback through onCheckResult, where true means the call should end,
 * and most failures are reported only while firstCheck is set.
 */
package com.telvario.chat.biz.p2p.av.service;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.bean.http.RechargeSuccessResponse;
import com.telvario.chat.bean.http.UploadFileResponse;
import com.telvario.chat.biz.p2p.av.receiver.AVChatStateControl;
import com.telvario.chat.biz.p2p.av.avchat.AVChatWrapper;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.account.bind.LoginManager;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.ImageUploader;

import java.io.File;
import java.util.HashMap;

class AntiSpamChecker implements ImageUploader.UploadListener {

    private TAOLIAOAVChatService service;

    private boolean checking;

    private ServiceCallback callback;

    private int checkInterval;

    private String rtId;

    private Handler handler = new Handler();

    private String sessionId;

    /**
     * Stays true from start until the second run of checkRunnable. While it is set, failures on
     * the snapshot, upload and report path tell the callback false, and the uploader gets a 3000
     * ms delay.
     */
    private boolean firstCheck;

    private int repeatCount;

    private int laterInterval;

    private File snapshotFile = null;

    private int checkCount;

    private AVChatType chatType;

    /**
     * Reschedules itself with no end. For example, repeatCount 3, checkInterval 5000 and
     * laterInterval 60000 give runs at delay, then +5000, then +5000, then every 60000 ms, because
     * checkCount 3 is no longer below 3. Only stop() ends the chain.
     */
    private Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            checkCount++;
            if (checkCount > 1) {
                firstCheck = false;
            }
            takeSnapshot();
            if (checkCount < repeatCount) {
                handler.postDelayed(this, checkInterval);
            } else {
                handler.postDelayed(this, laterInterval);
            }
        }
    };

    public AntiSpamChecker(TAOLIAOAVChatService service) {
        this.service = service;
    }

    /**
     * Posted 4000 ms after an armed start, or at once when no check is needed, to give the
     * callback a non-abort answer.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (callback != null) {
                callback.onCheckResult(false);
            }
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that builds this checker, so
     * upload callbacks are handled on that thread. A what of 1 means a snapshot is ready, 2 an
     * upload reply, 3 progress and 4 an upload failure.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // After stop() any queued message is dropped, because stop() only clears handler and
            // not this handler's queue.
            if (stopped) {
                return;
            }
            switch (msg.what) {
                case 1:
                    uploadSnapshot();
                    break;
                case 2:
                    StringBuffer stringBuffer = new StringBuffer();
                    stringBuffer.append("响应码：" + msg.arg1);
                    stringBuffer.append("\n");
                    stringBuffer.append("响应信息：" + msg.obj);
                    stringBuffer.append("\n");
                    stringBuffer.append("耗时：" + ImageUploader.getInstance().getElapsedTime() + "毫秒");
                    Logger.getInstance().debugTagged("SheHuangChecker", stringBuffer.toString());
                    String resp = (String) msg.obj;
                    Logger.getInstance().debug(resp);
                    parseUploadResult(resp);
                    break;
                // Progress and upload-failure messages need no action here.
                case 3:
                    break;
                case 4:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void uploadSnapshot() {
        HashMap params = CommonUtils.getAuthParams();
        params.put("deviceSystemName", "android");
        params.put("version_code", "" + LoginManager.getInstance().getVersionCode());
        params.put("type", "pic");
        // Only the first check's upload is given a 3000 ms delay. The object name is the current
        // time in milliseconds followed by the session uid.
        int delay = firstCheck ?  3000 : 0;
        ImageUploader imageUploader = ImageUploader.getInstance();
        imageUploader.setUploadListener(this);
        imageUploader.upload(
                snapshotFile,
                Long.valueOf(System.currentTimeMillis()).toString() + SessionState.getInstance().getUid(),
                "file",
                ApiUrls.getUploadIndexUrl(),
                params, "image/jpeg", delay);
    }

    /**
     * Reports the uploaded file key for this call's rtId and adds first=1 only during the first
     * check. Result 1 clears the snapshot. Any result other than 4, and a network failure, answers
     * false only on a first check.
     */
    private void reportIllegal(String key) {
        HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("rt_id", rtId);
        params.put("file_key", key);
        if (firstCheck) {
            params.put("first", "1");
        }
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/social/im/illegal"), new RequestParams(params), new BaseJsonHandler(RechargeSuccessResponse.class){
            @Override
            public void onFailure(Throwable t) {
                if (firstCheck) {
                    if (callback != null) {
                        callback.onCheckResult(false);
                    }
                }
            }

            @Override
            public void onSuccess(HttpBaseResponse resp) {
                if (resp.getResult() == 1) {
                    snapshotFile = null;
                    if (firstCheck) {
                        if (callback != null) {
                            callback.onCheckResult(false);
                        }
                    }
                } else if (resp.getResult() == 4) {
                    if (callback != null) {
                        callback.onCheckResult(true);
                    } else {
                        service.finishSession();
                    }
                } else {
                    if (firstCheck) {
                        if (callback != null) {
                            callback.onCheckResult(false);
                        }
                    }
                }
            }
        });
    }

    /**
     * Parses the uploader's JSON reply, and on result 1 passes the returned data to reportIllegal
     * as the file key. Any other result, or any exception while parsing or reading it, answers
     * false only on a first check, and exceptions are also logged.
     */
    private void parseUploadResult(String resp) {
        try {
            Gson gson = new Gson();
            UploadFileResponse result = gson.fromJson(resp, UploadFileResponse.class);
            if (result.getResult() == 1) {
                snapshotFile = null;
                reportIllegal(result.getData());
            } else {
                if (firstCheck) {
                    if (callback != null) {
                        callback.onCheckResult(false);
                    }
                }
            }
        } catch (Exception e) {

            Logger.getInstance().error(resp + "\n" + e);
            if (firstCheck) {
                if (callback != null) {
                    callback.onCheckResult(false);
                }
            }
        }
    }

    /**
     * Callback from the snapshot API; file is used as the path of the image file.
     */
    private void onSnapshotTaken(String account, boolean success, String file) {
        Logger.getInstance().debug("onTakeSnapshotResult:" + account + "," + success + "," + file);
        if (success) {
            try {
                snapshotFile = new File(file);
                // The upload is started through messageHandler rather than from inside the
                // snapshot callback, so it runs on that handler's thread.
                messageHandler.sendEmptyMessage(1);
            } catch (Exception e) {
                Logger.getInstance().debugException(e);
            }
        } else {
            if (firstCheck) {
                if (callback != null) {
                    callback.onCheckResult(false);
                }
            }
        }
    }

    private void takeSnapshot() {
        // The snapshot callback is registered again before every snapshot, replacing the one
        // AVChatStateControl held. The snapshot is taken for sessionId, which the service sets to
        // its toUid value.
        AVChatStateControl.getDefault().setSnapshotCallback((account, success, file) -> onSnapshotTaken(account, success, file));
        Logger.getInstance().debug("onTakeSnapshotResult:takeSnapshot");
        AVChatWrapper.takeSnapshot2(this.sessionId);
    }

    private boolean stopped = false;

    /**
     * Cancels checkRunnable and timeoutRunnable together. checking stays set, so a later
     * startAntiSpamCheck with illegal 1 returns early.
     */
    public void stop() {
        stopped = true;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The three upload listener methods only wrap their arguments in a Message, so all upload
     * handling runs on messageHandler's thread.
     */
    @Override
    public void onUploadProgress(int channelId) {
        Message msg = Message.obtain();
        msg.what = 3;
        msg.arg1 = channelId;
        messageHandler.sendMessage(msg);
    }

    @Override
    public void onUploadFailed(int channelId) {
        Message msg = Message.obtain();
        msg.what = 4;
        msg.arg1 = channelId;
        messageHandler.sendMessage(msg);
    }

    @Override
    public void onUploadComplete(int channelId, String resp) {
        Message msg = Message.obtain();
        msg.what = 2;
        msg.arg1 = channelId;
        msg.obj = resp;
        messageHandler.sendMessage(msg);
    }

    public void setChatType(AVChatType chatType) {
        this.chatType = chatType;
    }

    public void setCallback(ServiceCallback callback) {
        this.callback = callback;
    }

    public void setRtId(String rtId) {
        this.rtId = rtId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Does nothing unless the chat type is video. An illegal value of 1 arms checks once per
     * checker, and any other value sends a non-abort result straight away.
     */
    public void startAntiSpamCheck(int illegal, int delay, int repeatCount, int checkInterval, int laterInterval) {
        StringBuffer sb = new StringBuffer();
        sb.append("illegal: ");
        sb.append(illegal);
        if (chatType != AVChatType.VIDEO) {
            return;
        }
        stopped = false;
        boolean needCheck = (illegal == 1);
        if (needCheck) {
            // A second call while checks are armed is ignored, so the schedule cannot be doubled.
            if (checking)
                return;
            checking = true;
            firstCheck = true;
            checkCount = 0;
            Logger.getInstance().debugTagged("SheHuangChecker", String.format("Anti-spam check start after %d, %d times every %d, then every %d", delay, repeatCount, checkInterval, laterInterval));
            this.repeatCount = repeatCount;
            this.checkInterval = checkInterval;
            this.laterInterval = laterInterval;
            handler.postDelayed(checkRunnable, delay);
            // This timeout fires 4000 ms after start whatever the first check is doing, so the
            // callback can get false from it as well as from the check path.
            handler.postDelayed(timeoutRunnable, 4000);
        } else {
            handler.post(timeoutRunnable);
        }
    }
}
