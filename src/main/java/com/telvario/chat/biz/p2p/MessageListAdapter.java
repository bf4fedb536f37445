/*
 * List adapter for chat messages that also keeps per-message UI state keyed by message UUID: which
 * rows show a time header, upload or download progress, and countdown timers. appendMessages and
 * needsTimeTip decide time headers as messages arrive. removeMessage and updateTimeTip move a
 * header to a neighbour when a headed message is deleted. lastTipMessage links these calls: it is
 * the newest message carrying a header, and the next batch measures its time gap from it. The chat
 * screen reads the state through the getters and sets the callback, container and session id.
 */
package com.telvario.chat.biz.p2p;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;

import com.netease.nim.uikit.common.adapter.TAdapter;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.common.adapter.TAdapterDelegate;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telvario.chat.biz.p2p.avchatinvite.AvChatInviteTimeouts;
import com.telvario.chat.biz.p2p.message.attachment.UserProfilePayload;
import com.telvario.chat.utils.ThrottleClickListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class MessageListAdapter extends TAdapter<IMMessage> {

    public final AvChatInviteTimeouts tipState = new AvChatInviteTimeouts();
    private String sessionId;
    private ChatActionCallback callback;
    private Container container;
    private ThrottleClickListener.ClickTimer clickTimer = new ThrottleClickListener.DefaultClickTimer();
    /**
     * UUIDs of the messages that show a time header. hasTimeTip reads this set, and markTimeTip is
     * the only method that writes it.
     */
    private Set<String> timeTipUuids = new HashSet<>();
    private Map<String, Float> progressByUuid = new HashMap<>();
    /**
     * Newest message known to carry a time header. appendMessages measures gaps from it when a
     * batch does not start a new list.
     */
    private IMMessage lastTipMessage;
    private Map<String, CountDownTimer> countDownTimers;

    public MessageListAdapter(Context context, List<IMMessage> data, TAdapterDelegate delegate) {
        super(context, data, delegate);
    }

    /**
     * Chat-room messages, messages with a user-profile attachment and notification messages count
     * as tip rows, which never get a time header.
     */
    private boolean isTipMessage(IMMessage message) {
        if (message.getSessionType() == SessionTypeEnum.ChatRoom) {
            return true;
        }

        if (message.getAttachment() instanceof UserProfilePayload) {
            return true;
        }

        switch (message.getMsgType()) {
            case notification:
                return true;
            default:
                return false;
        }
    }

    /**
     * Called after the item at index has been removed, so index now points at the message that
     * followed it, or equals getCount() if it was the last. Only a message that had a header is
     * handled. Example: in [A(header), B, C], removing A at index 0 gives B the header.
     */
    private void updateTimeTip(IMMessage message, int index) {
        // remove tip data
        if (hasTimeTip(message)) {
            markTimeTip(message, false);

            if (getCount() > 0) {
                IMMessage nextMessage;

                if (index == getCount()) {
                    // the removed message was the last one, take the new last one
                    nextMessage = getItem(index - 1);
                } else {
                    // take the message that followed the removed one
                    nextMessage = getItem(index);
                }

                // A tip-row neighbour cannot take the header, so the header is dropped. If the
                // removed message was lastTipMessage, the list is scanned backwards for the newest
                // message that still has one.
                if (isTipMessage(nextMessage)) {
                    markTimeTip(nextMessage, false);

                    // find new last tip message
                    if (lastTipMessage != null && lastTipMessage.isTheSame(message)) {
                        lastTipMessage = null;

                        for (int i = getCount() - 1; i >= 0; i--) {
                            IMMessage ms = getItem(i);

                            if (hasTimeTip(ms)) {
                                lastTipMessage = ms;
                                break;
                            }
                        }
                    }
                } else {
                    // An ordinary neighbour takes over the removed header, so the messages that
                    // followed it keep a time label.
                    markTimeTip(nextMessage, true);

                    // update last tip message
                    if (lastTipMessage == null || (lastTipMessage != null && lastTipMessage.isTheSame(message))) {
                        lastTipMessage = nextMessage;
                    }
                }
            } else {
                // The list is now empty, so no message carries a header.
                lastTipMessage = null;
            }
        }
    }

    private void markTimeTip(IMMessage message, boolean need) {
        if (need) {
            timeTipUuids.add(message.getUuid());
        } else {
            timeTipUuids.remove(message.getUuid());
        }
    }

    /**
     * Decides and records whether current gets a time header, measuring the gap from pre. Tip rows
     * never get one, and the first message (pre null) always does.
     */
    private boolean needsTimeTip(IMMessage current, IMMessage pre) {
        boolean showTip = false;
        boolean isTipMsg = isTipMessage(current);

        if (isTipMsg) {
            markTimeTip(current, false);
        } else if (pre == null) {
            markTimeTip(current, true);
            showTip = true;
        } else {
            long lastTime = pre.getTime();
            long thisTime = current.getTime();
            long delta = thisTime - lastTime;

            // An equal timestamp gets a header and also sets lastTipMessage. A gap under 5 minutes
            // (300000 ms) gets none, and 5 minutes or more gets one. Example: pre at 0 ms and
            // current at 180000 ms gives no header.
            if (delta == 0) {
                markTimeTip(current, true);
                showTip = true;
                lastTipMessage = current;
            } else if (delta < TimeUnit.MINUTES.toMillis(5)) {
                markTimeTip(current, false);
            } else {
                markTimeTip(current, true);
                showTip = true;
            }
        }

        return showTip;
    }

    /**
     * Locates the message by isTheSame in a linear scan. If nothing matches, index ends equal to
     * getCount() and the list is left unchanged.
     */
    public void removeMessage(IMMessage message, boolean updateLastTip) {
        if (message == null) {
            return;
        }

        int index = 0;

        for (IMMessage msg : getItems()) {
            if (msg.isTheSame(message)) {
                break;
            }

            index++;
        }

        if (index < getCount()) {
            getItems().remove(index);

            if (updateLastTip) {
                updateTimeTip(message, index);
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Keeps at most one timer per UUID, cancelling and replacing any earlier one. The returned
     * timer is not started, so the caller must call start() on it.
     */
    public CountDownTimer startCountDown(final String uuid, long millisInFuture, long countDownInterval, final CountDownCallback countDownCallback) {
        if (countDownTimers == null) {
            countDownTimers = new HashMap<>();
        }

        CountDownTimer timer = countDownTimers.get(uuid);

        if (timer != null) {
            timer.cancel();
            countDownTimers.remove(uuid);
        }

        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                countDownCallback.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                countDownCallback.onFinish();
            }
        };

        countDownTimers.put(uuid, timer);

        return timer;
    }

    public ChatActionCallback getCallback() {
        return callback;
    }

    public Container getContainer() {
        return container;
    }

    public void setContainer(Container container) {
        this.container = container;
    }

    public ThrottleClickListener.ClickTimer getClickTimer() {
        return clickTimer;
    }

    /**
     * Returns 0 for a message whose progress was never set.
     */
    public float getProgress(IMMessage message) {
        Float progress = progressByUuid.get(message.getUuid());
        return progress == null ? 0 : progress;
    }

    public boolean hasTimeTip(IMMessage message) {
        return timeTipUuids.contains(message.getUuid());
    }

    public void setProgress(IMMessage message, float progress) {
        progressByUuid.put(message.getUuid(), progress);
    }

    public void setCallback(ChatActionCallback callback) {
        this.callback = callback;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Marks time headers for a batch without adding the items to the adapter's data.
     */
    public void appendMessages(List<IMMessage> items, boolean newBegin, boolean needSetLastTipMessage) {
        // pre advances only to messages that got a header, so each gap is measured from the last
        // headed message and not from the previous one. Example: headed at 0, then 4 minutes gets
        // none, then 6 minutes gets a header.
        IMMessage pre = newBegin ? null : lastTipMessage;

        for (IMMessage item : items) {
            boolean showTip = needsTimeTip(item, pre);
            if (showTip) {
                pre = item;
            }
        }

        // Stores the last headed message of the batch, or the starting point if none got a header.
        // This overwrites any value set on an equal-timestamp match.
        if (needSetLastTipMessage) {
            lastTipMessage = pre;
        }
    }

    public interface ChatActionCallback {
        void onStateChange(int state, int messageCount);

        void onCallStart(AVChatType avChatType, Map<String, Object> pref);

        void onCallRequest(AVChatType avChatType);

        void coinOrBeanTips(int coin, int bean);

        void deleteChatMessage(IMMessage message);

        boolean onMessageLongPress(View view, View itemView, IMMessage message);

        void updateEnergyQMDBeanCoin(int coin);

        void startChatWith(String uid, String nick);

        void onMessageResend(IMMessage message);

        void openRechargePage();

        void showEarPhoneModeTips();

        void stopPlayback();

        void refreshMessage(IMMessage message);

        void onRecharge();
    }

    public interface CountDownCallback {
        void onTick(long millisUntilFinished);

        void onFinish();
    }
}
