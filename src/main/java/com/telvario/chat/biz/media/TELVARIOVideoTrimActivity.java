/*
 * Lets the user pick a segment of a video file, previews it in a looping player, and hands a
 * trimmed and downscaled copy back to the caller through the activity result. onCreate reads the
 * file's size and duration, lays out a horizontal strip of thumbnails between two draggable hands,
 * and sets the pixel-to-millisecond scale. The hands, the strip's scroll and the progress line
 * feed updateSelection or a direct seek, while player progress events move the progress line back
 * through syncHandsToPlayback. The selection lives in selectedBeginMs and selectedEndMs, shared by
 * the touch handlers, the player listener and the save path. Confirming runs the trimmer, then on
 * its success a transcoder on the trimmed file, and only the transcoder's success sets the result
 * and finishes.
 */
package com.telvario.chat.biz.media;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belroVio.helper.ToastHelper;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.qiniu.pili.droid.shortvideo.PLMediaFile;
import com.qiniu.pili.droid.shortvideo.PLShortVideoTranscoder;
import com.qiniu.pili.droid.shortvideo.PLShortVideoTrimmer;
import com.qiniu.pili.droid.shortvideo.PLVideoFrame;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.base.ui.view.dialog.CircleProgressDialog;
import com.telvario.chat.base.ui.view.dialog.ConfirmDialog;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.url.StoragePaths;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.ScreenInsets;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.xmbtaoliao.chat.R;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 视频裁剪
 *
 */
public class TELVARIOVideoTrimActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "VideoTrimActivity";

    /**
     * Source file path from the "path" intent extra; the player, the media file and the trimmer
     * all read from it.
     */
    private String videoPath;

    private View backButton;
    private View okButton;
    private View playStartView;
    private View leftHandView;
    private View topLineView;
    private View bottomLineView;
    private View progressLineView;
    private TextView selectLengthText;
    private View rightHandView;
    /**
     * Measured width of the left hand in pixels; the strip's usable width is the full width minus
     * two hand widths, and hand positions are offset by it when converted to time.
     */
    private int handWidth;
    private int frameWidth;
    private int frameHeight;
    private RecyclerView frameRecyclerView;
    /**
     * Selections are kept between these bounds in milliseconds: at most 15 s is spread over the
     * strip, and the hands cannot come closer than the pixel gap that stands for 5 s (handStepPx).
     */
    private int minDurationMs = 5000;
    private int maxDurationMs = 15000;
    /**
     * Number of frames that fill the strip's visible width; both frameWidth and msPerFrame divide
     * by it.
     */
    private int frameCountTarget = 9;
    /**
     * Makes onScrolled skip its first callback, so no seek comes from it.
     */
    private boolean firstScroll = true;
    /**
     * Running sum of the negated horizontal scroll deltas, so it is zero or negative once the
     * strip is scrolled toward the end; updateSelection subtracts it to add the scrolled-past
     * pixels to the start time.
     */
    private int scrollOffsetPx = 0;
    private boolean userSeeking;
    private int videoWidth;
    private int videoHeight;
    private long durationMs;
    /**
     * Milliseconds represented by one pixel of the strip; initSelectionRange sets it to
     * min(duration, 15 s) divided by the frame area width.
     */
    private float msPerPixel;
    /**
     * Minimum pixel gap kept between the inner edges of the two hands; it corresponds to 5 s, or
     * to the whole width when the video is shorter than that.
     */
    private int handStepPx;
    private int frameAreaWidth;
    /**
     * Selected range in milliseconds from the start of the video; updateSelection recomputes both
     * on every hand or scroll move, and the trimmer and the result intent read them.
     */
    private long selectedBeginMs;
    private long selectedEndMs;
    private int frameCount;
    /**
     * Milliseconds between consecutive thumbnails: min(duration, 15 s) divided by 9, so for a 30 s
     * video each frame covers about 1667 ms.
     */
    private float msPerFrame;
    /**
     * Offset added to selectedBeginMs when playback is reported outside the selection;
     * syncHandsToPlayback raises it by 100 on each such report and resets it to 100 once playback
     * is more than a second into the selection.
     */
    private long seekStepMs = 100;
    private FrameAdapter frameAdapter;
    private PLMediaFile mediaFile;
    /**
     * Set when the user pauses with a tap or starts a save; while set, neither onResume nor
     * releasing the left hand resumes the player.
     */
    private boolean playPaused;
    /**
     * Created on the first save and reused for both the trim and the transcode progress.
     */
    private CircleProgressDialog progressDialog;
    private PLShortVideoTrimmer trimmer;
    /**
     * Built only after a trim succeeds, pointing at the trimmed file; transcodeVideo does nothing
     * while it is null.
     */
    private PLShortVideoTranscoder transcoder;
    /**
     * Both are created in onCreate; onDestroy sets videoView to null, and the methods reached from
     * touch or player callbacks check it first.
     */
    private TXCloudVideoView videoView = null;
    private TXVodPlayer player = null;

    /**
     * Setup order matters: loadVideoInfo must run before initTrimViews, which sizes the thumbnail
     * cache from the frame count, and initTrimViews must run before initSelectionRange, which
     * needs handWidth and the selection text view. Playback starts last, with loop and autoplay
     * on, so progress events begin driving syncHandsToPlayback only after the scale is known.
     */
    @Override
    @SuppressLint("HandlerLeak")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        videoPath = getIntent().getStringExtra("path");
        setContentView(R.layout.activity_video_trim_layout);

        backButton = findViewById(R.id.activity_video_trim_back);
        okButton = findViewById(R.id.activity_video_trim_ok);
        playStartView = findViewById(R.id.activity_video_trim_player_start);

        backButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        findViewById(R.id.activity_video_touch_view).setOnClickListener(this);

        videoView = (TXCloudVideoView) findViewById(R.id.texture_view);
        videoView.setOnClickListener(this);
        videoView.setKeepScreenOn(true);

        videoView.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
        videoView.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);

        // 音量键控制媒体音量
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // prepareListener receives every player event, including the progress events that move the
        // progress line.
        player = new TXVodPlayer(this);
        player.setPlayerView(videoView);
        player.setVodListener(prepareListener);

        videoView.setKeepScreenOn(true);
        player.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
        player.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
        player.enableHardwareDecode(true); // 开启硬件解码
        player.setLoop(true);
        player.setAutoPlay(true);
        TXVodPlayConfig mPlayConfig = new TXVodPlayConfig();
        mPlayConfig.setAutoRotate(true);
        mPlayConfig.setProgressInterval(30);
        mPlayConfig.setEnableAccurateSeek(true);
        player.setConfig(mPlayConfig);

        loading(true);

        //获取视频信息
        loadVideoInfo();
        initTrimViews();
        initSelectionRange();
        try {
            String message = "devIMediaPlayer -> setDataSource:" + videoPath;
            userSeeking = true;
            player.startPlay(videoPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否放弃编辑对话框、
     */
    private void exit() {
        // The negative button, labelled as the confirmation, stops playback and closes the screen
        // without setting a result, so the caller sees a cancel; the positive button only
        // dismisses the dialog.
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.addText("是否放弃编辑？");
        dialog.setNegativeButtonWithText("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                stopPlayback();
                finish();
            }
        });
        dialog.setPositiveButtonWithText("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 计算视频选择范围，调整seek
     *
     * @param type -1 表示左手柄 0 表示帧列表滚动 1 表示右手柄
     */
    private void updateSelection(final int type) {
        // Returns once onDestroy has cleared videoView, so callbacks arriving after teardown don't
        // seek the stopped player.
        if (videoView == null) {
            return;
        }
        // Hand x positions are screen pixels over the strip; subtracting scrollOffsetPx (zero or
        // negative) adds the pixels scrolled past. With 16.67 ms/px, the left hand at 0 after
        // scrolling 300 px gives a start of 300 × 16.67 ≈ 5000 ms.
        selectedBeginMs = (long) ((leftHandView.getX() - scrollOffsetPx) * msPerPixel);
        // The span is the gap between the inner edges of the hands; with the left hand at 0, a 60
        // px hand and the right hand at 960, it is 900 px × 16.67 ≈ 15000 ms.
        float frameSpan = (rightHandView.getX() - leftHandView.getX() - handWidth) * msPerPixel;
        selectedEndMs = (long) (selectedBeginMs + frameSpan);
        Logger.getInstance().i(TAG, "mSelectedBeginMs: " + selectedBeginMs + ",mSelectedEndMs: " + selectedEndMs);
        // 更新提示文字
        selectLengthText.setText("已选取：" + CommonUtils.divideToString(frameSpan, 1000d, 0) + "秒");

        // 调整 seek 位置
        long time;
        // The seek target follows what moved: the start for the left hand, the end for the right
        // hand, and for a scroll the time under the progress line, found from its offset past the
        // left hand's inner edge.
        if (type < 0) {
            time = selectedBeginMs;
        } else if (type == 0) {
            time = (long) (selectedBeginMs + (progressLineView.getX() - handWidth - leftHandView.getX()) * msPerPixel);
        } else {
            time = selectedEndMs;
        }

        Logger.getInstance().i(TAG, "calculateRange-->time: " + time);

        // The player's seek takes seconds, hence the division by 1000.
        player.seek(time / 1000f);
    }

    /**
     * Scales by the source dimensions so a landscape clip becomes 720 px wide and any other clip
     * 1080 px tall, keeping the aspect ratio with integer division, then transcodes at a bit rate
     * of 1000000 and at most 20 fps. Examples: 1920×1080 becomes 720×405, 1080×1920 becomes
     * 607×1080, and a square 1000×1000 is treated as portrait and becomes 1080×1080.
     */
    private void transcodeVideo() {
        if (transcoder == null) {
            return;
        }
        int w = videoWidth;
        int h = videoHeight;
        if (w > h) {
            h = h * 720 / w;
            w = 720;
        } else {
            w = w * 1080 / h;
            h = 1080;
        }
        transcoder.setMaxFrameRate(20);
        final int targetWidth = w;
        final int targetHeight = h;
        // transcode reports whether the job started; only then is the progress dialog relabelled,
        // otherwise a failure toast is shown. Each listener callback posts its UI work with
        // runOnUiThread.
        if (transcoder.transcode(targetWidth, targetHeight, 1000000, new PLVideoSaveListener() {
            @Override
            public void onProgressUpdate(final float p) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The reported progress is scaled by 100 for the dialog, so 0.42 shows as
                        // 42.
                        progressDialog.updateProgress((int) (p * 100));
                    }
                });

            }

            @Override
            public void onSaveVideoSuccess(final String path) {
                Logger.getInstance().i(TAG, "save success: " + path);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        // The result carries the transcoded file path, the selected duration in
                        // milliseconds and the output size computed above, then stopPlayback
                        // closes the screen.
                        Intent intent = new Intent();
                        intent.putExtra("path", path);
                        intent.putExtra("duration", selectedEndMs - selectedBeginMs);
                        intent.putExtra("width", targetWidth);
                        intent.putExtra("height", targetHeight);
                        setResult(Activity.RESULT_OK, intent);
                        stopPlayback();
                        finish();
                    }
                });
            }

            @Override
            public void onSaveVideoFailed(final int error) {
                Logger.getInstance().i(TAG, "save failed: " + error);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        ToastHelper.showText("视频压缩失败:" + error);
                    }
                });
            }

            @Override
            public void onSaveVideoCanceled() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                });
            }
        })) {
            progressDialog.showMessage("视频压缩中...");
        } else {
            ToastHelper.showText("视频压缩失败！");
        }
    }

    /**
     * 获取帧数
     */
    private int getFrameCount() {
        // Videos up to 15 s always use 9 thumbnails; longer ones use one per msPerFrame of the
        // whole duration, rounded up, so a 30 s video at 1667 ms per frame gets 18.
        if (durationMs > maxDurationMs) {
            return (int) Math.ceil(durationMs / msPerFrame);
        } else {
            return 9;
        }
    }

    /**
     * 初始化裁剪view
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initTrimViews() {
        leftHandView = findViewById(R.id.activity_video_trim_hand_left);
        rightHandView = findViewById(R.id.activity_video_trim_hand_right);
        // Measuring with unspecified specs gives the hand's width before the first layout pass,
        // which the frame width and selection range need while still in onCreate.
        leftHandView.measure(0, 0);
        // 手柄宽度
        handWidth = leftHandView.getMeasuredWidth();

        // 两横线
        topLineView = findViewById(R.id.activity_video_trim_line_top);
        bottomLineView = findViewById(R.id.activity_video_trim_line_bottom);

        // 逐帧播放进度线
        progressLineView = findViewById(R.id.activity_video_trim_line_progress);

        // 已选择多少秒
        selectLengthText = (TextView) findViewById(R.id.activity_video_select_length);

        // The left hand pauses playback while dragged and moves by the finger's total displacement
        // since ACTION_DOWN rather than per event, so the clamps below always compare against the
        // starting position.
        leftHandView.setOnTouchListener(new View.OnTouchListener() {
            private float downRawX;
            private float downLeft;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        player.pause();
                        userSeeking = false;
                        // 初始化数据
                        downLeft = leftHandView.getX();
                        downRawX = event.getRawX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // 移动父布局手柄
                        float rawX = event.getRawX();
                        moveLeftHand(rawX - downRawX);
                        updateSelection(-1);
                        break;
                    // On release the player resumes unless the user had paused it.
                    case MotionEvent.ACTION_UP:
                        if (!playPaused) {
                            userSeeking = true;
                            player.resume();
                        }
                        break;
                }
                // Returning true consumes ACTION_DOWN, which is what keeps the move and up events
                // of the gesture coming to this listener.
                return true;
            }

            private void moveLeftHand(float moveX) {
                FrameLayout.LayoutParams currentParams = (FrameLayout.LayoutParams) leftHandView.getLayoutParams();
                // Clamp order: first keep at least handStepPx between the hands' inner edges,
                // which keeps the selection at or above its minimum, then stop at the left edge,
                // otherwise follow the finger. Example: right hand at 700, hand width 60 and step
                // 300 put the left hand at most at 340.
                if (downLeft + handStepPx + moveX + handWidth > rightHandView.getX()) { // 左手柄和右手柄重叠

                    currentParams.leftMargin = (int) (rightHandView.getX() - handWidth - handStepPx);
                } else if (downLeft + moveX <= 0) { // 滑动到界限外面

                    currentParams.leftMargin = 0;
                } else { // 正常滑动

                    currentParams.leftMargin = (int) (downLeft + moveX);
                }
                leftHandView.setLayoutParams(currentParams);

                // 两横线也要移动
                FrameLayout.LayoutParams topLineParams = (FrameLayout.LayoutParams) topLineView.getLayoutParams();
                topLineParams.leftMargin = currentParams.leftMargin + handWidth;
                topLineView.setLayoutParams(topLineParams);

                FrameLayout.LayoutParams bottomLineParams = (FrameLayout.LayoutParams) bottomLineView.getLayoutParams();
                bottomLineParams.leftMargin = currentParams.leftMargin + handWidth;
                bottomLineView.setLayoutParams(bottomLineParams);

                // 带动进度条移动
                FrameLayout.LayoutParams progressLineParams = (FrameLayout.LayoutParams) progressLineView.getLayoutParams();
                progressLineParams.leftMargin = currentParams.leftMargin + handWidth;
                progressLineView.setLayoutParams(progressLineParams);
            }
        });

        // The right hand is positioned by rightMargin measured from ScreenInsets.rightInset, and
        // unlike the left hand its drag does not pause the player.
        rightHandView.setOnTouchListener(new View.OnTouchListener() {
            private float downRawX;
            private float downLeft;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 初始化数据
                        downLeft = rightHandView.getX();
                        downRawX = event.getRawX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // 移动父布局手柄
                        float rawX = event.getRawX();
                        moveRightHand(rawX - downRawX);
                        // Dragging the right hand seeks to the end of the selection on each move.
                        updateSelection(1);
                        break;
                }
                return true;
            }

            private void moveRightHand(float moveX) {
                FrameLayout.LayoutParams currentParams = (FrameLayout.LayoutParams) rightHandView.getLayoutParams();
                // First stop at the right edge with margin 0, then keep the same minimum gap as
                // the left hand, which puts the right hand at leftX + handWidth + handStepPx;
                // otherwise the margin places the hand's x at downLeft + moveX.
                if (downLeft + handWidth + moveX >= ScreenInsets.rightInset) { // 右手柄滑出右边
                    currentParams.rightMargin = 0;
                } else if (downLeft - handWidth - handStepPx + moveX <= leftHandView.getX()) { // 左手柄和右手柄重叠
                    currentParams.rightMargin = (int) (ScreenInsets.rightInset - leftHandView.getX() - handWidth - handStepPx - handWidth);
                } else {
                    currentParams.rightMargin = (int) (ScreenInsets.rightInset - downLeft - handWidth - moveX);
                }
                rightHandView.setLayoutParams(currentParams);

                // 两横线也要移动
                FrameLayout.LayoutParams topLineParams = (FrameLayout.LayoutParams) topLineView.getLayoutParams();
                topLineParams.rightMargin = currentParams.rightMargin + handWidth;
                topLineView.setLayoutParams(topLineParams);

                FrameLayout.LayoutParams bottomLineParams = (FrameLayout.LayoutParams) bottomLineView.getLayoutParams();
                bottomLineParams.rightMargin = currentParams.rightMargin + handWidth;
                bottomLineView.setLayoutParams(bottomLineParams);

                // 带动进度条移动
                FrameLayout.LayoutParams progressLineParams = (FrameLayout.LayoutParams) progressLineView.getLayoutParams();
                // The progress line is parked 7 dp to the left of the right hand, the same offset
                // used wherever the line is clamped against it.
                progressLineParams.leftMargin = (int) (ScreenInsets.rightInset - currentParams.rightMargin - handWidth - ScreenUtil.dip2px(7));
                progressLineView.setLayoutParams(progressLineParams);
            }
        });

        // Dragging the progress line seeks on every move without changing the selection.
        progressLineView.setOnTouchListener(new View.OnTouchListener() {
            private float downRawX;
            private float downLeft;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 初始化数据
                        downLeft = progressLineView.getX();
                        downRawX = event.getRawX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // 移动父布局手柄
                        float rawX = event.getRawX();
                        moveProgress(rawX - downRawX);
                        break;
                }
                return true;
            }

            private void moveProgress(float moveX) {
                if (videoView == null) {
                    return;
                }
                FrameLayout.LayoutParams progressLineParams = (FrameLayout.LayoutParams) progressLineView.getLayoutParams();
                long animPlayTime;
                // The line is clamped to the left hand's inner edge, seeking to the start, and to
                // 7 dp before the right hand, seeking to the end; in between the time is the start
                // plus the pixel offset times msPerPixel. Example: left hand at 0, hand 60, line
                // at 510, 16.67 ms/px and start 5000 give 450 × 16.67 + 5000 ≈ 12500 ms.
                if (downLeft + moveX <= leftHandView.getX() + handWidth) { // 进度线在左手柄后
                    progressLineParams.leftMargin = (int) (leftHandView.getX() + handWidth);
                    animPlayTime = selectedBeginMs;
                } else if (downLeft + ScreenUtil.dip2px(7) + moveX >= rightHandView.getX()) { // 进度手柄和右手柄重叠
                    progressLineParams.leftMargin = (int) (rightHandView.getX() - ScreenUtil.dip2px(7));
                    animPlayTime = selectedEndMs;
                } else { // 正常区域
                    progressLineParams.leftMargin = (int) (downLeft + moveX);
                    animPlayTime = (long) ((downLeft + moveX - leftHandView.getX() - handWidth) * msPerPixel + selectedBeginMs);
                }
                progressLineView.setLayoutParams(progressLineParams);
                StringBuilder builder = new StringBuilder();
                builder.append("devIMediaPlayer seekTo:").append(animPlayTime);
                player.seek(animPlayTime / 1000f);
            }
        });

        // Each thumbnail is about one ninth of the width between the hands, so nine frames fill
        // the visible area; the height is fixed at 65 dp.
        frameWidth = (int) ((ScreenInsets.rightInset - handWidth * 2) / frameCountTarget);
        frameHeight = ScreenUtil.dip2px(65);

        frameRecyclerView = (RecyclerView) findViewById(R.id.activity_video_trim_frame_list);
        frameAdapter = new FrameAdapter();
        frameRecyclerView.setAdapter(frameAdapter);
        // The view cache holds as many items as there are frames, so thumbnails scrolled back into
        // view can come from the cache without being bound again.
        frameRecyclerView.setItemViewCacheSize(getFrameCount());

        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        frameRecyclerView.setLayoutManager(llm);

        frameRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dx is positive when content scrolls toward the end, driving the offset negative;
                // every scroll callback after the first recomputes the selection and seeks.
                scrollOffsetPx -= dx;
                if (!firstScroll) {
                    updateSelection(0);
                } else {
                    firstScroll = false;
                }
            }
        });
    }

    /**
     * 获取视频信息
     */
    private void loadVideoInfo() {
        // Size, duration and frame count are read once here; the media file stays open for the
        // thumbnail tasks and is released in onDestroy.
        mediaFile = new PLMediaFile(videoPath);
        videoWidth = mediaFile.getVideoWidth();
        videoHeight = mediaFile.getVideoHeight();
        durationMs = mediaFile.getDurationMs();
        View tv = findViewById(R.id.activity_video_length_tips);
        // The length tip is shown only for videos longer than maxDurationMs.
        if (durationMs > maxDurationMs) {
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
        // msPerFrame spreads at most 15 s over the nine frames: a 9 s video gives 1000 ms per
        // frame, a 60 s one about 1667.
        float duration = durationMs > maxDurationMs ? (float) maxDurationMs : durationMs;
        msPerFrame = duration / frameCountTarget;

        Logger.getInstance().i(TAG, "video duration: " + durationMs);
        // frameCount is only logged; getFrameCount derives the strip length from durationMs
        // instead.
        frameCount = mediaFile.getVideoFrameCount(false);
        Logger.getInstance().i(TAG, "video frame count: " + frameCount);
    }

    /**
     * 初始化截取范围参数
     */
    private void initSelectionRange() {
        // Worked cases with a 900 px frame area: a 30 s video gives 16.67 ms/px and handStepPx
        // 300, which is 5 s; a 9 s video gives 10 ms/px and handStepPx 500, again 5 s; a 3 s video
        // gives handStepPx 900, so the hands cannot close in from the full range.
        frameAreaWidth = (int) (ScreenInsets.rightInset - handWidth * 2);
        selectedBeginMs = 0;
        if (durationMs >= maxDurationMs) {
            handStepPx = frameAreaWidth / 3;
            msPerPixel = maxDurationMs / (float) frameAreaWidth;
            selectLengthText.setText("已选取：15秒");
            selectedEndMs = maxDurationMs;
        } else {
            handStepPx = (int) (Math.min(minDurationMs, durationMs) * frameAreaWidth / durationMs);
            msPerPixel = durationMs / (float) frameAreaWidth;
            selectLengthText.setText("已选取：" + CommonUtils.divideToString(durationMs, 1000d, 0) + "秒");
            selectedEndMs = durationMs;
        }
    }

    /**
     * 裁剪
     */
    private void trimVideo() {
        // If the preview is playing, the play icon is shown and playPaused set, so onResume and
        // the left hand's release won't resume it during the save.
        if (videoView != null) {
            if (player.isPlaying()) {
                playStartView.setVisibility(View.VISIBLE);
                playPaused = true;
            }
        }

        if (progressDialog == null) {
            progressDialog = new CircleProgressDialog(this);
        }
        progressDialog.showMessage("视频剪辑中...");
        try {
            // Any earlier output at either path is deleted before trimming; a failure to delete is
            // only logged and trimming goes on.
            File file = new File(StoragePaths.trimmedVideoDir);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception ex) {
            Logger.getInstance().ex(ex);
        }
        try {
            File file = new File(StoragePaths.transcodedVideoDir);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception ex) {
            Logger.getInstance().ex(ex);
        }

        // The trimmer is created once and reused for later saves; it always reads videoPath and
        // writes to the same output path.
        if (trimmer == null) {
            trimmer = new PLShortVideoTrimmer(this, videoPath, StoragePaths.trimmedVideoDir);
        }
        // Trims selectedBeginMs to selectedEndMs in ACCURATE mode; on success the trimmed file
        // becomes the transcoder's input, so the final result comes from two chained saves.
        trimmer.trim(selectedBeginMs, selectedEndMs, PLShortVideoTrimmer.TRIM_MODE.ACCURATE, new PLVideoSaveListener() {
            @Override
            public void onSaveVideoSuccess(final String s) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        try {
                            File file = new File(StoragePaths.transcodedVideoDir);
                            if (file.exists()) {
                                file.delete();
                            }
                        } catch (Exception ex) {

                        }

                        // A fresh transcoder is made for each successful trim, bound to the file
                        // path the trimmer reported.
                        transcoder = new PLShortVideoTranscoder(TELVARIOVideoTrimActivity.this, s, StoragePaths.transcodedVideoDir);
                        transcodeVideo();
                    }
                });
            }

            @Override
            public void onSaveVideoFailed(final int i) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        ToastHelper.showText("视频剪辑失败：" + i);
                    }
                });
            }

            @Override
            public void onSaveVideoCanceled() {
                progressDialog.dismiss();
            }

            @Override
            public void onProgressUpdate(final float v) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.updateProgress((int) (v * 100));
                    }
                });
            }
        });
    }

    /**
     * Called on each progress event with the position in milliseconds. Inside the selection the
     * line sits at the left hand's inner edge plus (time − start) / msPerPixel, clamped to 7 dp
     * before the right hand; time 8000, start 5000, 16.67 ms/px, margin 0 and hand 60 give 240 px.
     */
    private void syncHandsToPlayback(int time) {
        if (videoView == null) {
            return;
        }
        // 滑动进度线
        FrameLayout.LayoutParams progressLineParams = (FrameLayout.LayoutParams) progressLineView.getLayoutParams();
        FrameLayout.LayoutParams leftHandViewLayoutParams = (FrameLayout.LayoutParams) leftHandView.getLayoutParams();

        if (time <= selectedEndMs && time >= selectedBeginMs) { // 在选中的区域中
            if (time > 1000 + selectedBeginMs) {
                seekStepMs = 100;
            }
            int progressLeftMargin = (int) (leftHandViewLayoutParams.leftMargin + handWidth + (time - selectedBeginMs) / msPerPixel);
            if (progressLeftMargin + ScreenUtil.dip2px(7) > rightHandView.getX()) {
                progressLineParams.leftMargin = (int) (rightHandView.getX() - ScreenUtil.dip2px(7));
            } else {
                progressLineParams.leftMargin = progressLeftMargin;
            }
        } else {
            // Outside the selection, for instance when playback runs past selectedEndMs or
            // restarts before selectedBeginMs, the line returns to the start and the player seeks
            // to the start plus a growing step: with start 5000 and step 100, successive reports
            // seek to 5.2 s, 5.3 s and so on until an in-range report more than a second in resets
            // the step.
            progressLineParams.leftMargin = leftHandViewLayoutParams.leftMargin + handWidth;
            player.seek((selectedBeginMs + (seekStepMs += 100)) / 1000f);
        }
        progressLineView.setLayoutParams(progressLineParams);
    }

    /**
     * A negative event code or the end event stops playback and closes the screen, progress events
     * drive syncHandsToPlayback, and the begin event calls the base activity's dialog helpers;
     * every other event has no effect.
     */
    private ITXVodPlayListener prepareListener = new ITXVodPlayListener() {
        // Counts progress events; only every 30th one builds a log line.
        int count = 0;

        @Override
        public void onPlayEvent(TXVodPlayer player, int e, Bundle bundle) {
            int event = e;
            if (event < 0) { //播放失败
                String message = "devIMediaPlayer -> onPlayEvent event:" + event + " bundle:" + bundle;
                stopPlayback();
                finish();
            } else if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) { // 播放进度
                // The progress value is in milliseconds, the same unit syncHandsToPlayback
                // compares with the selection.
                int progress = bundle.getInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS);
                if ((count++) % 30 == 0) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("TXVodPlayer event:").append(event).append(" PLAY_EVT_PLAY_PROGRESS(").append(progress).append("ms) ");
                }
                syncHandsToPlayback(progress);
            } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
                StringBuilder builder = new StringBuilder();
                builder.append("TXVodPlayer event:").append(event).append(" PLAY_EVT_PLAY_END");
                stopPlayback();
                finish();
            } else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
                StringBuilder builder = new StringBuilder();
                builder.append("TXVodPlayer event:").append(event).append(" PLAY_EVT_PLAY_BEGIN");
                addLoadingDismissListener(null);
                dismissProgerssDialog();
            } else if (event == TXLiveConstants.PLAY_EVT_CHANGE_RESOLUTION) {
                StringBuilder out = new StringBuilder();
                out.append("TXVodPlayer event:").append(event).append(" PLAY_EVT_CHANGE_RESOLUTION");
                StringBuilder builder = new StringBuilder();
                builder.append("devIMediaPlayer -> onVideoSizeChanged w:").append(bundle.getInt("VIDEO_WIDTH")).append(" h:").append(bundle.getInt("VIDEO_HEIGHT"));
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append("TXVodPlayer event:").append(event);
            }
        }

        @Override
        public void onNetStatus(TXVodPlayer player, Bundle bundle) {
        }
    };

    /**
     * Pauses the video view if it still exists, stops the player and finishes the activity.
     */
    private void stopPlayback() {
        if (null != videoView) {
            videoView.onPause();
        }
        player.stopPlay(false);
        finish();
    }

    /**
     * The back key goes through the same confirmation dialog as the back button.
     */
    @Override
    public void onBackPressed() {
        exit();
    }

    @Override
    public void onClick(View v) {
        // The tap pauses or resumes the player and flips the pause flag and the play icon, based
        // on the player's current state.
        if (v.getId() == R.id.activity_video_touch_view) { // 切换暂停标记
            if (videoView != null) {
                if (player.isPlaying()) {
                    player.pause();
                    playStartView.setVisibility(View.VISIBLE);
                    playPaused = true;
                } else {
                    player.resume();
                    playStartView.setVisibility(View.GONE);
                    playPaused = false;
                }
            }
        } else if (v.getId() == R.id.activity_video_trim_back) {
            exit();
        } else if (v.getId() == R.id.activity_video_trim_ok) {
            // Saving starts here; a result is set only if both the trim and the transcode succeed.
            trimVideo();

        }
    }

    /**
     * Teardown stops the player, releases the media file and the trimmer, and sets videoView to
     * null, which the null checks elsewhere rely on to turn late callbacks into no-ops.
     */
    @Override
    protected void onDestroy() {
        dismissProgerssDialog();
        super.onDestroy();
        player.stopPlay(true);
        videoView.onDestroy();

        if (mediaFile != null) {
            final PLMediaFile file = mediaFile;
            // Release runs on AsyncTask's serial executor, the same one ThumbnailTask.execute()
            // uses, so it runs after the thumbnail tasks queued before it, which read the same
            // file.
            AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    file.release();
                }
            });
        }

        if (trimmer != null) {
            trimmer.destroy();
        }
        videoView = null;
    }

    /**
     * Playback resumes with the view unless the user paused it by tapping or by starting a save.
     */
    @Override
    protected void onResume() {
        super.onResume();
        videoView.onResume();
        // A preview the user paused with a tap stays paused.
        if (!playPaused) {
            player.resume();
        }
    }

    /**
     * Playback always pauses when the screen leaves the foreground; onResume decides whether to
     * resume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        videoView.onPause();
        player.pause();
    }

    /**
     * Holds the single thumbnail image of a strip item.
     */
    private class FrameViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnailView;

        public FrameViewHolder(View itemView) {
            super(itemView);
            thumbnailView = (ImageView) itemView.findViewById(R.id.thumbnail);
        }
    }

    /**
     * Lays out a 39 dp spacer at position 0, thumbnails at 1 through getFrameCount(), and for long
     * videos a 39 dp spacer at the end; each bound thumbnail starts its own background frame
     * decode.
     */
    private class FrameAdapter extends RecyclerView.Adapter<FrameViewHolder> {

        @Override
        public FrameViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new FrameViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.video_trim_item_frame, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(FrameViewHolder FrameViewHolder, int i) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(frameWidth, frameHeight);
            if (i == 0) { // 左边预留,动态调整位移
                layoutParams.width = ScreenUtil.dip2px(39);
            } else if (i == getFrameCount() + 1) { // 右边预留,动态调整位移
                layoutParams.width = ScreenUtil.dip2px(39);
            } else {
                layoutParams.width = frameWidth;
            }
            FrameViewHolder.thumbnailView.setLayoutParams(layoutParams);
            // Spacer positions have no frame to load.
            if (i == 0 || i == getFrameCount() + 1) {
                return;
            }
            // Position i shows the frame at (i − 1) × msPerFrame, so at 1000 ms per frame position
            // 4 asks for 3000 ms.
            long ts = (long) ((i - 1) * msPerFrame);
            new ThumbnailTask(FrameViewHolder.thumbnailView, ts, frameWidth, frameHeight, mediaFile)
                    .execute();
        }

        @Override
        public int getItemCount() {
            // Nine frames give 10 items, a leading spacer and nine thumbnails with no trailing
            // spacer; any other count adds spacers on both sides, so 18 frames give 20 items. A
            // video over 15 s always yields more than nine frames, so only those get the trailing
            // spacer.
            return getFrameCount() == 9 ? getFrameCount() + 1 : getFrameCount() + 2;
        }
    }

    /**
     * Decodes one frame off the UI thread and shows it with the rotation the frame reports; the
     * image view is held weakly so a pending task does not keep it alive.
     */
    private static class ThumbnailTask extends AsyncTask<Void, Void, PLVideoFrame> {
        private WeakReference<ImageView> imageRef;
        private long frameTimeMs;
        private int frameWidth;
        private int frameHeight;
        private PLMediaFile mediaFile;

        ThumbnailTask(ImageView imageView, long ms, int frameWidth, int frameHeight, PLMediaFile mediaFile) {
            this.imageRef = new WeakReference<>(imageView);
            this.frameTimeMs = ms;
            this.frameWidth = frameWidth;
            this.frameHeight = frameHeight;
            this.mediaFile = mediaFile;
        }

        @Override
        protected PLVideoFrame doInBackground(Void... voids) {
            return mediaFile.getVideoFrameByTime(frameTimeMs, false);
        }

        @Override
        protected void onPostExecute(PLVideoFrame frame) {
            super.onPostExecute(frame);
            // A collected view or a null frame leaves the image as it was.
            ImageView imageView = imageRef.get();
            if (imageView == null) {
                return;
            }
            if (frame != null) {
                int rotation = frame.getRotation();
                imageView.setImageBitmap(frame.toBitmap());
                imageView.setRotation(rotation);
            }
        }
    }
}
