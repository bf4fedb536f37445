/*
 * Manages the two video surfaces of a call: a large area and a draggable small preview, each bound
 * to one account through its own renderer. showLargePreview and showSmallPreview bind the
 * accounts, and tapping the small preview calls swapPreview, which rebinds both accounts to the
 * opposite renderers and swaps the account fields. The flags swapped, localVideoOff and
 * remoteVideoOff decide whether camera-off events show a cover on the small preview or a notice in
 * place of the large area. onCallModeChanged shows or hides the whole panel, and release detaches
 * both renderers at the end of the call.
 */
package com.telvario.chat.biz.p2p.av;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belroVio.ContextApplication;
import com.netease.nimlib.sdk.avchat.video.AVChatSurfaceViewRenderer;
import com.telvario.chat.beauty.FaceUnityHolder;
import com.telvario.chat.biz.account.AccountManager;
import com.telvario.chat.biz.p2p.DraggableTouchListener;
import com.telvario.chat.biz.p2p.av.avchat.AVChatWrapper;
import com.telvario.chat.biz.p2p.av.floatwindow.AVChatFloatWindow;
import com.telvario.chat.biz.p2p.av.mode.AVChatConfig;
import com.telvario.chat.biz.p2p.av.widgets.NoVideoNotificationView;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.session.SessionState;
import com.xmbtaoliao.chat.R;

/**
 * 视频Surface显示管理
 */
public class SurfacePanel {
	private View rootView;
	private FrameLayout smallPreviewLayout;
	private LinearLayout smallPreview;
	private NoVideoNotificationView noVideoNotification;

	private LinearLayout largeContainer;

	private ImageView videoCover;
	private ImageView smallPreviewCover;

	private AVChatController callback;
	private AVChatSurfaceViewRenderer smallRenderer;
	private AVChatSurfaceViewRenderer largeRenderer;

	private boolean initialized = false;
	/**
	 * When true, local camera state drives the large area and remote state drives the small cover;
	 * when false, the roles are reversed. updateVisibility flips it on every swap.
	 */
	private boolean swapped = true;
	private boolean localVideoOff = false;
	private boolean remoteVideoOff = false;

	private String smallAccount;
	private String largeAccount;

	public SurfacePanel(AVChatController callback, View rootView) {
		this.callback = callback;
		this.rootView = rootView;


		smallRenderer = new AVChatSurfaceViewRenderer(ContextApplication.getAppContext());
		largeRenderer = new AVChatSurfaceViewRenderer(ContextApplication.getAppContext());

		// Only the small renderer's surface drives the beauty-filter lifecycle and hides the
		// floating call window.
		smallRenderer.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				FaceUnityHolder.INSTANCE.resumeWithMessage("AV_CHAT", "AV_CHAT_ACTIVITY", "AVChatSurface");
				AVChatFloatWindow.hide();
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				// The beauty filter is paused through AVChatFloatWindow.runWhenHidden instead of
				// directly.
				AVChatFloatWindow.runWhenHidden(new Runnable() {
					@Override
					public void run() {
						FaceUnityHolder.INSTANCE.pauseWithMessage("AV_CHAT", "AV_CHAT_ACTIVITY", "AVChatSurface");
					}
				});
			}
		});

	}

	private void addToLargeView(SurfaceView video) {
		// 加到大图区域
		if (video.getParent() != null) {
			((ViewGroup) video.getParent()).removeView(video);
		}
		largeContainer.addView(video);
		// The large surface stays below; the small preview sets the media overlay to true so it
		// draws on top of it.
		video.setZOrderMediaOverlay(false);

		// The no-video notice is cleared only when the calling state is VIDEO.
		if (callback.getCallingState() == AVChatConfig.VIDEO) {
			noVideoNotification.setVisibility(View.GONE);
		}

	}

	private void addToSmallView(SurfaceView video) {
		smallPreviewCover.setVisibility(View.GONE);
		// 加到小图区域
		if (video.getParent() != null) {
			((ViewGroup) video.getParent()).removeView(video);
		}
		smallPreview.addView(video);
		video.setZOrderMediaOverlay(true);
		smallPreview.setVisibility(View.VISIBLE);
		// Sets the large-area cover to black as soon as a small preview exists.
		videoCover.setImageResource(R.color.black);
	}

	private void initViews() {
		// Runs once; if rootView is null it leaves every view field unset and initialized false.
		if (initialized) {
			return;
		}
		if (rootView == null) {
			return;
		}

		smallPreviewLayout = (FrameLayout) rootView.findViewById(R.id.small_size_preview_layout);
		smallPreview = (LinearLayout) rootView.findViewById(R.id.small_size_preview);
		smallPreviewCover = (ImageView) rootView.findViewById(R.id.smallSizePreviewCoverImg);

		DraggableTouchListener draggableTouchListener = new DraggableTouchListener(smallPreviewLayout);
		draggableTouchListener.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Swapping needs both accounts bound, so taps before both previews exist are
				// ignored.
				if (largeAccount == null || smallAccount == null) {
					return;
				}

				swapPreview();
			}
		});
		smallPreviewLayout.setOnTouchListener(draggableTouchListener);

		largeContainer = (LinearLayout) rootView.findViewById(R.id.large_size_preview);
		noVideoNotification = (NoVideoNotificationView) rootView.findViewById(R.id.notificationLayout);
		videoCover = (ImageView) rootView.findViewById(R.id.avchat_video_cover);
		videoCover.setAlpha(0.9f);

		initialized = true;
	}

	private void setRootVisible(boolean visible) {
		rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private void updateVisibility() {
		// Flipped first, so the branches below see the state after the swap.
		swapped = !swapped;

		noVideoNotification.setVisibility(View.GONE);
		smallPreviewCover.setVisibility(View.GONE);

		if (swapped) {
			// 本方摄像头是否关闭 ?
			if (localVideoOff) {
				noVideoNotification.showPeerCloseCamera();
				largeContainer.setVisibility(View.GONE);
			} else {
				noVideoNotification.setVisibility(View.GONE);
				largeContainer.setVisibility(View.VISIBLE);
			}

			// 对方摄像头是否关闭 ?
			if (remoteVideoOff) {
				smallPreviewCover.setVisibility(View.VISIBLE);
			} else {
				smallPreviewCover.setVisibility(View.GONE);
			}
		} else {
			// 本方摄像头是否关闭 ?
			if (localVideoOff) {
				smallPreviewCover.setVisibility(View.VISIBLE);
			} else {
				smallPreviewCover.setVisibility(View.GONE);
			}

			// 对方摄像头是否关闭 ?
			if (remoteVideoOff) {
				noVideoNotification.showLocalCloseCamera();
				largeContainer.setVisibility(View.GONE);
			} else {
				noVideoNotification.setVisibility(View.GONE);
				largeContainer.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * firstAccount is the current small account and secondAccount the current large one. Both are
	 * first unbound (null renderer), then bound again to the opposite renderers. Exceptions are
	 * only logged.
	 */
	private void renderPreviews(String firstAccount, String secondAccount) {
		try {
			if (AccountManager.isSelf(firstAccount)) {
				AVChatWrapper.setupLocalVideoRender2(null, false, 0);
			} else {
				AVChatWrapper.setupRemoteVideoRender2(firstAccount, null, false, 0);
			}

			if (AccountManager.isSelf(secondAccount)) {
				AVChatWrapper.setupLocalVideoRender2(null, false, 0);
			} else {
				AVChatWrapper.setupRemoteVideoRender2(secondAccount, null, false, 0);
			}

			AVChatSurfaceViewRenderer firstWindowRender;
			AVChatSurfaceViewRenderer secondWindowRender;
			// The callers pass the current small account first, so it moves to the large renderer
			// and the large account moves to the small one. Example: small=peer, large=self gives
			// the peer on largeRenderer and self on smallRenderer.
			if (firstAccount.equals(smallAccount)) {
				firstWindowRender = largeRenderer;
				secondWindowRender = smallRenderer;
			} else {
				firstWindowRender = smallRenderer;
				secondWindowRender = largeRenderer;
			}

			if (AccountManager.isSelf(firstAccount)) {
				AVChatWrapper.setupLocalVideoRender2(firstWindowRender, false, 2);
			} else {
				AVChatWrapper.setupRemoteVideoRender2(firstAccount, firstWindowRender, false,
						2);
			}

			if (AccountManager.isSelf(secondAccount)) {
				AVChatWrapper.setupLocalVideoRender2(secondWindowRender, false,
						2);
			} else {
				AVChatWrapper.setupRemoteVideoRender2(secondAccount, secondWindowRender, false,
						2);
			}

		} catch (Exception e) {
			Logger.getInstance().debugException(e);
		}
	}

	private void swapPreview() {
		// Must run before the account fields swap, because renderPreviews compares its first
		// argument with the current smallAccount.
		renderPreviews(smallAccount, largeAccount);
		String temp = largeAccount;
		largeAccount = smallAccount;
		smallAccount = temp;

		updateVisibility();
	}

	public void hideCover() {
		videoCover.setVisibility(View.GONE);
	}

	public void showLargePreview(String account) {
		// Stored before initViews so the tap handler can see both accounts.
		largeAccount = account;

		initViews();

		if (AccountManager.isSelf(account)) {
			AVChatWrapper.setupLocalVideoRender2(largeRenderer, false, 2);
		} else {
			AVChatWrapper.setupRemoteVideoRender2(account, largeRenderer, false,
					2);
		}
		// Attaches the renderer to the large container, detaching it from wherever it was.
		addToLargeView(largeRenderer);
	}

	public void showSmallPreview(String account) {
		smallAccount = account;

		initViews();
		// The draggable frame is hidden until a small account is shown.
		smallPreviewLayout.setVisibility(View.VISIBLE);

		if (AccountManager.isSelf(account)) {
			AVChatWrapper.setupLocalVideoRender2(smallRenderer, false, 2);
		} else {
			AVChatWrapper.setupRemoteVideoRender2(account, smallRenderer, false,
					2);
		}
		addToSmallView(smallRenderer);
	}

	/**
	 * Whether the cover or the large-area notice is shown depends on swapped. Also clears
	 * peerVideoOn in the shared cache.
	 */
	public void onRemoteVideoOff() {
		remoteVideoOff = true;
		AVChatDataCache.getInstance().peerVideoOn = false;

		// Example: swapped is true, so the remote feed is in the small preview and its cover is
		// shown.
		if (swapped) {
			smallPreviewCover.setVisibility(View.VISIBLE);
		} else {
			noVideoNotification.showLocalCloseCamera();
			largeContainer.setVisibility(View.GONE);
		}
	}

	public void onRemoteVideoOn() {
		remoteVideoOff = false;
		AVChatDataCache.getInstance().peerVideoOn = true;

		// Mirrors onRemoteVideoOff: it undoes exactly the branch that the current swapped value
		// selected.
		if (swapped) {
			smallPreviewCover.setVisibility(View.GONE);
		} else {
			noVideoNotification.setVisibility(View.GONE);
			largeContainer.setVisibility(View.VISIBLE);
		}
	}

	public void onCallModeChanged(AVChatConfig callingState) {
		// 初始化
		if (AVChatConfig.isVideoState(callingState)) {
			initViews();
		}

		// 显示通知
		switch (callingState) {
		case VIDEO:
			noVideoNotification.setVisibility(View.GONE);
			break;
		case OUTGOING_AUDIO_TO_VIDEO:
			noVideoNotification.showAudioToVideoWait();
			break;
		default:
			break;
		}

		// These two states hide the panel outright; any other state shows it exactly when
		// isVideoState is true.
		if (callingState == AVChatConfig.OUTGOING_VIDEO_CALLING || callingState == AVChatConfig.OUTGOING_AUDIO_TO_VIDEO) {
			setRootVisible(false);
		} else {
			setRootVisible(AVChatConfig.isVideoState(callingState));
		}
	}

	/**
	 * Also clears localVideoOn in the shared cache. onLocalVideoOn sets it again.
	 */
	public void onLocalVideoOff() {
		localVideoOff = true;
		AVChatDataCache.getInstance().localVideoOn = false;

		if (swapped) {
			noVideoNotification.showPeerCloseCamera();
			largeContainer.setVisibility(View.GONE);
		} else {
			smallPreviewCover.setVisibility(View.VISIBLE);
		}
	}

	public void onLocalVideoOn() {
		localVideoOff = false;
		AVChatDataCache.getInstance().localVideoOn = true;

		// Mirrors onLocalVideoOff for the current swapped value.
		if (swapped) {
			noVideoNotification.setVisibility(View.GONE);
			largeContainer.setVisibility(View.VISIBLE);
		} else {
			smallPreviewCover.setVisibility(View.GONE);
		}
	}

	public void release() {
		// A renderer is released and removed only if it is still attached to a container.
		if (largeRenderer != null && largeRenderer.getParent() != null) {
			try {
				largeRenderer.release();
			} catch (Exception e) {
				Logger.getInstance().debugException(e);
			}
			((ViewGroup) largeRenderer.getParent()).removeView(largeRenderer);
		}
		// removeAllViews also clears anything else that was placed in the containers.
		largeContainer.removeAllViews();

		if (smallRenderer != null && smallRenderer.getParent() != null) {
			try {
				smallRenderer.release();
			} catch (Exception e) {
				Logger.getInstance().debugException(e);
			}
			((ViewGroup) smallRenderer.getParent()).removeView(smallRenderer);
		}
		smallPreview.removeAllViews();

		setRootVisible(false);
	}

	public void refreshPreviewAccount() {
		// Swaps only when both previews are bound and the small one shows the current session uid,
		// which puts that account in the large area.
		if (largeAccount != null && smallAccount != null && smallAccount.equals(SessionState.getInstance().getUid() + "")) {
			swapPreview();
		}
	}
}
