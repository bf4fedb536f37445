/*
 * Builds and drives a chat screen's bottom input area: a text box with a send button, an
 * emoji/sticker picker, a gift bar, a "more" actions panel, a topic list and a hold-to-talk voice
 * recorder. Each path that opens a panel first hides the soft keyboard, waits 300 ms if the
 * keyboard was showing, then hides the other panels, resets the icons and tells container.proxy
 * that the panel expanded. hidePanelsDelayed and resetInputState reverse this. Text, stickers,
 * gifts, voice clips and calls are all sent through container.proxy, and this object also receives
 * the audio recorder's callbacks. The shared state read across these paths is softInputShown, the
 * touchHeld/recordStarted/cancelTip trio, and actionMap.
 */
package com.telvario.chat.biz.inputpanel;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.json.core.JsonPayload;

import com.belroVio.ContextApplication;
import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.melink.bqmmsdk.bean.Emoji;
import com.melink.bqmmsdk.sdk.BQMM;
import com.melink.bqmmsdk.sdk.IBqmmSendMessageListener;
import com.melink.bqmmsdk.ui.keyboard.BQMMKeyboard;
import com.melink.bqmmsdk.ui.keyboard.IBQMMUnicodeEmojiProvider;
import com.melink.bqmmsdk.widget.BQMMEditView;
import com.melink.bqmmsdk.widget.BQMMSendButton;
import com.netease.nim.uikit.bean.EnergyQMDBean;
import com.netease.nim.uikit.business.session.helper.MessageContentHelper;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.media.record.AudioRecorder;
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.CustomNotificationConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.base.ui.view.TELVARIORechargeDialogActivity;
import com.telvario.chat.base.ui.view.dialog.ConfirmDialog;
import com.telvario.chat.base.ui.view.loading.LoadingDialog;
import com.telvario.chat.base.ui.view.loading.LoadingDialogUtil;
import com.telvario.chat.bean.GiftModel;
import com.telvario.chat.biz.RecordProgressBar;
import com.telvario.chat.biz.account.AccountManager;
import com.telvario.chat.biz.anim.notice.RichMessage;
import com.telvario.chat.biz.anim.notice.RichTextBuilder;
import com.telvario.chat.biz.gift.cache.GiftCache;
import com.telvario.chat.biz.gift.cache.IMGiftBean;
import com.telvario.chat.biz.gift.panel.BackpackGetResponse;
import com.telvario.chat.biz.gift.panel.GiftAdapter;
import com.telvario.chat.biz.gift.panel.GiftNumPickerDialog;
import com.telvario.chat.biz.gift.panel.GiftPanelView;
import com.telvario.chat.biz.gift.panel.GiftSelectNumItemLayout;
import com.telvario.chat.biz.input.bqmm.EmojiManager;
import com.telvario.chat.biz.input.emoticons.EmoticonsMenuView;
import com.telvario.chat.biz.input.emoticons.data.EmoticonEntity;
import com.telvario.chat.biz.input.emoticons.emoji.EmoticonClickListener;
import com.telvario.chat.biz.input.emoticons.emoji.EmojiEntity;
import com.telvario.chat.biz.input.tips.InputTipsPresenter;
import com.telvario.chat.biz.input.tips.InputTipsView;
import com.telvario.chat.biz.input.topic.InputTopicBarView;
import com.telvario.chat.biz.input.topic.InputTopicListView;
import com.telvario.chat.biz.input.topic.InputTopicPresenter;
import com.telvario.chat.biz.input.topic.OnFillContentListener;
import com.telvario.chat.biz.input.love.AvChatAction;
import com.telvario.chat.biz.input.love.BaseInputAction;
import com.telvario.chat.biz.input.love.LoveTicketAction;
import com.telvario.chat.biz.b.truth.ForbiddenTipsDialog;
import com.telvario.chat.biz.b.truth.TruthTipsDialog;
import com.telvario.chat.biz.ksyfloat.KsyFloatManager;
import com.telvario.chat.biz.nim.api.NimMsgApi;
import com.telvario.chat.biz.p2p.MenuConfig;
import com.telvario.chat.biz.p2p.av.AVChatDataCache;
import com.telvario.chat.biz.p2p.loveticket.LoveTicketSettings;
import com.telvario.chat.biz.p2p.message.TruthAskResponse;
import com.telvario.chat.biz.permission.PermissionChecker;
import com.telvario.chat.biz.permission.PermissionSuccessCallback;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.utils.SpHelper;
import com.telvario.chat.my.activity.TELVARIORechargeActivity;
import com.telvario.chat.utils.ChatTipUtils;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.SensorsTracker;
import com.telvario.chat.utils.ThrottleClickListener;
import com.telvario.chat.utils.digest.DateFormatter;
import com.xmbtaoliao.chat.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 整个消息发送区域，录音，贴图，添加按钮等模块的View封装在这个类中;
 *
 */
public class InputPanel implements IAudioRecordCallback {
    private Context context;
    protected Container container;
    /**
     * Created on the first -10001 answer in sendTruthAsk and reused afterwards, so its tips text
     * comes from that first response.
     */
    private TruthTipsDialog applyTipsDialog;

    // 当前是否处于上滑取消状态
    private boolean cancelTip = false;

    // input panel
    protected Handler handler;
    protected View rootView;
    /**
     * Supplied by the caller and extended in place: addAvChatActions inserts at the front and
     * updateLoveTicket appends, so the "more" panel binds whatever this list holds at bind time.
     */
    private List<BaseInputAction> actions;
    /**
     * Set true only by the recorder's onRecordStart callback and false again in stopVoiceRecord,
     * so cancel-tip updates are ignored until the recorder has actually started.
     */
    private boolean recordStarted = false;
    /**
     * True while the finger is on the record button. onRecordStart checks it so a recording that
     * starts after the finger has already lifted does not switch the button to its pressed look.
     */
    private boolean touchHeld = false;
    /**
     * Starts true, so the first panel opened always waits 300 ms for a keyboard that may be open.
     * hideKeyboard clears it, and showSoftKeyboard sets it again.
     */
    private boolean softInputShown = true; // whether soft input is expanded or not

    // modules
    protected ImageView expressionButton;
    private ImageView videoButton;
    protected ImageView giftButton;
    protected View moreButtonFrame;
    private ImageView moreButton;
    private View moreRedDot;
    protected LinearLayout voiceLayout;
    protected FrameLayout emoticonPickerLayout;
    protected RelativeLayout giftBottomLayout;
    protected LinearLayout morePanelLayout;
    private TextView giftNumText;
    private ViewGroup coinNumContainer;
    private TextView coinText;
    private TextView rechargeButton;
    private TextView giftTipText;

    protected ImageView voiceBigButton;
    protected RecordProgressBar voiceProgress;
    protected Chronometer recordTimer;
    protected TextView voiceText;

    protected View actionsLayout;

    private TextView recordTipText;
    private LinearLayout recordTipContainer;

    private ImageView recordAnimView;
    protected View playAudioLayout;
    /**
     * True once the actions list has been bound into the "more" layout. inflateActions resets it
     * after inflating, so the next loadActions binds again.
     */
    private boolean actionsInflated = false;
    /**
     * Together with ticketActionAdded, this guard stops the call and ticket actions from being
     * added twice to the shared actions list. Each flag is set only once the config bean exists.
     */
    private boolean avChatActionsAdded = false;
    private boolean ticketActionAdded = false;

    // bqmm
    protected LinearLayout bottomLayout;
    protected View textMessageLayout;
    protected EmoticonsMenuView emoticonsMenu;
    private BQMM bqmm;

    // gift
    private boolean giftPanelLoaded = false;

    // other
    private Map<Integer, BaseInputAction> actionMap = new HashMap<>();
    /**
     * Time of the last typing notification sent, used to space notifications at least 3000 ms
     * apart.
     */
    private long lastNotifyTime = 0L;

    // 点击事件监听（防抖版本）
    private View.OnClickListener clickListener = new ThrottleClickListener() {
        @Override
        public void onThrottledClick(View v) {
            // Views are matched by identity. The topic button leads to the voice panel through the
            // record-permission request, not to the topic list.
            if (v == sendButton) {
                sendTextMessage();
            } else if (v == videoButton) {
                startVideoCall();
            } else if (v == topicButton) {
                requestRecordPermission();
            } else if (v == moreButtonFrame) {
                onMoreClick();
            } else if (v == expressionButton) {
                onEmoticonClick();
            } else if (v == giftButton) {
                showGiftPanel();
            } else if (v == giftNumText || v == coinNumContainer) {
                //礼物选择数量
                if (giftNumPopup == null) {
                    // The picker is built on first use with the gift count current at that moment,
                    // then kept and only re-shown on later clicks.
                    giftNumPopup = new GiftNumPickerDialog(context, new GiftNumPickerDialog.GiftNumSelectListener() {
                        @Override
                        public void onNumSelected(int position, GiftSelectNumItemLayout view) {
                            // Keeps the picker's own highlight, the count shown on the gift bar
                            // and the giftNum field in step before the picker closes.
                            giftNumPopup.setSelectedNum(view.getGiftNum());
                            setGiftNum(view.getGiftNum());
                            giftNumPopup.dismiss();
                        }
                    }, giftNum);
                }
                // The picker is anchored to whichever of the two views was tapped, the count label
                // or the coin container.
                giftNumPopup.showAt(v);
            } else if (v == rechargeButton) {
                // Opens the full recharge screen with source "1v1" and the other party's account.
                // showRechargeDialog uses the dialog-style screen instead.
                Intent intent = TELVARIORechargeActivity.createIntentParsingUid(context, "1v1", container.account);
                context.startActivity(intent);
            }
        }

        // Attaches tracking properties labelled as a video call before asking the proxy to start a
        // VIDEO call.
        private void startVideoCall() {
            Map<String, Object> props = SensorsTracker.createVideoVerifyTrack("视频通话");
            container.proxy.get().startAudioVideoCall(AVChatType.VIDEO, props);
        }
    };

    private GiftNumPickerDialog giftNumPopup;
    /**
     * How many of the chosen gift each tap sends. Starts at 1 and changes only through setGiftNum
     * from the picker.
     */
    private int giftNum = 1;
    /**
     * Timestamp of the last mixed emoji message sent, used by the 1000 ms guard in initBqmm.
     */
    private long lastSendTime = 0;

    private GiftPanelView giftMenu;
    /**
     * Handles taps on the gift grid and the backpack grid. Both read the tapped item from the
     * grid's adapter, and a null item is ignored.
     */
    private GiftPanelView.OnGiftItemClickListener giftItemListener = new GiftPanelView.OnGiftItemClickListener() {
        @Override
        public void onGiftItemClick(AdapterView<?> viewId, View v, int index) {
            GiftAdapter adapter = (GiftAdapter) viewId.getAdapter();
            IMGiftBean.IMGift giftBean = (IMGiftBean.IMGift) adapter.getItem(index);
            if (null != giftBean) {
                // Regular gifts are sent with their id, the current giftNum, the unit coin price
                // and the name. The final false marks them as not taken from the backpack.
                container.proxy.get().sendGiftMessage(giftBean.getGiftid(), giftNum, giftBean.getCoin(), giftBean.getName(), false);
            }
        }

        @Override
        public void onBackpackItemClick(AdapterView<?> viewId, View v, int index) {
            GiftAdapter adapter = (GiftAdapter) viewId.getAdapter();
            BackpackGetResponse.BackpackGet giftBean = (BackpackGetResponse.BackpackGet) adapter.getItem(index);
            if (null != giftBean) {
                // A backpack item whose isim is 1 does not send a gift. It starts a video call and
                // closes the panels at once instead of after the double-tap delay.
                if (giftBean.getIsim() == 1) {
                    container.proxy.get().startAudioVideoCall(AVChatType.VIDEO);
                    dismissPanels(true);
                } else {
                    // Other backpack items are sent like gifts, but the numeric backpack id is
                    // turned into a string and the backpack flag is true.
                    container.proxy.get().sendGiftMessage(String.valueOf(giftBean.getId()), giftNum, giftBean.getCoin(),
                            giftBean.getName(), true);
                }
            }
        }
    };


    // 底部显示隐藏事件的处理类
    private Runnable hidePanelsTask; // 隐藏所有Panel
    /**
     * Kept as fields rather than inline lambdas so the matching hide methods can remove a pending
     * show with removeCallbacks before it runs.
     */
    private Runnable showEmoticonsTask = new Runnable() {
        @Override
        public void run() {
            emoticonsMenu.setVisibility(View.VISIBLE);
        }
    };
    private Runnable showActionsTask = new Runnable() {
        @Override
        public void run() {
            actionsLayout.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Posted by resetInputState(true) 300 ms later. hideKeyboard removes it, so hiding before the
     * delay ends stops the keyboard from reopening.
     */
    private Runnable showKeyboardTask = new Runnable() {
        @Override
        public void run() {
            showSoftKeyboard(editText);
        }
    };

    // 文本/语音消息编辑框
    protected BQMMEditView editText;
    protected BQMMSendButton sendButton;
    /**
     * Holds the last text message built by sendTextMessage. It is overwritten on each send.
     */
    private IMMessage pendingMessage;
    /**
     * Inflated from videoTipStub only when updateVideoButton first needs it. Until then it is
     * null, and the hide paths check for that.
     */
    private View videoBubble;
    private ViewStub videoTipStub;

    /**
     * Wires views and listeners before registering actions. Order matters: findViews creates the
     * views and the editor hooks that bindIconClicks, initEditText, initVoiceTouch and clearText
     * then use.
     */
    public InputPanel(final Container container, View view, List<BaseInputAction> actions, Context context) {
        this.context = context;
        this.container = container;
        this.rootView = view;

        this.actions = actions;

        handler = new Handler();

        // add ui listener 添加touch事件，焦点处理
        findViews();
        // Binds only the four icons. The gift-count, coin, recharge and topic views get the same
        // throttled listener inside findViews.
        bindIconClicks();
        initEditText();
        initVoiceTouch();
        // Runs after the editor's text watcher exists, so the send button starts disabled for an
        // empty box.
        clearText();

        // 注册和添加actions
        for (int i = 0; i < actions.size(); i++) {
            BaseInputAction baseAction = actions.get(i);
            String message = "baseAction: " + baseAction;
            // The map starts empty, so each key equals the loop index i, e.g. 0, 1, 2 for three
            // actions. onActivityResult looks actions up by this key.
            int index = actionMap.size();
            actionMap.put(index, baseAction);
            baseAction.setIndex(index);
            baseAction.setContainer(container);
        }
    }

    /**
     * A finger landing on the text box closes every panel and schedules the keyboard to open 300
     * ms later.
     */
    private boolean onEditTouch(View v, MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            resetInputState(true);
        }
        // Returning false leaves the touch unconsumed, so the edit text still handles the touch
        // itself.
        return false;
    }

    protected IMMessage createTextMessage(String text) {
        return MessageBuilder.createTextMessage(container.account, container.sessionType, text);
    }

    /**
     * The box is cleared only when the proxy reports that the send was accepted. A refused message
     * leaves the typed text in place for another try.
     */
    private void sendTextMessage() {
        String text = editText.getText().toString();
        pendingMessage = createTextMessage(text);
        if (container.proxy.get().sendMessage(pendingMessage, null)) {
            clearText();
        }
    }

    public void clearText() {
        // Skips setText on an already empty box. Setting text fires the text watcher, which would
        // send a typing notification for no input.
        if (editText.getText().length() > 0) {
            editText.setText("");
        }
        updateSendEnabled(editText);
    }

    /**
     * Unlike clearText, this always resets the text and leaves updating the send button to the
     * text watcher.
     */
    public void clearText2() {
        editText.setText("");
    }

    /**
     * 发送是否激活
     *
     * @param editText
     */
    private void updateSendEnabled(EditText editText) {
        // The button is enabled only when the text is still non-empty after
        // DateFormatter.trimText. Otherwise, empty or trimmed-away input leaves it disabled.
        String trimText = DateFormatter.trimText(editText.getText().toString());
        if (!TextUtils.isEmpty(trimText)) {
            sendButton.setEnabled(true);
        } else {
            sendButton.setEnabled(false);
        }
    }

    /**
     * Any result other than RESULT_OK is dropped before the request code is decoded.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Shifting left 16 then arithmetically right 24 extracts bits 8-15 with sign extension.
        // For example, requestCode 0x0203 gives index 2, so key 1 is looked up and that action
        // receives 0x03 from the low byte.
        int index = requestCode << 16 >> 24;
        if (index != 0) {
            BaseInputAction baseAction = actionMap.get(index - 1);//index - 1 是 baseAction 在 actionMap 中的 key
            if (baseAction == null) {
                LogUtil.d("InputPanel", "request code out of actions' range baseAction == null");
                return;
            }
            // Only the low 8 bits of the request code are handed back to the action.
            baseAction.onActivityResult(requestCode & 0xff, resultCode, data);
        }
    }

    /**
     * Tears down the BQMM instance and the tips and topic presenters, and nulls the presenter
     * fields so later calls skip them.
     */
    public void onDestroy() {
        destroyBqmm();
        if (tipsHelper != null) {
            tipsHelper.release();
            tipsHelper = null;
        }
        if (topicHelper != null) {
            topicHelper.reset();
            topicHelper = null;
        }
    }

    private void destroyBqmm() {
        if (bqmm != null) {
            bqmm.destroy();
        }
    }

    /**
     * Passes true as the cancel flag, so an in-progress clip is ended through the cancel path
     * rather than sent.
     */
    public void completeVoiceRecord() {
        if (audioRecorder != null) {
            stopVoiceRecord(true);
        }
    }

    /**
     * Points the panel and every action, including any appended after construction, at the new
     * session's container. The map is rebuilt so keys again match list positions.
     */
    public void switchSession(Container container, MenuConfig quickMenuConfig) {
        this.container = container;

        // 注册和添加actions
        actionMap.clear();
        for (int i = 0; i < actions.size(); i++) {
            BaseInputAction baseAction = actions.get(i);
            actionMap.put(actionMap.size(), baseAction);
            baseAction.setIndex(i);
            baseAction.setContainer(container);
        }
        // Only stores the menu config for later. No views change here.
        setSession(quickMenuConfig);
        // The tips presenter is told the new account so its hints follow the new conversation.
        if (tipsHelper != null) {
            tipsHelper.switchSession(container.account);
        }
    }

    private MenuConfig session;

    public void setSession(MenuConfig session) {
        this.session = session;
    }

    /**
     * Connects the BQMM SDK to this panel's edit view, a keyboard built on the application
     * context, and the send button. It also installs an emoji drawable source and the
     * outgoing-message listener.
     */
    private void initBqmm() {
        bqmm = BQMM.getInstance();
        bqmm.setEditView(editText);
        bqmm.setKeyboard(new BQMMKeyboard(context.getApplicationContext()));
        bqmm.setSendButton(sendButton);

        EmojiManager.init(this.context);

        // Unicode emoji code points are drawn with EmojiManager's drawables, which is why
        // EmojiManager.init runs just before.
        bqmm.setUnicodeEmojiProvider(new IBQMMUnicodeEmojiProvider() {
            @Override
            public Drawable getDrawableFromCodePoint(int codePoint) {
                return EmojiManager.EmojiSpan.getEmojiDrawable(codePoint);
            }
        });
        // Every text change re-evaluates the send button and may send a throttled typing
        // notification.
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateSendEnabled(editText);
                sendTypingNotification();
            }
        });
        // The send listener below clears the edit view itself through clearText or clearText2.
        bqmm.setIsManualClearBQMMEditView(true);
        bqmm.load();
        // Single faces are ignored here. Text and emoji mixes arrive in onSendMixedMessage and
        // become one custom message.
        bqmm.setBqmmSendMsgListener(new IBqmmSendMessageListener() {
            @Override
            public void onSendFace(Emoji emoji) {
            }

            @Override
            public void onSendMixedMessage(List<Object> msgList,
                                           boolean contain3rdPartyEmoji) {
                IMMessage message = MessageContentHelper.createCustomBQMixedFaceMessage(
                        container.account, container.sessionType, msgList);
                long now = System.currentTimeMillis();
                // Lets at most one send through per 1000 ms. A negative gap, e.g. after the clock
                // moves back, also passes, so the guard cannot lock sending forever.
                if ((now - lastSendTime) > 1000 || (now - lastSendTime) < 0) {
                    lastSendTime = now;
                    if (message != null) {
                        if (InputPanel.this.container.proxy.get().sendMessage(message, null)) {
                            clearText();
                        }
                    } else {
                        // When no message could be built, the box is still cleared.
                        clearText2();
                    }
                }
            }
        });
    }

    /**
     * Tells the peer that the user is typing. Blocked accounts and Team or ChatRoom sessions are
     * skipped, so only one-to-one style sessions get it.
     */
    private void sendTypingNotification() {
        if (AccountManager.isBlocked(container.account)) {
            return;
        }
        if (container.sessionType == SessionTypeEnum.Team ||
                container.sessionType == SessionTypeEnum.ChatRoom) {
            return;
        }
        // Typing 10 characters within 3 seconds sends one notification, because lastNotifyTime is
        // updated only when a notification goes out.
        if (System.currentTimeMillis() - lastNotifyTime > 3000) {
            lastNotifyTime = System.currentTimeMillis();
            CustomNotification notification = new CustomNotification();
            notification.setSessionId(container.account);
            notification.setSessionType(container.sessionType);
            CustomNotificationConfig config = new CustomNotificationConfig();
            // Turning off push and unread counting keeps this signal silent on the receiving side.
            config.enablePush = false;
            config.enableUnreadCount = false;
            notification.setConfig(config);
            JsonPayload json = new JsonPayload();
            // The payload is always the JSON object with id "1". Nothing about the text is sent.
            json.put("id", "1");
            String content = json.toString();
            notification.setContent(content);
            NimMsgApi.sendCustomNotification2(notification);
        }
    }

    /**
     * Keeps the field and the gift-bar label equal. The field is what gift sends read.
     */
    private void setGiftNum(int num) {
        giftNum = num;
        giftNumText.setText("" + this.giftNum);
    }

    /**
     * Opens the "more" actions panel after the keyboard has had time to close, inflating and
     * binding the actions the first time.
     */
    private void showMorePanel() {
        int delay = softInputShown ? 300 : 0; // 推迟面板展开, 等待软键盘收起
        // The delay is read before hideKeyboard, because hideKeyboard clears softInputShown.
        hideKeyboard();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                inflateActions();
                hideEmoticons();
                hideVoiceLayout();
                hideTopicList();
                hideGiftPopup();

                // A zero-delay post still runs after this block finishes, and hideActionsPanel can
                // remove it before it runs.
                handler.postDelayed(showActionsTask, 0);
                container.proxy.get().onInputPanelExpand();
                // Index 5 is the voice/more state, which leaves the divider visible.
                resetIcons(5);
                morePanelLayout.setVisibility(View.VISIBLE);
            }
        }, delay);
    }

    /**
     * Only shows the voice layout. The caller hides the rest.
     */
    private void showVoicePanel() {
        voiceLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Same delayed pattern as showMorePanel, but the box stays focused so picked emoji are
     * inserted at the cursor.
     */
    private void showEmoticonPanel() {
        int delay = softInputShown ? 300 : 0; // 推迟面板展开, 等待软键盘收起
        hideKeyboard();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideActionsPanel();
                showEditText();
                hideVoiceLayout();
                hideTopicList();
                hideGiftPopup();

                // Focus is requested after the keyboard was hidden, so the box can take emoji
                // input without the soft keyboard opening.
                editText.requestFocus();
                resetIcons(1);
                emoticonPickerLayout.setVisibility(View.VISIBLE);

                handler.postDelayed(showEmoticonsTask, 0);
                container.proxy.get().onInputPanelExpand();
            }
        }, delay);
    }

    /**
     * Inflates the actions layout into the "more" container once, then makes sure the current
     * actions are bound.
     */
    private void inflateActions() {
        if (actionsLayout == null) {
            View.inflate(container.activity.get(), R.layout.nim_message_activity_actions_layout, morePanelLayout);
            actionsLayout = rootView.findViewById(R.id.actionsLayout);
            // A fresh layout has no bound actions yet, so the flag is cleared to force loadActions
            // to bind.
            actionsInflated = false;
        }
        loadActions();
    }

    private void showGiftBar() {
        giftBottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the gift grid on first use, then refreshes the backpack every time the gift bar
     * opens.
     */
    private void refreshGiftPanel() {
        if (!giftPanelLoaded) {
            initGiftPanel();
        }
        if (giftMenu != null) {
            giftMenu.refreshBackpack();
        }
    }

    /**
     * Focuses the box and asks the input method to show the keyboard, then reports the expansion
     * to the proxy.
     */
    private void showSoftKeyboard(EditText editText) {
        editText.requestFocus();
        // The cursor jumps to the end only when the keyboard was recorded as hidden. Reopening an
        // already shown keyboard keeps the cursor where the user put it.
        if (!softInputShown) {
            // 光标移到末尾
            editText.setSelection(editText.getText().length());
            softInputShown = true;
        }
        InputMethodManager imm = (InputMethodManager) container.activity.get().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
        container.proxy.get().onInputPanelExpand();
    }

    /**
     * Runs without a keyboard delay. Callers that may have the keyboard open go through
     * showTopicPanelDelayed.
     */
    private void showTopicPanel() {
        // 重置图标
        resetIcons(0);
        // 隐藏贴图区
        hideEmoticons();
        // 隐藏更多功能区
        hideActionsPanel();
        //隐藏语音区
        hideVoiceLayout();
        //显示话题
        showTopicList();
        //隐藏礼物
        hideGiftPopup();
        // 通知展开
        container.proxy.get().onInputPanelExpand();
    }

    private View bottomDivider;
    private InputTopicPresenter topicHelper;
    private InputTopicBarView topicBar;
    private View topicButton;
    private InputTopicListView topicList;

    // 录音
    protected AudioRecorder audioRecorder;

    /**
     * True while a truth-ask request is running. startTruthAsk sets it, and the dialog and network
     * paths reset it.
     */
    private boolean truthAskPending = false;

    private InputTipsView inputTips;
    /**
     * Created in findViews with the first account and moved to new accounts by switchSession.
     */
    private InputTipsPresenter tipsHelper;


    @SuppressLint("ClickableViewAccessibility")
    private void initVoiceTouch() {
        // Implements hold-to-talk. Down starts the timer and the recorder, move toggles the cancel
        // look, and up or cancel stops, discarding the clip when the finger ends outside the
        // button.
        voiceProgress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // During an active call, recording is refused with a toast and the touch is
                // consumed.
                if (AVChatDataCache.getInstance().canShowFloatWindow()) {
                    ToastHelper.showText("当前正在通话中");
                    return true;
                }
                // The recorder is created lazily on the first press and reused after that. The
                // flag passed to KsyFloatManager is set while recording and cleared on release.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchHeld = true;

                    //开始录音
                    recordTimer.setVisibility(View.VISIBLE);
                    recordTimer.setBase(SystemClock.elapsedRealtime());
                    recordTimer.start();
                    KsyFloatManager.getInstance().setVoiceRecording(true);
                    createRecorder();
                    startVoiceRecord();
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL
                        || event.getAction() == MotionEvent.ACTION_UP) {
                    // Release and system cancel are handled alike. Only the finger position
                    // decides whether the clip is sent.
                    touchHeld = false;
                    KsyFloatManager.getInstance().setVoiceRecording(false);
                    //结束录音
                    stopVoiceRecord(isTouchOutside(v, event));
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    touchHeld = true;
                    // 根据上滑距离判断是否取消
                    boolean cancel = isTouchOutside(v, event);
                    // Both branches use the same timer colour. Only the hint text and button image
                    // change.
                    if (cancel) {
                        voiceText.setText("取消发送");
                        voiceBigButton.setImageResource(R.drawable.im_voice_bottom_btn_cancel);
                        recordTimer.setTextColor(context.getResources().getColor(R.color.main_color));
                    } else {
                        voiceText.setText("放开发送 上滑取消");
                        voiceBigButton.setImageResource(R.drawable.im_voice_bottom_btn_pressed);
                        recordTimer.setTextColor(context.getResources().getColor(R.color.main_color));
                    }
                    // Updates the red cancel tip only when the state flips and recording has
                    // really started.
                    updateCancelState(cancel);
                }
                // The touch is reported as unconsumed.
                return false;
            }
        });
    }

    private void initEditText() {
        // Multi-line text, so the box can hold line breaks.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onEditTouch(v, event);
            }
        });
        // Re-checks the send button on every focus change.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateSendEnabled(editText);
            }
        });
    }

    /**
     * These four icons share the throttled listener, so rapid repeat taps are filtered out.
     */
    private void bindIconClicks() {
        expressionButton.setOnClickListener(clickListener);
        videoButton.setOnClickListener(clickListener);
        giftButton.setOnClickListener(clickListener);
        moreButtonFrame.setOnClickListener(clickListener);
    }

    /**
     * Looks up every view and attaches listeners in one pass. BQMM, the tips presenter and the
     * topic presenter are also set up here because they need the edit text and the container.
     */
    private void findViews() {
        expressionButton = rootView.findViewById(R.id.im_bottom_expression_btn);

        videoButton = rootView.findViewById(R.id.im_bottom_video_btn);
        videoTipStub = rootView.findViewById(R.id.input_video_tip);
        // Applies the saved hide-calls setting before the quick-menu config is known.
        // updateVideoButton can override it later.
        initVideoButton();

        giftButton = rootView.findViewById(R.id.im_bottom_gift_btn);
        moreButtonFrame = rootView.findViewById(R.id.im_bottom_more_btn_frame);
        moreButton = rootView.findViewById(R.id.im_bottom_more_btn);
        moreRedDot = rootView.findViewById(R.id.im_bottom_more_btn_red);
        voiceLayout = rootView.findViewById(R.id.im_voice_bottom_layout);
        voiceBigButton = rootView.findViewById(R.id.im_voice_bottom_big_btn);
        voiceProgress = rootView.findViewById(R.id.im_voice_bottom_process);
        recordTimer = rootView.findViewById(R.id.record_voice_timer);
        voiceText = rootView.findViewById(R.id.im_voice_bottom_text);
        // The timer is reset and coloured at once. The "%s" format shows only the elapsed time.
        recordTimer.setBase(SystemClock.elapsedRealtime());
        recordTimer.setTextColor(context.getResources().getColor(R.color.main_color));
        recordTimer.setFormat("%s");
        emoticonPickerLayout = rootView.findViewById(R.id.emoticon_picker_layout);
        giftBottomLayout = rootView.findViewById(R.id.im_gift_bottom_layout);
        morePanelLayout = rootView.findViewById(R.id.im_more_bottom_layout);
        giftNumText = rootView.findViewById(R.id.im_gift_bottom_num);
        coinNumContainer = rootView.findViewById(R.id.coin_num_container);
        coinText = rootView.findViewById(R.id.im_gift_bottom_coin);
        rechargeButton = rootView.findViewById(R.id.im_gift_bottom_recharge_btn);
        // The count label and the coin container both open the same count picker.
        giftNumText.setOnClickListener(clickListener);
        coinNumContainer.setOnClickListener(clickListener);
        rechargeButton.setOnClickListener(clickListener);
        giftTipText = rootView.findViewById(R.id.input_gift_tip);
        bottomLayout = rootView.findViewById(R.id.messageActivityBottomLayout);
        textMessageLayout = rootView.findViewById(R.id.textMessageLayout);
        sendButton = rootView.findViewById(R.id.buttonSendMessage);
        editText = rootView.findViewById(R.id.editTextMessage);
        recordAnimView = rootView.findViewById(R.id.im_record_audio_anim_view);
        recordAnimView = rootView.findViewById(R.id.im_record_audio_anim_view);
        playAudioLayout = rootView.findViewById(R.id.layoutPlayAudio);
        recordTipText = rootView.findViewById(R.id.timer_tip);
        recordTipContainer = rootView.findViewById(R.id.timer_tip_container);

        emoticonsMenu = rootView.findViewById(R.id.emoticon_picker_view);
        // Receives picker taps. The delete key erases one character, actionType 2 sends a sticker
        // image, and other items insert their text into the box.
        emoticonsMenu.setEmoticonClickListener(new EmoticonClickListener() {
            @Override
            public void onEmoticonClick(Object o, int actionType, boolean isDelBtn) {
                if (isDelBtn) {
                    // Deletion is done by feeding a KEYCODE_DEL key-down to the edit text, so it
                    // behaves like a keyboard backspace, emoji spans included.
                    KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                    editText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                } else {
                    if (o == null) {
                        return;
                    }
                    // Stickers are sent immediately as image messages built from the file their
                    // iconUri points to. A malformed URI is only logged, and nothing is sent.
                    if (actionType == 2) {
                        if (o instanceof EmoticonEntity) {
                            try {
                                File f = new File(new URI(((EmoticonEntity) o).iconUri));
                                IMMessage message = MessageBuilder.createImageMessage(container.account, container.sessionType, f, f.getName());
                                container.proxy.get().sendMessage(message, null);
                            } catch (URISyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Emoji contribute their text and emoticons their name. An item with no
                        // text, or of another type, is ignored.
                        String text = null;
                        if (o instanceof EmojiEntity) {
                            text = ((EmojiEntity) o).text;
                        } else if (o instanceof EmoticonEntity) {
                            text = ((EmoticonEntity) o).name;
                        }
                        if (TextUtils.isEmpty(text)) {
                            return;
                        }
                        editText.addEmoji(text);
                    }
                }
            }
        });
        // Needs editText and sendButton found above.
        initBqmm();

        //输入提示
        inputTips = (InputTipsView) rootView.findViewById(R.id.input_tips);
        // The tips view starts hidden, and visibility is then up to the presenter.
        inputTips.setVisibility(View.GONE);
        tipsHelper = new InputTipsPresenter(container.account, inputTips);

        //话题相关
        topicButton = (View) rootView.findViewById(R.id.input_topic_btn);
        // The topic button opens the voice panel through clickListener, not the topic list.
        topicButton.setOnClickListener(clickListener);
        bottomDivider = rootView.findViewById(R.id.im_bottom_divider);
        topicBar = (InputTopicBarView) rootView.findViewById(R.id.input_topic_bar);
        // Picking a topic replaces the whole box content, moves the cursor to its end and focuses
        // the box. The list below does the same.
        topicBar.getOnFillContentListeners().add(new OnFillContentListener() {
            @Override
            public void onFillContent(String content) {
                editText.setText(content);
                editText.setSelection(content.length());
                editText.requestFocus();
            }
        });
        //话题列表
        topicList = (InputTopicListView) rootView.findViewById(R.id.input_topic_list);
        topicList.setVisibility(View.GONE);
        topicList.getOnFillContentListeners().add(new OnFillContentListener() {
            @Override
            public void onFillContent(String content) {
                editText.setText(content);
                editText.setSelection(content.length());
                editText.requestFocus();
            }
        });
        // The topic presenter is built only if the activity is still alive. Otherwise topicHelper
        // stays null, and onDestroy allows for that.
        Activity activity = container.activity.get();
        if (activity != null) {
            topicHelper = new InputTopicPresenter(activity);
            topicHelper.setTopicBarView(topicBar);
            topicHelper.setTopicListView(topicList);
            topicHelper.refreshTopics();
            topicHelper.refreshTopics();
        }
    }

    /**
     * Sends the clip that hit the time limit with the given duration, then closes the dialog.
     */
    private void confirmRecordEnd(int duration, ConfirmDialog dlg, View view) {
        if (audioRecorder != null) {
            audioRecorder.handleEndRecord(true, duration);
        }
        dlg.cancel();
    }

    /**
     * Reports the low-coin event to tracking before opening the dialog-style recharge screen.
     */
    private void showRechargeDialog() {
        SensorsTracker.getInstance().trackRechargeAlert("1v1", "send_msg_coin_shortage");
        Intent intent = TELVARIORechargeDialogActivity.createIntentParsingUid(context, "1v1", container.account);
        context.startActivity(intent);
    }

    /**
     * A one-button notice that cannot be dismissed by tapping outside it.
     */
    private void showTipDialog(String tip) {
        final ConfirmDialog dlg = new ConfirmDialog(context);
        dlg.setCanceledOnTouchOutside(false);
        dlg.addText(tip);
        dlg.setPositiveButtonWithText("确定", v -> dlg.dismiss());
        dlg.show();
    }

    //更多点击
    private void onMoreClick() {
        // Opens the panel when it is missing or gone. A second tap while it is visible does
        // nothing.
        if (actionsLayout == null || actionsLayout.getVisibility() == View.GONE) {
            showMorePanel();
        }
    }

    /**
     * Removing the pending show first means a scheduled showActionsTask cannot reappear after this
     * hide.
     */
    private void hideActionsPanel() {
        handler.removeCallbacks(showActionsTask);
        if (actionsLayout != null) {
            actionsLayout.setVisibility(View.GONE);
            morePanelLayout.setVisibility(View.GONE);
        }
    }

    private void resetIcons(int index) {
        // 默认(0)，表情(1)，礼物(3)，更多/语音(5)
        expressionButton.setImageResource(R.drawable.im_expression_default);
        videoButton.setImageResource(R.drawable.input_video);
        giftButton.setImageResource(R.drawable.default_im_gift);
        moreButton.setImageResource(R.drawable.im_more_default);
        // Divider is hidden for emoji (1) and gift (3) and shown for every other index. All icons
        // go back to their default images regardless of index.
        if (index == 3 || index == 1) {
            bottomDivider.setVisibility(View.INVISIBLE);
        } else {
            bottomDivider.setVisibility(View.VISIBLE);
        }
    }


    // 表情区隐藏
    private void hideEmoticons() {
        // The pending show is removed even when the menu is null.
        handler.removeCallbacks(showEmoticonsTask);
        if (emoticonsMenu != null) {
            emoticonsMenu.setVisibility(View.GONE);
            emoticonPickerLayout.setVisibility(View.GONE);
        }
    }

    //表情点击
    private void onEmoticonClick() {
        // Like onMoreClick, this only opens the picker and never closes it.
        if (emoticonsMenu == null || emoticonsMenu.getVisibility() == View.GONE) {
            showEmoticonPanel();
        }
    }

    /**
     * Hides the gift bar and closes the count picker if it was ever created.
     */
    private void hideGiftPopup() {
        giftBottomLayout.setVisibility(View.GONE);
        if (null != giftNumPopup) {
            giftNumPopup.dismiss();
        }
    }


    /**
     * Order matters: softInputShown goes false first, and a queued showKeyboardTask is removed so
     * it cannot reopen the keyboard after this call.
     */
    private void hideKeyboard() {
        softInputShown = false;

        handler.removeCallbacks(showKeyboardTask);

        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) container.activity.get().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

        // Dropping focus keeps a later tap in the box from being ignored as already focused.
        editText.clearFocus();
    }

    public void dismissKeyboard() {
        hideKeyboard();
    }

    private void showEditText() {
        editText.setVisibility(View.VISIBLE);
    }

    private void showTopicList() {
        topicList.setVisibility(View.VISIBLE);
    }

    private void hideTopicList() {
        topicList.setVisibility(View.GONE);
    }

    /**
     * Returns whether the emoji or actions panel was visible when the call was made. The hiding
     * itself is posted, so it happens after this returns.
     */
    public boolean dismissPanels(boolean immediately) {
        boolean isDismiss = false;
        if ((emoticonsMenu != null && emoticonsMenu.getVisibility() == View.VISIBLE)
                || (actionsLayout != null && actionsLayout.getVisibility() == View.VISIBLE))
            isDismiss = true;
        // The keyboard, voice, topic and gift areas are hidden too, even though they do not count
        // toward the return value.
        hidePanelsDelayed(immediately);
        return isDismiss;
    }

    private void hidePanelsDelayed(final boolean immediate) {
        // A single Runnable is created on first use and reused for every later hide.
        if (hidePanelsTask == null) {
            hidePanelsTask = new Runnable() {
                @Override
                public void run() {
                    hideKeyboard();
                    hideActionsPanel();
                    hideEmoticons();
                    resetIcons(0);
                    hideVoiceLayout();
                    hideTopicList();
                    hideGiftPopup();
                }
            };
        }

        // Non-immediate hides wait the system double-tap timeout.
        long delay = immediate ? 0L : ViewConfiguration.getDoubleTapTimeout();

        handler.postDelayed(hidePanelsTask, delay);
    }

    // 底部音频录制布局隐藏
    private void hideVoiceLayout() {
        voiceLayout.setVisibility(View.GONE);
    }

    /**
     * Binds the action views at most once per inflated layout.
     */
    private void loadActions() {
        if (actionsInflated) {
            return;
        }
        InputActionsBinder.bindActions(rootView, actions);
        actionsInflated = true;
    }

    // 录音权限申请;
    public void requestRecordPermission() {
        // Requests storage and microphone permission. The voice panel opens only in the success
        // callback.
        PermissionChecker.requestPermissions(new PermissionSuccessCallback() {
            private void refreshVoicePanel() {
                // 重置图标
                resetIcons(5);
                hideEmoticons();
                hideActionsPanel();
                showVoicePanel();
                hideTopicList();
                hideGiftPopup();
                container.proxy.get().onInputPanelExpand();
            }

            @Override
            public void onSuccess() {
                // Same keyboard-wait pattern as the other panels: 300 ms when the keyboard was up,
                // otherwise 0.
                int delay = softInputShown ? 300 : 0; // 推迟面板展开，等待软键盘收起
                hideKeyboard();
                handler.postDelayed(() -> refreshVoicePanel(), delay);
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Closes every panel and shows the text row. With force, the keyboard opens 300 ms later;
     * without it, the keyboard is hidden at once.
     */
    public void resetInputState(boolean force) {
        // 隐藏面板
        hideEmoticons();
        hideActionsPanel();
        resetIcons(0);
        editText.setVisibility(View.VISIBLE);
        voiceLayout.setVisibility(View.GONE);
        giftBottomLayout.setVisibility(View.GONE);
        hideTopicList();
        if (null != giftNumPopup) {
            giftNumPopup.dismiss();
        }
        textMessageLayout.setVisibility(View.VISIBLE);
        // The 300 ms post can still be cancelled by hideKeyboard before it fires.
        if (force)
            handler.postDelayed(showKeyboardTask, 300);
        else
            hideKeyboard();
    }

    /**
     * Delays the topic panel by 300 ms when the keyboard was showing so it does not collide with
     * the closing keyboard.
     */
    public void showTopicPanelDelayed() {
        int delay = softInputShown ? 300 : 0; // 推迟面板展开, 等待软键盘收起
        hideKeyboard();
        handler.postDelayed(() -> showTopicPanel(), delay);
    }

    /**
     * Decides "outside" using screen coordinates: left of the view, right of it, or more than 40
     * px above its top. Sliding below the button never counts.
     */
    private static boolean isTouchOutside(View v, MotionEvent e) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // For a view at x 100 and width 200, a raw x of 350 is outside, and a raw y 50 px above
        // the top is outside too.
        return e.getRawX() < location[0] ||
                e.getRawX() > location[0] + v.getWidth() ||
                e.getRawY() < location[1] - 40;
    }

    /**
     * Changes only the backpack count. Nothing happens if the gift grid was never built.
     */
    public void updateGiftPanelItem(int giftId, int num) {
        if (giftMenu != null) {
            giftMenu.updateBackpackNum(giftId, num);
        }
    }

    /**
     * Only one recorder is ever created. It reports back to this panel, whose callbacks build and
     * send the audio message.
     */
    private void createRecorder() {
        if (audioRecorder == null) {
            // AAC recording. The 120 limit is what makes the recorder call onRecordReachedMaxTime.
            audioRecorder = new AudioRecorder(container.activity.get(), RecordType.AAC, 120, this);
        }
    }

    // 语音说话按钮触摸响应逻辑
    private void startVoiceRecord() {
        // Keeps the screen on while recording, and stopVoiceRecord clears the flag.
        container.activity.get().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (audioRecorder != null)
            audioRecorder.startRecord();
        // Each new recording starts in the not-cancelling state.
        cancelTip = false;
    }

    /**
     * Resets the button, hint and timer to idle, releases the keep-screen-on flag, then ends the
     * recorder's clip, cancelled or sent according to isCancelled.
     */
    private void stopVoiceRecord(boolean isCancelled) {
        recordStarted = false;

        voiceText.setText("按住说话");
        voiceBigButton.setImageResource(R.drawable.im_voice_bottom_btn);
        recordTimer.stop();
        recordTimer.setVisibility(View.INVISIBLE);
        recordTimer.setBase(SystemClock.elapsedRealtime());
        // A value of 0 with the keep-on mask clears just that flag.
        container.activity.get().getWindow().setFlags(
                0,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (audioRecorder != null)
            audioRecorder.completeRecord(isCancelled);

        clearRecordState();
    }

    private void clearRecordState() {
    }

    /**
     * Btn_audio or btn_video equal to 1 or 2 adds the matching call action. Each is inserted at
     * position 0, so when both apply, video ends up first and audio second.
     */
    private void addAvChatActions(EnergyQMDBean quickMenuConfig) {
        if (quickMenuConfig.btn_audio == 1 || quickMenuConfig.btn_audio == 2) {
            //音频
            BaseInputAction baseAction = new AvChatAction(AVChatType.AUDIO);
            baseAction.setIndex(actionMap.size());
            baseAction.setContainer(container);

            actions.add(0, baseAction);
            String message = "add avChatAction: " + baseAction;
        }

        if (quickMenuConfig.btn_video == 1 || quickMenuConfig.btn_video == 2) {
            //视频
            BaseInputAction baseAction = new AvChatAction(AVChatType.VIDEO);
            baseAction.setIndex(actionMap.size());
            baseAction.setContainer(container);

            actions.add(0, baseAction);
            String message = "add avChatAction: " + baseAction;
        }

        // When the "more" panel is already bound, it is rebound so the new entries show. Otherwise
        // loadActions picks them up on first open.
        if (actionsInflated) {
            InputActionsBinder.bindActions(rootView, actions);
        }
    }

    @Override
    public void onRecordReady() {

    }

    /**
     * Marks the recording as really started before checking whether the finger is still down.
     */
    @Override
    public void onRecordStart(File audioFile, RecordType recordType) {
        recordStarted = true;
        // If the press already ended, the button keeps its idle look.
        if (!touchHeld) {
            return;
        }
        voiceBigButton.setImageResource(R.drawable.im_voice_bottom_btn_pressed);
        updateRecordTip(false);
        clearRecordTip();
    }

    /**
     * Cancel shows the red tip and cancel animation background. Otherwise the backgrounds are
     * cleared and the normal tip text is restored.
     */
    private void updateRecordTip(boolean cancel) {
        if (cancel) {
            recordTipText.setText(R.string.recording_cancel_tip);
            recordAnimView.setBackgroundResource(R.drawable.im_record_cancel);
            recordTipContainer.setBackgroundResource(R.drawable.nim_cancel_record_red_bg);

        } else {
            recordTipContainer.setBackgroundResource(0);
            recordTipText.setText(R.string.recording_cancel);
            recordAnimView.setBackgroundResource(0);
            clearRecordTip();
        }
    }

    private void clearRecordTip() {

    }

    /**
     * Skips work before the recorder starts and when the cancel state has not changed, so repeated
     * ACTION_MOVE events do not reset the tip views.
     */
    private void updateCancelState(boolean cancel) {
        if (!recordStarted) {
            return;
        }

        if (cancelTip == cancel) {
            return;
        }

        cancelTip = cancel;
        updateRecordTip(cancel);
    }

    /**
     * A finished clip becomes an audio message with its length, and the file is passed along with
     * it to the proxy.
     */
    @Override
    public void onRecordSuccess(File audioFile, long audioLength, RecordType recordType) {
        IMMessage message = MessageBuilder.createAudioMessage(
                container.account, container.sessionType, audioFile, audioLength);
        container.proxy.get().sendMessage(message, audioFile);
    }

    @Override
    public void onRecordFail() {

    }

    @Override
    public void onRecordCancel() {

    }

    /**
     * At the time limit, the user confirms whether to send. Confirm sends with maxTime as the
     * duration, and the negative button just closes the dialog.
     */
    @Override
    public void onRecordReachedMaxTime(final int maxTime) {
        clearRecordState();
        final ConfirmDialog dlg = new ConfirmDialog(context);
        dlg.setCanceledOnTouchOutside(false);
        dlg.addText("录音达到最大时间，是否发送？");
        dlg.setNegativeButton(v -> {
            dlg.cancel();
        });
        dlg.setPositiveButtonWithText("确认", (View v) -> {
            confirmRecordEnd(maxTime, dlg, v);
        });
        dlg.show();
    }

    /**
     * Adds the ticket action only when the config carries a ticket entry with status 1 or 2, and
     * shows the "more" red dot while the ticket-visible setting is TRUE.
     */
    private void updateLoveTicket(EnergyQMDBean quickMenuConfig) {
        EnergyQMDBean.BtnLoveHelpTicket btnLoveHelpTicket = quickMenuConfig.btn_love_help_ticket;
        if (btnLoveHelpTicket == null) {
            return;
        }
        int showType = btnLoveHelpTicket.status;
        if (showType != 1 && showType != 2) {
            return;
        }
        LoveTicketSettings settings = LoveTicketSettings.INSTANCE;
        // The red dot is shown only when the stored value is exactly TRUE. Null counts as false.
        boolean showRedDot = settings.getLoveTicketVisible().getValue() == Boolean.TRUE;
        LoveTicketAction loveTicketAction = new LoveTicketAction(btnLoveHelpTicket, showRedDot);
        loveTicketAction.setIndex(actionMap.size());
        loveTicketAction.setContainer(container);
        // Appended at the end of actions, unlike the call actions, which go to the front.
        actions.add(loveTicketAction);
        String message = "add action: " + loveTicketAction;
        if (showRedDot) {
            moreRedDot.setVisibility(View.VISIBLE);
            WeakReference<Activity> activityRef = container.activity;
            Activity activity = activityRef != null ? activityRef.get() : null;
            BaseActivity baseActivity = null;
            if (activity instanceof BaseActivity) {
                baseActivity = (BaseActivity) activity;
            }
            if (baseActivity != null) {
                // Observing with the activity as lifecycle owner hides the dot once the setting
                // turns FALSE. Nothing here shows it again.
                settings.getLoveTicketVisible().observe(baseActivity, visible -> {
                    if (visible == Boolean.FALSE) {
                        moreRedDot.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    /**
     * Copies the cached gift list into a new list, so a null cache gives an empty grid, then
     * builds the grid into the gift bar once.
     */
    private void initGiftPanel() {
        if (giftPanelLoaded) {
            return;
        }
        List<GiftModel> giftList = new ArrayList<GiftModel>();
        if (GiftCache.getInstance().getImGifts() != null) {
            giftList.addAll(GiftCache.getInstance().getImGifts());
        }
        // The existing panel view object is reused if one was made before.
        if (giftMenu == null) {
            giftMenu = new GiftPanelView();
        }
        giftMenu.init(context, giftBottomLayout, giftList, giftItemListener);
        giftPanelLoaded = true;
    }

    /**
     * Refused with a toast in multi-send mode. Otherwise the gift bar opens after the keyboard
     * wait.
     */
    private void showGiftPanel() {
        if (isGroupSendBlocked()) {
            return;
        }
        int delay = softInputShown ? 300 : 0; // 推迟面板展开, 等待软键盘收起
        hideKeyboard();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshGiftPanel();
                hideEmoticons();
                hideActionsPanel();
                hideVoiceLayout();
                hideTopicList();

                showGiftBar();
                resetIcons(3);
                container.proxy.get().onInputPanelExpand();
                // Without the config bean, a tip toast is shown instead of the coin balance.
                if (container.proxy.get().getIMEnergyQMDBean() == null) {
                    ToastHelper.showText(ChatTipUtils.getSecretLevelTip(4));
                } else {
                    updateCoinText();
                }
            }
        }, delay);
    }

    /**
     * Returns true, and shows a toast, when the proxy is in multi-send mode.
     */
    private boolean isGroupSendBlocked() {
        if (container.proxy.get().isSendMany()) {
            ToastHelper.showText("不支持群发此项内容");
            return true;
        }
        return false;
    }

    /**
     * Updates the balance only while the gift bar is visible and the bean exists.
     */
    public void updateCoinText() {
        if (giftBottomLayout.getVisibility() == View.VISIBLE && container.proxy.get().getIMEnergyQMDBean() != null) {
            coinText.setText(container.proxy.get().getIMEnergyQMDBean().getCoin() + "");
        }
    }

    /**
     * A null or empty list hides the tip line. Otherwise the messages are built into rich text on
     * it.
     */
    public void showRichMessages(List<RichMessage> richMessages) {
        if (richMessages != null && richMessages.size() > 0) {
            giftTipText.setVisibility(View.VISIBLE);
            giftTipText.setText(RichTextBuilder.buildRichText(container.activity.get(), richMessages));
        } else {
            giftTipText.setVisibility(View.GONE);
        }
    }

    /**
     * Checks run in order: config present, private-message tip, sexLabel. Only when all pass is
     * the request sent.
     */
    public void startTruthAsk() {
        truthAskPending = true;
        if (container.proxy.get().getIMEnergyQMDBean() == null) {
            ToastHelper.showText(ChatTipUtils.getSecretLevelTip(4));
            return;
        }
        // A non-null tip from the private-message setting blocks the ask and shows the tip in a
        // dialog.
        String tip = ChatTipUtils.getPrivateMsgTip(container.proxy.get().getIMEnergyQMDBean().getPrivateMsg());
        if (tip != null) {
            showTipDialog(tip);
            return;
        }
        // A sexLabel of 0 shows a dialog that cannot be dismissed by back or an outside tap, and
        // clears the pending flag.
        if (container.proxy.get().getIMEnergyQMDBean().sexLabel == 0) {
            Dialog dialog = new ForbiddenTipsDialog(context);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            truthAskPending = false;
        } else {
            sendTruthAsk();
        }
    }

    /**
     * Posts the ask for the current account with auth parameters while a non-cancelable loading
     * dialog is shown. Every response path clears truthAskPending.
     */
    public void sendTruthAsk() {
        LoadingDialog dialog = LoadingDialogUtil.show(context, "正在发送中", false);
        Map<String, String> paraMap = CommonUtils.getAuthParams();
        paraMap.put("tuid", container.account);
        HttpRestClient.postWithLoading(dialog, ApiUrls.buildApiUrl("/social/trueordare/ask"),
                new RequestParams(paraMap), new BaseJsonHandler(TruthAskResponse.class) {
                    @Override
                    public void onFailure(Throwable e) {
                        LoadingDialogUtil.dismiss(dialog);
                        ToastHelper.showText(context.getString(R.string.fail_to_net));
                        truthAskPending = false;
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse res) {
                        LoadingDialogUtil.dismiss(dialog);
                        TruthAskResponse truthAskResponse = (TruthAskResponse) res;
                        // Any mycoin value of 0 or more replaces the locally shown balance. -1 or
                        // less leaves it unchanged.
                        if (truthAskResponse.getData() != null
                                && truthAskResponse.getData().get_mycoin() > -1) {
                            container.proxy.get().getIMEnergyQMDBean().setCoin(truthAskResponse.getData().get_mycoin());
                        }
                        // -10001 shows the apply-tips dialog only when show_apply_tips is 1. -5
                        // opens recharge. 1 and 24 are silent, and any other code shows the server
                        // message.
                        if (res.getResult() == -10001) {
                            if (truthAskResponse.getData() == null ||
                                    truthAskResponse.getData().getShow_apply_tips() != 1) {
                                // do nothing
                            } else {
                                if (applyTipsDialog == null) {
                                    applyTipsDialog = new TruthTipsDialog(container, context, container.account,
                                            truthAskResponse.getData().getTips_content());
                                    applyTipsDialog.setCancelable(false);
                                    applyTipsDialog.setCanceledOnTouchOutside(false);
                                }
                                applyTipsDialog.show();
                            }
                        } else if (res.getResult() == -5) {
                            // no coins
                            showRechargeDialog();
                        } else if (res.getResult() != 1 && res.getResult() != 24) {
                            ToastHelper.showText(res.getMsg());
                        }
                        // Reached on every success branch, so another ask can start.
                        truthAskPending = false;
                    }
                });
    }

    /**
     * An empty or null hint keeps the current hint.
     */
    public void setInputHint(String hint) {
        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }
    }

    /**
     * The flag is set only when the config exists, so a call made before the config arrives can be
     * repeated later.
     */
    public void addTicketActionOnce() {
        if (ticketActionAdded) {
            return;
        }
        EnergyQMDBean quickMenuConfig = container.proxy.get().getIMEnergyQMDBean();
        if (quickMenuConfig != null) {
            ticketActionAdded = true;
            updateLoveTicket(quickMenuConfig);
        }
    }

    /**
     * Same retry rule as addTicketActionOnce, for the audio and video call actions.
     */
    public void addAvChatActionsOnce() {
        if (avChatActionsAdded) {
            return;
        }
        EnergyQMDBean quickMenuConfig = container.proxy.get().getIMEnergyQMDBean();
        if (quickMenuConfig != null) {
            avChatActionsAdded = true;
            addAvChatActions(quickMenuConfig);
        }
    }

    /**
     * Does nothing until the quick-menu config is loaded.
     */
    public void updateVideoButtonState() {
        EnergyQMDBean quickMenuConfig = container.proxy.get().getIMEnergyQMDBean();
        if (quickMenuConfig != null) {
            updateVideoButton(quickMenuConfig);
        }
    }

    /**
     * False when no recorder was ever created.
     */
    public boolean isRecording() {
        return audioRecorder != null && audioRecorder.isRecording();
    }

    /**
     * Reads hide_audio_and_video_calls from the file_settings preferences, defaulting to FALSE, so
     * the video button shows unless that setting is stored as true.
     */
    private void initVideoButton() {
        boolean hideVideoButton = SpHelper.of(ContextApplication.getAppContext(),
                "file_settings").getValue(
                "hide_audio_and_video_calls", Boolean.FALSE);
        if (videoBubble != null) {
            videoBubble.setVisibility(View.GONE);
        }
        if (hideVideoButton) {
            videoButton.setVisibility(View.GONE);
        } else {
            videoButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Btn_video equal to 1 or 2 shows the button. The tip bubble is shown only when the button is
     * shown and is_show_video_bubble is set.
     */
    private void updateVideoButton(EnergyQMDBean quickMenuConfig) {
        boolean showButton = false;
        if (quickMenuConfig.btn_video == 1 || quickMenuConfig.btn_video == 2) {
            showButton = true;
        }
        videoButton.setVisibility(showButton ? View.VISIBLE : View.GONE);

        boolean showVideoBubble = false;
        if (showButton && quickMenuConfig.is_show_video_bubble) {
            showVideoBubble = true;
        }
        if (showVideoBubble) {
            // The ViewStub is inflated only the first time. Later calls reuse the inflated view
            // and only change its visibility.
            if (videoBubble == null) {
                videoBubble = videoTipStub.inflate();
            }
            videoBubble.setVisibility(View.VISIBLE);
        } else if (videoBubble != null) {
            videoBubble.setVisibility(View.GONE);
        }
    }

}
