/*
 * Shows a user's profile, either another user's or the signed-in user's own, inside a host
 * activity whose views it looks up directly: a swipeable photo pager, badges, honors, a playable
 * voice intro, a verification video and a bottom action bar. onActivityCreated reads the target
 * uid and avatar URL, wires the views in initViews, sets own-versus-other chrome in
 * updateBottomMenu, and then starts loadUserInfo. That response either becomes a banned or
 * deregistered placeholder or goes to bindUserInfo, which fills the views and creates the feed
 * fragment once. The photos list is shared by the pager adapter, the page counter and
 * bindUserInfo, so every change to it must be followed by notifying the adapter.
 */
package com.telvario.chat.userinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belroVio.ContextApplication;
import com.belroVio.glide.GlideRequestFactory;
import com.belroVio.helper.ToastHelper;
import com.google.android.material.appbar.AppBarLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.telvario.chat.anticode.AntiCodeHelper;
import com.telvario.chat.base.ui.view.LazyFragment;
import com.telvario.chat.base.ui.view.RippleBackground;
import com.telvario.chat.base.ui.view.TELVARIORechargeDialogActivity;
import com.telvario.chat.base.ui.view.dialog.ConfirmDialog;
import com.telvario.chat.base.ui.view.dialog.NotifyPermissionDialog;
import com.telvario.chat.bean.ChatupResponse;
import com.telvario.chat.bean.HallMasterData;
import com.telvario.chat.bean.HonorRoom;
import com.telvario.chat.bean.http.RealNameResponse;
import com.telvario.chat.bean.http.like.UserInfoResponse;
import com.telvario.chat.biz.live.state.RoomState;
import com.telvario.chat.biz.media.TELVARIOVideoAuthPlayActivity;
import com.telvario.chat.biz.p2p.P2PMessageHelper;
import com.telvario.chat.biz.p2p.TELVARIOMsgChatSettingActivity;
import com.telvario.chat.biz.p2p.av.call.AVChatHelper;
import com.telvario.chat.biz.permission.PermissionSuccessCallback;
import com.telvario.chat.biz.sweetcircle.TELVARIOSweetCirclePublicActivity;
import com.telvario.chat.common.net.ApiJsonResponseHandler;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.jump.JumpHelper;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.my.activity.TELVARIOEditUserAlbumActivity2;
import com.telvario.chat.my.activity.TELVARIOUserInfoActivity;
import com.telvario.chat.my.view.AppBarStateChangeListener;
import com.telvario.chat.rn.EventEmitterModule;
import com.telvario.chat.utils.AppEventBus;
import com.telvario.chat.utils.EventKeys;
import com.telvario.chat.utils.SensorsTracker;
import com.telvario.chat.utils.ThrottleClickListener;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import kotlin.Unit;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 用户详细资料
 */
public class UserInfoFragment3 extends LazyFragment implements ViewPager.OnPageChangeListener {

    //在线状态文字
    private TextView timeTv;
    //在线状态容器
    private LinearLayout onlineLayout;
    //用户资料主播身份标识
    private View liveLayout;
    //主播标识水波动画
    private RippleBackground liveRipple;
    //荣誉头衔
    private LinearLayout honorLayout;
    //底部菜单栏
    private View bottomMenu;
    //私聊按钮
    private View msgButton;
    //用户资料视频情况（通话中，忙线等）
    private View videoButton;
    private ImageView videoIcon;
    private TextView videoText;
    private TextView chatUpText;
    private View chatUpParent;
    private View titleMenu;
    private View backButton;
    private View moreButton;
    private View editButton;
    private TextView titleText;
    private ImageView backIcon;
    private ImageView moreIcon;
    private ImageView editIcon;
    private ImageView authIcon;

    //发布动态按钮
    private View sweetCircleButton;

    /**
     * Host activity captured in initViews; every view lookup, dialog and navigation goes through
     * it, so it is null until onActivityCreated runs.
     */
    private TELVARIOUserInfoActivity activity;
    private AppBarLayout appBarLayout;
    //用户UID
    private int toUid;
    //用户头像
    private String appFace;
    //用户资料
    private UserInfoResponse.ToUserInfo userInfo;
    //用户图片
    private List<UserInfoResponse.Photos> photos;
    private ViewPager viewPager;
    //ViewPagerAdapter
    private PhotoPagerAdapter pagerAdapter;
    //用户资料横向显示图片总数
    private TextView pictureNumTv;
    //是否有认证视频
    private boolean hasVerifyVideo;

    private ImageView authPlayImg;
    //年龄
    private ImageView ageIcon;
    //昵称
    private TextView nicknameTv;
    //用户资料 年龄
    private TextView ageTv;
    //用户资料 等级
    private TextView levelTv;
    //用户资料 距离
    private TextView distanceTv;


    private ImageView followIcon;
    private View followLayout;
    //认证标识控件
    private ImageView phoneIcon;
    private ImageView realNameIcon;
    private ImageView realPersonIcon;

    /**
     * Main-looper handler used to post the notification-permission prompt 500 ms after a chat-up
     * outcome toast.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Guards checkRealNameAndPublish against overlapping verification requests; it is set before
     * the request and cleared in the callbacks.
     */
    private boolean publishing = false;

    public String[] tabTitles = new String[]{"资料", "动态"};

    private Chronometer voiceChronometer;//计时器
    private ImageView voicePlayIcon;//当前语音的状态
    private View voiceAnimView;//波纹动画view
    private AnimationDrawable voiceAnimation;//波纹动画
    private View voiceLayout;//语音播放layout
    private MediaPlayer mediaPlayer;//语音播放器
    /**
     * True only between a pause in playVoice and the next completion, error or fresh start; it
     * selects the resume branch.
     */
    private boolean voicePaused;//是否已暂停
    /**
     * Chronometer base minus the current elapsed time at the moment of pause, a negative
     * millisecond count that playVoice adds back on resume.
     */
    private long voicePauseOffset;//暂停时的时长

    private TextView emptyNicknameTv;
    private RelativeLayout emptyLayout;
    private RelativeLayout realLayout;
    private TextView emptyNumidTv;
    private TextView emptyDescTv;

    /**
     * Second level badge, shown only on the signed-in user's own profile when that user's sex is
     * 2.
     */
    private TextView levelGirlTv;
    //是否加载过动态
    boolean loadingDynamic = false;
    //动态页面
    private UserInfoFragment dynamicFragment;
    /**
     * Profile detail rows filled at the end of bindUserInfo, where empty values get fallback text.
     */
    private TextView editAccountTv;
    private TextView editIndustryTv;
    private TextView editLocationTv;
    private TextView editHeightTv;
    private TextView editIntroTv;

    /**
     * Calling this before any playback does nothing, because voiceAnimation is still null.
     */
    private void stopVoiceAnimation() {
        if (voiceAnimation != null && voiceAnimation.isRunning()) {
            voiceAnimation.stop();
        }
    }

    /**
     * Pager over the shared photos list; each page is a new ImageView loaded by Glide with a white
     * placeholder and no disk cache.
     */
    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Reads the live list size, so the list must be non-null before setAdapter and every
            // change needs notifyDataSetChanged.
            return UserInfoFragment3.this.photos.size();
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int i) {
            ImageView imageView = new ImageView(UserInfoFragment3.this.activity);
            // With getCount equal to the list size, the modulo returns i itself, e.g. position 2
            // of 3 photos loads photos.get(2).
            GlideRequestFactory.withFragmentActivity(UserInfoFragment3.this.activity).load(((UserInfoResponse.Photos) UserInfoFragment3.this.photos.get(i % UserInfoFragment3.this.photos.size())).getImg_url()).placeholder(R.color.white).dontAnimate().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).into(imageView);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewGroup.addView(imageView);
            return imageView;
        }

        @Override
        public int getItemPosition(Object obj) {
            // With POSITION_NONE every notifyDataSetChanged destroys and recreates
            // all pages, so a rebuilt photo list never leaves stale images behind.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            // Ignores any key that is not the ImageView returned by instantiateItem.
            if (obj == null || !(obj instanceof ImageView))
                return;
            viewGroup.removeView((ImageView) obj);
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return view == obj;
        }
    }

    /**
     * Nulls the field after release so the next fresh playVoice start builds a new player through
     * initMediaPlayer.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
    }

    /**
     * Shows the loading state, then runs the captcha check, which calls requestChatUp with the
     * anticode. Tracking runs afterwards; it reads the entry-page extra, defaults it to "other"
     * when absent or empty, and only prints any exception, such as one from a detached fragment.
     */
    private void startChatUp() {
        activity.loading();

        AntiCodeHelper.CaptchaDialog.verify(this::requestChatUp);

        try {
            String oldPage = getActivity().getIntent().getStringExtra("sa_page_module");
            if (oldPage == null || "".equals(oldPage)) oldPage = "other";
            SensorsTracker.getInstance().trackTaskEvent("page_userinfo", "ChatUpTv", oldPage, String.valueOf(toUid));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }




    /**
     * Result 1 with state "1" and IDstats "1" opens the publish activity for request code 110.
     * State "0" or IDstats "-1" shows a non-cancelable under-review notice. Any other combination,
     * or missing data, opens the host's verify dialog, and a non-1 result shows the server
     * message.
     */
    private void checkRealNameAndPublish() {
        // A second tap while a request is in flight is dropped.
        if (publishing) {
            return;
        }
        publishing = true;

        //验证是否实名
        String url = ApiUrls.buildApiUrl("/account/verifyInfo_v2");
        HashMap<String, String> authparams = CommonUtils.getAuthParams();
        RequestParams params = new RequestParams(authparams);
        HttpRestClient.postSilently(url, params, new BaseJsonHandler(RealNameResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                // The page check comes before getString, which throws on a detached fragment.
                if (UserInfoFragment3.this.isPageInvalid()) {
                    return;
                }
                publishing = false;
                ToastHelper.showText(getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    RealNameResponse data = (RealNameResponse) response;
                    if (data.getData() != null) {
                        RealNameResponse.RealName real = data.getData();
                        if ("1".equals(real.getState()) && "1".equals(real.getIDstats())) {
                            //已经实名
                            Intent intent = new Intent(activity, TELVARIOSweetCirclePublicActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivityForResult(intent, 110);
                        } else if ("0".equals(real.getState()) || "-1".equals(real.getIDstats())) {
                            ConfirmDialog dialog = new ConfirmDialog(activity);
                            dialog.setCancelable(false);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.addText("你的实名认证正在审核中，通过后即可发布动态。");
                            dialog.setPositiveButtonWithText("确定", view -> dialog.dismiss());
                            dialog.show();
                        } else {
                            activity.showVerifyDialog();
                        }
                    } else {
                        activity.showVerifyDialog();
                    }
                } else {
                    ToastHelper.showText(response.getMsg());
                }
                // Cleared after every success outcome, once any dialog or activity launch has been
                // issued, so a later tap can check again.
                publishing = false;
            }
        });
    }

    /**
     * True when the fragment is detached or its activity is gone; callbacks check it before
     * touching views or resources.
     */
    private boolean isPageInvalid() {
        return !isAdded() || getActivity() == null || getActivity().isDestroyed();
    }

    /**
     * Creates the feed fragment at most once per fragment instance: the first call sets
     * loadingDynamic and later calls, including refreshes after editing, return early. url is the
     * first photo URL, or null after a failed profile load, when userInfo may still be null.
     */
    private synchronized void loadDynamicFragment(String url, int isFirend, int isFeeds) {
        if (loadingDynamic) {
            return;
        }
        loadingDynamic = true;
        dynamicFragment = UserInfoFragment.newInstance("" + toUid, userInfo,url);
    }

    /**
     * Runs before the profile arrives. The bottom bar starts hidden, and only bindUserInfo reveals
     * it, for other users. On one's own profile the distance is fixed at "0m" and the publish
     * button gets the click listener; for others that button is hidden.
     */
    private void updateBottomMenu() {
        bottomMenu.setVisibility(View.GONE);
        //标示自己
        if (toUid == SessionState.getInstance().getUid()) {
            //隐藏更多
            moreButton.setVisibility(View.GONE);
            //显示编辑
            editButton.setVisibility(View.VISIBLE);
            //重置距离显示为0
            distanceTv.setText("0m");
            sweetCircleButton.setOnClickListener(clickListener);
        }
        //标示他人
        else {
            //显示更多
            moreButton.setVisibility(View.VISIBLE);
            //隐藏编辑
            editButton.setVisibility(View.GONE);
            sweetCircleButton.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the player lazily and registers its listeners once per instance; because
     * releasePlayer nulls it, each fresh playback after a completion gets a new player.
     */
    private void initMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();

            // 设置准备监听事件
            mediaPlayer.setOnPreparedListener(mp -> onVoicePrepared(mp));
            mediaPlayer.setOnCompletionListener(mp -> onVoiceCompleted(mp));

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Logger.getInstance().error("OnErrorListener:" + what + " " + extra);
                    ToastHelper.showText("播放失败");
                    voiceChronometer.stop();
                    stopVoiceAnimation();
                    voicePaused = false;
                    // Returning false tells MediaPlayer the error was not handled, so it then
                    // calls the completion listener, which resets the icon and releases the
                    // player.
                    return false;
                }
            });
        }
    }

    /**
     * The scenario is fixed to "space", and the anticode from the captcha step is sent only when
     * non-empty.
     */
    private void requestChatUp(int type, String source, final String anticode) {
        final HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("scenario", "space");
        params.put("touid", "" + toUid);

        if (!TextUtils.isEmpty(anticode)) {
            params.put("anticode", anticode);
        }
        final String url = ApiUrls.buildApiUrl("/v1-1/interested/chat_up");
        RequestParams requestParams = new RequestParams(params);
        HttpRestClient.postSilently(url, requestParams, new ApiJsonResponseHandler(ChatupResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Dismissed before any branch, so every result code clears the loading state.
                activity.dismissProgerssDialog();
                if (response.getResult() == 1) {
                    ChatupResponse chatupResponse = (ChatupResponse) response;
                    chatupResponse.getData();

                    // On success the button stops working for this view: it is relabelled, hidden
                    // and its click listener is cleared.
                    chatUpText.setText("已搭讪");
                    chatUpParent.setVisibility(View.GONE);
                    chatUpParent.setOnClickListener(null);

                    EventEmitterModule.emitEvent("chatUpGirl");

                    ToastHelper.showText(response.getMsg());
                    handler.postDelayed(() -> UserInfoFragment3.this.showNotificationDialog(), 500L);

                    return;
                }

                // -10020 opens the private chat with this user and posts CHAT_UP_TO_P2P; -5 opens
                // the recharge dialog sliding in from the bottom; unlisted codes show the server
                // message and then the notification prompt.
                if (response.getResult() == -10020) {
                    P2PMessageHelper.startP2PWithMessage(activity, toUid + "", null, userInfo.getNickname());
                    AppEventBus.post(EventKeys.CHAT_UP_TO_P2P, Boolean.TRUE);
                } else if (response.getResult() == -10019) {
                } else if (response.getResult() == -5) {
                    Intent intent = TELVARIORechargeDialogActivity.createIntent(activity, null);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
                } else if (response.getResult() == 24) {
                } else {
                    ToastHelper.showText(response.getMsg());
                    handler.postDelayed(UserInfoFragment3.this::showNotificationDialog, 500L);
                }

            }

            @Override
            public void onFailure(Throwable error) {
                if (UserInfoFragment3.this.isPageInvalid()) {
                    return;
                }
                activity.dismissProgerssDialog();
                error.printStackTrace();
                ToastHelper.showText(getString(R.string.fail_to_net));
                handler.postDelayed(UserInfoFragment3.this::showNotificationDialog, 500L);
            }
        });
    }

    /**
     * Runs once prepareAsync finishes; the base is reset to now so the chronometer counts up from
     * 0:00 alongside playback.
     */
    private void onVoicePrepared(MediaPlayer mediaPlayer) {
        Logger.getInstance().debug("onPrepared");
        voiceChronometer.setBase(SystemClock.elapsedRealtime());
        voiceChronometer.start();
        voicePlayIcon.setImageResource(R.drawable.userinfo_voice_show_stop);
        mediaPlayer.start();
        startVoiceAnimation();
    }

    /**
     * Also reached after an unhandled playback error; clearing voicePaused makes the next tap
     * start a fresh playback from the URL.
     */
    private void onVoiceCompleted(MediaPlayer mediaPlayer) {
        Logger.getInstance().debug("onCompletion");
        voicePaused = false;
        voiceChronometer.stop();
        voicePlayIcon.setImageResource(R.drawable.userinfo_voice_show_play);
        releasePlayer();
        stopVoiceAnimation();
    }

    /**
     * 界面控件点击监听
     */
    private ThrottleClickListener clickListener = new ThrottleClickListener() {
        @Override
        public void onThrottledClick(View v) {
            // One handler for every clickable view registered in initViews and bindUserInfo,
            // dispatched on the view id.
            switch (v.getId()) {
                // 语音播放
                case R.id.userinfo_voice_show_layout:
                    // Repeated taps toggle between start, pause and resume inside playVoice.
                    if (userInfo != null && userInfo.getVoiceintro() != null) {
                        playVoice(userInfo.getVoiceintro().getUrl());
                    }
                    break;
                //关注按钮
                case R.id.userinfo_to_im_follow:
                    // Only a positive uid is followed; the tracking event is sent either way.
                    if (toUid > 0) {
                        followUser();
                    }

                    SensorsTracker.getInstance().trackTaskEvent("page_userinfo", "userinfo_follow_btn", "", String.valueOf(toUid));

                    break;
                // 视频
                case R.id.userinfo_to_im_av:
                    if (userInfo != null) {
                        // btn_video values 1 and 2 are passed on as the call type; any other value
                        // places no call, but the tap is still tracked.
                        if (userInfo.btn_video == 1) {
                            AVChatHelper.dispatchCall(activity, "" + toUid, true, 1, 8);
                        } else if (userInfo.btn_video == 2) {
                            AVChatHelper.dispatchCall(activity, "" + toUid, true, 2, 8);
                        }
                    }
                    SensorsTracker.getInstance().trackTaskEvent("page_userinfo", "userinfo_to_im_av", "", String.valueOf(toUid));
                    break;
                // 开始私聊
                case R.id.userinfo_to_im:
                    if (userInfo != null) {
                        P2PMessageHelper.startP2PWithMessage(activity, "" + toUid, null, userInfo.getNickname());
                    }
                    SensorsTracker.getInstance().trackTaskEvent("page_userinfo", "userinfo_to_im", "", String.valueOf(toUid));
                    break;
                // 进入直播间
                case R.id.userinfo_live:
                    if (userInfo != null) {
                        // The live-room entry reuses profile fields: the room id is the user's uid
                        // and the avatar doubles as the room background.
                        HallMasterData liveHallData = new HallMasterData();
                        liveHallData.setPull_stream(userInfo.getPullStream());
                        liveHallData.setRoomid(userInfo.getUid());
                        liveHallData.setAppface(userInfo.getAppface());
                        liveHallData.setRoombg(userInfo.getAppface());
                        liveHallData.setNumid(userInfo.getNumid());
                        liveHallData.setNickname(userInfo.getNickname());
                        liveHallData.setChatRoomid(userInfo.getChatRoomid());
                        JumpHelper.enterLiveRoom(new WeakReference<>(activity), liveHallData, false);
                    }
                    break;
                //更多按钮
                case R.id.userinfo_more_btn:
                    Intent intent = new Intent(activity, TELVARIOMsgChatSettingActivity.class);
                    // The settings screen gets the uid as "account", and the nickname only once
                    // the profile has loaded.
                    intent.putExtra("account", "" + toUid);
                    if (userInfo != null) {
                        intent.putExtra("nickname", userInfo.getNickname());
                    }
                    startActivity(intent);
                    break;
                //编辑按钮
                case R.id.userinfo_edit_btn:
                    Intent editIntent = new Intent(activity, TELVARIOEditUserAlbumActivity2.class);
                    editIntent.putExtra("from", "userinfo");
                    // Request code 2 is handled in onActivityResult, which reloads the photos and
                    // the profile.
                    startActivityForResult(editIntent, 2);
                    break;
                //返回上一页按钮
                case R.id.userinfo_back_btn:
                    activity.finish();
                    break;
                // 发布动态
                case R.id.sweet_circle_public_btn:
                    checkRealNameAndPublish();
                    break;
            }
        }
    };

    /**
     * 创建页面用
     *
     * @param toUid     用户UID（聊天对象Uid）
     * @param appFace   用户头像
     */
    public static UserInfoFragment3 newInstance(int toUid, String appFace) {
        // The uid is stored under "toUid" and the avatar URL under "appfaceFast".
        Bundle bundle = new Bundle();
        bundle.putInt("toUid", toUid);
        bundle.putString("appfaceFast", appFace);
        UserInfoFragment3 fragment = new UserInfoFragment3();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 播放语音波纹时使用
     */
    private void startVoiceAnimation() {
        // The drawable is fetched from the wave view's background on each start; the cast requires
        // that background to be an AnimationDrawable.
        voiceAnimation = (AnimationDrawable) voiceAnimView.getBackground();
        if (voiceAnimation != null) {
            voiceAnimation.start();
        }
    }

    /**
     * 播放语音
     *
     * @param path
     */
    private void playVoice(String path) {
        // Three-state toggle driven by the player: a playing player pauses, a paused one resumes,
        // and otherwise a new playback starts from path. An empty path in that last case does
        // nothing.
        Logger.getInstance().debug("playVoiceURL:" + path);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            // 暂停
            voicePaused = true;
            mediaPlayer.pause();
            stopVoiceAnimation();

            // Example: with the base set at 10,000 ms and a pause at 13,000 ms, the offset is
            // -3,000. Resuming at 20,000 ms sets the base to 17,000, so the chronometer shows 0:03
            // and keeps counting.
            voicePauseOffset = voiceChronometer.getBase() - SystemClock.elapsedRealtime();
            voiceChronometer.stop();

            voicePlayIcon.setImageResource(R.drawable.userinfo_voice_show_play);
        } else if (voicePaused && mediaPlayer != null) {
            // 恢复播放
            mediaPlayer.start();
            startVoiceAnimation();

            voiceChronometer.setBase(SystemClock.elapsedRealtime() + voicePauseOffset);
            voiceChronometer.start();
            voicePlayIcon.setImageResource(R.drawable.userinfo_voice_show_stop);
        } else {
            // 开始播放
            if (!TextUtils.isEmpty(path)) {
                voicePaused = false;
                try {
                    // prepareAsync returns at once and playback starts in onVoicePrepared;
                    // exceptions from setDataSource or prepareAsync land in the catch and show
                    // their message.
                    initMediaPlayer();

                    mediaPlayer.setDataSource(path);
                    mediaPlayer.prepareAsync();
                } catch (Exception e) {
                    ToastHelper.showText("播放错误：" + e.getMessage());
                    Logger.getInstance().debugException(e);
                }
            }
        }
    }

    /**
     * 返回上一页
     *
     * @param view
     */
    private void onBackClick(View view) {
        activity.finish();
    }

    /*
     *   查看认证播放视频的dialog
     */
    private void playVerifyVideo(final UserInfoResponse.ToUserInfo userInfo, ConfirmDialog confirmDialog, View v) {
        // Leaves the current room first, then opens the player with the verification video path
        // and closes the dialog.
        RoomState.getInstance().exitRoom(activity);
        // The callback is invoked directly here, not passed to a permission request.
        new PermissionSuccessCallback() {
            @Override
            public void onSuccess() {
                Intent intent = new Intent(activity, TELVARIOVideoAuthPlayActivity.class);
                intent.putExtra("path", userInfo.getVerfy_video());
                startActivity(intent);
            }
        }.onSuccess();
        confirmDialog.dismiss();
    }

    private void setFollowState(boolean isFollow) {
        if (isFollow) {
            followIcon.setImageResource(R.drawable.follow_checked);
        } else {
            followIcon.setImageResource(R.drawable.follow);
        }
    }

    /**
     * The ripple starts only when the live badge is shown and is stopped when the badge is hidden.
     */
    private void setLiveState(boolean isLive) {
        if (isLive) {
            liveLayout.setVisibility(View.VISIBLE);
            liveRipple.startRipple();
        } else {
            liveLayout.setVisibility(View.GONE);
            liveRipple.stopRipple();
        }
    }

    /**
     * 用户资料请求成功时
     * @param info  用户资料
     */
    @SuppressLint("CheckResult")
    private void bindUserInfo(final UserInfoResponse.ToUserInfo info) {
        // Guards on the stored profile. Most fields below are read from this.userInfo, which
        // loadUserInfo sets to the same object it passes in as info.
        if (this.userInfo == null) {
            return;
        }
        // Merges server photos into the shared list that initViews may have seeded with the passed
        // avatar. With an avatar seeded, the server's first photo is dropped and the rest are
        // appended: 3 server photos become the avatar plus 2, counter "1/3". With no server photos
        // and no avatar, the profile's appface becomes the single page.
        List<UserInfoResponse.Photos> photos = this.userInfo.getPhoto();
        //设置视图viewpage中的页面
        if (photos != null && photos.size() > 0) {
            //首页传入过头像当第一个,
            if (!TextUtils.isEmpty(appFace)) {
                // remove changes the list held by the profile object itself.
                photos.remove(0);
            }
            //遍历
            for (int i = 0; i < photos.size(); i++) {
                // The type records each photo's index within the server list after the removal.
                photos.get(i).setType(i);
            }
        } else {
            photos = new ArrayList<>();
            //首页传入当第一个
            if (TextUtils.isEmpty(appFace)) {
                String mAppFace = this.userInfo.getAppface();
                UserInfoResponse.Photos bean = new UserInfoResponse.Photos();
                bean.setImg_url(mAppFace);
                bean.setType(0);
                photos.add(bean);
            }

        }
        this.photos.addAll(photos);
        pictureNumTv.setText("1" + "/" + this.photos.size() + "");
        // Because of POSITION_NONE, this rebuilds every page from the updated list.
        pagerAdapter.notifyDataSetChanged();

        //设置页头昵称
        titleText.setText(userInfo.getNickname());

        //用户昵称
        nicknameTv.setText(userInfo.getNickname());

        //用户认证标识
        if (info.getIsVerfy() == 1) {
            authIcon.setVisibility(View.VISIBLE);
        } else {
            authIcon.setVisibility(View.GONE);
        }

        //根据荣誉设置昵称颜色

        if(this.userInfo.getHonor() != null && !TextUtils.isEmpty(this.userInfo.getHonor().getColor())){
            // Color.parseColor throws IllegalArgumentException on a malformed color string.
            nicknameTv.setTextColor(Color.parseColor(this.userInfo.getHonor().getColor()));
        }else{
            nicknameTv.setTextColor(getResources().getColor(R.color.black_light_333333));
        }

        //男女不同等级标识
        if(this.userInfo.getUid() == SessionState.getInstance().getUid()) {
            if (this.userInfo.getSex() == 2) {
                levelGirlTv.setVisibility(View.VISIBLE);
                CommonUtils.setLevelBadgeFallback(levelTv, this.userInfo.getSex(), this.userInfo.getWealthLevel(), this.userInfo.getCharmLevel());
                CommonUtils.setLevelBadgeByGender(levelGirlTv, this.userInfo.getSex(), this.userInfo.getWealthLevel(),this.userInfo.getCharmLevel());
            } else {
                levelGirlTv.setVisibility(View.GONE);
                CommonUtils.setLevelBadgeFallback(levelTv, this.userInfo.getSex(), this.userInfo.getWealthLevel(), this.userInfo.getCharmLevel());
            }
        }else{
            CommonUtils.setLevelBadgeFallback(levelTv, this.userInfo.getSex(), this.userInfo.getWealthLevel(), this.userInfo.getCharmLevel());
        }

        //设置性别和年龄
        setGenderAndAge(this.userInfo.getSex(), this.userInfo.getAge());

        //添加荣誉头衔
        if(this.userInfo.getHonor() != null && this.userInfo.getHonor().getU() != null && this.userInfo.getHonor().getU().size() > 0){
            honorLayout.setVisibility(View.VISIBLE);
            // Cleared first so a refresh does not duplicate icons. Each icon is half the honor's
            // width in dp by 15 dp, with an 8 dp gap, so width 60 gives 30 dp.
            honorLayout.removeAllViews();
            List<HonorRoom> u = this.userInfo.getHonor().getU();
            for (HonorRoom honorRoom : u) {
                LinearLayout.LayoutParams ivParam = new LinearLayout.LayoutParams(ScreenUtil.dip2px(honorRoom.getWidth() / 2), ScreenUtil.dip2px(15f));
                ivParam.rightMargin = ScreenUtil.dip2px(8f);
                ImageView iv = new ImageView(activity);
                iv.setLayoutParams(ivParam);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                String iconUrl = ApiUrls.getHonorImageUrlById("user", honorRoom.getHid());
                GlideRequestFactory.withFragment(this).load(iconUrl).into(iv);
                honorLayout.addView(iv);
            }
        }else{
            honorLayout.setVisibility(View.GONE);
        }

        //设置距离
        if (toUid == SessionState.getInstance().getUid()) {
            // One's own profile always shows "0m", as updateBottomMenu also sets.
            distanceTv.setText("0m");
        } else {
            distanceTv.setText(userInfo.getLocation());
        }


        //设置在线状态
        if (userInfo.isOnline_state()) {
            // Offline hides the whole status row; online only sets the label.
            timeTv.setText("在线");
        } else {
            onlineLayout.setVisibility(View.GONE);
        }

        //设置是否关注
        if (userInfo.getIsFollow() == 0 && SessionState.getInstance().getUid() != toUid) {
            // One's own profile is always shown as followed, whatever isFollow says.
            setFollowState(false);
        } else {
            setFollowState(true);
        }


        //设置是否在直播
        if (userInfo.getIsLive() == 1) {
            setLiveState(true);
        } else {
            setLiveState(false);
        }


        // The voice row appears only with a URL and a positive duration. Setting the base that far
        // in the past makes the stopped chronometer display the duration, read as milliseconds.
        if (userInfo.getVoiceintro() == null || TextUtils.isEmpty(userInfo.getVoiceintro().getUrl())
                || userInfo.getVoiceintro().getDuration() <= 0) {
            voiceLayout.setVisibility(View.GONE);
        } else {
            voiceLayout.setVisibility(View.VISIBLE);

            voiceChronometer.setBase(SystemClock.elapsedRealtime() - userInfo.getVoiceintro().getDuration());

        }

        if (toUid != SessionState.getInstance().getUid()) {
            //爱好
            if (userInfo.getSame_hobby() != null) {
                userInfo.getSame_hobby().size();
            }
        }



        if (!TextUtils.isEmpty(userInfo.getVerfy_video())) {
            // hasVerifyVideo is also read by onPageSelected, which shows the play icon only on the
            // first photo.
            hasVerifyVideo = true;
            authPlayImg.setVisibility(View.VISIBLE);
            authPlayImg.setOnClickListener(view -> onVerifyVideoClick(info, view));
        } else {
            hasVerifyVideo = false;
            authPlayImg.setVisibility(View.GONE);
        }

        editAccountTv.setText(""+info.getNumid());
        if(info.getTrade() != null&& info.getTrade().getName() != null  &&  info.getTrade().getName().length() >0) {
            editIndustryTv.setText(info.getTrade().getName());
        }else{
            editIndustryTv.setText("未知");
        }
        if(info.getLocation2() != null&& info.getLocation2().length()>0) {
            editLocationTv.setText(info.getLocation2());
        }else{
            editLocationTv.setText("未知");
        }

        editHeightTv.setText(info.getHeight());
        if(info.getIntro() != null && info.getIntro().length() >0) {
            editIntroTv.setText(info.getIntro());
        }else{
            editIntroTv.setText("暂无");
        }

        // Each badge follows its own flag: 1 shows it and any other value hides it.
        realNameIcon.setVisibility(info.getIsRealName() == 1 ? View.VISIBLE : View.GONE);
        realPersonIcon.setVisibility(info.getIsVerfy() == 1 ? View.VISIBLE : View.GONE);
        phoneIcon.setVisibility(info.getIsRealPhone() == 1 ? View.VISIBLE : View.GONE);

        // The action bar is configured only for other users; on one's own profile it stays hidden
        // from updateBottomMenu.
        if (toUid != SessionState.getInstance().getUid()) {
            //是否显示按钮面
            if (info.getBtn_panel() == 1) {
                bottomMenu.setVisibility(View.VISIBLE);
                // Chat-up states: 0 hides the button, 1 shows it and subscribes a click stream
                // throttled to one event per second on the main thread, and 2 hides it as already
                // done.
                switch (info.getBtn_chatup()) {
                    case 0: //不可以搭讪
                        chatUpParent.setVisibility(View.GONE);
                        break;
                    case 1://可以搭讪
                        chatUpParent.setVisibility(View.VISIBLE);
                        chatUpText.setText("搭讪");

                        // The SuppressLint on this method silences the lint warning for the
                        // Disposable returned by subscribe, which is not kept.
                        com.jakewharton.rxbinding3.view.RxView.clicks(chatUpParent)
                                .throttleFirst(1, TimeUnit.SECONDS) // 节流，1秒只发射一次点击事件
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()) // 在主线程（UI线程）接收事件
                                .subscribe(this::onChatUpClicked); // 对点击的响应，将进行一些操作
                        break;
                    case 2://已搭讪过
                        chatUpParent.setVisibility(View.GONE);
                        chatUpText.setText("搭讪");
                        chatUpParent.setOnClickListener(null);
                        break;
                }

                // 判断显示消息还是资料
                if (info.getBtn_msg() == 1) {
                    msgButton.setVisibility(View.VISIBLE);
                    msgButton.setOnClickListener(clickListener);
                } else {
                    msgButton.setVisibility(View.GONE);
                    msgButton.setOnClickListener(null);
                }
                // Both call modes show the same button: realtime_status 1 shows the video icon, 2
                // the audio icon and 3 a grey friends-only label. Other values leave the label
                // from the layout or from a previous bind.
                if (info.btn_video == 1) {
                    videoButton.setVisibility(View.VISIBLE);
                    videoButton.setOnClickListener(clickListener);
                    if(userInfo.getRealtime_status()==1){
                        videoText.setText("通话");
                        videoIcon.setImageResource(R.drawable.video);
                    }else if(userInfo.getRealtime_status()==2){
                        videoText.setText("通话");
                        videoIcon.setImageResource(R.drawable.userinfo_p2p_audio_icon);
                    }else if(userInfo.getRealtime_status()==3){
                        videoText.setText("仅好友");
                        videoIcon.setImageResource(R.drawable.userinfo_p2p_gray_icon);
                    }

                } else if (info.btn_video == 2) {

                    videoButton.setVisibility(View.VISIBLE);
                    videoButton.setOnClickListener(clickListener);

                    if(userInfo.getRealtime_status()==1){
                        videoText.setText("通话");
                        videoIcon.setImageResource(R.drawable.video);
                    }else if(userInfo.getRealtime_status()==2){
                        videoText.setText("通话");
                        videoIcon.setImageResource(R.drawable.userinfo_p2p_audio_icon);
                    }else if(userInfo.getRealtime_status()==3){
                        videoText.setText("仅好友");
                        videoIcon.setImageResource(R.drawable.userinfo_p2p_gray_icon);
                    }
                } else {
                    videoButton.setVisibility(View.GONE);
                    videoButton.setOnClickListener(null);
                }



            } else {
                //隐藏整个操作面板
                bottomMenu.setVisibility(View.GONE);
            }
        }

        // Local variable that shadows the field; it holds the first photo URL, either the avatar
        // or the first server photo, and is handed to the feed fragment.
        String appFace = null;

        if (this.photos != null && this.photos.size() > 0) {
            appFace = this.photos.get(0).getImg_url();
        }

        loadDynamicFragment(appFace, userInfo.getIsfriend(), userInfo.getIsfeed());
    }

    /**
     * Consumer for the RxView click stream; the Unit payload carries nothing.
     */
    private void onChatUpClicked(Unit unit) throws Exception {
        startChatUp();
    }

    /**
     * When the floating live window is shown, a confirmation warns that watching will cut the live
     * stream, and playVerifyVideo runs on confirm. Otherwise the video activity opens directly
     * with the verification video path.
     */
    private void onVerifyVideoClick(final UserInfoResponse.ToUserInfo userInfo, View view) {
        if (RoomState.getInstance().isFloatingShown()) {  //是否正在直播
            ConfirmDialog confirmDialog = new ConfirmDialog(activity);
            confirmDialog.setCanceledOnTouchOutside(true);
            confirmDialog.addText("查看视频将切断直播，是否继续");
            confirmDialog.setPositiveButtonWithText(getResources().getString(R.string.btn_ok), v -> playVerifyVideo(userInfo, confirmDialog, v));
            confirmDialog.setNegativeButtonWithText(getResources().getString(R.string.btn_cancel), v -> confirmDialog.dismiss());
            confirmDialog.show();
        } else {
            new PermissionSuccessCallback() {
                @Override
                public void onSuccess() {
                    Intent intent = new Intent(activity, TELVARIOVideoAuthPlayActivity.class);
                    intent.putExtra("path", userInfo.getVerfy_video());
                    startActivity(intent);
                }
            }.onSuccess();
        }
    }

    /**
     * EmptyView 显示视图
     * @param userInfo
     */
    private void showEmptyAccount(UserInfoResponse.ToUserInfo userInfo) {
        // Swaps the whole profile area for the placeholder. Status 3 shows the deregistered text;
        // any other status, which from loadUserInfo means 2, shows the banned text.
        emptyLayout.setVisibility(View.VISIBLE);
        realLayout.setVisibility(View.GONE);
        emptyNicknameTv.setText(userInfo.getNickname());
        emptyNumidTv.setText("" + userInfo.getNumid());
        emptyDescTv.setText(userInfo.getStatus() == 3 ? "该账号已注销" : "该账号已封禁");
    }

    /**
     * Prompts only when the app's notifications are disabled and the host activity is still alive.
     * It is posted after a successful chat-up, after unlisted result codes and after a network
     * failure.
     */
    private void showNotificationDialog() {
        if(!activity.isFinishing() && !activity.isDestroyed()) {
            boolean isEnable = NotificationManagerCompat.from(ContextApplication.getAppContext()).areNotificationsEnabled();

            if (isEnable) {
                return;
            }
            NotifyPermissionDialog notifyPermissionDialog = new NotifyPermissionDialog(getActivity());
            notifyPermissionDialog.show();

        }
    }

    /**
     * 开始加载用户资料
     * 后续也使用这个方法刷新数据
     */
    public void loadUserInfo() {
        // Called at startup and after a successful edit. Result 1 with data replaces the stored
        // profile: banned (2) or deregistered (3) accounts get the placeholder and all others go
        // to bindUserInfo. Any other result hides the bottom bar and the host's video-dating
        // layout, and a null data payload changes nothing.
        String url = ApiUrls.buildApiUrl("/v3-1/user/space");
        HashMap<String, String> authparams = CommonUtils.getAuthParams();
        authparams.put("touid", "" + toUid);
        RequestParams params = new RequestParams(authparams);
        HttpRestClient.postSilently(url, params, new ApiJsonResponseHandler(UserInfoResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (UserInfoFragment3.this.isPageInvalid()) {
                    return;
                }
                if (response.getResult() == 1) {
                    UserInfoResponse data = (UserInfoResponse) response;
                    if (data.getData() != null) {
                        //用户资料存入本Fragment数据
                        UserInfoFragment3.this.userInfo = data.getData();
                        //判断用户身份
                        //  2:账号已封禁  3:账号已注销
                        if (userInfo.getStatus() == 2 || userInfo.getStatus() == 3) {
                            showEmptyAccount(userInfo);
                        } else {
                            bindUserInfo(userInfo);
                        }

                    }

                } else {
                    bottomMenu.setVisibility(View.GONE);
                    if (activity.videoDatingLayout != null) {
                        activity.videoDatingLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (UserInfoFragment3.this.isPageInvalid()) {
                    return;
                }
                error.printStackTrace();
                // Creates the feed fragment with no photo URL, so that step still happens when the
                // profile never loads.
                loadDynamicFragment(null, 0, 0);
                ToastHelper.showText(getString(R.string.fail_to_net));
                bottomMenu.setVisibility(View.GONE);
                if (activity.videoDatingLayout != null) {
                    activity.videoDatingLayout.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * 初始化控件及绑定事件
     */
    public void initViews() {
        // The host must be TELVARIOUserInfoActivity, or this cast throws. Views are looked up in
        // the activity, not the fragment's own layout.
        activity = (TELVARIOUserInfoActivity) getActivity();
        // Views come from the host activity's layout, so these ids must exist there.
        titleMenu = activity.findViewById(R.id.userinfo_title_menu);  //头部
        titleText = activity.findViewById(R.id.userinfo_title_text);  //头部title
        backButton = activity.findViewById(R.id.userinfo_back_btn);
        backIcon = activity.findViewById(R.id.userinfo_back_icon);
        moreButton = activity.findViewById(R.id.userinfo_more_btn);
        moreIcon = activity.findViewById(R.id.userinfo_more_icon);
        editButton = activity.findViewById(R.id.userinfo_edit_btn);
        editIcon = activity.findViewById(R.id.userinfo_edit_icon);
        appBarLayout = activity.findViewById(R.id.appbarLayout); //上滑隐藏的头部

        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        editButton.setOnClickListener(clickListener);

        // The back button on the banned or deregistered placeholder finishes the host activity.
        activity.findViewById(R.id.emptyBackRl).setOnClickListener((view) -> onBackClick(view));
        emptyLayout = activity.findViewById(R.id.emptyRl);
        realLayout = activity.findViewById(R.id.realRl);
        emptyNicknameTv = activity.findViewById(R.id.emptyNicknameTv);
        emptyNumidTv = activity.findViewById(R.id.emptyNumidTv);
        emptyDescTv = activity.findViewById(R.id.emptyDescTv);

        editAccountTv = activity.findViewById(R.id.userinfo_edit_account);
        editIndustryTv = activity.findViewById(R.id.userinfo_edit_industry);
        editLocationTv = activity.findViewById(R.id.userinfo_edit_location);
        editHeightTv = activity.findViewById(R.id.userinfo_edit_height);
        editIntroTv = activity.findViewById(R.id.userinfo_edit_intro);
        realPersonIcon = activity.findViewById(R.id.userinfo_edit_real_person);
        realNameIcon = activity.findViewById(R.id.userinfo_edit_real_name);
        phoneIcon = activity.findViewById(R.id.userinfo_edit_phone);

        chatUpText = activity.findViewById(R.id.chatUpTv);
        chatUpParent = activity.findViewById(R.id.chatUpParent);

        this.viewPager = activity.findViewById(R.id.userinfo_viewpager);
        this.pagerAdapter = new PhotoPagerAdapter();
        // The list must exist before setAdapter because the adapter's getCount reads it; a passed
        // avatar becomes page 0 before any network data arrives.
        this.photos = new ArrayList<>();
        if (!TextUtils.isEmpty(this.appFace)) {
            UserInfoResponse.Photos bean = new UserInfoResponse.Photos();
            bean.setImg_url(this.appFace);
            bean.setType(0);
            photos.add(bean);
        }

        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.addOnPageChangeListener(this);
        this.viewPager.setCurrentItem(0);
        this.pictureNumTv = activity.findViewById(R.id.userinfo_picture_num);
        this.authPlayImg = activity.findViewById(R.id.userinfo_auth_play_img);
//用户资料关注按钮
        this.followLayout = activity.findViewById(R.id.userinfo_to_im_follow);
        this.followLayout.setOnClickListener(this.clickListener);

        this.followIcon = (ImageView) activity.findViewById(R.id.userinfo_to_im_follow_icon);
        //年龄
        this.ageIcon = activity.findViewById(R.id.userinfo_age_icon);
        //主播标识
        liveLayout = activity.findViewById(R.id.userinfo_live);
        //主播标识水波动画
        liveRipple = activity.findViewById(R.id.userinfo_live_ripple);
        liveLayout.setOnClickListener(this.clickListener);

        onlineLayout = activity.findViewById(R.id.onLineLl);
        nicknameTv = activity.findViewById(R.id.userinfo_nickname);
        authIcon = activity.findViewById(R.id.userinfo_edit_auth);
        ageTv = activity.findViewById(R.id.userinfo_age);
        levelTv = activity.findViewById(R.id.userinfo_level);
        levelGirlTv = activity.findViewById(R.id.userinfo_level_girl);
        honorLayout = activity.findViewById(R.id.userinfo_honor);
        distanceTv = activity.findViewById(R.id.userinfo_distance);
        timeTv = activity.findViewById(R.id.userinfo_time);

        //语音播放
        voiceLayout = activity.findViewById(R.id.userinfo_voice_show_layout);
        voiceLayout.setOnClickListener(this.clickListener);
        voicePlayIcon = activity.findViewById(R.id.userinfo_voice_show_play);
        voiceChronometer = activity.findViewById(R.id.userinfo_voice_show_length);
        voiceAnimView = activity.findViewById(R.id.userinfo_voice_show_play_anim);
        // Hidden until bindUserInfo finds a playable voice intro.
        voiceLayout.setVisibility(View.GONE);

        //底部菜单栏
        bottomMenu = activity.findViewById(R.id.userinfo_bottom_menu);
        //私聊按钮
        msgButton = activity.findViewById(R.id.userinfo_to_im);
        //视频图标
        videoButton = activity.findViewById(R.id.userinfo_to_im_av);
        //视频icon
        videoIcon = activity.findViewById(R.id.userinfo_to_im_av_icon);
        //视频text
        videoText = activity.findViewById(R.id.userinfo_to_im_av_text);

        // Both start with the listener; bindUserInfo later shows or hides them and may clear it.
        msgButton.setOnClickListener(this.clickListener);
        videoButton.setOnClickListener(this.clickListener);

        sweetCircleButton = activity.findViewById(R.id.sweet_circle_public_btn);

        // addOnOffsetChangedListener registers the offset listener on the AppBarLayout. Expanded shows light icons
        // over the photo and hides the title; collapsed shows the title bar.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarStateChangeListener.State state) {
                // Any state other than these two leaves the last background, icons and title
                // visibility in place.
                if (state == AppBarStateChangeListener.State.EXPANDED) {
                    //展开状态
                    titleMenu.setBackgroundColor(getResources().getColor(R.color.transparent_background));
                    backIcon.setImageDrawable(getResources().getDrawable(R.drawable.lile_viewpage_back));
                    titleText.setVisibility(View.GONE);
                    moreIcon.setImageDrawable(getResources().getDrawable(R.drawable.lile_viewpage_icon));
                    editIcon.setImageDrawable(getResources().getDrawable(R.drawable.userinfo_edit));
                } else if (state == AppBarStateChangeListener.State.COLLAPSED) {
                    //折叠状态
                    titleMenu.setBackgroundColor(getResources().getColor(R.color.main_title_bg));
                    backIcon.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right));
                    titleText.setVisibility(View.VISIBLE);
                    moreIcon.setImageDrawable(getResources().getDrawable(R.drawable.chat_more));
                    editIcon.setImageDrawable(getResources().getDrawable(R.drawable.my_chat_more));

                }
            }
        });


        // The call button stays hidden until bindUserInfo reads btn_video.
        this.videoButton.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        // Arguments are read before initViews, which seeds the photo list from appFace, and before
        // updateBottomMenu, which compares toUid with the signed-in uid; appFace comes from the
        // "webappface" argument.
        this.toUid = getArguments().getInt("toUid");
        this.appFace = getArguments().getString("webappface");
        this.initViews();
        //用户资料底部按钮
        this.updateBottomMenu();
        this.loadUserInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 2 with RESULT_OK reloads. The list is emptied and the pages dropped
        // before the profile is fetched again, so bindUserInfo appends to an empty list.
        if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            //清除
            photos.clear();
            //重新加载view page
            pagerAdapter.notifyDataSetChanged();
            //加载用户资料
            this.loadUserInfo();
        }
    }

    @Override
    public View onCreateView(LayoutInflater arg0, ViewGroup arg1, Bundle arg2) {
        // attachToRoot is false; the fragment returns the inflated view and the container attaches
        // it.
        return arg0.inflate(R.layout.fragment_userinfo_parent2, arg1, false);
    }

    @Override
    public void onDestroy() {
        // The animation is stopped before super and the player is released after it, so no voice
        // keeps playing once the fragment is destroyed.
        stopVoiceAnimation();
        super.onDestroy();
        releasePlayer();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int index) {
        // The counter is 1-based: index 2 of 5 photos shows "3/5".
        pictureNumTv.setText((index + 1) + "/" + this.photos.size());
        // The verification play icon appears only on the first photo.
        if (index > 0) {
            authPlayImg.setVisibility(View.GONE);
        } else if (hasVerifyVideo) {
            authPlayImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置性别和年龄
     *
     * @param gender
     * @param age
     */
    public void setGenderAndAge(int gender, int age) {

        // Only 2 selects the female icon; any other value, including 0, gets the male icon. Age 25
        // shows "25岁".
        if (gender == 2) {
            this.ageIcon.setImageResource(R.drawable.gender_woman);
        } else {
            this.ageIcon.setImageResource(R.drawable.gender_man);
        }
        ageTv.setText(age + "岁");
    }

    @Override
    public void initImmersionBar() {
        // Pads the title bar below the transparent status bar so the header photo can extend under
        // it.
        ImmersionBar.with(this)
                .titleBar(R.id.userinfo_title_menu)
                .transparentStatusBar()
                .statusBarDarkFont(true, 0.2f)
                .navigationBarColor(R.color.main_title_bg) //虚拟按键颜色
                .init();

    }


    /**
     * Only follows; nothing here unfollows. Result 1 updates the stored flag and the icon, then
     * falls through to the server message toast. Result 24 returns silently, and any other result
     * only shows the message.
     */
    public void followUser() {
        final HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("follow_uid", "" + toUid);
        String url = ApiUrls.buildApiUrl("/live/fans/follow");
        RequestParams param = new RequestParams(params);
        HttpRestClient.postSilently(url, param, new BaseJsonHandler(UserInfoResponse.class) {

            @Override
            public void onFailure(Throwable error) {
                if (UserInfoFragment3.this.isPageInvalid()) {
                    return;
                }
                ToastHelper.showText(getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                int result = response.getResult();
                if (result== 1) {
                    if(UserInfoFragment3.this.userInfo!=null){
                        UserInfoFragment3.this.userInfo.setIsFollow(1);
                    }
                    UserInfoFragment3.this.setFollowState(true);
                } else if (result == 24) {
                    return;
                }
                ToastHelper.showText(response.getMsg());
            }
        });
    }
}
