/*
 * A no-op implementation of ModuleProxy: every void method does nothing, the three boolean methods
 * return false, and getIMEnergyQMDBean returns null. A subclass can override only the methods it
 * actually uses and inherit these empty defaults for the rest.
 */
package com.netease.nim.uikit.business.session.module;

import com.netease.nim.uikit.bean.EnergyQMDBean;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.Map;

public class SimpleModuleProxy implements ModuleProxy {

    @Override
    public void onInputPanelExpand() {

    }

    @Override
    public void collapseInputPanel() {

    }

    @Override
    public void updateEarPhoneIcon() {

    }

    @Override
    public boolean isLongClickEnabled() {
        return false;
    }

    @Override
    public void sendTruthAsk() {

    }

    @Override
    public void showVoiceLayout() {

    }

    @Override
    public void sendGiftMessage(String giftId, final int giftNum, int price, String giftName, boolean fromBag) {

    }

    @Override
    public void sendFakeMessage(IMMessage fakeMessage) {

    }

    @Override
    public void coinOrBeanTips(int coin, int bean) {

    }

    @Override
    public boolean isSendMany() {
        return false;
    }



    @Override
    public void startAudioVideoCall(AVChatType atype) {

    }

    @Override
    public void showTopicLayout() {

    }





    @Override
    public boolean sendMessage(IMMessage message, File recordFile) {
        // Reports the message as not sent and ignores both the message and the record file.
        return false;
    }

    @Override
    public void startLoveTicket(EnergyQMDBean.BtnLoveHelpTicket btnLoveHelpTicket) {

    }

    @Override
    public EnergyQMDBean getIMEnergyQMDBean() {
        // Callers of this default get null, so they must check the result before using it.
        return null;
    }

    @Override
    public void updateEnergyQMDBeanCoin(int coin) {

    }

    /**
     * This overload takes an extra map and does nothing on its own; it does not forward to the
     * single-argument version.
     */
    @Override
    public void startAudioVideoCall(AVChatType type, Map<String, Object> extra) {

    }
}
