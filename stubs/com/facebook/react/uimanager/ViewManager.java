// Stand-in for React Native's ViewManager: makes, commands and drops one kind of native view for JS.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;

import java.util.Map;

public abstract class ViewManager<T extends View> {

    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    /** Makes the view for the JS component with the given tag (the view's id, as RN does). */
    public T createView(int reactTag, ThemedReactContext reactContext) {
        T view = createViewInstance(reactContext);
        view.setId(reactTag);
        return view;
    }

    public void onDropViewInstance(T view) {
    }

    public void receiveCommand(T root, String commandId, ReadableArray args) {
    }

    /** Event names JS can bubble-subscribe to; null when the view sends none. */
    public Map getExportedCustomBubblingEventTypeConstants() {
        return null;
    }
}
