/*
 * Shows an upgrade tip dialog on the attached activity for system tips of type 208 or 209, and
 * reuses one dialog across tips. Type 208 is skipped when the session user is male. Type 209 is
 * skipped when the user is female or the tip has no function value. Tips that arrive after detach
 * are ignored until attach runs again.
 */
package com.telvario.chat.biz.live.linkmic;

import android.app.Activity;

import com.telvario.chat.biz.p2p.message.attachment.SystemTipsAttachment;
import com.telvario.chat.biz.recharge.UpgradeTipsDialog;
import com.telvario.chat.session.SessionState;

public class LinkMicApplyTipHandler {

    private boolean released;
    private Activity activity;
    private UpgradeTipsDialog dialog;

    public void attach(Activity activity) {
        this.activity = activity;
        released = false;
    }

    public void detach() {
        this.released = true;
        this.activity = null;

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    public void showAttachmentTip(SystemTipsAttachment sta) {
        if (released) {
            return;
        }
        if (sta.getTipsType() == 208) {
            if (SessionState.getInstance().isMale()) {
                return;
            }

            // The dialog is built lazily with the current activity and then kept, so a later tip
            // rebinds the same dialog. show is called only when the dialog is not already visible,
            // which keeps a second window from opening over the first.
            if (dialog == null) {
                dialog = new UpgradeTipsDialog(activity);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
            }
            dialog.showBoyUpgrade(sta.getLevel(), sta.getMask(), sta.getSucc(), sta.getUrl());
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } else if (sta.getTipsType() == 209) {
            if (SessionState.getInstance().isFemale()) {
                return;
            }

            if (sta.getFunction() == null) {
                return;
            }
            if (dialog == null) {
                dialog = new UpgradeTipsDialog(activity);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
            }
            dialog.showGirlUpgrade(sta.getLevel(), sta.getFunction(), sta.getUrl());

            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

}
