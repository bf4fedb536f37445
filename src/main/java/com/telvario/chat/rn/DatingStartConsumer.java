/*
 * Consumes DatingRequest events from the throttled stream in ApiModule. A map with a true
 * finishTop closes every activity except home, then camera and microphone permissions are
 * requested with a DatingStartPermissionCallback that carries the map, request and promise.
 */
package com.telvario.chat.rn;

import android.Manifest;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.telvario.chat.AppManager;
import com.telvario.chat.biz.permission.PermissionChecker;

import io.reactivex.functions.Consumer;

class DatingStartConsumer implements Consumer<ApiModule.DatingRequest> {

    final ApiModule apiModule;

    DatingStartConsumer(ApiModule module) {
        this.apiModule = module;
    }

    @Override
    public void accept(ApiModule.DatingRequest request) throws Exception {
        ReadableMap map = request.map;
        final Promise promise = request.promise;

        // hasKey is checked first, so a map without finishTop skips the close step instead of
        // reading a missing key.
        if (map.hasKey("finishTop") && map.getBoolean("finishTop")) {
            AppManager.finishAllExceptHome();
        }

        PermissionChecker.requestPermissions(new DatingStartPermissionCallback(this, map, request, promise), Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }
}
