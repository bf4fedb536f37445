/*
 * Routes navigation requests from banner taps, system-message taps and string-keyed jump commands
 * to activities, hybrid routes, home-tab events, web views, external intents or an APK
 * download-and-install flow. handleBannerClick and handleSystemMessage decode their inputs and
 * often hand off to handleJumpUrl, which is the central dispatcher keyed by a type string with an
 * optional value. Some targets first need a server lookup through HttpRestClient.postSilently
 * (chat room info, user space, auth info, invite config), and navigation then happens inside the
 * response handler. The download path runs handleJumpUrl("download_file"), then a confirm dialog,
 * then downloadApkWithPermission, requestInstallApk and installApkFile, and each step looks up the
 * current top activity through AppManager instead of holding a context. All methods are static, no
 * fields are shared, and callers pass their context as a WeakReference.
 */
package com.telvario.chat.jump;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.belroVio.ContextApplication;
import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.maning.updatelibrary.a_2;
import com.maning.updatelibrary.c.c_2;
import com.telvario.chat.AppManager;
import com.telvario.chat.account.bind.LoginManager;
import com.telvario.chat.account.bind.OnekeyBindHelper;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.base.ui.view.dialog.ConfirmDialog;
import com.telvario.chat.bean.Banner;
import com.telvario.chat.bean.BannerRoomInfo;
import com.telvario.chat.bean.HallMasterData;
import com.telvario.chat.bean.http.GetAuthInfoResponse;
import com.telvario.chat.bean.http.InvitationShareResponse;
import com.telvario.chat.bean.http.MsgSystem;
import com.telvario.chat.bean.http.chatroom.ChatRoomUserInfoResponse;
import com.telvario.chat.bean.http.like.UserInfoResponse;
import com.telvario.chat.biz.auth.TELVARIOVideoShowActivity;
import com.telvario.chat.biz.dating.VideoDatingActivity;
import com.telvario.chat.biz.h5.TELVARIOBannerWebViewActivity;
import com.telvario.chat.biz.h5.TELVARIOKeFuActivity;
import com.telvario.chat.biz.live.LiveStartHelper;
import com.telvario.chat.biz.live.TELVARIORoomPlayerNewActivity;
import com.telvario.chat.biz.live.state.RoomState;
import com.telvario.chat.biz.mission.support.MissionHelper;
import com.telvario.chat.biz.p2p.P2PMessageHelper;
import com.telvario.chat.biz.p2p.av.AVChatDataCache;
import com.telvario.chat.biz.permission.PermissionChecker;
import com.telvario.chat.biz.permission.PermissionSuccessCallback;
import com.telvario.chat.biz.speed.TELVARIONewSpeedChatActivity;
import com.telvario.chat.biz.sweetcircle.TELVARIOSweetCircleListActivity;
import com.telvario.chat.common.net.ApiJsonResponseHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.common.utils.SpHelper;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.my.activity.TELVARIOEditUserAlbumActivity;
import com.telvario.chat.my.activity.TELVARIOEditUserAlbumActivity2;
import com.telvario.chat.my.activity.TELVARIOMyWalletActivity;
import com.telvario.chat.my.activity.TELVARIORechargeActivity;
import com.telvario.chat.my.activity.TELVARIOUserInfoActivity;
import com.telvario.chat.my.activity.TELVARIOVoiceShowActivity;
import com.telvario.chat.my.view.InviteShareDialog;
import com.telvario.chat.rn.EventEmitterModule;
import com.telvario.chat.rn.HybridRouterModule;
import com.telvario.chat.rn.TELVARIOHomeActivity;
import com.telvario.chat.settings.activity.TELVARIOInvitationFridensAcitivity;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Stateless static dispatcher. Most branches call contextRef.get() and use the result directly, so
 * callers must make sure the referenced context is still reachable when the launch happens,
 * including inside asynchronous HTTP callbacks.
 */
public class JumpHelper {

    /**
     * Two schemes are chosen by type: 3 always opens the banner web view on the room-info URL, and
     * 4 dispatches on banner.getCtype() from 0 to 6. Any other type value, or a ctype above 6
     * under type 4, does nothing. The room info is read once here, and the type 3, ctype 4, 5 and
     * 6 paths all call getUrl() on it, so it must be non-null for them.
     */
    public static void handleBannerClick(WeakReference<Context> contextRef, Banner banner, int type) {
        BannerRoomInfo roominfo = banner.getRoominfo();
        if (type == 3) {
            // Ctype 1 uses a fixed title, while every other ctype under type 3 uses the banner's
            // own title; both pass the URL the same way.
            if (banner.getCtype() == 1) {
                Intent intent = new Intent(contextRef.get(), TELVARIOBannerWebViewActivity.class);
                intent.putExtra("title", "邀请有礼");
                // Throughout this class the web-view URL travels under the extra key
                // "hall_master_data", and the page title goes under "title".
                intent.putExtra("hall_master_data", roominfo.getUrl());
                contextRef.get().startActivity(intent);
            } else {
                Intent intent = new Intent(contextRef.get(), TELVARIOBannerWebViewActivity.class);
                intent.putExtra("title", banner.getTitle());
                intent.putExtra("hall_master_data", roominfo.getUrl());
                contextRef.get().startActivity(intent);
            }
        } else if (type == 4) {
            // Ctype 0 and 1 are deliberately no-ops under type 4, although type 3 does act on
            // ctype 1.
            if (banner.getCtype() == 0 || banner.getCtype() == 1) {
                //不做任何事情
            } else if (banner.getCtype() == 2) {
                //打开对应Uid用户的信息
                Intent intent = new Intent(contextRef.get(), TELVARIOUserInfoActivity.class);
                // The tuid is text, and Integer.valueOf parses it. Empty or non-numeric text
                // throws NumberFormatException before the activity starts.
                intent.putExtra("touid", Integer.valueOf(banner.getRoominfo().getTuid()));
                contextRef.get().startActivity(intent);
            } else if (banner.getCtype() == 3) {
                //进入房间
                if (!TextUtils.isEmpty(banner.getRoominfo().getTuid())) {
                    // The banner's tuid is used as the room id. enterChatRoom posts it as "roomid"
                    // and only navigates after the server answers.
                    enterChatRoom(new WeakReference<>(contextRef.get()), banner.getRoominfo().getTuid());
                }
            } else if (banner.getCtype() == 4) {
                //跳转URL的地址
                if ("app_pay".equals(roominfo.getUrl())) {
                    // The source tag "banner" lets the recharge screen tell this entry apart from
                    // the "h5" entry in handleJumpUrl's pay branch.
                    Intent intent = TELVARIORechargeActivity.createIntent(contextRef.get(), "banner");
                    contextRef.get().startActivity(intent);
                } else if ("app_rank".equals(roominfo.getUrl())) {

                } else if ("app_task".equals(roominfo.getUrl())) {
                    // Delegates to handleJumpUrl with type "task" and a null value.
                    handleJumpUrl(contextRef, "task", null);
                } else if ("kuailiao".equals(roominfo.getUrl())) {
                    // The callback is created and its onSuccess() called at once, so no permission
                    // request happens. The wrapper only supplies the null check on the weakly held
                    // context before the speed-chat screen opens.
                    new PermissionSuccessCallback() {
                        @Override
                        public void onSuccess() {
                            Context context = contextRef.get();
                            if (context == null) {
                                return;
                            }
                            Intent intent = new Intent(context, TELVARIONewSpeedChatActivity.class);
                            context.startActivity(intent);
                        }
                    }.onSuccess();
                } else if ("yueliao".equals(roominfo.getUrl())) {
                    //约聊
                    MissionHelper.requestMission(contextRef);
                } else if ("voiceintro".equals(roominfo.getUrl())) {
                    // Opens the voice-intro screen directly, the same as handleJumpUrl's
                    // "voiceintro" branch.
                    Intent intent = new Intent(contextRef.get(), TELVARIOVoiceShowActivity.class);
                    contextRef.get().startActivity(intent);
                } else {
                    // Any other URL is downloaded only if it ends in ".apk". The match is
                    // case-sensitive, so ".APK" or a URL with a query string after the extension
                    // does nothing.
                    if (roominfo.getUrl().endsWith(".apk")) {
                        handleJumpUrl(contextRef, "download_file", roominfo.getUrl());
                    }
                }
            } else if (banner.getCtype() == 5) {
                //用外部应用打开链接
                Uri uri = Uri.parse(roominfo.getUrl());
                // Hands the raw URL to whichever external app resolves ACTION_VIEW for it.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                contextRef.get().startActivity(intent);
            } else if (banner.getCtype() == 6) {
                //打开应用商城
                Uri uri = Uri.parse("market://details?id=" + roominfo.getUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    contextRef.get().startActivity(intent);
                } catch (ActivityNotFoundException anf) {
                    ToastHelper.showText("未安装应用市场");
                }
            }
        }
    }

    /**
     * Acts only when the top activity is a BaseActivity, and passes it to a_2.e with a two-method
     * callback. a() installs the file at once, and b() shows a confirm dialog whose positive
     * button retries through a_2.i. Every level catches Exception and logs it through
     * debugException, so failures never reach the caller.
     */
    public static void requestInstallApk(final String apkUrl) {
        try {
            AppCompatActivity topActivity = AppManager.getAppManager().getTopActivity();
            if (topActivity instanceof BaseActivity) {
                a_2.e((BaseActivity) topActivity, new a_2.f_2() {
                    @Override
                    public void a() {
                        installApkFile(apkUrl);
                    }

                    @Override
                    public void b() {
                        try {
                            // The top activity is fetched again inside the callback because the
                            // activity on top when the request began may have changed by then.
                            AppCompatActivity currentActivity = AppManager.getAppManager().getTopActivity();
                            if (currentActivity instanceof BaseActivity) {
                                final BaseActivity baseActivity = (BaseActivity) currentActivity;
                                final ConfirmDialog dialog = new ConfirmDialog(baseActivity);
                                dialog.addText("必须授权才能安装APK，请设置允许安装");
                                // Dismisses first, then calls a_2.i. Its a() installs the file,
                                // and its b() shows a toast and logs an error.
                                dialog.setPositiveButtonWithText("设置", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        try {
                                            // Looked up a third time at click time, for the same
                                            // reason as above.
                                            AppCompatActivity activity = AppManager.getAppManager().getTopActivity();
                                            if (activity instanceof BaseActivity) {
                                                a_2.i((BaseActivity) activity, new a_2.f_2() {

                                                    @Override
                                                    public void a() {
                                                        installApkFile(apkUrl);
                                                    }

                                                    @Override
                                                    public void b() {
                                                        ToastHelper.showText("安装权限被拒绝");
                                                        Logger.getInstance().error("安装权限被拒绝");
                                                    }
                                                });
                                            }
                                        } catch (Exception ex) {
                                            Logger.getInstance().debugException(ex);
                                        }
                                    }
                                });
                                // Cancel only dismisses the dialog. No install or further callback
                                // follows, so the downloaded file is left as it is.
                                dialog.setNegativeButtonWithText("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            }
                        } catch (Exception ex) {
                            Logger.getInstance().debugException(ex);
                        }
                    }
                });
            }
        } catch (Exception ex) {
            Logger.getInstance().debugException(ex);
        }
    }

    /**
     * Requests WRITE_EXTERNAL_STORAGE through PermissionChecker. On success it configures the a_2
     * builder chain with the source URL, a target built by c_2.b from the file name, and a
     * listener, then calls m(). Only the listener's c(String) callback does anything. Start,
     * error, progress and cancel have empty bodies.
     */
    private static void downloadApkWithPermission(final String apkUrl) {
        PermissionChecker.requestPermissions(new PermissionSuccessCallback() {
                                                 @Override
                                                 public void onSuccess() {
                                                     String fileName = apkUrl.substring(apkUrl.lastIndexOf("/") + 1);
                                                     Logger.getInstance().info("JUMP_DOWNLOAD_FILE:" + fileName);
                                                     a_2.n(ContextApplication.getAppContext()).k(apkUrl)
                                                             .j(c_2.b(ContextApplication.getAppContext(), fileName))
                                                             .l(new a_2.d_2() {
                                                                 @Override
                                                                 public void c(String downloadApkPath) {
                                                                     // After completion, f() is read from a fresh a_2.n
                                                                     // builder. If it is non-empty, this method runs
                                                                     // again with it, which starts another permission
                                                                     // request and download pass before the install
                                                                     // below.
                                                                     String accessPath = a_2.n(ContextApplication.getAppContext()).f();
                                                                     if (!TextUtils.isEmpty(accessPath)) {
                                                                         downloadApkWithPermission(accessPath);
                                                                     }
                                                                     // The install request for the just-finished file
                                                                     // always follows, whatever accessPath held.
                                                                     requestInstallApk(downloadApkPath);
                                                                 }

                                                                 @Override
                                                                 public void onStart() {

                                                                 }

                                                                 @Override
                                                                 public void a(Exception e) {

                                                                 }

                                                                 @Override
                                                                 public void b(long i, long l) {

                                                                 }

                                                                 @Override
                                                                 public void cancel() {

                                                                 }
                                                             }).m();
                                                 }
                                             },
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Plain explicit intent with no flags or extras. handleJumpUrl builds the same intent inline
     * for its home-tab routes.
     */
    public static Intent getHomeIntent(Context context) {
        Intent intent = new Intent(context, TELVARIOHomeActivity.class);
        return intent;
    }

    /**
     * Posts the auth params to /invite/get. The dialog is shown only for result 1 with both data
     * and shareCfg present. Other results are ignored silently, and a network failure shows a
     * toast.
     */
    private static void showInviteShare(final WeakReference<Context> contextRef) {
        HashMap<String, String> params = CommonUtils.getAuthParams();
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/invite/get"), new RequestParams(params), new BaseJsonHandler(InvitationShareResponse.class) {

            @Override
            public void onFailure(Throwable error) {
                // Calls getString on the dereferenced context, so the context must still be alive
                // when the failure arrives.
                ToastHelper.showText(contextRef.get().getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse baseResponse) {
                if (baseResponse.getResult() == 1) {
                    final InvitationShareResponse response = (InvitationShareResponse) baseResponse;
                    if (response.getData() != null && response.getData().getShareCfg() != null) {
                        showInviteShareDialog(contextRef, response.getData());
                    }
                }
            }
        });
    }

    /**
     * Resolves a room id into a HallMasterData on the server and then enters it like a hall entry.
     * A non-1 result, missing data or a network failure ends silently with no toast.
     */
    private static void enterChatRoom(final WeakReference<Context> contextRef, String roomid) {
        HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("roomid", roomid);
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/live/room/user_chatroom_info"), new RequestParams(params), new BaseJsonHandler(ChatRoomUserInfoResponse.class) {

            @Override
            public void onSuccess(HttpBaseResponse baseResponse) {
                if (baseResponse.getResult() == 1) {
                    ChatRoomUserInfoResponse response = (ChatRoomUserInfoResponse) baseResponse;
                    if (response.getData() != null) {
                        // 构建一个HallMasterData对象
                        ChatRoomUserInfoResponse.ChatRoomUserInfo userInfo = response.getData();
                        HallMasterData hallMasterData = new HallMasterData();
                        hallMasterData.setRoomid(userInfo.getRoomid());
                        hallMasterData.setNumid(userInfo.getNumid());
                        hallMasterData.setAppface(userInfo.getMasterIcon());
                        hallMasterData.setNickname(userInfo.getMasterName());
                        hallMasterData.setRoomname(userInfo.getRoomname());
                        hallMasterData.setChatRoomid(userInfo.getChatRoomid());
                        // The response's push-stream value is stored as the pull stream on
                        // HallMasterData, and the player receives it under that name.
                        hallMasterData.setPull_stream(userInfo.getPushStream());
                        hallMasterData.setRoombg(userInfo.getRoombg());
                        // The response arrives asynchronously, so the weak reference is checked
                        // before navigating. By then the screen may be gone.
                        if (contextRef != null && contextRef.get() != null) {
                            // fromWindow is false here because this path always starts from a
                            // server lookup and not from a floating window.
                            enterLiveRoom(contextRef, hallMasterData, false);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
            }
        });
    }

    /**
     * Fetches the target user's space data only to get the nickname for the chat header. It then
     * opens the P2P chat with a null third argument. Non-1 results and missing data do nothing.
     */
    public static void openChatWithUser(final WeakReference<Context> contextRef, final String touid) {
        HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("touid", touid);
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/v3-1/user/space"), new RequestParams(params), new BaseJsonHandler(UserInfoResponse.class) {

            @Override
            public void onFailure(Throwable error) {
                ToastHelper.showText(contextRef.get().getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse baseResponse) {
                if (baseResponse.getResult() == 1) {
                    final UserInfoResponse response = (UserInfoResponse) baseResponse;
                    if (response.getData() != null) {
                        P2PMessageHelper.startP2PWithMessage(contextRef.get(), touid, null, response.getData().getNickname());
                    }
                }
            }
        });
    }

    /**
     * Passes the path to a_2.h together with the top BaseActivity. The error callback shows a
     * toast and logs the exception's toString(), and onSuccess only logs. If the top activity is
     * not a BaseActivity, nothing happens.
     */
    private static void installApkFile(final String apkPath) {
        try {
            AppCompatActivity activity = AppManager.getAppManager().getTopActivity();
            if (activity instanceof BaseActivity) {
                a_2.h((BaseActivity) activity, apkPath, new a_2.e_2() {

                    @Override
                    public void a(Exception e) {
                        ToastHelper.showText("安装失败:" + e.toString());
                        Logger.getInstance().error("安装失败:" + e.toString());
                    }

                    @Override
                    public void onSuccess() {
                        Logger.getInstance().info("正在安装程序");
                    }
                });
            }
        } catch (Exception ex) {
            Logger.getInstance().debugException(ex);
        }
    }

    /**
     * Two guards run before launch. If AVChatDataCache reports canShowFloatWindow() as true, a
     * toast is shown and nothing else happens. If RoomState's room id equals the current uid as
     * text (uid 123 matches "123"), a toast is shown and the method returns. Otherwise the player
     * starts with the data.
     */
    public static void enterLiveRoom(final WeakReference<Context> contextRef, final HallMasterData hallptr, final boolean fromWindow) {
        if (AVChatDataCache.getInstance().canShowFloatWindow()) {
            ToastHelper.showText("当前无法进入直播间");
        } else {
            // The isEmpty check comes first, so equals is never called on a null room id.
            if (!TextUtils.isEmpty(RoomState.getInstance().getRoomId()) && RoomState.getInstance().getRoomId().equals(SessionState.getInstance().getUid() + "")) {
                ToastHelper.showText("当前不支持进入他人直播间");
                return;
            }
            // Invoked immediately, like the other inline callbacks here. It only adds the null
            // check on the weak context.
            new PermissionSuccessCallback() {
                @Override
                public void onSuccess() {
                    Context context = contextRef.get();
                    if (context == null) {
                        return;
                    }
                    Intent intent = new Intent(context, TELVARIORoomPlayerNewActivity.class);
                    Bundle bundle = new Bundle();
                    // putSerializable requires HallMasterData to be Serializable. The player
                    // receives it nested inside a Bundle under "hall_master_bundle", not as a
                    // direct extra.
                    bundle.putSerializable("hall_master_data", hallptr);
                    intent.putExtra("hall_master_bundle", bundle);
                    intent.putExtra("fromWindow", fromWindow);
                    context.startActivity(intent);
                }
            }.onSuccess();
        }
    }

    /**
     * Ignores a null message or an empty URL. For cat 300 the URL is a command key, cat 301 and
     * 302 open it in the web view, and other cat values do nothing. Branches that only build an
     * intent leave the launch to the single startActivity at the end. Branches that act directly
     * leave intent null.
     */
    public static void handleSystemMessage(final WeakReference<Context> contextRef, MsgSystem msgSystem) {
        if (msgSystem != null && !TextUtils.isEmpty(msgSystem.getUrl())) {
            Intent intent = null;
            if (msgSystem.getCat() == 300) {
                //后台配置的跳转指令
                if (msgSystem.getUrl().equals("app_faceEdit")) {
                    //编辑头像
                    if (LoginManager.getInstance().useAlbumEditorV2()) {
                        // The editor version is chosen by LoginManager's flag, the same as
                        // handleJumpUrl's "useredit" branch.
                        intent = new Intent(contextRef.get(), TELVARIOEditUserAlbumActivity2.class);
                    } else {
                        intent = new Intent(contextRef.get(), TELVARIOEditUserAlbumActivity.class);
                    }
                } else if (msgSystem.getUrl().equals("interested_recommend_tab")) {
                    // Closes the top activity, then emits the recommend event 500 ms later. The
                    // no-argument Handler binds to the calling thread's Looper, so this must run
                    // on a Looper thread such as the main thread.
                    AppManager.getAppManager().finishTop();
                    new Handler().postDelayed(() -> EventEmitterModule.emitEvent("goGirlHomeRecommend"), 500);
                } else if (msgSystem.getUrl().equals("app_video")) {
                    //认证视频uri类型
                    HybridRouterModule.startActivity(((Activity) contextRef.get()), "videoVerify", null, false);
                } else if (msgSystem.getUrl().equals("app_task")) {
                    handleJumpUrl(contextRef, "task", null);
                } else if (msgSystem.getUrl().equals("app_live")) {
                    // Hands the context straight to LiveStartHelper and leaves intent null.
                    LiveStartHelper.checkLiveAnchor(contextRef);
                } else if (msgSystem.getUrl().equals("app_walletRecord")) {
                    intent = new Intent(contextRef.get(), TELVARIOMyWalletActivity.class);
                } else if (msgSystem.getUrl().equals("app_shoolCenter")) {
                    intent = new Intent(contextRef.get(), TELVARIOBannerWebViewActivity.class);
                    intent.putExtra("title", "我的等级");
                    // The level page URL is built from the API base plus a fixed path, not taken
                    // from the message.
                    intent.putExtra("hall_master_data", ApiUrls.buildApiUrl("/event/jump/mylevel"));
                } else if (msgSystem.getUrl().equals("app_realname")) {
                    HybridRouterModule.startActivity(((Activity) contextRef.get()), "verifyTab", null, false);
                } else if (msgSystem.getUrl().equals("autosayhi")) {
                    HybridRouterModule.startActivity(((Activity) contextRef.get()), "greeting", null, false);
                } else if (msgSystem.getUrl().equals("harass_setting")) {
                    HybridRouterModule.startActivity(((Activity) contextRef.get()), "harassment", null, false);
                } else if (msgSystem.getUrl().equals("add_invite")) {
                    //添加填写邀请码
                    intent = new Intent(contextRef.get(), TELVARIOInvitationFridensAcitivity.class);
                } else if (msgSystem.getUrl().equals("bind_phone")) {
                    //认证手机号
                    OnekeyBindHelper.getInstance().startOneKeyBind(((BaseActivity) contextRef.get()), -1);
                } else if (msgSystem.getUrl().equals("sweet_circle")) {
                    intent = new Intent(contextRef.get(), TELVARIOSweetCircleListActivity.class);
                } else if ("customService".equals(msgSystem.getUrl())) {
                    // Opens the customer-service screen with the source tag "msg_system_official".
                    TELVARIOKeFuActivity.start("msg_system_official", contextRef.get());
                } else {
                    // Unknown command keys fall through to handleJumpUrl as a type with an empty
                    // value, and handleJumpUrl ignores types it does not match.
                    handleJumpUrl(contextRef, msgSystem.getUrl(), "");
                }
            } else if (msgSystem.getCat() == 301) {
                //邀请有礼
                intent = new Intent(contextRef.get(), TELVARIOBannerWebViewActivity.class);
                // Cat 301 uses a fixed page title, while cat 302 takes the title from the message
                // itself.
                intent.putExtra("title", "邀请有礼");
                intent.putExtra("hall_master_data", msgSystem.getUrl());
            } else if (msgSystem.getCat() == 302) {
                //打开对应URL的WebView
                intent = new Intent(contextRef.get(), TELVARIOBannerWebViewActivity.class);
                intent.putExtra("hall_master_data", msgSystem.getUrl());
                intent.putExtra("title", msgSystem.getTitle());
            }
            if (intent != null) {
                // The single launch point for every branch above that built an intent.
                contextRef.get().startActivity(intent);
            }
        }
    }

    /**
     * An if/else chain on exact, case-sensitive type strings. The meaning of value depends on the
     * type: a URL for webview and ext_browser, a room id for live, a user id for imchat and
     * userinfo, a package id for ext_market, a uid prefix for video_dating and an APK URL for
     * download_file. A null or unknown type matches nothing, because the constant is always the
     * receiver of equals, and "rank" is an explicit no-op.
     */
    public static void handleJumpUrl(final WeakReference<Context> contextRef, String type, String value) {
        if ("webview".equals(type)) {
            Intent intent = new Intent(contextRef.get(), TELVARIOBannerWebViewActivity.class);
            intent.putExtra("hall_master_data", value);
            intent.putExtra("title", "详情");
            contextRef.get().startActivity(intent);
        } else if ("usercenter".equals(type)) {
            //进入首页并选中我的
            Intent intent = new Intent(contextRef.get(), TELVARIOHomeActivity.class);
            contextRef.get().startActivity(intent);
            // The home activity starts first and the tab-selection event is emitted right away.
            // The same pattern with "SelectLive", "SelectMsg" and "SelectHome" picks the other
            // tabs.
            EventEmitterModule.emitEvent("SelectMe");
        } else if ("live".equals(type)) {
            // An empty value lands on the home live tab. Anything else is treated as a room id and
            // resolved on the server.
            if (TextUtils.isEmpty(value)) {
                //进入首页
                Intent intent = new Intent(contextRef.get(), TELVARIOHomeActivity.class);
                contextRef.get().startActivity(intent);
                EventEmitterModule.emitEvent("SelectLive");
            } else {
                //进入聊天室
                enterChatRoom(contextRef, value);
            }
        } else if ("imchat".equals(type)) {
            // An empty value opens the home messages tab. Otherwise value is the user id to chat
            // with.
            if (TextUtils.isEmpty(value)) {
                //进入首页
                Intent intent = new Intent(contextRef.get(), TELVARIOHomeActivity.class);
                contextRef.get().startActivity(intent);
                EventEmitterModule.emitEvent("SelectMsg");
            } else {
                //进入与对应用户的聊天
                openChatWithUser(contextRef, value);
            }
        } else if ("rank".equals(type)) {

        } else if ("userinfo".equals(type)) {
            //打开对应Uid用户的信息
            Intent intent = new Intent(contextRef.get(), TELVARIOUserInfoActivity.class);
            // Integer.valueOf throws NumberFormatException for null, empty or non-numeric value.
            intent.putExtra("touid", Integer.valueOf(value));
            contextRef.get().startActivity(intent);
        } else if ("walletrecord".equals(type)) {
            Intent intent = new Intent(contextRef.get(), TELVARIOMyWalletActivity.class);
            contextRef.get().startActivity(intent);
        } else if ("pay".equals(type)) {
            // The source tag "h5" marks this entry, as opposed to "banner" in handleBannerClick.
            Intent intent = TELVARIORechargeActivity.createIntent(contextRef.get(), "h5");
            contextRef.get().startActivity(intent);
        } else if ("realname".equals(type)) {
            //进入认证页面
            HybridRouterModule.startActivity(((Activity) contextRef.get()), "verifyTab", null, false);
        } else if ("recommend".equals(type)) {
            Intent intent = new Intent(contextRef.get(), TELVARIOHomeActivity.class);
            contextRef.get().startActivity(intent);
            EventEmitterModule.emitEvent("SelectHome");
        } else if ("videoverify".equals(type)) {
            HybridRouterModule.startActivity(((Activity) contextRef.get()), "videoVerify", null, false);
        } else if ("videoshow".equals(type)) {
            HashMap<String, String> params = CommonUtils.getAuthParams();
            // Loads the current user's video-auth info before opening the video-show screen.
            // onFailure only defers to the base handler.
            HttpRestClient.postSilently(ApiUrls.buildApiUrl("/live/approve/get"), new RequestParams(params), new ApiJsonResponseHandler(GetAuthInfoResponse.class) {

                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                }

                @Override
                public void onSuccess(HttpBaseResponse resp) {
                    final GetAuthInfoResponse getAuthInfoResponse = (GetAuthInfoResponse) resp;
                    // The cast above is safe on null because a Java cast of null yields null. The
                    // null test happens here, before any dereference.
                    if (resp != null && resp.getResult() == 1 && getAuthInfoResponse.getData() != null) {
                        final GetAuthInfoResponse.GetAuthInfo getAuthInfo = getAuthInfoResponse.getData();
                        new PermissionSuccessCallback() {
                            @Override
                            public void onSuccess() {
                                Context context = contextRef.get();
                                if (context == null) {
                                    return;
                                }
                                final Intent intent = new Intent(context, TELVARIOVideoShowActivity.class);
                                intent.putExtra("demoVideoUrl", getAuthInfo.getDemo_video_url());
                                // show_state decides which extras go in. State 0 sends
                                // demoVideoUrl, videoUrl and tips. State 1 sends demoVideoUrl and
                                // videoUrl. Any other state sends only demoVideoUrl.
                                if (getAuthInfoResponse.getData().getShow_state() == 1 || getAuthInfoResponse.getData().getShow_state() == 0) {
                                    intent.putExtra("videoUrl", getAuthInfo.getVideo_url());
                                }
                                if (getAuthInfoResponse.getData().getShow_state() == 0) {
                                    intent.putExtra("tips", getAuthInfo.getShow_tips());
                                }
                                context.startActivity(intent);
                            }
                        }.onSuccess();
                    } else {
                        // A non-success response shows the server's message, and a null response
                        // shows a fixed network-error text.
                        if (resp != null) {
                            ToastHelper.showText(resp.getMsg());
                        } else {
                            ToastHelper.showText("网络异常");
                        }
                    }
                }
            });
        } else if ("useredit".equals(type)) {
            //用户编辑页面
            if (LoginManager.getInstance().useAlbumEditorV2()) {
                Intent intent = new Intent(contextRef.get(), TELVARIOEditUserAlbumActivity2.class);
                contextRef.get().startActivity(intent);
            } else {
                Intent intent = new Intent(contextRef.get(), TELVARIOEditUserAlbumActivity.class);
                contextRef.get().startActivity(intent);
            }
        } else if ("liveroom".equals(type)) {
            //进入直播间页面
            LiveStartHelper.checkLiveAnchor(contextRef);
        } else if ("invite".equals(type)) {
            // The invite URL comes from the "file_settings" store under "invite_url", defaulting
            // to an empty string. When it is empty, nothing opens.
            String inviteUrl = SpHelper.of(contextRef.get(), "file_settings").getValue("invite_url", "");
            if (!TextUtils.isEmpty(inviteUrl)) {
                Intent intent = new Intent(contextRef.get(), TELVARIOBannerWebViewActivity.class);
                intent.putExtra("title", "邀请有礼");
                intent.putExtra("hall_master_data", inviteUrl);
                contextRef.get().startActivity(intent);
            }
        } else if ("invite_share".equals(type)) {
            // Unlike "invite", this fetches the share config from the server and shows a dialog
            // instead of a page.
            showInviteShare(contextRef);
        } else if ("autosayhi".equals(type)) {
            HybridRouterModule.startActivity(((Activity) contextRef.get()), "greeting", null, false);
        } else if ("bind_phone".equals(type)) {
            // Same one-key bind call as the system-message branch, so the referenced context must
            // be a BaseActivity.
            OnekeyBindHelper.getInstance().startOneKeyBind(((BaseActivity) contextRef.get()), -1);
        } else if ("yueliao".equals(type)) {
            //约聊
            MissionHelper.requestMission(contextRef);
        } else if ("kuailiao".equals(type)) {
            Intent intent = new Intent(contextRef.get(), TELVARIONewSpeedChatActivity.class);
            contextRef.get().startActivity(intent);
        } else if ("mycertification".equals(type)) {
            HybridRouterModule.startActivity(((Activity) contextRef.get()), "myVerify", null, false);
        } else if ("ext_browser".equals(type)) {
            //打开APP外的浏览器
            Uri uri = Uri.parse(value);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Hands the raw value to whichever external app resolves ACTION_VIEW.
            contextRef.get().startActivity(intent);
        } else if ("ext_market".equals(type)) {
            //打开应用商城
            Uri uri = Uri.parse("market://details?id=" + value);
            // Builds the same market URI as banner ctype 6, with value as the package id.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                contextRef.get().startActivity(intent);
            } catch (ActivityNotFoundException anf) {
                ToastHelper.showText("未安装应用市场");
            }
        } else if ("voiceintro".equals(type)) {
            Intent intent = new Intent(contextRef.get(), TELVARIOVoiceShowActivity.class);
            contextRef.get().startActivity(intent);
        } else if ("video_dating".equals(type)) {
            //视频约会
            if (!TextUtils.isEmpty(value)) {
                // Skipped for an empty value. Otherwise it requests CAMERA and RECORD_AUDIO, and
                // on grant uses the text before the first "&". For example, "1001&x=1" gives
                // "1001", and a value without "&" is passed whole.
                PermissionChecker.requestPermissions(new PermissionSuccessCallback() {
                                                         @Override
                                                         public void onSuccess() {
                                                             //跳转视频约会
                                                             VideoDatingActivity.startGirlDating(contextRef.get(), value.split("&")[0], null);
                                                         }
                                                     },
                        Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
            }
        } else if ("download_file".equals(type)) {
            //下载APK文件，并且安装
            if (TextUtils.isEmpty(value)) {
                // A null or empty URL returns before any dialog is built.
                return;
            }
            try {
                // The dialog is attached to the current top activity, not to contextRef. If the
                // top activity is not a BaseActivity, no dialog appears and nothing downloads.
                final AppCompatActivity activity = AppManager.getAppManager().getTopActivity();
                if (activity instanceof BaseActivity) {
                    final BaseActivity currentActivity = (BaseActivity) activity;
                    final ConfirmDialog dialog = new ConfirmDialog(currentActivity);
                    dialog.addText("是否下载该文件");
                    dialog.setPositiveButtonWithText("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // The toast appears before the storage-permission request, so it shows
                            // even if the permission is later denied.
                            ToastHelper.showText("开始下载，请稍后...");
                            //开始下载，并且安装
                            downloadApkWithPermission(value);
                        }
                    });
                    dialog.setNegativeButtonWithText("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    // Back and outside touches are disabled, so the dialog ends only through one
                    // of its two buttons.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            } catch (Exception ex) {
                Logger.getInstance().debugException(ex);
            }
        }
    }

    /**
     * A null share returns early. The dialog is built inside the top BaseActivity's runOnUiThread,
     * so this can be called from any thread, but the dialog itself uses the context from
     * contextRef. If the top activity is not a BaseActivity, nothing is shown.
     */
    private static void showInviteShareDialog(final WeakReference<Context> contextRef, final InvitationShareResponse.InvitationShare share) {
        if (share == null) {
            return;
        }
        final AppCompatActivity activity = AppManager.getAppManager().getTopActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Dialog dialog = new InviteShareDialog(contextRef.get(), share);
                    // Unlike the download confirm dialog, this one can be closed by back or by
                    // touching outside.
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setCancelable(true);
                    dialog.show();
                }
            });
        }
    }

}
