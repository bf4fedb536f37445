/*
 * Drives one chat session's message list. It owns the in-memory messages list that the list
 * adapter displays, loads history pages through an inner loader, and keeps rows current by
 * listening for status, attachment-progress, revoke, user-info, local-clear and EventBus events.
 * Data arrives by three paths: paged queries from MessageHistoryLoader, the public addMessage and
 * addMessages calls, and the observers wired in setObservers. Each path edits the shared list and
 * then redraws either the whole adapter or one row on the UI thread. An inner action listener
 * turns row callbacks such as long-press menus, resend, reports and calls into list edits or proxy
 * calls. Construction registers the observers, and onDestroy unregisters them.
 */
package com.telvario.chat.biz.p2p;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.melink.bqmmsdk.widget.BQMMMessageText;
import com.netease.nim.uikit.api.model.user.UserInfoObserver;
import com.netease.nim.uikit.business.preference.UserPreferences;
import com.netease.nim.uikit.business.session.audio.MessageAudioControl;
import com.telvario.chat.base.ui.view.TELVARIORechargeDialogActivity;
import com.netease.nim.uikit.business.session.helper.MessageContentHelper;
import com.netease.nim.uikit.business.session.helper.MessageListPanelHelper;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.common.adapter.TAdapterDelegate;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nim.uikit.common.util.media.BitmapDecoder;
import com.netease.nim.uikit.common.util.sys.ClipUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.popuwindow.RecentConstactsItemLongClickPopuWindow;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.telvario.chat.bean.http.like.UserInfoResponse;
import com.telvario.chat.biz.message.MessageType;
import com.telvario.chat.biz.nim.api.NimMsgApi;
import com.telvario.chat.biz.nim.api.NimMsgObserverApi;
import com.telvario.chat.biz.p2p.avchatinvite.AvChatInviteRegistry;
import com.telvario.chat.biz.p2p.gift.AvChatInviteViewHolder;
import com.telvario.chat.biz.p2p.gift.BaseMessageItem;
import com.telvario.chat.biz.p2p.gift.MessageViewRegistry;
import com.telvario.chat.biz.p2p.message.attachment.AudioMessageAttachment;
import com.telvario.chat.biz.p2p.message.attachment.DeprecatedAttachment;
import com.telvario.chat.biz.p2p.message.attachment.UserProfilePayload;
import com.telvario.chat.biz.p2p.view.AutoRefreshListView;
import com.telvario.chat.biz.p2p.view.ListViewUtil;
import com.telvario.chat.biz.p2p.view.MessageListView;
import com.telvario.chat.biz.account.AccountManager;
import com.telvario.chat.biz.user.UserInfoCache;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.friend2.PendingMessages;
import com.telvario.chat.my.activity.TELVARIORechargeActivity;
import com.telvario.chat.my.activity.TELVARIOReportActivity;
import com.telvario.chat.my.bean.ReportJstrBean;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.EventBus;
import com.xmbtaoliao.chat.R;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also serves as the adapter's view-type delegate. The row class for a position is resolved from
 * the message at the same index of messages, and the adapter is built with that same list object.
 */
public class MessageListController implements TAdapterDelegate {

    /**
     * Static, so one decoded background is shared by every controller instance. It pairs the
     * source path with its bitmap, so loadBackground can reuse the bitmap for the same path and
     * recycle it before loading a different one.
     */
    private static Pair<String, Bitmap> cachedBackground;

    /**
     * Orders by send time through the sign of the difference rather than casting the long to int:
     * a gap of 3,000,000,000 ms cast to int would turn negative and flip the order. Any pair
     * involving a profile card skips the time check and puts the card first.
     */
    private static Comparator<IMMessage> messageComparator = (o1, o2) -> {
        long time = o1.getTime() - o2.getTime();
        if (o1.getAttachment() != null && o1.getAttachment() instanceof DeprecatedAttachment) {
            Logger.getInstance().error("111o1_time:" + o1.getTime());
            Logger.getInstance().error("111o2_time:" + o2.getTime());
        } else if (o2.getAttachment() != null && o2.getAttachment() instanceof DeprecatedAttachment) {
            Logger.getInstance().error("222o1_time:" + o1.getTime());
            Logger.getInstance().error("222o2_time:" + o2.getTime());
        }
        // A profile card is recognised only by its attachment type. Sorting keeps it ahead of
        // other messages; onMessagesLoaded and insertUserInfoMessage place it at index 0.
        int hasProfile1 = o1.getAttachment() instanceof UserProfilePayload ? 1 : 0;
        int hasProfile2 = o2.getAttachment() instanceof UserProfilePayload ? 1 : 0;
        // profile counts how many of the two messages carry a card, and send times are compared
        // only when it is zero. Worked through: a card against a text message gives 0 - 1 = -1, so
        // the card goes first, and reversed it gives 1. Two cards return 0, and Collections.sort
        // is stable, so they keep their relative order.
        int profile = hasProfile1 + hasProfile2;

        // a user profile card always sorts before the other message
        return profile == 0 ? time == 0 ? 0 : time < 0 ? -1 : 1 : hasProfile2 - hasProfile1;
    };

    /**
     * Supplies the session account and type, the activity, and the proxy used for the input panel,
     * sending and calls. switchContainer replaces it.
     */
    private Container container;
    private View rootView;
    private MessageListView messageListView;
    private MessageListAdapter adapter;
    private NewMessageTip newMessageTips;

    private View bottomBar;
    private View removeButton;
    private View cancelButton;
    private ImageView backgroundImage;
    private TextView audioPlayModeText;
    private View audioPlayModeTips;

    /**
     * The adapter is constructed with this same list object in initViews, so every edit here
     * changes what the list shows. History pages, live additions, the profile card and clears all
     * modify it in place.
     */
    private List<IMMessage> messages;
    /**
     * In preview mode there is no new-message tip. Unless isLoadNewest is also set, preview mode
     * lets the list load more from both ends.
     */
    private boolean isPreview;
    private boolean isLoadNewest;
    /**
     * True while the controller was opened at an anchor message. clearAnchorMessage resets it and
     * restarts loading without the anchor.
     */
    private boolean hasAnchorMessage;

    /**
     * Created in init after the views and used to post delayed scrolls.
     */
    private Handler handler;
    /**
     * Set by loadUserInfo on a successful response and read by createUserInfoMessage when it
     * builds the profile card.
     */
    private UserInfoResponse.ToUserInfo toUserInfo;

    /**
     * Fires on message status changes. Only messages of this session update their row.
     */
    Observer<IMMessage> incomingMessageObserver = this::onIncomingMessage;
    Observer<AttachmentProgress> attachmentProgressObserver = this::onAttachmentProgress;
    MessageListPanelHelper.LocalMessageObserver localMessageObserver = new MessageListPanelHelper.LocalMessageObserver() {
        @Override
        public void onClearMessages(String account) {
            // The account argument is ignored, so any local clear empties this whole list before
            // the redraw.
            messages.clear();
            refreshAdapterOnUi();
        }
    };
    private UserInfoObserver userInfoObserver;
    private Disposable userInfoSubscription;
    Observer<RevokeMsgNotification> revokeMessageObserver = new Observer<RevokeMsgNotification>() {
        @Override
        public void onEvent(RevokeMsgNotification revokeMsgNotification) {
            // Notifications with no message are ignored. When the container has an account,
            // revokes for other sessions are skipped. A revoked message is deleted as a non-local
            // removal.
            if (revokeMsgNotification == null || revokeMsgNotification.getMessage() == null) {
                return;
            }

            IMMessage message = revokeMsgNotification.getMessage();

            if (container.account != null && !container.account.equals(message.getSessionId())) {
                return;
            }

            deleteMessage(message, false);
        }
    };

    // hides the audio play mode tips
    private Runnable hideAudioTipsTask = this::hideAudioTips;

    public MessageListController(Container container, View rootView, IMMessage anchor, boolean isPreview, boolean isLoadNewest) {
        this.container = container;
        this.rootView = rootView;
        this.isPreview = isPreview;
        this.isLoadNewest = isLoadNewest;
        // Set before init because initViews reads it to choose the refresh mode. The history
        // loader built there starts querying at once.
        this.hasAnchorMessage = anchor != null;
        init(anchor);
    }

    private void collapseInputPanel() {
        // Bound as the list view's event listener, so a touch on the list folds the input panel.
        container.proxy.get().collapseInputPanel();
    }

    private void hideAudioTips() {
        showAudioPlayMode(false);
    }

    private void onAttachmentProgress(AttachmentProgress progress) {
        updateAttachmentProgress(progress);
    }

    private void onIncomingMessage(IMMessage message) {
        if (!isSameSession(message)) {
            return;
        }
        updateMessageStatus(message);
    }

    private void refreshAdapter() {
        // Redraws every row. Callers that may not be on the UI thread use refreshAdapterOnUi
        // instead.
        adapter.notifyDataSetChanged();
    }

    private void refreshViewHolder(int index) {
        // A negative index means the message was not found in the list, so nothing is reloaded.
        if (index < 0) {
            return;
        }

        int position = index;
        Object tag = ListViewUtil.getViewHolderByIndex(messageListView, position);
        // Only a holder that is a BaseMessageItem is reloaded. Any other tag, or none, leaves the
        // row as it is.
        if (tag instanceof BaseMessageItem) {
            BaseMessageItem viewHolder = (BaseMessageItem) tag;
            viewHolder.reload();
        }
    }

    /**
     * Called through the EventBus subscription with a uuid. The first message with that uuid is
     * marked failed, flagged so that onMessageResend will not send it again, and saved through
     * NimMsgApi. An unknown uuid does nothing, and the row is not redrawn here.
     */
    private void markFailedByUuid(String uuid) throws Exception {
        IMMessage msg = null;
        for (IMMessage item : messages) {
            if (uuid != null && uuid.equals(item.getUuid())) {
                msg = item;
                break;
            }
        }

        if (msg != null) {
            msg.setStatus(MsgStatusEnum.fail);
            Map<String, Object> localExtension = msg.getLocalExtension();
            // A message without a local extension gets a new map so the flag can be stored.
            if (localExtension == null) {
                localExtension = new HashMap<>();
            }
            localExtension.put("disableResend", "1");

            msg.setLocalExtension(localExtension);
            NimMsgApi.updateIMMessageStatus2(msg);
        }
    }

    private void onSessionChanged(List<String> accounts) {
        // Called with the accounts whose user info changed. In a P2P session the list redraws only
        // when the peer account or the signed-in account is among them; any other session type
        // redraws on every change.
        if(container.sessionType == SessionTypeEnum.P2P){
            if(accounts.contains(container.account) || accounts.contains(AccountManager.getAccount())){
                refreshAdapterOnUi();
            }
        }else{
            refreshAdapterOnUi();
        }

    }

    // scroll the list view to the given position and align the position to the bottom with offset
    private void scrollToPosition(int position) {
        // Position 0 scrolls with no offset. Any other position, for example 12, is aligned with a
        // 30 dp offset converted to pixels.
        int offset = position == 0 ? 0 : ScreenUtil.dip2px(30);
        ListViewUtil.scrollToPosition(messageListView, position, offset);
    }

    // scroll the list view to the bottom of list
    private void scrollToBottom() {
        ListViewUtil.scrollToBottom(messageListView);
    }

    // ### update view
    private void updateAttachmentProgress(AttachmentProgress progress) {
        // Progress events for messages not in the list are dropped.
        int index = indexOfUuid(progress.getUuid());
        if (index < 0 || index >= messages.size()) {
            return;
        }

        IMMessage item = messages.get(index);
        // update progress
        float value = (float) progress.getTransferred() / progress.getTotal();
        adapter.setProgress(item, value);
        refreshItemOnUi(index);
    }

    private void updateMessageStatus(IMMessage message) {
        int index = indexOfUuid(message.getUuid());
        if (index < 0 || index >= messages.size()) {
            return;
        }

        IMMessage item = messages.get(index);

        // update the ui item
        item.setStatus(message.getStatus());
        item.setAttachStatus(message.getAttachStatus());

        // For call records and audio attachments the attachment object is replaced too, so changed
        // attachment data reaches the row.
        if (item.getAttachment() instanceof AVChatAttachment
                || item.getAttachment() instanceof AudioAttachment
                || item.getAttachment() instanceof AudioMessageAttachment) {
            item.setAttachment(message.getAttachment()); // update attachment for audio
        }
        refreshItemOnUi(index);
    }

    // whether an outgoing P2P message can be shown as read by the other side
    private boolean isReadOutgoingP2p(IMMessage messages) {
        // Returns false for null. Tips and notifications never count, even when they are outgoing
        // and read.
        return messages != null
                && messages.getSessionType() == SessionTypeEnum.P2P
                && messages.getDirect() == MsgDirectionEnum.Out
                && messages.getMsgType() != MsgTypeEnum.tip
                && messages.getMsgType() != MsgTypeEnum.notification
                && messages.isRemoteRead();
    }

    private void refreshItemOnUi(int position) {
        // Posts the row reload to the activity's UI thread, so observer callbacks can call it
        // directly.
        container.activity.get().runOnUiThread(() -> refreshViewHolder(position));
    }

    /**
     * Registering and unregistering go through this one method with the same observer instances,
     * so the false pass removes what the true pass added.
     */
    private void setObservers(boolean register) {
        NimMsgObserverApi.observeMsgStatus2(incomingMessageObserver, register);
        NimMsgObserverApi.observeAttachmentProgress2(attachmentProgressObserver, register);
        NimMsgObserverApi.observeRevokeMessage2(revokeMessageObserver, register);
        if(register){
            registerUserInfoObserver();
        }else{
            unregisterUserInfoObserver();
        }

        MessageListPanelHelper.getInstance().registerObserver(localMessageObserver, register);
        if (register) {
            // The EventBus stream for key 237 carries uuids. Empty ones are filtered out, and each
            // remaining uuid marks the matching message failed.
            userInfoSubscription = EventBus.observe(237, String.class)
                    .filter(uuid -> !TextUtils.isEmpty(uuid))
                    .subscribe(uuid-> MessageListController.this.markFailedByUuid(uuid));
        } else {
            if (userInfoSubscription != null) {
                userInfoSubscription.dispose();
            }
        }
    }

    private void registerUserInfoObserver() {
        // The observer is created once and reused, so unregisterUserInfoObserver hands the same
        // instance back to UserInfoCache.
        if (userInfoObserver == null) {
            userInfoObserver = accounts -> onSessionChanged(accounts);
        }
        UserInfoCache.getInstance().registerObserver(userInfoObserver, true);
    }

    private void unregisterUserInfoObserver() {
        if (userInfoObserver != null) {
            UserInfoCache.getInstance().registerObserver(userInfoObserver,false);
        }
    }

    /**
     * Builds the profile card. Fields go into a fastjson object, which is loaded into a
     * UserProfilePayload and wrapped as a message. The comparator, the loader and nextQueryAnchor
     * recognise the card by that attachment type.
     */
    private IMMessage createUserInfoMessage(){
        UserProfilePayload profilePayload = new UserProfilePayload();
        JSONObject payload = new JSONObject();
        try {
            if(toUserInfo != null){
                payload.put("uid", toUserInfo.getUid());
                payload.put("icon", toUserInfo.getAppface());
                payload.put("real", toUserInfo.getIsVerfy());
                payload.put("video", toUserInfo.getIsVerfy());
                payload.put("sex", toUserInfo.getSex());
                payload.put("age", toUserInfo.getAge());
                payload.put("address", toUserInfo.getLocation());
            }else{
                payload.put("uid", "111");
                payload.put("icon", "222");
                payload.put("real", false);
                payload.put("video", false);
                payload.put("sex", 1);
                payload.put("age", 11);
                payload.put("address", "\u5317\u4eac");
            }
        }catch (Exception e){
            // An exception while filling the payload is only printed, so the card is still built
            // from whatever fields were put.
            e.printStackTrace();
        }

        profilePayload.loadData(payload);
        return MessageContentHelper.createUserInfo(profilePayload.getUserId(), profilePayload);
    }

    // switch between speaker and earpiece playback
    private void setEarPhoneMode(boolean earPhoneMode) {
        // Updates both the stored preference and the live audio controller, so the setting and the
        // player agree.
        UserPreferences.setEarPhoneModeEnable(earPhoneMode);
        MessageAudioControl.getInstance().setEarPhoneModeEnable(earPhoneMode);
    }

    private void deleteMessage(IMMessage message, boolean isLocalMessage) {
        // The message is removed through two NimMsgApi calls before the in-memory list is touched.
        NimMsgApi.deleteChattingHistory2(message);
        NimMsgApi.deleteMsgSelf2(message, "delete");
        List<IMMessage> newMessageList = new ArrayList<>();
        for (IMMessage item : messages) {
            if (item.getUuid() != null && item.getUuid().equals(message.getUuid())) {
                continue;
            }
            newMessageList.add(item);
        }
        // The read marker is recomputed on a copy that lacks this uuid. If the deleted message
        // held the marker, it passes to the previous read outgoing message. The adapter then
        // removes the row.
        updateLastReadMessage(newMessageList);
        adapter.removeMessage(message, isLocalMessage);
    }

    private void showAudioPlayMode(boolean on) {
        if (on) {
            // already showing: cancel the pending hide and show it again
            if (audioPlayModeTips.getVisibility() == View.VISIBLE) {
                audioPlayModeTips.removeCallbacks(hideAudioTipsTask);
                audioPlayModeTips.setVisibility(View.INVISIBLE);
            }

            if (UserPreferences.isEarPhoneModeEnable()) {
                audioPlayModeText.setText("\u5f53\u524d\u4e3a\u542c\u7b52\u64ad\u653e\u6a21\u5f0f...");
            } else {
                audioPlayModeText.setText("\u5f53\u524d\u4e3a\u626c\u58f0\u5668\u64ad\u653e\u6a21\u5f0f...");
            }
            fadeIn(audioPlayModeTips);
        } else {
            fadeOut(audioPlayModeTips);
        }

        // Both the on and the off branch end by asking the proxy to update the earpiece icon.
        if (container != null) {
            container.proxy.get().updateEarPhoneIcon();
        }
    }

    private Bitmap loadBackground(String path) {
        // The cached bitmap is returned only when the path matches and a bitmap is present.
        // Otherwise the previous bitmap is recycled before decoding, so a single background bitmap
        // is held.
        if (cachedBackground != null && path != null && path.equals(cachedBackground.first)) {
            if (cachedBackground.second != null) {
                return cachedBackground.second;
            }
        }

        if (cachedBackground != null && cachedBackground.second != null) {
            cachedBackground.second.recycle();
        }

        Bitmap bitmap = null;
        if (path.startsWith("/android_asset")) {
            // Drops the first path segment. For "/android_asset/bg/chat.png", indexOf("/", 1) is
            // 14, which leaves "bg/chat.png" to open from the app's assets.
            String asset = path.substring(path.indexOf("/", 1) + 1);
            try {
                InputStream ims = container.activity.get().getAssets().open(asset);
                // Decoding is sampled against the screen size, so the bitmap stays near screen
                // resolution. An IOException leaves bitmap null.
                bitmap = BitmapDecoder.decodeSampled(ims, ScreenUtil.screenWidth, ScreenUtil.screenHeight);
                ims.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            bitmap = BitmapDecoder.decodeSampled(path, ScreenUtil.screenWidth, ScreenUtil.screenHeight);
        }

        // The pair is cached even when decoding gave null. The next call with that path decodes
        // again because the reuse check needs a bitmap.
        cachedBackground = new Pair<>(path, bitmap);
        return bitmap;
    }

    /**
     * Receives row actions from the adapter. Most are forwarded to the container's proxy or
     * activity, and the rest edit this controller's list or settings.
     */
    private class MessageActionListener implements MessageListAdapter.ChatActionCallback {

        @Override
        public void stopPlayback() {
            MessageAudioControl.getInstance().stopAudio();
        }

        /** Redraws the row of the message, if it is on screen. */
        @Override
        public void refreshMessage(IMMessage message) {
            // Matches with isTheSame and reloads only the first match.
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).isTheSame(message)) {
                    refreshViewHolder(i);
                    return;
                }
            }
        }

        @Override
        public void onRecharge() {
            if (container.activity.get() != null) {
                container.activity.get().startActivity(TELVARIORechargeDialogActivity.createIntent(container.activity.get(), null));
            }
        }

        /**
         * The menu most recently opened by onMessageLongPress. onPopupItemClick dismisses it after
         * each item it handles.
         */
        RecentConstactsItemLongClickPopuWindow popupWindow;

        private void onPopupItemClick(IMMessage item, View view, int position) {
            // The item ids come from the popup. Any id not handled below leaves the menu open.
            if (position == 2) {
                // copy
                String content = item.getContent();
                MessageType type = MessageType.fromMessage(item);
                // For custom_bqmm messages, the copied text is read from the row's view when that
                // view exists, instead of the raw content.
                if (type == MessageType.custom_bqmm) {
                    BQMMMessageText text = (BQMMMessageText) view.findViewById(R.id.message_item_bqmm_text);
                    if (text != null) {
                        content = text.getText().toString();
                    }
                }
               ClipUtil.INSTANCE.setText(container.activity.get(),content);
                Toast.makeText(view.getContext(), "\u5df2\u590d\u5236", Toast.LENGTH_SHORT).show();
                popupWindow.dismiss();
            } else if (position == 3) {
                // delete
                deleteMessage(item, true);
                popupWindow.dismiss();
            } else if (position == 4) {
                // multi-select
                bottomBar.setVisibility(View.VISIBLE);
                PendingMessages.setEnabled(true);
                refreshAdapterOnUi();
                popupWindow.dismiss();
            } else if (position == 12) {
                // toggle earpiece / speaker
                setEarPhoneMode(!UserPreferences.isEarPhoneModeEnable());
                showAudioPlayMode(true);
                popupWindow.dismiss();
            } else if (position == 13) {
                // report
                ReportJstrBean bean = new ReportJstrBean();
                bean.setTime(item.getTime());

                switch (item.getMsgType()){
                    case text:
                        bean.setType(1);
                        bean.setContent(item.getContent());
                        break;
                    case audio:
                        bean.setType(2);
                        bean.setContent(((AudioAttachment)item.getAttachment()).getUrl());
                        break;
                    case image:
                        bean.setType(4);
                        bean.setContent(((ImageAttachment)item.getAttachment()).getUrl());
                        break;
                }

                Intent intent = new Intent(view.getContext(), TELVARIOReportActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("reportJsonBean", bean);
                bundle.putSerializable("reportType", TELVARIOReportActivity.ReportType.P2P);
                bundle.putString("touid", item.getSessionId());

                intent.putExtras(bundle);
                view.getContext().startActivity(intent);

                popupWindow.dismiss();
            }
        }

        private void resendMessage(IMMessage message) {
            // The list's copy is set to sending and its row redrawn before the message goes to the
            // proxy, so the retry shows at once.
            int index = indexOfUuid(message.getUuid());
            if (index >= 0 && index < messages.size()) {
                messages.get(index).setStatus(MsgStatusEnum.sending);
                refreshItemOnUi(index);
            }

            if (MessageType.isCustomBar(message) || MessageType.isCustomBar(message)) {
                return;
            }

            container.proxy.get().sendMessage(message, null);
        }

        private void downloadAttachment(IMMessage message) {
            // Only file attachments are downloaded; other attachment types are ignored.
            if (message.getAttachment() != null && message.getAttachment() instanceof FileAttachment) {
                NimMsgApi.downloadAttachment2(message, true);
            }
        }

        @Override
        public void onCallStart(AVChatType type, Map<String, Object> map) {
            container.proxy.get().startAudioVideoCall(type, map);
        }

        @Override
        public void startChatWith(String uid, String nick) {
            P2PMessageHelper.startP2PWithMessage(container.activity.get(), uid, null, nick);
        }

        @Override
        public void deleteChatMessage(IMMessage item) {
            deleteMessage(item, true);
        }

        @Override
        public void coinOrBeanTips(int coin, int bean) {
            container.proxy.get().coinOrBeanTips(coin, bean);
        }

        @Override
        public void onCallRequest(AVChatType type) {
            container.proxy.get().startAudioVideoCall(type);
        }

        @Override
        public boolean onMessageLongPress(View itemView, View touchView, IMMessage item) {
            // The input panel is folded before the check, and the press is consumed on both paths,
            // so nothing else reacts to it.
            container.proxy.get().collapseInputPanel();
            if (!container.proxy.get().isLongClickEnabled()) {
                return true;
            }
            // Reporting is offered only when the sender differs from the signed-in uid, compared
            // as strings. A null sender leaves it off.
            boolean canReport = false;
            if(item.getFromAccount() != null && !item.getFromAccount().equals("" + SessionState.getInstance().getUid())) {
                canReport = true;
            }
            popupWindow = new RecentConstactsItemLongClickPopuWindow(itemView.getContext(), 102, MessageType.fromMessage(item).getCode(), canReport);
            popupWindow.setmMessageType(MessageType.fromMessage(item).getCode());
            // The click callback captures this item and view, so each menu acts on the row that
            // opened it.
            popupWindow.setOnPopuItemclickListener(itemId -> {
                MessageListController.MessageActionListener.this.onPopupItemClick(item, itemView, itemId);
            });
            popupWindow.showAtLocation(itemView, Gravity.CENTER, 0, 0);

            return true;
        }

        @Override
        public void onStateChange(int leftused, int leftall) {

        }

        @Override
        public void showEarPhoneModeTips() {
            if (UserPreferences.isEarPhoneModeEnable()) {
                showAudioPlayMode(true);
            }
        }

        @Override
        public void onMessageResend(IMMessage item) {
            // An outgoing failed message is resent unless markFailedByUuid flagged it with
            // disableResend. A non-failed outgoing file message is downloaded only when it has
            // neither a local path nor a thumbnail. Any other outgoing message is resent, and
            // incoming messages download their attachment.
            if (item.getDirect() == MsgDirectionEnum.Out) {
                if (item.getStatus() == MsgStatusEnum.fail) {
                    // messages flagged with "disableResend" are not sent again
                    Map<String, Object> extension = item.getLocalExtension();
                    if (extension == null || extension.get("disableResend") == null) {
                        resendMessage(item);
                    }
                } else if (item.getAttachment() instanceof FileAttachment) {
                    FileAttachment attachment = (FileAttachment) item.getAttachment();
                    if (TextUtils.isEmpty(attachment.getPath()) && TextUtils.isEmpty(attachment.getThumbPath())) {
                        downloadAttachment(item);
                    }
                }else {
                    resendMessage(item);
                }
            } else {
                downloadAttachment(item);
            }
        }

        @Override
        public void openRechargePage() {
            // The uid comes from the activity's fromUid extra, and is 0 when the extra is absent.
            Intent intent = TELVARIORechargeActivity.createIntentWithUid(
                    container.activity.get(), "im", container.activity.get().getIntent().getIntExtra("fromUid", 0));
            container.activity.get().startActivity(intent);
        }

        @Override
        public void updateEnergyQMDBeanCoin(int coin) {
            container.proxy.get().updateEnergyQMDBeanCoin(coin);
        }
    }

    public void onDestroy() {
        // Undoes init: the observers are removed, and the adapter registered in initViews under
        // the session account is unregistered.
        setObservers(false);
        AvChatInviteRegistry.INSTANCE.unregister(container.account);
    }

    public void addMessages(List<IMMessage> messages) {
        boolean needRefresh = false;
        List<IMMessage> addedListItems = new ArrayList<>(messages.size());
        // Whether the last row was visible is read before anything is added. A user who was at the
        // bottom follows the new messages; otherwise a new-message tip appears.
        boolean atBottom = ListViewUtil.isLastMessageVisible(messageListView);
        for (IMMessage message : messages) {
            if (isSameSession(message)) {
                this.messages.add(message);
                addedListItems.add(message);
                needRefresh = true;
            }
        }

        // Only messages of this session are kept. The whole list is then re-sorted by time with
        // the profile card first, and redrawn.
        if (needRefresh) {
            sortMessages(this.messages);
            refreshAdapterOnUi();
        }
        adapter.appendMessages(addedListItems, false, true);

        // The scroll decision uses the last message of the incoming batch, not the last one kept.
        // Chat rooms never show the tip.
        IMMessage lastMsg = messages.get(messages.size() - 1);
        if (isSameSession(lastMsg)) {
            if (atBottom) {
                ListViewUtil.scrollToBottom(messageListView);
            } else {
                if (newMessageTips != null && lastMsg.getSessionType() != SessionTypeEnum.ChatRoom) {
                    newMessageTips.show(lastMsg);
                }
            }
        }

    }

    public void addMessage(IMMessage message) {
        // Unlike addMessages, this appends with no session check and no sort, and it always
        // scrolls to the bottom.
        this.messages.add(message);
        List<IMMessage> addedListItems = new ArrayList<>(1);
        addedListItems.add(message);
        adapter.appendMessages(addedListItems, false, true);
        refreshAdapterOnUi();
        ListViewUtil.scrollToBottom(messageListView);
    }

    public void stopAudio() {
        MessageAudioControl.getInstance().stopAudio();
    }

    public void refreshEarPhoneMode(){
        // Reapplies the stored preference to the audio controller, then redraws the rows.
        setEarPhoneMode(UserPreferences.isEarPhoneModeEnable());
        adapter.notifyDataSetChanged();
    }

    public void refreshReadMarker() {
        // Recomputes which read outgoing message carries the marker, using the current list.
        updateLastReadMessage(messages);
        refreshAdapterOnUi();
    }

    private void init(IMMessage anchor) {
        // Views and the history loader are built first. The new-message tip, which needs the list
        // view and handler, comes next and is skipped in preview mode; observers are registered
        // last.
        initViews(anchor);
        handler = new Handler();
        if (!isPreview) {
            newMessageTips = new NewMessageTip(container.activity.get(), rootView, messageListView, handler);
        }
        setObservers(true);
    }

    private void initViews(IMMessage anchor) {
        // adapter with its action callback
        messages = new ArrayList<>();
        adapter = new MessageListAdapter(container.activity.get(), messages, this);
        adapter.setCallback(new MessageActionListener());
        adapter.setContainer(container);
        // Registers the adapter under the session account with AvChatInviteRegistry. onDestroy
        // unregisters it.
        AvChatInviteRegistry.INSTANCE.register(container.account, adapter);

        backgroundImage = rootView.findViewById(R.id.message_activity_background);
        bottomBar = rootView.findViewById(R.id.container_bottom_remove_message_and_cancel);
        removeButton = rootView.findViewById(R.id.chat_message_remove);
        cancelButton = rootView.findViewById(R.id.chat_message_cancel);
        removeButton.setOnClickListener(this::onRemoveClicked);
        cancelButton.setOnClickListener(this::onCancelClicked);
        // list view and its refresh listener
        messageListView = rootView.findViewById(R.id.messageListView);
        messageListView.requestDisallowInterceptTouchEvent(true);
        // Preview without loadNewest, or any anchor, allows loading at both ends. Otherwise only
        // pulling at the top loads more.
        if ((isPreview && !isLoadNewest) || hasAnchorMessage) {
            messageListView.setMode(AutoRefreshListView.Mode.BOTH);
        } else {
            messageListView.setMode(AutoRefreshListView.Mode.START);
        }
        messageListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        messageListView.setAdapter(adapter);
        messageListView.setListViewEventListener(this::collapseInputPanel);
        // Building the loader sends its first query immediately.
        messageListView.setOnRefreshListener(new MessageHistoryLoader(anchor, isLoadNewest));

        audioPlayModeTips = rootView.findViewById(R.id.message_audio_play_mode_tips_layout);
        audioPlayModeText = rootView.findViewById(R.id.message_audio_play_mode_tips_text);
    }

    private void onRemoveClicked(View v){
        // A null selection list means there is nothing to remove.
        if(PendingMessages.messages == null){
            return;
        }

        // Each selected message is deleted as a local removal. The selection is then cleared and
        // multi-select mode ends.
        for(int i = 0; i < PendingMessages.messages.size(); i++){
            deleteMessage(PendingMessages.messages.get(i), true);
        }
        PendingMessages.messages.clear();
        bottomBar.setVisibility(View.GONE);
        PendingMessages.setEnabled(false);
        refreshAdapterOnUi();
    }

    private void onCancelClicked(View v){
        bottomBar.setVisibility(View.GONE);
        PendingMessages.setEnabled(false);
        refreshAdapterOnUi();
    }

    public void refreshAdapterOnUi() {
        // Posts a full redraw to the activity's UI thread, so observer and network callbacks use
        // this rather than refreshAdapter.
        container.activity.get().runOnUiThread(this::refreshAdapter);
    }


    /**
     * Loads pages of 20, each continuing from nextQueryAnchor. loadNewest switches from local
     * queries to pulling history. Once a local query comes back empty, loading stays switched for
     * this loader. A new loader is built on every reset, and its constructor issues the first
     * request.
     */
    private class MessageHistoryLoader implements AutoRefreshListView.OnRefreshListener {

        private IMMessage anchorMessage;
        private boolean loadNewest;
        /**
         * The direction of the latest request. onMessagesLoaded reads it to append or prepend, and
         * nextQueryAnchor reads it to choose which end of the list to continue from.
         */
        private QueryDirectionEnum queryDirection = null;
        /**
         * onMessagesLoaded clears this last, so its first-page steps run once per loader.
         */
        private boolean firstLoad = true; // true until the first page has been loaded

        public MessageHistoryLoader(IMMessage anchor, boolean isLoadNewest) {
            this.anchorMessage = anchor;
            this.loadNewest = isLoadNewest;
            if (isLoadNewest) {
                loadMessagesBefore();
            } else {
                if (anchorMessage == null) {
                    loadMessages(QueryDirectionEnum.QUERY_OLD);
                } else {
                    loadInitialHistory();
                }
            }
        }

        @Override
        public void onRefreshFromStart() {
            // A pull at the top fetches older messages from whichever source is active.
            if (loadNewest) {
                loadMessagesBefore();
            } else {
                loadMessages(QueryDirectionEnum.QUERY_OLD);
            }
        }

        @Override
        public void onRefreshFromEnd() {
            // Does nothing in loadNewest mode.
            if (!loadNewest) {
                loadMessages(QueryDirectionEnum.QUERY_NEW);
            }
        }

        // load the messages before the anchor, then the ones after it, then scroll to the anchor
        private void loadInitialHistory() {
            // The loading indicator shows at the top for the older page, then at the bottom for
            // the newer one.
            queryDirection = QueryDirectionEnum.QUERY_OLD;
            messageListView.onRefreshStart(AutoRefreshListView.Mode.START);
            NimMsgApi.queryMessageListEx2(nextQueryAnchor(), queryDirection, 20, true).setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                @Override
                public void onResult(int code, List<IMMessage> result, Throwable exception) {
                    // A failed older-page request ends the chain, so the newer page is not queried
                    // and no scroll happens.
                    if (code != 200 || exception != null) {
                        return;
                    }
                    onMessagesLoaded(result);
                    // The direction switches only after the older page is in the list, so
                    // nextQueryAnchor now continues from the last message.
                    queryDirection = QueryDirectionEnum.QUERY_NEW;
                    messageListView.onRefreshStart(AutoRefreshListView.Mode.END);
                    NimMsgApi.queryMessageListEx2(nextQueryAnchor(), queryDirection, 20, true).setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                        @Override
                        public void onResult(int code, List<IMMessage> result, Throwable exception) {
                            if (code != 200 || exception != null) {
                                return;
                            }
                            onMessagesLoaded(result);
                            if (anchorMessage != null) {
                                scrollToMessage(anchorMessage);
                            }
                        }
                    });
                }
            });
        }

        private void loadMessages(QueryDirectionEnum direction) {
            queryDirection = direction;
            // QUERY_NEW shows loading at the bottom. Anything else shows it at the top.
            messageListView.onRefreshStart(direction == QueryDirectionEnum.QUERY_NEW ? AutoRefreshListView.Mode.END : AutoRefreshListView.Mode.START);
            NimMsgApi.queryMessageListEx2(nextQueryAnchor(), direction, 20, true)
                    .setCallback(queryCallback);
        }

        private void loadMessagesBefore() {
            // Pulled pages always count as older, so onMessagesLoaded prepends them. No loading
            // indicator is started here.
            queryDirection = QueryDirectionEnum.QUERY_OLD;
            NimMsgApi.pullMessageHistory2(nextQueryAnchor(), 20, true)
                    .setCallback(queryCallback);
        }

        private RequestCallback<List<IMMessage>> queryCallback = new RequestCallbackWrapper<List<IMMessage>>() {
            @Override
            public void onResult(int code, List<IMMessage> result, Throwable exception) {
                // Only a null result is dropped; the result code is not checked in this callback.
                if (result == null) {
                    return;
                }
                onMessagesLoaded(result);
            }
        };

        private void onMessagesLoaded(List<IMMessage> result) {
            // count is taken before anything is added. It is passed to onRefreshComplete with the
            // page size of 20.
            int count = result.size();
            // An empty local page switches to pulling history and retries. An empty pulled page
            // falls through and only completes the refresh.
            if (count == 0 && !loadNewest) {
                // nothing left locally: switch to pulling the history
                loadNewest = true;
                loadMessagesBefore();
                return;
            }

            if(loadNewest){
                // Pulled pages are reversed before insertion.
                Collections.reverse(result);
            }

            if(firstLoad){
               loadUserInfo(container.account);
            }

            // On the first page, a message already in the list is removed when the page holds the
            // same message, so it is not shown twice.
            if (firstLoad && messages.size() > 0) {
                for (IMMessage message : result) {
                    for (IMMessage local : messages) {
                        if (local.isTheSame(message)) {
                            messages.remove(local);
                            break;
                        }
                    }
                }
            }

            // The anchor is added before the page is inserted, so an older page lands in front of
            // it.
            if (firstLoad && anchorMessage != null) {
                messages.add(anchorMessage);
            }

            List<IMMessage> tempListItems = new ArrayList<>();
            for (IMMessage item : result) {
                tempListItems.add(item);
            }

            if (queryDirection == QueryDirectionEnum.QUERY_NEW) {
                messages.addAll(tempListItems);
            } else {
                // keep the user profile card at the top
                if(messages.size() > 0 && messages.get(0).getAttachment() instanceof UserProfilePayload){
                    // With [card, A, B] and an older page [X, Y], the result is [card, X, Y, A,
                    // B], so the card stays at index 0.
                    messages.addAll(1, tempListItems);
                } else {
                    messages.addAll(0, tempListItems);
                }
            }

            if (firstLoad) {
                ListViewUtil.scrollToBottom(messageListView);
            }

            // The whole list is passed together with the firstLoad flag. The read marker and the
            // redraw follow.
            adapter.appendMessages(messages, true, firstLoad);
            updateLastReadMessage(messages);
            refreshAdapterOnUi();
            messageListView.onRefreshComplete(count, 20, true);
            firstLoad = false;
        }

        // the message to continue querying from, skipping the user profile card
        private IMMessage nextQueryAnchor() {
            // With an empty list, the anchor is used. Without an anchor, an empty message for this
            // session with time 0 is used.
            if (messages.size() == 0) {
                return anchorMessage == null
                        ? MessageBuilder.createEmptyMessage(container.account, container.sessionType, 0)
                        : anchorMessage;
            }

            IMMessage anchor;
            // With [card, A, B], QUERY_OLD continues from A, skipping the card, and QUERY_NEW
            // continues from B. A list holding only the card uses the card.
            int index = queryDirection == QueryDirectionEnum.QUERY_NEW ? messages.size() - 1 : 0;
            if(queryDirection == QueryDirectionEnum.QUERY_OLD){
                if(messages.get(index).getAttachment() instanceof UserProfilePayload && messages.size() > 1){
                    anchor = messages.get(index + 1);
                }else{
                    anchor = messages.get(index);
                }
            }else{
                anchor = messages.get(index);
            }

            return anchor;
        }

        private void loadUserInfo(String useId){
            // Posts the auth parameters plus touid. A result of 1 with data stores the peer info
            // and inserts the card. Failures are ignored, and then the list has no card.
            HashMap<String, String> params = CommonUtils.getAuthParams();
            params.put("touid", useId);
            String url = ApiUrls.buildApiUrl("/v3-1/user/space");
            HttpRestClient.postSilently(url, new RequestParams(params), new BaseJsonHandler(UserInfoResponse.class) {
                @Override
                public void onSuccess(HttpBaseResponse response) {
                    if(response.getResult() == 1){
                        UserInfoResponse toUserInfoResponse = (UserInfoResponse) response;
                        if(toUserInfoResponse.getData() != null){
                            toUserInfo = toUserInfoResponse.getData();
                            insertUserInfoMessage();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                }
            });
        }

        private void insertUserInfoMessage(){
            // The card goes straight to index 0 rather than through sorting.
            messages.add(0, createUserInfoMessage());
            adapter.notifyDataSetChanged();
        }
    }

    public void scrollToMessage(IMMessage message) {
        int scrollTo = -1;
        if (message == null) {
            return;
        } else {
            // The index is found by uuid. A message not in the list, or a null message, causes no
            // scroll.
            for (int i = 0; i < messages.size(); ++i) {
                String uuid = messages.get(i).getUuid();
                if (uuid != null && uuid.equals(message.getUuid())) {
                    scrollTo = i;
                    break;
                }
            }
        }

        if (scrollTo >= 0) {
            // Header rows are added to the index except at 0: index 5 with one header scrolls to
            // 6. The scroll is posted 30 ms later.
            final int finalScroll = scrollTo == 0 ? 0 : (scrollTo + messageListView.getHeaderViewsCount());
            handler.postDelayed(() -> scrollToPosition(finalScroll), 30);
        }
    }

    public void switchContainer(Container container, IMMessage anchor) {
        // The list is cleared before the new loader is built, because the loader's constructor
        // queries at once and nextQueryAnchor reads the list.
        this.container = container;
        adapter.setContainer(container);
        messages.clear();
        messageListView.setOnRefreshListener(new MessageHistoryLoader(anchor, isLoadNewest));
    }

    public void scrollToBottomDelayed() {
        // Scrolls to the bottom after a 200 ms delay.
        handler.postDelayed(this::scrollToBottom, 200);
    }

    public void setBackground(String path, int color) {
        if (path != null) {
            Uri uri = Uri.parse(path);
            // A file URI is decoded through loadBackground, which caches the bitmap.
            if (uri.getScheme().equalsIgnoreCase("file") && uri.getPath() != null) {
                backgroundImage.setImageBitmap(loadBackground(uri.getPath()));
            } else if (uri.getScheme().equalsIgnoreCase("android.resource")) {
                List<String> paths = uri.getPathSegments();
                if (paths == null || paths.size() != 2) {
                    return;
                }
                String type = paths.get(0);
                String name = paths.get(1);
                String pkg = uri.getHost();
                int id = container.activity.get().getResources().getIdentifier(name, type, pkg);
                // getIdentifier returns 0 when nothing matches, and the background is then left as
                // it was.
                if (id != 0) {
                    backgroundImage.setBackgroundResource(id);
                }
            }
        } else if (color != 0) {
            backgroundImage.setBackgroundColor(color);
        }
    }

    private void fadeIn(View view) {
        final Animation alpha_in = AnimationUtils.loadAnimation(view.getContext(), R.anim.alpha_in);
        alpha_in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Made visible when the animation starts, so the fade is seen.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.VISIBLE);
                // The hide is posted only after the fade-in ends, so the two-second timer starts
                // from full visibility.
                view.postDelayed(hideAudioTipsTask, 2000); // hide again after 2 seconds
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        view.startAnimation(alpha_in);
    }

    private void fadeOut(View view) {
        final Animation alpha_out = AnimationUtils.loadAnimation(view.getContext(), R.anim.alpha_out);
        alpha_out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hidden only when the fade-out ends, so the fade is seen.
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        view.startAnimation(alpha_out);
    }

    public void releasePlayers() {
        // Clears the adapter's tipState, then reloads every call-invite row still bound to a view.
        adapter.tipState.clear();
        List<Object> tags = ListViewUtil.getViewHolders(messageListView);
        for (Object tag : tags) {
            if (tag instanceof AvChatInviteViewHolder) {
                AvChatInviteViewHolder viewHolder = (AvChatInviteViewHolder) tag;
                viewHolder.reload();
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        return MessageViewRegistry.getViewTypeCount();
    }

    @Override
    public Class<? extends TViewHolder> viewHolderAtPosition(int position) {
        // Indexes messages directly, so the position must be inside the shared list.
        return MessageViewRegistry.resolveViewClass(messages.get(position));
    }

    @Override
    public boolean enabled(int position) {
        // Returns false for every position.
        return false;
    }

    // update the position of the last message read by the other side
    public void updateLastReadMessage(List<IMMessage> messages) {
        // Scans from the end, so the newest read outgoing P2P message wins. In [A read, B read, C
        // unread] the scan passes C and picks B. If none qualifies, the adapter is not told
        // anything.
        for (int i = messages.size() - 1; i >= 0; i--) {
            IMMessage item = messages.get(i);
            if (!isReadOutgoingP2p(item)) {
                continue;
            }
            adapter.setSessionId(messages.get(i).getUuid());
            break;
        }
    }

    public boolean isSameSession(IMMessage msg) {
        // Both the session type and the session id must match the container. A message without a
        // session id never matches.
        return msg.getSessionType() == container.sessionType && msg.getSessionId() != null && msg.getSessionId().equals(container.account);
    }

    public void clearAnchorMessage() {
        // Only the first call after opening at an anchor resets anything. The list is cleared
        // before the new loader starts its query.
        if (hasAnchorMessage) {
            hasAnchorMessage = false;
            this.messages.clear();
            messageListView.setOnRefreshListener(new MessageHistoryLoader(null, isLoadNewest));
        }
    }

    private int indexOfUuid(String uuid) {
        for (int i = 0; i < messages.size(); i ++) {
            // Returns the first match. TextUtils.equals treats two null uuids as equal.
            if (TextUtils.equals(messages.get(i).getUuid(), uuid)) {
                return i;
            }
        }

        return -1;
    }

    private void sortMessages(List<IMMessage> list) {
        // Returns early for an empty list without sorting.
        if (list.size() == 0) {
            return;
        }
        Collections.sort(list, messageComparator);
    }
}
