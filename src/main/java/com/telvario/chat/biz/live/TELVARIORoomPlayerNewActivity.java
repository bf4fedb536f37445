/*
 * Plays one live room at a time in a vertical three-page pager where only the middle page is a
 * real player layout and the outer pages are placeholders. Swiping onto an outer page makes
 * transformPage fetch the next or previous room, and once scrolling goes idle the pager jumps back
 * to the middle page, where the player restarts for the newly stored room. Room details live in
 * the RoomState singleton; saveRoomSession leaves the current room, resets that state and refills
 * it whenever a swipe, a room id, a new intent or a hall entry switches rooms. When the screen
 * takes over the room already playing in the floating window, chat entry is skipped and the
 * buffered messages are replayed. Many methods go through getPlayerLayout, so initViews has to run
 * before them.
 */
package com.telvario.chat.biz.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belroVio.helper.ToastHelper;
import com.gyf.immersionbar.ImmersionBar;
import com.loopj.android.http.RequestParams;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.telvario.chat.bean.HallMasterData;
import com.telvario.chat.bean.RoomHonor;
import com.telvario.chat.bean.http.chatroom.ChatRoomUserInfoResponse;
import com.telvario.chat.biz.ksyfloat.KsyFloatManager;
import com.telvario.chat.biz.live.state.RoomMsgType;
import com.telvario.chat.biz.live.state.RoomState;
import com.telvario.chat.biz.live.room.view.LiveEndDialog;
import com.telvario.chat.biz.live.room.view.LiveKickedDialog;
import com.telvario.chat.biz.live.room.view.lianmai.LianMaiApplyDialog;
import com.telvario.chat.biz.live.room.view.lianmai.LinkMicStatus;
import com.telvario.chat.biz.live.room.view.main.RoomPlayerCacheLayout;
import com.telvario.chat.biz.live.room.view.main.RoomPlayerLayout;
import com.telvario.chat.biz.live.room.view.main.RoomVerticalViewPager;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.common.utils.SpHelper;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.PageScene;
import com.xmbtaoliao.chat.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TELVARIORoomPlayerNewActivity extends TELVARIORoomBaseNewActivity {

    /**
     * Built on the first kick-out and reused; later calls only change its text.
     */
    private LiveKickedDialog messageDialog;
    private LiveEndDialog enterRoomDialog;
    /**
     * True when the screen takes over the room already playing in the floating window; chat entry
     * is then skipped and shouldSkipSelfUpdate returns true.
     */
    private boolean fromWindow;
    private View speedChatGuideView;

    /**
     * Lets removeRoomMainFragment find the overlay fragment again in onDestroy.
     */
    private final String roomMainFragmentTag = "roomMainFragment";

    protected RoomVerticalViewPager playerViewPager;
    protected ArrayList<View> playerViews = new ArrayList<>();

    /**
     * Index of the last page that transformPage handled; -1 means no page has settled yet, which
     * triggers the first-time setup.
     */
    protected int previousItem = -1;
    /**
     * Index last reported by onPageSelected; pages carry their index as view id so transformPage
     * can match them against this value.
     */
    protected int currentItem = 1;

    @Override
    protected void showKickedOut(String msg) {
        if (messageDialog == null) {
            messageDialog = new LiveKickedDialog(this);
            messageDialog.setCancelable(false);
            messageDialog.setCanceledOnTouchOutside(false);
            messageDialog.setController(this);
        }
        messageDialog.setKickedText(msg);
        messageDialog.show();

        // Playback is paused, but the room is not left here.
        getPlayerLayout().pausePlayer();
    }

    @Override
    public boolean isLinkMicOn() {
        if (getPlayerLayout() != null) {
            return getPlayerLayout().isConferenceStarted();
        }
        return false;
    }

    /**
     * Requires initViews to have run first. Before that the list is empty and this throws.
     */
    public RoomPlayerLayout getPlayerLayout() {
        // Index 1 is the RoomPlayerLayout; indices 0 and 2 are RoomPlayerCacheLayout placeholders,
        // so the cast holds only for index 1.
        return (RoomPlayerLayout) playerViews.get(1);
    }

    public void switchToHallMaster(HallMasterData data) {
        // RoomState is refilled from the hall entry before the listener is told, so showMasterInfo
        // gets the new anchor's avatar and name.
        saveRoomSession(data.getAppface(), data.getNickname(), data.getRoombg(), data.getRoomid() + "", data.getChatRoomid(), data.getPull_stream());
        if (liveRoomListener != null) {
            liveRoomListener.onLeaveRoom();
            liveRoomListener.addSystemMessage(RoomMsgType.System, "", getString(R.string.room_system_title), getString(R.string.room_system_msg));
            liveRoomListener.showMasterInfo(data.getAppface(), data.getNickname());
        }
        loadUserInfo();
    }

    @Override
    public void onMasterOffMic() {
        // Deferred through postToHandler instead of running inside the callback.
        postToHandler(() -> notifyMasterOffMic());
    }

    @Override
    protected void showRoomError(String msg) {
        // The message is not used; every room error shows the same end dialog, built from
        // RoomState.
        showEnterRoomDialog();
    }

    @Override
    protected void finishRoom() {
        // The player is paused, the room left and the activity finished in that order; the
        // overridden finish then marks the exit as manual.
        getPlayerLayout().pausePlayer();
        leaveRoom();
        finish();
    }

    @Override
    protected void enterRoom(int broadcastErr, int sex, int level, String avatar, String nickname, int score, String levelBgColor, ChatRoomUserInfoResponse.EffectRank effectRank, RoomHonor honor, int car, int effect, String royal, int sort , int mystery) {
        super.enterRoom(broadcastErr, sex, level, avatar, nickname, score, levelBgColor, effectRank, honor, car, effect, royal, sort , mystery);

        // From the floating window, chat entry is skipped and onEnterSuccess(null) is called
        // directly, which replays the messages buffered in RoomState.
        if (!fromWindow) {
            // A positive broadcastErr starts the broken message thread instead of entering the chat
            // room.
            if (broadcastErr > 0) {
                ChatRoomHelper.getInstance().startBrokenMsgThread(broadcastErr);
            } else {
                ChatRoomHelper.getInstance().enterChatRoom(sex, level, avatar, nickname, score, levelBgColor, effectRank, honor, car, effect, royal, sort , mystery);
            }
        } else {
            onEnterSuccess(null);
        }
    }

    @Override
    protected int getLinkMicMode() {
        return 1;
    }

    @Override
    protected void initViews() {
        playerViewPager = (RoomVerticalViewPager) findViewById(R.id.room_player_view_pager);
        // A limit of 2 keeps all three pages attached around the middle one; with the empty
        // destroyItem no page is ever removed.
        playerViewPager.setOffscreenPageLimit(2);
        // The transformer serves as a hook: it is called while pages move, and transformPage acts
        // only when a page settles at offset 0.
        playerViewPager.setPageTransformer(false, (View page, float position) -> transformPage(page, position));

        RoomPlayerCacheLayout layout1 = new RoomPlayerCacheLayout(this);
        // Page order is fixed as placeholder, player, placeholder; getPlayerLayout depends on the
        // player sitting at index 1.
        playerViews.add(layout1);

        RoomPlayerLayout layout2 = new RoomPlayerLayout(this);
        layout2.setOnProxyListener(this);
        playerViews.add(layout2);

        RoomPlayerCacheLayout layout3 = new RoomPlayerCacheLayout(this);
        playerViews.add(layout3);

        // the adapter attaches itself to the view pager
        new PlayerPagerAdapter(playerViews);

        // Starts on the middle page without animation; the first transform of page 1 at offset 0
        // then runs the first-time setup.
        playerViewPager.setCurrentItem(1, false);

        speedChatGuideView = findViewById(R.id.new_speed_chat_view_guide);
        speedChatGuideView.setOnClickListener(v -> hideSpeedChatGuide(v));

        // The guide appears only once: the stored flag defaults to true and is written false the
        // first time the guide is shown.
        SpHelper spHelper = SpHelper.of(this, "file_settings");
        Boolean liveChatTips = (Boolean) spHelper.getValue("live_chat_tips", Boolean.TRUE);
        if (liveChatTips) {
            speedChatGuideView.setVisibility(View.VISIBLE);
            spHelper.put("live_chat_tips", Boolean.FALSE);
        } else {
            speedChatGuideView.setVisibility(View.GONE);
        }
    }

    /**
     * Serves fixed, prebuilt views instead of creating pages, and doubles as the page listener
     * that tracks the selection and snaps back to the middle page.
     */
    private class PlayerPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
        private int selectedPosition = 0;
        /**
         * Holds its own copy of the list, so later changes to playerViews do not change the page
         * count.
         */
        protected ArrayList<View> pages = new ArrayList<View>();

        /**
         * Registers itself as listener and adapter, so the caller need not keep the new instance.
         */
        public PlayerPagerAdapter(ArrayList<View> pages) {
            this.pages.addAll(pages);
            playerViewPager.setOnPageChangeListener(this);
            playerViewPager.setAdapter(this);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = pages.get(position);
            // A view can have only one parent, so it is detached from any earlier container before
            // being added again.
            if (page.getParent() != null) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            // The id becomes the page index, which transformPage compares with currentItem.
            page.setId(position);
            container.addView(page);
            return page;
        }

        /**
         * Empty so pages stay in the container; instantiateItem copes with a page that is still
         * attached.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When scrolling stops the pager jumps back to the middle page, so a placeholder
            // always lies above and below. Example: after settling on page 2, this resets to 1,
            // onPageSelected sets currentItem to 1, and transformPage restarts the player.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                playerViewPager.setCurrentItem(1, false);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            // Feeds the shared currentItem that transformPage reads.
            currentItem = position;
        }
    }

    private void transformPage(View page, float position) {
        ViewGroup view = (ViewGroup) page;
        Logger.getInstance().debug("page.id == " + page.getId() + ", mCurrentItem == " + currentItem + ", position == " + position);
        // Acts only for the selected page once it has fully settled, and only once per settle,
        // because previousItem is set to currentItem at the end.
        if (view.getId() != currentItem || position != 0 || currentItem == previousItem) {
            return;
        }

        // First settle (previousItem -1): the room overlay fragment is added and the player
        // started.
        if (previousItem < 0 || previousItem >= playerViews.size()) {
            addRoomMainFragment();
            getPlayerLayout().initPlayerView(fromWindow);
        } else {
            // Example: from the middle page, swiping to page 2 gives 2 - 1 == 1, so the next room
            // is loaded; swiping to page 0 gives 0 - 1 == -1, so the previous one is loaded. A
            // jump from 2 straight to 0 also counts as next.
            if (currentItem != 1) {
                //滚动页面切缓存页面,后台加入房间
                playerViewPager.setForbiddenHand(true);
                loadAdjacentRoom(currentItem - previousItem == 1 || previousItem == 2 && currentItem == 0);
            } else {
                playerViewPager.setForbiddenHand(false);
                // Back on the middle page after a swipe, the player restarts for the room that
                // loadAdjacentRoom stored.
                getPlayerLayout().initPlayerView(fromWindow);
            }
        }
        previousItem = currentItem;
    }

    private void loadAdjacentRoom(boolean shiftUp) {
        // The player view is torn down before the request, so the old stream stops while the new
        // room loads.
        getPlayerLayout().destroyPlayerView();
        if (liveRoomListener != null) {
            liveRoomListener.onLeaveRoom();
            liveRoomListener.addSystemMessage(RoomMsgType.System, "", getString(R.string.room_system_title),
                    getString(R.string.room_system_msg));
        }

        String url;
        // True asks for the next room and false for the previous one, both keyed by the room id
        // currently in RoomState.
        if (shiftUp) {
            url = ApiUrls.buildApiUrl("/live/room/get_next_chatroom_info");
        } else {
            url = ApiUrls.buildApiUrl("/live/room/get_last_chatroom_info");
        }


        HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("roomid", RoomState.getInstance().getRoomId());

        HttpRestClient.postSilently(url, new RequestParams(params), new BaseJsonHandler(ChatRoomUserInfoResponse.class) {

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    ChatRoomUserInfoResponse result = (ChatRoomUserInfoResponse) response;
                    ChatRoomUserInfoResponse.ChatRoomUserInfo data = result.getData();
                    if (data != null) {

                        // RoomState is refilled before loadOnlineList and showMasterInfo read it;
                        // the stream value passed last is stored as the announcement.
                        saveRoomSession(data.getMasterIcon(), data.getMasterName(), data.getRoombg(), data.getRoomid() + "", data.getChatRoomid(), data.getPushStream());
                        loadOnlineList();

                        liveRoomListener.showMasterInfo(RoomState.getInstance().getAvatarUrl(), RoomState.getInstance().getAnchorName());
                    }
                }
                // Runs for every successful HTTP response, also when the result is not 1 or the
                // data is null.
                handleRoomInfo(response);
            }

            @Override
            public void onFailure(Throwable error) {
                // On network failure only a toast is shown, and RoomState still holds the room
                // from before the swipe.
                ToastHelper.showText(getString(R.string.fail_to_net));
            }
        });
    }

    private void hideSpeedChatGuide(View view) {
        speedChatGuideView.setVisibility(View.GONE);
    }

    @Override
    protected void parseIntent(Intent intent) {
        // With no intent or no bundle, RoomState keeps whatever it holds; a bundle without master
        // data finishes the activity.
        if (intent == null) {
            return;
        }
        Bundle data = intent.getBundleExtra("hall_master_bundle");
        if (data == null) {
            return;
        }
        HallMasterData masterData = (HallMasterData) data.getSerializable("hall_master_data");
        if (masterData == null) {
            finish();
            return;
        }
        fromWindow = intent.getBooleanExtra("fromWindow", false);
        // A showing floating window is removed; if it played the same room id, the screen takes
        // over that session instead of starting fresh.
        if (RoomState.getInstance().isFloatingShown()) {
            if (RoomState.getInstance().getFloatingView() != null) {
                RoomState.getInstance().removeFloatingView(this);
            }
            if ((masterData.getRoomid() + "").equals(RoomState.getInstance().getRoomId())) {
                fromWindow = true;
            }
        }

        // On a fresh entry the chat helper is initialised and RoomState is reset and filled from
        // the intent; unlike saveRoomSession, no leaveRoom or player reset happens here.
        if (!fromWindow) {
            ChatRoomHelper.getInstance().init(this);
            RoomState.getInstance().reset();
            RoomState.getInstance().setChatRoomId(masterData.getChatRoomid());
            RoomState.getInstance().setAnchorName(masterData.getNickname());
            RoomState.getInstance().setTitle(masterData.getRoombg());
            RoomState.getInstance().setRoomId(masterData.getRoomid() + "");
            RoomState.getInstance().setAvatarUrl(masterData.getAppface());
            RoomState.getInstance().setAnnouncement(masterData.getPull_stream());
        }
    }

    @Override
    public void onEnterSuccess(EnterChatRoomResultData resultData) {
        super.onEnterSuccess(resultData);
        // Replays the messages RoomState kept while the floating window ran, then clears them so
        // they are not replayed twice.
        if (fromWindow) {
            chatConnected = true;
            ChatRoomHelper.getInstance().onReceiveMessages(RoomState.getInstance().getMessages());
            RoomState.getInstance().clearMessages();
        }
    }

    @Override
    protected boolean shouldSkipSelfUpdate() {
        return fromWindow;
    }

    @Override
    public void finish() {
        // super.finish runs first; then the player layout is marked as a manual exit.
        super.finish();
        getPlayerLayout().setManualExit(true);
    }

    @Override
    public void switchRoom(String roomId) {
        HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("roomid", roomId);

        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/live/room/user_chatroom_info"), new RequestParams(params),
                new BaseJsonHandler(ChatRoomUserInfoResponse.class) {

            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Cleared in both callbacks, so the flag never stays set once a response arrives.
                switchingRoom = false;
                if (response.getResult() == 1) {
                    ChatRoomUserInfoResponse result = (ChatRoomUserInfoResponse) response;
                    ChatRoomUserInfoResponse.ChatRoomUserInfo data = result.getData();
                    if (data != null) {
                        saveRoomSession(data.getMasterIcon(), data.getMasterName(), data.getRoombg(), data.getRoomid() + "", data.getChatRoomid(), data.getPushStream());
                        if (liveRoomListener != null) {
                            liveRoomListener.onLeaveRoom();
                            liveRoomListener.addSystemMessage(RoomMsgType.System, "", getString(R.string.room_system_title),
                                    getString(R.string.room_system_msg));
                            liveRoomListener.showMasterInfo(RoomState.getInstance().getAvatarUrl(), RoomState.getInstance().getAnchorName());
                        }
                        loadOnlineList();
                        // Here handleRoomInfo runs only when the result is 1 and data is present.
                        handleRoomInfo(response);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                switchingRoom = false;
            }
        });
    }

    @Override
    public void joinLinkMic(String rtpURL) {
        LianMaiApplyDialog dialog = new LianMaiApplyDialog(this, LinkMicStatus.Accept);
        dialog.show();
        if (getPlayerLayout() != null) {
            getPlayerLayout().joinRoom(rtpURL);
        }
        if (liveRoomListener != null) {
            liveRoomListener.onRefuse();
        }
    }

    @Override
    public PageScene getScene() {
        return PageScene.watchlive;
    }

    @Override
    public void onLiveCommand(String pullUrl, String title) {
        Logger.getInstance().info("onReceiveMasterInCome");
        // Deferred through postToHandler; the pull URL goes into a Master system message and the
        // surface is then reset.
        postToHandler(() -> postMasterMessage(pullUrl, title));
    }

    @Override
    public void onAnnouncementChanged() {
        liveRoomListener.showMasterInfo(RoomState.getInstance().getAvatarUrl(), RoomState.getInstance().getAnchorName());
        loadUserInfo();
    }

    private void postMasterMessage(String rtmp, String title) {
        liveRoomListener.addSystemMessage(RoomMsgType.Master, rtmp, getString(R.string.room_system_title),
                title);
        getPlayerLayout().resetSurface();
    }

    @Override
    public void onBackPressed() {
        // Back always finishes the activity and skips the default handling.
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // roomType is set before super.onCreate runs.
        roomType = 1;
        super.onCreate(bundle);
    }

    @Override
    protected void onDestroy() {
        // The overlay fragment and the player view are removed before the base class tears down.
        removeRoomMainFragment();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle data = intent.getBundleExtra("hall_master_bundle");
        if (data == null) {
            return;
        }
        HallMasterData masterData = (HallMasterData) data.getSerializable("hall_master_data");
        if (masterData == null) {
            return;
        }
        switchToHallMaster(masterData);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Exceptions from the player layout, including the index error when initViews has not run,
        // are printed and swallowed.
        try {
            getPlayerLayout().onForeground();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        getPlayerLayout().onBackground();

        KsyFloatManager.getInstance().onStop();
    }

    @Override
    protected void applyPhoneCallState(Integer callState) {
        // An active call pauses playback, an idle phone shows the floating window, and any other
        // value is ignored.
        if (callState == LiveCallStateManager.CALL_ACTIVE) {
            getPlayerLayout().pausePlayer();
        } else if (callState == LiveCallStateManager.CALL_IDLE) {
            KsyFloatManager.getInstance().show(null);
        }
    }

    @Override
    public void onCancel() {
        super.onCancel();
        if (getPlayerLayout() != null) {
            getPlayerLayout().stopPublishing();
        }
    }

    @Override
    protected void initDefaultStatusBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true).statusBarColor(R.color.black)
                .navigationBarColor(R.color.main_title_bg)
                .init();
    }

    /**
     * The dialog is rebuilt from the current room whenever it is not already showing.
     * Integer.valueOf requires the stored room id to be numeric, otherwise it throws.
     */
    private void showEnterRoomDialog() {
        if (enterRoomDialog == null || !enterRoomDialog.isShowing()) {
            enterRoomDialog = new LiveEndDialog(this,
                    Integer.valueOf(RoomState.getInstance().getRoomId()),
                    RoomState.getInstance().getAvatarUrl(),
                    RoomState.getInstance().getAnchorName());
            enterRoomDialog.setCancelable(false);
            enterRoomDialog.setCanceledOnTouchOutside(false);
            enterRoomDialog.setRoomController(this);
        }
        // A failing show is only logged; the player is still paused and the room left afterwards.
        try {
            enterRoomDialog.show();
        } catch (Exception e) {
            Logger.getInstance().debugException(e);
        }
        getPlayerLayout().pausePlayer();
        leaveRoom();
    }

    private void notifyMasterOffMic() {
        showRoomError("主播下麦");
    }

    private void addRoomMainFragment() {
        RoomMainFragment roomMainFragment = new RoomMainFragment();
        roomMainFragment.setRoomData(this);
        // The tag lets removeRoomMainFragment find this fragment later.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.room_main_parent, roomMainFragment, roomMainFragmentTag)
                .commit();
    }

    private void removeRoomMainFragment() {
        getPlayerLayout().destroyPlayerView();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Fragment fragment = supportFragmentManager.findFragmentByTag(roomMainFragmentTag);
        if (fragment != null) {
            androidx.fragment.app.FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.remove(fragment);
            // Runs from onDestroy, possibly after state was saved, where a plain commit throws
            // IllegalStateException; commitAllowingStateLoss avoids that.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * The room is entered once the room fragment has attached its listener.
     */
    @Override
    protected void onRoomListenerReady() {
        loadUserInfo();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_room_player_layout_new;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    private void saveRoomSession(String appface, String nickname, String roombg, String roomid, String chatRoomid , String pullStream) {
        // The old room is left before RoomState is reset, and the player surface is reset last,
        // once the new room is stored. appface becomes the avatar, roombg the title and the last
        // argument the announcement.
        leaveRoom();
        ChatRoomHelper.getInstance().init(this);
        RoomState.getInstance().reset();
        RoomState.getInstance().setChatRoomId(chatRoomid);
        RoomState.getInstance().setAnchorName(nickname);
        RoomState.getInstance().setTitle(roombg);
        RoomState.getInstance().setRoomId(roomid);
        RoomState.getInstance().setAvatarUrl(appface);
        RoomState.getInstance().setAnnouncement(pullStream);
        getPlayerLayout().resetSurface();
    }

}
