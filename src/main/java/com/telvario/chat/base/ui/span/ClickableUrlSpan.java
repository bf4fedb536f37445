package com.telvario.chat.base.ui.span;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.telvario.chat.biz.h5.TELVARIOBannerWebViewActivity;

/**
 * 消息里的链接：点击后在应用内网页打开。
 */
public class ClickableUrlSpan extends ClickableSpan {
    private final Context context;
    private final String url;

    public ClickableUrlSpan(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(context, TELVARIOBannerWebViewActivity.class);
        intent.putExtra("hall_master_data", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
