package com.telvario.chat.rn;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.telvario.chat.rn.channel.RNChannel;
import com.telvario.chat.rn.ui.beautyview.BeautyViewManager;
import com.telvario.chat.rn.ui.contactlist.ContactListManager;
import com.telvario.chat.rn.ui.headbanner.HeaderBannerManager;

import java.util.Arrays;
import java.util.List;

/**
 * The app's RN package: the native modules JS calls (Api, RNSystemConfig, RNChannel,
 * EventEmitter, HybridRouter) and the native views it shows (RCTBeautyView, RCTContactList,
 * RCTHeaderBanner).
 */
public class AppReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.asList(
                new ApiModule(reactContext),
                new RNSystemConfig(reactContext),
                new RNChannel(reactContext),
                new EventEmitterModule(reactContext),
                new HybridRouterModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.asList(
                new BeautyViewManager(),
                new ContactListManager(),
                new HeaderBannerManager());
    }
}
