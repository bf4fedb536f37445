package com.telvario.chat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belroVio.ContextApplication;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.netease.nim.uikit.NIMInitManager;
import com.netease.nim.uikit.avchatkit.AVChatKit;
import com.netease.nim.uikit.avchatkit.config.AVChatOptions;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.telvario.chat.account.bind.LoginManager;
import com.telvario.chat.beauty2.BeautyManager;
import com.telvario.chat.biz.account.AccountStore;
import com.telvario.chat.biz.input.bqmm.EmojiManager;
import com.telvario.chat.biz.nim.api.NimClientApi;
import com.telvario.chat.biz.p2p.P2PMessageHelper;
import com.telvario.chat.biz.recent.RecentContactDispatcher;
import com.telvario.chat.login.activity.TELVARIOLoginActivity;
import com.telvario.chat.utils.ScreenInsets;
import com.xmbtaoliao.chat.R;

/**
 * The app's Application: the start-up work that every screen relies on. The parts that need the
 * user's consent (analytics, device id) wait for the agreement in AppInitializer.
 */
public class MainApplication extends ContextApplication {

    private static MainApplication instance;

    public static MainApplication getInstance() {
        return instance;
    }

    private static final Config CONFIG = new Config();

    public static Config iConfig() {
        return CONFIG;
    }

    /** App-wide settings that code outside the screens reads. */
    public static class Config {
        /** The customer-service account named in messages to the user (res/values, customer_service_uid). */
        public String customerServiceUid() {
            return instance.getString(R.string.customer_service_uid);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The screen's right and bottom edges, which the pages read as its width and height.
        ScreenInsets.rightInset = getResources().getDisplayMetrics().widthPixels;
        ScreenInsets.bottomInset = getResources().getDisplayMetrics().heightPixels;
        AppInitializer.INSTANCE.onAppLaunch(this);
        Fresco.initialize(this);
        LoginManager.getInstance().setupChannel(this);
        initNim();
        P2PMessageHelper.init();
        EmojiManager.init(this);
        BeautyManager.getInstance().init(this);
    }

    /**
     * NIM starts with the last IM login, if any, so a returning user is signed in again; the
     * observers that turn its messages into app events are registered right after.
     */
    private void initNim() {
        LoginManager loginManager = LoginManager.getInstance();
        MixPushConfig push = new MixPushConfig();
        loginManager.fillHuaweiPush(push);
        loginManager.fillXiaomiPush(push);
        loginManager.fillOppoPush(push);
        SDKOptions options = new SDKOptions();
        options.mixPushConfig = push;
        String account = AccountStore.getUid();
        String token = AccountStore.getImToken();
        LoginInfo saved = TextUtils.isEmpty(account) || TextUtils.isEmpty(token) ? null : new LoginInfo(account, token);
        NimClientApi.init(this, saved, options);
        NIMInitManager.getInstance().init(true);
        // The call kit listens for incoming NIM calls; a call that finds the account signed in
        // elsewhere logs out to the login page.
        AVChatKit.init(new AVChatOptions() {
            @Override
            public void logout(Context context) {
                LoginManager.getInstance().logout();
                context.startActivity(new Intent(context, TELVARIOLoginActivity.class));
            }
        });
        AVChatKit.setUserInfoProvider(UserInfoHelper::getUserDisplayName);
        // The recent-contact lists load once IM reports the login.
        RecentContactDispatcher.start();
        AppInitializer.INSTANCE.setNimInitialized(true);
    }
}
