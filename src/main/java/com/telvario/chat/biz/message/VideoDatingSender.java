/*
 * Builds custom P2P messages carrying a SystemTipsAttachment and sends them to a service account
 * through NimMsgApi. Both senders first fill the attachment with the shared device, session and
 * login fields from fillHeader. They then set their own payload and apply the same message config.
 * sendDatingReply keeps its last type, peer and timestamp in static fields so it can skip an
 * immediate repeat; sendHeartbeat keeps no state and sends on every call.
 */
package com.telvario.chat.biz.message;

import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telvario.chat.account.bind.LoginManager;
import com.telvario.chat.biz.account.AccountStore;
import com.telvario.chat.biz.nim.api.NimMsgApi;
import com.telvario.chat.biz.p2p.message.attachment.SystemTipsAttachment;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.session.SessionState;

import java.util.Objects;

/**
 * 向服务号10013发送视频约会相关的自定义消息
 */
public class VideoDatingSender {

    /**
     * Recipient of dating replies. The field is public and mutable, but sendHeartbeat uses its own
     * literal account id, so changing this field does not redirect heartbeats.
     */
    public static String serviceAccount = "10013";

    /**
     * Together with the two fields below, this forms a one-entry memory shared by all callers.
     * Only the latest triple is kept, so sending A, then B, then A again sends A twice.
     */
    public static String lastSentType ="";

    /** Peer id and time of the most recent reply, compared together with lastSentType. */
    private static String lastSentFromUid = "";
    private static String lastSentTime = "";

    /**
     * 填充通用参数
     */
    public static void fillHeader(SystemTipsAttachment attachment){
        // Reads the cached buvid, session and login values at the moment of the call. The mm field
        // joins the device id, Android id and OAID with single spaces.
        attachment.setBuvid(HttpRestClient.loadCachedBuvid());
        if (LoginManager.getInstance().isBravevoApp()){
            attachment.setApp("jiegenghua");
        }else {
            attachment.setApp("telvario");
        }
        attachment.setToken(SessionState.getInstance().getChannel());
        attachment.setUid(SessionState.getInstance().getUid()+"");
        attachment.setImToken(AccountStore.getImToken());
        attachment.setDeviceSystemName("android");
        attachment.setVersionCode(LoginManager.getInstance().getVersionCode()+"");
        attachment.setMm(LoginManager.getInstance().getDeviceId() +" " + LoginManager.getInstance().getAndroidId() + " " + LoginManager.getInstance().getOaid());
    }

    /**
     * 发送视频约会消息
     *
     * @param fromUid    对方id
     * @param systemTime 时间
     * @param type       消息类型
     */
    public static void sendDatingReply(String type, String fromUid, String systemTime) {
        //防止重复发
        if (lastSentType.equals(type) && Objects.equals(lastSentFromUid, fromUid)
                && Objects.equals(lastSentTime, systemTime)) return;
        // The triple is recorded before sending, so if the send fails afterwards, an identical
        // retry is still skipped.
        lastSentType = type;
        lastSentFromUid = fromUid;
        lastSentTime = systemTime;
        SystemTipsAttachment systemTips = new SystemTipsAttachment(233);
        fillHeader(systemTips);
        systemTips.setType(type);
        systemTips.setFromUid(fromUid);
        systemTips.setTimestamp(systemTime);

        // The message is stored in history, is not synced to the sender's other devices and does
        // not raise the unread count.
        CustomMessageConfig customConfig = new CustomMessageConfig();
        customConfig.enableHistory = true;
        customConfig.enableSelfSync = false;
        customConfig.enableUnreadCount = false;
        IMMessage tipsMessage = MessageBuilder.createCustomMessage(serviceAccount,
                SessionTypeEnum.P2P, systemTips);
        tipsMessage.setConfig(customConfig);
        NimMsgApi.sendMessage2(tipsMessage, false);
        Logger.getInstance().debugTagged("SystemReturnMsg", serviceAccount + "-VideoDatingManSend- type :"+type+" fromUid :"+fromUid+" time :"+systemTime);
    }

    //给10013发心跳
    public static void sendHeartbeat(String masterId, String taskId) {
        Logger.getInstance().debugTagged("心跳", masterId + "  " + taskId);
        SystemTipsAttachment systemTips = new SystemTipsAttachment(233);
        fillHeader(systemTips);
        systemTips.setType("calling");
        systemTips.setSystem("10013");
        systemTips.setCallId(taskId);
        // masterId must be a decimal integer string; otherwise Integer.parseInt throws
        // NumberFormatException before anything is sent.
        systemTips.setRtId( Integer.parseInt(masterId));
        CustomMessageConfig customConfig = new CustomMessageConfig();
        customConfig.enableHistory = true;
        customConfig.enableSelfSync = false;
        customConfig.enableUnreadCount = false;
        IMMessage tipsMessage = MessageBuilder.createCustomMessage("10013",
                SessionTypeEnum.P2P, systemTips);
        tipsMessage.setConfig(customConfig);
        NimMsgApi.sendMessage2(tipsMessage, false);
        Logger.getInstance().debugTagged("SystemReturnMsg", "10013-VideoDating心跳");
    }

}
