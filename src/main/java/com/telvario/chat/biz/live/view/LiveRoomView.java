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

	void showLiveInfo(boolean isManager, boolean isAvatar, boolean isHost, String roomId, int costType);

	void showToast(String string);

	void refreshRoomInfo();

	/**
	 * The cancel button and its listener apply only when isShowCancel is true.
	 */
	void showDialog(boolean isShowCancel, String title, String msg, View.OnClickListener okClickListener, String cancelTitle, View.OnClickListener cancelClickListener);

	void dismissDialog();

	boolean isMicOn();

	void setMicEnabled(boolean on);

	boolean isCameraOn();

	void resetView();

	int getGiftCount();

	void setRoomListener(LiveRoomListener listener);

	void clearAnimation();

	void refreshMicList();

	void showNotice(String title, String format, List<RichMessage> messages);

	void showShareDialog();

	/**
	 * 显示分享结果
	 */
	void showShareResult(int platformCode, RoomShareResponse.RoomShare shareResponse);

	void hideShareDialog();

	@Override
	void onCancel();

	void showPopup(boolean isActive, View popupView);

	/**
	 * The first argument is used as a message resource id, with the string as extra text.
	 */
	void showMessage(int msg_mic_chat_leave_warning, String string);

	void showRoomClosed();

	Activity getActivity();

	void hideLoadingView();

	/**
	 * comboKey groups repeated sends of the same gift so counts can be merged into one animation.
	 */
	void showGiftAnimation(int type, long id, int giftCount, String comboKey, boolean isBigAnimation);

	/**
	 * 直播真正开始
	 */
	boolean isLiveStarted();

	void showRoomStatus(int onlineType);

    void showBanner(String clickUrl);

    void onBackpackEmptyClick();
}
