/*
 * Implements RequestResultListener with an empty body, so any permission result passed to it is
 * dropped.
 */
package com.telvario.chat.biz.permission;

import com.telvario.chat.base.ui.activity.BaseActivity;

public class NoOpRequestResultListener implements RequestResultListener {
    @Override public void onRequestResult(BaseActivity activity, String[] permissions, int[] grantResults) {

    }
}
