package com.telvario.chat.beauty2;

import com.telvario.chat.bean.CustomPropDTO;

import java.util.List;

/**
 * Callbacks from the prop tabs; position is the tab id (1 to 4), not a list index, in the dialog's
 * default listener.
 */
public interface PropListener {
    void onTabShown(BasePropFragment fragment, int position);

    void onItemEnabled(int position, boolean enabled);

    void onPropValueChanged(BasePropFragment fragment, int position, CustomPropDTO item);

    void onPropSelected(BasePropFragment fragment, int position, CustomPropDTO item);

    void onPropsReset(int position, CustomPropDTO item, List<CustomPropDTO> items);
}
