package com.netease.nim.uikit.business.session.module;

import android.app.Activity;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.lang.ref.WeakReference;

/**
 * The session a chat panel works in: its screen, the peer account, the session type and the
 * proxy that sends for it. Screen and proxy are held weakly so a panel never keeps them alive.
 */
public class Container {
    public final WeakReference<Activity> activity;
    public final String account;
    public final SessionTypeEnum sessionType;
    public final WeakReference<ModuleProxy> proxy;

    public Container(Activity activity, String account, SessionTypeEnum sessionType, ModuleProxy proxy) {
        this.activity = new WeakReference<>(activity);
        this.account = account;
        this.sessionType = sessionType;
        this.proxy = new WeakReference<>(proxy);
    }
}
