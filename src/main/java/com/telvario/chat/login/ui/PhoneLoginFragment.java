package com.telvario.chat.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belroVio.helper.ToastHelper;
import com.telvario.chat.account.bind.LoginManager;
import com.telvario.chat.base.ui.view.LazyFragment;
import com.telvario.chat.base.ui.view.dialog.AccountBlockDialog;
import com.telvario.chat.biz.h5.TELVARIOKeFuActivity;
import com.telvario.chat.login.activity.TELVARIOForgetPasswordActivity;
import com.telvario.chat.login.activity.TELVARIOPhoneLoginActivity;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.EventBus;
import com.telvario.chat.utils.EventKeys;
import com.xmbtaoliao.chat.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 手机登录
 */
public class PhoneLoginFragment extends LazyFragment implements View.OnClickListener,
		TextView.OnEditorActionListener {
	private EditText usernameInput;
	private EditText passwordInput;
	private TextView forgetPasswordTv;
	private TextView loginBtnTv;
	private String username;
	private TextView verifyLoginTv;
	private String password;

	/**
	 * Reads the field into username as a side effect, so attemptLogin must call this before
	 * passing username on. Only emptiness is rejected; any non-empty text passes as a phone
	 * number.
	 */
	private boolean checkUsername() {
		username = usernameInput.getText().toString();
		if (TextUtils.isEmpty(username)) {
			ToastHelper.showText("请输入正确手机号");
			return false;
		}
		return true;
	}

	/**
	 * Stores the input in password, then rejects empty, lengths outside 4 to 16, or any character
	 * outside ASCII letters and digits. For example "ab1" fails on length and "abc_12" fails on
	 * format.
	 */
	private boolean checkPassword() {
		password = passwordInput.getText().toString();
		Pattern pattern = Pattern.compile("^[A-Za-z0-9]+$");
		Matcher matcher = pattern.matcher(password);
		if (TextUtils.isEmpty(password)) {
			ToastHelper.showText("密码长度有误");
			return false;
		}

		// Both bounds are inclusive: a 4-character or a 16-character password passes this check.
		if (password.length() < 4 || password.length() > 16) {
			ToastHelper.showText("密码长度有误");
			return false;
		}

		if (!matcher.matches()) {
			ToastHelper.showText("密码格式有误，只能为数字、字母");
			return false;
		}

		return true;
	}

	/**
	 * Username is checked before password so that only one toast shows per attempt, and the login
	 * call uses the fields those checks have just filled.
	 */
	public void attemptLogin() {
		if (!checkUsername()) {
			return;
		}

		if (!checkPassword()) {
			return;
		}

		LoginManager.getInstance().loginByPhone(getLoginActivity(), username, password);
	}

	private void onAccountBlocked(AccountBlockDialog.ContactType contactType) throws Exception {
		TELVARIOKeFuActivity.start("login_account_blocked", getLoginActivity());
	}

	public void initViews(View root) {
		usernameInput = (EditText) root.findViewById(R.id.login_username_input);
		passwordInput = (EditText) root.findViewById(R.id.login_password_input);
		verifyLoginTv = (TextView) root.findViewById(R.id.verifyLoginTv);
		verifyLoginTv.setOnClickListener(this);
		forgetPasswordTv = (TextView) root.findViewById(R.id.login_forget_password);
		loginBtnTv = (TextView) root.findViewById(R.id.login_btn_text);
		forgetPasswordTv.setOnClickListener(this);
		loginBtnTv.setOnClickListener(this);
		usernameInput.setOnClickListener(this);
		passwordInput.setOnClickListener(this);

		usernameInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Every edit is mirrored into LoginManager's static field, so it holds the latest
				// typed text even if no login is attempted.
				LoginManager.pendingPhone = editable.toString();
			}
		});

		passwordInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				LoginManager.otherToken = editable.toString();
			}
		});

		TELVARIOPhoneLoginActivity activity = getLoginActivity();
		// Only PHONE contact events reach onAccountBlocked. The subscription is registered with
		// the activity, so its lifetime follows the activity rather than this fragment.
		activity.addDisposable(EventBus.observe(EventKeys.ACCOUNT_BLOCK_CONTACT, AccountBlockDialog.ContactType.class)
				.filter(contactType -> contactType == AccountBlockDialog.ContactType.PHONE)
				.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(contactType -> onAccountBlocked(contactType)));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_phone_login, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	private TELVARIOPhoneLoginActivity getLoginActivity() {
		return (TELVARIOPhoneLoginActivity) getActivity();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
		// Returns false when there is no key event, so the default editor action runs. Any event
		// that is present is consumed, whatever its action.
		if (keyEvent == null) return false;
		if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
			// The login runs only on key release, so a single press does not submit twice.
			if (actionId == 0 || actionId == 4) {
				CommonUtils.toggleSoftInput(false, getLoginActivity(), passwordInput);
				attemptLogin();
			}
		}

		return true;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.login_username_input:
				// Tapping an input makes it focusable again.
				this.usernameInput.setFocusable(true);
				break;
			case R.id.login_password_input:
				this.passwordInput.setFocusable(true);
				break;
			case R.id.login_btn_text:
				attemptLogin();
				break;
			case R.id.verifyLoginTv:
				// FALSE asks the host to switch away from password login; the code-login fragment
				// posts TRUE for the opposite switch.
				EventBus.post(EventKeys.SWITCH_LOGIN_MODE, Boolean.FALSE);
				break;
			case R.id.login_forget_password:
				startActivity(new Intent(getLoginActivity(),
						TELVARIOForgetPasswordActivity.class));
				break;
			default:
				break;
		}
	}
}
