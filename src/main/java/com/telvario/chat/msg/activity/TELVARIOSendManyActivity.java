/*
 * Lets the user write one message and forward it to a list of friends passed in through the
 * Intent. initView reads that list, shows how many friends were chosen and their nicknames, then
 * builds an InputPanel over a P2P Container that has this activity as its ModuleProxy. When the
 * panel hands a message to sendMessage, it is forwarded to each friend whose isBoy() is true. The
 * activity then sets RESULT_OK, notifies the server, shows a toast and closes. Back, pause,
 * destroy and activity results are passed on to chatPanel, and most other ModuleProxy callbacks
 * are empty.
 */
package com.telvario.chat.msg.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.bean.EnergyQMDBean;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.bean.Friends;
import com.telvario.chat.biz.inputpanel.InputPanel;
import com.telvario.chat.biz.input.love.BaseInputAction;
import com.telvario.chat.biz.input.love.MediaSessionAction;
import com.telvario.chat.biz.input.love.TextSessionAction;
import com.telvario.chat.biz.nim.api.NimMsgApi;
import com.telvario.chat.biz.p2p.MenuConfig;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TELVARIOSendManyActivity extends BaseActivity implements View.OnClickListener, ModuleProxy {
    /**
     * Created once in initView and then reused; it calls back into this activity through the
     * ModuleProxy methods, above all sendMessage.
     */
    protected InputPanel chatPanel;
    private View backView, titleParentView;
    private TextView summaryView, namesView;
    private TextView topTitleText;
    /**
     * Recipients read from the "list" extra; sendMessage walks this list when it forwards a
     * message.
     */
    private List<Friends> selectedFriends;
    private Container container;
    private MenuConfig customization;

    /**
     * Posts only the auth parameters to the send_multi_finish endpoint once a bulk send ends; the
     * success handler ignores the response, so nothing in the UI depends on this call.
     */
    private void notifySendMultiFinish() {
        HashMap<String, String> requestBody = CommonUtils.getAuthParams();
        HttpRestClient.postSilently(
                ApiUrls.buildApiUrl("/social/im/send_multi_finish"),
                new RequestParams(requestBody),
                new BaseJsonHandler(HttpBaseResponse.class) {

                    @Override
                    public void onSuccess(HttpBaseResponse response) {

                    }
                });
    }

    // 群发消息
    public static void start(Activity context, MenuConfig config, List<Friends> list) {
        // The extras "customization" and "list" are read back under the same keys in initView; the
        // list is cast to Serializable, so the List passed in must really be serializable. The
        // caller gets request code 100 back.
        Intent intent = new Intent();
        intent.putExtra("customization", config);
        intent.putExtra("list", (Serializable) list);
        intent.setClass(context, TELVARIOSendManyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivityForResult(intent, 100);
    }

    private void initView() {
        topTitleText = (TextView) findViewById(R.id.top_title);
        topTitleText.setText("群发");
        backView = findViewById(R.id.top_back);
        backView.setOnClickListener(this);
        titleParentView = findViewById(R.id.activity_send_many_title_parent);
        titleParentView.setOnClickListener(this);
        summaryView = (TextView) findViewById(R.id.activity_send_many_title);
        namesView = (TextView) findViewById(R.id.activity_send_many_content);
        // With no list the activity finishes and returns at once, before chatPanel is created.
        List<Friends> friendsList = (List<Friends>) getIntent().getSerializableExtra("list");
        if (friendsList == null) {
            finish();
            return;
        }
        selectedFriends = friendsList;
        // The summary shows the number of recipients, for example 3 for three selected friends.
        summaryView.setText("你将发送消息给" + friendsList.size() + "位好友:");
        // Each nickname is followed by "、", and the last character is cut off afterwards, so
        // "A、B、" becomes "A、B".
        StringBuilder nameStringBuilder = new StringBuilder();
        for (Friends o : friendsList) {
            nameStringBuilder.append(o.getNickname()).append("、");
        }
        namesView.setText(nameStringBuilder.toString().substring(0, nameStringBuilder.toString().length() - 1));
        // 聊天面板
        View rootView = findViewById(R.id.activity_send_many_parent);
        // The container's account is fixed at "0"; the real target of each message is set per
        // friend in sendMessage.
        container = new Container(this, "0", SessionTypeEnum.P2P, this);
        // Must run before filterActions, which reads this field when the panel is built.
        this.customization = (MenuConfig) getIntent().getSerializableExtra("customization");
        // On the first pass a new panel is built with the filtered actions; an existing panel is
        // only switched to the new container and config.
        if (chatPanel == null) {
            chatPanel = new InputPanel(container, rootView, filterActions(), this);
            chatPanel.setSession(customization);
        } else {
            chatPanel.switchSession(container, customization);
        }
        chatPanel.resetInputState(true);
    }

    /**
     * Keeps only TextSessionAction and MediaSessionAction items from the config, so other actions
     * are left out. A null config or a null item list gives an empty list.
     */
    protected List<BaseInputAction> filterActions() {
        final List<BaseInputAction> customizedActions = new ArrayList<>();
        if (customization != null && customization.items != null) {
            for (BaseInputAction action : customization.items) {
                if (action instanceof TextSessionAction || action instanceof MediaSessionAction) {
                    customizedActions.add(action);
                }
            }
        }
        return customizedActions;
    }

    @Override
    public boolean isLongClickEnabled() {
        return !chatPanel.isRecording();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        chatPanel.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back first goes to the panel; the default back handling runs only if dismissPanels(true)
        // returns false.
        if (!chatPanel.dismissPanels(true)) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            // A tap on the title area closes any open input panels.
            case R.id.activity_send_many_title_parent:
                collapseInputPanel();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_many_layout);
        initView();
    }

    @Override
    protected void onDestroy() {
        // chatPanel stays null when initView returns early because the list is missing, so it is
        // checked here.
        if (chatPanel != null) {
            chatPanel.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishes any voice recording that is still running when the screen leaves the
        // foreground.
        chatPanel.completeVoiceRecord();
    }

    @Override
    public void sendFakeMessage(IMMessage message) {

    }

    /**
     * The input text is cleared first. Then one forward copy of the message is built per
     * qualifying friend and sent with the flag false. With 3 selected friends of whom 2 return
     * isBoy() true, 2 messages go out. The server notice, toast and finish follow whatever the
     * count, even 0.
     */
    @Override
    public boolean sendMessage(IMMessage message, File fileMusic) {
        chatPanel.clearText();
        for (Friends o : selectedFriends) {
            if (o.isBoy()) {
                NimMsgApi.sendMessage2(
                        MessageBuilder.createForwardMessage(message, o.getUid(), SessionTypeEnum.P2P),
                        false
                );
            }
        }
        setResult(Activity.RESULT_OK);
        notifySendMultiFinish();
        ToastHelper.showText("消息已群发成功");
        finish();
        return false;
    }

    @Override
    public void coinOrBeanTips(int coin, int bean) {
    }

    @Override
    public EnergyQMDBean getIMEnergyQMDBean() {
        // This screen has no energy data, so callers get null.
        return null;
    }

    @Override
    public boolean isSendMany() {
        return true;
    }

    @Override
    public void onInputPanelExpand() {

    }

    @Override
    public void sendGiftMessage(String giftId, int giftNum, int price, String giftName, boolean fromBag) {

    }

    @Override
    public void collapseInputPanel() {
        // Unlike back handling, this passes false and ignores the result.
        chatPanel.dismissPanels(false);
    }

    @Override
    public void showVoiceLayout() {

    }

    @Override
    public void sendTruthAsk() {

    }

    @Override
    public void showTopicLayout() {

    }

    @Override
    public void updateEarPhoneIcon() {

    }

    /**
     * The call, gift, topic and ticket callbacks are empty, so these panel actions do nothing on
     * this screen.
     */
    @Override
    public void startAudioVideoCall(AVChatType callType) {

    }

    @Override
    public void startAudioVideoCall(AVChatType callType, Map<String, Object> config) {

    }

    @Override
    public void startLoveTicket(EnergyQMDBean.BtnLoveHelpTicket btnLoveHelpTicket) {

    }

    @Override
    public void updateEnergyQMDBeanCoin(int coin) {

    }
}
