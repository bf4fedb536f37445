package com.telvario.chat.biz.live.view;

import android.app.Activity;
import android.view.View;

import com.telvario.chat.bean.http.RoomShareResponse;
import com.telvario.chat.biz.anim.notice.RichMessage;
import com.telvario.chat.biz.live.linkmic.LinkMicCancelListener;

import java.util.List;

/**
 * Screen side of a live room, driven by the room logic; it also receives link-mic cancel
 * callbacks.
 */
public interface LiveRoomView extends LinkMicCancelListener {

	void showManageDialog(boolean isRoomManager, boolean isAdminTarget, boolean isGagged, String uid, int mystery);

	void showChatInput(String userName);

	void sendRoomThumbsUp();

	/**
	 * canCancel decides whether back or an outside touch closes the dialog; both buttons are
	 * always added.
	 */
	void showDialog(boolean canCancel, String message, String positive, View.OnClickListener positiveListener, String nagative, View.OnClickListener nagativeListener);

	void markHostFollowed();

	boolean isPlaybackOn();

	void setMicEnabled(boolean on);

	boolean isChatConnected();

	void hideRocketCountdown();

	int getRoomType();

	void setRoomListener(LiveRoomListener listener);

	void showScoreNotEnoughDialog();

	void togglePlayback();

	void showNotice(String roomid, String giftId, List<RichMessage> msgs);

	void switchCamera();

	/**
	 * 分享房间
	 */
	void shareRoom(int platformCode, RoomShareResponse.RoomShare shareResponse);

	void quitRoom();

	@Override
	void onCancel();

	void showBeautyDialog(boolean isActive, View popupView);

	/**
	 * Type 0 sends message as a normal chat message and type 1 as a barrage.
	 */
	void sendMessageToRoom(int type, String message);

	void switchToFloatingWindow();

	Activity getActivity();

	void closeRoomPage();

	/**
	 * Sends giftNum of the gift to the room; extra carries the gift name and fromBag takes the
	 * gift from the backpack.
	 */
	void sendGiftToRoom(int giftId, long beanNum, int giftNum, String extra, boolean fromBag);

	/**
	 * 连麦真正开始
	 */
	boolean isLinkMicOn();

	void showRoomStatus(int netState);

    void showKickOutMessage(String message);

    void onBackpackEmptyClick();
}
