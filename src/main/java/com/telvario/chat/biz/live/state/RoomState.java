/*
 * Keeps the current live room's state in one process-wide instance: ids, cover, anchor, title,
 * announcement, status, admin ids, user info, recent chat messages, message beans and the floating
 * window view. Callers fill it through setters and read it back through getters. reset clears the
 * room data for the next room. exitRoom tears down the float manager, the floating window and the
 * chat-room helper.
 */
package com.telvario.chat.biz.live.state;

import android.content.Context;
import android.view.WindowManager;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.telvario.chat.biz.ksyfloat.KsyFloatManager;
import com.telvario.chat.biz.ksyfloat.KSYFloatingWindowView;
import com.telvario.chat.biz.live.ChatRoomHelper;
import com.telvario.chat.biz.live.room.bean.RoomMsgBean;
import com.telvario.chat.biz.live.room.bean.RoomUserInfo;

import java.util.ArrayList;
import java.util.List;

public class RoomState {
    /**
     * The JVM builds INSTANCE once, when getInstance first touches this holder class.
     */
    static class SingletonHolder {
        static final RoomState INSTANCE = new RoomState();
    }

    public static RoomState getInstance() {
        return SingletonHolder.INSTANCE;
    }

	/**
	 * Kept in step with floatingView by setFloatingView; reset leaves it unchanged.
	 */
	private boolean floatingShown = false;

	private String roomId;
    private String roomCover;
    private String anchorName;
    private String avatarUrl;
    private String chatRoomId;
    private String title;
    private String announcement;
    /**
     * Recent raw messages, capped at 50 by addMessage; getMessages hands out this same list.
     */
    private List<ChatRoomMessage> messages = new ArrayList<ChatRoomMessage>();
    private List<RoomMsgBean> roomMsgBeans = new ArrayList<RoomMsgBean>();
    /**
     * Null until setAdminIds, which stores the caller's list itself; isAdmin reads null or empty
     * as no admins.
     */
    private List<String> adminIds;

    /**
     * reset sets this back to 0.
     */
    private int roomStatus;
    private RoomUserInfo userInfo;
    private KSYFloatingWindowView floatingView;


    public void setRoomStatus(int status) {
        roomStatus = status;
    }

    public void setUserInfo(RoomUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setAnchorName(String anchorName) {
        this.anchorName = anchorName;
    }
    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomCover(String roomCover) {
        this.roomCover = roomCover;
    }


    /**
     * Trims from the front, so the oldest messages go first. The loop runs downward so each
     * removal leaves the lower indices still to remove unshifted. For example, at 53 entries the
     * loop removes indices 2, 1 and 0, leaving 50.
     */
    public void addMessage(ChatRoomMessage message) {
        messages.add(message);

        // keep only the latest 50 messages
        if (messages.size() > 50) {
            for (int i = messages.size() - 50 - 1; i >= 0; i--) {
                messages.remove(i);
            }
        }
    }

    /**
     * Linear scan comparing with equals. Returns false for a null uid or for a null or empty admin
     * list.
     */
    public boolean isAdmin(String uid) {
        if (uid == null || adminIds == null || adminIds.size() <= 0) {
            return false;
        }

        for (String id : adminIds) {
            if (id.equals(uid)) {
                return true;
            }
        }

        return false;
    }


    /**
     * Both message lists are cleared in place, so lists already obtained from the getters become
     * empty rather than stale. floatingView and floatingShown are not touched.
     */
    public void reset() {
        roomId = null;
        roomCover = null;
        anchorName = null;
        avatarUrl= null;
        chatRoomId = null;
        title = null;
        roomStatus = 0;
        announcement = null;

        clearMessages();
        clearRoomMsgBeans();

        adminIds = null;
        userInfo = null;
    }

    public void clearMessages() {
        messages.clear();
    }

    public void clearRoomMsgBeans() {
        roomMsgBeans.clear();
    }

    public String getChatRoomId() {
        return chatRoomId;
    }

    public List<ChatRoomMessage> getMessages() {
        return messages;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public KSYFloatingWindowView getFloatingView() {
        return floatingView;
    }

    public List<RoomMsgBean> getRoomMsgBeans() {
        return roomMsgBeans;
    }

    public int getRoomStatus() {
        return roomStatus;
    }

    public RoomUserInfo getUserInfo() {
        return userInfo;
    }

    public String getAnchorName() {
        return anchorName;
    }


    public String getAnnouncement() {
        return announcement;
    }

    public String getTitle() {
        return title;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoomCover() {
        return roomCover;
    }

	public boolean isFloatingShown() {
		return floatingShown;
	}


    /**
     * Runs in a fixed order: the float manager is released, then the floating window is removed,
     * then the chat-room helper is destroyed. Room fields are not reset here.
     */
    public void exitRoom(Context context) {
        KsyFloatManager.getInstance().release();
        RoomState.getInstance().removeFloatingView(context);
        ChatRoomHelper.getInstance().destroy();
    }


    public void removeFloatingView(Context context) {
        // The window manager is taken from the application context, not from the caller's context.
        final Context contextApp = context.getApplicationContext();
        context.getApplicationContext();

        final WindowManager windowManagerApp = (WindowManager) contextApp.getSystemService(contextApp.WINDOW_SERVICE);

        // Removes the view only when one is held, then clears it, which also sets floatingShown to
        // false. A second call finds null and does nothing.
        if (RoomState.getInstance().getFloatingView() != null) {
            windowManagerApp.removeView(RoomState.getInstance().getFloatingView());
            RoomState.getInstance().setFloatingView(null);
        }
    }

    public void setAdminIds(List<String> ids) {
        adminIds = ids;
    }

    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

	public void setFloatingShown(boolean floatingShown) {
		this.floatingShown = floatingShown;
	}

    /**
     * A non-null view marks the floating window as shown, and null marks it hidden.
     */
    public void setFloatingView(KSYFloatingWindowView floatingView) {
        this.floatingView = floatingView;
        if (floatingView != null) {
            setFloatingShown(true);
        }else{
            setFloatingShown(false);
        }

    }
}
