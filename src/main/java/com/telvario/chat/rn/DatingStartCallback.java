/*
 * Receives the video match check for the man/girl dating flow started by
 * DatingStartPermissionCallback. It first hides the spinner that callback showed. A failure toasts
 * the message and rejects the JS promise; a pass launches a dating activity chosen by the request
 * type and, for type 2, the stored match_channel_type, and hands that activity the promise to
 * settle.
 */
package com.telvario.chat.rn;

import com.belroVio.util.toast.ToastUtils;
import com.telvario.chat.biz.dating.NewVideoDatingActivity;
import com.telvario.chat.biz.trtcdating.activity.start.ManTrtcVideoDatingActivity;
import com.telvario.chat.biz.trtcdating.activity.start.NewGirlTrtcVideoDatingActivity;
import com.telvario.chat.biz.trtcdating.views.VideoDatingViewModel;
import com.telvario.chat.common.utils.SpHelper;

class DatingStartCallback implements VideoDatingViewModel.Companion.VideoMatchCheckListener {
    final DatingStartPermissionCallback callback;
    final String uiData, scenario, tagId;
    /**
     * Values read and defaulted by DatingStartPermissionCallback from the JS map: scenario and
     * tagId default to "", openCamera to true.
     */
    final boolean openCamera;

    DatingStartCallback(DatingStartPermissionCallback callback, String uiData, String scenario, String tagId, boolean openCamera) {
        this.callback = callback;
        this.uiData = uiData;
        this.scenario = scenario;
        this.tagId = tagId;
        this.openCamera = openCamera;
    }

    @Override
    public void onFailed(String message) {
        callback.consumer.apiModule.loading(false, null);
        ToastUtils.show(message);
        callback.promise.reject(new Exception(message));
    }

    @Override
    public void onPassed() {
        callback.consumer.apiModule.loading(false, null);
        if (callback.request.type == 2) {
            // Read when the check passes, so the value from the latest initCfg load applies; with
            // no stored value the default 2 selects the Trtc activity.
            int channelType = (int) SpHelper.of(callback.consumer.apiModule.getCurrentActivity(), "file_settings")
                    .getValue("match_channel_type", 2);
            if (channelType == 1) {
                NewVideoDatingActivity.launch(
                        callback.consumer.apiModule.getCurrentActivity(),
                        uiData,
                        scenario,
                        callback.promise
                );
            }else {
                NewGirlTrtcVideoDatingActivity.Launcher.start(
                        callback.consumer.apiModule.getCurrentActivity(),
                        uiData,
                        scenario,
                        callback.promise
                );
            }
        } else if (callback.request.type == 1) {
            // Only the man flow receives tagId and openCamera.
            ManTrtcVideoDatingActivity.Companion.start(
                    callback.consumer.apiModule.getCurrentActivity(),
                    uiData,
                    scenario, tagId,
                    openCamera ,
                    callback.promise
            );
        } else {
            // An unknown type shows a toast and rejects the promise.
            ToastUtils.show("未知错误,请重新登录");
            callback.promise.reject(new Exception("未知错误,请重新登录"));
        }
    }
}
