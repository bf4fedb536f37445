package com.telvario.chat.beauty2;

import com.telvario.chat.bean.CustomPropDTO;

import java.util.List;

/**
 * Callbacks from the prop tabs; tabId is the tab id (1 to 4), not a list index, in the dialog's
 * default listener.
 */
public interface PropListener {
    void onTabShown(BasePropFragment fragment, int tabId);

    void onItemEnabled(int tabId, boolean enabled);

    void onPropValueChanged(BasePropFragment fragment, int tabId, CustomPropDTO item);

    void onPropSelected(BasePropFragment fragment, int tabId, CustomPropDTO item);

    void onPropsReset(int tabId, CustomPropDTO item, List<CustomPropDTO> items);
}
