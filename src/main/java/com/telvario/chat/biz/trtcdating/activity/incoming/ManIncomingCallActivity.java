/*
 * Runs the incoming-call screen variant that starts the call from readStepTips and shows a
 * WaitingFragment when the peer hangs up. On network exit code 2 it settles the call. A duration
 * from 10 to 60 gets a hang-up reason dialog, and the chosen reason is passed to endRealtimeCall.
 * Any other duration ends the call at once with no reason. startIncomingCall follows the same
 * permission, lock and launch path as the girl variant but targets this class.
 */
package com.telvario.chat.biz.trtcdating.activity.incoming;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telvario.chat.biz.dating.BaseDatingFragment;
import com.telvario.chat.biz.dating.bean.VideoDatingData;
import com.telvario.chat.biz.permission.PermissionChecker;
import com.telvario.chat.biz.permission.PermissionSuccessCallback;
import com.telvario.chat.biz.trtcdating.HangupReasonDialog;
import com.telvario.chat.biz.trtcdating.engine.TrtcEngine;
import com.telvario.chat.biz.trtcdating.session.match.RtcMatchSimpleSessionInfo;
import com.telvario.chat.biz.trtcdating.fragment.WaitingFragment;

import common.util.json.GsonHelper;

public class ManIncomingCallActivity extends IncomingCallActivity {


    @Override
    protected void readStepTips() {
        // In this variant the hook only starts the call through the view model.
        viewModel.startCall();
    }


    /**
     * Left empty, so this hook sets up no view-model observers here.
     */
    @Override
    protected void observeViewModelSafely() {
    }


    @Override
    protected BaseDatingFragment createCallFragment(VideoDatingData videoDatingData) {
        return  buildCallFragment(videoDatingData);
    }

    @Override
    public void onNetworkChanged(int chatExitCode, boolean needCost, boolean needDestory) {
        // Once the ended state holds true, later network events are dropped, so an ended call is
        // not settled again.
        if (viewModel.getEndedState()!=null && viewModel.getEndedState().getValue()) {
            return;
        }
        String log = "chatExitCode =" + chatExitCode + "needCost=" + needCost + "needDestory=" + needDestory;
        final int NO_CHAT_LOCAL_EXCEPTION = 2;
        // checkCallCost runs first, so the end request or the reason dialog is issued before
        // finish() when needDestory is true.
        if (chatExitCode == NO_CHAT_LOCAL_EXCEPTION) {
            checkCallCost();
            if (needDestory) {
                finish();
            }
        }
    }

    private void startLoadingCall(String callSysTipTxt) {
        // Loading is shown before the end request, and the reason picked in the dialog is sent as
        // the system tip text.
        loading();
        viewModel.endRealtimeCall(true,callSysTipTxt);
    }

    private void checkCallCost() {
        try {
            // Both bounds are inclusive: a duration of 10 or 60 opens the reason dialog, while 9
            // or 61 ends the call at once without a reason.
            if (10L <= viewModel.getCallDuration().getValue() && viewModel.getCallDuration().getValue() <= 60L) {
                buildCallDialog(new HangupReasonDialog.ReasonListener() {
                    @Override
                    public void onReasonSelected(final String reason) {
                        startLoadingCall(reason);
                    }
                }).show();
            } else {
                loading();
                viewModel.endRealtimeCall(true,null);
            }
        } catch (Exception e) {

            // If reading the duration or building or showing the dialog throws, for example on a
            // null duration value, the call is still ended, with no reason.
            loading();
            viewModel.endRealtimeCall(true,null);
        }
    }

    /**
     * With isUseTicket the dialog shows the delete-ticket title and the ticket tip desc and button
     * text. Otherwise it shows the tips popup title and desc and the success button text in those
     * same places.
     */
    private Dialog buildCallDialog(HangupReasonDialog.ReasonListener reasonListener) {
        final String title = viewModel.getUiState().getValue().isUseTicket() ?
                (viewModel.getUiState().getValue().getDelTicketTitle()) : viewModel.getUiState().getValue().getTipsPopupTitle();
        final String subtitle = viewModel.getUiState().getValue().isUseTicket() ?
                (viewModel.getUiState().getValue().getTicketTipDesc()) : viewModel.getUiState().getValue().getTipsPopupDesc();
        final String cancelText = viewModel.getUiState().getValue().isUseTicket() ?
                (viewModel.getUiState().getValue().getTicketTipButtonText()) : viewModel.getUiState().getValue().getSuccessButtonText();
        // Every text and the reason list are read from the UI state when the dialog is built, so
        // later state changes do not reach an open dialog.
        final HangupReasonDialog dialog = new HangupReasonDialog(this,
                title, subtitle, cancelText, viewModel.getUiState().getValue().getReasonList());
        dialog.setListener(reasonListener);

        return dialog;
    }

    private BaseDatingFragment buildCallFragment(VideoDatingData videoDatingData) {
        WaitingFragment fragment = new WaitingFragment();
        Bundle bundle = new Bundle();
        // Uses the same "videoDatingData" JSON key as the girl variant's fragment, so the
        // receiving fragment parses it the same way.
        bundle.putString("videoDatingData", GsonHelper.toJson(videoDatingData));
        fragment.setArguments(bundle);
        return fragment;
    }


    public static void startIncomingCall(final Context context, final VideoDatingData.TrtcInfo trtcInfo, final String peerUid, final String chatId, final String tips) {
        PermissionChecker.requestPermissions(new PermissionSuccessCallback() {
            @Override
            public void onSuccess() {
                try {
                    sessionClosed = false;
                    RtcMatchSimpleSessionInfo rtcMatchSessionInfo = RtcMatchSimpleSessionInfo.Builder.create(trtcInfo, peerUid, false);
                    // No result of the lock attempt is used, so the launch below goes ahead after
                    // this call either way.
                    TrtcEngine.DEFAULT.getInstance(context).tryLockInvited(rtcMatchSessionInfo, 5000L);
                    Intent intent = new Intent();
                    intent.putExtra("uiType", 2);
                    // chatId + "" turns a null chatId into the string "null" rather than a null
                    // extra.
                    intent.putExtra("KEY_CHATID", chatId + "");
                    intent.putExtra("tips", tips);
                    intent.setClass(context, ManIncomingCallActivity.class);
                    context.startActivity(intent);
                } catch (Exception e) {
                    String log = "incomingCall e" + e.getMessage();
                    e.printStackTrace();
                }

            }
        }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }
}
