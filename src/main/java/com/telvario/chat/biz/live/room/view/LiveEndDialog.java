/*
 * Shows the dialog a viewer sees when a live broadcast ends, with the host's avatar and nickname
 * in a full-height window. The constructor builds the views, then asks the server whether the
 * current user already follows the host and hides the follow button if so. onClick handles three
 * buttons. Back closes the dialog and quits the room, follow posts a follow request, and the
 * profile button opens the user info screen before quitting. setRoomController must be called
 * before back or profile is clicked, because both call quitRoom on it.
 */
package com.telvario.chat.biz.live.room.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.belroVio.ContextApplication;
import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.telvario.chat.bean.UserTipsResponse;
import com.telvario.chat.biz.live.state.RoomState;
import com.telvario.chat.biz.live.view.LiveRoomView;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.my.activity.TELVARIOUserInfoActivity;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.ScreenInsets;
import com.telvario.chat.utils.SensorsTracker;
import com.xmbtaoliao.chat.R;

import java.util.HashMap;

/**
 * 直播结束弹窗
 */
public class LiveEndDialog extends Dialog
		implements View.OnClickListener {
	/**
	 * Kept for string lookups inside the network callbacks and for starting the profile activity.
	 */
	private Context context;

	private LiveRoomView roomController;

	/**
	 * Stored as a string because it goes straight into request params; it comes from an int in the
	 * constructor, so it always holds a number.
	 */
	private String uid;
	private String nickname;

	/**
	 * Assigned in setupViews only when the window exists; followUser checks it for null before
	 * hiding it.
	 */
	private View followButton;

	public LiveEndDialog(Context context, int uid, String iconUrl, String nickname) {
		super(context, R.style.FlowerDialogStyleBottom);
		this.context = context;
		this.uid = String.valueOf(uid);
		this.nickname = nickname;

		// Views are built first so followButton is assigned before the follow-status response
		// tries to hide it.
		setupViews(iconUrl);
		checkFollowStatus();
	}

	/**
	 *  关注主播
	 */
	private void followUser() {
		HashMap<String, String> paramsMap = CommonUtils.getAuthParams();
		paramsMap.put("follow_uid", uid);
		// Result 1 means the follow worked, so a toast shows and the button hides. Result 24 is
		// ignored silently, and any other result shows the server's message.
		HttpRestClient.postSilently(ApiUrls.buildApiUrl("/live/fans/follow"), new RequestParams(paramsMap), new BaseJsonHandler(HttpBaseResponse.class) {
			@Override
			public void onSuccess(HttpBaseResponse response) {
				switch (response.getResult()) {
					case 1:
						ToastHelper.showText(context.getString(R.string.follow_success));
						if (followButton != null) {
							followButton.setVisibility(View.GONE);
						}
						break;
					case 24:
						break;
					default:
						ToastHelper.showText(response.getMsg());
						break;
				}
			}
		});
	}

	/**
	 *  是否关注该主播
	 */
	private void checkFollowStatus() {
		HashMap<String, String> paramsMap = CommonUtils.getAuthParams();
		// The room id comes from the RoomState singleton, so the status refers to whatever room
		// that state currently holds.
		paramsMap.put("roomid", RoomState.getInstance().getRoomId());
		paramsMap.put("tuid", uid);
		HttpRestClient.postSilently(ApiUrls.buildApiUrl("/live/room/user_tips/v2"), new RequestParams(paramsMap), new BaseJsonHandler(UserTipsResponse.class) {
			@Override
			public void onSuccess(HttpBaseResponse response) {
				switch (response.getResult()) {
					case 1:
						UserTipsResponse userTipsResponse = (UserTipsResponse) response;
						// The button is hidden only when data and userinfo are both present and
						// the follow flag equals 1; any other response leaves it visible.
						if (userTipsResponse.getData() != null && userTipsResponse.getData().getUserinfo() != null &&
								userTipsResponse.getData().getUserinfo().getFollow() == 1) {
							followButton.setVisibility(View.GONE);
						}
						break;
					default:
						break;
				}
			}
		});
	}

	private void setupViews(String iconUrl) {
		Window window = getWindow();
		if (window != null) {
			window.setContentView(R.layout.dialog_live_end);
			WindowManager.LayoutParams lp = window.getAttributes();
			// The width is ScreenInsets.rightInset truncated to int, and the height fills the
			// parent.
			lp.width = (int) ScreenInsets.rightInset;
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			window.setAttributes(lp);

			View backButton = findViewById(R.id.dialog_live_end_back);
			followButton = findViewById(R.id.dialog_live_end_follow);
			View liveP2PButton = findViewById(R.id.dialog_live_end_to_p2p);
			ImageView iconImage = (ImageView) findViewById(R.id.dialog_live_end_photo);
			// Loads a round avatar through the application context and falls back to the default
			// face drawable.
			CommonUtils.loadRoundAvatarFallback(ContextApplication.getAppContext(), iconUrl, R.drawable.default_newblogfaceico, iconImage);
			TextView nicknameTxt = (TextView) findViewById(R.id.dialog_live_end_nickname);
			// A null or empty nickname shows as empty text.
			if (!TextUtils.isEmpty(nickname)) {
				nicknameTxt.setText(nickname);
			} else {
				nicknameTxt.setText("");
			}

			backButton.setOnClickListener(this);
			followButton.setOnClickListener(this);
			liveP2PButton.setOnClickListener(this);
		}
	}

	public void setRoomController(LiveRoomView roomController) {
		this.roomController = roomController;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.dialog_live_end_back:
				// The dialog is dismissed before the room is quit; this throws if roomController
				// was never set.
				dismiss();
				roomController.quitRoom();
				break;
			case R.id.dialog_live_end_follow:
				//  关注
				followUser();
				break;
			case R.id.dialog_live_end_to_p2p:
				dismiss();
				Intent intent = new Intent(context, TELVARIOUserInfoActivity.class);
				// The empty check yields 0; otherwise the uid string parses back to the int given
				// to the constructor.
				intent.putExtra("touid", TextUtils.isEmpty(uid) ? 0 : Integer.valueOf(uid));
				// The avatar extra is read from RoomState, not from the iconUrl passed to the
				// constructor.
				intent.putExtra("appface", RoomState.getInstance().getAvatarUrl());
				intent.putExtra("sa_page_module", "dialog_live_end_to_p2p");
				// Records a profile-page visit tagged with the live page, the end-dialog module
				// and the uid as a string, before the activity starts.
				SensorsTracker.getInstance().trackUserMainPage(
						"live"
						,
						"live_end_dialog "
						, (TextUtils.isEmpty(uid) ? 0 : Integer.valueOf(uid)) + "");
				// The profile opens first and the room is quit afterwards, using the same
				// controller as the back button.
				context.startActivity(intent);
				roomController.quitRoom();
				break;
			default:
				break;
		}
	}
}
