/*
 * Shows a title, content and url in one reusable dialog on the attached activity, and ignores tips
 * after detach until attach runs again.
 */
package com.telvario.chat.biz.live.linkmic;

import android.app.Activity;

import com.telvario.chat.biz.live.room.view.Top1TipsDialog;

public class LinkMicSweetTipHandler {

    private boolean released;
    private Activity activity;
    private Top1TipsDialog dialog;

    public void attach(Activity activity) {
        this.activity = activity;
        released = false;
    }

    public void detach() {
        this.released = true;
        this.activity = null;

        // The dialog reference is dropped after detach, so a later attach builds a dialog with
        // the new activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * A visible dialog is dismissed before it is rebound and shown again, so a new tip replaces
     * the one on screen.
     */
    public void showTip(String title, String content, String url) {
        if (released) {
            return;
        }
        if (dialog == null) {
            dialog = new Top1TipsDialog(activity);
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.bindContent(title, content, url);
        dialog.show();
    }

}
