/*
 * Bottom sheet with three sort buttons that reports the chosen index 0, 1 or 2 to a listener and
 * highlights the chosen button. init finds the buttons and keeps the context, which the click
 * handlers later use to resolve colors. The buttons do not react until setOnOrderSelectListener
 * installs their handlers. The sheet stays open after a choice.
 */
package com.telvario.chat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.xmbtaoliao.chat.R;

public class FriendsOrderDialog extends Dialog {
	private Button firstButton;
	private Button secondButton;
	private Button thirdButton;

	/**
	 * Kept from the constructor so the click handlers can read color resources.
	 */
	private Context context;

	public FriendsOrderDialog(Context context) {
		super(context, R.style.UserInfoMoreDialogStyleBottom);
		init(context);
	}

	private void init(Context context) {
		Window window = getWindow();

		this.context = context;
		if (window != null) {
			window.setContentView(R.layout.dialog_friends_order_layout);
			WindowManager.LayoutParams params =  window.getAttributes();
			params.width = LayoutParams.MATCH_PARENT;
			params.height = LayoutParams.WRAP_CONTENT;
			window.setGravity(Gravity.BOTTOM);
			window.setAttributes(params);

			firstButton = (Button)findViewById(R.id.dialog_friends_order_btn0);
			secondButton = (Button)findViewById(R.id.dialog_friends_order_btn1);
			thirdButton = (Button)findViewById(R.id.dialog_friends_order_btn2);
		}
	}

	/**
	 * Each handler recolors all three buttons: the clicked one gets the main color and the other
	 * two the dark gray text color, so exactly one is highlighted after any click. Calling this
	 * again replaces all three handlers with ones bound to the new listener.
	 */
	public void setOnOrderSelectListener(OnOrderSelectListener listener){
		firstButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				firstButton.setTextColor(context.getResources().getColor(R.color.main_color));
				secondButton.setTextColor(context.getResources().getColor(R.color.black_light_333333));
				thirdButton.setTextColor(context.getResources().getColor(R.color.black_light_333333));
				listener.onOrderSelected(0);
			}
		});

		secondButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				firstButton.setTextColor(context.getResources().getColor(R.color.black_light_333333));
				secondButton.setTextColor(context.getResources().getColor(R.color.main_color));
				thirdButton.setTextColor(context.getResources().getColor(R.color.black_light_333333));
				listener.onOrderSelected(1);
			}
		});

		thirdButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				firstButton.setTextColor(context.getResources().getColor(R.color.black_light_333333));
				secondButton.setTextColor(context.getResources().getColor(R.color.black_light_333333));
				thirdButton.setTextColor(context.getResources().getColor(R.color.main_color));
				listener.onOrderSelected(2);
			}
		});
	}
	

	public interface OnOrderSelectListener{
		void onOrderSelected(int order);
	}
}
