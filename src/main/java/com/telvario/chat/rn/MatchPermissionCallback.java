/*
 * Carries the channel type and ids captured by VideoDatingConsumer into the permission result. On
 * success it refuses to start while a call is in progress, hiding the spinner and showing a toast,
 * and otherwise runs the video match check with a MatchCallback. On failure it hides the spinner
 * the consumer showed.
 */
package com.telvario.chat.rn;

import com.belroVio.util.toast.ToastUtils;
import com.telvario.chat.biz.p2p.av.AVChatDataCache;
import com.telvario.chat.biz.permission.PermissionSuccessCallback;
import com.telvario.chat.biz.trtcdating.views.VideoDatingViewModel;

class MatchPermissionCallback extends PermissionSuccessCallback {
    final VideoDatingConsumer consumer;
    final int channelType;
    final String targetId;
    final String channelId;

    public MatchPermissionCallback(VideoDatingConsumer consumer, int channelType, String targetId, String channelId) {

        this.consumer = consumer;
        this.channelType = channelType;
        this.targetId = targetId;
        this.channelId = channelId;
    }

    @Override
    public void onFailed() {
        // super.onFailed() runs first, then the spinner shown before the permission request is
        // hidden.
        super.onFailed();
        consumer.apiModule.loading(false, null);
    }

    @Override
    public void onSuccess() {

        if (AVChatDataCache.getInstance().canShowFloatWindow()) {
            consumer.apiModule.loading(false, null);
            ToastUtils.show("当前正在通话中");
            return;
        }

        VideoDatingViewModel.Companion.checkVideoMatch(new MatchCallback(this));

    }


}
