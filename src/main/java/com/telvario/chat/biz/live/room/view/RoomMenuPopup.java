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
 * The "more" menu of the live room, shown at the bottom. The anchor (mic on) gets beauty, link-mic
 * setting (when link-mic is switched on) and mic-list refresh; a viewer gets props and the small
 * window. Both get barrage on/off and share; the anchor and room admins get the room setting.
 * Each item goes to the listener.
 */
public class RoomMenuPopup extends PopupWindow {

    public interface MenuActionListener {
        void onPropClick();

        void onRoomSettingClick();

        void onDanmuClick();

        void onFloatWindowClick();

        void onLianmaiSettingClick();

        void onShareClick();

        void onBeautyClick();

        void onRefreshMicClick();

        void onShareTipsClick();
    }

    private final Activity activity;
    private final MenuActionListener listener;
    private final GridLayout grid;
    private TextView roomSettingItem;

    public RoomMenuPopup(Activity activity, LiveRoomView room, MenuActionListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        grid = new GridLayout(activity);
        grid.setColumnCount(4);
        grid.setBackgroundColor(Color.WHITE);
        setContentView(grid);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /**
     * @param danmuEnabled barrage currently shown
     * @param admin        the current user is a room admin (gets the room setting)
     * @param micOn        the current user is the anchor pushing the stream
     * @param linkMicOn    the link-mic setting is switched on
     */
    public void show(View anchor, boolean danmuEnabled, boolean admin, boolean micOn, Boolean linkMicOn) {
        grid.removeAllViews();
        if (micOn) {
            addItem("美颜", v -> listener.onBeautyClick());
            if (linkMicOn == null || linkMicOn) {
                addItem("连麦设置", v -> listener.onLianmaiSettingClick());
            }
            addItem("刷新连麦", v -> listener.onRefreshMicClick());
            addItem("分享", v -> listener.onShareClick());
        } else {
            addItem("道具", v -> listener.onPropClick());
            addItem("小窗", v -> listener.onFloatWindowClick());
            addItem("分享", v -> listener.onShareTipsClick());
        }
        addItem(danmuEnabled ? "关闭弹幕" : "打开弹幕", v -> listener.onDanmuClick());
        roomSettingItem = addItem("房间设置", v -> listener.onRoomSettingClick());
        setSilent(admin || micOn);
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Shows the room setting item while the user may manage the room (anchor or admin).
     */
    public void setSilent(boolean canManage) {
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
