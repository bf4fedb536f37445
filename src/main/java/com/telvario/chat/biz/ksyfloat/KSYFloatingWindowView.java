/*
 * Floating overlay that shows the video of KsyFloatManager's player, can be dragged around the
 * screen, and on a tap takes the user back into the live room. The TextureView's surface is handed
 * to the player when it becomes available and released when it is destroyed. Dragging moves the
 * view by rewriting the x and y of the WindowManager.LayoutParams given through
 * setWindowLayoutParams. Those params must therefore be set, and the view added to that window
 * manager, before a drag. A tap rebuilds the room data from RoomState and enters the room, while
 * the close button exits the room through RoomState.
 */
package com.telvario.chat.biz.ksyfloat;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.telvario.chat.AppManager;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.bean.HallMasterData;
import com.telvario.chat.biz.live.state.RoomState;
import com.telvario.chat.jump.JumpHelper;
import com.xmbtaoliao.chat.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class KSYFloatingWindowView extends RelativeLayout {

    private TextureView playerView;
    private ImageView closeButton;
    private Surface playSurface;
    private Context context;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowLayoutParams;

    /**
     * posX and posY hold the latest finger position on screen, with the status bar height taken
     * off y. downRawX and downRawY hold where the press began, and touchOffsetX and touchOffsetY
     * hold the point inside this view where it was grabbed.
     */
    private float posX;
    private float posY;
    private float downRawX;
    private float downRawY;
    private float touchOffsetX;
    private float touchOffsetY;
    /**
     * Cached after the first successful lookup; zero means not yet known.
     */
    private int statusBarHeight;

    public KSYFloatingWindowView(Context context) {
        super(context);
        initView(context);
    }

    public KSYFloatingWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public KSYFloatingWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        this.context = context;
        windowManager = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(this.context).inflate(R.layout.room_floating_window, this);
        playerView = (TextureView)findViewById(R.id.room_floating_window_player_view);
        closeButton = (ImageView)findViewById(R.id.room_floating_window_close);

        playerView.setSurfaceTextureListener(surfaceListener);
        closeButton.setOnClickListener(closeClickListener);
    }

    private OnClickListener closeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            //关闭直播
            RoomState.getInstance().exitRoom(context);
        }
    };

    private  TextureView.SurfaceTextureListener surfaceListener= new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // The surface wrapper is created once and kept until the texture is destroyed.
            if (playSurface == null) {
                playSurface = new Surface(surface);
            }
            // A player that already exists is moved onto this surface: its old surface is cleared
            // first, then this one is set and cropping scale mode is applied.
            if (KsyFloatManager.getInstance().getPlayer() != null) {
                KsyFloatManager.getInstance().getPlayer().setSurface(null);
                KsyFloatManager.getInstance().getPlayer().setSurface(playSurface);
                KsyFloatManager.getInstance().getPlayer().setVideoScalingMode(ProxyMediaPlayer.ScalingMode.FIT_WITH_CROPPING);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            if (playSurface != null) {
                playSurface.release();
                playSurface = null;
            }
            // Returning true lets the TextureView release the SurfaceTexture itself once the
            // wrapper has been released.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };

    /**
     * Reads the platform's internal status_bar_height dimension by reflection. If any step throws,
     * the value stays 0, touch y values are then left uncorrected, and the lookup is tried again
     * on the next call.
     */
    private int getStatusBarHeight() {
        if (statusBarHeight == 0)  {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    private void updateWindowPosition() {
        // Subtracting the grab offset keeps the point first touched under the finger. For example,
        // with a grab at y=40 inside the view, the finger at raw y=840 and a 60 px status bar,
        // posY is 780 and the window y becomes 740.
        windowLayoutParams.x = (int)(posX - touchOffsetX);
        windowLayoutParams.y = (int)(posY - touchOffsetY);
        windowManager.updateViewLayout(this, windowLayoutParams);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                downRawX = event.getRawX();
                // The press point and the current point start out equal, so an up with no move in
                // between counts as a tap.
                downRawY = event.getRawY() - getStatusBarHeight();

                posX = downRawX;
                posY = downRawY;
                break;
            case MotionEvent.ACTION_MOVE:
                posX = event.getRawX();
                posY = event.getRawY() - getStatusBarHeight();
                updateWindowPosition();
                break;

            case MotionEvent.ACTION_UP:
                // Movement of under 5 px on both axes since the press counts as a tap rather than
                // a drag.
                if ((Math.abs(downRawX - posX) < 5.0f) && (Math.abs(downRawY - posY) < 5.0f)) {
                    //进入直播间
                    Handler handler = new Handler(context.getMainLooper());
                    // Entering the room is posted to the main looper. It uses whatever activity is
                    // on top when the runnable runs, and it happens only when that activity is a
                    // BaseActivity.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            AppCompatActivity activity = AppManager.getAppManager().getTopActivity();
                            if (activity instanceof BaseActivity) {
                                BaseActivity baseActivity = (BaseActivity)activity;
                                enterRoom(new WeakReference<>(baseActivity));
                            }
                        }
                    });
                }
                break;
        }
        // Consuming every event keeps the down, move and up of a drag coming to this view.
        return true;
    }

    private void enterRoom(WeakReference<Activity> activityWeakReference){
        // The floating view is removed before the room is entered, and the room data is then
        // filled from RoomState's current values.
        RoomState.getInstance().removeFloatingView(activityWeakReference.get());
        //进入直播间
        HallMasterData data = new HallMasterData();
        data.setPull_stream(RoomState.getInstance().getAnnouncement());
        // An empty room id becomes 0; any other id string is parsed as an integer.
        data.setRoomid(TextUtils.isEmpty(RoomState.getInstance().getRoomId())?0:Integer.valueOf(RoomState.getInstance().getRoomId()));
        data.setAppface(RoomState.getInstance().getAvatarUrl());
        data.setRoombg(RoomState.getInstance().getTitle());
        data.setNickname(RoomState.getInstance().getAnchorName());
        data.setChatRoomid(RoomState.getInstance().getChatRoomId());
        JumpHelper.enterLiveRoom(new WeakReference<Context>(activityWeakReference.get()),  data, true);

    }

    public void setWindowLayoutParams(WindowManager.LayoutParams params) {
        windowLayoutParams = params;
    }


    public Surface getPlaySurface() {
        return playSurface;
    }
}
