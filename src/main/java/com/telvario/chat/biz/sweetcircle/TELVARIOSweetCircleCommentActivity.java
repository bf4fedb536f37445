/*
 * Shows a full-width comment box anchored to the bottom of the screen for a sweet circle dynamic
 * passed in as JSON. A BQMM emoji keyboard and send button are bound to its edit view. Sending
 * passes through three steps: the BQMM send listener builds a custom P2P comment message and drops
 * repeats within a second, checkAndSendMessage asks RechargeHelper whether the send is allowed and
 * branches on the result code, and sendCommentMessage delivers through NimMsgApi. After delivery
 * the send is reported with sendMessageKF, the message text and list position go back to the
 * caller, and the screen closes. The keyboard is shown after a handler delay, and finish hides it
 * and cancels any pending show.
 */
package com.telvario.chat.biz.sweetcircle;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.belroVio.ContextApplication;
import com.belroVio.helper.ToastHelper;
import com.google.gson.Gson;
import com.melink.bqmmsdk.bean.Emoji;
import com.melink.bqmmsdk.sdk.BQMM;
import com.melink.bqmmsdk.sdk.IBqmmSendMessageListener;
import com.melink.bqmmsdk.ui.keyboard.BQMMKeyboard;
import com.melink.bqmmsdk.ui.keyboard.IBQMMUnicodeEmojiProvider;
import com.melink.bqmmsdk.widget.BQMMEditView;
import com.melink.bqmmsdk.widget.BQMMSendButton;
import com.netease.nim.uikit.business.session.helper.MessageContentHelper;
import com.netease.nim.uikit.business.session.helper.RechargeHelper;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.base.ui.view.TELVARIORechargeDialogActivity;
import com.telvario.chat.base.ui.view.dialog.ConfirmDialog;
import com.telvario.chat.base.ui.view.dialog.VideoAuthDialog;
import com.telvario.chat.base.ui.view.loading.LoadingDialog;
import com.telvario.chat.base.ui.view.loading.LoadingDialogUtil;
import com.telvario.chat.bean.sweetcircle.SweetCircleDynamic;
import com.telvario.chat.biz.input.bqmm.EmojiManager;
import com.telvario.chat.biz.message.MessageType;
import com.telvario.chat.biz.nim.api.NimMsgApi;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.my.view.FriendTipsDialog;
import com.telvario.chat.rn.HybridRouterModule;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.SensorsTracker;
import com.telvario.chat.utils.digest.DateFormatter;
import com.xmbtaoliao.chat.R;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 甜心圈回复页面
 */
public class TELVARIOSweetCircleCommentActivity extends BaseActivity {
    /**
     * Peer the comment goes to; used to build the message, for the permission check and for the
     * follow-up report.
     */
    private String receiverId;
    /**
     * List position from the intent, -1 when absent; it is only echoed back in the result intent.
     */
    private int position;

    protected Handler handler;

    /**
     * Time of the last accepted send in ms; starting at 0 lets the first send pass the throttle.
     */
    private long lastSendTime = 0l;

    private RechargeHelper rechargeHelper;

    private SweetCircleDynamic dynamic; //当前动态

    /**
     * Starts true; hideKeyboard clears it, so the next showKeyboard moves the caret to the end
     * once before setting it back.
     */
    private boolean keyboardShown = true;

    private ImageView avatarView;

    protected ImageView expressionButton;

    protected BQMMEditView editView;


    protected BQMMSendButton sendButton;

    private BQMM bqmm = null;

    public void clearInput() {
        editView.setText("");
    }

    /**
     * Replaces any config already on the message with a new one whose push flag is off.
     */
    public void disablePush(IMMessage item) {
        CustomMessageConfig config = new CustomMessageConfig();
        config.enablePush = false;
        item.setConfig(config);
    }

    /**
     * The keyboard request waits 300 ms on the handler; hideKeyboard removes this pending
     * runnable.
     */
    public void showEditorDelayed() {
        editView.setVisibility(EditText.VISIBLE);
        handler.postDelayed(showKeyboardRunnable, 300l);
    }

    @Override
    public void finish() {
        // Hiding first also cancels a pending delayed show, so the keyboard cannot open again
        // while the screen closes.
        hideKeyboard();
        findViewById(R.id.sweet_circle_comment_parent).setVisibility(View.INVISIBLE);
        super.finish();
        this.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        if (window != null) {
            // Window setup and initView run only when a window exists; the intent parsing below
            // runs either way.
            window.setContentView(R.layout.activity_sweet_circle_comment_layout);
            WindowManager.LayoutParams layout = window.getAttributes();
            layout.width = WindowManager.LayoutParams.MATCH_PARENT;
            layout.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(layout);
            setFinishOnTouchOutside(true);
            initView();
        }
        rechargeHelper = new RechargeHelper();

        position = getIntent().getIntExtra("position", -1);

        receiverId = getIntent().getStringExtra("receiverId");
        String dynamicStr = getIntent().getStringExtra("sweetCircleDynamic");
        // Gson returns null for a missing extra, in which case no avatar is loaded.
        dynamic = new Gson().fromJson(dynamicStr, SweetCircleDynamic.class);
        if (dynamic != null) {
            CommonUtils.loadRoundAvatarFallback(ContextApplication.getAppContext(), dynamic.getAppface(), R.drawable.default_newblogfaceico, avatarView);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is detached because BQMM comes from a shared getInstance and the anonymous
        // listener holds this activity.
        if (bqmm != null) {
            bqmm.setBqmmSendMsgListener(null);
            bqmm.destroy();
        }
    }

    private void initView() {
        handler = new Handler();
        avatarView = findViewById(R.id.im_top_appface);
        expressionButton = (ImageView) findViewById(R.id.im_bottom_expression_btn);
        sendButton = (BQMMSendButton) this.findViewById(R.id.buttonSendMessage);
        editView = (BQMMEditView) this.findViewById(R.id.editTextMessage);
        editView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editView.setOnTouchListener((view, event) -> handleEditTouch(view, event));
        editView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Focus changes update the button too, since it is shown only while the edit view
                // has focus.
                updateSendButton(editView);
            }
        });

        initBqmm();
    }

    private void initBqmm() {
        // The shared BQMM instance is wired to this screen's edit view, keyboard and send button
        // before load(), and sends then arrive through the listener below.
        bqmm = BQMM.getInstance();
        bqmm.setEditView(editView);
        bqmm.setKeyboard(new BQMMKeyboard(getApplicationContext()));
        bqmm.setSendButton(sendButton);

        EmojiManager.init(this);
        bqmm.setUnicodeEmojiProvider(new IBQMMUnicodeEmojiProvider() {
            @Override
            public Drawable getDrawableFromCodePoint(int codePoint) {
                return EmojiManager.EmojiSpan.getEmojiDrawable(codePoint);
            }
        });

        editView.addTextChangedListener(new TextWatcher() {
            // 这个方法会在文字改变前被调用
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // 这个方法会在文字正在被改变时被调用
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // 这个方法会在文字改变后被调用
            @Override
            public void afterTextChanged(Editable s) {
                updateSendButton(editView);
            }
        });
        bqmm.setIsManualClearBQMMEditView(true);
        bqmm.load();
        bqmm.setBqmmSendMsgListener(new IBqmmSendMessageListener() {
            @Override
            public void onSendFace(Emoji emoji) {
            }

            @Override
            public void onSendMixedMessage(List<Object> list, boolean b) {
                // The message, carrying the dynamic, is built before the throttle check, so a
                // dropped repeat is built and then discarded.
                IMMessage imMessage = MessageContentHelper.createCustomSweetCircleCommentMessage(receiverId, SessionTypeEnum.P2P,
                        null, list, dynamic);
                // Example: last accepted send at 10000 ms and a new one at 10600 gives 600, so it
                // is dropped and the input kept. At 11200 the gap is 1200 and it passes. A
                // negative gap, after the clock moves back, also passes.
                long currentTime = System.currentTimeMillis();
                // ignore repeated sends within one second
                if ((currentTime - lastSendTime) > 1000 ||
                        (currentTime - lastSendTime) < 0) {
                    lastSendTime = currentTime;

                    if (imMessage != null) {
                        checkAndSendMessage(imMessage);
                    } else {
                        // A null message is never sent; only the input is cleared.
                        clearInput();
                    }
                }
            }
        });
    }

    private boolean handleEditTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            showEditorDelayed();
        }

        // Returning false lets the edit view still handle the touch itself, such as placing the
        // cursor.
        return false;
    }

    private void hideKeyboard() {
        keyboardShown = false;
        // Removing the pending runnable stops a delayed show from reopening the keyboard after it
        // is hidden.
        handler.removeCallbacks(showKeyboardRunnable);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        try {
            imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        editView.clearFocus();
    }


    private Runnable showKeyboardRunnable = new Runnable() {
        @Override
        public void run() {
            showKeyboard(editView);
        }
    };

    private void showKeyboard(EditText editor) {
        editor.requestFocus();
        if (!keyboardShown) {
            editor.setSelection(editor.getText().length());
            keyboardShown = true;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(editor, 0);
    }

    private void updateSendButton(EditText editText) {
        // Visible only when the text trimmed by DateFormatter.trimText is non-empty and the edit
        // view has focus. INVISIBLE, unlike GONE, keeps the button's layout space.
        if (!TextUtils.isEmpty(DateFormatter.trimText(editText.getText().toString()))) {
            if (editText.hasFocus()) {
                sendButton.setVisibility(View.VISIBLE);
            } else {
                sendButton.setVisibility(View.INVISIBLE);
            }
        } else {
            sendButton.setVisibility(View.INVISIBLE);
        }
    }

    private void checkAndSendMessage(IMMessage message) {
        LoadingDialog progressLoading;
        // The loading dialog is handed to imCheck; nothing in this class dismisses it.
        progressLoading = LoadingDialogUtil.show(
                TELVARIOSweetCircleCommentActivity.this, "正在发送中", true);
        // RechargeHelper holds one listener at a time, and sendCommentMessage replaces this one
        // after delivery, so each request must set its listener before calling.
        rechargeHelper.setRechargeResultListener(new RechargeHelper.RechargeResultListener() {
            @Override
            public void result(HttpBaseResponse result) {
                // A null result sends nothing and clears the input.
                if (result == null) {
                    clearInput();
                    ToastHelper.showText("您的网络不稳定哟");
                    return;
                }
                // Only result 1 leads to delivery. The other listed codes open the matching dialog
                // or screen, and any other code shows the server's message.
                if (result.getResult() == 1) {
                    disablePush(message);
                    sendCommentMessage(message);
                } else if (result.getResult() == -5) {
                    openRechargeDialog();
                } else if (result.getResult() == 12) {
                    new FriendTipsDialog(new WeakReference<>(TELVARIOSweetCircleCommentActivity.this),
                            receiverId, 2, new FriendTipsDialog.GiftSentCallback() {
                                @Override
                                public void onGiftSent() {
                                    ToastHelper.showText("恭喜你成为Ta的好友");
                                }
                            })
                            .show();
                } else if (result.getResult() == 20) {
                    ConfirmDialog dialog = new ConfirmDialog(TELVARIOSweetCircleCommentActivity.this);
                    dialog.addText("为保护账户安全，你需完成实名认证/视频认证中的任意一项后，才可发送消息。");
                    dialog.setPositiveButtonWithText("去认证", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            HybridRouterModule.startActivity(TELVARIOSweetCircleCommentActivity.this, "myVerify", null, false);
                        }
                    });
                    dialog.setNegativeButtonWithText("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else if (result.getResult() == -10015) {
                    VideoAuthDialog dialog = new VideoAuthDialog(TELVARIOSweetCircleCommentActivity.this, "去视频认证", result.getMsg());
                    dialog.show();
                } else {
                    ToastHelper.showText(result.getMsg());
                }
            }
        });
        // Starts the check whose outcome reaches the listener set above; the message is sent only
        // from that listener.
        rechargeHelper.imCheck(progressLoading, receiverId, null, message, 12);
    }

    private void sendCommentMessage(IMMessage message) {
        // On success the send is reported, the result returned and the screen closed. Failures
        // show a toast and leave the screen open with the input intact.
        NimMsgApi.sendMessage2(message, false)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        ToastHelper.showText("评论已发出");
                        rechargeHelper.setRechargeResultListener(new RechargeHelper.RechargeResultListener() {
                            @Override
                            public void result(HttpBaseResponse result) {
                                if (result == null) {
                                    ToastHelper.showText(getString(R.string.fail_to_net));
                                    return;
                                }
                                if (result.getResult() != 1) {
                                    ToastHelper.showText(result.getMsg());
                                }
                            }
                        });
                        // Reports the sent message with a category derived from its message type
                        // code, its uuid and the dynamic id. This report only produces toasts,
                        // because the screen finishes right after.
                        rechargeHelper.sendMessageKF(receiverId, rechargeHelper.getCatergory(MessageType.fromMessage(message).getCode()),
                                message.getUuid(), message, 0, dynamic.getDynamic_id());
                        Intent intent = new Intent();
                        // The caller gets the message's push content and the position it passed
                        // in.
                        intent.putExtra("msg", message.getPushContent());
                        intent.putExtra("position", position);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onFailed(int code) {
                        Logger.getInstance().error("onFailed:" + code);
                        // Code 7101 shows its own blocked message; every other failure code shows
                        // the generic network text.
                        if (code == 7101) {
                            ToastHelper.showText("你已被对方拉黑, 不能聊天");
                        } else {
                            ToastHelper.showText("您的网络不稳定哟");
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Logger.getInstance().errorThrowable(exception);
                        ToastHelper.showText("您的网络不稳定哟");
                    }
                });
    }

    private void openRechargeDialog() {
        SensorsTracker.getInstance().trackRechargeAlert("sweet_circle", "send_face_or_mixedmessage");
        // This screen closes before the recharge dialog opens, so the typed comment is not kept.
        finish();
        startActivity(TELVARIORechargeDialogActivity.createIntentParsingUid(TELVARIOSweetCircleCommentActivity.this, "1v1", receiverId));
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }
}
