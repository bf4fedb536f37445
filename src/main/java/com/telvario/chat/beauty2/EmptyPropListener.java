package com.telvario.chat.beauty2;

import com.telvario.chat.bean.CustomPropDTO;

import java.util.List;

/**
 * No-op implementation of every callback, used when no listener is supplied or as a base to
 * override only some events.
 */
public class EmptyPropListener implements PropListener {
    @Override
    public void onTabShown(BasePropFragment fragment, int position) {

    }

    @Override
    public void onItemEnabled(int position, boolean enabled) {

    }

    @Override
    public void onPropValueChanged(BasePropFragment fragment, int position, CustomPropDTO item) {

    }

    @Override
    public void onPropSelected(BasePropFragment fragment, int position, CustomPropDTO item) {

    }

    @Override
    public void onPropsReset(int position, CustomPropDTO item, List<CustomPropDTO> items) {

    }
}
