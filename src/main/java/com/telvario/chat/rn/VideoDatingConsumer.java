/*
 * Consumes throttled VideoDatingEvent values from ApiModule. For each event it reads
 * match_channel_type from "file_settings", with default 2, shows the spinner and requests camera
 * and microphone permissions with a MatchPermissionCallback carrying the channel type and ids. Any
 * exception on this path is caught and printed, so the stream keeps running.
 */
package com.telvario.chat.rn;

import android.Manifest;

import com.telvario.chat.biz.permission.PermissionChecker;
import com.telvario.chat.common.utils.SpHelper;

import io.reactivex.functions.Consumer;

class VideoDatingConsumer implements Consumer<ApiModule.VideoDatingEvent> {

    final ApiModule apiModule;

    VideoDatingConsumer(ApiModule module) {
        apiModule = module;
    }

    @Override
    public void accept(ApiModule.VideoDatingEvent event) throws Exception {
        try {
            String targetId = event.targetId;
            String channelId = event.channelId;
            // Read once per event and passed along, so MatchCallback uses the value from when the
            // event was consumed.
            int channelType = (int) SpHelper.of(apiModule.getCurrentActivity(), "file_settings")
                    .getValue("match_channel_type", 2);
            apiModule.loading(true, null);
            PermissionChecker.requestPermissions(new MatchPermissionCallback(
                    this, channelType, targetId, channelId
            ), Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
