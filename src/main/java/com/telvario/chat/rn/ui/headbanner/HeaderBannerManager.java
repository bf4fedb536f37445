/*
 * Exposes HeaderBanner to React Native as the native view named "RCTHeaderBanner", building a new
 * banner with the themed context for each instance.
 */
package com.telvario.chat.rn.ui.headbanner;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

public class HeaderBannerManager extends SimpleViewManager<HeaderBanner> {
    public static final String REACT_CLASS = "RCTHeaderBanner";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected HeaderBanner createViewInstance(ThemedReactContext reactContext) {
        return new HeaderBanner(reactContext);
    }
}
