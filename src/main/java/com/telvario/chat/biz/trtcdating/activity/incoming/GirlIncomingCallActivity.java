/*
 * Launches and runs the incoming-call screen variant that shows a TrtcDatingFragment once the peer
 * hangs up. startIncomingCall asks for camera and microphone permission. In the success callback
 * it resets the shared sessionClosed flag, tries to lock the engine for the invited session, and
 * starts this activity with the chat id and tips as extras. IncomingCallActivity later calls
 * createCallFragment with the VideoDatingData taken from the hang-up state.
 */
package com.telvario.chat.biz.trtcdating.activity.incoming;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telvario.chat.biz.dating.BaseDatingFragment;
import com.telvario.chat.biz.dating.bean.VideoDatingData;
import com.telvario.chat.biz.permission.PermissionChecker;
import com.telvario.chat.biz.permission.PermissionSuccessCallback;
import com.telvario.chat.biz.trtcdating.engine.TrtcEngine;
import com.telvario.chat.biz.trtcdating.session.match.RtcMatchSimpleSessionInfo;
import com.telvario.chat.biz.trtcdating.fragment.TrtcDatingFragment;

import common.util.json.GsonHelper;

public class GirlIncomingCallActivity extends IncomingCallActivity {


    @Override
    protected BaseDatingFragment createCallFragment(VideoDatingData videoDatingData) {
        return  buildIncomingFragment(videoDatingData);
    }

    @Override
    public void onNetworkChanged(int chatExitCode, boolean needCost, boolean needDestory) {
        final int NO_CHAT_LOCAL_EXCEPTION = 2;
        // Only exit code 2 is acted on, and only when needCost is true, in which case the view
        // model hangs up with loading shown; code 2 with needCost false leaves the screen as it
        // is.
        if (chatExitCode ==NO_CHAT_LOCAL_EXCEPTION) {
            if (needCost) {
                viewModel.hangupWithLoading(true);
            }
        }
    }




    private BaseDatingFragment buildIncomingFragment(VideoDatingData videoDatingData) {

        TrtcDatingFragment fragment = new TrtcDatingFragment();
        Bundle bundle = new Bundle();
        // The data travels as a JSON string under "videoDatingData", so the fragment has to read
        // that key and parse it back; the bundle carries no other argument.
        bundle.putString("videoDatingData", GsonHelper.toJson(videoDatingData));
        fragment.setArguments(bundle);
        return fragment;
    }


    public static void startIncomingCall(final Context context, final VideoDatingData.TrtcInfo trtcInfo, final String peerUid, final String chatId, final String tips) {
        PermissionChecker.requestPermissions(new PermissionSuccessCallback() {
            @Override
            public void onSuccess() {
                try {
                    // Clears the shared sessionClosed flag before a new call screen is launched.
                    sessionClosed = false;
                    RtcMatchSimpleSessionInfo rtcMatchSessionInfo = RtcMatchSimpleSessionInfo.Builder.create(trtcInfo, peerUid, false);
                    // No result of the lock attempt is used here, so the activity is started after
                    // this call either way.
                    TrtcEngine.DEFAULT.getInstance(context).tryLockInvited(rtcMatchSessionInfo, 5000L);
                    Intent intent = new Intent();
                    intent.putExtra("uiType", 2);
                    // chatId + "" turns a null chatId into the string "null" rather than a null
                    // extra.
                    intent.putExtra("KEY_CHATID", chatId + "");
                    intent.putExtra("tips", tips);
                    intent.setClass(context, GirlIncomingCallActivity.class);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }
}
