/*
 * Runs after the camera and microphone permission request of DatingStartConsumer. onSuccess shows
 * the spinner, stops when a call is in progress or uiData is empty, reads the optional scenario,
 * tagId and openCamera values, and starts the video match check with a DatingStartCallback.
 * onFailed hides the spinner and rejects the JS promise with PERMISSION_DENIED.
 */
package com.telvario.chat.rn;

import android.text.TextUtils;

import com.belroVio.util.toast.ToastUtils;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.telvario.chat.biz.p2p.av.AVChatDataCache;
import com.telvario.chat.biz.permission.PermissionSuccessCallback;
import com.telvario.chat.biz.trtcdating.views.VideoDatingViewModel;

class DatingStartPermissionCallback extends PermissionSuccessCallback {
    final DatingStartConsumer consumer;
    final ReadableMap map;
    final ApiModule.DatingRequest request;
    final Promise promise;

    DatingStartPermissionCallback(DatingStartConsumer consumer, ReadableMap map, ApiModule.DatingRequest request, Promise promise) {
        this.consumer = consumer;
        this.map = map;
        this.request = request;
        this.promise = promise;
    }

    @Override

    public void onFailed() {
        super.onFailed();
        consumer.apiModule.loading(false, null);
        promise.reject("PERMISSION_DENIED", "Camera or microphone permission denied");

    }

    @Override
    public void onSuccess() {
        try {
            consumer.apiModule.loading(true, null);
            // canShowFloatWindow is the same in-call test isChating uses; while it is true a toast
            // is shown and no match check starts.
            if (!AVChatDataCache.getInstance().canShowFloatWindow()) {
                String uiData = map.getString("uiData");
                // uiData is required; when empty, the spinner is hidden and a toast asks to retry,
                // before any match check.
                if (TextUtils.isEmpty(uiData)) {
                    consumer.apiModule.loading(false, null);

                    ToastUtils.show("参数错误,请稍后重试");
                    return;
                }

                String scenario = "";
                if (map.hasKey("scenario")) {
                    scenario = map.getString("scenario");
                }
                String tagId = "";
                if (map.hasKey("tagId")) {
                    tagId = map.getString("tagId");
                }

                boolean openCamera = true;
                if (map.hasKey("openCamera")) {
                    openCamera = map.getBoolean("openCamera");
                }

                VideoDatingViewModel.Companion.checkVideoMatch(new DatingStartCallback(this, uiData, scenario, tagId, openCamera));

            } else {
                consumer.apiModule.loading(false, null);

                ToastUtils.show("当前正在通话中");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
