/*
 * Floating banner that shows one line of text with a close button. Closing removes whichever float
 * view AVChatDataCache currently holds from the application WindowManager and then clears that
 * cache entry. The close button therefore only works as expected when this view was registered in
 * that cache and added to the window. Every constructor inflates the same layout through initView.
 */
package com.telvario.chat.biz.p2p.av.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belroVio.ContextApplication;
import com.telvario.chat.biz.p2p.av.AVChatDataCache;
import com.telvario.chat.common.utils.Logger;
import com.xmbtaoliao.chat.R;

public class AVChatHuatiFloatView extends RelativeLayout {
    private TextView contentText;

    /**
     * Acts on the cached view, not necessarily on this instance. An exception from removeView,
     * such as the one thrown for a view that is not attached, is caught and logged, and the cache
     * entry is then left as it was.
     */
    private OnClickListener closeListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                if(((AVChatDataCache.getInstance()).getFloatView() != null)) {
                    WindowManager windowManager = (WindowManager) ContextApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
                    if (windowManager != null) {
                        windowManager.removeView((AVChatDataCache.getInstance()).getFloatView());
                    }
                    (AVChatDataCache.getInstance()).setFloatView(null);
                }
            }catch (Exception e) {
                Logger.getInstance().debugException(e);
            }
        }
    };

    public AVChatHuatiFloatView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.avchat_huati_layout, this);
        contentText = findViewById(R.id.chatting_huati_content);
        findViewById(R.id.chatting_huati_close).setOnClickListener(closeListener);
    }

    /**
     * Null or empty content leaves the previous text in place.
     */
    public void setMsg(String content) {
        if(!TextUtils.isEmpty(content) && (contentText != null)) {
            contentText.setText(content);
        }
    }

    public AVChatHuatiFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AVChatHuatiFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
