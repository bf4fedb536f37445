/*
 * Bottom-anchored, full-width action sheet with three action buttons and a close button. init
 * wires only the close button, which dismisses. setOnClearClickListener gives the other three
 * buttons one shared handler, so that handler has to tell them apart, for example by view id. The
 * sheet does not close itself after an action unless the handler dismisses it.
 */
package com.telvario.chat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.xmbtaoliao.chat.R;

public class ClearChatDialog extends Dialog {
	private Window window;

	private TextView unreadButton;
	private TextView clearListButton;
	private TextView closeButton;
	private TextView searchButton;

	public ClearChatDialog(Context context) {
		super(context, R.style.UserInfoMoreDialogStyleBottom);
		init(context);
	}

	private void init(Context context) {
		window = getWindow();

		if (window != null) {
			window.setContentView(R.layout.dialog_im_clear_layout);
			WindowManager.LayoutParams params =  window.getAttributes();
			params.width = LayoutParams.MATCH_PARENT;
			params.height = LayoutParams.WRAP_CONTENT;
			window.setGravity(Gravity.BOTTOM);
			window.setAttributes(params);

			unreadButton = (TextView) findViewById(R.id.dialog_clear_unread_btn);
			clearListButton = (TextView) findViewById(R.id.dialog_clear_list_btn);
			closeButton = (TextView) findViewById(R.id.dialog_close_btn);
			searchButton = (TextView) findViewById(R.id.searchBtn);

			closeButton.setOnClickListener(view -> onCloseClick(view));
		}
	}

	private void onCloseClick(View view) {
		this.dismiss();
	}

	/**
	 * The same listener instance gets clicks from all three buttons. Call this after construction,
	 * because the buttons are found in init.
	 */
	public void setOnClearClickListener(View.OnClickListener listener){
		unreadButton.setOnClickListener(listener);
		clearListButton.setOnClickListener(listener);
		searchButton.setOnClickListener(listener);
	}
}
