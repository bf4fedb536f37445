package com.telvario.chat.biz.user;

import android.content.Context;

import com.netease.nim.uikit.api.model.user.UserInfoObserver;
import com.netease.nim.uikit.impl.provider.DefaultContactProvider;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.telvario.chat.biz.p2p.MenuConfig;
import com.telvario.chat.biz.p2p.MenuItemListener;
import com.telvario.chat.biz.p2p.P2PMessageActivity;
import com.telvario.chat.biz.p2p.gift.BaseMessageItem;
import com.telvario.chat.biz.p2p.gift.MessageViewRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The chat kit's entry point for the app: NIM user info of accounts (fetched when not yet known,
 * with observers told of changes), which row view shows which attachment, the avatar click
 * handler, and opening a chat.
 */
public class UserInfoCache {
    private static UserInfoCache instance;
    private static MenuItemListener menuItemListener;

    private final List<UserInfoObserver> observers = new ArrayList<>();

    private final Observer<List<NimUserInfo>> userInfoUpdateObserver = users -> {
        List<String> accounts = new ArrayList<>();
        for (NimUserInfo u : users) {
            accounts.add(u.getAccount());
        }
        notifyObservers(accounts);
    };

    private UserInfoCache() {
        NIMClient.getService(UserServiceObserve.class).observeUserInfoUpdate(userInfoUpdateObserver, true);
    }

    public static synchronized UserInfoCache getInstance() {
        if (instance == null) {
            instance = new UserInfoCache();
        }
        return instance;
    }

    public static UserService userService() {
        return NIMClient.getService(UserService.class);
    }

    public static DefaultContactProvider friendService() {
        return new DefaultContactProvider();
    }

    /** Known user info of the account; when there is none yet it is fetched and the observers are told once it arrives. */
    public NimUserInfo getUserInfo(String account) {
        NimUserInfo info = userService().getUserInfo(account);
        if (info == null && account != null) {
            userService().fetchUserInfo(Collections.singletonList(account)).setCallback(
                    new RequestCallbackWrapper<List<NimUserInfo>>() {
                        @Override
                        public void onResult(int code, List<NimUserInfo> result, Throwable exception) {
                            if (result != null && !result.isEmpty()) {
                                notifyObservers(Collections.singletonList(account));
                            }
                        }
                    });
        }
        return info;
    }

    public void registerObserver(UserInfoObserver observer, boolean register) {
        if (observer == null) return;
        synchronized (observers) {
            if (register) {
                if (!observers.contains(observer)) observers.add(observer);
            } else {
                observers.remove(observer);
            }
        }
    }

    private void notifyObservers(List<String> accounts) {
        List<UserInfoObserver> copy;
        synchronized (observers) {
            copy = new ArrayList<>(observers);
        }
        for (UserInfoObserver o : copy) {
            o.onUserInfoChanged(accounts);
        }
    }

    public static void registerViewHolder(Class<? extends MsgAttachment> attachment, Class<? extends BaseMessageItem> viewHolder) {
        MessageViewRegistry.register(attachment, viewHolder);
    }

    public static void setMenuItemListener(MenuItemListener listener) {
        menuItemListener = listener;
    }

    public static MenuItemListener getMenuItemListener() {
        return menuItemListener;
    }

    /** Opens the chat with the account; only one-to-one chats exist in the app. */
    public static void startSession(Context context, String account, SessionTypeEnum sessionType, MenuConfig menus, IMMessage anchor, String nickName) {
        if (sessionType == SessionTypeEnum.P2P) {
            P2PMessageActivity.start(context, account, menus, anchor, nickName);
        }
    }
}
