/*
 * Runs the user profile screen inside TELVARIOUserInfoActivity. It looks up views in the host
 * activity and loads the profile from the server, then fills the photo pager, badges, voice intro
 * and action buttons, or shows a disabled-account page instead. The order is fixed:
 * onActivityCreated reads the arguments, calls initViews, then updateBottomVisibility, then
 * loadUserInfo, whose success path ends in bindUserInfo and setupViewPager. Both pager adapters
 * read the shared photos and fragments lists directly, so each change to those lists must be
 * followed by a refresh. Playback of the voice intro, chat-up, follow and the real-name check
 * before publishing all go through network or media callbacks that touch these same views.
 */
package com.telvario.chat.userinfo;

import android.content.Context;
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
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belroVio.ContextApplication;
import com.belroVio.glide.GlideRequestFactory;
import com.belroVio.helper.ToastHelper;
import com.gyf.immersionbar.ImmersionBar;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.telvario.chat.base.ui.view.CornerTextView;
import com.telvario.chat.base.ui.view.LazyFragment;
import com.telvario.chat.base.ui.view.RippleBackground;
import com.telvario.chat.base.ui.view.TELVARIORechargeDialogActivity;
import com.telvario.chat.base.ui.view.dialog.ConfirmDialog;
import com.telvario.chat.base.ui.view.dialog.NotifyPermissionDialog;
import com.telvario.chat.base.ui.view.viewpager.headerviewpager.HeaderViewPager;
import com.telvario.chat.base.ui.view.viewpager.headerviewpager.HeaderViewPagerFragment;
import com.telvario.chat.bean.ChatupResponse;
import com.telvario.chat.bean.HallMasterData;
import com.telvario.chat.bean.HonorRoom;
import com.telvario.chat.bean.http.RealNameResponse;
import com.telvario.chat.bean.http.like.UserInfoResponse;
import com.telvario.chat.bean.sweetcircle.SweetCircleDynamic;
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
import com.telvario.chat.my.activity.TELVARIOEditUserAlbumActivity;
import com.telvario.chat.my.activity.TELVARIOUserInfoActivity;
import com.telvario.chat.my.view.FlowLayout;
import com.telvario.chat.rn.EventEmitterModule;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.EventBus;
import com.telvario.chat.utils.EventKeys;
import com.telvario.chat.utils.SensorsTracker;
import com.telvario.chat.utils.ThrottleClickListener;
import com.telvario.chat.anticode.AntiCodeHelper;
import com.xmbtaoliao.chat.R;

import kotlin.Unit;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView;

public class UserInfoFragment2 extends LazyFragment implements ViewPager.OnPageChangeListener {
    /**
     * Bound to the main looper so that tasks posted from network callbacks, such as the delayed
     * notification tip, run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set from the arguments in onActivityCreated. It is compared with the session uid to choose
     * between own-profile and other-profile behaviour, and it is sent to the server as a decimal
     * string.
     */
    private int toUid;
    /**
     * Read from the "webappface" argument. When it is non-empty, initViews shows it as the first
     * photo before any data arrives, and bindUserInfo then drops the server's first photo so the
     * picture is not shown twice.
     */
    private String webAppface;

    /**
     * Title bar
     */
    private View titleMenu;
    private TextView titleText;
    private View backBtn;
    private ImageView backIcon;
    private View moreBtn;
    private ImageView moreIcon;
    private View editBtn;
    private ImageView editIcon;
    private ImageView editAuth;
    /**
     * The scrolling header. Its current scrollable container must be the page that is selected
     * below, and its scroll position drives updateTitleStyle.
     */
    private HeaderViewPager headerViewPager;
    /**
     * Backs InfoPagerAdapter. setupViewPager rebuilds it on every call, and the adapter reads it
     * live for both count and items.
     */
    public List<HeaderViewPagerFragment> fragments;
    private UserInfoFragment4 infoFragment;
    private UserSweetCircleFragment dynamicFragment;
    /**
     * Holds one entry per tab. Both the indicator's count and getPageTitle read it by position, so
     * its length has to cover every page in fragments.
     */
    public String[] titles = {"\u8d44\u6599"};
    /**
     * Exactly one of emptyLayout and realLayout is meant to be visible at a time;
     * showDisabledAccount swaps them.
     */
    private RelativeLayout emptyLayout;
    private RelativeLayout realLayout;
    private TextView emptyNicknameTv;
    private TextView emptyNumidTv;
    private TextView emptyDescTv;

    /**
     * Bottom interaction buttons
     */
    private View bottomMenu;
    private View chatUpParent;
    private TextView chatUpTv;
    /**
     * When visible, this mask marks the chat-up as already done. It is shown together with the
     * already-chatted label.
     */
    private View chatUpMask;
    private View msgBtn;
    private View videoBtn;
    private ImageView videoIcon;
    private TextView videoText;

    /**
     * Photo area
     */
    private List<UserInfoResponse.Photos> photos;
    /**
     * The pager showing the profile photos. This fragment is registered as its page-change
     * listener so it can update the counter and the verify-video button.
     */
    private ViewPager photoPager;
    /**
     * Reads the photos list directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    private PhotoPagerAdapter photoAdapter;

    private TextView pictureNumTv;
    private ImageView authPlayImg;
    /**
     * Null until loadUserInfo succeeds. Click handlers check it before reading profile fields.
     */
    private UserInfoResponse.ToUserInfo userInfo;
    /**
     * Set by bindUserInfo. onPageSelected reads it to decide whether the play button may reappear
     * when the user returns to the first photo.
     */
    private boolean hasVerifyVideo = false;

    private View followBtn;

    /**
     * Live state
     */
    private View liveBtn;
    /**
     * The ripple animation that runs only while the live button is shown.
     */
    private RippleBackground liveRipple;

    /**
     * Guards against sending the real-name check twice
     */
    private boolean requesting = false;

    /**
     * Profile details
     */
    private TextView nicknameTv;
    private TextView levelGirlTv;
    private TextView ageTv;
    private TextView levelTv;
    private TextView distanceTv;
    private TextView timeTv;

    /**
     * Cleared and refilled with one ImageView per honor on every bind.
     */
    private LinearLayout honorLayout;

    /**
     * Voice introduction
     */
    private View voiceShowLayout;
    private ImageView voicePlayImg;
    private Chronometer voiceLength;
    private View voicePlayAnim;
    /**
     * Created lazily by initPlayer, and released and set to null on completion and in onDestroy. A
     * null value means no clip is loaded, so the next tap starts from the URL.
     */
    private MediaPlayer mediaPlayer;
    /**
     * True only between a pause and the following resume or completion. Together with a non-null
     * player, it sends the next tap to the resume branch.
     */
    private boolean voicePaused;
    /**
     * Holds the chronometer base minus the clock at the moment of pausing, which is the negative
     * of the elapsed time. Example: base 10000, pause at 13000 gives -3000; resuming at 20000 sets
     * the base to 17000, so the display continues from 00:03.
     */
    private long pausedElapsed;
    private AnimationDrawable voiceAnimation;

    /**
     * Shared hobbies
     */
    private View sameHobbyItem;
    private TextView sameHobbyTitle;
    private FlowLayout sameHobbyLayout;

    /**
     * The host activity, cast in initViews. This fragment only works inside
     * TELVARIOUserInfoActivity, because any other host would fail the cast.
     */
    private TELVARIOUserInfoActivity activity;
    private View sweetCircleBtn;

    /**
     * Click handler that ignores repeated clicks
     */
    private ThrottleClickListener clickListener = new ThrottleClickListener() {
        @Override
        protected void onThrottledClick(View v) {
            // One throttled listener serves every tappable control here, and each case is
            // dispatched by the view id.
            Intent intent;
            switch (v.getId()) {
                case R.id.userinfo_back_btn:
                    activity.finish();
                    break;
                case R.id.userinfo_more_btn:
                    intent = new Intent(activity, TELVARIOMsgChatSettingActivity.class);
                    // The target account is passed as the decimal string of toUid. The nickname is
                    // added only once the profile has loaded.
                    intent.putExtra("account", toUid + "");
                    if (userInfo != null) {
                        intent.putExtra("nickname", userInfo.getNickname());
                    }
                    startActivity(intent);
                    break;
                case R.id.userinfo_edit_btn:
                    intent = new Intent(activity, TELVARIOEditUserAlbumActivity.class);
                    intent.putExtra("from", "userinfo");
                    // Request code 2 makes onActivityResult clear the photos and reload the
                    // profile when the editor returns RESULT_OK.
                    startActivityForResult(intent, 2);
                    break;
                case R.id.userinfo_follow_btn:
                    // A follow request is sent only for a positive uid, but the tap is tracked in
                    // every case.
                    if (toUid > 0) {
                        followUser();
                    }

                    SensorsTracker.getInstance().trackTaskEvent("page_userinfo", "userinfo_follow_btn", "", String.valueOf(toUid));
                    break;
                case R.id.userinfo_live:
                    if (userInfo != null) {
                        // Builds the room entry from the profile. The user's uid becomes the room
                        // id, and the avatar is used both as the face and as the room background.
                        HallMasterData masterData = new HallMasterData();
                        masterData.setPull_stream(userInfo.getPullStream());
                        masterData.setRoomid(userInfo.getUid());
                        masterData.setAppface(userInfo.getAppface());
                        masterData.setRoombg(userInfo.getAppface());
                        masterData.setNumid(userInfo.getNumid());
                        masterData.setNickname(userInfo.getNickname());
                        masterData.setChatRoomid(userInfo.getChatRoomid());

                        // The activity is wrapped in a WeakReference before it is handed to the
                        // room entry.
                        JumpHelper.enterLiveRoom(new WeakReference<>(activity), masterData, false);
                    }
                    break;
                case R.id.userinfo_to_im:
                    if (userInfo != null) {
                        P2PMessageHelper.startP2PWithMessage(activity, toUid + "", null, userInfo.getNickname());
                    }
                    SensorsTracker.getInstance().trackTaskEvent("page_userinfo", "userinfo_to_im", "", String.valueOf(toUid));
                    break;
                case R.id.userinfo_to_im_av:
                    SensorsTracker.getInstance().trackTaskEvent("page_userinfo", "userinfo_to_im_av", "", String.valueOf(toUid));
                    if (userInfo != null) {
                        // btn_video 1 dispatches a call of type 1 and btn_video 2 a call of type
                        // 2. Any other value starts no call, although the tap has already been
                        // tracked above.
                        if (userInfo.btn_video == 1) {
                            AVChatHelper.dispatchCall(activity, toUid + "", true, 1, 8);
                        } else if (userInfo.btn_video == 2) {
                            AVChatHelper.dispatchCall(activity, toUid + "", true, 2, 8);
                        }
                    }
                    break;
                case R.id.userinfo_voice_show_layout:
                    if (userInfo != null && userInfo.getVoiceintro() != null) {
                        // playVoice toggles the clip between play, pause and resume, depending on
                        // the current player state.
                        playVoice(userInfo.getVoiceintro().getUrl());
                    }
                    break;
                case R.id.sweet_circle_public_btn:
                    // Publishing is gated by the server-side real-name check rather than by local
                    // state.
                    checkRealNameThenPublish();
                    break;
                default:
            }
        }
    };

    /**
     * Releases the voice player
     */
    private void releasePlayer() {
        // After release the field is set to null so that initPlayer builds a fresh player. A
        // second call only repeats the null assignment.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
    }

    /**
     * Starts a chat-up after the anti-spam check
     */
    private void startChatUp() {
        // The loading state begins before the captcha is shown; sendChatUp's callbacks dismiss it
        // once the request ends.
        activity.loading();
        // The captcha result is forwarded as is, but sendChatUp only sends randstr to the server.
        AntiCodeHelper.CaptchaDialog.show((type, ticket, randstr) -> sendChatUp(type, ticket, randstr));
        try {
            // Any exception here, such as one from a null activity or intent, is caught and
            // printed. Tracking therefore never interrupts the chat-up, which has already started
            // above.
            Intent intent = getActivity().getIntent();
            String module = intent.getStringExtra("sa_page_module");
            // A missing or empty module is tracked as "other".
            if (module == null || "".equals(module)) {
                module = "other";
            }
            SensorsTracker.getInstance().trackTaskEvent("page_userinfo", "ChatUpTv", module, String.valueOf(toUid));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the real-name state before opening the dynamic publisher
     */
    private void checkRealNameThenPublish() {
        // Ignores taps while a check is already in flight. Both callbacks clear the flag again.
        if (requesting) {return;}
        requesting = true;

        HashMap<String, String> params = CommonUtils.getAuthParams();
        // Sends only the auth parameters. The reply is parsed as RealNameResponse by the handler.
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/account/verifyInfo_v2"), new RequestParams(params), new BaseJsonHandler(RealNameResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                if (isActivityGone()) {return;}
                requesting = false;
                ToastHelper.showText(getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                // A result other than 1 only shows the server's message. It does not open the
                // publisher or the verify dialog.
                if (response.getResult() == 1) {
                    RealNameResponse resp = (RealNameResponse) response;
                    if (resp.getData() != null) {
                        RealNameResponse.RealName realName = resp.getData();
                        // verified: open the publisher
                        if ("1".equals(realName.getState())
                                && "1".equals(realName.getIDstats())) {
                            Intent intent = new Intent(activity, TELVARIOSweetCirclePublicActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            // Request code 110 is not matched by name in onActivityResult. It
                            // falls into the generic branch that reads "new_dynamic" from the
                            // result.
                            startActivityForResult(intent, 110);
                        } else if ("0".equals(realName.getState())
                                || "-1".equals(realName.getIDstats())) { // verification under review
                            // The dialog cannot be cancelled by back or an outside tap, so its
                            // positive button is the only way to close it.
                            ConfirmDialog exitDialog = new ConfirmDialog(activity);
                            exitDialog.setCancelable(false);
                            exitDialog.setCanceledOnTouchOutside(false);
                            exitDialog.addText("\u4f60\u7684\u5b9e\u540d\u8ba4\u8bc1\u6b63\u5728\u5ba1\u6838\u4e2d\uff0c\u901a\u8fc7\u540e\u5373\u53ef\u53d1\u5e03\u52a8\u6001\u3002");
                            exitDialog.setPositiveButtonWithText("\u786e\u5b9a", v -> {
                                exitDialog.dismiss();
                            });
                            exitDialog.show();
                        } else {
                            // Any other combination of state and IDstats, such as state "2" with
                            // IDstats "0", opens the host's verification dialog.
                            activity.showVerifyDialog();
                        }
                    } else {
                        // A success reply with no data is treated as not verified.
                        activity.showVerifyDialog();
                    }
                } else {
                    ToastHelper.showText(response.getMsg());
                }
                // Reached on every success branch, including result codes other than 1, so the
                // next tap can start a new check.
                requesting = false;
            }
        });
    }

    /**
     * Whether the hosting activity is gone
     */
    private boolean isActivityGone() {
        // Network callbacks call this first. Once the fragment is detached, getString and view
        // updates would run against a missing activity, since getString needs an attached
        // fragment.
        return (!isAdded() || getActivity() == null || getActivity().isDestroyed());
    }

    /**
     * Sets up the bottom ViewPager
     */
    private void setupViewPager(String imageUrl, int is_friend, int is_feed) {
        // A fresh list and adapter are built on each call. The method runs after a successful bind
        // and also on a load failure.
        fragments = new ArrayList<>();
        // The info page receives the first photo URL, which is null when the load failed or there
        // are no photos.
        infoFragment = UserInfoFragment4.newInstance(toUid + "", userInfo, imageUrl);
        dynamicFragment = UserSweetCircleFragment.newInstance(toUid + "", is_friend, is_feed);

        fragments.add(infoFragment);

        ViewPager bottomViewPager = activity.findViewById(R.id.userinfo_bottom_viewpager);
        // The child fragment manager ties the pages to this fragment's lifecycle rather than to
        // the activity's.
        bottomViewPager.setAdapter(new InfoPagerAdapter(getChildFragmentManager()));

        int index = 0;
        // Page 1 is chosen only for the own profile or for a friend with feed enabled, and only
        // when the list has at least two pages. With a single page the index stays 0.
        if (toUid == SessionState.getInstance().getUid() || (is_friend == 1 && is_feed == 1)) {
            if (fragments.size() > 1) {
                index = 1;
            }
        }
        // The header must scroll together with the visible page's content. It is set here for the
        // first page and updated on every later selection.
        headerViewPager.setCurrentScrollableContainer(fragments.get(index));
        bottomViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                headerViewPager.setCurrentScrollableContainer(fragments.get(position));
            }
        });
        // The header reports its scroll offset and maximum, which updateTitleStyle turns into a
        // fraction.
        headerViewPager.setOnScrollListener((currentY, maxY) -> {
            updateTitleStyle(currentY, maxY);

        });
        bottomViewPager.setCurrentItem(index);
        // The indicator is built with the same index the pager was set to, so both start on the
        // same tab.
        setupTabIndicator(bottomViewPager, index);
    }

    /**
     * Shows the title buttons for the own or another user's profile
     */
    private void updateBottomVisibility() {
        // Runs before any data has arrived. The follow button and bottom menu stay hidden until
        // bindUserInfo decides whether to show them.
        followBtn.setVisibility(View.GONE);
        bottomMenu.setVisibility(View.GONE);

        // On the own profile, the edit button replaces the more button and the distance reads
        // "0m".
        if (toUid == SessionState.getInstance().getUid()) {
            moreBtn.setVisibility(View.GONE);
            editBtn.setVisibility(View.VISIBLE);
            distanceTv.setText("0m");
        } else {
            moreBtn.setVisibility(View.VISIBLE);
            editBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the tab indicator
     */
    private void setupTabIndicator(ViewPager viewPager, int initIndex) {
        MagicIndicator magicIndicator = activity.findViewById(R.id.userinfo_bottom_title);
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(activity);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null titles array yields zero tabs instead of a crash.
                return titles == null ? 0 : titles.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws a fixed 9dp line under the selected tab, whatever the title's
                // width.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setLineHeight(ScreenUtil.dip2px(3.5f));
                linePagerIndicator.setLineWidth(ScreenUtil.dip2px(9.0f));
                linePagerIndicator.setRoundRadius(ScreenUtil.dip2px(3.5f));
                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                linePagerIndicator.setColors(getResources().getColor(R.color.main_color));
                return linePagerIndicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                // Unselected titles shrink to about 32/40 of full size. At density 3, for example,
                // 96px / 120px gives 0.8.
                simplePagerTitleView.setMinScale((float) ScreenUtil.dip2px(32) / (float) ScreenUtil.dip2px(40));
                simplePagerTitleView.setText(titles[index]);
                simplePagerTitleView.setTextSize(18);
                // The normal and selected colours are the same, so only the scale change marks the
                // selected tab.
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.black_light_333333));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.black_light_333333));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title moves the pager. ViewPagerHelper.bind below then keeps
                        // the indicator in step.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // setCurrentItem ran before the indicator was bound, so the indicator is told about the
        // starting page directly.
        magicIndicator.onPageSelected(initIndex);
    }

    /**
     * Creates the voice player
     */
    private void initPlayer() {
        // Listeners are attached once per player instance. After releasePlayer nulls the field,
        // the next call builds and wires a new player.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Logger.getInstance().debug("onPrepared");
                    // The chronometer restarts from zero when playback actually begins, not when
                    // the tap happens. This replaces the duration preview set in bindUserInfo.
                    voiceLength.setBase(SystemClock.elapsedRealtime());
                    voiceLength.start();
                    voicePlayImg.setImageResource(R.drawable.userinfo_voice_show_stop);
                    mediaPlayer.start();
                    startVoiceAnimation();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Logger.getInstance().debug("onCompletion");
                    voicePaused = false;
                    voiceLength.stop();
                    voicePlayImg.setImageResource(R.drawable.userinfo_voice_show_play);
                    // Completion releases the player and clears the pause flag, so the next tap
                    // prepares the clip again from its URL.
                    releasePlayer();
                    stopVoiceAnimation();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Logger.getInstance().error("OnErrorListener:" + what + " " + extra);
                    ToastHelper.showText("\u64ad\u653e\u5931\u8d25");
                    voiceLength.stop();
                    stopVoiceAnimation();
                    voicePaused = false;
                    // Returning false makes MediaPlayer call the completion listener as well, and
                    // that listener releases the player and resets the icon.
                    return false;
                }
            });
        }
    }

    /**
     * Extends the title bar below the status bar
     */
    private void adjustTitleBarHeight() {
        // The status bar is transparent (see initImmersionBar), so the title bar is made taller
        // and padded by its height. The header's top offset becomes 48dp plus that height. Each
        // call adds the height again, so this must run once per view; initViews is its only
        // caller.
        int statusBarHeight = ScreenUtil.getStatusBarHeight(activity);
        ViewGroup.LayoutParams params = titleMenu.getLayoutParams();
        params.height += statusBarHeight;
        titleMenu.setLayoutParams(params);
        titleMenu.setPadding(titleMenu.getPaddingLeft(), titleMenu.getPaddingTop() + statusBarHeight, titleMenu.getPaddingRight(), titleMenu.getPaddingBottom());
        headerViewPager.setTopOffset(ScreenUtil.dip2px(48f) + statusBarHeight);
    }

    /**
     * Sends the chat-up request
     *
     * @param randstr anti-spam code, sent when not empty
     */
    private void sendChatUp(int type, String ticket, String randstr) {
        HashMap<String, String> params = CommonUtils.getAuthParams();
        // The "space" scenario and the target uid are sent along with the auth parameters.
        params.put("scenario", "space");
        params.put("touid", toUid + "");
        // The anti-spam code is added only when the captcha returned a non-empty randstr.
        if (!TextUtils.isEmpty(randstr)) {
            params.put("anticode", randstr);
        }
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/v1-1/interested/chat_up"), new RequestParams(params),
                new ApiJsonResponseHandler(ChatupResponse.class) {
                    @Override
                    public void onFailure(Throwable error) {
                        if (isActivityGone()) {return;}
                        activity.dismissProgerssDialog();
                        error.printStackTrace();
                        ToastHelper.showText(getString(R.string.fail_to_net));
                        // The notification-permission tip follows the failure toast after 500 ms.
                        handler.postDelayed(() -> showTipOnFailure(), 500);

                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        activity.dismissProgerssDialog();
                        if (response.getResult() == 1) {
                            chatUpTv.setText("\u5df2\u642d\u8baa");
                            chatUpMask.setVisibility(View.VISIBLE);
                            // Replacing the click listener also drops the one registered through
                            // RxView.clicks, so further taps do nothing.
                            chatUpParent.setOnClickListener(null);
                            // Emits an event to the React Native side through EventEmitterModule.
                            EventEmitterModule.emitEvent("chatUpGirl");
                            ToastHelper.showText(response.getMsg());
                            handler.postDelayed(() -> showTipAfterChatUp(), 500);

                        } else if (response.getResult() == -10020) { // open the chat directly
                            P2PMessageHelper.startP2PWithMessage(activity, toUid + "", null, userInfo.getNickname());
                            // Posts true on the friend alert key after opening the chat.
                            EventBus.post(EventKeys.friendAlertKey, true);
                        } else if (response.getResult() == -10019) { // nothing to do
                        } else if (response.getResult() == -5) { // not enough balance: open recharge
                            // Opens the recharge dialog activity with a slide-from-bottom
                            // transition.
                            activity.startActivity(TELVARIORechargeDialogActivity.createIntent(activity, null));
                            activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
                        } else if (response.getResult() == 24) {
                            return;
                        } else {
                            ToastHelper.showText(response.getMsg());
                            handler.postDelayed(() -> showTipAfterError(), 500);
                        }
                    }

                    private void showTipOnFailure() {
                        showNotificationTip();
                    }

                    private void showTipAfterChatUp() {
                        showNotificationTip();
                    }

                    private void showTipAfterError() {
                        showNotificationTip();
                    }
                });
    }

    /**
     * Switches the title bar style once the header is scrolled away
     */
    private void updateTitleStyle(int currentY, int maxY) {
        // The title style flips at a fraction of 1. Example: with maxY 600, currentY 300 gives 0.5
        // and a transparent bar, while 600 gives 1.0 and a solid bar. With maxY 0, a positive
        // currentY gives Infinity (solid) and zero gives NaN, which fails the test (transparent).
        float percent = currentY * 1.0f / maxY;
        if (percent >= 1.0f) {
            titleMenu.setBackgroundColor(getResources().getColor(R.color.main_title_bg));
            backIcon.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right));
            titleText.setVisibility(View.VISIBLE);
            moreIcon.setImageDrawable(getResources().getDrawable(R.drawable.chat_more));
            editIcon.setImageDrawable(getResources().getDrawable(R.drawable.my_chat_more));
        } else {
            titleMenu.setBackgroundColor(getResources().getColor(R.color.transparent_background));
            backIcon.setImageDrawable(getResources().getDrawable(R.drawable.lile_viewpage_back));
            titleText.setVisibility(View.GONE);
            moreIcon.setImageDrawable(getResources().getDrawable(R.drawable.lile_viewpage_icon));
            editIcon.setImageDrawable(getResources().getDrawable(R.drawable.userinfo_edit));
        }
    }

    /**
     * Back action for the disabled-account page, whose back area is outside the shared click
     * listener.
     */
    private void onBackClick(View v) {
        activity.finish();
    }

    /**
     * Leaves the live room, then plays the verification video
     */
    private void playVerifyVideo(ConfirmDialog dialog, View view) {
        // The live room is left first. The callback's onSuccess is then called directly, so the
        // player activity starts before the dialog is dismissed.
        RoomState.getInstance().exitRoom(activity);
        new PermissionSuccessCallback() {
            @Override
            public void onSuccess() {
                Intent intent = new Intent(activity, TELVARIOVideoAuthPlayActivity.class);
                // The verification video URL from the profile is passed as "path".
                intent.putExtra("path", userInfo.getVerfy_video());
                startActivity(intent);
            }
        }.onSuccess();
        dialog.dismiss();
    }

    /**
     * Plays the verification video, asking first if a live room is shown
     */
    private void onVerifyVideoClick(View v) {
        // When a floating live window is showing, the user must confirm first; the positive button
        // leaves the room before playing. Otherwise the video opens without leaving any room.
        if (RoomState.getInstance().isFloatingShown()) {
            ConfirmDialog exitDialog = new ConfirmDialog(activity);
            exitDialog.setCanceledOnTouchOutside(true);
            exitDialog.addText("\u67e5\u770b\u89c6\u9891\u5c06\u5207\u65ad\u76f4\u64ad\uff0c\u662f\u5426\u7ee7\u7eed");
            exitDialog.setPositiveButtonWithText(getResources().getString(R.string.btn_ok), view -> {
                playVerifyVideo(exitDialog, view);
            });
            exitDialog.setNegativeButtonWithText(getResources().getString(R.string.btn_cancel), view -> {
                exitDialog.dismiss();
            });
            exitDialog.show();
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
     * Adapts the RxView click stream to startChatUp; the emitted Unit is ignored.
     */
    private void chatUpSelf(Unit value) throws Exception {
        startChatUp();
    }

    /**
     * Reads the outer fragments field on every call, so its count changes whenever setupViewPager
     * replaces the list.
     */
    private class InfoPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        public InfoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int arg0) {
            return fragments.get(arg0);
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter uses this id to tag and reuse fragments. An identity hash gives
            // each new fragment instance its own id, so a rebuilt list does not get an old
            // fragment back.
            return System.identityHashCode(fragments.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes titles by pager position, so titles needs at least as many entries as
            // fragments.
            return titles[position];
        }

    }

    /**
     * The uid and the appfaceFast value are stored in the arguments bundle so they survive
     * fragment re-creation.
     */
    public static UserInfoFragment2 newInstance(int toUid, String appfaceFast) {
        Bundle bundle = new Bundle();
        bundle.putInt("toUid", toUid);
        bundle.putString("appfaceFast", appfaceFast);

        UserInfoFragment2 fragment = new UserInfoFragment2();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stops the voice frame animation
     */
    private void stopVoiceAnimation() {
        // Safe on a null drawable or an animation that is not running, so it can be called from
        // completion, error and destroy alike.
        if (voiceAnimation != null && voiceAnimation.isRunning()) {
            voiceAnimation.stop();
        }
    }

    /**
     * Starts the voice frame animation
     */
    private void startVoiceAnimation() {
        // The background of the animation view must be an AnimationDrawable, otherwise the cast
        // throws. A null background just skips the animation.
        voiceAnimation = (AnimationDrawable) voicePlayAnim.getBackground();
        if (voiceAnimation != null) {
            voiceAnimation.start();
        }
    }

    /**
     * Plays, pauses or resumes the voice introduction
     */
    private void playVoice(String url) {
        // Three states are handled: while playing it pauses, while paused with a live player it
        // resumes, and otherwise it starts from the URL.
        Logger.getInstance().debug("playVoiceURL:" + url);
        // playing: pause
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            voicePaused = true;
            mediaPlayer.pause();
            stopVoiceAnimation();
            // Saves the chronometer offset so that resuming can restore the elapsed time shown
            // (see pausedElapsed).
            pausedElapsed = voiceLength.getBase() - SystemClock.elapsedRealtime();
            voiceLength.stop();
            voicePlayImg.setImageResource(R.drawable.userinfo_voice_show_play);
        } else {
            // paused: resume
            if (voicePaused && mediaPlayer != null) {
                mediaPlayer.start();
                startVoiceAnimation();
                // Shifts the base so the chronometer continues from where it stopped instead of
                // from zero.
                voiceLength.setBase(SystemClock.elapsedRealtime() + pausedElapsed);
                voiceLength.start();
                voicePlayImg.setImageResource(R.drawable.userinfo_voice_show_stop);
            } else {
                // stopped: start from the url
                if (!TextUtils.isEmpty(url)) {
                    voicePaused = false;
                    try {
                        initPlayer();
                        mediaPlayer.setDataSource(url);
                        // Preparation runs asynchronously. The onPrepared listener then starts
                        // playback, the chronometer and the animation.
                        mediaPlayer.prepareAsync();
                    } catch (Exception e) {
                        ToastHelper.showText("\u64ad\u653e\u9519\u8bef\uff1a" + e.getMessage());
                        Logger.getInstance().debugException(e);
                    }
                }
            }
        }
    }

    /**
     * Shows or hides the live indicator
     */
    private void setLiveState(boolean isLive) {
        // The ripple starts and stops together with the live button's visibility.
        if (isLive) {
            liveBtn.setVisibility(View.VISIBLE);
            liveRipple.startRipple();
        } else {
            liveBtn.setVisibility(View.GONE);
            liveRipple.stopRipple();
        }
    }

    /**
     * Fills the page with the user's profile
     */
    private void bindUserInfo(final UserInfoResponse.ToUserInfo data) {
        // loadUserInfo passes the userInfo field itself, so data and userInfo are the same object
        // here.
        if (userInfo == null) {
            return;
        }

        List<UserInfoResponse.Photos> ps = userInfo.getPhoto();
        if (ps != null && ps.size() > 0) {
            // the first photo is already shown from the passed-in avatar
            if (!TextUtils.isEmpty(webAppface)) {
                // The list returned by getPhoto is changed in place.
                ps.remove(0);
            }
            // Types are renumbered from 0 after the removal. Example: four server photos with
            // webAppface set leave three, typed 0, 1 and 2.
            for (int i = 0; i < ps.size(); i++) {
                ps.get(i).setType(i);
            }
        } else {
            // With no server photos, the avatar becomes the only photo, but only when no
            // webAppface photo is already showing.
            ps = new ArrayList<>();
            if (TextUtils.isEmpty(webAppface)) {
                String avatar = userInfo.getAppface();
                UserInfoResponse.Photos photos = new UserInfoResponse.Photos();
                photos.setImg_url(avatar);
                photos.setType(0);
                ps.add(photos);
            }
        }

        // Appended after any webAppface photo already in the list. Example: webAppface plus four
        // server photos gives 1 + 3 entries and the counter "1/4".
        photos.addAll(ps);
        pictureNumTv.setText("1" + "/" + photos.size());
        photoAdapter.notifyDataSetChanged();

        titleText.setText(userInfo.getNickname());
        nicknameTv.setText(userInfo.getNickname());
        if (data.getIsVerfy() == 1) {
            editAuth.setVisibility(View.VISIBLE);
        } else {
            editAuth.setVisibility(View.GONE);
        }

        // nickname color from the honor
        if (userInfo.getHonor() != null && !TextUtils.isEmpty(userInfo.getHonor().getColor())) {
            // Color.parseColor needs a form such as #RRGGBB and throws IllegalArgumentException on
            // a string it cannot parse.
            nicknameTv.setTextColor(Color.parseColor(userInfo.getHonor().getColor()));
        } else {
            nicknameTv.setTextColor(getResources().getColor(R.color.black_light_333333));
        }

        // On the own profile, a user with sex 2 gets both badges and others get only the fallback
        // badge. On another user's profile the fallback badge is hidden for sex 2.
        if (userInfo.getUid() == SessionState.getInstance().getUid()) {
            if (userInfo.getSex() == 2) {
                levelGirlTv.setVisibility(View.VISIBLE);
                levelTv.setVisibility(View.VISIBLE);
                CommonUtils.setLevelBadgeFallback(levelTv, userInfo.getSex(), userInfo.getWealthLevel(), userInfo.getCharmLevel());
                CommonUtils.setLevelBadgeByGender(levelGirlTv, userInfo.getSex(), userInfo.getWealthLevel(), userInfo.getCharmLevel());
            } else {
                levelTv.setVisibility(View.VISIBLE);
                levelGirlTv.setVisibility(View.GONE);
                CommonUtils.setLevelBadgeFallback(levelTv, userInfo.getSex(), userInfo.getWealthLevel(), userInfo.getCharmLevel());
            }
        } else {
            CommonUtils.setLevelBadgeFallback(levelTv, userInfo.getSex(), userInfo.getWealthLevel(), userInfo.getCharmLevel());
            if (userInfo.getSex() == 2) {
                levelTv.setVisibility(View.GONE);
            } else {
                levelTv.setVisibility(View.VISIBLE);
            }
        }
        CommonUtils.setSexBadge(ageTv, userInfo.getSex(), userInfo.getAge());

        // honor icons
        if (userInfo.getHonor() != null &&
                userInfo.getHonor().getU() != null &&
                userInfo.getHonor().getU().size() > 0) {
            honorLayout.setVisibility(View.VISIBLE);
            honorLayout.removeAllViews();
            for (HonorRoom room : userInfo.getHonor().getU()) {
                // Each honor icon is half of its getWidth value wide and 15dp high, both converted
                // as dp, with an 8dp gap after it.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.dip2px(room.getWidth() / 2),
                        ScreenUtil.dip2px(15));
                params.rightMargin = ScreenUtil.dip2px(8);
                ImageView iconView = new ImageView(activity);
                iconView.setLayoutParams(params);
                iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The Glide request is bound to this fragment's lifecycle, so loads stop when the
                // fragment goes away.
                GlideRequestFactory.withFragment(this).load(ApiUrls.getHonorImageUrlById("user", room.getHid())).into(iconView);
                honorLayout.addView(iconView);
            }
        } else {
            honorLayout.setVisibility(View.GONE);
        }

        if (toUid == SessionState.getInstance().getUid()) {
            distanceTv.setText("0m");
        } else {
            distanceTv.setText(userInfo.getLocation());
        }


        String lastTime = CommonUtils.formatActiveTime(userInfo.getBeforeSecond());
        if (userInfo.getInvisible() == 0) {
            // A formatted time of five or more characters loses its last two and shows in gray;
            // for example, a seven-character string keeps its first five. Shorter results show the
            // online text in green. A non-zero invisible flag overrides both with the red
            // unknown-status text.
            if (lastTime.length() >= 5) {
                timeTv.setText(lastTime.substring(0, lastTime.length() - 2));
                timeTv.setTextColor(getResources().getColor(R.color.gray_99));
            } else {
                timeTv.setTextColor(getResources().getColor(R.color.color_07da66));
                timeTv.setText("\u5728\u7ebf");
            }
        } else {
            timeTv.setTextColor(getResources().getColor(R.color.red));
            timeTv.setText("\u672a\u77e5\u72b6\u6001");
        }
        // The follow button appears only for another user who is not yet followed.
        if (userInfo.getIsFollow() == 0 && SessionState.getInstance().getUid() != toUid) {
            followBtn.setVisibility(View.VISIBLE);
        } else {
            followBtn.setVisibility(View.GONE);
        }

        if (userInfo.getIsLive() == 1) {
            setLiveState(true);
        } else {
            setLiveState(false);
        }

        if (userInfo.getVoiceintro() != null &&
                !TextUtils.isEmpty(userInfo.getVoiceintro().getUrl()) &&
                userInfo.getVoiceintro().getDuration() > 0) {
            voiceShowLayout.setVisibility(View.VISIBLE);
            // The duration is treated as milliseconds, because it is subtracted from
            // elapsedRealtime. Example: 15000 makes the stopped chronometer show 00:15 before
            // playback.
            voiceLength.setBase(SystemClock.elapsedRealtime() - userInfo.getVoiceintro().getDuration());
        } else {
            voiceShowLayout.setVisibility(View.GONE);
        }

        // shared hobbies, only on another user's profile
        if (toUid != SessionState.getInstance().getUid() && userInfo.getSame_hobby() != null && userInfo.getSame_hobby().size() > 0) {
            sameHobbyItem.setVisibility(View.VISIBLE);
            sameHobbyLayout.removeAllViews();
            int size = userInfo.getSame_hobby().size();
            // tags get one of three colors at random
            int[] colors = {getResources().getColor(R.color.color_ff778b),
                    getResources().getColor(R.color.color_6dd3ce),
                    getResources().getColor(R.color.color_c9a0e9)
            };

            for (int i = 0; i < size; i++) {
                // Each tag picks one of the three colours independently, so neighbouring tags may
                // share a colour.
                int randomIndex = new Random().nextInt(3);

                // The skill_textview layout must inflate to a CornerTextView, or the cast throws.
                CornerTextView skillView = (CornerTextView) getLayoutInflater().inflate(R.layout.skill_textview, sameHobbyLayout, false);
                skillView.setStyle(1)
                        .setCornerRadius(ScreenUtil.dip2px(3))
                        .setFillColor(colors[randomIndex])
                        .setText(userInfo.getSame_hobby().get(i));
                sameHobbyLayout.addView(skillView);
            }
            sameHobbyTitle.setText("\u4f60\u548cTa\u6709" + size + "\u4e2a\u5171\u540c\u7231\u597d");

        } else {
            sameHobbyItem.setVisibility(View.GONE);
        }

        // verification video
        if (!TextUtils.isEmpty(userInfo.getVerfy_video())) {
            // The flag is stored so onPageSelected can hide and restore the play button as photos
            // change.
            hasVerifyVideo = true;
            authPlayImg.setVisibility(View.VISIBLE);
            authPlayImg.setOnClickListener(v -> onVerifyVideoClick(v));
        } else {
            hasVerifyVideo = false;
            authPlayImg.setVisibility(View.GONE);
        }

        // Interaction buttons are only set up on another user's profile. On the own profile the
        // bottom menu stays hidden from updateBottomVisibility.
        if (toUid != SessionState.getInstance().getUid()) { // another user's profile: interaction buttons
            if (data.getBtn_panel() == 1) {
                bottomMenu.setVisibility(View.VISIBLE);
                int chatupType = data.getBtn_chatup();
                if (chatupType == 0) { // hidden
                    chatUpParent.setVisibility(View.GONE);
                } else if (chatupType == 1) { // chat-up available
                    chatUpParent.setVisibility(View.VISIBLE);
                    chatUpMask.setVisibility(View.GONE);
                    chatUpTv.setText("\u642d\u8baa\u4e00\u4e0b");
                    // Only the first tap in each one-second window gets through, and it is
                    // observed on the main thread before chatUpSelf starts the chat-up.
                    com.jakewharton.rxbinding3.view.RxView.clicks(chatUpParent).throttleFirst(1L, TimeUnit.SECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(value -> chatUpSelf(value));
                } else if (chatupType == 2) { // already chatted up
                    chatUpParent.setVisibility(View.VISIBLE);
                    chatUpMask.setVisibility(View.VISIBLE);
                    chatUpTv.setText("\u5df2\u642d\u8baa");
                    chatUpParent.setOnClickListener(null);
                }
                if (data.getBtn_msg() == 1) {
                    msgBtn.setVisibility(View.VISIBLE);
                    msgBtn.setOnClickListener(clickListener);
                } else {
                    msgBtn.setVisibility(View.GONE);
                    msgBtn.setOnClickListener(null);
                }
                // btn_video 1 or 2 shows the call button. Its label and icon come from
                // realtime_status 1, 2 or 3; other status values keep the layout's defaults.
                int btnVideo = data.btn_video;
                if (btnVideo == 1 || btnVideo == 2) {
                    videoBtn.setVisibility(View.VISIBLE);
                    videoBtn.setOnClickListener(clickListener);
                    if (userInfo.getRealtime_status() == 1) {
                        videoText.setText("\u89c6\u9891\u804a");
                        videoIcon.setImageResource(R.drawable.video);
                    } else if (userInfo.getRealtime_status() == 2) {
                        videoText.setText("\u8bed\u97f3\u804a");
                        videoIcon.setImageResource(R.drawable.userinfo_p2p_audio_icon);
                    } else if (userInfo.getRealtime_status() == 3) {
                        videoText.setText("\u4ec5\u597d\u53cb");
                        videoIcon.setImageResource(R.drawable.userinfo_p2p_gray_icon);
                    }
                } else {
                    videoBtn.setVisibility(View.GONE);
                    videoBtn.setOnClickListener(null);
                }
            } else {
                bottomMenu.setVisibility(View.GONE);
            }
        }

        // After binding, the first photo's URL goes to the info page; it stays null when there are
        // no photos.
        String url = null;
        if (photos != null && photos.size() > 0) {
            url = photos.get(0).getImg_url();
        }
        setupViewPager(url, userInfo.getIsfriend(), userInfo.getIsfeed());
    }

    /**
     * Shows the page for a cancelled or banned account
     */
    private void showDisabledAccount(UserInfoResponse.ToUserInfo userInfo) {
        // Status 3 selects one message and any other status (2 from loadUserInfo) the other.
        emptyLayout.setVisibility(View.VISIBLE);
        realLayout.setVisibility(View.GONE);
        emptyNicknameTv.setText(userInfo.getNickname());
        emptyNumidTv.setText(userInfo.getNumid() + "");
        emptyDescTv.setText(userInfo.getStatus() == 3 ? "\u8be5\u8d26\u53f7\u5df2\u6ce8\u9500" : "\u8be5\u8d26\u53f7\u5df2\u5c01\u7981");
    }

    /**
     * Asks for the notification permission when notifications are off
     */
    private void showNotificationTip() {
        // The check is skipped when the host is finishing, because this can run 500 ms after a
        // callback.
        if (activity.isFinishing() || activity.isDestroyed()) {return;}
        // Notification settings are read through the application context. The permission dialog
        // opens only when notifications are off.
        if (!NotificationManagerCompat.from(ContextApplication.getAppContext()).areNotificationsEnabled()) {
            new NotifyPermissionDialog(getActivity()).show();
        }
    }

    public void loadUserInfo() {
        HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("touid", "" + toUid);

        // The profile is requested for touid. The reply is parsed as UserInfoResponse.
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/v3-1/user/space"), new RequestParams(params),
                new ApiJsonResponseHandler(UserInfoResponse.class) {
                    @Override
                    public void onFailure(Throwable error) {
                        if (isActivityGone()) {return;}
                        // Even on failure the bottom pager and tabs are built, with a null image
                        // and both friend flags set to 0, so the page keeps its layout.
                        setupViewPager(null, 0, 0);
                        ToastHelper.showText(getString(R.string.fail_to_net));
                        bottomMenu.setVisibility(View.GONE);
                        // videoDatingLayout belongs to the host and may be null, so it is checked
                        // before hiding.
                        if (activity.videoDatingLayout != null) {
                            activity.videoDatingLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (isActivityGone()) {return;}
                        if (response.getResult() == 1) {
                            UserInfoResponse resp = (UserInfoResponse) response;
                            if (resp.getData() != null) {
                                // Stored before binding so that the click handlers and
                                // bindUserInfo see the new profile.
                                userInfo = resp.getData();
                                // Statuses 2 and 3 show the disabled-account page and skip
                                // binding, so the pagers are never set up in that case.
                                if (userInfo.getStatus() == 2 || userInfo.getStatus() == 3) { // account cancelled or banned
                                    showDisabledAccount(userInfo);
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
                });
    }

    public void initViews() {
        // Every view is looked up in the host activity, not in this fragment's inflated layout, so
        // this must run after the activity's content exists.
        activity = (TELVARIOUserInfoActivity) getActivity();
        titleMenu = activity.findViewById(R.id.userinfo_title_menu);
        titleText = activity.findViewById(R.id.userinfo_title_text);
        backBtn = activity.findViewById(R.id.userinfo_back_btn);
        backIcon = activity.findViewById(R.id.userinfo_back_icon);
        moreBtn = activity.findViewById(R.id.userinfo_more_btn);
        moreIcon = activity.findViewById(R.id.userinfo_more_icon);
        editBtn = activity.findViewById(R.id.userinfo_edit_btn);
        editIcon = activity.findViewById(R.id.userinfo_edit_icon);

        backBtn.setOnClickListener(clickListener);
        moreBtn.setOnClickListener(clickListener);
        editBtn.setOnClickListener(clickListener);

        activity.findViewById(R.id.emptyBackRl).setOnClickListener(v -> onBackClick(v));

        emptyLayout = activity.findViewById(R.id.emptyRl);
        realLayout = activity.findViewById(R.id.realRl);
        emptyNicknameTv = activity.findViewById(R.id.emptyNicknameTv);
        emptyNumidTv = activity.findViewById(R.id.emptyNumidTv);
        emptyDescTv = activity.findViewById(R.id.emptyDescTv);

        /* bottom menu: chat-up, message, call */
        bottomMenu = activity.findViewById(R.id.userinfo_bottom_menu);
        chatUpTv = activity.findViewById(R.id.chatUpTv);
        chatUpMask = activity.findViewById(R.id.chatUpMaskView);
        chatUpParent = activity.findViewById(R.id.chatUpParent);
        msgBtn = activity.findViewById(R.id.userinfo_to_im);
        videoBtn = activity.findViewById(R.id.userinfo_to_im_av);
        videoIcon = activity.findViewById(R.id.userinfo_to_im_av_icon);
        videoText = activity.findViewById(R.id.userinfo_to_im_av_text);

        /* photos */
        photoPager = activity.findViewById(R.id.userinfo_viewpager);
        photoAdapter = new PhotoPagerAdapter();
        photos = new ArrayList<>();
        // Seeding the photo list with webAppface lets the pager show the avatar before the profile
        // arrives.
        if (!TextUtils.isEmpty(webAppface)) {
            UserInfoResponse.Photos photos = new UserInfoResponse.Photos();
            photos.setImg_url(webAppface);
            photos.setType(0);
            this.photos.add(photos);
        }

        photoPager.setAdapter(photoAdapter);
        photoPager.addOnPageChangeListener(this);
        photoPager.setCurrentItem(0);

        pictureNumTv = activity.findViewById(R.id.userinfo_picture_num);
        authPlayImg = activity.findViewById(R.id.userinfo_auth_play_img);

        followBtn = activity.findViewById(R.id.userinfo_follow_btn);
        followBtn.setOnClickListener(clickListener);

        liveBtn = activity.findViewById(R.id.userinfo_live);
        liveRipple = activity.findViewById(R.id.userinfo_live_ripple);
        liveBtn.setOnClickListener(clickListener);

        nicknameTv = activity.findViewById(R.id.userinfo_nickname);
        editAuth = activity.findViewById(R.id.userinfo_edit_auth);
        ageTv = activity.findViewById(R.id.userinfo_age);
        levelTv = activity.findViewById(R.id.userinfo_level);
        levelGirlTv = activity.findViewById(R.id.userinfo_level_girl);
        honorLayout = activity.findViewById(R.id.userinfo_honor);
        distanceTv = activity.findViewById(R.id.userinfo_distance);
        timeTv = activity.findViewById(R.id.userinfo_time);

        voiceShowLayout = activity.findViewById(R.id.userinfo_voice_show_layout);
        voiceShowLayout.setOnClickListener(clickListener);
        voicePlayImg = activity.findViewById(R.id.userinfo_voice_show_play);
        voiceLength = activity.findViewById(R.id.userinfo_voice_show_length);
        voicePlayAnim = activity.findViewById(R.id.userinfo_voice_show_play_anim);
        voiceShowLayout.setVisibility(View.GONE);

        sameHobbyItem = activity.findViewById(R.id.userinfo_same_hobby_item);
        sameHobbyTitle = activity.findViewById(R.id.userinfo_same_hobby_title);
        sameHobbyLayout = activity.findViewById(R.id.userinfo_same_hobby_icon_layout);

        headerViewPager = activity.findViewById(R.id.userinfo_parent);
        sweetCircleBtn = activity.findViewById(R.id.sweet_circle_public_btn);
        sweetCircleBtn.setOnClickListener(clickListener);

        // The call button stays hidden until bindUserInfo decides from btn_video.
        videoBtn.setVisibility(View.GONE);

        // Called once here; see adjustTitleBarHeight for why it must not run twice.
        adjustTitleBarHeight();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.toUid = this.getArguments().getInt("toUid");
        // Arguments are read before initViews, because initViews uses webAppface to seed the
        // photos.
        this.webAppface = getArguments().getString("webappface");

        initViews();

        // updateBottomVisibility needs the views from initViews, and loadUserInfo then fills them
        // in asynchronously.
        updateBottomVisibility();
        loadUserInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == android.app.Activity.RESULT_OK) {
            // The photos are cleared and the pager refreshed before reloading, so the new load
            // appends to an empty list instead of duplicating.
            if (requestCode == 2) { // album edited: reload
                photos.clear();
                photoAdapter.notifyDataSetChanged();
                loadUserInfo();
            } else if (requestCode == 101) {
                String commentId = data.getStringExtra("msg");
                int position = data.getIntExtra("position", -1);
                if (dynamicFragment != null) {
                    dynamicFragment.updateAdapterItem(position, commentId);
                }
            } else if (data != null) {
                try {
                    SweetCircleDynamic newDynamic = (SweetCircleDynamic) data.getSerializableExtra("new_dynamic");
                    if (dynamicFragment != null) {
                        dynamicFragment.addDynamic(newDynamic);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_userinfo_parent, container, false);
    }

    @Override
    public void onDestroy() {
        // The animation is stopped before super.onDestroy, and the player is released after it.
        stopVoiceAnimation();

        super.onDestroy();
        releasePlayer();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The counter is one-based. Example: position 2 of five photos shows "3/5".
        pictureNumTv.setText(position + 1 + "" + "/" + photos.size());

        // the verification video button only shows on the first photo
        if (position > 0) {
            authPlayImg.setVisibility(View.GONE);
        } else if (hasVerifyVideo) {
            authPlayImg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void initImmersionBar() {
        // The transparent status bar set here is why adjustTitleBarHeight pads the title bar by
        // the status bar height.
        ImmersionBar.with(this)
                .transparentStatusBar()
                .keyboardEnable(false)
                .navigationBarColor(R.color.main_title_bg)
                .statusBarDarkFont(true, 0.2F).init();
    }

    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only ImageView pages are removed, which matches what instantiateItem adds.
            if (object != null && object instanceof ImageView) {
                container.removeView((ImageView) object);
            }
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView photo = new ImageView(activity);
            GlideRequestFactory.withFragmentActivity(activity)
                    .load(photos.get(position % photos.size()).getImg_url())
                    .placeholder(R.color.white)
                    .dontAnimate()
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                    .into(photo);
            photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(photo);
            return photo;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager recreate every page on notifyDataSetChanged, so
            // cleared or appended photos show up.
            return POSITION_NONE;
        }
    }

    public void followUser() {
        HashMap<String, String> params = CommonUtils.getAuthParams();
        // The target is sent as follow_uid along with the auth parameters.
        params.put("follow_uid", "" + toUid);

        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/live/fans/follow"), new RequestParams(params), new BaseJsonHandler(UserInfoResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                if (isActivityGone()) {return;}
                ToastHelper.showText(getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    if (userInfo != null) {
                        // The local profile is marked as followed and the button is hidden. The
                        // server message is then shown as a toast, as for every code except 24.
                        userInfo.setIsFollow(1);
                    }
                    followBtn.setVisibility(View.GONE);
                } else if (response.getResult() == 24){
                    return;
                }
                ToastHelper.showText(response.getMsg());
            }
        });
    }
}
