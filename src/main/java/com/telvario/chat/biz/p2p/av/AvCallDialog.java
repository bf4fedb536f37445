/*
 * Shows a dialog explaining that a voice or video call can't start yet, with title, message and
 * picture chosen by the call type. The layout, texts and image are set once in the constructor,
 * and the single button only dismisses the dialog.
 */
package com.telvario.chat.biz.p2p.av;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.xmbtaoliao.chat.R;

public class AvCallDialog extends Dialog implements View.OnClickListener{
    private Context context;
    private AVChatType chatType;
    private Window window;
    private ImageView image;
    private TextView titleView;
    private TextView contentView;
    private TextView buttonView;

    /**
     * Builds the whole view right away, so the dialog can be shown as soon as it is constructed.
     */
    public AvCallDialog(Context context,AVChatType chatType) {
        super(context,R.style.msDialogTheme);
        this.context = context;
        this.chatType = chatType;
        initView();
    }

    private void initView(){
        this.window = this.getWindow();
        this.window.setContentView(R.layout.dialog_no_chat_tips);
        WindowManager.LayoutParams params = window.getAttributes();
        // WRAP_CONTENT on both sides lets the window take the size of the layout instead of the
        // theme's default width.
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        image = (ImageView) findViewById(R.id.no_chat_img);
        titleView = (TextView) findViewById(R.id.no_chat_title);
        contentView = (TextView) findViewById(R.id.no_chat_content);
        buttonView = (TextView)findViewById(R.id.no_chat_btn);
        buttonView.setOnClickListener(this);
        // Only AUDIO and VIDEO get texts and an image; any other type leaves the layout's default
        // content.
        if(chatType == AVChatType.AUDIO){
            titleView.setText("暂时无法语音聊天");
            contentView.setText("Hi！你俩需要达到亲密1级才能语音聊天。赶快换个角度试试吧！");
            image.setImageResource(R.drawable.no_chat_voice);
        } else if(chatType == AVChatType.VIDEO){
            titleView.setText("暂时无法视频聊天");
            contentView.setText("Hi！你俩需要达到亲密2级才能视频聊天。赶快换个角度试试吧！");
            image.setImageResource(R.drawable.no_chat_video);
        }



    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.no_chat_btn){
          dismiss();
        }
    }
}
