/*
 * Opens the prop dialog fragment for either the local user or the peer. The dialog is hosted by
 * the FragmentActivity that owns the clicked view.
 */
package com.telvario.chat.biz.p2p.av.gift;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.telvario.chat.beauty2.PropDialogFragment;

public class PropDialogHelper {
    private PropDialogFragment propDialog;
    private Activity activity;

    /**
     * Nothing is shown when the view's context is not itself a FragmentActivity, e.g. when it is a
     * ContextWrapper around one.
     */
    private void showPropDialog(boolean isPeer, View view) {
        FragmentActivity fragmentActivity = null;
        if (view.getContext() instanceof FragmentActivity) {
            fragmentActivity = (FragmentActivity) view.getContext();
        }

        if (fragmentActivity != null) {
            // Any previous dialog is closed through dismiss first, so at most one prop dialog is open
            // from this helper.
            if (propDialog != null) {
                propDialog.dismiss();
            }
            // isPeer is true for the peer's props and false for the local user's.
            propDialog = PropDialogFragment.createDefault(isPeer);
            propDialog.show(fragmentActivity.getSupportFragmentManager(), "PropDialogFragment");
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void release() {
        this.activity = null;
    }

    public void showSelfPropDialog(View view) {
        showPropDialog(false, view);
    }

    public void showPeerPropDialog(View view) {
        showPropDialog(true, view);
    }
}
