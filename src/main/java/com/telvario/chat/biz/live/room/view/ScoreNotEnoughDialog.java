/*
 * A bottom dialog shown when remaining time is zero. It has a close icon and an action button.
 * Close only dismisses; the button dismisses and sends the "task" jump through JumpHelper using
 * the context kept from the constructor.
 */
package com.telvario.chat.biz.live.room.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvario.chat.jump.JumpHelper;
import com.telvario.chat.utils.ScreenInsets;
import com.xmbtaoliao.chat.R;

import java.lang.ref.WeakReference;

/**
 * 时长为0弹窗
 */
public class ScoreNotEnoughDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private Window window;

	private ImageView closeIcon;
	private TextView btn;

	public ScoreNotEnoughDialog(Context context) {
		super(context, R.style.UserInfoDialogStyleBottom);
		this.context = context;
		setupViews();
	}

	private void setupViews() {
		window = getWindow();
		window.setContentView(R.layout.dialog_score_not_enough_layout);
		WindowManager.LayoutParams lp = window.getAttributes();
		// The width comes from ScreenInsets.rightInset, and the height wraps the content instead
		// of filling the screen.
		lp.width = (int) ScreenInsets.rightInset;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		closeIcon = (ImageView) findViewById(R.id.score_not_enough_close_icon);
		btn = (TextView) findViewById(R.id.score_not_enough_btn);

		closeIcon.setOnClickListener(this);
		btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.score_not_enough_btn:
				dismiss();
				// Wraps the dialog's context in a WeakReference for JumpHelper and passes null as
				// the third argument.
				JumpHelper.handleJumpUrl(new WeakReference<Context>(context), "task", null);
				break;
			case R.id.score_not_enough_close_icon:
				dismiss();
				break;
			default:
				break;
		}
	}
}
