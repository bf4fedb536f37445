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
	void hideLoading();

	void onRoomClose();

	void showFirstPay(boolean isSilent);

	/**
	 * Room header data in one call; roomId is an int here although RoomState stores it as a
	 * string.
	 */
	void showRoomInfo(String coinIcon, int unit, int rate,
			String anchorName, String roomCover, int roomId,
			String bgUrl, int costCoin, RoomHonor roomHonor,
			int userCount, int signature, String title);

	void showRoomTip(String message);

	void addSystemMessage(RoomMsgType vipInRoom, String bulletinMsg, String uid, String nickname);

	/**
	 * Adds one chat entry; msg_type picks how it is rendered, and the remaining fields describe
	 * the sender's badges and levels.
	 */
	void addRoomMessage(RoomMsgType msg_type, String userId, String nickname, String content,
						int type, int micAnchorUid, int level, int gender, String iconFrame,
						int isVip, int vipTypeId, int vipLevel, String avatarUrl, int clientType,
						int loveLevelIcon, RoomHonor roomHonor, int roomLevelIcon, int vid, String role);

	/**
	 * Adds a gift entry with the sender's details, the gift name and count, and the coin value.
	 */
	void addGiftMessage(RoomMsgType msg_type, String uid, String nickname, String avatarUrl, int sex,
						int vip, int level, int giftCount, String giftName, RoomHonor roomHonor,
						int roomLevel, int coins);

	/**
	 * When useCache is true, the implementation may reuse stored user data rather than what is
	 * passed in.
	 */
	void updateMicUsers(List<RoomUserInfo> users, boolean useCache);

	void setMuted(boolean isMuted);

	void showRichMessages(int vipType, List<RichMessage> messages, String verfyIcon,
							  String interferenIcon, String levelIcon);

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

	void removeUserInfo(RoomUserInfo userInfo, boolean isHost);

	void clearNotice();


	void showOnlineCount(int onlineCount);

	void setRoomType(int roomType);

	void onLeaveRoom();

	void updateUserInfo(RoomUserInfo userInfo, boolean isHost);

	void updateCoins(long coins);

	void resetRoom();

	void showWeekStar(WeekStar weekStar);

	void showRedBagTip(String nickname, String type);

	/**
	 * Sends an image already uploaded to picUrl; the local file and width are passed with it.
	 */
	void sendImageMessage(String picUrl, String type, int imageW, File file);

	void showBigAnim(GiftDownloadInfo info);

	void showWheelSurfBao(ChatRoomUserInfoResponse.WheelSurfBao wheelSurfBao);

	void setRoomLevel(int roomLevel);

	void showGiftCount(String nickname, int giftId, int count);

	void showWelcome(String nickname);

	/**
	 * Tells whether the room screen is still active, so callers can skip updates after it has
	 * gone.
	 */
	boolean isRoomActive();

	void refreshLianMai();
}
