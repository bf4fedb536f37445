/*
 * Drives the invite side of a link. It shows an invite dialog whose two buttons send a reply
 * through the room activity, and it shows a refusal dialog and then notifies the refuse listener.
 * It also forwards a server token or a failure to the room activity. attach stores one object both
 * as the activity that dialogs are built on and as the room activity that receives replies. detach
 * clears both, closes open dialogs and turns later show calls into no-ops.
 */
package com.telvario.chat.biz.live.linkmic;

import android.app.Activity;
import android.view.View;

import com.belroVio.helper.ToastHelper;
import com.telvario.chat.biz.live.TELVARIORoomBaseNewActivity;
import com.telvario.chat.biz.live.room.view.lianmai.LianMaiApplyDialog;
import com.telvario.chat.biz.live.room.view.lianmai.LianMaiInviteDialog;
import com.telvario.chat.biz.live.room.view.lianmai.LinkMicStatus;
import com.telvario.chat.biz.p2p.message.attachment.SystemTipsAttachment;

public class LinkMicInviteHandler {

    private boolean released;
    private Activity activity;
    private LianMaiInviteDialog inviteDialog;
    private LianMaiApplyDialog refuseDialog;
    private TELVARIORoomBaseNewActivity roomActivity;
    private LinkMicRefuseListener listener;

    public void attach(TELVARIORoomBaseNewActivity activity) {
        this.activity = activity;
        this.roomActivity = activity;
        this.released = false;
    }

    public void detach() {
        this.released = true;
        this.activity = null;
        this.roomActivity = null;

        dismissInviteDialog();
        dismissRefuseDialog();
    }

    public void setListener(LinkMicRefuseListener listener) {
        this.listener = listener;
    }

    /**
     * Joins the link with the token from the server.
     */
    public void joinLinkMic(String token) {
        if (roomActivity != null) {
            roomActivity.joinLinkMic(token);
        }
    }

    /**
     * Unlike the other methods, this shows the server message as a toast even after detach. It
     * calls the room activity's onCancel only while one is still attached.
     */
    public void onRequestFailed(SystemTipsAttachment data) {
        ToastHelper.showText(data.getMsg());
        if (roomActivity != null) {
            roomActivity.onCancel();
        }
    }

    public void showInviteDialog(final SystemTipsAttachment data) {
        if (released) {
            return;
        }
        // Any earlier invite dialog is closed first, so only one invite is on screen. Each button
        // dismisses the dialog before replying with the sender's uid: the first button replies
        // true and the second replies false. The room activity is null-checked at click time, so a
        // click after detach sends nothing.
        dismissInviteDialog();
        inviteDialog = new LianMaiInviteDialog(activity);
        inviteDialog.bindWithProfile(data.getAppface(), data.getNickname(), data.getSex(), data.getAge(),"申请和你语音连麦",
                "同意", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        inviteDialog.dismiss();
                        if (roomActivity != null) {
                            roomActivity.replyLinkMicInvite(true, data.getUid());
                        }
                    }
                }, "拒绝", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        inviteDialog.dismiss();
                        if (roomActivity != null) {
                            roomActivity.replyLinkMicInvite(false, data.getUid());
                        }
                    }
                });
        inviteDialog.show();
    }

    public void showRefusedDialog() {
        if (released) {
            return;
        }
        dismissRefuseDialog();
        new LianMaiApplyDialog(activity, LinkMicStatus.Refuse).show();

        // The listener is notified each time a refusal is shown, after the dialog is up.
        if (listener != null) {
            listener.onRefuse();
        }
    }

    private void dismissInviteDialog() {
        if (null != inviteDialog && inviteDialog.isShowing()) {
            inviteDialog.dismiss();
        }
        this.inviteDialog = null;
    }

    private void dismissRefuseDialog() {
        if (null != refuseDialog && refuseDialog.isShowing()) {
            refuseDialog.dismiss();
        }
        this.refuseDialog = null;
    }

}
