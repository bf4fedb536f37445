/*
 * Shows a card for another user with avatar, verified badge, name, intro, sex and age badge and a
 * three-column skill grid, plus a preset reply and an action button. Tapping the action builds a
 * text message with the reply, asks the /v1-1/im/check endpoint whether it may be sent, and on
 * result 1 sends it, closes the dialog and opens the one-to-one chat. Taps are throttled to one
 * per second, and server callbacks are ignored once the activity is finishing. It extends Dialog
 * directly, so none of BaseDialog's page reporting happens here.
 */
package com.telvario.chat.base.ui.view.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belroVio.glide.GlideRequestFactory;
import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telvario.chat.bean.http.ImCheckResponse;
import com.telvario.chat.bean.http.like.UserInfoResponse;
import com.telvario.chat.biz.nim.api.NimMsgApi;
import com.telvario.chat.biz.p2p.P2PMessageHelper;
import com.telvario.chat.common.net.ApiJsonResponseHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.skill.adapter.RobotSkillAdapter;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.ScreenInsets;
import com.xmbtaoliao.chat.R;

import kotlin.Unit;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class RobotChatDialog extends Dialog {

    private Window window;

    private Activity activity;

    /**
     * Target user id, used as the message recipient, as touid in the check request and as the chat
     * to open.
     */
    String toUid;

    String title;

    /**
     * Shown in replyTv and also used as the text of the message that gets checked and sent.
     */
    String reply;

    String action;

    UserInfoResponse.ToUserInfo userInfo;

    ImageView headerImage;

    ImageView fingerImage;

    View authIcon;

    TextView titleText;

    TextView nameText;

    TextView ageText;

    TextView signText;

    TextView replyText;

    TextView actionText;

    RecyclerView skillList;

    private RobotSkillAdapter skillAdapter;

    public RobotChatDialog(Activity context,
        String uid,
        String title,
        String replyText,
        String actionText,
        UserInfoResponse.ToUserInfo userInfo) {
        super(context, R.style.UserInfoMoreDialogStyleBottom);
        activity = context;

        toUid = uid;
        this.title = title;
        this.reply = replyText;
        this.action = actionText;
        this.userInfo = userInfo;

        initView(context);
    }

    @SuppressLint("CheckResult")
    private void initView(Activity context) {
        window = getWindow();
        window.setContentView(R.layout.dialog_robot_chat);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int)(ScreenInsets.rightInset);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        headerImage = findViewById(R.id.headerIv);

        authIcon = findViewById(R.id.authIv);

        titleText = findViewById(R.id.titleTv);

        nameText = findViewById(R.id.nameTv);

        ageText = findViewById(R.id.ageTv);

        signText = findViewById(R.id.signTv);

        fingerImage = findViewById(R.id.fingerIv);

        replyText = findViewById(R.id.replyTv);

        actionText = findViewById(R.id.actionTv);

        // The avatar is loaded only for a non-empty appface; otherwise the layout's default image
        // stays.
        if (!TextUtils.isEmpty(userInfo.getAppface())) {
            CommonUtils.loadRoundAvatarFallback(context, userInfo.getAppface(), R.drawable.default_newblogfaceico, headerImage);
        }

        replyText.setText(reply);

        actionText.setText(action);

        titleText.setText(title);

        nameText.setText(userInfo.getNickname());

        signText.setText(userInfo.getIntro());

        // Only an isVerfy value of 1 shows the badge; any other value hides it.
        if (userInfo.getIsVerfy() == 1) {
            authIcon.setVisibility(View.VISIBLE);
        }
        else {
            authIcon.setVisibility(View.GONE);
        }

        CommonUtils.setSexBadge(ageText, userInfo.getSex(), userInfo.getAge());

        // Skills come from the same userInfo and are handed to the adapter once, here.
        initSkills(context, userInfo);

        GlideRequestFactory.withActivity(context).load(R.drawable.finger).into(fingerImage);

        // 一秒内只响应一次点击
        com.jakewharton.rxbinding3.view.RxView.clicks(actionText)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(event -> sendCheckMessage(context, event));
    }

    /**
     * The message is built first so that the text the server checks is exactly the content later
     * sent. The request params start from the auth params and add touid, msg, cat words and type
     * 1.
     */
    private void sendCheckMessage(Activity activity, Unit event) throws Exception {
        HashMap<String, String> map = CommonUtils.getAuthParams();
        map.put("touid", toUid);
        IMMessage message = MessageBuilder.createTextMessage(toUid, SessionTypeEnum.P2P, reply);
        map.put("msg", message.getContent());
        map.put("cat", "words");
        map.put("type", "1");
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/v1-1/im/check"), new RequestParams(map), new ApiJsonResponseHandler(ImCheckResponse.class) {

            @Override
            public void onFailure(Throwable error) {
                // On failure a network hint is shown unless the activity is finishing; the dialog
                // stays open.
                if (activity.isFinishing()) {
                    return;
                }
                ToastHelper.showText("您的网络不稳定哟");
            }

            // Result 1 sends the already built message, closes this dialog and opens the chat;
            // result 24 shows nothing; any other result shows the server's msg. Example: result 3
            // shows the msg and the dialog stays open.
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (activity.isFinishing()) {
                    return;
                }
                // 正常（能发消息）
                if (response.getResult() == 1) {
                    NimMsgApi.sendMessage2(message, false);
                    // RobotChatDialog.this is needed because a plain this here refers to the
                    // anonymous response handler.
                    RobotChatDialog.this.dismiss();
                    P2PMessageHelper.startP2P(activity, toUid);
                }
                else if (response.getResult() != 24) {
                    ToastHelper.showText(response.getMsg());
                }
            }
        });
    }

    private void initSkills(Activity context, UserInfoResponse.ToUserInfo row) {
        skillList = findViewById(R.id.skillRecyclerView);

        // Three fixed columns; setHasFixedSize tells the RecyclerView that adapter changes do not
        // alter its own size, so it does not re-measure itself on them.
        GridLayoutManager manager = new GridLayoutManager(context, 3);

        skillList.setLayoutManager(manager);
        skillList.setHasFixedSize(true);

        skillAdapter = new RobotSkillAdapter(context);

        skillAdapter.setSkills(row.getSkills());
        skillList.setAdapter(skillAdapter);
    }
}
