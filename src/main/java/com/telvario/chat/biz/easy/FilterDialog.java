package com.telvario.chat.biz.easy;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telvario.chat.utils.ScreenInsets;
import com.xmbtaoliao.chat.R;

// 过滤条件对话框
public class FilterDialog extends Dialog {
    private Window window;
    private Context context;
    private TextView allButton;
    private TextView friendsButton;
    private TextView strangerButton;
    private TextView cancelButton;
    private View.OnClickListener clickListener;

    public FilterDialog(Context context,View.OnClickListener clickListener) {
        super(context, R.style.DialogStyleBottom);
        this.context = context;
        this.clickListener = clickListener;
        initView(context);
    }

    private void initView(Context context){
        window = getWindow();
        window.setContentView(R.layout.dialog_easy_chat_filter_list);
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is taken from ScreenInsets.rightInset and height wraps the content. The bottom
        // style comes from DialogStyleBottom.
        params.width = (int) ScreenInsets.rightInset;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        allButton = (TextView) findViewById(R.id.easy_chat_filter_all);
        friendsButton = (TextView) findViewById(R.id.easy_chat_filter_friends);
        strangerButton = (TextView) findViewById(R.id.easy_chat_filter_stranger);
        cancelButton = (TextView) findViewById(R.id.easy_chat_filter_cancel);
        // All four buttons share one listener. The caller tells them apart by view id, and the
        // dialog does not dismiss itself.
        allButton.setOnClickListener(clickListener);
        friendsButton.setOnClickListener(clickListener);
        strangerButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
    }
}
