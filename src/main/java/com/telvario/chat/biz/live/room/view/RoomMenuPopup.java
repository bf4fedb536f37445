package com.telvario.chat.biz.live.room.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvario.chat.biz.live.view.LiveRoomView;

/**
 * The "more" menu of the live room, shown at the bottom. The anchor (the room's type 2, as
 * the gift panel reads it) gets beauty, link-mic setting (when link-mic is switched on), the
 * ear return (返听) switch and the camera flip; a viewer gets props and the small window. Both get
 * share and barrage on/off; the anchor and room admins get the room setting. Each item goes to the
 * listener.
 */
public class RoomMenuPopup extends PopupWindow {

    public interface MenuActionListener {
        void onPropClick();

        void onRoomSettingClick();

        void onDanmuClick();

        void onFloatWindowClick();

        void onLianmaiSettingClick();

        void onSwitchCameraClick();

        void onBeautyClick();

        void onPlaybackClick();

        void onShareClick();
    }

    private final Activity activity;
    private final MenuActionListener listener;
    private final LiveRoomView room;
    private final GridLayout grid;
    private TextView roomSettingItem;

    public RoomMenuPopup(Activity activity, LiveRoomView room, MenuActionListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        this.room = room;
        grid = new GridLayout(activity);
        grid.setColumnCount(4);
        grid.setBackgroundColor(Color.WHITE);
        setContentView(grid);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /**
     * @param danmuEnabled barrage currently shown
     * @param admin        the current user is a room admin (gets the room setting)
     * @param playbackOn   the anchor's ear return is on (the room's isPlaybackOn; togglePlayback switches it)
     * @param linkMicOn    the link-mic setting is switched on
     */
    public void show(View anchor, boolean danmuEnabled, boolean admin, boolean playbackOn, Boolean linkMicOn) {
        grid.removeAllViews();
        boolean host = room.getRoomType() == 2;
        if (host) {
            addItem("美颜", v -> listener.onBeautyClick());
            if (linkMicOn == null || linkMicOn) {
                addItem("连麦设置", v -> listener.onLianmaiSettingClick());
            }
            addItem(playbackOn ? "关闭返听" : "开启返听", v -> listener.onPlaybackClick());
            // The room's switchCamera flips the anchor's camera.
            addItem("翻转镜头", v -> listener.onSwitchCameraClick());
        } else {
            addItem("道具", v -> listener.onPropClick());
            addItem("小窗", v -> listener.onFloatWindowClick());
        }
        addItem("分享", v -> listener.onShareClick());
        addItem(danmuEnabled ? "关闭弹幕" : "打开弹幕", v -> listener.onDanmuClick());
        roomSettingItem = addItem("房间设置", v -> listener.onRoomSettingClick());
        setRoomSettingShown(admin || host);
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Shows the room setting item while the user may manage the room (anchor or admin).
     */
    public void setRoomSettingShown(boolean canManage) {
        if (roomSettingItem != null) {
            roomSettingItem.setVisibility(canManage ? View.VISIBLE : View.GONE);
        }
    }

    private TextView addItem(String text, View.OnClickListener click) {
        TextView item = new TextView(activity);
        item.setText(text);
        item.setTextColor(Color.BLACK);
        item.setGravity(Gravity.CENTER);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        item.setPadding(pad / 2, pad, pad / 2, pad);
        item.setOnClickListener(click);
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.width = 0;
        params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
        grid.addView(item, params);
        return item;
    }
}
