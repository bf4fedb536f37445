/*
 * Prop tab fragment shared by tabs 2, 3 and 4. newInstance stores the tab id in the fragment
 * arguments, onCreate reads it back, and getPropType returns it. Tab 4 hides the divider line.
 */
package com.telvario.chat.beauty2;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xmbtaoliao.chat.R;

public class OtherPropFragment extends BasePropFragment {
    /**
     * Stays 0 until onCreate reads the arguments, so getPropType returns 0 if it is called
     * earlier.
     */
    private int tabId;

    public static OtherPropFragment newInstance(int tabId, PropListener listener) {
        OtherPropFragment fragment = new OtherPropFragment();
        fragment.setListener(listener);
        Bundle bundle = new Bundle();
        // Arguments are restored when the framework recreates the fragment, so the id survives
        // recreation; the listener set above does not.
        bundle.putInt("PROP_FRAGMENT_TAB_ID", tabId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getPropType() {
        return tabId;
    }

    @Override
    protected void initViews(@NonNull View root) {
        super.initViews(root);
        if (tabId == 4) {
            // INVISIBLE keeps the line's space in the layout, so tab 4 content lines up with the
            // other tabs.
            lineView.setVisibility(View.INVISIBLE);
        } else {
            lineView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            tabId = bundle.getInt("PROP_FRAGMENT_TAB_ID");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_prop_other;
    }
}
