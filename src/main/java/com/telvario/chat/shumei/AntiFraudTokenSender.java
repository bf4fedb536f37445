/*
 * Sets up the Shumei anti-fraud SDK and sends this device's id to the IM account "911" as a custom
 * P2P message marked as a registration or a login. The first call configures the SDK and waits for
 * a device id; every call then reads the id and tries to send it. The method is synchronized, so a
 * second caller waits until the first has finished, including any sleeps.
 */
package com.telvario.chat.shumei;

import com.ishumei.smantifraud.SmAntiFraud;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telvario.chat.MainApplication;
import com.telvario.chat.biz.message.VideoDatingSender;
import com.telvario.chat.biz.nim.api.NimMsgApi;
import com.telvario.chat.biz.p2p.message.attachment.SystemTipsAttachment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AntiFraudTokenSender {
    /**
     * With a count of one, whichever of the two callbacks fires first releases the wait, and the
     * latch is never reset.
     */
    private static CountDownLatch deviceIdLatch = new CountDownLatch(1);
    private static volatile boolean needInit = true;

    public static synchronized void sendDeviceToken(int type) {
        try {
            if (needInit) {
                SmAntiFraud.SmOption option = new SmAntiFraud.SmOption();
                option.setAppId("default");
                option.setPublicKey("YOUR_SHUMEI_PUBLIC_KEY");

                SmAntiFraud.registerServerIdCallback(new SmAntiFraud.IServerSmidCallback() {
                    @Override
                    public void onError(int errorCode) {
                        String s = "onError: " + errorCode;
                    }

                    @Override
                    public void onSuccess(String s) {
                        String s2 = "onSuccess: " + s;
                        deviceIdLatch.countDown();
                    }
                });

                SmAntiFraud.create(MainApplication.getAppContext(), option);

                SmAntiFraud.getDeviceId(s -> {
                    String s2 = "getDeviceId onSuccess: " + s;
                    deviceIdLatch.countDown();
                });

                // Waits at most three seconds and carries on after a timeout. needInit is still
                // cleared, so the SDK setup runs only once per process.
                deviceIdLatch.await(3, TimeUnit.SECONDS);

                needInit = false;
            }

            int failCount = 0;
            // Reads the device id up to three times, 2 seconds apart; an id counts only if it is
            // non-empty and longer than two characters. If all three reads fail, the call returns
            // after about 6 seconds without sending anything.
            do {
                String deviceId = SmAntiFraud.getDeviceId();
                String logString = "sendToken: deviceId =" + deviceId;

                if ((deviceId != null && !"".equals(deviceId) && deviceId.length() > 2)) {

                    SystemTipsAttachment attach = new SystemTipsAttachment(91100002);
                    VideoDatingSender.fillHeader(attach);

                    attach.setType(type == 1 ? "reg" : "login");
                    attach.setCode(deviceId);

                    IMMessage systemMsg = MessageBuilder.createCustomMessage("911", SessionTypeEnum.P2P, attach);

                    CustomMessageConfig customMessageConfig = new CustomMessageConfig();
                    // The message is kept in history, but is neither synced to the sender's other
                    // devices nor counted as unread.
                    customMessageConfig.enableHistory = true;

                    customMessageConfig.enableSelfSync = false;
                    customMessageConfig.enableUnreadCount = false;
                    systemMsg.setConfig(customMessageConfig);

                    NimMsgApi.sendMessage2(systemMsg, false);


                    break;
                }
                Thread.sleep(2000);
                failCount++;
            } while (failCount < 3);
        } catch (Exception e) {
        }
    }
}
