/*
 * Lets the user pick, trim and submit a profile video, shown next to a sample video and any video
 * already on file. On start, two worker threads poll for the first frame of the sample URL and the
 * current video URL. Each hands its bitmap to a main-thread Handler, which draws it with Glide.
 * Picking goes from the gallery (request 188) to the trim screen (189); the trimmed path becomes
 * localVideoPath and LocalFrameLoader builds its cover. Submitting runs confirmVideoShowChange, an
 * optional confirm dialog, proceedUpload, fetchUploadToken, uploadVideoFile to Qiniu,
 * onUploadResult, submitVideoShow and loadAuthInfo, which ends in the review state.
 */
package com.telvario.chat.biz.auth;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.belroVio.glide.GlideRequestFactory;
import com.belroVio.helper.ToastHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.base.ui.view.dialog.ConfirmDialog2;
import com.telvario.chat.bean.UpdateConfirmResponse;
import com.telvario.chat.bean.http.GetAuthInfoResponse;
import com.telvario.chat.bean.http.GetQiniuUploadTokenResponse;
import com.telvario.chat.bean.http.UploadPhotoResponse;
import com.telvario.chat.biz.media.TELVARIOVideoAuthPlayActivity;
import com.telvario.chat.biz.media.TELVARIOVideoCropTrimActivity;
import com.telvario.chat.biz.permission.PermissionChecker;
import com.telvario.chat.biz.permission.PermissionSuccessCallback;
import com.telvario.chat.common.net.ApiJsonResponseHandler;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.dialog.VideoReplaceDialog;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.GlideEngine;
import com.telvario.chat.utils.ImageUploader;
import com.xmbtaoliao.chat.R;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class TELVARIOVideoShowActivity extends BaseActivity
        implements View.OnClickListener, ImageUploader.UploadListener, ConfirmDialog2.ConfirmListener {
  /**
   * Sample video URL from the launching Intent. When it is non-empty, its first frame fills
   * exampleVImage and tapping authPlayImage plays it.
   */
  private String demoVideoUrl;
  /**
   * URL of the video already on file, from the Intent. It decides whether choosing opens the
   * gallery directly or the replace dialog first, and it is what openDemoPlayer plays.
   */
  private String videoUrl;
  /**
   * Path returned by the trim screen. confirmVideoShowChange refuses to submit while it is empty,
   * and uploadVideoFile passes it to Qiniu as the file to send.
   */
  private String localVideoPath;
  /**
   * When non-empty at startup, initData puts the screen straight into the review state with this
   * text.
   */
  private String tips;
  private RelativeLayout topBackLayout;
  private TextView authButton;
  /**
   * Cover frame of the trimmed local video. It is overwritten on each LocalFrameLoader run, and
   * only the last one is recycled in onDestroy.
   */
  private Bitmap firstBitmap;
  private TextView uploadText;
  private ImageView uploadVImage;
  private ImageView playImage;
  private ImageView exampleVImage;
  private ImageView authPlayImage;
  private LocalFrameLoader localFrameLoader;
  /**
   * Set in onDestroy. The worker loops and the frame handlers check it so they stop drawing into a
   * finished activity.
   */
  private boolean destroyed;
  private String movieFileName;
  /**
   * Stops submitVideoShow from sending a second request while one is in flight. Both network
   * callbacks clear it.
   */
  private boolean uploading;
  /**
   * Set true only on HTTP 200 from Qiniu. submitIfUploaded needs it, and proceedUpload skips a new
   * upload while it is true.
   */
  private boolean uploadSucceeded = false;

  private DemoFrameLoader demoFrameLoader;
  private PreviewFrameLoader previewFrameLoader;
  private VideoReplaceDialog chooseDialog;
  private TextView tipsText;
  /**
   * Written by the worker threads once a frame is read, then drawn by demoHandler and
   * previewHandler on the main thread.
   */
  private Bitmap demoBitmap, previewBitmap;
  /**
   * Attempt counters for the three frame loaders. Each loader stops at 300, and the handlers reset
   * the demo and preview counts once a frame is shown.
   */
  private int demoRetryCount, previewRetryCount, localRetryCount;

  /**
   * Qiniu object key built in uploadVideoFile and later sent to the server as video_url.
   */
  private String uploadedVideoUrl;

  /**
   * Created during construction on the main thread, so the no-argument Handler binds to the main
   * Looper. PreviewFrameLoader's message only triggers drawing of previewBitmap.
   */
  @SuppressLint("HandlerLeak")
  private Handler previewHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // A message can arrive after onDestroy or before a bitmap exists; both cases draw nothing.
      if (previewBitmap == null || destroyed) {
        return;
      }
      previewRetryCount = 0;
      // Glide receives the frame as PNG bytes. PNG ignores the quality value of 100, and with disk
      // caching off the bytes are decoded fresh each time.
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      previewBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
      byte[] bitmapByte = baos.toByteArray();
      // RoundedCorners(dpToPx(8)) gives 16 px corners at density 2.0. The sample image in
      // demoHandler is drawn without rounding.
      GlideRequestFactory.withFragmentActivity(TELVARIOVideoShowActivity.this).load(bitmapByte)
          .placeholder(0)
          .dontAnimate()
          .transform(new RoundedCorners(dpToPx(8)))
          .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
          .into(uploadVImage);
    }
  };

  /**
   * Same pattern as previewHandler, drawing demoBitmap into exampleVImage.
   */
  @SuppressLint("HandlerLeak")
  private Handler demoHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if (demoBitmap == null || destroyed) {
        return;
      }
      demoRetryCount = 0;
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      demoBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
      byte[] bitmapByte = baos.toByteArray();
      GlideRequestFactory.withFragmentActivity(TELVARIOVideoShowActivity.this).load(bitmapByte)
          .placeholder(0)
          .dontAnimate()
          .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
          .into(exampleVImage);
    }
  };

  // Receives upload results posted from the upload listener callbacks
  @SuppressLint("HandlerLeak")
  private Handler messageHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // Only what 2, sent by onUploadFinished, is acted on. The 3 and 4 sent by onUploadStarted
      // and onUploadFailed get no handling beyond the base handleMessage.
      if (msg.what == 2) {
        String response = (String) msg.obj;
        handleUploadResponse(response);
      }
      super.handleMessage(msg);
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_video_show_layout);
    demoVideoUrl = this.getIntent().getStringExtra("demoVideoUrl");
    videoUrl = this.getIntent().getStringExtra("videoUrl");
    tips = this.getIntent().getStringExtra("tips");
    initView();
    initData();
  }

  @Override
  protected void onDestroy() {
    // Set first, so worker threads still looping see it on their next check.
    destroyed = true;
    super.onDestroy();
    if (firstBitmap != null && !firstBitmap.isRecycled()) {
      firstBitmap.recycle();
    }
    // LocalFrameLoader does not check destroyed. Removing its pending self-posts is what stops its
    // retries after destroy.
    messageHandler.removeCallbacks(localFrameLoader);
    messageHandler.removeCallbacks(demoFrameLoader);
  }

  protected int dpToPx(float dp) {
    // applyDimension multiplies by screen density and the cast truncates: 8 dp at density 2.75
    // gives 22.0, so 22 px; at density 1.5 it gives 12.
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
  }

  /**
   * Caches the views used later. authButton and tipsText are looked up in initData instead, so
   * initData must run before anything that touches them, such as showReviewState.
   */
  public void initView() {
    topBackLayout = (RelativeLayout) findViewById(R.id.top_back);
    uploadText = (TextView) findViewById(R.id.video_auth_upload_text);
    playImage = (ImageView) findViewById(R.id.playIv);
    ((TextView) findViewById(R.id.top_title)).setText("视频秀");
    uploadVImage = (ImageView) findViewById(R.id.video_auth_upload_v);
    exampleVImage = (ImageView) findViewById(R.id.video_auth_examplev_v);
    authPlayImage = (ImageView) findViewById(R.id.userinfo_auth_play_img);
  }

  /**
   * Runs on the main thread through messageHandler. When no frame can be read yet it posts itself
   * again, up to 300 tries like the demo and preview loaders, after which the cover stays empty.
   */
  private class LocalFrameLoader implements Runnable {
    @Override
    public void run() {
      // Runs on the main thread, so each attempt blocks the UI for one retrieval. A new retriever
      // is created for every attempt.
      MediaMetadataRetriever mmr = new MediaMetadataRetriever();
      mmr.setDataSource(localVideoPath);
      // With no time argument, the retriever chooses its own representative frame.
      firstBitmap = mmr.getFrameAtTime();
      if (firstBitmap == null) {
        // postpone
        if (++localRetryCount < 300) {
          // Re-posting instead of looping lets other main-thread messages run between attempts.
          // onActivityResult resets localRetryCount before the first post, so each new video gets
          // a fresh 300 attempts.
          messageHandler.post(localFrameLoader);
        }
      } else {
        GlideRequestFactory.withFragmentActivity(TELVARIOVideoShowActivity.this).load(firstBitmap).placeholder(0)
            .dontAnimate()
            .transform(new RoundedCorners(dpToPx(8)))
            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
            .into(uploadVImage);
      }
      // Released whether or not a frame was found; a failure while releasing is ignored.
      try {
        mmr.release();
      } catch (Exception ignored) {
      }
    }
  }

  /**
   * Runs on its own thread, started from initData. Each attempt opens the sample URL with an empty
   * header map and reads the frame at time 0. It sleeps 50 ms between failures, so 300 failed
   * attempts spend about 15 s sleeping before it gives up.
   */
  private class DemoFrameLoader implements Runnable {
    @Override
    public void run() {
      // The loop ends on the first non-null frame, on destroy, or after 300 failures.
      while (demoRetryCount < 300 && !destroyed && demoBitmap == null) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
          HashMap<String, String> headers = new HashMap<>();
          mmr.setDataSource(demoVideoUrl, headers);
          demoBitmap = mmr.getFrameAtTime(0);
        } catch (IllegalArgumentException e) {
          // ignored, retried below
        } catch (RuntimeException e) {
          Logger.getInstance().debugException(e);
        } finally {
          try {
            mmr.release();
          } catch (Exception ignored) {
          }
        }
        // While no frame is available, authPlayImage shows the play3 image. Once a frame arrives
        // it switches to play2, and demoHandler draws the frame.
        if (demoBitmap == null) {
          runOnUiThread(() -> showAuthPlaceholder3());
          try {
            Thread.sleep(50);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
          demoRetryCount++;
        } else {
          // Hands off to the main thread. demoHandler reads demoBitmap from the field, not from
          // the message.
          demoHandler.sendEmptyMessage(0);
          runOnUiThread(() -> showAuthPlaceholder2());
        }
      }
    }

    /**
     * Reached through runOnUiThread, because Glide's into() must be called on the main thread.
     */
    private void showAuthPlaceholder2() {
      GlideRequestFactory.withFragmentActivity(TELVARIOVideoShowActivity.this).load(R.drawable.userinfo_auth_play2)
          .into(authPlayImage);
    }

    private void showAuthPlaceholder3() {
      GlideRequestFactory.withFragmentActivity(TELVARIOVideoShowActivity.this).load(R.drawable.userinfo_auth_play3)
          .into(authPlayImage);
    }
  }

  /**
   * Same polling as DemoFrameLoader, but for videoUrl and without switching any placeholder;
   * initData sets playImage once before starting it.
   */
  private class PreviewFrameLoader implements Runnable {

    @Override
    public void run() {
      while (previewRetryCount < 300 && !destroyed && previewBitmap == null) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
          HashMap<String, String> headers = new HashMap<>();
          mmr.setDataSource(videoUrl, headers);
          previewBitmap = mmr.getFrameAtTime(0);
        } catch (IllegalArgumentException e) {
          // ignored, retried below
        } catch (RuntimeException e) {
          Logger.getInstance().debugException(e);
        } finally {
          try {
            mmr.release();
          } catch (Exception ignored) {
          }
        }
        if (previewBitmap == null) {
          try {
            Thread.sleep(50);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
          previewRetryCount++;
        } else {
          // previewHandler draws the frame into uploadVImage with rounded corners.
          previewHandler.sendEmptyMessage(0);
        }
      }
    }
  }

  /**
   * Parses the string that onUploadFinished carried as JSON into UploadPhotoResponse. A null parse
   * shows the network-failure string, and result 1 with data goes on to submitIfUploaded. Any
   * other result shows the server message, and malformed JSON shows a fixed failure toast. Every
   * path except the success one dismisses the progress dialog.
   */
  protected void handleUploadResponse(String response) {
    Logger.getInstance().debug(response);
    try {
      Gson gson = new Gson();
      UploadPhotoResponse res = gson.fromJson(response, UploadPhotoResponse.class);
      if (res == null) {
        dismissProgerssDialog();
        ToastHelper.showShortToast(getResources().getString(R.string.fail_to_net));
      } else if (res.getResult() == 1 && res.getData() != null) {
        // Submits only if uploadSucceeded is already true; otherwise nothing else happens here.
        submitIfUploaded();
      } else {
        dismissProgerssDialog();
        ToastHelper.showShortToast(res.getMsg());
      }
    } catch (JsonSyntaxException exception) {
      dismissProgerssDialog();
      ToastHelper.showShortToast("提交失败，请重新提交");
    }
  }

  @SuppressLint("CheckResult")
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 188 is the gallery pick started in openVideoGallery, and 189 is the trim screen started
    // below.
    switch (requestCode) {
      case 188:
        if (resultCode == RESULT_OK) {
          // Multiple selection
          List<LocalMedia> selectedList = PictureSelector.obtainMultipleResult(data);
          // Only the first selected item is used, and only if its MIME type starts with video;
          // anything else is dropped without a message.
          if (selectedList.size() > 0) {
            LocalMedia media = selectedList.get(0);
            String pictureType = media.getMimeType();
            if (pictureType.startsWith("video")) {
              Intent intent = new Intent(this, TELVARIOVideoCropTrimActivity.class);
              intent.putExtra("path", media.getPath());
              intent.putExtra("width", media.getWidth());
              intent.putExtra("height", media.getHeight());
              startActivityForResult(intent, 189);
            }
          }
        }
        break;
      case 189:
        switch (resultCode) {
          case RESULT_OK:
            if (data == null) {
              ToastHelper.showShortToast("出错了！");
              break;
            }
            localVideoPath = data.getStringExtra("path");
            if (!TextUtils.isEmpty(localVideoPath)) {
              // Keeps the part after the last slash, so /sdcard/DCIM/a.mp4 gives a.mp4. A path
              // with no slash is kept whole, because lastIndexOf returns -1.
              movieFileName = localVideoPath.substring(localVideoPath.lastIndexOf("/") + 1);
              Logger.getInstance().error("movieFileName:" + movieFileName);
              long duration = data.getLongExtra("duration", 0);
              int width = data.getIntExtra("width", 0);
              int height = data.getIntExtra("height", 0);
              // A trimmed video enables the submit button and starts building its cover on the
              // main thread.
              authButton.setEnabled(true);
              localRetryCount = 0;
              messageHandler.post(localFrameLoader);
            }
            break;
          default:
            break;
        }
      default:
        break;
    }
  }

  @Override
  public void onClick(View v) {
    // Handles only the views wired with this in initData. After showReviewState, authButton has
    // its own listener, so the video_auth_btn case no longer runs.
    switch (v.getId()) {
      case R.id.top_back:
        // Back always reports RESULT_OK with an empty Intent, whatever happened on the screen.
        setResult(RESULT_OK, new Intent());
        finish();
        break;
      case R.id.video_auth_btn:
        confirmVideoShowChange();
        break;
      case R.id.userinfo_auth_play_img:
        // Playing the sample needs a URL; without one the tap does nothing.
        if (!TextUtils.isEmpty(demoVideoUrl)) {
          Intent intent = new Intent(TELVARIOVideoShowActivity.this, TELVARIOVideoAuthPlayActivity.class);
          intent.putExtra("path", demoVideoUrl);
          startActivity(intent);
        }
        break;

      default:
        break;
    }
  }

  /**
   * The gallery opens only after the storage permission is granted and is limited to videos. Its
   * result comes back to onActivityResult with request code 188.
   */
  @SuppressLint("CheckResult")
  private void openVideoGallery() {
    PermissionChecker.requestPermissions(new PermissionSuccessCallback() {
      @Override
      public void onSuccess() {
        PictureSelector.create(TELVARIOVideoShowActivity.this)
            .openGallery(PictureMimeType.ofVideo())
            .imageEngine(GlideEngine.createGlideEngine())
            .theme(R.style.picture_default_style)
            .minSelectNum(1)
            .imageSpanCount(4)
            .selectionMode(3)
            .previewVideo(true)
            .isCamera(false)
            .isZoomAnim(true)
            .enableCrop(false)
            .compress(false)
            .videoMinSecond(5)
            .synOrAsy(true)
            .withAspectRatio(0, 0)
            .hideBottomControls(false)
            .isGif(false)
            .freeStyleCropEnabled(true)
            .circleDimmedLayer(false)
            .showCropFrame(false)
            .showCropGrid(false)
            .openClickSound(false)
            .minimumCompressSize(100)
            .forResult(188);
      }
    }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
  }

  /**
   * Sends uploadedVideoUrl, the Qiniu key, as video_url. On result 1 it reloads the auth info,
   * which switches the screen to the review state. Failures show the server message or a network
   * text, and clearing uploading lets the user retry.
   */
  private void submitVideoShow() {
    if (uploading) {
      return;
    }
    loading();
    uploading = true;
    HashMap<String, String> params = CommonUtils.getCommonParams();
    params.put("video_url", uploadedVideoUrl);
    String url = ApiUrls.getUrl("/live/approve/upload_video_show");
    RequestParams requestParams = new RequestParams(params);
    HttpRestClient.request(url, requestParams, new BaseJsonHandler(HttpBaseResponse.class) {
      @Override
      public void onFailure(Throwable throwable) {
        super.onFailure(throwable);
        uploading = false;
        dismissProgerssDialog();
      }

      @Override
      public void onSuccess(HttpBaseResponse response) {
        dismissProgerssDialog();
        uploading = false;
        if (response == null || response.getResult() != 1) {
          if (response != null) {
            ToastHelper.showShortToast(response.getMsg());
          } else {
            ToastHelper.showShortToast("网络异常");
          }
          return;
        }
        // The callback can run after the user has left; no views are touched then.
        if (isFinishing() || isDestroyed()) {
          return;
        }
        loadAuthInfo();
      }
    });
  }

  /**
   * Puts the screen into review. The button now just finishes the activity, and tapping the upload
   * image plays videoUrl instead of opening the chooser. Both replace the listeners set in
   * initData.
   */
  private void showReviewState(String tips) {
    uploadText.setText("审核中...");
    tipsText.setText(tips);
    authButton.setText("确定");
    authButton.setEnabled(true);
    authButton.setOnClickListener(this::onCancelClick);
    uploadVImage.setOnClickListener(this::openDemoPlayer);
  }

  /**
   * With no video on file, the gallery opens at once. Otherwise the replace dialog is built once
   * and reused, and its OK button leads to the gallery.
   */
  private void showChooseDialog() {
    if (TextUtils.isEmpty(videoUrl)) {
      openVideoGallery();
    } else {
      if (chooseDialog == null) {
        chooseDialog = new VideoReplaceDialog(this);
        chooseDialog.setOkClickListener(this::onChooseNewVideo);
      }
      chooseDialog.show();
    }
  }

  /**
   * Fetches the auth info; on result 1 with data, it shows show_tips in the review state. Other
   * results toast the server message, and a network failure gets only the base handler's handling.
   */
  private void loadAuthInfo() {
    HashMap<String, String> params = CommonUtils.getCommonParams();
    String url = ApiUrls.getUrl("/live/approve/get");
    RequestParams requestParams = new RequestParams(params);
    HttpRestClient.request(url, requestParams, new ApiJsonResponseHandler(GetAuthInfoResponse.class) {
      @Override
      public void onFailure(Throwable throwable) {
        super.onFailure(throwable);
      }

      @Override
      public void onSuccess(HttpBaseResponse response) {
        // The cast comes before the null check. Casting null is legal in Java, so a null response
        // still reaches the check.
        GetAuthInfoResponse res = (GetAuthInfoResponse) response;
        if (response == null || response.getResult() != 1 || res.getData() == null) {
          if (response != null) {
            ToastHelper.showShortToast(response.getMsg());
          } else {
            ToastHelper.showShortToast("网络异常");
          }
          return;
        }
        if (isFinishing() || isDestroyed()) {
          return;
        }
        showReviewState(res.getData().getShow_tips());
      }
    });
  }

  private void onUploadVClick(View view) {
    showChooseDialog();
  }

  /**
   * playImage shows play2 when a video is on file and play3 when not; initData sets it once.
   */
  private void showPlayPlaceholder2() {
    GlideRequestFactory.withFragmentActivity(this).load(R.drawable.userinfo_auth_play2).into(playImage);
  }

  private void showPlayPlaceholder3() {
    GlideRequestFactory.withFragmentActivity(this).load(R.drawable.userinfo_auth_play3).into(playImage);
  }

  /**
   * Each ImageUploader callback is forwarded through messageHandler, with the item position in
   * arg1, so its handling runs on the main thread.
   */
  @Override
  public void onUploadStarted(int position) {
    Message msg = Message.obtain();
    msg.what = 3;
    msg.arg1 = position;
    messageHandler.sendMessage(msg);
  }

  @Override
  public void onUploadFailed(int position) {
    Message msg = Message.obtain();
    msg.what = 4;
    msg.arg1 = position;
    messageHandler.sendMessage(msg);
  }

  @Override
  public void onUploadFinished(int position, String url) {
    Message msg = Message.obtain();
    msg.what = 2;
    msg.obj = url;
    msg.arg1 = position;
    messageHandler.sendMessage(msg);
  }

  /**
   * Cancelling the server's confirm dialog closes the whole screen.
   */
  @Override
  public void cancel() {
    finish();
  }

  private void onCancelClick(View v) {
    finish();
  }

  /**
   * Builds a fresh UploadManager for each upload. The object key is the user id followed by the
   * current milliseconds with no separator, so user 42 at 1234 ms gives 421234. The key is stored
   * in uploadedVideoUrl before the upload so that submitVideoShow can send it.
   */
  private void uploadVideoFile(String uptoken) {
    Configuration config = new Configuration.Builder().build();
    UploadManager uploadMgr = new UploadManager(config);
    String key = localVideoPath;
    uploadedVideoUrl = String.valueOf(SessionState.getInstance().getUserId()) + System.currentTimeMillis();
    String token = uptoken;
    // 上传视频文件到七牛
    HashMap<String, String> params = new HashMap<>();
    // Declares video/mp4 and asks for a CRC check. The progress callback does nothing and the
    // cancel check always returns false, so nothing here ever cancels the upload.
    UploadOptions options = new UploadOptions(params, "video/mp4", true,
        (key1, percent) -> {
            },
        () -> false
    );
    // The completion callback passes the key, the ResponseInfo and the response body to
    // onUploadResult.
    uploadMgr.put(key, uploadedVideoUrl, token, (key1, info, res) -> {
      onUploadResult(key1, info, res);
    }, options);
  }

  /**
   * Only HTTP status 200 counts as success: it sets uploadSucceeded and submits. Any other status,
   * or an exception, clears the flag, hides the progress dialog and shows a failure toast. A null
   * info returns without touching the flag or the dialog.
   */
  private void onUploadResult(String key, ResponseInfo info, JSONObject res) {
    String msg = "key:" + key + ",\r\n info:" + info + ",\r\n res:" + res;
    if (info == null) {
      return;
    }
    try {
      int statusCode = info.statusCode;
      msg = "status:" + statusCode;
      if (statusCode == 200) {
        uploadSucceeded = true;
        submitIfUploaded();
      } else {
        dismissProgerssDialog();
        String error = info.error;
        uploadSucceeded = false;
        ToastHelper.showShortToast("提交失败，请重新提交");
        msg += "error:" + error;
      }
    } catch (Exception e) {
      dismissProgerssDialog();
      uploadSucceeded = false;
      ToastHelper.showShortToast("提交失败，请重新提交");
      e.printStackTrace();
    }
  }

  private void submitIfUploaded() {
    if (uploadSucceeded) {
      submitVideoShow();
    }
  }

  private void openDemoPlayer(View view) {
    Intent intent = new Intent(TELVARIOVideoShowActivity.this, TELVARIOVideoAuthPlayActivity.class);
    intent.putExtra("path", videoUrl);
    startActivity(intent);
  }

  private void onChooseNewVideo(View v) {
    chooseDialog.dismiss();
    openVideoGallery();
  }

  /**
   * Reached once the server allows the change, either directly or through onConfirm. If an earlier
   * upload on this screen succeeded, it only hides the indicator it just showed. Otherwise it
   * starts the token, upload and submit chain.
   */
  private void proceedUpload() {
    loading();
    if (uploadSucceeded) {
      dismissProgerssDialog();
    } else {
      fetchUploadToken();
    }
  }

  /**
   * Asks the server whether changing the video show needs the user's confirmation. A network
   * failure, or any result other than 1 and 24, shows a message and closes the screen; result 24
   * does nothing. With result 1, isConfirm true shows ConfirmDialog2 with the server's message,
   * and false goes straight to proceedUpload.
   */
  private void confirmVideoShowChange() {
    // No trimmed video yet, so nothing is sent.
    if (TextUtils.isEmpty(localVideoPath)) {
      ToastHelper.showShortToast("请上传视频");
      return;
    }
    loading(true);
    HashMap<String, String> params = CommonUtils.getCommonParams();
    params.put("action", "change_videoshow");
    String url = ApiUrls.getUrl("/account/update_confirm");
    RequestParams requestParams = new RequestParams(params);
    HttpRestClient.request(url, requestParams,
        new ApiJsonResponseHandler(UpdateConfirmResponse.class) {
          @Override
          public void onFailure(Throwable throwable) {
            dismissProgerssDialog();
            throwable.printStackTrace();
            ToastHelper.showShortToast(getString(R.string.fail_to_net));
            finish();
          }

          @Override
          public void onSuccess(HttpBaseResponse response) {
            dismissProgerssDialog();
            if (response.getResult() == 1) {
              UpdateConfirmResponse.UpdateConfirmData confirmData = ((UpdateConfirmResponse) response).getData();
              if (confirmData.isConfirm()) {
                ConfirmDialog2 dialog2 =
                    new ConfirmDialog2(TELVARIOVideoShowActivity.this, confirmData.getMsg(), TELVARIOVideoShowActivity.this);
                dialog2.show();
              } else {
                proceedUpload();
              }
            } else if (response.getResult() != 24) {
              ToastHelper.showShortToast(response.getMsg());
              finish();
            }
          }
        });
  }

  /**
   * Gets a Qiniu upload token and starts the upload with it. The progress dialog is dismissed as
   * soon as the reply arrives, before the upload begins, and submitVideoShow shows it again later.
   * Result 24 fails silently here, as it does in confirmVideoShowChange.
   */
  private void fetchUploadToken() {
    HashMap<String, String> params = CommonUtils.getCommonParams();
    String url = ApiUrls.getUrl("/live/Shortvideo/uptoken");
    RequestParams requestParams = new RequestParams(params);
    HttpRestClient.request(url, requestParams, new BaseJsonHandler(GetQiniuUploadTokenResponse.class) {
      @Override
      public void onFailure(Throwable throwable) {
        super.onFailure(throwable);
        dismissProgerssDialog();
      }

      @Override
      public void onSuccess(HttpBaseResponse response) {
        dismissProgerssDialog();
        if (response == null || response.getResult() != 1) {
          if (response != null && response.getResult() != 24) {
            ToastHelper.showShortToast(response.getMsg());
          }
          return;
        }
        GetQiniuUploadTokenResponse qiniuResponse = (GetQiniuUploadTokenResponse) response;
        String uptoken = qiniuResponse.getData().getUptoken();
        uploadVideoFile(uptoken);
      }
    });
  }

  /**
   * Must follow initView, since it wires listeners on views cached there. Frame loading starts
   * only for non-empty URLs, and the demo and preview loaders each run on a new thread. The review
   * state comes last because it replaces the button and image listeners set above.
   */
  private void initData() {
    localFrameLoader = new LocalFrameLoader();
    demoFrameLoader = new DemoFrameLoader();
    previewFrameLoader = new PreviewFrameLoader();
    topBackLayout.setOnClickListener(this);
    authButton = (TextView) findViewById(R.id.video_auth_btn);
    tipsText = (TextView) findViewById(R.id.tipsTv);
    authButton.setOnClickListener(this);
    uploadVImage.setOnClickListener(this::onUploadVClick);
    authPlayImage.setOnClickListener(this);
    if (!TextUtils.isEmpty(demoVideoUrl)) {
      new Thread(demoFrameLoader).start();
    }
    if (!TextUtils.isEmpty(videoUrl)) {
      new Thread(previewFrameLoader).start();
      // Already on the main thread here, so runOnUiThread runs the placeholder at once.
      runOnUiThread(this::showPlayPlaceholder2);
    } else {
      runOnUiThread(this::showPlayPlaceholder3);
    }
    if (!TextUtils.isEmpty(tips)) {
      showReviewState(tips);
    }
  }

  /**
   * Accepting the server's confirm dialog continues with the upload.
   */
  @Override
  public void onConfirm() {
    proceedUpload();
  }

  /**
   * Pointer capture changes need no handling on this screen.
   */
  @Override
  public void onPointerCaptureChanged(boolean hasCapture) {

  }
}
