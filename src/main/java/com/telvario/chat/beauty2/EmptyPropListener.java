/*
 * A PropListener whose five callbacks all do nothing. The dialog falls back to it when no listener
 * is supplied, and subclasses can override only the callbacks they need.
 */
package com.telvario.chat.beauty2;

import com.telvario.chat.bean.CustomPropDTO;

import java.util.List;

public class EmptyPropListener implements PropListener {
    @Override
    public void onTabShown(BasePropFragment fragment, int tabId) {

    }

    @Override
    public void onItemEnabled(int tabId, boolean enabled) {

    }

    @Override
    public void onPropValueChanged(BasePropFragment fragment, int tabId, CustomPropDTO item) {

    }

    @Override
    public void onPropSelected(BasePropFragment fragment, int tabId, CustomPropDTO item) {

    }

    @Override
    public void onPropsReset(int tabId, CustomPropDTO item, List<CustomPropDTO> items) {

    }
}
