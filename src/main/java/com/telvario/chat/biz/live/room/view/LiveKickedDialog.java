/*
 * Shows a full-height dialog telling the user they were removed from a live room. setKickedText
 * shows the message and greys out the part naming who did it. Both buttons dismiss the dialog and
 * call quitRoom on the controller, so setController must be called before any click.
 */
package com.telvario.chat.biz.live.room.view;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telvario.chat.biz.live.view.LiveRoomView;
import com.telvario.chat.utils.ScreenInsets;
import com.xmbtaoliao.chat.R;

/**
 * 被踢弹窗
 */
public class LiveKickedDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private Window window;

	private LiveRoomView controller;

	private TextView titleView;
	private TextView tipsView;
	private TextView backView;
	private TextView buyVipView;

	public LiveKickedDialog(Context context) {
		super(context, R.style.FlowerDialogStyleBottom);
		setupViews(context);
	}

	private void setupViews(Context context) {
		this.context = context;
		window = getWindow();
		window.setContentView(R.layout.dialog_live_kicked);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = (int) ScreenInsets.rightInset;
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);

		titleView = (TextView) findViewById(R.id.live_kicked_title);
		tipsView = (TextView) findViewById(R.id.live_kicked_tips);
		backView = (TextView) findViewById(R.id.live_kicked_back);
		buyVipView = (TextView) findViewById(R.id.live_kicked_buyvip);

		backView.setOnClickListener(this);
		buyVipView.setOnClickListener(this);
	}

	/**
	 * The grey span runs from just after "您被" to the start of "踢出了直播间". For example, "您被X踢出了直播间"
	 * gives start 2 and end 3, which colours only X. If the end phrase is missing, end is -1 and
	 * setSpan rejects the range.
	 */
	public void setKickedText(String text) {
		int start = text.indexOf("您被") + 2;
		int end = text.indexOf("踢出了直播间");
		SpannableString spannableString = new SpannableString(text);

		// context is set in setupViews, which the constructor runs, so it is available here.
		ForegroundColorSpan colorSpan = new  ForegroundColorSpan(context.getResources().getColor(R.color.gray_7e));
		spannableString.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		titleView.setText(spannableString);
	}

	public void setController(LiveRoomView controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.live_kicked_back:
				dismiss();
				controller.quitRoom();
				break;
			// This button does the same as back: it dismisses the dialog and quits the room.
			case R.id.live_kicked_buyvip:
				dismiss();
				controller.quitRoom();
				break;
			default:
				break;
		}
	}


}
