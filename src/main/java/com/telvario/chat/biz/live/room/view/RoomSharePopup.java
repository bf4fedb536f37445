/*
 * A popup offering four share targets for a live room or a video. The constructor inflates and
 * measures the layout to fix the popup's size, then requests the share config and stores the
 * result in shareData. Each target dismisses the popup and passes its index (0 to 3) and shareData
 * to the controller and to the callback, whichever is non-null. With a callback, the request sends
 * the callback's uid as roomid plus type video; without one, roomid comes from RoomState. A tap
 * before the response arrives passes a null shareData.
 */
package com.telvario.chat.biz.live.room.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.telvario.chat.bean.http.RoomShareResponse;
import com.telvario.chat.biz.h5.TELVARIOBannerWebViewActivity;
import com.telvario.chat.biz.live.state.RoomState;
import com.telvario.chat.biz.live.view.LiveRoomView;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.utils.SpHelper;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import java.util.HashMap;

/**
 * 直播间分享弹窗
 */
public class RoomSharePopup extends PopupWindow {

	private View rootView;
	/**
	 * When non-null, it supplies the room id for the request and receives every share tap.
	 */
	private ShareCallback callback;
	private Context context;
	private LiveRoomView controller;

	private LinearLayout wxLayout;
	private LinearLayout wxFriendsLayout;
	private LinearLayout qqLayout;
	private LinearLayout qzoneLayout;

	private ImageView wxIcon;
	private ImageView wxFriendsIcon;
	private ImageView qqIcon;
	private ImageView qzoneIcon;

	private TextView titleView;
	private TextView contentView;

	/**
	 * Set from the share response; it stays null until a successful response and is replaced by
	 * whatever data the server returns.
	 */
	private RoomShareResponse.RoomShare shareData;

	private int width;
	private int height;

	public interface ShareCallback {
		String getUid();
		void onShare(int type, RoomShareResponse.RoomShare shareData);
	}

	public RoomSharePopup(Context context, final LiveRoomView controller, final ShareCallback callback) {
		super(context);
		this.context = context;
		this.controller = controller;
		this.callback = callback;
		rootView = LayoutInflater.from(context).inflate(R.layout.pw_room_share_layout, null);
		initViews();

		setContentView(rootView);
		requestShareInfo();
		// Measuring with UNSPECIFIED gives the layout's natural size, which becomes the popup's
		// fixed width and height.
		rootView.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
		width = rootView.getMeasuredWidth();
		height = rootView.getMeasuredHeight();
		setWidth(width);
		setHeight(height);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setAnimationStyle(R.style.GiftNumAnimBottom);
	}

	/**
	 *  请求分享的配置
	 */
	private void requestShareInfo() {
		HashMap<String, String> paramsMap = CommonUtils.getAuthParams();
		if (callback != null) {
			paramsMap.put("roomid", callback.getUid());
			paramsMap.put("type", "video");
		} else {
			paramsMap.put("roomid", RoomState.getInstance().getRoomId());
		}
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/live/share/get"), new RequestParams(paramsMap), new BaseJsonHandler(RoomShareResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                	RoomShareResponse coinResponse = (RoomShareResponse) response;
                	// Assigned whenever the result is 1, even when the data is null.
                	shareData = coinResponse.getData();
                	if (coinResponse.getData() != null && coinResponse.getData().getShareCfg() != null
                			&& coinResponse.getData().getDetails() != null) {
                		"".equals(coinResponse.getData().getDetails());
					}
                }
            }

            @Override
            public void onFailure(Throwable error) {
				// A network failure only shows a toast; shareData keeps its previous value.
				ToastHelper.showText(context.getString(R.string.fail_to_net));
            }
        });
	}

	private void initViews() {
		wxLayout = (LinearLayout) rootView.findViewById(R.id.room_share_wx);
		wxFriendsLayout = (LinearLayout) rootView.findViewById(R.id.room_share_wx_friends);
		qqLayout = (LinearLayout) rootView.findViewById(R.id.room_share_qq);
		qzoneLayout = (LinearLayout) rootView.findViewById(R.id.room_share_qzone);

		wxIcon = (ImageView) rootView.findViewById(R.id.room_share_wx_icon);
		wxFriendsIcon = (ImageView) rootView.findViewById(R.id.room_share_wx_friends_icon);
		qqIcon = (ImageView) rootView.findViewById(R.id.room_share_qq_icon);
		qzoneIcon = (ImageView) rootView.findViewById(R.id.room_share_qzone_icon);

		titleView = (TextView) rootView.findViewById(R.id.share_pop_title);
		contentView = (TextView) rootView.findViewById(R.id.share_pop_content);

		// The tips text is read from the "file_settings" preferences under invite_tips, with empty
		// text as the default.
		String share_tips = (String) SpHelper.of(context, "file_settings").getValue("invite_tips", "");
		if (share_tips == null) {
			contentView.setText("");
		} else {
			contentView.setText(share_tips);
		}
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The URL is read again on each tap, so later preference changes take effect. An
				// empty URL makes the tap do nothing.
				String invite_url = (String) SpHelper.of(context, "file_settings").getValue("invite_url", "");
				if (!TextUtils.isEmpty(invite_url)) {
					Intent intent = new Intent(context, TELVARIOBannerWebViewActivity.class);
					intent.putExtra("title", "邀请有礼");
					intent.putExtra("hall_master_data", invite_url);
					context.startActivity(intent);

				}
			}
		});

		// With no controller, the title switches to the video-invite wording.
		if (controller == null) {
			titleView.setText("邀请好友看视频");
		}

		wxLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				shareTo(0);
			}
		});

		wxFriendsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				shareTo(1);
			}
		});

		qqLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				shareTo(2);
			}
		});

		qzoneLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				shareTo(3);
			}
		});
	}

	/**
	 * 分享调用
	 */
	private void shareTo(int platFormType) {
		// When both the controller and the callback are set, both receive the same platform index
		// and data.
		if (controller != null) {
			controller.shareRoom(platFormType, shareData);
		}
		if (callback != null) {
			callback.onShare(platFormType, shareData);
		}
	}


	public void showAtView(View view) {

		//显示窗口
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// Anchors the popup at bottom gravity with x 0 and a 145-pixel vertical offset.
		showAtLocation(view, Gravity.BOTTOM, 0, 145); //设置layout在PopupWindow中显示的位置
	}

}
