/*
 * Beauty tab of the prop dialog: a BasePropFragment with its own layout, fixed to prop type 1,
 * with its listener set at creation.
 */
package com.telvario.chat.beauty2;

import com.xmbtaoliao.chat.R;

public class BeautyPropFragment extends BasePropFragment {

    public static BeautyPropFragment newInstance(PropListener listener) {
        BeautyPropFragment fragment = new BeautyPropFragment();
        fragment.setListener(listener);
        return fragment;
    }

    @Override
    protected int getPropType() {
        // Matches tab id 1 in the dialog's listener switch and showTab.
        return 1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_prop_beauty;
    }
}
