package com.telvario.chat.biz.p2p.av;

import com.belroVio.ContextApplication;
import com.telvario.chat.biz.p2p.av.mode.AVChatConfig;
import com.telvario.chat.biz.trtc.RtcCallEngine;

/**
 * Whether the user is in a 1v1 call of either kind: a NIM audio/video call or a TRTC call.
 */
public class AvCallManager {
    private static final AvCallManager INSTANCE = new AvCallManager();

    public static AvCallManager getInstance() {
        return INSTANCE;
    }

    public boolean isInCall() {
        if (AVChatDataCache.getInstance().getCallState() != AVChatConfig.INVALID) return true;
        return RtcCallEngine.factory.getEngine(ContextApplication.getAppContext()).isCalling();
    }
}
