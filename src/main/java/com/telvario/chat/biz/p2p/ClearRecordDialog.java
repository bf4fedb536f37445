/*
 * Bottom-styled confirmation dialog that clears the one-to-one chat history for the session id
 * given to its constructor. The constructor builds the window at once, so the button fields are
 * set before show(). Tapping the confirm view dismisses the dialog and then runs the clear. The
 * cancel button only dismisses.
 */
package com.telvario.chat.biz.p2p;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.belroVio.helper.ToastHelper;
import com.netease.nim.uikit.business.session.helper.MessageListPanelHelper;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.telvario.chat.biz.nim.api.NimMsgApi;
import com.telvario.chat.utils.ScreenInsets;
import com.xmbtaoliao.chat.R;

public class ClearRecordDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private String sessionId;
    private Window window;
    private Button cancelButton;
    private TextView confirmButton;

    public ClearRecordDialog(Context context, String sessionId) {
        super(context, R.style.UserInfoMoreDialogStyleBottom);
        this.context = context;
        this.sessionId = sessionId;
        setUpWindow();
    }

    /**
     * Asks the NIM message API to clear the server-side P2P history for sessionId, then notifies
     * the shared message list helper for that session and shows the success toast. Nothing
     * returned by the API call is examined before the toast. It also calls dismiss() itself.
     */
    private void clearHistory() {
        NimMsgApi.clearServerHistory2(sessionId, SessionTypeEnum.P2P, true);
        MessageListPanelHelper.getInstance().notifyClearMessages(sessionId);
        ToastHelper.showText("操作成功");
        dismiss();
    }

    private void setUpWindow() {
        window = this.getWindow();
        window.setContentView(R.layout.dialog_chat_clear_record);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Width is ScreenInsets.rightInset truncated to int; height wraps the layout's content.
        layoutParams.width = (int) ScreenInsets.rightInset;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        cancelButton = (Button) findViewById(R.id.dialog_chat_clear_record_cancel);
        confirmButton = (TextView) findViewById(R.id.dialog_chat_clear_record);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dialog_chat_clear_record_cancel) {
            dismiss();
        } else if (view.getId() == R.id.dialog_chat_clear_record) {
            dismiss();
            clearHistory();
        }
    }
}
