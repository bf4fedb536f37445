package com.netease.nim.uikit.business.session.module;

import android.app.Activity;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import com.telvario.chat.biz.gift.cache.GiftCache;
import com.telvario.chat.biz.gift.cache.IMGiftBean;

import java.lang.ref.WeakReference;
import java.util.List;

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

    /**
     * A tap on a gift message sends num of the same gift to the peer through the proxy; a gift
     * missing from the gift cache is ignored.
     */
    public void handleGiftClick(int giftId, int num) {
        ModuleProxy moduleProxy = proxy.get();
        List<IMGiftBean.IMGift> gifts = GiftCache.getInstance().getImGifts();
        if (moduleProxy == null || gifts == null) {
            return;
        }
        for (IMGiftBean.IMGift gift : gifts) {
            if (String.valueOf(giftId).equals(gift.getGiftid())) {
                moduleProxy.sendGiftMessage(gift.getGiftid(), num, gift.getCoin(), gift.getName(), false);
                return;
            }
        }
    }
}
