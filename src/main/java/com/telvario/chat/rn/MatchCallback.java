/*
 * Receives the video match check for the videoDatingStart flow. It hides the spinner shown by
 * VideoDatingConsumer; a failure only toasts the message, while a pass opens VideoDatingActivity
 * when the stored channel type was 1 and GirlTrtcVideoDatingActivity otherwise, passing the target
 * and channel ids.
 */
package com.telvario.chat.rn;

import android.app.Activity;

import com.belroVio.util.toast.ToastUtils;
import com.telvario.chat.biz.dating.VideoDatingActivity;
import com.telvario.chat.biz.trtcdating.activity.start.GirlTrtcVideoDatingActivity;
import com.telvario.chat.biz.trtcdating.views.VideoDatingViewModel;

class MatchCallback implements VideoDatingViewModel.Companion.VideoMatchCheckListener {
    final MatchPermissionCallback callback;

    MatchCallback(MatchPermissionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailed(String msg) {
        callback.consumer.apiModule.loading(false, null);

        ToastUtils.show(msg);
    }

    @Override
    public void onPassed() {
        callback.consumer.apiModule.loading(false, null);

        Activity a = callback.consumer.apiModule.getCurrentActivity();
        // channelType was read when the event was consumed, so a config change after that does not
        // change the activity chosen here.
        if (callback.channelType == 1) {
            VideoDatingActivity.start(a, callback.targetId, callback.channelId);
        } else {
            GirlTrtcVideoDatingActivity.start(a, callback.targetId, callback.channelId);

        }
    }
}
