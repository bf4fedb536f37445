/*
 * Live-room player view that shows the shared player from KsyFloatManager on a TextureView and
 * runs an RTC conference for co-hosting in the same place. initPlayerView builds the TextureView,
 * Handler and RTC manager. The first onSurfaceTextureAvailable then starts playback and hands a
 * Surface to the player. joinRoom starts capture and a conference on a background thread. The
 * foreground and background hooks pause, resume, mute and unmute, and destroyPlayerView tears it
 * all down. State shared between the texture callbacks, the player callbacks and the RTC callbacks
 * (surface, conferenceStarted, inBackground, handler) links these paths, so initPlayerView must
 * come before joinRoom, stopPublishing and the lifecycle calls.
 */
package com.telvario.chat.biz.live.room.view.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Animatable;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belroVio.ContextApplication;
import com.belroVio.helper.ToastHelper;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.qiniu.pili.droid.rtcstreaming.RTCAudioSource;
import com.qiniu.pili.droid.rtcstreaming.RTCConferenceOptions;
import com.qiniu.pili.droid.rtcstreaming.RTCConferenceState;
import com.qiniu.pili.droid.rtcstreaming.RTCConferenceStateChangedListener;
import com.qiniu.pili.droid.rtcstreaming.RTCMediaStreamingManager;
import com.qiniu.pili.droid.rtcstreaming.RTCStartConferenceCallback;
import com.qiniu.pili.droid.rtcstreaming.RTCStreamStatsCallback;
import com.qiniu.pili.droid.rtcstreaming.RTCSurfaceView;
import com.qiniu.pili.droid.rtcstreaming.RTCUserEventListener;
import com.qiniu.pili.droid.rtcstreaming.RTCVideoWindow;
import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.MicrophoneStreamingSetting;
import com.telvario.chat.AppInitializer;
import com.telvario.chat.biz.ksyfloat.KsyFloatManager;
import com.telvario.chat.biz.ksyfloat.ProxyMediaPlayer;
import com.telvario.chat.biz.live.state.LiveFlags;
import com.telvario.chat.biz.live.state.RoomState;
import com.telvario.chat.biz.live.view.LiveRoomView;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.utils.ScreenInsets;
import com.xmbtaoliao.chat.R;

/**
 * 直播间播放控件
 */
public class RoomPlayerLayout extends RelativeLayout implements KsyFloatManager.PlayerListener {

    /**
     * Saved by initViews so that initPlayerView can build a new TextureView after
     * destroyPlayerView has removed the old one.
     */
    private Context context;

    /**
     * Created by each initPlayerView and set to null by destroyPlayerView, which is why the player
     * callbacks check it for null.
     */
    private TextureView textureView = null;
    /**
     * Kept after onSurfaceTextureDestroyed unless manualExit is set, so onResume can reattach it
     * to the TextureView.
     */
    private SurfaceTexture surfaceTexture;
    /**
     * Wraps surfaceTexture for the player. It is null until the first texture callback, and that
     * null is what makes the first callback start playback.
     */
    private Surface surface;
    private int surfaceWidth;//直播界面宽度
    private int surfaceHeight;//直播界面高度
    /**
     * Starts true, so a conference that connects before onForeground has run is stopped right away
     * in onStartConferenceSuccess.
     */
    private boolean inBackground = true;
    /**
     * Stops fitVideoToScreen from applying the transform more than once. onPrepared clears it so
     * each newly prepared stream is fitted again.
     */
    private boolean videoSizeApplied;
    /**
     * Set by initPlayerView. When true, startPlayback fits the video itself and hides the loader
     * after a delay instead of waiting for rendering to start.
     */
    private boolean scaleVideo;
    /**
     * Decides whether onSurfaceTextureDestroyed releases the Surface and texture or keeps them for
     * reuse.
     */
    private boolean manualExit;

    private View rootView;

    private FrameLayout textureParent;
    private ImageView loadingImage;
    private LinearLayout loadingAnimLayout;
    private ImageView loadingAnimImage;

    private LiveRoomView liveRoomView;

    //rtc
    private boolean conferenceStarted = false;
    /**
     * Remote video window for the conference. It is looked up only in initRtcManager and hidden
     * once player video starts rendering.
     */
    private RTCSurfaceView anchorView;
    /**
     * Built once by initRtcManager. startConference, stopPublishing and setMute use it without a
     * null check, so they need initPlayerView to have run.
     */
    private RTCMediaStreamingManager rtcManager;
    /**
     * Given by joinRoom. startConference refuses to start while it is null.
     */
    private String roomId;

    //计算视频质量的起始时间
    private long lastStatsTime = 0;
    //连续命中次数
    private int statsHitCount;

    /**
     * Created by initPlayerView on the calling thread, so posted tasks run on that thread.
     * destroyPlayerView sets it to null.
     */
    private Handler handler;
    /**
     * Posted 800 ms after scaled playback starts and removed by destroyPlayerView.
     */
    private Runnable hideLoadingTask = new Runnable() {
        @Override
        public void run() {
            setLoadingVisible(false);
        }
    };

    public RoomPlayerLayout(Context context) {
        this(context,null);
    }

    public RoomPlayerLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Both shorter constructors chain here, so initViews runs exactly once per instance.
     */
    public RoomPlayerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    /**
     * Only inflates room_player_layout and caches the texture container and loading views. The
     * TextureView itself is added later by initPlayerView.
     */
    private void initViews(Context context){
        this.context=context;
        AppInitializer.INSTANCE.initRtc(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.room_player_layout, this);
        textureParent = rootView.findViewById(R.id.room_player_texture_view_parent);

        loadingImage = rootView.findViewById(R.id.room_video_loading_img);
        loadingAnimLayout = rootView.findViewById(R.id.room_video_loading_img_anim_layout);
        loadingAnimImage = rootView.findViewById(R.id.room_video_loading_img_anim);
    }

    /**
     * Called only from the first onSurfaceTextureAvailable. Shows the loader, then starts the
     * shared player with the scaleVideo flag. When scaling, it fits using the size the manager
     * reports and hides the loader 800 ms later; otherwise the loader stays until
     * onVideoRenderingStart.
     */
    private void startPlayback() {
        try {
            setLoadingVisible(true);
            KsyFloatManager.getInstance().startPlay(ContextApplication.getAppContext(),scaleVideo);

            if (scaleVideo){
                fitVideoToScreen(KsyFloatManager.getInstance().getVideoWidth(),KsyFloatManager.getInstance().getVideoHeight());
                //延时隐藏加载动画
                if(handler!=null){
                    handler.postDelayed(hideLoadingTask,800);
                }
            }

            // Registers this view for the PlayerListener callbacks below. Both the normal path and
            // the fallback path do this, so callbacks arrive either way.
            KsyFloatManager.getInstance().bindListener(this,true);
        } catch (Exception e) {
            // Any exception falls back to unscaled playback. The loader then stays until rendering
            // starts.
            setLoadingVisible(true);
            KsyFloatManager.getInstance().startPlay(ContextApplication.getAppContext(),false);
            KsyFloatManager.getInstance().bindListener(this,true);
        }
    }

    /**
     * The null check makes repeated initPlayerView calls reuse one manager. Listeners, the stats
     * callback and options are set before prepare so they are in place before any conference
     * begins.
     */
    private void initRtcManager() {
        if(rtcManager==null) {
            //构建 RTCStreamingManager
            rtcManager = new RTCMediaStreamingManager(ContextApplication.getAppContext(), AVCodecType.HW_AUDIO_CODEC);
            //设置直播中的事件监听器
            rtcManager.setConferenceStateListener(conferenceStateListener);
            //设置用户事件监听器
            rtcManager.setUserEventListener(userEventListener);
            //关闭调试日志
            rtcManager.setDebugLoggingEnabled(false);
            //设置视频质量信息回调
            rtcManager.setRTCStreamStatsCallback(statsCallback);
            //构建 RTCStreamingManager 配置参数对象
            RTCConferenceOptions options = new RTCConferenceOptions();
            //使用硬件编码
            options.setHWCodecEnabled(true);
            rtcManager.setConferenceOptions(options);

            anchorView = rootView.findViewById(R.id.room_player_anchor_view);
            // The remote participant's video is drawn into anchorView through this window.
            RTCVideoWindow remoteWindow = new RTCVideoWindow(anchorView);
            rtcManager.addRemoteWindow(remoteWindow);

            MicrophoneStreamingSetting microphoneSetting = new MicrophoneStreamingSetting();
            // Uses Android's audio source tuned for two-way voice for the microphone published
            // into the conference.
            microphoneSetting.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
            rtcManager.prepare(microphoneSetting);

        }
    }

    /**
     * 按屏幕比例缩放视频画面
     */
    private void fitVideoToScreen(int videoWidth,int videoHeight) {
        //当屏幕高宽之比大于16:9时，放大视频铺满屏幕
        if(ScreenInsets.bottomInset/ScreenInsets.rightInset>1.7777778F){
            Logger.getInstance().debug("-->ScreenUtils.pixelWidth:"+ScreenInsets.rightInset+",ScreenUtils.pixelHeight:"+ScreenInsets.bottomInset);

            // Runs only when the screen's bottom/right inset ratio is above 16:9 and no transform
            // has been applied since the last onPrepared.
            if (!videoSizeApplied && videoHeight > 0 && videoHeight > 0) {
                float widthRatio = ScreenInsets.rightInset/ (float) videoWidth;
                float heightRatio = ScreenInsets.bottomInset / (float) videoHeight;
                // The larger ratio makes the scaled video cover both screen edges. For example, a
                // 1080x2340 screen and a 720x1280 video give 1.5 and about 1.83. Using 1.83 yields
                // a video rect of about 1316x2340, so the height fits and the sides are cropped.
                float ratio = Math.max(widthRatio, heightRatio);
                RectF displayRect = new RectF(0, 0, surfaceWidth, surfaceHeight);
                RectF videoRect = new RectF(0, 0, videoWidth * ratio, videoHeight * ratio);
                Matrix matrix = new Matrix();
                // FILL maps the surface's display rect onto the enlarged video rect. The
                // TextureView content is therefore stretched to that size, and the excess falls
                // off screen.
                matrix.setRectToRect(displayRect, videoRect, Matrix.ScaleToFit.FILL);

                textureView.setTransform(matrix);
                videoSizeApplied = true;
            }
        }

    }

    /**
     * Connects the TextureView's surface life cycle to the shared player. Playback starts on the
     * first availability, and every later availability rebinds a fresh Surface.
     */
    private TextureView.SurfaceTextureListener textureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
            Logger.getInstance().debugTagged("love_club", "-->onSurfaceTextureAvailable");
            // The texture and its size are stored first, because fitVideoToScreen reads
            // surfaceWidth and surfaceHeight.
            RoomPlayerLayout.this.surfaceTexture = surfaceTexture;
            surfaceWidth = i;
            surfaceHeight = i1;
            // A null surface means this is the first texture, so playback starts. A later texture
            // releases the old Surface before a new one wraps the new texture.
            if (surface == null) {
                startPlayback();
            } else {
                surface.release();
                surface = null;
            }
            surface = new Surface(RoomPlayerLayout.this.surfaceTexture);
            Logger.getInstance().debugTagged("love_club", "-->onSurfaceTextureAvailable--"+KsyFloatManager.getInstance().getPlayer());
            // The player gets the new Surface only if the manager currently holds a player.
            if (KsyFloatManager.getInstance().getPlayer() != null) {
                KsyFloatManager.getInstance().getPlayer().setSurface(surface);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            Logger.getInstance().debugTagged("love_club","-->onSurfaceTextureDestroyed");
            // Returning manualExit tells TextureView whether to release the SurfaceTexture. With
            // true, our Surface is released alongside it. With false, the texture survives so
            // onResume can put it back with setSurfaceTexture.
            if (manualExit) {
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
                RoomPlayerLayout.this.surfaceTexture = null;
            }

            return manualExit;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }
    };

    /**
     * Apart from logging, only the microphone failure case shows a toast. The publish failure,
     * joined-elsewhere and kicked-by-host cases finish the room activity, so liveRoomView must be
     * set through setOnProxyListener before a conference begins.
     */
    private RTCConferenceStateChangedListener conferenceStateListener = new RTCConferenceStateChangedListener() {
        @Override
        public void onConferenceStateChanged(RTCConferenceState state, int extra) {
            switch (state) {
                case READY:
                    Logger.getInstance().debug("mRTCStreamingStateChangedListener:ready");
                    break;
                case RECONNECTING:
                    Logger.getInstance().debug("mRTCStreamingStateChangedListener:reconnecting");
                    break;
                case RECONNECTED:
                    Logger.getInstance().debug("mRTCStreamingStateChangedListener:reconnected");
                    break;
                case RECONNECT_FAIL:
                    Logger.getInstance().debug("mRTCStreamingStateChangedListener:reconnect_failed");
                    break;
                case AUDIO_RECORDING_FAIL:
                    ToastHelper.showText("麦克风打开失败");
                    Logger.getInstance().debug("mRTCStreamingStateChangedListener:failed_open_microphone");
                    break;
                case AUDIO_PUBLISH_FAILED:
                    Logger.getInstance().debug("mRTCStreamingStateChangedListener:failed_to_publish_av_to_rtc" + extra);
                    liveRoomView.getActivity().finish();
                    break;
                case AUDIO_PUBLISH_SUCCESS:
                    Logger.getInstance().debug("mRTCStreamingStateChangedListener:success_publish_audio_to_rtc");
                    break;
                case USER_JOINED_AGAIN:
                    Logger.getInstance().debug("mRTCStreamingStateChangedListener:user_join_other_where");
                    liveRoomView.getActivity().finish();
                    break;
                case USER_KICKOUT_BY_HOST:
                    Logger.getInstance().debug("mRTCStreamingStateChangedListener:user_kickout_by_host");
                    liveRoomView.getActivity().finish();
                    break;
            }
        }
    };


    /**
     * Only logs participants joining and leaving; it keeps no state.
     */
    private RTCUserEventListener userEventListener = new RTCUserEventListener() {
        public void onUserJoinConference(String userId) {
            Logger.getInstance().debugTagged("love_club", "onUserJoinConference: " + userId);
        }

        public void onUserLeaveConference(String userId) {
            Logger.getInstance().debugTagged("love_club", "onUserLeaveConference: " + userId);
        }
    };

    /**
     * Tracks the local user's stats of type 4 only, counting successive readings above 120. The
     * first such reading sets the count to 1 and records the time. On the third, the status
     * depends on the time since that record: status 3 within 5 s, status 2 within 20 s, otherwise
     * status 0. The record then moves to now and the count drops to 1, so the next check comes two
     * readings later. Any reading of 120 or less clears both values.
     */
    private RTCStreamStatsCallback statsCallback = new RTCStreamStatsCallback() {
        @Override
        public void onStreamStatsChanged(String userId, int statsType, int extra) {
            if (userId.equals(SessionState.getInstance().getUid() + "")) {
                if (statsType == 4) {
                    if (extra > 120) {
                        Logger.getInstance().debugTagged("love_club", "userId = " + userId +
                                ",statsType = " + statsType + "," + "value = " + extra);
                        statsHitCount++;
                        if (statsHitCount == 1) {
                            lastStatsTime = System.currentTimeMillis(); //记录第一次触发时刻的时间
                        }
                        // For example, high readings at 0 s, 1 s and 2 s give 2000 ms ≤ 5000, so
                        // status 3 is shown. resetQualityTask is then rescheduled to restore
                        // status 0 after 6 s unless another check pushes it back.
                        if (statsHitCount >= 3) {
                            if (System.currentTimeMillis() - lastStatsTime <= 5000) {//5秒内连续触发
                                if (liveRoomView != null) {
                                    liveRoomView.showRoomStatus(3);
                                    handler.removeCallbacks(resetQualityTask);
                                    handler.postDelayed(resetQualityTask, 6000);
                                }
                            } else if (System.currentTimeMillis() - lastStatsTime <= 20000) {//20秒内连续触发
                                if (liveRoomView != null) {
                                    liveRoomView.showRoomStatus(2);
                                    handler.removeCallbacks(resetQualityTask);
                                    handler.postDelayed(resetQualityTask, 6000);
                                }
                            } else { //20秒外，恢复正常状态
                                if (liveRoomView != null) {
                                    liveRoomView.showRoomStatus(0);
                                    handler.removeCallbacks(resetQualityTask);
                                }
                            }

                            lastStatsTime = System.currentTimeMillis();
                            //清空数据
                            statsHitCount = 1;
                        }

                    } else {
                        lastStatsTime = 0; //清空数据
                        statsHitCount = 0;
                    }
                }
            }
        }
    };

    /**
     * Restores the normal room status. Each check removes and re-posts it, so status 0 returns 6 s
     * after the last check.
     */
    private Runnable resetQualityTask = new Runnable() {
        @Override
        public void run() {
            if (liveRoomView != null) {
                liveRoomView.showRoomStatus(0);
            }
        }
    };

    /**
     * 创建连麦会议
     *
     * @return true false
     */
    private boolean startConferenceAsync() {
        // Runs startConference on a new thread and returns true regardless of what startConference
        // reports.
        new Thread(new Runnable() {
            @Override
            public void run() {
                startConference();
            }
        }).start();
        return true;
    }

    private boolean startConference() {
        // A conference cannot start until joinRoom has supplied roomId.
        if (roomId == null) {
            Logger.getInstance().errorTagged("love_club", "无法获取房间信息 !");
            return false;
        }
        // Joins with the session uid as user id and passes both the RoomState room id and the
        // given roomId.
        rtcManager.startConference(SessionState.getInstance().getUid() + "", RoomState.getInstance().getRoomId(), roomId, new RTCStartConferenceCallback() {
            @Override
            public void onStartConferenceSuccess() {
                Logger.getInstance().debugTagged("love_club", "开始连麦");
                conferenceStarted = true;
                // The start callback is asynchronous and the app may have gone to the background
                // meanwhile, so the conference just started is stopped at once.
                if (inBackground) {
                    stopConference();
                }
            }

            @Override
            public void onStartConferenceFailed(int errorCode) {
                Logger.getInstance().errorTagged("love_club", "无法成功开启连麦，错误码：" + errorCode);
            }
        });
        return true;
    }

    /**
     * 结束连麦会议
     *
     * @return true false
     */
    private boolean stopConference() {
        // Does nothing when no conference is running, so repeated calls only stop it once.
        if (!conferenceStarted) {
            return true;
        }
        rtcManager.stopConference();
        conferenceStarted = false;
        Logger.getInstance().debug("结束连麦");
        return true;
    }

    /**
     * 静音处理
     *
     * @param isMute 是否静音
     */
    private void setMute(boolean isMute) {
        // Only the microphone is muted or unmuted; the conference itself keeps running.
        if (isMute) {
            rtcManager.mute(RTCAudioSource.MIC);
        } else {
            rtcManager.unMute(RTCAudioSource.MIC);
        }
    }

    /**
     * 销毁播放view
     */
    public void destroyPlayerView(){
        // Hides the loader first, then stops the shared player, destroys the RTC manager and
        // releases the Surface.
        Logger.getInstance().debug("-->destroyPlayerView");
        setLoadingVisible(false);
        // While the floating window is shown, the shared player is left running so playback
        // continues there.
        if (!RoomState.getInstance().isFloatingShown()) {
            KsyFloatManager.getInstance().stopPlay();
        }
        if (rtcManager != null) {
            rtcManager.destroy();
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        surfaceTexture = null;
        // Removing the TextureView means initPlayerView must run again before this view can play.
        textureParent.removeAllViews();
        textureView = null;
        KsyFloatManager.getInstance().bindListener(this,false);
        // Removing the pending hide and setting handler to null stops the delayed hide from firing
        // on a torn-down view.
        if (handler != null) {
            handler.removeCallbacks(hideLoadingTask);
            handler = null;
        }
        // The static loading image is left visible as a placeholder.
        loadingImage.setVisibility(VISIBLE);
    }

    /**
     * Stops capture and the conference, then restarts the shared player unscaled and rebinds this
     * view as its listener.
     */
    public void stopPublishing(){
        rtcManager.stopCapture();
        stopConference();
        KsyFloatManager.getInstance().startPlay(ContextApplication.getAppContext(),false);
        KsyFloatManager.getInstance().bindListener(this,true);
    }

    public void pausePlayer(){
        // Stopping capture and the conference happens only when a conference was running.
        KsyFloatManager.getInstance().stopPlay();
        if (conferenceStarted) {
            rtcManager.stopCapture(); //停止采集
            stopConference(); //停止连麦
        }
    }

    /**
     * Must run before joinRoom and the other RTC calls. Playback does not start here; it waits for
     * the new TextureView's surface to become available.
     */
    public void initPlayerView(boolean scaleVideo){
        Logger.getInstance().debug("-->initPlayerView");
        this.scaleVideo=scaleVideo;
        handler=new Handler();
        textureView = new TextureView(context);
        textureView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textureView.setSurfaceTextureListener(textureListener);
        //设置界面保持不被关闭
        textureView.setKeepScreenOn(true);
        textureParent.addView(textureView);
        initRtcManager();
    }

    public boolean isConferenceStarted(){
        return conferenceStarted;
    }

    /**
     * Resumes playback and clears inBackground. The microphone is unmuted only while a conference
     * is running.
     */
    public void onForeground(){
        KsyFloatManager.getInstance().resumePlay();
        inBackground = false;
        if (conferenceStarted && rtcManager!=null) {
            setMute(false);
        }
    }

    /**
     * Sets inBackground as well as pausing, so a conference that connects later is stopped on
     * arrival.
     */
    public void onBackground(){
        KsyFloatManager.getInstance().pausePlay();
        inBackground = true;
        if (conferenceStarted&& rtcManager!=null) {
            setMute(true);
        }
    }

    /**
     * Acts only when the visibility actually changes, so the animation starts or stops once per
     * change. The animation drawable must implement Animatable, or the cast fails.
     */
    public void setLoadingVisible(boolean loadingVisible) {
        if(loadingVisible){
            if(loadingAnimLayout.getVisibility()!=VISIBLE){
                loadingImage.setVisibility(VISIBLE);
                loadingAnimLayout.setVisibility(VISIBLE);
                Animatable loadingAnim=(Animatable) loadingAnimImage.getDrawable();
                loadingAnim.start();
            }
        }else {
            if(loadingAnimLayout.getVisibility()!=GONE){
                loadingImage.setVisibility(GONE);
                loadingAnimLayout.setVisibility(GONE);
                Animatable loadingAnim=(Animatable) loadingAnimImage.getDrawable();
                loadingAnim.stop();
            }
        }
    }

    //重新为播放器绑定Surface
    public void resetSurface(){
        // Detaching the manager's view and setting the player's surface to null before setting it
        // again forces the player to rebind to this view's Surface. This needs a player whenever
        // surface is set.
        setLoadingVisible(true);
        KsyFloatManager.getInstance().attachView(null);

        if(surface!=null) {
            KsyFloatManager.getInstance().getPlayer().setSurface(null);
            KsyFloatManager.getInstance().getPlayer().setSurface(surface);
        }
    }


    @Override
    public void onPrepared(ProxyMediaPlayer mp) {
        // A new stream may have a different size, so the applied flag is cleared before fitting
        // again.
        if (mp != null) {
            int width = mp.getVideoWidth();
            int height = mp.getVideoHeight();
            videoSizeApplied = false;
            fitVideoToScreen(width,height);
        }
    }

    @Override
    public void onBufferingUpdate(ProxyMediaPlayer mp, int what) {
    }

    @Override
    public void onCompletion(ProxyMediaPlayer mp) {
    }

    @Override
    public boolean onInfo(ProxyMediaPlayer mp, int what, int arg2) {
        switch (what) {
            case 100222://视频重新加载
                Logger.getInstance().debugTagged("love_club","-->Succeed to mPlayerReload video.");
                // The texture is hidden until the rendering-start info case below makes it visible
                // again.
                if(textureView!=null) textureView.setVisibility(View.INVISIBLE);
                break;
            case 3://MEDIA_INFO_VIDEO_RENDERING_START
                Logger.getInstance().debugTagged("love_club","-->MEDIA_INFO_VIDEO_RENDERING_START");
                if(textureView!=null) textureView.setVisibility(View.VISIBLE);
                break;
        }

        return false;
    }

    @Override
    public void onResume() {
        // Reattaches the kept texture only when the TextureView has lost its own, which can happen
        // only after onSurfaceTextureDestroyed returned false.
        if(textureView!=null&&!textureView.isAvailable()&&surfaceTexture!=null){
            textureView.setSurfaceTexture(surfaceTexture);
        }
        if(textureView!=null) textureView.setVisibility(View.VISIBLE);
    }

    @Override
    public Bitmap captureFrame() {
        // Returns null when no TextureView exists, for example after destroyPlayerView.
        Bitmap result = null;
        if (textureView != null) {
            result = textureView.getBitmap();
        }
        return result;
    }

    @Override
    public void onBackground(boolean needPlaying) {
        // Pauses only when the player exists, is playing and needPlaying is false. The texture is
        // hidden in every case.
        if(KsyFloatManager.getInstance().getPlayer()!=null&&KsyFloatManager.getInstance().getPlayer().isPlaying()&&!needPlaying){
            KsyFloatManager.getInstance().getPlayer().pause();
        }
        if(textureView!=null) textureView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onVideoRenderingStart() {
        // On mobile data, without LiveFlags.debugMode set, it pauses and asks the user before
        // going on. Confirming sets debugMode, so later starts only show a toast. Cancelling
        // closes the room.
        Logger.getInstance().debugTagged("love_club", "-->onVideoRendingStart");
        if (NetworkUtil.isNetAvailable(ContextApplication.getAppContext()) && !NetworkUtil.isWifi(ContextApplication.getAppContext())) {
            if(!LiveFlags.debugMode) {
                KsyFloatManager.getInstance().getPlayer().pause();
                liveRoomView.showDialog(false, "您目前处于非WIFI环境，是否继续？", "确定", new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LiveFlags.debugMode = true;
                        KsyFloatManager.getInstance().getPlayer().start();
                        if (surface != null)
                            KsyFloatManager.getInstance().getPlayer().setSurface(surface);
                        setLoadingVisible(false);
                    }
                }, "取消", new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        liveRoomView.closeRoomPage();
                    }
                });
                // Returning here keeps the loader visible and the anchor view shown until the user
                // confirms.
                return;
            } else {
                ToastHelper.showText("正在使用手机流量观看直播");
            }
        }

        // Rebinding the Surface on every rendering start keeps the player drawing into this view's
        // texture.
        if(surface!=null){
            KsyFloatManager.getInstance().getPlayer().setSurface(surface);
        }
        //1.播放前旋转动画结束
        setLoadingVisible(false);
        //隐藏Anchor
        if(anchorView!=null) anchorView.setVisibility(INVISIBLE);
    }

    public void setManualExit(boolean manualExit) {
        this.manualExit = manualExit;
    }

    /**
     * Supplies the room view used for dialogs, status updates and finishing the activity.
     * Callbacks that use it need it set first.
     */
    public void setOnProxyListener(LiveRoomView liveRoomView){
        this.liveRoomView = liveRoomView;
    }

    /**
     * Needs rtcManager from initPlayerView. Capture starts right away, while the conference
     * connects on a background thread.
     */
    public void joinRoom(String roomId) {
        this.roomId = roomId;
        rtcManager.startCapture();
        startConferenceAsync();
        KsyFloatManager.getInstance().onJoinRoom();
    }


}
