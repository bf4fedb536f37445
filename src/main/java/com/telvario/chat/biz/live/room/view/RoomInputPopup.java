/*
 * A bottom popup for typing a chat message or danmu in a live room. The overridden showAtLocation
 * registers a keyboard listener and then shows the popup. prepareInput then requests the wallet
 * and the danmu tips, pre-fills an optional @mention and shows the keyboard after 225 ms. Sending
 * passes the trimmed text to the room controller as type 1 for danmu or 0 for plain, clears the
 * field and dismisses after hiding the keyboard. When the keyboard reports hidden, the send layout
 * turns invisible and the popup dismisses; dismiss detaches the keyboard listener.
 */
package com.telvario.chat.biz.live.room.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.telvario.chat.bean.http.CoinResponse;
import com.telvario.chat.bean.http.RoomDanmuTipsResponse;
import com.telvario.chat.biz.live.view.LiveRoomView;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.KeyboardHeightWatcher;
import com.xmbtaoliao.chat.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 房间输入弹窗
 */
public class RoomInputPopup extends PopupWindow implements View.OnClickListener {

	private View contentView;
	private WeakReference<Activity> activityRef;
	private RelativeLayout sendLayout;
	private Button sendButton;
	private EditText inputEdit;
	private ImageView danmuIcon;

	private LiveRoomView roomController;

	private Context context;

	/**
	 * Toggled by the danmu icon; sendMessage uses it to pick message type 1 or 0.
	 */
	private boolean danmuEnabled;
	/**
	 * Filled by the async tips request; it stays null until a successful response, then becomes
	 * the hint when danmu is switched on.
	 */
	private String danTips;
	/**
	 * Created once per show in registerKeyboardListener and cleared in dismiss, so the next show
	 * attaches a fresh watcher.
	 */
	private KeyboardHeightWatcher keyboardHelper;



	public RoomInputPopup(Context context, LiveRoomView roomController, WeakReference<Activity> activityRef) {
		super(context);
		contentView = LayoutInflater.from(context).inflate(R.layout.dialog_room_input, null);
		this.setContentView(contentView);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// The window resizes to sit above the soft keyboard, and the popup is focusable so the
		// EditText can take input.
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		this.setFocusable(true);
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.setAnimationStyle(R.style.FlowerAnimBottom);

		this.roomController = roomController;
		this.context = context;
		this.activityRef = activityRef;

		initViews();
	}

	/**
	 * 请求账户金额
	 */
	private void requestWallet() {
		HashMap<String, String> paramsMap = CommonUtils.getAuthParams();
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/user/wallet"), new RequestParams(paramsMap), new BaseJsonHandler(CoinResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    CoinResponse coinResponse = (CoinResponse) response;
                    coinResponse.getData();
                }
            }
        });
	}

	/**
	 * 请求彈幕tips
	 */
	private void requestDanTips() {
		HashMap<String, String> paramsMap = CommonUtils.getAuthParams();
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/live/gift/danTips"), new RequestParams(paramsMap), new BaseJsonHandler(RoomDanmuTipsResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                	RoomDanmuTipsResponse danmuTipsResponse = (RoomDanmuTipsResponse) response;
                	if (danmuTipsResponse.getData() != null) {
						// Only stores the tips; the hint changes the next time danmu is toggled
						// on.
						danTips = danmuTipsResponse.getData().getDan_tips();
					}
                }
            }
        });
	}

	/**
	 *  隐藏虚拟键盘
	 */
	private void hideKeyboard() {
		InputMethodManager inputMgr = (InputMethodManager) roomController.getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard only when the manager reports it is active; any exception is printed
		// and swallowed.
		if (inputMgr != null && inputMgr.isActive()) {
			try {
				inputMgr.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void dismissDelayed() {
		hideKeyboard();
		// Waits 225 ms to give the keyboard time to close; the isShowing check makes a second call
		// do nothing once the popup is gone.
		contentView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (RoomInputPopup.this.isShowing()) {
					RoomInputPopup.this.dismiss();
				}
			}
		}, 225);
	}

	private void initViews() {
		topView = contentView.findViewById(R.id.live_conversation_top);
		topView.setOnClickListener(this);
		sendLayout = (RelativeLayout) contentView.findViewById(R.id.live_conversation_send_layout);
		// 弹幕按钮
		danmuIcon = (ImageView) contentView.findViewById(R.id.live_danmu_ico);
		danmuIcon.setOnClickListener(this);

		inputEdit = (EditText) contentView.findViewById(R.id.live_conversation_send_input);
		inputEdit.setOnClickListener(this);
		// Returning null from a filter accepts the input unchanged, so this filter does not change
		// what is typed.
		inputEdit.setFilters(new InputFilter[] { new InputFilter() {
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				return null;
			}
		} });
		inputEdit.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				selectionStart = inputEdit.getSelectionStart();
				selectionEnd = inputEdit.getSelectionEnd();
				// Past 30 characters, with the cursor not at the start, the character before the
				// cursor is deleted, the text is reset and the cursor moves to the end. For
				// example, typing a 31st character at position 31 removes it and leaves 30.
				if (temp.toString().length() > 30) {
					if (selectionStart > 0) {
						ToastHelper.showText(RoomInputPopup.this.context.getResources().getString(R.string.live_input_tips));
						s.delete(selectionStart - 1, selectionEnd);
						inputEdit.setText(s);
						inputEdit.setSelection(s.length());
					}
				}

			}
		});
		inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				// A null key event, as when an IME action button is pressed, is left unhandled.
				if (null == keyEvent)
					return false;
				//判断是否是“回车键”
				if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					// Enter is consumed on both down and up, but the message is sent only on up,
					// so one press sends once.
					if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
						sendMessage();
					}
					return true;
				}
				return false;
			}
		});
		sendButton = (Button) contentView.findViewById(R.id.live_conversation_send_btn);
		sendButton.setOnClickListener(this);
	}

	/**
	 * 对消息进行发送
	 */
	private void sendMessage() {
		// The text is trimmed first, so whitespace-only input gets the empty-message toast and
		// nothing is sent.
		String sendInput = inputEdit.getText().toString().trim();
		if (TextUtils.isEmpty(sendInput)) {
			ToastHelper.showText("消息内容不能为空");
			return;
		}
		if (danmuEnabled) {
			// 弹幕
			roomController.sendMessageToRoom(1, sendInput);
		} else {
			// 普通文本
			roomController.sendMessageToRoom(0, sendInput);
		}

		// 清空公屏输入框
		inputEdit.setText("");
		// 收起输入法
		dismissDelayed();
	}

	/**
	 *  输入准备工作，如请求输入框的热心tips等
	 */
	private void prepareInput(String name) {
		requestWallet();
		requestDanTips();
		// A non-empty name becomes "@name " with the cursor placed after the trailing space.
		if (!TextUtils.isEmpty(name)) {
			name = "@" + name + " ";
			inputEdit.setText(name);
			inputEdit.setSelection(name.length());
		}
		sendLayout.setVisibility(View.VISIBLE);
		// The keyboard opens after the same 225 ms delay that dismissDelayed uses.
		contentView.postDelayed(new Runnable() {
			@Override
			public void run() {
				showKeyboard();
			}
		}, 225);
	}

	/**
	 *  显示虚拟键盘
	 */
	private void showKeyboard() {
		InputMethodManager inputMgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMgr != null) {
			// Forces the keyboard onto the input field; if the manager still reports inactive, it
			// toggles the keyboard on.
			inputMgr.showSoftInput(inputEdit, InputMethodManager.SHOW_FORCED);
			if (!inputMgr.isActive()) {
				inputMgr.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
			}
		}
	}


	private void registerKeyboardListener() {
		if (keyboardHelper == null) {
			// Attached to the room activity. Only the hidden event acts: it hides the send layout
			// and starts the delayed dismiss.
			keyboardHelper = KeyboardHeightWatcher.attach(roomController.getActivity(), new KeyboardHeightWatcher.KeyboardListener() {
				@Override
				public void onKeyboardHidden(int i) {
					Logger.getInstance().errorTagged("sym", "keyBoardHide");
					if (sendLayout != null) {
						sendLayout.setVisibility(View.INVISIBLE);
					}
					dismissDelayed();
				}

				@Override
				public void onKeyboardShown(int i) {

				}
			});
		}
	}

	private View topView;

	@Override
	public void dismiss() {
		// Hides the keyboard and posts the delayed dismiss, then detaches the listener, then
		// dismisses at once. When the posted runnable runs, the popup is no longer showing, so it
		// does nothing.
		dismissDelayed();
		if (keyboardHelper != null) {
			keyboardHelper.setListener(null);
			keyboardHelper = null;
		}
		super.dismiss();
	}


	/**
	 * showAtLocation runs first and registers the keyboard listener, then the input is prepared.
	 */
	public void showWithInput(View view, int gravity, int x,int y, String userName) {
		showAtLocation(view, gravity, x, y);
		prepareInput(userName);
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.live_danmu_ico:
			// 弹幕按钮
			if (danmuEnabled) {
				danmuIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.live_danmaku_close));
				inputEdit.setHint(context.getResources().getString(R.string.live_msg_hint1));
				danmuEnabled = false;
			} else {
				danmuIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.live_danmaku_open));
				if (!TextUtils.isEmpty(danTips)) {
					inputEdit.setHint(danTips);
				} else {
					inputEdit.setHint(context.getResources().getString(R.string.live_msg_hint1));
				}
				danmuEnabled = true;
			}
			break;
		case R.id.live_conversation_top:
			dismiss();
			break;
		case R.id.live_conversation_send_btn:
			//  发送
			sendMessage();
			break;
		default:
			break;
		}
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// The listener is registered before the popup shows, so it exists by the time the keyboard
		// opens.
		registerKeyboardListener();

		super.showAtLocation(parent, gravity, x, y);
	}
}
