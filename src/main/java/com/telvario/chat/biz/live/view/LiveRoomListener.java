package com.telvario.chat.biz.live.view;

import com.telvario.chat.bean.Event;
import com.telvario.chat.bean.RedBagMsg;
import com.telvario.chat.bean.RoomBox;
import com.telvario.chat.bean.RoomHonor;
import com.telvario.chat.bean.WeekStar;
import com.telvario.chat.bean.http.chatroom.ChatRoomUserInfoResponse;
import com.telvario.chat.biz.anim.big.GiftDownloadInfo;
import com.telvario.chat.biz.anim.notice.RichMessage;
import com.telvario.chat.biz.live.linkmic.LinkMicRefuseListener;
import com.telvario.chat.biz.live.linkmic.LinkMicScoreListener;
import com.telvario.chat.biz.live.room.bean.RoomUserInfo;
import com.telvario.chat.biz.live.state.RoomMsgType;

import java.io.File;
import java.util.List;

/**
 * Callbacks from the room connection to the screen; it also receives link-mic score and refusal
 * events.
 */
public interface LiveRoomListener extends LinkMicScoreListener, LinkMicRefuseListener {
	void showSharePopup();

	void refreshLinkMicList();

	void showFirstPay(boolean show);

	/**
	 * Shows the entry notice of a user joining the room: their level, rank banner and honor, and
	 * the ride (car) effect.
	 */
	void showRoomInfo(String uid, int sex, int level,
			String nickname, String levelBgColor, int rank,
			String rankTips, int rankBgType, RoomHonor honor,
			int car, int effect, String royalMsg);

	void showChatInput(String userName);

	void addSystemMessage(RoomMsgType type, String uid, String nickname, String msg);

	/**
	 * Adds one gift entry; type picks how it is rendered, and the remaining fields describe the
	 * sender, the gift and its effect.
	 */
	void addGiftMessage(RoomMsgType type, String uid, String nickname, String appface, int level,
						int costLevel, int rcostLevel, int sex, String msg, int giftId, int giftNum,
						int giftCount, String giftName, int winCoin, int showMsg, RoomHonor honor,
						int mystery, int effectType, String effectUrl);

	/**
	 * Adds a chat entry with the sender's details and badges and the message text.
	 */
	void addChatMessage(RoomMsgType type, String uid, String nickname, String appface, int level,
						int costLevel, int rcostLevel, int sex, String msg, RoomHonor honor,
						int mystery, int blue);

	/**
	 * When immediateRefresh is true the user list is redrawn at once; otherwise the redraw is
	 * debounced.
	 */
	void updateMicUsers(List<RoomUserInfo> users, boolean immediateRefresh);

	void setCanManageRoom(boolean canManage);

	void showRichMessages(int type, List<RichMessage> msgList, String avatarUrl,
							  String giftId, String uid);

	void onJoinSuccess();

	void updateAdmins(List<String> admins);

	void showRoomBox(RoomBox roomBox);

	void showRedBag(RedBagMsg redBag);

	/**
	 * Looks up a room user by id; the result may be null when the user is unknown.
	 */
	RoomUserInfo findUserInfo(String userId);

	void showEvent(Event event);

	void showEvents(List<Event> events);

	void removeUserInfo(RoomUserInfo userInfo, boolean immediateRefresh);

	void showWheelSurfPopup();


	void showOnlineCount(int onlineCount);

	void setFollowState(int focusFlag);

	void onLeaveRoom();

	void updateUserInfo(RoomUserInfo userInfo, boolean immediateRefresh);

	void updateCoins(long coins);

	void addHeart();

	void showWeekStar(WeekStar weekStar);

	void showMasterInfo(String avatar, String nickname);

	/**
	 * Opens the user card for uid, closing any card already open; file is a room screenshot to
	 * show with it, or null.
	 */
	void showUserCard(String uid, String nickname, int mystery, File file);

	void showBigAnim(GiftDownloadInfo info);

	void showWheelSurfBao(ChatRoomUserInfoResponse.WheelSurfBao wheelSurfBao);

	void showRocketCountdown(int seconds);

	void showWinTips(String giftName, int giftNum, int winCoin);

	void showRoomNumber(String roomNumber);

	/**
	 * Tells whether the wheel popup is showing.
	 */
	boolean isWheelSurfPopupShowing();

	void refreshLianMai();
}
