/*
 * Listens for incoming instant messages from session "911" that carry a custom system tips
 * attachment, and routes each one by its tip type to the handlers and listener set on the
 * dispatcher. enable stores a mode and registers the observer; release unregisters it and drops
 * the tip handlers and the score listener. Tip 223 is acted on only in mode 2, while tips 224, 225
 * and 226 need mode 1, so the mode decides which invite tips get handled. Every target is
 * optional, and a tip whose target is unset is dropped without notice.
 */
package com.telvario.chat.biz.live.linkmic;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telvario.chat.account.bind.LoginManager;
import com.telvario.chat.biz.message.MessageType;
import com.telvario.chat.biz.nim.api.NimMsgObserverApi;
import com.telvario.chat.biz.p2p.message.attachment.SystemTipsAttachment;
import com.telvario.chat.biz.live.state.RoomState;
import com.telvario.chat.session.SessionState;

import java.util.List;

public class LinkMicMessageDispatcher {

    /**
     * Set only by enable. Until then it is 0, which matches neither 1 nor 2, so invite tips are
     * ignored before enable runs.
     */
    private int mode;

    private LinkMicScoreListener scoreListener;

    private LinkMicApplyTipHandler tipHandler;

    private LinkMicSweetTipHandler sweetTipHandler;

    private LinkMicInviteHandler invitationHandler;

    Observer<List<IMMessage>> messageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> packages) {
            // A null or empty batch is ignored. Otherwise messages are checked in order, and any
            // other session or message type is skipped.
            if (packages == null || packages.isEmpty()) {
                return;
            }
            for (IMMessage msg : packages) {
                if (msg.getSessionId() != null && msg.getSessionId().equals("911")) {
                    if (MessageType.fromMessage(msg) == MessageType.custom_system_tips) {
                        // Relies on every custom_system_tips message carrying a
                        // SystemTipsAttachment; any other attachment class would throw a
                        // ClassCastException here.
                        SystemTipsAttachment sta = (SystemTipsAttachment) msg.getAttachment();
                        if (sta.getTipsType() == 208 ||
                                sta.getTipsType() == 209) {
                            if (tipHandler != null) {
                                tipHandler.showAttachmentTip(sta);
                            }
                        } else if (sta.getTipsType() == 201) {
                            // Tip 201 syncs account data. The gender is pushed to LoginManager
                            // only when it differs from the session's. When the room has user
                            // info, that info takes the gold value as its score.
                            if (SessionState.getInstance().getGender() != sta.getMySex()) {
                                LoginManager.getInstance().updateSex(sta.getMySex());
                            }
                            if (RoomState.getInstance().getUserInfo() != null) {
                                RoomState.getInstance().getUserInfo().setScore(sta.getMyGold());
                            }
                            if (scoreListener != null) {
                                // Only coin and gold come from this tip; the backpack fields are
                                // always 0 and fromBackpack is always false.
                                scoreListener.onScoreUpdate(sta.getMyCoin(), sta.getMyGold(), 0, 0, false);
                            }
                        } else if (sta.getTipsType() == 217) {
                            if (sweetTipHandler != null) {
                                sweetTipHandler.showTip(sta.getTitle(), sta.getContent(), sta.getUrl());
                            }
                        } else if (sta.getTipsType() == 223) {
                            if (mode == 2 && invitationHandler != null) {
                                invitationHandler.showInviteDialog(sta);
                            }
                        } else if (sta.getTipsType() == 225) {
                            if (mode == 1 && invitationHandler != null) {
                                invitationHandler.joinLinkMic(sta.getRoomToken());
                            }
                        } else if (sta.getTipsType() == 224) {
                            if (mode == 1 && invitationHandler != null) {
                                invitationHandler.showRefusedDialog();
                            }
                        } else if (sta.getTipsType() == 226) {
                            if (mode == 1 && invitationHandler != null) {
                                invitationHandler.onRequestFailed(sta);
                            }
                        }
                    }
                }
            }
        }
    };

    private void setObserverEnabled(boolean enabled) {
        NimMsgObserverApi.observeReceiveMessage2(messageObserver, enabled);
    }

    /**
     * Unregisters the observer before clearing the targets, so no further batch is routed to them.
     */
    public void release() {
        setObserverEnabled(false);

        tipHandler = null;
        scoreListener = null;
        sweetTipHandler = null;
    }

    /**
     * The mode is stored before registering, so the first routed message already sees it. Calling
     * enable again replaces the mode and registers again.
     */
    public void enable(int mode) {
        this.mode = mode;
        setObserverEnabled(true);
    }

    public void setScoreListener(LinkMicScoreListener scoreListener) {
        this.scoreListener = scoreListener;
    }

    public void setInvitationHandler(LinkMicInviteHandler handler) {
        this.invitationHandler = handler;
    }

    public void setSweetTipHandler(LinkMicSweetTipHandler sweetTipHandler) {
        this.sweetTipHandler = sweetTipHandler;
    }

    public void setTipHandler(LinkMicApplyTipHandler tipHandler) {
        this.tipHandler = tipHandler;
    }

}
