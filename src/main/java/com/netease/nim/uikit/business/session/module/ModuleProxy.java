package com.netease.nim.uikit.business.session.module;

import com.netease.nim.uikit.bean.EnergyQMDBean;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.Map;

/**
 * What the chat screen offers to its panels (input, message list): sending, panel state, calls
 * and the energy (coin) state of the session.
 */
public interface ModuleProxy {

    boolean sendMessage(IMMessage message, File recordFile);

    void sendFakeMessage(IMMessage fakeMessage);

    void sendGiftMessage(String giftId, int giftNum, int price, String giftName, boolean fromBag);

    void onInputPanelExpand();

    void collapseInputPanel();

    void updateEarPhoneIcon();

    boolean isLongClickEnabled();

    boolean isSendMany();

    void sendTruthAsk();

    void showVoiceLayout();

    void showTopicLayout();

    void coinOrBeanTips(int coin, int bean);

    void startAudioVideoCall(AVChatType type);

    void startAudioVideoCall(AVChatType type, Map<String, Object> extra);

    void startLoveTicket(EnergyQMDBean.BtnLoveHelpTicket btnLoveHelpTicket);

    EnergyQMDBean getIMEnergyQMDBean();

    void updateEnergyQMDBeanCoin(int coin);
}
