/*
 * Runs the SMS-code tab of the phone login screen. The user picks an area code, types a phone
 * number and taps send. Sending is blocked until the agreement box is checked, and instead a guide
 * label pops in or shakes. A successful send posts to /passport/phone_code, switches the layout to
 * code entry and starts a 60-second countdown on the resend label. Typing a code longer than three
 * characters, or tapping login, checks both fields and calls LoginManager.loginByCaptcha. Failed
 * sends may be retried through DomainManager's domain subject, and empty fields raise a
 * ConfirmDialog held in the shared dialog field.
 */
package com.telvario.chat.login.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.telvario.chat.account.bind.LoginManager;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.base.ui.view.LazyFragment;
import com.telvario.chat.base.ui.view.SmoothCheckBox;
import com.telvario.chat.base.ui.view.dialog.ConfirmDialog;
import com.telvario.chat.biz.h5.TELVARIOBannerWebViewActivity;
import com.telvario.chat.common.net.ApiJsonResponseHandler;
import com.telvario.chat.common.net.DomainCallback;
import com.telvario.chat.common.net.DomainManager;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.net.LoginState;
import com.telvario.chat.login.activity.TELVARIOAreaCodeActivity;
import com.telvario.chat.login.activity.TELVARIOPhoneLoginActivity;
import com.telvario.chat.utils.EventBus;
import com.telvario.chat.utils.EventKeys;
import com.telvario.chat.utils.SensorsTracker;
import com.xmbtaoliao.chat.R;

import java.util.HashMap;

/**
 * 验证码登录
 */
public class VerifyCodeLoginFragment extends LazyFragment implements View.OnClickListener {
	private EditText phoneInput;
	private EditText verificationCodeInput;
	private TextView verificationCodeTips;
	private TextView phoneLoginTv;
	private TextView verificationCodeTipsTime;
	private InputMethodManager inputMethodManager;
	/**
	 * Created on the first successful send and reused afterwards; each later success calls start
	 * on the same instance to restart it.
	 */
	private SendCodeTimer sendCodeTimer;
	private View agreementLoginView;

	private TextView loginTv;
	private ConfirmDialog dialog;

	private View agreementMenu;
	private SmoothCheckBox agreementCheckBox;
	private TextView tipsGuide;
	private boolean animating = false;

	private View areaCodeView;
	private TextView areaCodeText;
	private TextView sendToPhoneTv;
	private LinearLayout phoneLayout;

	private void trySendCode() {
		if (!checkPhone()) {
			return;
		}

		sendVerifyCode();
	}

	/**
	 * Drives the resend label. onTick shows whole seconds left, found by integer division: 45300
	 * ms shows "获取验证码(45s)". onFinish shows finishText and makes the label clickable again.
	 */
	class SendCodeTimer extends CountDownTimer {
		private String finishText;

		public SendCodeTimer(String finishText, long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			this.finishText = finishText;
		}

		public void onFinish() {
			VerifyCodeLoginFragment.this.verificationCodeTipsTime.setClickable(true);
			VerifyCodeLoginFragment.this.verificationCodeTipsTime.setText(this.finishText);
		}

		public void onTick(long millisUntilFinished) {
			VerifyCodeLoginFragment.this.verificationCodeTipsTime.setText("获取验证码(" + millisUntilFinished / 1000L + "s)");
		}
	}

	// true while a verification code request is in progress
	private boolean sending;


	/**
	 * Maps the animated value, 0 to 1, onto both scale axes so the guide grows from its centre.
	 */
	private void applyScale(ValueAnimator animator) {
		float scale = (Float) animator.getAnimatedValue();
		tipsGuide.setScaleX(scale);
		tipsGuide.setScaleY(scale);
	}

	/**
	 * Moves the guide and the agreement row by the same x offset so they shake together.
	 */
	private void applyShake(ValueAnimator it) {
		this.tipsGuide.setTranslationX((Float) it.getAnimatedValue());
		this.agreementMenu.setTranslationX((Float) it.getAnimatedValue());
	}

	/**
	 * Checking the box hides the guide; unchecking leaves it as it is.
	 */
	private void onAgreementChecked(SmoothCheckBox box, boolean checked) {
		if (checked) {
			this.tipsGuide.setVisibility(View.GONE);
		}
	}

	/**
	 * Lets taps on the parent area toggle the box as well as taps on the box itself.
	 */
	private void toggleAgreement(View view) {
		agreementCheckBox.setChecked(!agreementCheckBox.isChecked());
	}



	/**
	 * Both dismiss handlers close whatever dialog the field holds at that moment, which is the one
	 * built by the latest check.
	 */
	private void dismissPhoneDialog(View view) {
		dialog.dismiss();
	}

	private void dismissCodeDialog(View view) {
		dialog.dismiss();
	}

	/**
	 * Reads both fields again instead of reusing values from the checks; callers run checkPhone
	 * and checkVerifyCode first.
	 */
	private void submitLogin() {
		String phone = phoneInput.getText().toString();
		String code = verificationCodeInput.getText().toString();
		LoginManager.getInstance().loginByCaptcha(getLoginActivity(), phone, code);
	}

	/**
	 * Must run after initViews, because every view used here is assigned there and would still be
	 * null before it.
	 */
	private void bindClickListeners() {
		areaCodeView.setOnClickListener(this);
		loginTv.setOnClickListener(this);
		verificationCodeTips.setOnClickListener(this);
		verificationCodeTipsTime.setOnClickListener(this);
		phoneLoginTv.setOnClickListener(this);
		agreementRegistView.setOnClickListener(this);
		agreementLoginView.setOnClickListener(this);
	}

	public void initViews(View root) {
		agreementMenu = root.findViewById(R.id.agreement_menu);
		agreementCheckBox = (SmoothCheckBox) root.findViewById(R.id.scb);
		tipsGuide = (TextView) root.findViewById(R.id.tips_guide);
		areaCodeView = root.findViewById(R.id.area_code_view);
		phoneInput = (EditText) root.findViewById(R.id.phone);
		areaCodeText = (TextView) root.findViewById(R.id.area_code_text);
		verificationCodeInput = (EditText) root.findViewById(R.id.verification_code);
		verificationCodeTips = (TextView) root.findViewById(R.id.verification_code_tips);
		verificationCodeTipsTime = (TextView) root.findViewById(R.id.verification_code_tips_time);
		loginTv = (TextView) root.findViewById(R.id.loginTv);
		phoneLoginTv = (TextView) root.findViewById(R.id.phoneLoginTv);
		// This fragment keeps the password-mode switch hidden, so the phoneLoginTv branch in
		// onClick is reached only if something shows the view again.
		phoneLoginTv.setVisibility(View.GONE);
		phoneLayout = (LinearLayout) root.findViewById(R.id.phone_layout);
		sendToPhoneTv = (TextView) root.findViewById(R.id.send_to_phone);

		agreementRegistView = root.findViewById(R.id.agreement_menu_regist);

		agreementLoginView = root.findViewById(R.id.agreement_menu_login);

		// The keyboard opens 500 ms after focus is requested. The runnable returns early if the
		// fragment lost its activity meanwhile. inputMethodManager is set only here, so
		// hideKeyboard does nothing until this has run.
		phoneInput.requestFocus();
		phoneInput.postDelayed(new Runnable() {
			@Override
			public void run() {
				Activity activity = getActivity();
				if (activity == null) {
					return;
				}
				inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.showSoftInput(phoneInput, InputMethodManager.SHOW_IMPLICIT);
			}
		}, 500);

		phoneInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Keeps the static LoginManager.pendingPhone in step with the typed phone.
				LoginManager.pendingPhone = editable.toString();
			}
		});

		verificationCodeInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Auto-submits once the code is at least four characters long: typing "1234" fires
				// on the fourth digit, and each later edit that leaves four or more characters
				// fires again.
				if (editable.toString().length() > 3) {
					checkAndLogin();
				}
			}
		});

		agreementCheckBox.setOnCheckedChangeListener((box, checked) -> onAgreementChecked(box, checked));

		View scbParent = root.findViewById(R.id.scbParent);
		scbParent.setOnClickListener(view -> toggleAgreement(view));
	}

	private View agreementRegistView;
	/**
	 * Starts at 1 and is only ever increased, so the retry limit applies across all sends for this
	 * fragment instance.
	 */
	private int retryCount = 1;

	private TELVARIOPhoneLoginActivity getLoginActivity() {
		return (TELVARIOPhoneLoginActivity) getActivity();
	}

	private void sendVerifyCode() {
		// loginType is set to SEND_MSG before the request, and the retry callback checks it so a
		// resend happens only while no other step has changed it.
		LoginManager.loginType = LoginState.SEND_MSG;
		// Set before the request goes out; onClick ignores the send-code views while it is true.
		this.sending = true;
		final String phone = this.phoneInput.getText().toString();
		final HashMap<String, String> params = new HashMap<>();
		params.put("phone", phone);
		// The order of steps matters: sending is set, the fields are read, then the request is
		// posted.
		params.put("code_type", "4");
		params.put("area_code", this.areaCodeText.getText().toString());
		HttpRestClient.postSilently(ApiUrls.buildApiUrl("/passport/phone_code"), new RequestParams(params), new ApiJsonResponseHandler(HttpBaseResponse.class) {
			// Each call raises retryCount. Starting from 1, the first call makes it 2 and resends.
			// The second makes it 3, which is not below 3, so it stops. That gives at most one
			// automatic resend. The boolean argument is not used.
			private void retry(boolean b) {
				retryCount++;
				if (retryCount < 3) {
					if (LoginManager.loginType == LoginState.SEND_MSG) {
						sendVerifyCode();
					}
				}
			}

			// Does nothing once the fragment is no longer added. Otherwise it clears sending,
			// shows a network error and pushes a callback to DomainManager's domain subject that
			// may call retry.
			public void onFailure(Throwable error) {
				if (!VerifyCodeLoginFragment.this.isAdded()) {
					return;
				}

				sending = false;
				ToastHelper.showText(getString(R.string.fail_to_net));
				DomainManager.INSTANCE
						.getDomainSubject()
						.onNext((DomainCallback) b -> retry(b));
			}

			// A result of 1 means the code was sent. The phone row is hidden, the "sent to" line
			// with area code and number is shown, focus moves to the code input and the countdown
			// starts with the label unclickable until onFinish. Any other result shows the server
			// message. Both outcomes are reported to SensorsTracker.
			public void onSuccess(HttpBaseResponse response) {
				sending = false;
				if (VerifyCodeLoginFragment.this.isAdded()) {
					if (response.getResult() == 1) {
						VerifyCodeLoginFragment.this.verificationCodeTips.setVisibility(View.INVISIBLE);
						VerifyCodeLoginFragment.this.verificationCodeTipsTime.setVisibility(View.VISIBLE);
						VerifyCodeLoginFragment.this.phoneLayout.setVisibility(View.INVISIBLE);
						VerifyCodeLoginFragment.this.verificationCodeTipsTime.setSelected(true);
						VerifyCodeLoginFragment.this.sendToPhoneTv.setVisibility(View.VISIBLE);
						VerifyCodeLoginFragment.this.phoneInput.clearFocus();
						VerifyCodeLoginFragment.this.verificationCodeInput.requestFocus();
						VerifyCodeLoginFragment.this.sendToPhoneTv.setText("发送到：" + VerifyCodeLoginFragment.this.areaCodeText.getText().toString() + VerifyCodeLoginFragment.this.phoneInput.getText().toString());
						if (VerifyCodeLoginFragment.this.sendCodeTimer == null) {
							VerifyCodeLoginFragment.this.sendCodeTimer = new SendCodeTimer(getActivity().getResources().getString(R.string.reg_phone_code_tips_time), 60000L, 1000L);
						}

						VerifyCodeLoginFragment.this.verificationCodeTipsTime.setClickable(false);
						VerifyCodeLoginFragment.this.sendCodeTimer.start();

						SensorsTracker.getInstance().trackGetCode(phone,"登录",true,null);
					} else {
						ToastHelper.showText(response.getMsg());

						SensorsTracker.getInstance().trackGetCode(phone,"登录",false,response.getMsg());
					}

				}
			}
		});
	}

	private void hideKeyboard() {
		if (inputMethodManager != null) {
			inputMethodManager.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
		}
	}

	/**
	 * First tap while the guide is hidden: it is shown and scaled from 0 to 1 over 300 ms. Later
	 * taps while it is visible: guide and agreement row shake through 0, -50, 50, -50, 0 pixels
	 * over 500 ms. animating drops taps made during a shake and is cleared in onAnimationEnd.
	 */
	private void showTipsOrShake() {

		if (tipsGuide.getVisibility() != View.VISIBLE) {
			ValueAnimator scaleAnim = ValueAnimator.ofFloat(0.0F, 1.0F);
			scaleAnim.addUpdateListener(it -> applyScale(it));

			tipsGuide.setVisibility(View.VISIBLE);

			scaleAnim.setDuration(300);
			scaleAnim.start();
		} else {
			if (animating) {
				return;
			}

			animating = true;

			ValueAnimator shakeAnim =
					ValueAnimator.ofFloat(0.0F, -50.0F, 50.0F, -50.0F, 0.0F);
			shakeAnim.addUpdateListener(it -> applyShake(it));
			shakeAnim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					animating = false;
				}
			});
			shakeAnim.setDuration(500);
			shakeAnim.setInterpolator(new BounceInterpolator());
			shakeAnim.start();
		}
	}

	/**
	 * Phone is checked before the code, so an empty phone shows only the phone dialog.
	 */
	private void checkAndLogin() {
		if (!checkPhone()) {
			return;
		}

		if (!checkVerifyCode()) {
			return;
		}

		submitLogin();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_verify_code_login, null);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		bindClickListeners();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 matches the area-code picker started from onClick; its "area_code"
		// extra replaces the shown area code that is sent with the next request.
		if (resultCode == Activity.RESULT_OK && requestCode == 100) {
			String areaCode = data.getStringExtra("area_code");
			areaCodeText.setText(areaCode);
		}
	}

	/**
	 * Only an empty code is rejected, and no length or format rule applies here. Each failure
	 * builds a new ConfirmDialog and replaces the field reference.
	 */
	public boolean checkVerifyCode() {
		final String code = this.verificationCodeInput.getText().toString();
		if (TextUtils.isEmpty(code)) {
			this.dialog = new ConfirmDialog(getActivity());
			this.dialog.setCanceledOnTouchOutside(true);
			this.dialog.addText("请输入验证码");
			this.dialog.setPositiveButtonWithText(this.getResources().getString(R.string.btn_ok), new View.OnClickListener() {
				public void onClick(View view) {
					VerifyCodeLoginFragment.this.dismissCodeDialog(view);
				}
			});
			this.dialog.show();
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Only an empty number is rejected. The area code is not part of this check.
	 */
	private boolean checkPhone() {
		final String phone = this.phoneInput.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			this.dialog = new ConfirmDialog(getActivity());
			this.dialog.setCanceledOnTouchOutside(true);
			this.dialog.addText("请输入正确手机号");
			this.dialog.setPositiveButtonWithText(this.getResources().getString(R.string.btn_ok), new View.OnClickListener() {
				public void onClick(View view) {
					VerifyCodeLoginFragment.this.dismissPhoneDialog(view);
				}
			});
			this.dialog.show();
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

			case R.id.area_code_view:
				startActivityForResult(new Intent(getActivity(), TELVARIOAreaCodeActivity.class), 100);
				break;
			case R.id.phoneLoginTv: {
				EventBus.post(EventKeys.SWITCH_LOGIN_MODE, Boolean.TRUE);
				break;
			}
			case R.id.loginTv:
				checkAndLogin();
				break;
			case R.id.verification_code_tips:
			case R.id.verification_code_tips_time: {
				// Taps during an in-flight request are dropped. The keyboard is hidden before the
				// agreement check, so it closes even when the send is blocked.
				if (sending) {
					return;
				}

				hideKeyboard();

				if (!agreementCheckBox.isChecked()) {
					this.showTipsOrShake();
					return;
				}

				trySendCode();
				break;
			}

			case R.id.agreement_menu_regist: {
				Intent intent = new Intent(getActivity(), TELVARIOBannerWebViewActivity.class);
				// Both agreement links open the same web activity, passing the page URL under
				// "hall_master_data" and a title.
				intent.putExtra("hall_master_data", ApiUrls.buildApiUrl("/h5/guide/license"));
				intent.putExtra("title", "用户协议");
				startActivity(intent);
				break;
			}

			case R.id.agreement_menu_login: {
				Intent intent = new Intent(getActivity(), TELVARIOBannerWebViewActivity.class);
				intent.putExtra("hall_master_data", ApiUrls.buildApiUrl("/h5/guide/privacy_agreement"));
				intent.putExtra("title", "隐私政策");
				startActivity(intent);
				break;
			}

			default:
				break;
		}
	}
}
