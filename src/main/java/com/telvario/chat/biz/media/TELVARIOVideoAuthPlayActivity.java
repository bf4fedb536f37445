/*
 * Full-screen video player that plays the file named by the "path" extra in a looping
 * SuperPlayerView and keeps the screen on. onCreate configures and starts the player.
 * onBackPressed and the player's onClose callback both go through exitPlayer, which releases the
 * player and then finishes.
 */
package com.telvario.chat.biz.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.gyf.immersionbar.ImmersionBar;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.biz.media.mediaplay.SuperPlayerView;
import com.telvario.chat.common.utils.NetStateUtil;
import com.xmbtaoliao.chat.R;

/**
 * 播放类
 */
public class TELVARIOVideoAuthPlayActivity extends BaseActivity implements View.OnClickListener, SuperPlayerView.PlayerViewCallback {

	private SuperPlayerView playerView; // 超级播放器
	private String videoPath;
	private boolean showPanel;
	private boolean autoLoop;
	private Context appContext;

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onPlayBegin() {
	}

	@Override
	public void onPlayEnd() {
	}

	@Override
	public void onError() {
	}

	/**
	 * Releases playerView before finishing; onDestroy later sets the reference to null, so this
	 * must not run after onDestroy.
	 */
	private void exitPlayer() {
		playerView.release();
		finish();
	}

	@Override
	public void onClose() {
		exitPlayer();
	}

	@Override
	public int getChangingConfigurations() {
		return super.getChangingConfigurations();
	}

	@Override
	public void onBackPressed() {
		exitPlayer();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		appContext = getApplicationContext();
		// Both flags default to true when the caller omits them.
		showPanel = getIntent().getBooleanExtra("showPanel", true);
		autoLoop = getIntent().getBooleanExtra("autoLoop", true);
		setContentView(R.layout.activity_video_auth_play);
		// Hardware volume keys control the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		videoPath = getIntent().getStringExtra("path");
		String tip = "path:" + videoPath;
		playerView = (SuperPlayerView) findViewById(R.id.superVodPlayerView);
		playerView.setPlayerViewCallback(this);
		// Looping is fixed on, and rotation and hardware acceleration are turned off before play
		// is called with the path.
		playerView.setLoop(true);
		playerView.setAutoRotation(false);
		playerView.setHardwareAcceleration(false);
		playerView.setShowPanel(showPanel);
		playerView.play(videoPath);
	}

	/**
	 * Dismisses any progress dialog and drops the player reference. Any exception from
	 * NetStateUtil.unregister is caught and ignored, so teardown finishes.
	 */
	@Override
	protected void onDestroy() {
		dismissProgerssDialog();
		super.onDestroy();
		playerView = null;

		try {
			NetStateUtil.unregister(getApplicationContext());
		} catch (Exception e) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Black status and navigation bars with content fitted inside the system windows; keyboard
	 * handling follows keyboardEnable().
	 */
	@Override
	protected void initDefaultStatusBar() {
		ImmersionBar.with(this)
				.fitsSystemWindows(true)
				.statusBarColor(R.color.black)
				.navigationBarColor(R.color.black)
				.keyboardEnable(keyboardEnable())
				.init();
	}
}
