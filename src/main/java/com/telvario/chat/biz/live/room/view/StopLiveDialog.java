/*
 * Shows a stop-live message dialog with a single button. The caller supplies the text and the
 * button's click handler through setContent. The dialog does not close itself, so closing it is up
 * to that handler.
 */
package com.telvario.chat.biz.live.room.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telvario.chat.utils.ScreenInsets;
import com.xmbtaoliao.chat.R;

public class StopLiveDialog extends Dialog{
    private Context context;
    private Window window;

    private TextView contentText,button;

    public StopLiveDialog(Context context) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        initView();
    }

    private void initView(){
        window = getWindow();
        window.setContentView(R.layout.dialog_stop_live);
        WindowManager.LayoutParams params = window.getAttributes();
        // The width is ScreenInsets.rightInset cut down to an int, and the height wraps the
        // content.
        params.width = (int)ScreenInsets.rightInset;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        contentText = (TextView) findViewById(R.id.dialog_stop_live_content);
        button = (TextView) findViewById(R.id.dialog_stop_live_btn);
    }

    /**
     * Empty or null content keeps the layout's own text. The listener is attached every time, so a
     * later call replaces the earlier handler.
     */
    public void setContent(String content,View.OnClickListener onClickListener){
        if(!TextUtils.isEmpty(content)){
            contentText.setText(content);
        }
        button.setOnClickListener(onClickListener);
    }

}
