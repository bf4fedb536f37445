/*
 * Shows a vertical, full-screen feed of recommended users. Each page plays the user's video over a
 * cover screenshot and carries profile details and buttons for private chat, sharing and a call or
 * live-room action. Items arrive page by page from an HTTP request. The adapter builds or recycles
 * page views, gives each the view id of its position and binds it. The page transformer starts
 * playback once the selected page settles at offset 0, and it fetches more when fewer than five
 * items remain ahead. A single player is created per played page, attached to that page's Surface,
 * and paused, resumed and released by the lifecycle methods; a share dot shows until a share tap,
 * then stays off for the rest of that day.
 */
package com.telvario.chat.biz.speed;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.business.session.helper.RechargeHelper;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.belroVio.helper.ToastHelper;
import com.belroVio.glide.GlideRequestFactory;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.base.ui.view.HorizontalLoadingView;
import com.telvario.chat.base.ui.view.TELVARIORechargeDialogActivity;
import com.telvario.chat.base.ui.view.dialog.ConfirmDialog;
import com.telvario.chat.base.ui.view.dialog.RealNameAuthDialog;
import com.telvario.chat.base.ui.view.loading.LoadingDialog;
import com.telvario.chat.base.ui.view.loading.LoadingDialogUtil;
import com.telvario.chat.bean.HallMasterData;
import com.telvario.chat.bean.ShareBean;
import com.telvario.chat.bean.http.ImCheckResponse;
import com.telvario.chat.bean.http.NewLikeResponse;
import com.telvario.chat.bean.http.RoomShareResponse;
import com.telvario.chat.bean.http.chatroom.ChatRoomUserInfoResponse;
import com.telvario.chat.bean.recyclerview.recommend.RecommendItem;
import com.telvario.chat.biz.ksyfloat.ProxyMediaPlayer;
import com.telvario.chat.biz.live.state.RoomState;
import com.telvario.chat.biz.live.room.view.RoomSharePopup;
import com.telvario.chat.biz.p2p.av.AVChatDataCache;
import com.telvario.chat.biz.p2p.av.AvCallDialog;
import com.telvario.chat.biz.p2p.av.call.AVChatLauncher;
import com.telvario.chat.biz.p2p.P2PMessageHelper;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.common.utils.SpHelper;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.jump.JumpHelper;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.my.activity.TELVARIOUserInfoActivity;
import com.telvario.chat.rn.HybridRouterModule;
import com.telvario.chat.share.ShareHelper;
import com.telvario.chat.share.ShareReporter;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.SensorsTracker;
import com.xmbtaoliao.chat.R;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新版闪聊
 */

public class TELVARIONewSpeedChatActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "NewSpeedChatActivity";
    /**
     * Preferences file that holds both the one-time guide flag and the timestamp of the last share
     * tap.
     */
    private static final String FILE_NAME = "file_settings";
    private static final String KEY_NEW_SPEED_CHAT_GUIDE = "new_speed_chat_tips";
    /**
     * Holds the millisecond time of the last share tap; onCreate compares it with the start of
     * today.
     */
    private static final String KEY_NEW_SPEED_CHAT_SHARE_POINT = "new_speed_chat_share_point";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for the whole activity, not only while a video plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Makes the hardware volume keys adjust the music stream that the videos use.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_new_speed_chat);
        initViews();

        // The default 0 (never tapped), or any time before today's start, turns the share dot on;
        // a tap made earlier today keeps it off. Example: a tap stored yesterday evening is below
        // today's start, so the dot shows again.
        long lastShowSharePoint = (long)SpHelper.getInstance(this, FILE_NAME).getValue(KEY_NEW_SPEED_CHAT_SHARE_POINT, 0L);
        if (lastShowSharePoint < TimeUtil.getTodayStartTime()) {
            showSharePoint = true;
        }
        // Requests page 1. This needs pagerAdapter, which initViews creates, so it must run after
        // initViews.
        loadMoreItems();
    }



    /**
     * Wires the back button, the guide overlay and the pager; the pager's listener and transformer
     * together decide when a page starts playing.
     */
    private void initViews() {
        View backButton = findViewById(R.id.new_speed_chat_view_back);
        loadingView = findViewById(R.id.new_speed_chat_view_loading);
        guideView = findViewById(R.id.new_speed_chat_view_guide);
        backButton.setOnClickListener(this);
        guideView.setOnClickListener(this);
        viewPager = findViewById(R.id.new_speed_chat_view_pager);
        viewPager.setOffscreenPageLimit(0);

        pagerAdapter = new SpeedChatPagerAdapter();
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Only records the selection. Playback is left to the transformer below, which
                // waits until the selected page sits exactly at offset 0.
                currentPosition = position;
            }
        });
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                ViewGroup pageView = (ViewGroup) page;
                // transformPage runs for every attached page on each scroll step. It acts only
                // when the page's view id, which equals its adapter position, matches the
                // selection at offset 0.0 and that position is not already playing. So it fires
                // once for each newly settled page.
                if (pageView.getId() == currentPosition && position == 0.0f &&
                        currentPosition != playingPosition) {

                    // Before playing, the check below prefetches. Example: with 20 items, settling
                    // on position 15 or later (15 >= 20 - 5) asks for the next page; each newly
                    // settled page in that range asks again unless noMoreData is set.
                    Logger.getInstance().infoTagged(TAG, "page.id == " + page.getId() + ", position == " + position);

                    // 最新数据加载
                    if (currentPosition >= items.size() - 5) {
                        // 加载更多数据
                        loadMoreItems();
                    }
                    // playItemAt sets playingPosition, so later scroll frames at the same offset
                    // do not restart this page.
                    playItemAt(pageView, currentPosition);
                }
            }
        });
        viewPager.setAdapter(pagerAdapter);
        SpHelper spHelper = SpHelper.getInstance(this, FILE_NAME);
        // The default true shows the guide on the first visit. The flag is cleared at once, so the
        // guide never returns, even if the user leaves without tapping it.
        boolean showingTips = (boolean) spHelper.getValue(KEY_NEW_SPEED_CHAT_GUIDE, true);
        if (showingTips) {
            guideView.setVisibility(View.VISIBLE);
            spHelper.put(KEY_NEW_SPEED_CHAT_GUIDE, false);
        } else {
            guideView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_speed_chat_view_back: {
                if (player != null) {
                    player.stop();
                }
                // Setting exiting before finish makes onSurfaceTextureDestroyed release the
                // current page's surface instead of keeping it for a resume.
                exiting = true;
                finish();
            } break;
            case R.id.new_speed_chat_view_guide: {
                guideView.setVisibility(View.GONE);
            } break;
        }
    }

    @Override
    public void onBackPressed() {
        if (player != null) {
            player.stop();
        }
        // Same order as the back button: stop the player, mark exiting, then let the activity
        // close.
        exiting = true;
        super.onBackPressed();
    }

    /**
     * Builds pages from items and reuses detached page views through recycledViews. It also
     * handles the per-page actions: profile, private chat, share, and the status button's call or
     * live-room flow.
     */
    class SpeedChatPagerAdapter extends PagerAdapter {

        /**
         * Created on the first -10008 result and reused for later ones.
         */
        private ConfirmDialog rechargeDialog;
        private RechargeHelper rechargeHelper = new RechargeHelper();

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Logger.getInstance().infoTagged(TAG, "instantiateItem");
            VideoItemHolder holder = null;

            // A recycled view already carries its holder as a tag, so the findViewById lookups run
            // only for newly inflated pages.
            @SuppressLint("InflateParams") View pageView = obtainRecycledView();
            if (pageView == null) {
                holder = new VideoItemHolder();
                // Inflated without a parent; container.addView below attaches it.
                pageView = LayoutInflater.from(container.getContext())
                        .inflate(R.layout.new_speed_chat_item_layout, null);
                holder.textureView = pageView.findViewById(R.id.new_speed_chat_item_play_texture_view);
                holder.touchArea = pageView.findViewById(R.id.new_speed_chat_item_touch);
                holder.screenshotLayout = pageView.findViewById(R.id.new_speed_chat_item_screenshot_layout);

                holder.screenshot = pageView.findViewById(R.id.new_speed_chat_item_screenshot);
                holder.playIcon = pageView.findViewById(R.id.new_speed_chat_item_play_icon);
                holder.photo = pageView.findViewById(R.id.new_speed_chat_item_photo);
                holder.nickname = pageView.findViewById(R.id.new_speed_chat_item_nickname);
                holder.onlineStatus = pageView.findViewById(R.id.new_speed_chat_item_online);
                holder.intro = pageView.findViewById(R.id.new_speed_chat_item_intro);
                holder.p2pButton = pageView.findViewById(R.id.new_speed_chat_item_p2p);
                holder.shareButton = pageView.findViewById(R.id.new_speed_chat_item_share);
                holder.sharePoint = pageView.findViewById(R.id.new_speed_chat_item_share_point);
                holder.statusButton = pageView.findViewById(R.id.new_speed_chat_item_status);
                holder.statusIcon = pageView.findViewById(R.id.new_speed_chat_item_status_icon);
                holder.statusTitle = pageView.findViewById(R.id.new_speed_chat_item_status_title);
                holder.statusContent = pageView.findViewById(R.id.new_speed_chat_item_status_content);

                pageView.setTag(holder);
            } else {
                holder = (VideoItemHolder) pageView.getTag();
            }

            // The view id doubles as the adapter position. destroyItem, the page transformer and
            // playItemAt all find pages by this id.
            pageView.setId(position);
            holder.position = position;
            // bindItem replaces every listener, so a recycled view does not keep callbacks for its
            // previous item.
            bindItem(holder, items.get(position), position);
            container.addView(pageView);
            // Holders are tracked only while the share dot is visible, so the first share tap can
            // hide the dot on every attached page.
            if (showSharePoint) {
                holdersByPosition.put(position, holder);
            }
            return pageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            Logger.getInstance().infoTagged(TAG, "destroyItem");
            // The page is found by its position id rather than through object. It goes into the
            // recycle list before removal so that instantiateItem can reuse it.
            View view = container.findViewById(position);
            recycledViews.add(view);
            if (showSharePoint) {
                holdersByPosition.remove(position);
            }
            container.removeView(view);
        }

        /**
         * Binds one page: the surface callbacks, cover image, profile text and click handlers. It
         * also sets up the status button, whose look depends on the viewer's gender and the item's
         * live, online and fast-chat flags.
         */
        private void bindItem(final VideoItemHolder holder, final RecommendItem item,
                              final int position) {
            if (item == null || holder == null) {
                return;
            }

            // The listener captures this bind's position and compares it with currentPosition to
            // decide whether the surface belongs to the playing page.
            holder.textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                    Logger.getInstance().infoTagged(TAG, "onSurfaceTextureAvailable--" + "holder.position：" + holder.position);
                    holder.surfaceTexture = surfaceTexture;
                    // A surface is made only once per holder until it is released. It goes to the
                    // player only when this page is current; otherwise playItemAt attaches it when
                    // the page is played.
                    if (holder.surface == null) {
                        holder.surface = new Surface(holder.surfaceTexture);
                        if (player != null) {
                            if (position == currentPosition) {
                                Logger.getInstance().infoTagged(TAG, "onSurfaceTextureAvailable--" + "mCurrentItem:" + currentPosition);
                                player.setSurface(holder.surface);
                            }
                        }
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                    Logger.getInstance().infoTagged(TAG, "onSurfaceTextureDestroyed--" + exiting);
                    // Returning true lets TextureView release the SurfaceTexture, so pages that
                    // are not current drop both the surface and the texture. For the current page,
                    // returning false while not exiting keeps the texture alive, so resumePlayback
                    // can hand it back with setSurfaceTexture.
                    if (position != currentPosition) {
                        if (holder.surface != null) {
                            holder.surface.release();
                            holder.surface = null;
                        }
                        holder.surfaceTexture = null;
                        return true;
                    }
                    // When exiting, the current page's surface and texture are released too, and
                    // true lets the view free the texture.
                    if (exiting) {
                        if (holder.surface != null) {
                            holder.surface.release();
                            holder.surface = null;
                        }
                        holder.surfaceTexture = null;
                    }
                    return exiting;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

                }
            });

            // Each bind shows the cover again and resets its height to fill the page, which undoes
            // the height computed for a previous item.
            holder.screenshotLayout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = holder.screenshot.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.screenshot.setLayoutParams(layoutParams);
            // The cover skips the disk cache and loads at high priority over a placeholder.
            GlideRequestFactory.withFragmentActivity(TELVARIONewSpeedChatActivity.this)
                    .load(item.getScreenshot())
                    .placeholder(R.drawable.video_pa_boy_bg)
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                       DataSource dataSource, boolean isFirstResource) {
                            if (holder.screenshot == null) return false;
                            if (holder.screenshot.getScaleType() != ImageView.ScaleType.FIT_XY) {
                                holder.screenshot.setScaleType(ImageView.ScaleType.FIT_XY);
                            }
                            ViewGroup.LayoutParams layoutParams = holder.screenshot.getLayoutParams();
                            // Scales the cover to the view's content width and derives the height
                            // from the image's aspect ratio plus vertical padding. Example: a
                            // 1080-wide view with no padding and a 540x960 image gives ratio 2.0
                            // and height 1920.
                            float ratio = (float) (holder.screenshot.getWidth() - holder.screenshot.getPaddingLeft()
                                    - holder.screenshot.getPaddingRight()) / (float) (resource.getIntrinsicWidth());
                            layoutParams.height = Math.round(resource.getIntrinsicHeight() * ratio)
                                    + holder.screenshot.getPaddingTop() + holder.screenshot.getPaddingBottom();
                            holder.screenshot.setLayoutParams(layoutParams);
                            // Returning false lets Glide still put the drawable into the
                            // ImageView.
                            return false;
                        }
                    }).into(holder.screenshot);

            CommonUtils.loadRoundAvatarFallback(getApplicationContext(), item.getAppface_webp(),
                    R.drawable.default_newblogfaceico, holder.photo);
            holder.nickname.setText(item.getNickname());
            // Only 1 counts as online; any other value shows offline in white.
            if (item.getOnline() == 1) {
                holder.onlineStatus.setText("在线");
                holder.onlineStatus.setTextColor(getResources().getColor(R.color.color_07da6d));
            } else {
                holder.onlineStatus.setText("离线");
                holder.onlineStatus.setTextColor(getResources().getColor(R.color.white));
            }
            holder.intro.setText(item.getIntro());
            holder.touchArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击暂停播放
                    if (player != null) {
                        // Tapping the video toggles between play and pause. paused is set on pause
                        // so that resumePlayback does not restart a video the user stopped.
                        if (player.isPlaying()) {
                            player.pause();
                            holder.playIcon.setVisibility(View.VISIBLE);
                            paused = true;
                        } else {
                            // The scaling mode is set again before each start, as in onPrepared
                            // and resumePlayback.
                            player.setVideoScalingMode(ProxyMediaPlayer.ScalingMode.FIT);
                            player.start();
                            holder.playIcon.setVisibility(View.GONE);
                        }
                    }
                }
            });

            View.OnClickListener gotoUserInfo = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUserProfile(item);
                }
            };

            holder.nickname.setOnClickListener(gotoUserInfo);
            holder.photo.setOnClickListener(gotoUserInfo);

            holder.p2pButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a private chat using the item's uid as a string and its nickname.
                    P2PMessageHelper.startP2PWithMessage(TELVARIONewSpeedChatActivity.this,
                            item.getUid() + "", null, item.getNickname());
                }
            });
            // Follows the current showSharePoint, so pages bound after the first share tap come up
            // without the dot.
            if (!showSharePoint) {
                holder.sharePoint.setVisibility(View.GONE);
            } else {
                holder.sharePoint.setVisibility(View.VISIBLE);
            }
            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first tap hides the dot on every tracked page and empties the map. Later
                    // binds stop tracking because showSharePoint is now false.
                    if (showSharePoint) {
                        showSharePoint = false;
                        for (Map.Entry<Integer, VideoItemHolder> entry : holdersByPosition.entrySet()) {
                            if (entry.getValue() != null && entry.getValue().sharePoint != null) {
                                entry.getValue().sharePoint.setVisibility(View.GONE);
                            }
                        }
                        holdersByPosition.clear();
                    }
                    // The timestamp is written on every tap, so the dot stays off for visits until
                    // the next day.
                    SpHelper.getInstance(TELVARIONewSpeedChatActivity.this, FILE_NAME)
                            .put(KEY_NEW_SPEED_CHAT_SHARE_POINT, new Date().getTime());
                    showShareDialog(item.getUid() + "");
                }
            });

            // Delegates to onItemClicked, which checks the flags in the same order as the labels
            // below.
            holder.statusButton.setOnClickListener((v) -> onItemClicked(item, v));

            // 状态
            if (SessionState.getInstance().isFemale()) {
                // Female viewers always get the same button, whatever the item's state, and its
                // click goes to verification.
                holder.statusButton.setBackgroundResource(R.drawable.new_speed_chat_status);
                holder.statusTitle.setText("我也要秀");
                holder.statusIcon.setImageResource(R.drawable.new_speed_chat_video);
                holder.statusContent.setVisibility(View.GONE);
            } else {
                // Label priority: live first, then video when fast_chat_video is 0, otherwise
                // voice with the voice price. Example: not live, fast_chat_video 1 and
                // fast_chat_voice 0 shows voice with price_voice.
                if (item.getIsLive() == 1) {
                    holder.statusTitle.setText("正在直播");
                    holder.statusIcon.setImageResource(R.drawable.new_speed_chat_live);
                    holder.statusContent.setVisibility(View.GONE);
                } else {
                    if (item.getFast_chat_video() == 0) {
                        holder.statusTitle.setText("和她视频");
                        holder.statusIcon.setImageResource(R.drawable.new_speed_chat_video);
                        holder.statusContent.setText("(" + item.getPrice_video() + "钻石/分钟)");
                        holder.statusContent.setVisibility(View.VISIBLE);
                    } else if (item.getFast_chat_voice() == 0) {
                        holder.statusTitle.setText("和她语音");
                        holder.statusIcon.setImageResource(R.drawable.new_speed_chat_audio);
                        holder.statusContent.setText("(" + item.getPrice_voice() + "钻石/分钟)");
                        holder.statusContent.setVisibility(View.VISIBLE);
                    } else {
                        holder.statusTitle.setText("和她语音");
                        holder.statusIcon.setImageResource(R.drawable.new_speed_chat_audio);
                        holder.statusContent.setText("(" + item.getPrice_voice() + "钻石/分钟)");
                        holder.statusContent.setVisibility(View.VISIBLE);
                    }
                }
                // The background depends only on the online and live flags. Online and live uses
                // the live style, online alone uses the normal style, and offline uses the gray
                // style even for a live item.
                if (item.getOnline() == 1) {
                    if (item.getIsLive() == 1) {
                        holder.statusButton.setBackgroundResource(R.drawable.new_speed_chat_live_status);
                    } else {
                        holder.statusButton.setBackgroundResource(R.drawable.new_speed_chat_status);
                    }
                } else {
                    holder.statusButton.setBackgroundResource(R.drawable.new_speed_chat_status_gray);
                }
            }
        }

        /**
         * Checks in the same order as bindItem: female viewer, live item, online item, otherwise a
         * toast. For an online item with neither fast-chat flag at 0, nothing happens.
         */
        private void onItemClicked(RecommendItem item, View v) {
            if (SessionState.getInstance().isFemale()) {
                // 女用户跳认证页面
                HybridRouterModule.startActivity(TELVARIONewSpeedChatActivity.this, "videoVerify", null, false);
            } else if (item.getIsLive() == 1) {
                // 直播
                requestChatRoomInfo(item.getUid() + "");
            } else if (item.getOnline() == 1) {
                // audio video
                if (item.getFast_chat_video() == 0) {
                    startAvChat(AVChatType.VIDEO, item);
                } else if (item.getFast_chat_voice() == 0) {
                    startAvChat(AVChatType.AUDIO, item);
                }
            } else {
                // 该女生暂未在线
                ToastHelper.showText("该女生暂未在线");
            }
        }

        /**
         * Posts the target uid as roomid. On result 1 with data, it copies the room fields into a
         * HallMasterData and enters the live room. Failures and other results are ignored.
         */
        private void requestChatRoomInfo(String touid) {
            HashMap<String, String> params = CommonUtils.getAuthParams();
            params.put("roomid", touid);
            HttpRestClient.postSilently(ApiUrls.buildApiUrl("/live/room/user_chatroom_info"),
                    new RequestParams(params), new BaseJsonHandler(ChatRoomUserInfoResponse.class) {

                @Override
                public void onSuccess(HttpBaseResponse response) {
                    if (response.getResult() == 1) {
                        ChatRoomUserInfoResponse userInfoResponse = (ChatRoomUserInfoResponse) response;
                        if (userInfoResponse.getData() != null) {
                            ChatRoomUserInfoResponse.ChatRoomUserInfo userInfo = userInfoResponse.getData();

                            // 开始观看直播
                            HallMasterData mMasterData = new HallMasterData();
                            mMasterData.setRoomid(userInfo.getRoomid());
                            mMasterData.setNumid(userInfo.getNumid());
                            mMasterData.setAppface(userInfo.getMasterIcon());
                            mMasterData.setNickname(userInfo.getMasterName());
                            mMasterData.setRoomname(userInfo.getRoomname());
                            mMasterData.setChatRoomid(userInfo.getChatRoomid());
                            mMasterData.setPull_stream(userInfo.getPushStream());
                            mMasterData.setRoombg(userInfo.getRoombg());
                            // The activity is passed as a weak reference.
                            JumpHelper.enterLiveRoom(new WeakReference<>(TELVARIONewSpeedChatActivity.this),
                                    mMasterData, false);
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error) {

                }
            });
        }

        /**
         * Checks the network first, then shows a toast instead of calling while a call is already
         * active. Otherwise it registers the result listener before aVChatCheck runs, so the
         * check's result reaches it.
         */
        private void startAvChat(final AVChatType video, final RecommendItem item) {
            if (NetworkUtil.isNetAvailable(TELVARIONewSpeedChatActivity.this)) {
                if (AVChatDataCache.getInstance().canShowFloatWindow()) {
                    ToastHelper.showText("当前正在通话中");
                } else {
                    rechargeHelper.setRechargeResultListener(new RechargeHelper.RechargeResultListener() {
                        @Override
                        public void result(HttpBaseResponse result) {
                            // A null result is treated as a network failure.
                            if (result == null) {
                                ToastHelper.showText(getString(R.string.fail_to_net));
                                return;
                            }
                            if (result.getResult() == 1) {
                                // A floating live room is left before the outgoing call starts,
                                // and the call starts only when the response carries data.
                                if (RoomState.getInstance().isFloatingShown()) {
                                    RoomState.getInstance().exitRoom(TELVARIONewSpeedChatActivity.this);
                                }
                                ImCheckResponse imCheckResponse = (ImCheckResponse) result;
                                if (imCheckResponse.getData() != null) {
                                    AVChatLauncher.startOutgoingCall(item.getUid() + "", video, 1,
                                            imCheckResponse.getData(), 1);
                                }
                            } else if (result.getResult() == -5) {    //余额不足
                                // Result -5 records the recharge alert and opens the recharge page
                                // directly.
                                SensorsTracker.getInstance().trackRechargeAlert("1v1", "send_audio_or_video_coin_shortage");
                                openRechargePage();
                            } else if (result.getResult() == 12) {
                                // Result 12 opens a cancellable AvCallDialog for the requested
                                // call type.
                                Dialog dialog = new AvCallDialog(TELVARIONewSpeedChatActivity.this, video);
                                dialog.setCancelable(true);
                                dialog.setCanceledOnTouchOutside(true);
                                dialog.show();
                            } else if (result.getResult() == -10008) {
                                // Result -10008 shows the server message in a confirm dialog. Its
                                // recharge button records the same tracking event as -5 before
                                // opening the recharge page.
                                if (rechargeDialog == null) {
                                    rechargeDialog = new ConfirmDialog(TELVARIONewSpeedChatActivity.this);
                                    rechargeDialog.setCanceledOnTouchOutside(true);
                                }
                                rechargeDialog.addText(result.getMsg());
                                rechargeDialog.setPositiveButtonWithText("充值", this::onRechargeClicked);
                                rechargeDialog.setNegativeButtonWithText("取消", this::onCancelClicked);
                                rechargeDialog.show();
                            } else if (result.getResult() == -10009) {
                                // Result -10009 opens the real-name dialog; any other code only
                                // shows the server message.
                                RealNameAuthDialog realNameAuthDialog = new RealNameAuthDialog(TELVARIONewSpeedChatActivity.this);
                                realNameAuthDialog.show();
                            } else {
                                ToastHelper.showText(result.getMsg());
                            }
                        }

                        private void onCancelClicked(View v) {
                            rechargeDialog.dismiss();
                        }

                        private void onRechargeClicked(View view) {
                            rechargeDialog.dismiss();
                            SensorsTracker.getInstance().trackRechargeAlert("1v1", "send_audio_or_video_coin_shortage");
                            openRechargePage();
                        }
                    });
                    LoadingDialog loadingDialog;
                    // The loading dialog cannot be cancelled and goes to aVChatCheck along with
                    // the uid and call type.
                    loadingDialog = LoadingDialogUtil.show(TELVARIONewSpeedChatActivity.this, "正在请求...", false);
                    rechargeHelper.aVChatCheck(TELVARIONewSpeedChatActivity.this, loadingDialog, item.getUid() + "",
                            video, 1);
                }
            } else {
                ToastHelper.showText(getString(R.string.network_is_not_available));
            }
        }

        private void openUserProfile(RecommendItem item) {
            // Records the visit, then passes the uid and the non-webp avatar URL to the profile
            // page.
            Intent intent = new Intent(TELVARIONewSpeedChatActivity.this, TELVARIOUserInfoActivity.class);
            SensorsTracker.getInstance().trackUserMainPage("msg", "easy_chat ", item.getUid() + "");
            intent.putExtra("touid", item.getUid());
            intent.putExtra("appface", item.getAppface());
            startActivity(intent);
        }

        private void openRechargePage() {
            // Opens the recharge activity with the 1v1 source tag.
            Intent intent = TELVARIORechargeDialogActivity.createIntent(TELVARIONewSpeedChatActivity.this, "1v1");
            startActivity(intent);
        }
    }

    /**
     * Releases any old player first, so only one player exists at a time. playingPosition is set
     * before the view lookup, so if the page is not attached, the transformer still does not retry
     * this position.
     */
    private void playItemAt(ViewGroup container, int position) {
        releasePlayer();
        playingPosition = position;
        View view = container.findViewById(position);
        if (view == null) return;
        VideoItemHolder holder = (VideoItemHolder) view.getTag();
        RecommendItem item = items.get(playingPosition);
        Logger.getInstance().info("currentItem:" + position);
        if (holder == null || item == null) return;
        currentHolder = holder;
        loadingView.setVisibility(View.VISIBLE);
        // The URL is kept on the holder so that reloadVideo can prepare it again after a
        // completion or an error.
        currentHolder.videoUrl = item.getVerfy_video();

        initPlayer();
        Logger.getInstance().info("mItemPlayUrl:" + currentHolder.videoUrl);
        try {
            player.setDataSource(currentHolder.videoUrl);
        } catch (Exception e) {
            // A data source failure is only printed; prepareAsync still runs.
            e.printStackTrace();
        }
        // Playback starts in onPrepared, not here.
        player.prepareAsync();
        // If the surface is not ready yet, onSurfaceTextureAvailable attaches it while this page
        // is current.
        if (currentHolder.surface != null) {
            player.setSurface(currentHolder.surface);
        }
    }

    /**
     * Prepares the current holder's URL again on the existing player; completion and error both
     * call this.
     */
    private void reloadVideo() {
        if (player != null) {
            player.prepareDataSource(currentHolder.videoUrl, false);
        }
    }

    /**
     * Builds and configures a player only when none exists. releasePlayer nulls the field, so each
     * playItemAt gets a fresh player with looping on, software decoding and the listeners below.
     */
    private void initPlayer() {
        if (player == null) {
            player = ProxyMediaPlayer.create(this);
            player.setLooping(true);
            player.setBufferingCallback(bufferingListener);
            player.setCompletionCallback(completionListener);
            player.setPreparedCallback(preparedListener);
            player.setInfoCallback(infoListener);
            player.setErrorCallback(errorListener);
            player.setScreenOnWhilePlaying(true);
            player.setTimeout(5L, 30L);
            player.setUnusedRate(6.0f);
            player.setBufferSize(15L);
            player.setDecoderMode(ProxyMediaPlayer.DecoderMode.SOFTWARE);
        }
    }

    /**
     * Starts playback as soon as preparation ends, unless the player has already been released.
     */
    private ProxyMediaPlayer.PreparedListener preparedListener = new ProxyMediaPlayer.PreparedListener() {
        @Override
        public void onPrepared(ProxyMediaPlayer mp) {
            if (player != null) {
                Logger.getInstance().infoTagged(TAG, "OnPrepared");
                player.setVideoScalingMode(ProxyMediaPlayer.ScalingMode.FIT);
                player.start();
            }
        }
    };

    /**
     * Logs buffering events. On the event logged as rendering start, it hides the cover and the
     * loading view; every case returns false.
     */
    public ProxyMediaPlayer.InfoListener infoListener = new ProxyMediaPlayer.InfoListener() {
        @Override
        public boolean onInfo(ProxyMediaPlayer mp, int what, int extra) {
            switch (what) {
                case 701:
                    Logger.getInstance().infoTagged(TAG, "Buffering Start.");
                    break;
                case 100222:
                    Logger.getInstance().infoTagged(TAG, "Succeed to reload video.");
                    return false;
                case 702:
                    Logger.getInstance().infoTagged(TAG, "Buffering End.");
                    break;
                case 3: {
                    Logger.getInstance().infoTagged(TAG, "MEDIA_INFO_VIDEO_RENDERING_START");
                    if (currentHolder != null && currentHolder.screenshotLayout != null) {
                        currentHolder.screenshotLayout.setVisibility(View.GONE);
                    }
                    loadingView.setVisibility(View.GONE);
                }
                break;
            }
            return false;
        }
    };

    /**
     * Registered with each player but does nothing.
     */
    private ProxyMediaPlayer.BufferingUpdateListener bufferingListener =
            new ProxyMediaPlayer.BufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(ProxyMediaPlayer player, int percent) {

                }
            };

    private ProxyMediaPlayer.CompletionListener completionListener = new ProxyMediaPlayer.CompletionListener() {
        @Override
        public void onCompletion(ProxyMediaPlayer mp) {
            reloadVideo();
        }
    };

    private ProxyMediaPlayer.ErrorListener errorListener = new ProxyMediaPlayer.ErrorListener() {
        @Override
        public boolean onError(ProxyMediaPlayer mp, int error, int extra) {
            // Logs both codes, then prepares the same URL again.
            Logger.getInstance().errorTagged(TAG, "OnErrorListener, Error:" + error + ",extra:" + extra);
            reloadVideo();
            return false;
        }
    };

    private void showShareDialog(final String uid) {
        // The popup is created once and reused. Its callback reads the uid of the latest call.
        shareUid = uid;
        if (shareDialog == null) {
            shareDialog = new RoomSharePopup(this, null,
                    new RoomSharePopup.ShareCallback() {
                        @Override
                        public void onShare(int shareType, RoomShareResponse.RoomShare resp) {
                            // Nothing is shared without a share config.
                            if (resp == null || resp.getShareCfg() == null) {
                                return;
                            }
                            ShareReporter.setPendingSource(ShareReporter.ShareSource.VideoShow);
                            ShareBean bean = new ShareBean();
                            bean.setTargetUrl(resp.getShareUrl());
                            bean.setImageIconURL(resp.getShareCfg().getIcon());
                            bean.setShareContent(resp.getShareCfg().getContent());
                            bean.setShareTitle(resp.getShareCfg().getTitle());
                            bean.setImg(resp.getShareCfg().getImg());
                            // The share helper is created on the first share and reused
                            // afterwards.
                            if (shareHelper == null) {
                                shareHelper = new ShareHelper(TELVARIONewSpeedChatActivity.this);
                            }
                            shareHelper.share(bean, shareType);
                        }

                        @Override
                        public String getUid() {
                            return shareUid;
                        }
                    });
        }

        // Shown anchored to the pager.
        shareDialog.showAtView(viewPager);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, when no holder or player exists yet and
        // nothing happens.
        resumePlayback();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pausing in onStop rather than onPause keeps the video running while the activity is
        // still partly visible.
        pausePlayback();
    }

    /**
     * If the TextureView lost its texture while stopped, the texture kept by
     * onSurfaceTextureDestroyed is put back, so the player's surface stays valid. The player
     * restarts only when no tap paused it and it is not already playing.
     */
    private void resumePlayback() {
        Logger.getInstance().infoTagged(TAG, "videoPlayResume");
        if (currentHolder != null && currentHolder.textureView != null) {
            if (!currentHolder.textureView.isAvailable() && currentHolder.surfaceTexture != null) {
                currentHolder.textureView.setSurfaceTexture(currentHolder.surfaceTexture);
            }
        }
        if (currentHolder != null && currentHolder.textureView != null) {
            currentHolder.textureView.setVisibility(View.VISIBLE);
        }

        if (player != null && !paused && !player.isPlaying()) {
            player.setVideoScalingMode(ProxyMediaPlayer.ScalingMode.FIT);
            player.start();
        }
    }

    /**
     * Pauses the player and hides the current page's TextureView; resumePlayback makes the view
     * visible again.
     */
    private void pausePlayback() {
        Logger.getInstance().infoTagged(TAG, "videoPlayPause");
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        if (currentHolder != null && currentHolder.textureView != null) {
            currentHolder.textureView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Stops and frees the player and puts the cover back on the current page. It also hides the
     * play icon and clears paused so the next video starts on its own; player ends up null in
     * every case.
     */
    private void releasePlayer() {
        if (player != null) {
            Logger.getInstance().info("videoPlayRelease()");
            player.stop();
            player.release();
            if (currentHolder != null) {
                currentHolder.playIcon.setVisibility(View.GONE);
                currentHolder.screenshotLayout.setVisibility(View.VISIBLE);
            }
            paused = false;
        }
        player = null;
    }

    @Override
    protected void onDestroy() {
        // Clears the tracked holders before releasing the player.
        holdersByPosition.clear();
        releasePlayer();
        super.onDestroy();
    }

    private void loadMoreItems() {
        // Once an empty page has been seen, no more requests are made.
        if (noMoreData) {
            return;
        }
        // The page number advances before the request and is rolled back on failure, so a
        // failed page is asked for again on the next call.
        page++;
        HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("page", page + "");
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/v1-1/match/fast"),
                new RequestParams(params), new BaseJsonHandler(NewLikeResponse.class) {
                    @Override
                    public void onFailure(Throwable error) {
                        page--;
                        ToastHelper.showText(getString(R.string.fail_to_net));
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        NewLikeResponse resp = (NewLikeResponse) response;
                        if (resp.getResult() == 1) {
                            onItemsLoaded(resp.getData());
                        } else {
                            // Any result other than 1 only shows the server message.
                            ToastHelper.showText(response.getMsg());
                        }
                    }
                });
    }

    /**
     * Page 1 replaces the list and later pages append to it. An empty or missing list sets
     * noMoreData, which stops every later load in this activity. Example: page 3 returns 0 items,
     * so loadMoreItems returns at once from then on.
     */
    private void onItemsLoaded(NewLikeResponse.NewLikeData data) {
        // 第一页加载到新数据先清空
        if (page == 1) {
            items.clear();
        }
        if (data == null || data.getList() == null || data.getList().size() == 0) {
            noMoreData = true;
        } else {
            noMoreData = false;
            items.addAll(data.getList());
        }
        // Updates the page count. Attached pages keep their views, because getItemPosition is not
        // overridden.
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Takes the oldest recycled view, or returns null when none is left, which makes
     * instantiateItem inflate a new one.
     */
    private View obtainRecycledView() {
        View view = null;
        if (recycledViews.size() > 0) {
            view = recycledViews.get(0);
            recycledViews.remove(0);
        }
        return view;
    }

    private VerticalViewPager viewPager;
    private SpeedChatPagerAdapter pagerAdapter;
    /**
     * Items in server order, grown a whole page at a time.
     */
    private List<RecommendItem> items = new ArrayList<>();
    /**
     * Position selected by the pager; playingPosition is the position whose video was last
     * started, and -1 before any.
     */
    private int currentPosition;
    private int playingPosition = -1;
    /**
     * Last requested page. It is 0 before the first request, so the first call asks for page 1.
     */
    private int page = 0;
    private boolean noMoreData = false;
    private HorizontalLoadingView loadingView;
    private View guideView;
    /**
     * Detached page views waiting for instantiateItem to reuse them.
     */
    private List<View> recycledViews = new ArrayList<>();
    /**
     * Holders of attached pages, filled only while the share dot is shown.
     */
    private Map<Integer, VideoItemHolder> holdersByPosition = new HashMap<>();

    /**
     * At most one player; null before the first page plays and after releasePlayer.
     */
    private ProxyMediaPlayer player;
    /**
     * Holder of the page last passed to playItemAt; the info listener and the lifecycle methods
     * act on it.
     */
    private VideoItemHolder currentHolder;
    /**
     * Set when the user pauses by tapping; only releasePlayer clears it.
     */
    private boolean paused;
    private boolean showSharePoint;
    private RoomSharePopup shareDialog;
    private String shareUid;
    private ShareHelper shareHelper;
    /**
     * Set right before finishing, so the surface callbacks release the current page's surface and
     * texture.
     */
    private boolean exiting;

    /**
     * Per-page views plus the surface state and video URL that playback needs; the holder stays
     * with its recycled view as the view's tag.
     */
    class VideoItemHolder {
        TextureView textureView;
        View touchArea;
        View screenshotLayout;
        ImageView screenshot;
        ImageView playIcon;
        ImageView photo;
        TextView nickname;
        TextView onlineStatus;
        TextView intro;
        View p2pButton;
        View shareButton;
        View sharePoint;
        View statusButton;
        ImageView statusIcon;
        TextView statusTitle;
        TextView statusContent;
        SurfaceTexture surfaceTexture;
        Surface surface;
        String videoUrl;
        /**
         * Adapter position of the last bind; -1 before the first.
         */
        int position = -1;
    }
}
