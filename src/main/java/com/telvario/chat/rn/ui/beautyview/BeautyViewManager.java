/*
 * Exposes BeautyView to React Native as "RCTBeautyView". It creates the view and registers itself
 * as the view's close listener. A close click becomes an "onCloseClick" event carrying eventName
 * "closePage", which reaches JS through the bubbled "onEvent" prop. The "onResume" command starts
 * the beauty preview, and dropping a view calls its onDestroy.
 */
package com.telvario.chat.rn.ui.beautyview;

import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.Map;

public class BeautyViewManager extends SimpleViewManager<BeautyView> implements View.OnClickListener {
    public static final String REACT_CLASS = "RCTBeautyView";
    private static final String REACT_ON_CLICK_EVENT = "onEvent";

    /**
     * Holds only the most recently created view, so onClick always reports against that instance's
     * id and context.
     */
    private BeautyView beautyView;

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected BeautyView createViewInstance(ThemedReactContext reactContext) {
        beautyView = new BeautyView(reactContext);
        beautyView.setClickCloseListener(this);
        return beautyView;
    }

    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        // Maps the native "onCloseClick" event name to the JS prop that receives it.
        return MapBuilder.builder().put(
                "onCloseClick",
                MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", REACT_ON_CLICK_EVENT))
        ).build();
    }

    @Override
    public void onClick(View v) {
        if (beautyView == null) return;
        WritableMap params = Arguments.createMap();
        params.putString("eventName", "closePage");
        ((ThemedReactContext) beautyView.getContext())
                .getJSModule(RCTEventEmitter.class)
                .receiveEvent(beautyView.getId(), "onCloseClick", params);
    }

    @Override
    public void onDropViewInstance(BeautyView view) {
        super.onDropViewInstance(view);
        view.onDestroy();
    }

    @Override
    public void receiveCommand(final BeautyView root, String commandId, ReadableArray args) {
        String msg = "BeautyView commandId :" + commandId;
        // Any command id other than "onResume" is ignored.
        switch (commandId) {
            case "onResume":
                root.startBeautyPreview();
                break;
        }
    }
}
