package com.netease.nim.uikit.avchatkit.config;

import android.content.Context;

/**
 * What the app plugs into the call kit at start: how to log out when a call finds the account
 * signed in elsewhere.
 */
public abstract class AVChatOptions {

    public abstract void logout(Context context);
}
