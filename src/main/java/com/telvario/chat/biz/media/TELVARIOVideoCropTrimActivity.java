/*
 * Lets the user choose a time range and a square crop area of a local video, then trims that range
 * into one fixed file and transcodes the cropped area into a second one, returning path, duration
 * and size to the caller. onCreate reads the "path" extra and runs loadVideoInfo, initViews and
 * initSelectionRange in that order, because each step reads fields the one before it fills. It
 * then prepares a looping player, and a one-shot layout callback sizes the player and crop view to
 * the preview frame. Dragging a handle, the progress line or the thumbnail strip pauses playback,
 * recomputes selectedBeginMs/selectedEndMs through msPerPixel and seeks. A 30 ms runnable on the
 * shared handler moves the progress line and pulls playback back into the range. Pressing OK runs
 * trimVideo, and only its success callback creates the transcoder and calls transcodeVideo, so
 * transcoding always works on the trimmed clip.
 */
package com.telvario.chat.biz.media;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.telvario.chat.biz.ksyfloat.ProxyMediaPlayer;
import com.telvario.chat.biz.ksyfloat.VideoCropTextureView;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.url.StoragePaths;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.ScreenInsets;
import com.tencent.ijk.media.player.IMediaPlayer;
import com.xmbtaoliao.chat.R;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Screen state is shared by the touch listeners, the scroll listener, the progress runnable and
 * the save callbacks; all pixel values are in the coordinates of the handles' parent FrameLayout,
 * with ScreenInsets.rightInset taken as the right edge of the track.
 */
public class TELVARIOVideoCropTrimActivity extends BaseActivity implements View.OnClickListener {

    //裁剪后的视频片段的路径和转码后的视频路径
    public static final String
            TRIMMED_PATH = StoragePaths.videoDir + "crop_trimmed_mp4",
            TRANSCODED_PATH = StoragePaths.videoDir + "crop_transcoded_mp4";

    //播放相关参数
    private VideoCropTextureView player = null;
    private Handler handler;
    /**
     * Once true, resumePlayback does nothing, so releasing a handle or ending a scroll does not
     * restart playback; it is set by a pause tap and by trimVideo, and only a play tap clears it.
     */
    private boolean keepPaused;
    private int lastVideoWidth = 0;
    private int lastVideoHeight = 0;
    private View backButton;
    private View okButton;

    //播放进度条相关信息
    private int minSelectMs = 5000;//最短剪辑5s
    private int maxSelectMs = 15000;//最多选取15s
    /**
     * Thumbnail slots that fill the track between the two handles; frameWidth and msPerFrame are
     * both derived by dividing by this count.
     */
    private int thumbnailSlots = 9;//9块缩略图

    //源视频信息
    private PLMediaFile mediaFile;
    private String videoPath;
    private int sourceWidth;
    private int sourceHeight;

    //处理器
    private PLShortVideoTrimmer trimmer;
    private PLShortVideoTranscoder transcoder;

    //选择比例长宽
    private CropVideoSquareView cropView;
    private int handleWidth;//滑动条的宽度
    private View previewFrame;

    //控制暂停/播放
    private View playStartView;
    //根据左右滑动条决定滑动距离
    private View leftHandle;//左侧滑动条
    private View rightHandle;//右侧滑动条
    private View topLine;//顶部进度线
    private View bottomLine;//底部进度线
    private View progressLine;//当前播放进度条的位置
    /**
     * The first onScrolled callback only clears this flag, so that callback does not seek; every
     * later strip scroll calls updateSelection(0).
     */
    private boolean skipScrollSeek = true;
    /**
     * Holds the negative sum of the strip's horizontal scroll, so scrolling 300 px to the right
     * gives -300; updateSelection subtracts it from the left handle's x, which moves the selection
     * start later in the video by 300 px × msPerPixel.
     */
    private int scrollOffsetPx = 0;

    private CircleProgressDialog progressDialog;
    private RecyclerView frameList;
    private FrameAdapter frameAdapter;
    private int frameWidth;
    private int frameHeight;

    private int trackWidth;
    /**
     * Set once in initSelectionRange: 15000 / trackWidth for long videos and durationMs /
     * trackWidth otherwise; every pixel-to-time and time-to-pixel conversion uses it.
     */
    private float msPerPixel;//毫秒每像素的换算值
    private int minSelectPx;//最短可选范围的像素值
    private TextView lengthText;
    private long durationMs;//视频时长 毫秒
    private int frameCount;
    /**
     * Time between two thumbnails, so that nine of them cover the visible span: a 6 s video gives
     * 666.7 ms and anything over 15 s gives 1666.7 ms.
     */
    private float msPerFrame;
    private long selectedBeginMs;//选中的开始
    private long selectedEndMs;//选中的结束

    //播放进度相关
    private int progressIntervalMs = 30;
    /**
     * Removes any pending copy before reposting itself, so only one 30 ms chain runs even if
     * onPrepared and resumePlayback both start it; pausePlayback and onDestroy end the chain.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(progressRunnable);
            updateProgress();
            handler.postDelayed(progressRunnable, progressIntervalMs);
        }
    };
    /**
     * Offset past selectedBeginMs used when playback escapes the range: consecutive escapes seek
     * 200, 300, 400 ms past the start. It drops back to 100 once playback is more than 1 s inside
     * the range.
     */
    private long seekStepMs = 100;

    /**
     * Fires once the async prepare finishes: hides the loading dialog, applies FIT scaling, starts
     * playback and begins the progress ticks.
     */
    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        public void onPrepared(IMediaPlayer mp) {
            dismissProgerssDialog();
            player.setVideoScalingMode(ProxyMediaPlayer.ScalingMode.FIT);
            player.start();
            String bitrateString = "zzhIMediaPlayer -> plMediaFile.getVideoBitrate()" + mediaFile.getVideoBitrate();
            String frameRateString = "zzhIMediaPlayer ->  plMediaFile.getVideoFrameRate()" + mediaFile.getVideoFrameRate();
            if (handler != null) {
                handler.postDelayed(progressRunnable, progressIntervalMs);
            }
            int rotation = mediaFile.getVideoRotation();
            String videoRotationString = "videoRotation:" + rotation + " show rotate:" + rotation;
        }
    };

    /**
     * Re-applies FIT scaling when the decoded size differs from the last recorded nonzero size;
     * with either recorded value still zero it does nothing.
     */
    private IMediaPlayer.OnVideoSizeChangedListener videoSizeListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            String videoSizeChangeString = "zzhIMediaPlayer -> onVideoSizeChanged w:" + width + " h:" + height;
            if (lastVideoWidth > 0 && lastVideoHeight > 0) {
                if (width != lastVideoWidth || height != lastVideoHeight) {
                    lastVideoWidth = mp.getVideoWidth();
                    lastVideoHeight = mp.getVideoHeight();
                    if (TELVARIOVideoCropTrimActivity.this.player != null) {
                        TELVARIOVideoCropTrimActivity.this.player.setVideoScalingMode(ProxyMediaPlayer.ScalingMode.FIT);
                    }
                }
            }
        }
    };

    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        public void onCompletion(IMediaPlayer iMediaPlayer) {

        }
    };

    /**
     * Any playback error logs the codes, releases the player and closes the screen without a
     * result; returning false leaves the event unhandled for the player.
     */
    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
            String errorWhatExtraString = "zzhIMediaPlayer -> onError what:" + what + " extra:" + extra;
            Logger.getInstance().errorTagged("VideoTrimActivity", "OnErrorListener, Error:" + what + ",extra:" + extra);
            releasePlayer();
            finish();
            return false;
        }
    };

    /**
     * Only the rendering-start event changes the UI, by closing the loading dialog; the other
     * codes listed are just logged, and every path returns false.
     */
    public IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
            String whatExtraString = "zzhIMediaPlayer -> onInfo what:" + what + " extra:" + extra;
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: //视频开始渲染
                    Logger.getInstance().debugTagged("VideoTrimActivity", "MEDIA_INFO_VIDEO_RENDERING_START");
                    addLoadingDismissListener(null);
                    dismissProgerssDialog();
                    break;
                case 10001: //视频旋转角度变化
                    Logger.getInstance().debugTagged("VideoTrimActivity", "MEDIA_INFO_VIDEO_ROTATION_CHANGED:" + extra);
                    break;
                case 100222: //重新加载成功
                    Logger.getInstance().debugTagged("VideoTrimActivity", "Succeed to reload video.");
                    return false;
            }
            return false;
        }
    };

    /**
     * Nulls the field after release, so every later null check on player skips its work; it also
     * finishes the activity, so callers that call finish again just repeat that request.
     */
    private void releasePlayer() {
        if (this.player != null) {
            this.player.release();
            this.player = null;
        }
        finish();
    }
    /**
     * Confirms leaving: the negative button, labelled as confirm, releases the player and closes
     * the screen without a result, while the positive one only closes the dialog.
     */
    private void exit() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.addText("是否放弃编辑？");
        dialog.setNegativeButtonWithText("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                releasePlayer();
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
     * Derives the selection from handle positions and seeks to a point chosen by direction:
     * negative (left handle) seeks to the start, positive (right handle) to the end, and zero
     * (strip scroll) to the time under the progress line. Example: left x 100, right x 640,
     * handleWidth 40, 16.67 ms/px and no scroll give begin 1667 ms and a 500 px gap, which is 8333
     * ms, so the end is 10000 ms.
     */
    private void updateSelection(int direction) {
        if (player == null) {
            return;
        }
        selectedBeginMs = (long) ((leftHandle.getX() - scrollOffsetPx) * msPerPixel);
        // The gap excludes one handle width because the left handle's x marks its left edge while
        // the selected span starts at its right edge.
        float duration = (rightHandle.getX() - leftHandle.getX() - handleWidth) * msPerPixel;
        selectedEndMs = (long) (selectedBeginMs + duration);

        Logger.getInstance().infoTagged("VideoTrimActivity", "mSelectedBeginMs: " + selectedBeginMs + ",mSelectedEndMs: " + selectedEndMs);

        lengthText.setText("已选取：" +
                CommonUtils.divideToString(duration, 1000D, 0) + "秒");

        long time;
        if (direction < 0) {
            time = selectedBeginMs;
        } else if (direction == 0) {
            // Keeps the progress line's offset from the left handle's inner edge, so scrolling the
            // strip changes which video time lies under the line without moving the line.
            time = (long) (selectedBeginMs +
                    (progressLine.getX() - handleWidth - leftHandle.getX())
                            * msPerPixel);
        } else {
            time = selectedEndMs;
        }
        Logger.getInstance().infoTagged("VideoTrimActivity", "calculateRange-->time: " + time);
        player.seekTo(time);
    }

    //转码
    private void transcodeVideo() {
        // The transcoder exists only after a successful trim, so a call before that does nothing.
        if (transcoder == null) {
            return;
        }
        // cropRect is the crop square and srcRect the displayed video box, both in view pixels;
        // the ratio between them is scaled to video pixels below.
        Rect srcRect = cropView.getCropRect();
        Rect srcViewRect = cropView.getSrcRect();
        String codecString = "video rotation:" + mediaFile.getVideoRotation();

        int transcodeWidth, transcodeHeight;
        // For 90° and 270° rotation the stored width and height are swapped, so the crop is mapped
        // against the frame as it is displayed.
        if (mediaFile.getVideoRotation() == 0
                || mediaFile.getVideoRotation() == 180) {
            transcodeWidth = sourceWidth;
            transcodeHeight = sourceHeight;
        } else {
            transcodeWidth = sourceHeight;
            transcodeHeight = sourceWidth;
        }

        // Maps the crop square proportionally onto the frame. Example: a 540×960 view box over a
        // 1080×1920 video with a crop at top 210 and size 540 gives x 0, y 420 and a 1080×1080
        // clip.
        int x = srcRect.left * transcodeWidth / srcViewRect.width();
        int y = srcRect.top * transcodeHeight / srcViewRect.height();
        int width = srcRect.width() * transcodeWidth / srcViewRect.width();
        int height = srcRect.height() * transcodeHeight / srcViewRect.height();
        // Integer scaling can push the clip past the frame; it is then clamped to the frame edge
        // and made square again, and the height check below does the same for the other axis.
        if (width > transcodeWidth) {
            String size = "!!!! width > videoWidth width:" + width + " videoWidth:" + transcodeWidth;
            width = transcodeWidth;
            height = width;
        }
        if (height > transcodeHeight) {
            String size = "!!!! height > videoHeight height:" + height + " videoHeight:" + transcodeHeight;
            height = transcodeHeight;
            width = height;
        }

        // Landscape clips are capped at 720 px wide and all others at 1080 px tall, keeping the
        // aspect ratio: 1280×720 becomes 720×405, while a 1080×1080 square takes the second branch
        // and stays 1080×1080.
        int outputWidth, outputHeight;
        if (width > height) {
            outputWidth = Math.min(width, 720);
            outputHeight = outputWidth * height / width;
        } else {
            outputHeight = Math.min(height, 1080);
            outputWidth = outputHeight * width / height;
        }

        // Caps the output at 20 fps; the transcode call below also asks for a 1,000,000 bit/s
        // bitrate.
        transcoder.setMaxFrameRate(20);

        String originalSizeString = "原画面大小：" + transcodeWidth + "x" + transcodeHeight;
        String clipRectString = "截取范围：" + x + "," + y + " - " + width + "," + height;
        transcoder.setClipArea(x, y, width, height);
        String transcodeSizeString = "压缩：" + outputWidth + "x" + outputHeight;
        // transcode returns whether the job started: true shows the progress dialog, false shows a
        // toast. Each callback posts its dialog and result work through runOnUiThread.
        if (transcoder.transcode(outputWidth, outputHeight, 1000 * 1000, new PLVideoSaveListener() {
            @Override
            public void onSaveVideoSuccess(final String path) {
                String saveSuccessString = "压缩成功:" + path;
                Logger.getInstance().infoTagged("VideoTrimActivity", "save success: " + path);
                runOnUiThread(new Runnable() //放在主线程中运行
                {
                    public void run() {
                        progressDialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("path", path);
                        // The returned duration is the selected span in milliseconds, taken from
                        // the handle math rather than read from the output file.
                        intent.putExtra("duration", selectedEndMs - selectedBeginMs);
                        intent.putExtra("width", outputWidth);
                        intent.putExtra("height", outputHeight);
                        setResult(RESULT_OK, intent);
                        releasePlayer();
                        finish();
                    }
                });
            }

            @Override
            public void onSaveVideoFailed(final int errorCode) {
                String saveFailString = "压缩失败:" + errorCode;
                Logger.getInstance().infoTagged("VideoTrimActivity", "save failed: " + errorCode);
                runOnUiThread(new Runnable() //放在主线程中运行
                {
                    public void run() {
                        progressDialog.dismiss();
                        ToastHelper.showText("视频压缩失败:" + errorCode);
                    }
                });
            }

            @Override
            public void onSaveVideoCanceled() {
                runOnUiThread(new Runnable() //放在主线程中运行
                {
                    public void run() {
                        progressDialog.dismiss();
                    }
                });
            }

            @Override
            public void onProgressUpdate(final float percentage) {
                runOnUiThread(new Runnable() //放在主线程中运行
                {
                    public void run() {
                        progressDialog.updateProgress((int) (percentage * 100));
                    }
                });
            }
        })) {
            progressDialog.showMessage("视频压缩中...");
        } else {
            ToastHelper.showText("视频压缩失败！");
        }
    }

    //ui部分
    private int getThumbnailCount() {
        // Long videos get enough thumbnails at msPerFrame spacing to cover the whole clip, so the
        // strip scrolls: 40 s ÷ 1666.7 ms rounds up to 24. Videos up to 15 s use the nine slots
        // that fit the track.
        if (durationMs > maxSelectMs) {
            return (int) Math.ceil(durationMs / msPerFrame);
        } else {
            return thumbnailSlots;
        }
    }
    /**
     * Binds the handles, lines and thumbnail strip and installs their touch and scroll handling;
     * it reads durationMs and msPerFrame, so loadVideoInfo must run first.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        leftHandle = findViewById(R.id.activity_video_trim_hand_left);
        rightHandle = findViewById(R.id.activity_video_trim_hand_right);
        // Measuring with unspecified specs gives the handle's width before the first layout pass,
        // and that width is needed right away for margins and frameWidth.
        leftHandle.measure(0, 0);
        handleWidth = leftHandle.getMeasuredWidth();
        topLine = findViewById(R.id.activity_video_trim_line_top);
        bottomLine = findViewById(R.id.activity_video_trim_line_bottom);
        progressLine = findViewById(R.id.activity_video_trim_line_progress);
        lengthText = (TextView) findViewById(R.id.activity_video_select_length);

        // Left handle drag. moveHandle keeps leftMargin between 0 and rightHandle.x − handleWidth
        // − minSelectPx, so the selection never gets shorter than minSelectPx: with right x 900,
        // width 40 and a 300 px minimum, the margin stops at 560.
        leftHandle.setOnTouchListener(new View.OnTouchListener() {
            private float startRawX;
            private float startPos;

            private void moveHandle(float dx) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) leftHandle.getLayoutParams();
                if (startPos + minSelectPx + dx + handleWidth >
                        rightHandle.getX()) {
                    lp.leftMargin = (int) (rightHandle.getX() - handleWidth -
                            minSelectPx);
                } else if (startPos + dx <= 0) {
                    lp.leftMargin = 0;
                } else {
                    lp.leftMargin = (int) (startPos + dx);
                }
                leftHandle.setLayoutParams(lp);
                //Update top and bottom lines
                FrameLayout.LayoutParams lineLp = (FrameLayout.LayoutParams) topLine.getLayoutParams();
                // The top, bottom and progress lines start at the handle's inner edge, so the
                // progress line jumps to the selection start while the handle is dragged.
                lineLp.leftMargin = lp.leftMargin + handleWidth;
                topLine.setLayoutParams(lineLp);
                lineLp = (FrameLayout.LayoutParams) bottomLine.getLayoutParams();
                lineLp.leftMargin = lp.leftMargin + handleWidth;
                bottomLine.setLayoutParams(lineLp);

                //进度线跟随左侧滑动条
                lineLp = (FrameLayout.LayoutParams) progressLine.getLayoutParams();
                lineLp.leftMargin = lp.leftMargin + handleWidth;
                progressLine.setLayoutParams(lineLp);
            }

            // DOWN records the handle's x and the finger's raw x, so each MOVE applies the total
            // offset from the press rather than an increment. UP resumes playback unless
            // keepPaused is set, and returning true keeps the whole gesture coming to this view.
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pausePlayback();
                        startPos = leftHandle.getX();
                        startRawX = event.getRawX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveHandle(event.getRawX() - startRawX);
                        updateSelection(-1);
                        break;
                    case MotionEvent.ACTION_UP:
                        resumePlayback();
                        break;
                }
                return true;
            }
        });
        // Right handle drag, expressed as rightMargin from rightInset. A margin of 0 means the
        // handle touches the track's right edge; the second clamp puts the handle at leftHandle.x
        // + handleWidth + minSelectPx, which keeps the minimum gap.
        rightHandle.setOnTouchListener(new View.OnTouchListener() {
            private float startRawX;
            private float startPos;

            private void moveHandle(float dx) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rightHandle.getLayoutParams();
                if (startPos + handleWidth + dx >=
                        ScreenInsets.rightInset) {
                    lp.rightMargin = 0;
                } else if (startPos - handleWidth - minSelectPx + dx <=
                        leftHandle.getX()) {
                    lp.rightMargin = (int) (ScreenInsets.rightInset - leftHandle.getX() -
                            handleWidth - minSelectPx - handleWidth);
                } else {
                    lp.rightMargin =
                            (int) (ScreenInsets.rightInset - startPos - handleWidth - dx);
                }
                rightHandle.setLayoutParams(lp);
                //Update top and bottom lines
                FrameLayout.LayoutParams lineLp = (FrameLayout.LayoutParams) topLine.getLayoutParams();
                lineLp.rightMargin = lp.rightMargin + handleWidth;
                topLine.setLayoutParams(lineLp);
                lineLp = (FrameLayout.LayoutParams) bottomLine.getLayoutParams();
                lineLp.rightMargin = lp.rightMargin + handleWidth;
                bottomLine.setLayoutParams(lineLp);
                //进度线跟随右侧滑动条
                lineLp = (FrameLayout.LayoutParams) progressLine.getLayoutParams();
                // The progress line sits 7 dp to the left of the right handle, matching the end
                // position the right-handle seek selects.
                lineLp.leftMargin = (int) (ScreenInsets.rightInset -
                        lp.rightMargin - handleWidth - ScreenUtil.dip2px(7));
                progressLine.setLayoutParams(lineLp);
            }

            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pausePlayback();
                        startPos = rightHandle.getX();
                        startRawX = event.getRawX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveHandle(event.getRawX() - startRawX);
                        updateSelection(1);
                        break;
                    case MotionEvent.ACTION_UP:
                        resumePlayback();
                        break;
                }
                return true;
            }
        });
        // Scrubbing within the selection: positions past either handle clamp to the handle and to
        // selectedBeginMs or selectedEndMs. In between, the time is begin + (line x − inner left
        // edge) × msPerPixel.
        progressLine.setOnTouchListener(new View.OnTouchListener() {
            private float startPos;
            private float startRawX;

            private void moveHandle(float dx) {
                if (player == null) {
                    return;
                }
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)
                        progressLine.getLayoutParams();
                //Bounds check 1: left bound:
                long time;
                if (startPos + dx <= leftHandle.getX() + handleWidth) {
                    lp.leftMargin = (int) (leftHandle.getX() + handleWidth);
                    time = selectedBeginMs;
                } //Bounds check 2: right bound:
                else if (startPos + ScreenUtil.dip2px(7) + dx >= rightHandle.getX()) {
                    lp.leftMargin = (int) (rightHandle.getX() - ScreenUtil.dip2px(7));
                    time = selectedEndMs;
                } //Within bounds: update ui and playback position
                else {
                    lp.leftMargin = (int) (startPos + dx);
                    time = (long) ((startPos + dx - leftHandle.getX() - handleWidth)
                            * msPerPixel + selectedBeginMs);
                }
                progressLine.setLayoutParams(lp);
                player.seekTo(time, true);
            }

            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pausePlayback();
                        startPos = progressLine.getX();
                        startRawX = event.getRawX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveHandle(event.getRawX() - startRawX);
                        break;
                    case MotionEvent.ACTION_UP:
                        resumePlayback();
                        break;
                }
                return true;
            }
        });

        // Nine thumbnails fill the track between the two handles: a 1000 px inset with 40 px
        // handles gives 920 / 9 = 102 px each.
        frameWidth = (int) ((ScreenInsets.rightInset - handleWidth * 2) / thumbnailSlots);
        frameHeight = ScreenUtil.dip2px(65);

        frameList = (RecyclerView) findViewById(R.id.activity_video_trim_frame_list);
        frameAdapter = new FrameAdapter();
        frameList.setAdapter(frameAdapter);
        // Caches as many bound views as there are thumbnails, so scrolling back reuses them
        // instead of rebinding each one and starting another frame task.
        frameList.setItemViewCacheSize(getThumbnailCount());
        LinearLayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        frameList.setLayoutManager(lm);
        // Any scroll state other than idle pauses playback and the progress ticks; returning to
        // idle resumes them, unless keepPaused is set.
        frameList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    resumePlayback();
                } else {
                    pausePlayback();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrollOffsetPx -= dx;
                if (!skipScrollSeek) {
                    updateSelection(0);
                } else {
                    skipScrollSeek = false;
                }
            }
        });
    }

    /**
     * Fetches one frame in the background and shows it in a thumbnail view; the weak reference
     * lets a discarded view be collected while the task is pending.
     */
    private static class FrameThumbTask extends AsyncTask<Void, Void, PLVideoFrame> {
        private WeakReference<ImageView> imageRef;
        private long timeMs;
        private int thumbWidth, thumbHeight;
        private PLMediaFile mediaFile;

        FrameThumbTask(ImageView imageView, long timeMs, int thumbWidth,
                       int thumbHeight, PLMediaFile mediaFile) {
            imageRef = new WeakReference<>(imageView);
            this.timeMs = timeMs;
            this.thumbWidth = thumbWidth;
            this.thumbHeight = thumbHeight;
            this.mediaFile = mediaFile;
        }

        protected PLVideoFrame doInBackground(Void... params) {
            // Frames come from the same PLMediaFile that onDestroy releases; the release is queued
            // on the same serial executor, so it runs after every pending task.
            return mediaFile.getVideoFrameByTime(timeMs, false);
        }

        protected void onPostExecute(PLVideoFrame plVideoFrame) {
            super.onPostExecute(plVideoFrame);
            ImageView imageView = imageRef.get();
            if (imageView == null) {
                return;
            }

            // A null frame leaves the view as it was; otherwise the bitmap is set and the view is
            // rotated by the frame's rotation so the thumbnail matches playback.
            if (plVideoFrame != null) {
                int rotation = plVideoFrame.getRotation();
                imageView.setImageBitmap(plVideoFrame.toBitmap());
                imageView.setRotation(rotation);
            }
        }
    }

    private class FrameViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        public FrameViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
        }
    }

    /**
     * Position 0 is a 39 dp spacer under the left handle and position count+1 a spacer under the
     * right one; positions 1..count load the frame at (position − 1) × msPerFrame, so position 3
     * at 1666.7 ms loads 3333 ms.
     */
    private class FrameAdapter extends RecyclerView.Adapter<FrameViewHolder> {
        @Override
        public void onBindViewHolder(FrameViewHolder holder, int position) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    frameWidth, frameHeight);
            if (position == 0) {
                params.width = ScreenUtil.dip2px(39);
            } else if (position == (getThumbnailCount() + 1)) {
                params.width = ScreenUtil.dip2px(39);

            } else {
                params.width = frameWidth;
            }
            holder.thumbnail.setLayoutParams(params);
            if (position != 0 && position != (getThumbnailCount() + 1)) {
                long time = (long) ((position - 1) * msPerFrame);
                FrameThumbTask task = new FrameThumbTask(holder.thumbnail,
                        time, frameWidth, frameHeight, mediaFile);
                task.execute();
            }
        }

        @Override
        public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_trim_item_frame,
                    parent, false);
            return new FrameViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // With exactly nine thumbnails only the leading spacer is added, giving 10 items, so
            // the trailing-spacer index count+1 is never bound; for any other count both spacers
            // are present.
            if (getThumbnailCount() == 9) {
                return getThumbnailCount() + 1;
            }
            return getThumbnailCount() + 2;
        }
    }

    //加载视频信息
    private void loadVideoInfo() {
        // Reads size, duration and frame count from the source; the tips view appears only for
        // videos longer than 15 s, whose strip scrolls.
        mediaFile = new PLMediaFile(videoPath);
        sourceWidth = mediaFile.getVideoWidth();
        sourceHeight = mediaFile.getVideoHeight();
        durationMs = mediaFile.getDurationMs();
        View lengthTipsView = findViewById(R.id.activity_video_length_tips);
        if (durationMs > maxSelectMs) {
            lengthTipsView.setVisibility(View.VISIBLE);
        } else {
            lengthTipsView.setVisibility(View.GONE);
        }
        long framePerThumb = durationMs > maxSelectMs ?
                maxSelectMs : durationMs;
        msPerFrame = framePerThumb / (float) thumbnailSlots;
        Logger.getInstance().infoTagged("VideoTrimActivity", "video duration: " + durationMs);
        frameCount = mediaFile.getVideoFrameCount(false);
        Logger.getInstance().infoTagged("VideoTrimActivity", "video frame count: " + frameCount);
    }

    /**
     * Maps the track to time: long videos show a 15 s window with a third of the track, 5 s, as
     * the minimum, so a 900 px track gives 300 px at 16.67 ms/px. It needs handleWidth and
     * lengthText from initViews.
     */
    private void initSelectionRange() {
        trackWidth = (int) (ScreenInsets.rightInset - handleWidth * 2);
        selectedBeginMs = 0;
        //Init max/min length
        if (durationMs >= maxSelectMs) {
            minSelectPx = trackWidth / 3;
            msPerPixel = maxSelectMs / (float) trackWidth;
            lengthText.setText("已选取：15秒");
            selectedEndMs = maxSelectMs;
        } else {
            // For short videos the track covers the whole clip. Example: 10 s on a 900 px track
            // gives minSelectPx 450 and 11.1 ms/px. Durations under 5 s cap minSelectPx at the
            // track width.
            minSelectPx = (int) (Math.min(minSelectMs, durationMs) * trackWidth / durationMs);
            msPerPixel = durationMs / (float) trackWidth;
            lengthText.setText("已选取：" +
                    CommonUtils.divideToString(durationMs, 1000D, 0) + "秒");
            selectedEndMs = durationMs;
        }
    }

    /**
     * Pauses for good (keepPaused), shows progress, clears both output files, then trims the
     * selected span in ACCURATE mode; the trimmer is kept and reused on later presses.
     */
    private void trimVideo() {
        if (player != null && player.isPlaying()) {
            keepPaused = true;
            pausePlayback();
        }
        if (progressDialog == null) {
            progressDialog = new CircleProgressDialog(this);
        }
        progressDialog.showMessage("视频剪辑中...");
        try {
            File file = new File(TRIMMED_PATH);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            Logger.getInstance().debugException(e);
        }
        try {
            File file = new File(TRANSCODED_PATH);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            Logger.getInstance().debugException(e);
        }
        //裁剪
        if (trimmer == null) {
            trimmer = new PLShortVideoTrimmer(this, videoPath, TRIMMED_PATH);
        }
        trimmer.trim(selectedBeginMs, selectedEndMs, PLShortVideoTrimmer.TRIM_MODE.ACCURATE, new PLVideoSaveListener() {
            @Override
            public void onSaveVideoSuccess(String s) {
                String cutSuccessString = "截取视频片段 成功:" + s;
                runOnUiThread(new Runnable() //放在主线程中运行
                {
                    public void run() {
                        progressDialog.dismiss();
                        //接着转码
                        try {
                            File file = new File(TRANSCODED_PATH);
                            if (file.exists()) {
                                file.delete();
                            }
                        } catch (Exception e) {
                        }
                        // The transcoder reads the trimmed clip path given by the callback, so the
                        // crop and compression apply only to the selected span.
                        transcoder = new PLShortVideoTranscoder(TELVARIOVideoCropTrimActivity.this, s, TRANSCODED_PATH);
                        transcodeVideo();
                    }
                });
            }

            @Override
            public void onSaveVideoFailed(final int i) {
                String cutFailString = "截取视频片段 失败:" + i;
                runOnUiThread(new Runnable() //放在主线程中运行
                {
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
                runOnUiThread(new Runnable() //放在主线程中运行
                {
                    public void run() {
                        progressDialog.updateProgress((int) (v * 100));
                    }
                });
            }
        });
    }

    /**
     * Fits the rotation-corrected video into the preview frame while keeping its aspect ratio.
     * Example: a 1080×1500 frame with a 1920×1080 video gives 1080×607, and with a 1080×1920 video
     * it gives 843×1500.
     */
    private void layoutPlayer(int needParentWidth,int neddParentHeight) {
        float screenRatio = (float) needParentWidth / neddParentHeight;
        int videoRotation = mediaFile.getVideoRotation();
        String videoRotationString = "videoRotation:" + videoRotation;
        int videoWidth, videoHeight;
        if (videoRotation == 0 || videoRotation == 180) {
            videoWidth = mediaFile.getVideoWidth();
            videoHeight = mediaFile.getVideoHeight();
        } else {
            videoHeight = mediaFile.getVideoWidth();
            videoWidth = mediaFile.getVideoHeight();
        }

        if (screenRatio < (float) videoWidth / videoHeight) {
            neddParentHeight = videoHeight * needParentWidth / videoWidth;

        } else {
            needParentWidth = videoWidth * neddParentHeight / videoHeight;

        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(needParentWidth, neddParentHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The player and crop view share one centered LayoutParams, so the crop overlay covers
        // exactly the displayed video box.
        player.setLayoutParams(layoutParams);

        //视频剪辑参数
        cropView.setLayoutParams(layoutParams);
    }

    /**
     * Runs on each tick only while playing. Inside the range it places the line at the inner left
     * edge plus (time − begin) / msPerPixel, clamped to 7 dp left of the right handle; outside the
     * range it snaps the line back and seeks to begin + seekStepMs.
     */
    private void updateProgress() {
        if (player == null) {
            return;
        }
        if (!player.isPlaying()) {
            return;
        }
        //实时进度
        long time = player.getCurrentPosition();

        //两条线
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)
                progressLine.getLayoutParams();
        FrameLayout.LayoutParams leftHandleLp = (FrameLayout.LayoutParams)
                leftHandle.getLayoutParams();
        //Outside the selected range: seek back near its start
        if (time > selectedEndMs || time < selectedBeginMs) {
            lp.leftMargin = leftHandleLp.leftMargin + handleWidth;
            time = 100 + seekStepMs;
            seekStepMs = time;
            player.seekTo(selectedBeginMs + time, true);
        } else {
            if (time > selectedBeginMs + 1000) {
                seekStepMs = 100;
            }
            int position = (int) (leftHandleLp.leftMargin + handleWidth +
                    (time - selectedBeginMs) / msPerPixel);
            //Right overflow check:
            if (position + ScreenUtil.dip2px(7) > rightHandle.getX()) {
                lp.leftMargin = (int) (rightHandle.getX() - ScreenUtil.dip2px(7));
            } else {
                lp.leftMargin = position;
            }
        }
        progressLine.setLayoutParams(lp);

    }

    /**
     * Stops the player and the progress ticks but leaves keepPaused alone, so drag and scroll
     * pauses can resume later.
     */
    private void pausePlayback() {
        if (this.player != null && this.player.isPlaying()) {
            this.player.pause();
        }
        if (handler != null) {
            handler.removeCallbacks(progressRunnable);
        }
    }

    /**
     * Waits 200 ms before the first tick after resuming.
     */
    private void resumePlayback() {
        if (keepPaused) {
            return;
        }
        if (this.player != null && !this.player.isPlaying()) {
            this.player.start();
        }
        if (handler != null) {
            handler.postDelayed(progressRunnable, 200);
        }
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.activity_video_touch_view) {
            if (player != null) {
                if (player.isPlaying()) {
                    playStartView.setVisibility(View.VISIBLE);
                    keepPaused = true;
                    pausePlayback();
                } else {
                    playStartView.setVisibility(View.GONE);
                    keepPaused = false;
                    resumePlayback();
                }
            }
        } else if (id == R.id.activity_video_trim_back) {
            exit();
        } else if (id == R.id.activity_video_trim_ok) {
            trimVideo();
        }
    }

    /**
     * Order matters: the player listeners are set before prepare, and the video info, views and
     * range are set up before the data source. A failed setDataSource is only printed, and
     * prepareAsync still runs. Looping makes playback wrap around.
     */
    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        videoPath = getIntent().getStringExtra("path");
        setContentView(R.layout.activity_video_crop_trim_layout);
        backButton = findViewById(R.id.activity_video_trim_back);
        okButton = findViewById(R.id.activity_video_trim_ok);
        playStartView = findViewById(R.id.activity_video_trim_player_start);
        backButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        //touch view
        findViewById(R.id.activity_video_touch_view).setOnClickListener(TELVARIOVideoCropTrimActivity.this);

        player = (VideoCropTextureView) findViewById(R.id.texture_view);
        player.setOnClickListener(this);

        player.setKeepScreenOn(true);//播放时防止锁屏

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        player.setOnCompletionListener(completionListener);
        player.setOnPreparedListener(preparedListener);
        player.setOnVideoSizeChangedListener(videoSizeListener);
        player.setOnInfoListener(infoListener);
        player.setOnErrorListener(errorListener);

        player.setRenderMode(0);
        player.setRenderRotation(0);
        player.setScreenOnWhilePlaying(true);
        player.setDecodeMode(ProxyMediaPlayer.DecoderMode.AUTO);
        //播放完重新循环播放
        player.setLooping(true);
        handler = new Handler();

        loading(true);
        loadVideoInfo();
        initViews();
        initSelectionRange();
        try {
            String dataSourcString = "zzhIMediaPlayer -> setDataSource:" + videoPath;
            player.setDataSource(videoPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        player.prepareAsync();

        previewFrame = findViewById(R.id.video_trim_previeww_frame);
        cropView = (CropVideoSquareView) findViewById(R.id.video_trim_crop);

        // The listener removes itself on the first layout, so the player is sized only once, using
        // the preview frame's measured size.
        previewFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                previewFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                layoutPlayer(previewFrame.getMeasuredWidth(), previewFrame.getMeasuredHeight());
            }
        });
    }

    /**
     * The media file release goes onto the same serial executor as the thumbnail tasks instead of
     * running here. Clearing the handler ends the progress chain, and nulling player makes the
     * remaining callbacks skip their work.
     */
    @Override
    protected void onDestroy() {
        dismissProgerssDialog();
        super.onDestroy();
        if (mediaFile != null) {
            AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    mediaFile.release();
                }
            });
        }
        if (trimmer != null) {
            trimmer.destroy();
        }
        handler.removeCallbacksAndMessages(null);
        this.player = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.player != null) {
            this.player.pause();
        }
    }

    /**
     * If the player still reports playing when the screen returns, it is reset.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (this.player != null && this.player.isPlaying()) {
            this.player.reset();
        }
    }

    /**
     * Uses a black status bar; the false argument is passed through to initStatusBar.
     */
    @Override
    protected void initDefaultStatusBar() {
        initStatusBar(R.color.black, false);
    }
}
