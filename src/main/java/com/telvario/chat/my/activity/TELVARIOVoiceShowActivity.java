/*
 * Runs the screen where a user views, records, previews and submits a short voice introduction. On
 * start it asks the server for the current state and maps states 0, 1 and 2 to None, ReviewIng and
 * Success; every later change goes through setShowState, which sets widget visibility, icons and
 * listeners from that one enum. Pressing the ring in None asks for permissions and then starts the
 * AudioRecorder, releasing it completes the recording, and the recorder callback moves the screen
 * to RecordEnd with the recorded file. Submitting posts message 1 to uiHandler, which uploads the
 * file with ImageUploader; the upload result comes back as message 2 and is parsed in
 * handleSubmitResult. Playback uses one MediaPlayer that is created on demand and released on
 * completion or destroy, with isPaused and pausedPosition keeping the play timer in step across
 * pause and resume.
 */
package com.telvario.chat.my.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belroVio.helper.ToastHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.loopj.android.http.RequestParams;
import com.netease.nimlib.sdk.media.record.AudioRecorder;
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;
import com.telvario.chat.account.bind.LoginManager;
import com.telvario.chat.account.bind.OnekeyBindHelper;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.base.ui.view.dialog.BindPhoneTipsDialog;
import com.telvario.chat.bean.VoiceShowInfo;
import com.telvario.chat.bean.http.VoiceShowGetResponse;
import com.telvario.chat.biz.RecordProgressBar;
import com.telvario.chat.biz.permission.PermissionChecker;
import com.telvario.chat.biz.permission.PermissionSuccessCallback;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.ImageUploader;
import com.telvario.chat.utils.SpeechResultParser;
import com.xmbtaoliao.chat.R;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 属于我的语音秀页面
 */

public class TELVARIOVoiceShowActivity
        extends
            BaseActivity
        implements
            View.OnClickListener,
            ImageUploader.UploadListener{
    private TextView titleView;
    private RelativeLayout backButton;
    private View tipsLayout;  // 语音秀空数据布局
    private TextView contentTips; // 语音秀的提示文字
    private View contentLayout; // 语音播放布局
    private View contentLeft; // 语音波动动画的左侧图案
    private View contentRight; // 语音波动动画的右侧图案
    private Chronometer playChronometer; // 语音的时长
    private Chronometer recordChronometer; // 录制状态的时长
    private AnimationDrawable leftAnimation; // 语音波动的左边动画
    private AnimationDrawable rightAnimation; // 语音波动的右边动画

    /**
     * Visible in Init, None and RecordIng; only the None branch of setShowState gives it the
     * press-and-hold touchListener, so recording can't start before the server reply leaves Init.
     */
    protected RecordProgressBar recordProgressBar; // 录音环形按钮
    private View bottomBtnLayout; // 底部按钮
    private View bottomLeftBtn; // 底部左侧按钮：重录
    private ImageView bottomLeftImg; // 底部左侧按钮图片
    private TextView bottomLeftText; // 底部左侧按钮文字
    private View bottomRightBtn; // 底部右侧按钮：提交、播放
    private ImageView bottomRightImg; // 底部右侧按钮图片
    private TextView bottomRightText; // 底部右侧按钮文字
    private ImageView bottomRecordBtn; // 底部中间录制按钮
    private ViewGroup bottomRecordContainer; // 底部中间录制按钮容器
    private TextView bottomRecordTips; // 下方提示文字

    /**
     * Stays null until the first touch whose permission request succeeds; startRecord and
     * finishRecord do nothing while it is null.
     */
    protected AudioRecorder recorder;
    /**
     * Starts as null, so the first setShowState(Init) from initViews is not skipped by the
     * equality check in setShowState.
     */
    private VoiceShowState showState; // 语音秀不同状态
    /**
     * Set by onRecordSuccess; read for local preview in onClick and for the "size" parameter in
     * submitVoiceInfo. It is not cleared when the screen returns to None.
     */
    private File recordFile;    // 保存的录音文件
    /**
     * Milliseconds between touch down and touch up of the recording gesture, taken from the
     * MotionEvent times rather than from the recorder's reported length; sent as "duration".
     */
    private long recordDuration = 0; // 录音的时长
    /**
     * Resolved against getCacheDir(), not external storage.
     */
    private String recordFileName = "/msc/voice_show_iat.wav"; // 语音识别的录音保存文件名
    private boolean isTouching = false; // 是否是按住录音
    private boolean isReady = false;
    private String recognizeEngine = "cloud";   // 语音识别引擎
    /**
     * Sent as the "remark" upload parameter, so it is null in the upload when nothing has assigned
     * it.
     */
    private String remark;  // 语音备注信息
    /**
     * LinkedHashMap keeps insertion order, so joining the values follows arrival order; a repeated
     * key replaces the earlier text in its original position.
     */
    private HashMap<String, String> recognizedTexts = new LinkedHashMap<>();    // 语音识别结果
    /**
     * Null whenever nothing is loaded; initMediaPlayer creates it and releasePlayer nulls it, so a
     * null player means the next play starts from scratch.
     */
    private MediaPlayer mediaPlayer;
    /**
     * True only between a pause and the next resume, completion, error or re-record; playVoice
     * uses it to choose resume over a fresh prepare.
     */
    private boolean isPaused;
    /**
     * Holds chronometer base minus the time at pause, so it is zero or negative; adding it back to
     * the time at resume makes the timer continue from where it stopped.
     */
    private long pausedPosition;    // 暂停时计时器相对当前时间的偏移

    private VoiceShowInfo voiceShowInfo;    // 当前语音秀信息

    /**
     * 语音秀当前状态
     */
    enum VoiceShowState{
        Init,   // 初始化
        None,   // 初始状态，没有语音秀
        RecordIng, // 正在录音中
        RecordEnd, // 录音结束
        ReviewIng, // 正在审核中
        Success,   // 语音秀已通过审核
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views, and initViews must run before
        // loadVoiceShow because the response callback and setShowState use those view fields.
        setContentView(R.layout.activity_voice_show_layout);
        initViews(); // 初始化各个view
        loadVoiceShow(); // 获取当前语音秀信息
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player so audio started on this screen does not keep playing after the
        // activity is gone.
        releasePlayer();
    }

    /**
     * 获得语音秀信息
     */
    private void loadVoiceShow() {
        // Shows the progress dialog; both the failure and success callbacks dismiss it first.
        loading();
        HashMap<String, String> params = CommonUtils.getAuthParams();
        RequestParams requestParams = new RequestParams(params);
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/u/voiceintro/get"), requestParams, new BaseJsonHandler(
                VoiceShowGetResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                dismissProgerssDialog();
                super.onFailure(error);
                ToastHelper.showText(getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                dismissProgerssDialog();
                // Result 1 counts as success; any other result only shows the server message and
                // leaves the screen in Init.
                if (response.getResult() == 1) {
                    VoiceShowGetResponse voiceShowGetResponse = (VoiceShowGetResponse) response;
                    // Null data changes nothing, so the screen stays in Init with no way to
                    // record.
                    if (voiceShowGetResponse.getData() != null) {
                        // Any state value other than 0, 1 or 2 also leaves the screen in Init.
                        if (voiceShowGetResponse.getData().getState() == 0) { // 还未设置语音秀
                            voiceShowInfo = null;
                            setShowState(VoiceShowState.None);
                        } else if (voiceShowGetResponse.getData().getState() == 1) { // 正在审核
                            voiceShowInfo = voiceShowGetResponse.getData();
                            setShowState(VoiceShowState.ReviewIng);
                            // Moves the base back by the stored duration, treated as milliseconds,
                            // so the stopped timer shows the clip length; 15000 gives now minus
                            // 15000 and a display of 00:15. It runs after setShowState because the
                            // ReviewIng branch never sets the base itself.
                            playChronometer.setBase(SystemClock.elapsedRealtime() - voiceShowGetResponse.getData().getDuration());
                        } else if (voiceShowGetResponse.getData().getState() == 2) { // 已经设置通过
                            voiceShowInfo = voiceShowGetResponse.getData();
                            setShowState(VoiceShowState.Success);
                        }
                    }
                } else {
                    ToastHelper.showText(response.getMsg());
                }
            }
        });
    }

    /**
     * 初始化，设置点击事件，获取控件引用
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.top_title);
        titleView.setText("语音秀");
        backButton = (RelativeLayout) findViewById(R.id.top_back);
        backButton.setOnClickListener(this);

        tipsLayout = findViewById(R.id.activity_voice_show_tips_layout);
        contentLayout = findViewById(R.id.activity_voice_show_content_layout);
        contentLeft = findViewById(R.id.activity_voice_show_content_left);
        contentRight = findViewById(R.id.activity_voice_show_content_right);
        playChronometer = (Chronometer) findViewById(R.id.activity_voice_show_content_length);
        recordChronometer = (Chronometer) findViewById(R.id.activity_voice_show_content_length1);
        contentTips = (TextView)findViewById(R.id.activity_voice_show_content_tips);

        recordProgressBar = (RecordProgressBar) findViewById(R.id.activity_voice_bottom_process);
        bottomBtnLayout = findViewById(R.id.activity_voice_show_bottom_btn_layout);
        bottomLeftBtn = findViewById(R.id.activity_voice_show_bottom_left_btn);
        bottomLeftBtn.setOnClickListener(this);
        bottomLeftImg = (ImageView) findViewById(R.id.activity_voice_show_bottom_left_img);
        bottomLeftText = (TextView) findViewById(R.id.activity_voice_show_bottom_left_text);
        bottomRightBtn = findViewById(R.id.activity_voice_show_bottom_right_btn);
        bottomRightBtn.setOnClickListener(this);
        bottomRightImg = (ImageView) findViewById(R.id.activity_voice_show_bottom_right_img);
        bottomRightText = (TextView) findViewById(R.id.activity_voice_show_bottom_right_text);
        bottomRecordBtn = (ImageView) findViewById(R.id.activity_voice_show_bottom_record_btn);
        bottomRecordContainer = (ViewGroup) findViewById(R.id.container_voice_show_bottom_record_btn);
        bottomRecordTips = (TextView) findViewById(R.id.activity_voice_show_bottom_record_tips);

        // Init hides tips, content and the bottom buttons until loadVoiceShow answers.
        setShowState(VoiceShowState.Init);
    }

    /**
     * 初始化录音器
     */
    private void initRecorder() {
        // Only the first call builds the recorder; later calls reuse it with the same callback.
        if (recorder == null) {
            // Records AAC; 60 is the limit passed to the recorder and matches the upper bound in
            // the "10-60 seconds" hint shown while recording.
            recorder = new AudioRecorder(this, RecordType.AAC, 60, new IAudioRecordCallback() {
                @Override
                public void onRecordReady() {

                }

                @Override
                public void onRecordStart(File audioFile, RecordType recordType) {
                }

                @Override
                public void onRecordSuccess(File audioFile, long audioLength, RecordType recordType) {
                    // Storing the file before the state change matters, because RecordEnd enables
                    // preview and submit, and both read recordFile.
                    recordFile = audioFile;
                    setShowState(VoiceShowState.RecordEnd);
                }

                @Override
                public void onRecordFail() {
                    // Failure, reaching the time limit and cancel all drop back to None, where the
                    // submit button is hidden and the ring can record again.
                    setShowState(VoiceShowState.None);
                }

                @Override
                public void onRecordReachedMaxTime(int maxTime) {
                    ToastHelper.showText("超过最大录音时长");
                    setShowState(VoiceShowState.None);
                }

                @Override
                public void onRecordCancel() {
                    setShowState(VoiceShowState.None);
                }
            });
        }
    }

    /**
     * 初始化语音播放器
     */
    private void initMediaPlayer() {
        // Listeners are attached once per player instance; since completion releases the player,
        // every fresh play builds a new player with new listeners.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Logger.getInstance().debug("onPrepared");
                    // Resets the timer to zero at the same moment playback starts, so the display
                    // counts up from 00:00.
                    playChronometer.setBase(SystemClock.elapsedRealtime());
                    playChronometer.start(); // 开始计时
                    updatePlayIcon(true);
                    startAnimations(); // 开始动画
                    mediaPlayer.start(); // 开始播放
                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Logger.getInstance().debug("onCompletion");
                    // Clears the pause flag before releasing, so the next tap takes the first-play
                    // path in playVoice.
                    isPaused = false;
                    playChronometer.stop(); // 停止计时
                    releasePlayer();
                    stopAnimations(); // 停止动画
                    updatePlayIcon(false);
                }
            });

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Logger.getInstance().error("OnErrorListener:" + what + " " + extra);
                    ToastHelper.showText("播放失败");
                    playChronometer.stop();
                    stopAnimations();
                    isPaused = false;
                    updatePlayIcon(false);
                    // Returning false makes MediaPlayer also call the completion listener, which
                    // then releases the player.
                    return false;
                }
            });
        }
    }

    /**
     * 释放播放器资源
     */
    private void releasePlayer() {
        // Safe to call with no player; nulling the field makes later isPlaying checks take the
        // not-playing path.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
    }

    /**
     * 上传录音文件
     */
    private void uploadFile(HashMap<String, String> params) {
        Logger.getInstance().logBox("toUploadFile", params.toString());
        loading();
        ImageUploader imageUploader = ImageUploader.getInstance();
        // Registers this activity on the shared uploader, so progress, failure and result arrive
        // in the onUpload methods below.
        imageUploader.setUploadListener(this);

        // The remote name is built from System.currentTimeMillis() and the session uid, with
        // ".acc" appended; the file is posted to the voice intro add endpoint as "audio/acc" under
        // the field "msg".
        imageUploader.upload(recordFile,
                System.currentTimeMillis() + SessionState.getInstance().getUid() + ".acc", "msg", ApiUrls
                        .buildApiUrl("/u/voiceintro/add"), params,"audio/acc");
    }

    /**
     * 更改语音秀状态显示
     */
    private void setShowState(VoiceShowState show) {
        Logger.getInstance().debug("setShow:" + show);
        // Asking for the current state does nothing, so setShowState(None) while already in None
        // does not clear voiceShowInfo or reset the widgets.
        if (showState == show) {
            return;
        }
        showState = show;
        if (showState == VoiceShowState.Init) { // 初始化
            tipsLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            bottomBtnLayout.setVisibility(View.GONE);
            recordProgressBar.setVisibility(View.VISIBLE);
            bottomRecordTips.setText("点击录制");
        } else if (showState == VoiceShowState.None) {  // 空状态
            // Clears the stored server info so a later Success or play action can't use the old
            // URL.
            voiceShowInfo = null;
            tipsLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            playChronometer.stop();
            recordChronometer.stop();
            recordChronometer.setVisibility(View.GONE);
            bottomBtnLayout.setVisibility(View.VISIBLE);
            bottomLeftBtn.setVisibility(View.GONE);
            bottomRightBtn.setVisibility(View.GONE);
            bottomRecordBtn.setVisibility(View.VISIBLE);
            bottomRecordBtn.setBackgroundResource(R.drawable.im_voice_bottom_btn);
            bottomRecordContainer.setVisibility(View.VISIBLE);
            recordProgressBar.setVisibility(View.VISIBLE);
            // Removes the click listener and sets the touch listener, so recording starts on press
            // and ends on release rather than on a tap.
            recordProgressBar.setOnClickListener(null);
            recordProgressBar.setOnTouchListener(touchListener);
            bottomRecordTips.setVisibility(View.VISIBLE);
            bottomRecordTips.setText("点击录制");
        } else if (showState == VoiceShowState.RecordIng) { // 正在录音
            tipsLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            // Both timers restart from zero; playChronometer is reused as a recording timer here
            // and is reset again when playback prepares.
            playChronometer.setBase(SystemClock.elapsedRealtime()); // 录音时间
            playChronometer.start();
            recordChronometer.setVisibility(View.VISIBLE);
            recordChronometer.setBase(SystemClock.elapsedRealtime());
            recordChronometer.start();
            contentTips.setVisibility(View.VISIBLE);
            contentTips.setText("（请录制10-60秒的语音内容）");
            bottomBtnLayout.setVisibility(View.VISIBLE);
            bottomLeftBtn.setVisibility(View.GONE);
            bottomRightBtn.setVisibility(View.GONE);
            bottomRecordBtn.setVisibility(View.VISIBLE);
            bottomRecordBtn.setBackgroundResource(R.drawable.im_voice_bottom_btn_click);
            bottomRecordContainer.setVisibility(View.VISIBLE);
            bottomRecordTips.setText("松开完成");

        } else if (showState == VoiceShowState.RecordEnd) { // 录音结束
            tipsLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            playChronometer.stop();
            recordChronometer.stop();
            contentTips.setVisibility(View.GONE);
            bottomBtnLayout.setVisibility(View.VISIBLE);
            bottomLeftBtn.setVisibility(View.VISIBLE);
            bottomLeftImg.setImageResource(R.drawable.voice_show_re_record_gray);
            bottomLeftText.setText("重新录制");
            bottomRightBtn.setVisibility(View.VISIBLE);
            bottomRightImg.setImageResource(R.drawable.voice_show_commit);
            bottomRightText.setText("提交审核");
            bottomRecordBtn.setVisibility(View.VISIBLE);
            bottomRecordBtn.setBackgroundResource(R.drawable.voice_show_play);
            bottomRecordContainer.setVisibility(View.VISIBLE);
            // Hides the ring and removes its listeners, and the middle button switches to click so
            // a tap previews the local recording instead of recording again.
            recordProgressBar.setVisibility(View.GONE);
            recordProgressBar.setOnClickListener(null);
            recordProgressBar.setOnTouchListener(null);
            bottomRecordBtn.setOnTouchListener(null);
            bottomRecordBtn.setOnClickListener(this);
            bottomRecordTips.setText("点击试听");
        } else if (showState == VoiceShowState.ReviewIng) { // 正在审核
            tipsLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            contentTips.setVisibility(View.VISIBLE);
            contentTips.setText("（正在审核中，通过后即可展示在主页）");
            bottomBtnLayout.setVisibility(View.VISIBLE);
            bottomLeftBtn.setVisibility(View.GONE);
            bottomRightBtn.setVisibility(View.GONE);
            bottomRecordBtn.setVisibility(View.VISIBLE);
            bottomRecordContainer.setVisibility(View.VISIBLE);
            recordChronometer.setVisibility(View.GONE);
            // The middle button becomes play and pause for the server copy, which onClick handles
            // when voiceShowInfo has a URL.
            bottomRecordBtn.setBackgroundResource(R.drawable.voice_show_play);
            bottomRecordBtn.setOnTouchListener(null);
            bottomRecordBtn.setOnClickListener(this);
            bottomRecordTips.setVisibility(View.GONE);
        } else if (showState == VoiceShowState.Success) {   // 设置了语音秀
            tipsLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            if (voiceShowInfo != null) {
                // Shows the approved clip's length on the stopped timer, in the same way as the
                // ReviewIng case in loadVoiceShow.
                playChronometer.setBase(SystemClock.elapsedRealtime() - voiceShowInfo.getDuration());
            }
            recordChronometer.setVisibility(View.GONE);
            contentTips.setVisibility(View.VISIBLE);
            contentTips.setText("（已通过审核）");
            bottomBtnLayout.setVisibility(View.VISIBLE);
            bottomLeftBtn.setVisibility(View.VISIBLE);
            bottomLeftImg.setImageResource(R.drawable.voice_show_re_record_red);
            bottomLeftText.setText("重新录制");
            bottomRightBtn.setVisibility(View.VISIBLE);
            bottomRightImg.setImageResource(R.drawable.voice_show_play);
            bottomRightText.setText("点击播放");
            // In Success playback goes through the right button, so updatePlayIcon changes the
            // right icon and text instead of the middle button.
            bottomRecordBtn.setVisibility(View.GONE);
            bottomRecordContainer.setVisibility(View.GONE);
            bottomRecordTips.setVisibility(View.GONE);
        }
    }

    /**
     * 点击事件监听器
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_voice_show_bottom_left_btn: // 重新录音
                // Stops any playback before leaving the state, so old audio does not go on playing
                // into None.
                if (mediaPlayer != null) {
                    isPaused = false;
                    stopAnimations();
                    updatePlayIcon(false);
                    releasePlayer();
                }
                // Only RecordEnd and Success show the left button; other states leave the screen
                // as it is.
                if (showState == VoiceShowState.RecordEnd || showState == VoiceShowState.Success) {
                    voiceShowInfo = null;
                    setShowState(VoiceShowState.None);
                }
                break;
            case R.id.activity_voice_show_bottom_right_btn: // 提交
                if (showState == VoiceShowState.RecordEnd) {
                    // requestSubmit only posts a message, so the upload starts after this handler
                    // returns and after playback has been stopped below.
                    requestSubmit();
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        stopAnimations();
                        updatePlayIcon(false);
                        releasePlayer();
                    }
                } else if (showState == VoiceShowState.Success) { // 已经通过，播放/暂停
                    if (voiceShowInfo != null && !TextUtils.isEmpty(voiceShowInfo.getUrl())) {
                        // playVoice pauses when the player is playing, so repeated taps toggle
                        // between play and pause.
                        playVoice(voiceShowInfo.getUrl(), null);
                    }
                }
                break;
            case R.id.top_back:
                this.finish();
                break;
            case R.id.activity_voice_show_bottom_record_btn: // 播放
                // In ReviewIng with a URL the server copy is played and the method returns;
                // without a URL it falls through to the local file if one still exists.
                if (showState == VoiceShowState.ReviewIng) {
                    if (voiceShowInfo != null && !TextUtils.isEmpty(voiceShowInfo.getUrl())) {
                        playVoice(voiceShowInfo.getUrl(), null);
                        return;
                    }
                }
                if (recordFile != null && recordFile.exists()) {
                    // Opens the recorded file and passes its descriptor, so playVoice takes the
                    // descriptor branch because the URL is null.
                    File file = new File(recordFile.getAbsolutePath());
                    FileInputStream fis = null;
                    try {
                        fis = new FileInputStream(file);
                        FileDescriptor fd = fis.getFD();
                        playVoice(null, fd);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastHelper.showText("获取播放地址失败");
                }
                break;
        }
    }

    /**
     * 播放语音
     */
    private void playVoice(String url, FileDescriptor descriptor) {
        Logger.getInstance().debug("playVoiceURL:" + url);
        // One entry point serves three cases: pause if playing, resume if paused, otherwise
        // prepare a new source.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) { // 播放中
            isPaused = true;
            mediaPlayer.pause(); // 暂停
            stopAnimations();   // 停止动画
            updatePlayIcon(false);
            // For example, a base of 100000 paused at 107000 stores -7000.
            pausedPosition = playChronometer.getBase() - SystemClock.elapsedRealtime(); // 暂停时保存播放的位置
            playChronometer.stop();
        } else {
            if (isPaused && mediaPlayer != null) { // 暂停后继续播放
                mediaPlayer.start();
                startAnimations(); // 开始动画
                updatePlayIcon(true);
                // 计时器延时pausedPosition
                playChronometer.setBase(SystemClock.elapsedRealtime() + pausedPosition);
                playChronometer.start();
            } else { // 首次播放
                isPaused = false;
                try {
                    initMediaPlayer(); // 初始化播放器
                    // A non-empty URL wins over the descriptor.
                    if (!TextUtils.isEmpty(url)) {
                        mediaPlayer.setDataSource(url);
                    } else if (descriptor != null) {
                        mediaPlayer.setDataSource(descriptor);
                    }
                    // Returns at once; onPrepared starts the timer, icons, animation and playback.
                    mediaPlayer.prepareAsync(); // 异步准备，准备好后开始播放
                } catch (IOException e) {
                    ToastHelper.showText("播放错误：" + e.getMessage());
                    Logger.getInstance().debugException(e);
                }
            }
        }
    }

    /**
     * 提交审核
     */
    private void requestSubmit() {
        // Message what = 1 is handled as a submit request by uiHandler.
        Message msg = uiHandler.obtainMessage();
        msg.what = 1;
        uiHandler.sendMessage(msg);

    }

    protected void handleSubmitResult(String res) {
        dismissProgerssDialog();
        Logger.getInstance().debug("handleResult:" + res);
        try {
            // Gson returns null for a null or empty body, which is reported like a network
            // failure.
            HttpBaseResponse response = new Gson().fromJson(res, HttpBaseResponse.class);
            if (null == response) {
                ToastHelper.showText(getResources().getString(R.string.fail_to_net));
                return;
            }

            if (response.getResult() == 1) { // 上传成功
                ToastHelper.showText("提交成功");
                // A successful submit moves to ReviewIng, where the middle button plays the server
                // URL, which stays unavailable until loadVoiceShow runs again because
                // voiceShowInfo was cleared.
                setShowState(VoiceShowState.ReviewIng);
            } else if (response.getResult() == 24) {
                // Result 24 opens the dialog with the server message; its confirm button starts
                // the one-key bind flow.
                showErrorDialog(response.getMsg());
            } else {
                ToastHelper.showText(response.getMsg());
            }
        } catch (JsonSyntaxException e) {
            Logger.getInstance().debugException(e);
            ToastHelper.showText("更换失败，请重试");
        }
    }

    /**
     * 提交语音信息
     */
    private void submitVoiceInfo() {
        // Reached only through message 1, which requestSubmit posts only from RecordEnd, where
        // recordFile has already been set by the recorder.
        HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("deviceSystemName", "android");
        params.put("version_code", LoginManager.getInstance().getVersionCode() + "");
        // Milliseconds from the touch gesture; a press from 5000 to 17500 sends "12500".
        params.put("duration", recordDuration + ""); // 语音时长
        params.put("size", recordFile.length() + ""); // 语音的文件大小
        params.put("remark", remark);
        uploadFile(params);
    }

    private void updatePlayIcon(boolean isPlaying) {
        // The icon that changes depends on the state: in Success it is the right button and its
        // text, in every other state the middle record button.
        if (isPlaying) {
            if (showState == VoiceShowState.Success) {
                bottomRightImg.setImageResource(R.drawable.voice_show_stop);
                bottomRightText.setText("点击暂停");
            } else {
                bottomRecordBtn.setBackgroundResource(R.drawable.voice_show_stop);
            }

        } else {
            if (showState == VoiceShowState.Success) {
                bottomRightImg.setImageResource(R.drawable.voice_show_play);
                bottomRightText.setText("点击播放");
            } else {
                bottomRecordBtn.setBackgroundResource(R.drawable.voice_show_play);
            }
        }
    }


    /**
     * 启动动画
     */
    private void startAnimations() {
        // The background is read again on each start and kept in the fields so stopAnimations can
        // stop the same drawables.
        leftAnimation = (AnimationDrawable) contentLeft.getBackground();
        if (leftAnimation != null) {
            leftAnimation.start();
        }
        rightAnimation = (AnimationDrawable) contentRight.getBackground();
        if (rightAnimation != null) {
            rightAnimation.start();
        }
    }

    /**
     * 停止动画
     */
    private void stopAnimations() {
        // Both fields are null until the first start, and only running animations are stopped, so
        // calling this at any time is harmless.
        if (leftAnimation != null && leftAnimation.isRunning()) {
            leftAnimation.stop();
        }
        if (rightAnimation != null && rightAnimation.isRunning()) {
            rightAnimation.stop();
        }
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) { // 按下事件
                isTouching = true;
                PermissionSuccessCallback successCallback = new PermissionSuccessCallback() {
                    @Override
                    public void onSuccess() {
                        initRecorder();
                        startRecord();

                    }

                    @Override
                    public void onFailed() {
                        // A denied permission returns the screen to None.
                        setShowState(VoiceShowState.None);
                    }
                };
                // Both storage permissions and microphone access are requested together; the
                // recorder is built and started only in the success callback.
                PermissionChecker.requestPermissions(successCallback, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent
                    .ACTION_CANCEL) { // 抬起事件
                isTouching = false;
                // handleTouchEvent currently returns false, so completeRecord is called as a
                // normal finish and the recorder callback decides the next state.
                finishRecord(handleTouchEvent(view, motionEvent));
                // Computed after finishRecord from the gesture's own timestamps; ACTION_CANCEL is
                // treated the same as a release.
                recordDuration = motionEvent.getEventTime() - motionEvent.getDownTime();
            }
            return false;
        }
    };

    private InitListener initListener = new InitListener() {
        @Override
        public void onInit(int code) {
            if (code != 0) {
                ToastHelper.showText("初始化失败，错误码：" + code);
            }
        }
    };

    private RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onEndOfSpeech() {
            Logger.getInstance().debug("onEndOfSpeech");
        }

        @Override
        public void onError(SpeechError error) {
            Logger.getInstance().debugException(error);
            if (error.getErrorCode() == 10118) {
                ToastHelper.showText(error.getPlainDescription(false));
            } else {
                ToastHelper.showText(error.getPlainDescription(true));
            }
            setShowState(VoiceShowState.None);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            Logger.getInstance().debug("onEvent:" + eventType + " " + arg1 + " " + arg2 + " " + obj);
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            Logger.getInstance().debug("onResult:" + isLast);
            parseRecognizerResult(results);
            if (isLast) {
                stopAnimations();
                StringBuffer resultBuffer = new StringBuffer();
                for (String key : recognizedTexts.keySet()) {
                    resultBuffer.append(recognizedTexts.get(key));
                }
                if (!TextUtils.isEmpty(resultBuffer.toString())) {
                    remark = resultBuffer.toString();
                    recordFile = new File(getCacheDir(), recordFileName);
                    setShowState(VoiceShowState.RecordEnd);
                } else {
                    ToastHelper.showText("您好像没有说话哦～");
                    setShowState(VoiceShowState.None);
                }
            }
        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
        }
    };

    /**
     * 按结果序号保存语音识别的文字
     */
    private void parseRecognizerResult(RecognizerResult results) {
        String text = SpeechResultParser.parseIatResult(results.getResultString());
        String sn;
        try {
            sn = new JSONObject(results.getResultString()).optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
            sn = null;
        }
        recognizedTexts.put(sn, text);
    }

    // 返回值作为 completeRecord 的取消标记
    private boolean handleTouchEvent(View v, MotionEvent motionEvent) {
        return false;
    }

    private void startRecord() {
        // 录音中保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams
                .FLAG_KEEP_SCREEN_ON);
        if (recorder != null) {
            // The state switches to RecordIng only when a recorder exists, so a null recorder
            // leaves the screen unchanged.
            recorder.startRecord();
            startAnimations();
            setShowState(VoiceShowState.RecordIng);
        }
    }

    private void finishRecord(boolean cancel) {
        if (recorder != null) {
            // completeRecord leads to onRecordSuccess or onRecordCancel, which set the next state;
            // stopping the animation here does not wait for them.
            recorder.completeRecord(cancel);
            stopAnimations();
        }
    }

    /**
     * 显示错误对话框
     */
    private void showErrorDialog(String message) {
        // Confirm starts one-key binding with -1 as the second argument; cancel only closes the
        // dialog.
        BindPhoneTipsDialog dialog = new BindPhoneTipsDialog(this, message, new BindPhoneTipsDialog.Listener() {
            @Override
            public void onConfirm() {
                OnekeyBindHelper.getInstance().startOneKeyBind(TELVARIOVoiceShowActivity.this, -1);
            }

            @Override
            public void cancel() {

            }
        });
        dialog.show();
    }

    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // 提交语音信息

                    // Message 1 from requestSubmit builds the parameters and starts the upload.
                    submitVoiceInfo();
                    break;

                case 2:
                    String result = "响应码：" + msg.arg1 + "\n" + "响应信息：" + msg.obj +

                            "\n" + "耗时：" + ImageUploader
                            .getInstance()
                            .getElapsedTime() + "毫秒";
                    // The text handed to handleSubmitResult is the response body from msg.obj,
                    // which onUploadResult filled in.
                    result = (String)msg.obj;
                    handleSubmitResult(result);
                    break;
                // Messages 3 and 4 from the progress and failure callbacks take this branch.
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onUploadProgress(int progress) {
        // Each upload callback is turned into a message, so its handling runs through uiHandler
        // instead of on the thread that reported it.
        Message msg =
                Message.obtain();
        msg.what = 3;
        msg.arg1 = progress;
        uiHandler.sendMessage(msg);
    }

    @Override
    public void onUploadFailed(int exceptionCode) {
        Message msg = Message.obtain();
        msg.what = 4;
        msg.arg1 = exceptionCode;
        uiHandler.sendMessage(msg);
    }

    @Override
    public void onUploadResult(int responseCode, String responseMessage) {
        // The progress dialog is dismissed here and again in handleSubmitResult.
        dismissProgerssDialog();
        Message msg = Message.obtain();
        msg.what = 2;
        msg.arg1 = responseCode;
        msg.obj = responseMessage;
        uiHandler.sendMessage(msg);
    }
}
