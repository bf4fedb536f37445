/*
 * Exposes ContactList to React Native as "RCTContactList". Each list is created with this manager
 * as its item-click listener. A click becomes an "onItemClickEvt" event with "uid" and "nickname",
 * sent to the list's view id and surfaced in JS as the bubbled "onItemClick" prop. Commands push
 * the cached recent contacts into a list or mark it resumed, and dropping a view releases its
 * subscriptions.
 */
package com.telvario.chat.rn.ui.contactlist;

import android.content.Context;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.telvario.chat.biz.recent.RecentCache;

import java.util.Map;

public class ContactListManager extends SimpleViewManager<ContactList> implements ContactList.OnItemClickListener {
    public static final String REACT_CLASS = "RCTContactList";
    private static final String REACT_ON_ITEM_CLICK_EVENT = "onItemClick";

    /**
     * Taken from the context of the latest created view and used for click events from every list
     * this manager creates.
     */
    private RCTEventEmitter eventEmitter;
    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected ContactList createViewInstance(ThemedReactContext reactContext) {
        ContactList contactList = new ContactList(reactContext);
        contactList.setOnItemClickListener(this);
        eventEmitter = reactContext.getJSModule(RCTEventEmitter.class);
        return contactList;
    }

    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        return MapBuilder.builder().put(
                "onItemClickEvt",
                MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", REACT_ON_ITEM_CLICK_EVENT))
        ).build();
    }

    @Override
    public void onDropViewInstance(ContactList view) {
        super.onDropViewInstance(view);
        // Ends the view's event subscriptions when React removes it.
        view.releaseSubscriptions();
    }

    @Override
    public void receiveCommand(final ContactList root, String commandId, ReadableArray args) {
        // Command ids other than the two cases below do nothing.
        switch (commandId) {
            case "notifyDataChanged":
                // Resubmits the current value of the main RecentCache stream, and the list posts
                // it to the main thread itself.
                root.submitList(RecentCache.INSTANCE.getMain().get().getValue());
                break;
            case "onResume":
                root.onResume();
                break;
        }
    }

    @Override
    public void onItemClicked(Context context, int viewId,String account, String nick) {
        WritableMap params = Arguments.createMap();
        params.putString("uid", account);
        params.putString("nickname", nick);
        // viewId is the ContactList's own id, so the event is routed to the React view that was
        // tapped.
        eventEmitter.receiveEvent(viewId, "onItemClickEvt", params);
    }
}
