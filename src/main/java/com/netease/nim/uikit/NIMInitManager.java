package com.netease.nim.uikit;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import androidx.appcompat.app.AppCompatActivity;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telvario.chat.AppManager;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.bean.CommonSystemNoticeData;
import com.telvario.chat.biz.dating.bean.VideoDatingData;
import com.telvario.chat.biz.nim.api.NimAuthApi;
import com.telvario.chat.biz.nim.api.NimMsgObserverApi;
import com.telvario.chat.biz.p2p.message.attachment.AlertDialogPayload;
import com.telvario.chat.biz.p2p.message.attachment.ReplyActionMessage;
import com.telvario.chat.biz.p2p.message.attachment.SystemTipsAttachment;
import com.telvario.chat.biz.p2p.message.attachment.VideoVerifyRewardPayload;
import com.telvario.chat.dialog.JudgeDialog;
import com.telvario.chat.utils.EventBus;

import java.util.List;

/**
 * The app-wide NIM observers, registered once at start. Incoming custom messages that carry
 * dating and notice events are posted on the EventBus under their type code, where the screens
 * (BaseActivity and the dating views) pick them up:
 * 600-613 as VideoDatingData, 620 as CommonSystemNoticeData, 621 as the ReplyActionMessage,
 * 640 as the AlertDialogPayload and 641 as the reward's AfterOpenBean. Mission offers (218) and
 * their withdrawal (219) go to the top page's getOrCancelMissionInfo. Tip 227, the server's ask to
 * rate the partner of a call, opens the rating dialog on the top page.
 * IM_LOGOUT is set when the account is kicked out and cleared by the next successful login.
 */
public class NIMInitManager {

    public static volatile boolean IM_LOGOUT = false;

    private static final NIMInitManager instance = new NIMInitManager();

    public static NIMInitManager getInstance() {
        return instance;
    }

    private final Observer<List<IMMessage>> incomingMessageObserver = messages -> {
        for (IMMessage message : messages) {
            dispatch(message.getAttachment());
        }
    };

    private final Observer<StatusCode> onlineStatusObserver = code -> {
        if (code.wontAutoLogin()) {
            IM_LOGOUT = true;
        }
    };

    public void init(boolean register) {
        NimMsgObserverApi.observeReceiveMessage2(incomingMessageObserver, register);
        NimAuthApi.observeOnlineStatus2(onlineStatusObserver, register);
    }

    static void dispatch(MsgAttachment attachment) {
        if (attachment instanceof SystemTipsAttachment) {
            SystemTipsAttachment tips = (SystemTipsAttachment) attachment;
            int type = tips.getTipsType();
            if (type == 218 || type == 219) {
                // A mission offered (218) or withdrawn (219): the top page shows or removes its card.
                BaseActivity top = AppManager.getAppManager().getTopBaseActivity();
                if (top != null) top.getOrCancelMissionInfo(tips.getId(), type == 218);
                return;
            }
            if (type == 227) {
                AppCompatActivity top = AppManager.getAppManager().getTopActivity();
                if (top != null) {
                    new JudgeDialog(top, tips.getTuid(), tips.getRtId(), tips.getRateTags()).show();
                }
                return;
            }
            String json = tips.getJson();
            if (json == null) {
                return;
            }
            if (type >= 600 && type <= 613) {
                VideoDatingData data = JSON.parseObject(json, VideoDatingData.class);
                if (data != null) {
                    EventBus.post(type, data);
                }
            } else if (type == 620) {
                CommonSystemNoticeData data = JSON.parseObject(json, CommonSystemNoticeData.class, Feature.SupportNonPublicField);
                if (data != null) {
                    EventBus.post(type, data);
                }
            }
        } else if (attachment instanceof ReplyActionMessage) {
            EventBus.post(621, attachment);
        } else if (attachment instanceof AlertDialogPayload) {
            EventBus.post(640, attachment);
        } else if (attachment instanceof VideoVerifyRewardPayload) {
            VideoVerifyRewardPayload reward = (VideoVerifyRewardPayload) attachment;
            if (reward.getAfterOpen() != null) {
                EventBus.post(641, reward.getAfterOpen());
            }
        }
    }
}
