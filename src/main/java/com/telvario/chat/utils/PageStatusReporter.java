/*
 * Reports the user's current page scene to the account statusMessageTarget as a custom P2P message
 * whose attachment carries the scene name. The static currentScene holds the last scene sent, and
 * every method reads or clears it. The report methods skip a scene equal to it, and clearing it
 * forces the next report through. reportScene and reportSceneName send only when the network and
 * session checks pass, and otherwise clear the record.
 */
package com.telvario.chat.utils;

import androidx.appcompat.app.AppCompatActivity;

import com.belroVio.ContextApplication;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telvario.chat.AppInitializer;
import com.telvario.chat.AppManager;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.biz.message.VideoDatingSender;
import com.telvario.chat.biz.nim.api.NimMsgApi;
import com.telvario.chat.biz.p2p.av.AVChatDataCache;
import com.telvario.chat.biz.p2p.message.attachment.SystemTipsAttachment;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.common.utils.NetworkUtils;
import com.telvario.chat.session.SessionState;

public class PageStatusReporter {

    /**
     * A null value means nothing has been sent since the last clear, so the next report goes out
     * even if it repeats the old scene.
     */
    public static PageScene currentScene;
    public static String statusMessageTarget = "10012";

    public static void sendSceneStatus(PageScene scene) {
        try {
            // While background is recorded, background replaces the requested scene; with
            // currentScene set to background, sendSceneStatus(chat) sends background again.
            if (currentScene != null && currentScene.getName().equals(PageScene.background.getName())) {
                scene = currentScene;
            }
            SystemTipsAttachment pageOpe = new SystemTipsAttachment(232);
            VideoDatingSender.fillHeader(pageOpe);
            pageOpe.setScene(scene.getName());
            IMMessage pageOpeMessage = MessageBuilder.createCustomMessage(statusMessageTarget, SessionTypeEnum.P2P, pageOpe);
            CustomMessageConfig config = new CustomMessageConfig();
            // The message is kept in history, but it is not synced to the sender's other devices
            // and is not counted as unread.
            config.enableHistory = true;
            config.enableSelfSync = false;
            config.enableUnreadCount = false;
            pageOpeMessage.setConfig(config);
            NimMsgApi.sendMessage2(pageOpeMessage, false);
            // The scene is recorded only after the send call returns. Any exception, including one
            // from a null scene, is swallowed and leaves currentScene unchanged.
            currentScene = scene;
            Logger.getInstance().debugTagged("SystemReturnMsg", "10012-上报页面状态-2" + scene.getName());
        } catch (Exception e) {

        }
    }

    /**
     * Sends the scene as sendSceneStatus does.
     */
    public static void setPageScene(PageScene scene) {
        sendSceneStatus(scene);
    }

    public static void clearScene() {
        currentScene = null;
    }

    public static void reportScene(PageScene scene) {
        // No network (type -1), a disabled session or a gender value below 1 clears the record and
        // sends nothing. Once these checks pass again, the next call sends even a repeated scene.
        if (NetworkUtils.getNetworkType(ContextApplication.getAppContext()) == -1 || !SessionState.getInstance().isEnabled() || SessionState.getInstance().getGender() < 1) {
            currentScene = null;
            return;
        }

        // Scenes are compared by identity, which for enum constants is the same as comparing by
        // value.
        if (currentScene != null && scene == currentScene) {
            return;
        }
        SystemTipsAttachment pageOpe = new SystemTipsAttachment(232);
        VideoDatingSender.fillHeader(pageOpe);
        pageOpe.setScene(scene.getName());
        IMMessage pageOpeMessage = MessageBuilder.createCustomMessage(statusMessageTarget, SessionTypeEnum.P2P, pageOpe);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableHistory = true;
        config.enableSelfSync = false;
        config.enableUnreadCount = false;
        pageOpeMessage.setConfig(config);
        NimMsgApi.sendMessage2(pageOpeMessage, false);
        currentScene = scene;
        Logger.getInstance().debugTagged("SystemReturnMsg", "10012-上报页面状态-1" + scene.getName());
    }

    public static void reportSceneName(String sceneName) {
        if (NetworkUtils.getNetworkType(ContextApplication.getAppContext()) == -1 || !SessionState.getInstance().isEnabled() || SessionState.getInstance().getGender() < 1) {
            currentScene = null;
            return;
        }

        // Unlike reportScene, this method compares names, so any string can be sent, including one
        // that is not a PageScene name.
        if (currentScene != null && sceneName.equals(currentScene.getName())) {
            return;
        }
        SystemTipsAttachment pageOpe = new SystemTipsAttachment(232);
        VideoDatingSender.fillHeader(pageOpe);
        pageOpe.setScene(sceneName);
        IMMessage pageOpeMessage = MessageBuilder.createCustomMessage(statusMessageTarget, SessionTypeEnum.P2P, pageOpe);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableHistory = true;
        config.enableSelfSync = false;
        config.enableUnreadCount = false;
        pageOpeMessage.setConfig(config);
        NimMsgApi.sendMessage2(pageOpeMessage, false);
        // A known name switches the record to the matching constant. An unknown name is still sent
        // but leaves the old record, so repeating it sends it every time. Adding a PageScene
        // constant needs a matching case here.
        switch (sceneName) {
            case "call":
                currentScene = PageScene.call;
                break;
            case "live":
                currentScene = PageScene.live;
                break;
            case "watchlive":
                currentScene = PageScene.watchlive;
                break;
            case "chat":
                currentScene = PageScene.chat;
                break;
            case "recharge":
                currentScene = PageScene.recharge;
                break;
            case "background":
                currentScene = PageScene.background;
                break;
            case "dialog":
                currentScene = PageScene.dialog;
                break;
            case "active":
                currentScene = PageScene.active;
                break;
            case "normal":
                currentScene = PageScene.normal;
                break;

            case "busy":
                currentScene = PageScene.busy;
                break;

            default:
                break;
        }

        Logger.getInstance().debugTagged("SystemReturnMsg", "10012-上报页面状态-3" + sceneName);
    }

    public static void onEnterBackground() {
        // Clearing first bypasses the duplicate check, so background is sent even when it is
        // already recorded, provided the network and session checks pass.
        clearScene();
        reportScene(PageScene.background);
    }

    public static void reportCurrentPage() {
        if(!AppInitializer.INSTANCE.isNimInitialized()){
            return ;
        }
        AppCompatActivity activity = AppManager.getAppManager().getTopActivity();
        PageScene pageScene = null;
        if (activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;

            // While the float window can show and call is recorded, call is kept and the top page
            // is not reported.
            if (AVChatDataCache.getInstance().canShowFloatWindow()) {
                if(currentScene== PageScene.call){
                    return;
                }
            }

            pageScene = baseActivity.getScene();
            if (currentScene != pageScene) {
                reportScene(pageScene);
            }

        } else {
            // A top activity that is not a BaseActivity, including no activity at all, is reported
            // as busy.
            reportScene(PageScene.busy);
        }

    }

    /**
     * Reports the recorded scene again; does nothing when no scene is recorded.
     */
    public static void resendScene() {
        PageScene scene = currentScene;
        if (scene == null) {
            return;
        }
        // Clearing first makes reportScene skip its duplicate check.
        clearScene();
        reportScene(scene);
    }
}
