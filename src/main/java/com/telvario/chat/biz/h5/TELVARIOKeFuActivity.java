package com.telvario.chat.biz.h5;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.telvario.chat.url.ApiUrls;

/**
 * Customer-service page: the service's web page opened with the place it was asked from (login,
 * blocked account, recharge, help centre, system message, or the uid RN passes) as "from", and
 * the common login params posted to it.
 */
public class TELVARIOKeFuActivity extends TELVARIOBannerWebViewActivity {

    public static void start(String from, Context context) {
        Intent intent = new Intent(context, TELVARIOKeFuActivity.class);
        intent.putExtra("hall_master_data", ApiUrls.buildApiUrl("/h5/kefu") + "?from=" + Uri.encode(from == null ? "" : from));
        intent.putExtra("title", "联系客服");
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
