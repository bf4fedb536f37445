/*
 * Screen for composing and publishing a post that holds text plus either up to nine picked files
 * or one trimmed video, along with a visibility option and a recommendation option. Clicking the
 * ok view checks that both text and media exist. checkAndPrepareUpload then sums the byte sizes of
 * all selected files, resets the shared counters and starts uploading files one at a time through
 * the ImageUploader singleton. The response text that the listener's onError callback receives is
 * posted to uploadHandler, and handleUploadResult records the returned URL and either loads the
 * next file or calls submitDynamic. submitDynamic posts the text, URLs and options to the feed
 * endpoint and returns the new post to the caller.
 */
package com.telvario.chat.biz.sweetcircle;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belroVio.helper.ToastHelper;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;
import com.telvario.chat.account.bind.LoginManager;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.base.ui.view.dialog.CircleProgressDialog;
import com.telvario.chat.base.ui.view.dialog.ConfirmDialog;
import com.telvario.chat.base.ui.view.scrollview.FullyGridLayoutManager;
import com.telvario.chat.bean.http.SweetCircleDetailResponse;
import com.telvario.chat.bean.http.UploadFileResponse;
import com.telvario.chat.biz.media.TELVARIOVideoAuthPlayActivity;
import com.telvario.chat.biz.media.TELVARIOVideoTrimActivity;
import com.telvario.chat.biz.permission.PermissionChecker;
import com.telvario.chat.biz.permission.PermissionSuccessCallback;
import com.telvario.chat.biz.sweetcircle.view.SweetCircleTipsDialog;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.common.utils.SpHelper;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.rn.HybridRouterModule;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.FileBytesUtils;
import com.telvario.chat.utils.GlideEngine;
import com.telvario.chat.utils.ImageUploader;
import com.xmbtaoliao.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Also acts as the click listener for the cancel, ok, option and tips views, all of which are
 * routed through onClick by bindClickListeners.
 */
public class TELVARIOSweetCirclePublicActivity extends BaseActivity implements View.OnClickListener {


    private View cancelView;
    private View okView;
    private EditText contentEdit;

    private RecyclerView imageRecyclerView;
    //图片适配器
    private PublicImgAdapter imageAdapter;
    //已经选择的图片
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    //最大选择的图片数量
    private int maxSelectNum = 9;
    //添加图片点击事件
    private PublicImgAdapter.OnAddImgClickListener addImageListener=new PublicImgAdapter.OnAddImgClickListener() {
        // Opens the picker only once both storage permissions are granted. The request code 188
        // must match the case in onActivityResult, and selectionMedia(selectedMedia) preselects
        // what is already chosen so the result is the full new selection.
        @Override
        public void onAddClick() {
            PermissionChecker.requestPermissions(new PermissionSuccessCallback() {
                @Override
                public void onSuccess() {
                    //打开图片选择器
                    PictureSelector.create(TELVARIOSweetCirclePublicActivity.this)
                            .openGallery(PictureMimeType.ofAll())
                            .theme(themeStyle)
                            .maxSelectNum(maxSelectNum)
                            .minSelectNum(1)
                            .imageSpanCount(4)
                            .imageEngine(GlideEngine.createGlideEngine())
                            .selectionMode(3)
                            .previewImage(true)
                            .previewVideo(true)
                            .enablePreviewAudio(false)
                            .isCamera(false)
                            .isZoomAnim(true)
                            .enableCrop(false)
                            .compress(false)
                            .synOrAsy(true)
                            .withAspectRatio(0, 0)
                            .hideBottomControls(false)
                            .isGif(false)
                            .freeStyleCropEnabled(true)
                            .circleDimmedLayer(false)
                            .showCropFrame(false)
                            .showCropGrid(false)
                            .openClickSound(false)
                            .selectionMedia(selectedMedia)
                            .minimumCompressSize(100)
                            .forResult(188);
                }
            }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    };
    /**
     * Assigned in onCreate before any view can be clicked, and used by both the picker and the
     * image preview.
     */
    private int themeStyle;



    private View lookView;
    private View recommendView;

    private TextView lookContentView;
    private TextView recommendContentView;
    private TextView tipsView;
    /**
     * Stays 0 until the options screen returns a value, and is sent as the "visible" field on
     * submit.
     */
    private int visibleType;
    /**
     * Stays 0 until the options screen returns a value, and is sent as the "recom" field on
     * submit.
     */
    private int recommendType;


    //图片类型：video、pic
    private String mediaType;
    //字节
    private byte[] fileBytes;
    //当前图片标记
    private int currentIndex;
    //已经上传的url Path
    private List<String> uploadedUrls = new ArrayList<>();
    //已经上传的图片大小
    private int uploadedBytes;
    //当前文件大小
    private int currentFileLength;
    //总大小
    private int totalLength;
    //进度条
    private CircleProgressDialog uploadProgressDialog;


    //图片上传
    private ImageUploader.UploadListener uploadListener = new ImageUploader.UploadListener() {
        @Override
        public void onProgress(int progress) {
            // Progress covers all files, so the current file's progress is added to the bytes of
            // files already finished. For example, with totalLength 1000, uploadedBytes 400 and
            // progress 100, the result is 500 * 100 / 1000 = 50. The 100f makes the arithmetic
            // floating point, so large byte counts don't overflow int.
            int currentProgress = (int) ((uploadedBytes + progress) * 100f / totalLength);
            uploadProgressDialog.updateProgress(currentProgress);
        }

        @Override
        public void onFinish(int result) {

        }

        @Override
        public void onError(int reason, String msg) {
            // The response is handed to uploadHandler so that handleUploadResult and the dialogs
            // run on the thread the handler was created on, which is the activity's thread.
            Message message = Message.obtain();
            message.what = 2;
            message.arg1 = reason;
            message.obj = msg;
            uploadHandler.sendMessage(message);
        }
    };


    /**
     * With what 1 it re-runs startUpload on the bytes already loaded for the current file. With
     * what 2 it carries the status code in arg1 and the response string in obj.
     */
    @SuppressLint("HandlerLeak")
    private Handler uploadHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    startUpload();
                    break;
                case 2: // 上传响应
                    int statusCode = msg.arg1;
                    // The elapsed time comes from the uploader singleton and is only logged.
                    String message = "响应码：" + statusCode + ",响应信息：" + msg.obj + ",耗时：" + ImageUploader.getInstance().getElapsedMillis() + "毫秒";
                    Logger.getInstance().debug(message);
                    String response = (String) msg.obj;
                    handleUploadResult(response);
                    break;
            }
            super.handleMessage(msg);

        }
    };

    private void dismissLoadingDialog() {
        // The dialog is created lazily in showUploadProgress, so a failure that happens before it
        // exists has nothing to dismiss.
        if(uploadProgressDialog!=null){
            uploadProgressDialog.dismiss();
        }
    }

    /**
     * 加载当前图片
     */
    private void loadCurrentMediaBytes(){
        // Reads the whole file at currentIndex into memory and uploads it. If the read throws, the
        // exception is logged and this round goes no further: no later file is uploaded and
        // nothing is submitted.
        if(selectedMedia!=null&&selectedMedia.size()>0){
            try {
                fileBytes = FileBytesUtils.readAllBytes(selectedMedia.get(currentIndex).getPath());
                startUpload();
            }catch (Exception e){
                Logger.getInstance().debugException(e);
            }
        }

    }

    private void bindClickListeners(){
        // Needs initView to have run first, because these fields are null until findViewById fills
        // them.
        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);
        lookView.setOnClickListener(this);
        recommendView.setOnClickListener(this);
        tipsView.setOnClickListener(this);
    }


    /**
     * 预览多媒体
     */
    private void previewMedia(int position, View v) {
        // The position comes from the adapter's item click and indexes the same list the adapter
        // shows.
        if (selectedMedia.size() > 0) {
            LocalMedia media = selectedMedia.get(position);
            int mimeType = PictureMimeType.getMimeType(media.getMimeType());
            // Case 2 plays the file in the video activity, ignoring fast repeat taps. Case 3 hands
            // the path to the picker's external audio player. Case 1 opens the picker's image
            // preview over the whole selection, starting at the tapped item.
            switch (mimeType) {
                case 2:
                    if (!DoubleUtils.isFastDoubleClick()) {
                        Intent preIntent = new Intent(this, TELVARIOVideoAuthPlayActivity.class);
                        preIntent.putExtra("path", media.getPath());
                        startActivity(preIntent);
                    }
                    break;
                case 3:
                    PictureSelector.create(TELVARIOSweetCirclePublicActivity.this).externalPictureAudio(media.getPath());
                    break;
                case 1:
                    // 预览图片
                    PictureSelector.create(TELVARIOSweetCirclePublicActivity.this).themeStyle(themeStyle).openExternalPreview(position, selectedMedia);
                    break;
            }
        }
    }

    /**
     * 提交动态
     */
    private void submitDynamic() {
        // Starts from the shared auth parameters and adds the post's type, text, media URLs and
        // option values.
        HashMap<String, String> authParams = CommonUtils.getAuthParams();
        authParams.put("type",mediaType);
        authParams.put("content",contentEdit.getText().toString());
        // URLs are joined with "|" and the trailing separator is cut off. For example, ["a", "b"]
        // builds "a|b|", which becomes "a|b". This needs at least one URL, which holds because
        // submit only follows a successful upload of every selected file and the ok click requires
        // at least one file.
        if(mediaType.equals("pic")){
            StringBuilder sb = new StringBuilder();
            for (String s : uploadedUrls) {
                sb.append(s);
                sb.append("|");
            }
            authParams.put("imgs",sb.substring(0,sb.length()-1));
        }else{
            // A video post sends only the first URL, because a trimmed video replaces the
            // selection with a single item.
            authParams.put("video",uploadedUrls.get(0));
        }
        authParams.put("visible",""+visibleType);
        authParams.put("recom",""+recommendType);
        RequestParams params = new RequestParams(authParams);
        String url = ApiUrls.buildApiUrl("/feed/dynamic/add");
        // The response is parsed as SweetCircleDetailResponse because that class is passed to the
        // handler, which is what makes the cast on success valid.
        HttpRestClient.postSilently(url, params, new BaseJsonHandler(SweetCircleDetailResponse.class) {

            @Override
            public void onFailure(Throwable e) {
                dismissLoadingDialog();
                ToastHelper.showText(getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                // The progress dialog is closed before the result is examined, so every branch
                // below leaves the screen usable. A later ok click starts a full new upload round.
                dismissLoadingDialog();
                // On success the new post is returned to the caller in the "new_dynamic" extra
                // with RESULT_OK, and the screen closes.
                if(response.getResult()== 1){
                    ToastHelper.showText("动态已发布");
                    SweetCircleDetailResponse sweetCircleDetailResponse = (SweetCircleDetailResponse) response;
                    Intent intent = new Intent();
                    intent.putExtra("new_dynamic",sweetCircleDetailResponse.getData());
                    setResult(RESULT_OK,intent);
                    finish();
                }else if(response.getResult()==-10009){
                    //通过实名认证后，才可发布动态，快去认证吧~
                    ConfirmDialog dialog = new ConfirmDialog(TELVARIOSweetCirclePublicActivity.this);
                    // The dialog cannot be dismissed by back or an outside tap. The positive
                    // button opens the verification route and closes this screen, while the
                    // negative button only closes the dialog and keeps the draft.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.addText("通过实名认证后，才可发布动态，快去认证吧~");
                    dialog.setPositiveButtonWithText("去认证", v -> {
                        HybridRouterModule.startActivity(TELVARIOSweetCirclePublicActivity.this, "verifyTab", null, false);
                        dialog.dismiss();
                        finish();
                    });
                    dialog.setNegativeButtonWithText("取消",new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }else if(response.getResult()==-10050){
                    //你的实名认证正在审核中，通过后即可发布动态。
                    ConfirmDialog dialog = new ConfirmDialog(TELVARIOSweetCirclePublicActivity.this);
                    // This case only informs the user. Closing the dialog keeps the draft on
                    // screen.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.addText("你的实名认证正在审核中，通过后即可发布动态。");
                    dialog.setPositiveButtonWithText("确定", new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }else{
                    // Any other result code shows the server's message unchanged.
                    ToastHelper.showText(response.getMsg());
                }
            }

        });
    }

    /**
     * 开始上传
     */
    private void startUpload(){
        // Builds the upload form fields: auth parameters, device name, app version code and the
        // media type chosen in checkAndPrepareUpload. It always sends fileBytes as they currently
        // stand, so those must already hold the file at currentIndex.
        HashMap<String, String> map = CommonUtils.getAuthParams();
        map.put("deviceSystemName", "android");
        map.put("version_code", String.valueOf(LoginManager.getInstance().getVersionCode()));
        map.put("type",mediaType);
        uploadBytes(map);
    }

    private void showUploadProgress(){
        // One dialog instance is reused across publish attempts.
        if(uploadProgressDialog==null){
            uploadProgressDialog = new CircleProgressDialog(this);
        }
        uploadProgressDialog.showMessage("正在上传...");
    }

    /**
     * 上传字节
     */
    private void uploadBytes(HashMap<String,String> map){
        if(map.size() <= 2 && fileBytes.length==0){
            ToastHelper.showText("未作任何修改！！！");
            return;
        }
        // Kept so that handleUploadResult can add this file's full size to uploadedBytes once its
        // upload succeeds.
        currentFileLength = fileBytes.length;
        Logger.getInstance().debug("fileBytes:"+currentFileLength);
        ImageUploader imageUploader = ImageUploader.getInstance();
        // The uploader is a shared singleton, so the listener is set again before every upload to
        // make sure callbacks reach this screen.
        imageUploader.setUploadListener(uploadListener);
        // The upload name is derived from the current time and the session uid.
        String fileName = "" + (System.currentTimeMillis() + SessionState.getInstance().getUid());
        // Sends the bytes under the form field "file" with the current item's MIME type and a
        // timeout argument of 60000.
        imageUploader.upload(fileBytes, fileName, "file", ApiUrls.getUploadIndexUrl(), map, selectedMedia.get(currentIndex).getMimeType(), 60000);
    }

    /**
     * 检查并准备上传
     */
    private void checkAndPrepareUpload() {
        // Accumulates the combined size of all selected files so that progress can be shown across
        // the whole batch.
        int max = 0;
        if(selectedMedia!=null&&selectedMedia.size()>0){
            showUploadProgress();
            for(int i=0;i<selectedMedia.size();i++){
                try {
                    LocalMedia localMedia = selectedMedia.get(i);
                    // Only the first item decides whether the whole post is "video" or "pic".
                    if(i==0){
                        if (localMedia.getMimeType().startsWith("video")) {
                            mediaType = "video";
                        } else {
                            mediaType = "pic";
                        }
                    }
                    // Each file is read in full here only to measure it, and it is read again in
                    // loadCurrentMediaBytes just before it is uploaded. Any read failure aborts
                    // the whole round before anything is uploaded.
                    byte[] allBytes = FileBytesUtils.readAllBytes(localMedia.getPath());
                    if(allBytes!=null){
                        max+=allBytes.length;
                    }
                }catch (Exception e){
                    ToastHelper.showText("文件读取失败");
                    Logger.getInstance().debugException(e);
                    dismissLoadingDialog();
                    return;
                }
            }
            // For example, files of 300 and 700 bytes give a totalLength of 1000, which is the
            // denominator in onProgress.
            totalLength = max;
            Logger.getInstance().debug("mMaxLength:"+ max);
            // These counters are reset so that a new attempt after a failed round starts from the
            // first file, and so that URLs from the earlier attempt are not joined into the new
            // post.
            uploadedBytes = 0;
            currentFileLength = 0;
            currentIndex = 0;
            uploadedUrls.clear();
            loadCurrentMediaBytes();
        }else{
            ToastHelper.showText("请添加");
        }
    }

    //退出
    private void exit(){
        // Asks for confirmation only when there is text or media to lose. Otherwise the screen
        // closes at once.
        if(!TextUtils.isEmpty(contentEdit.getText().toString())||selectedMedia.size()>0){
            ConfirmDialog dialog = new ConfirmDialog(TELVARIOSweetCirclePublicActivity.this);
            dialog.addText("确定放弃发布吗？");
            dialog.setNegativeButtonWithText("继续编辑", new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setPositiveButtonWithText("放弃", new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Hides the soft keyboard before finishing so it does not stay on screen over
                    // the previous screen.
                    CommonUtils.toggleKeyboard(false, TELVARIOSweetCirclePublicActivity.this, contentEdit);
                    finish();
                }
            });
            dialog.show();
        }else{
            CommonUtils.toggleKeyboard(false, TELVARIOSweetCirclePublicActivity.this, contentEdit);
            finish();
        }
    }

    private void initView() {
        cancelView = findViewById(R.id.sweet_circle_public_cancel);
        okView = findViewById(R.id.sweet_circle_public_ok);
        contentEdit = findViewById(R.id.sweet_circle_public_content);
        // Enforces two limits on the post text: at most 10 lines, and a byte length of at most
        // 280.
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The watcher detaches itself while it edits, because setText and delete would
                // otherwise call it again recursively. It is attached again at the end.
                contentEdit.removeTextChangedListener(this);
                int count = contentEdit.getLineCount();
                // Past 10 lines, one character is removed. If the selection is a plain cursor
                // inside the text and not at its start, the character before the cursor goes;
                // otherwise the last character goes. For example, "abc" with the cursor at 2
                // becomes "a" + "c" = "ac". The cursor then moves to the end.
                if (count > 10) {
                    String oldText = editable.toString();
                    int selectionStart = contentEdit.getSelectionStart();
                    String newText = "";
                    if (selectionStart == contentEdit.getSelectionEnd() && selectionStart < oldText.length() && selectionStart >= 1) {
                        newText = oldText.substring(0, selectionStart - 1) + oldText.substring(selectionStart);
                    } else {
                        newText = oldText.substring(0, editable.length() - 1);
                    }
                    contentEdit.setText(newText);
                    contentEdit.setSelection(contentEdit.getText().length());
                    ToastHelper.showText("字数已达上限");
                } else {
                    //判断输入的字数，不超过280
                    boolean isToast = false;//false表示没有提示过
                    int cursorPos = contentEdit.getSelectionEnd();  //获取当前光标位置，即将删除的位置
                    // Removes the character before the cursor until the byte length is within 280
                    // or the cursor reaches 0, and shows the toast only once. For example, pasting
                    // that brings the text to 283 bytes trims characters just before the cursor,
                    // so the paste is cut from its end.
                    while (com.telvario.chat.utils.digest.DateFormatter.getByteLength(editable.toString())>280&&cursorPos>0) {
                        if(isToast==false){
                            ToastHelper.showText("字数已达上限");
                            isToast = true;
                        }
                        editable.delete(cursorPos - 1, cursorPos);
                        cursorPos--;
                    }
                    // Places the cursor where the trimming stopped. It stays where it was if
                    // nothing was removed.
                    contentEdit.setSelection(cursorPos);
                }
                contentEdit.addTextChangedListener(this);
            }


        });
        //初始化图片列表
        imageRecyclerView = (RecyclerView) findViewById(R.id.sweet_circle_public_imgs);
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        imageRecyclerView.setLayoutManager(manager);
        // The adapter is given the same list object that onActivityResult clears and refills, so
        // it always shows the current selection.
        imageAdapter = new PublicImgAdapter(this, addImageListener);
        imageAdapter.setMedias(selectedMedia);
        // Uses the same limit of nine that the picker is opened with.
        imageAdapter.setMaxCount(maxSelectNum);
        imageRecyclerView.setAdapter(imageAdapter);
        imageAdapter.setOnItemClickListener((position, v) -> previewMedia(position, v));
        lookView = findViewById(R.id.sweet_circle_public_look);
        recommendView = findViewById(R.id.sweet_circle_public_recommend);

        lookContentView = findViewById(R.id.sweet_circle_public_look_content);
        recommendContentView = findViewById(R.id.sweet_circle_public_recommend_content);
        tipsView = findViewById(R.id.sweet_circle_public_tips);
        // Html.fromHtml renders the coloured part of the text. Tapping the view opens the tips
        // dialog through onClick.
        tipsView.setText(Html.fromHtml("优质动态可获得官方推荐，获得更多粉丝！<font color='#FF8960'>如何获得推荐>></font>"));
    }

    protected void handleUploadResult(String response) {
        if (uploadHandler != null) {
            uploadHandler.removeMessages(4);
        }
        try {
            Gson gson = new Gson();
            // Gson yields null for a null or empty response, which ends the round with the dialog
            // closed.
            UploadFileResponse fileResponse = gson.fromJson(response, UploadFileResponse.class);
            if (fileResponse == null) {
                dismissLoadingDialog();
                return;
            }
            // A failed file stops the whole round. The server's message is shown and nothing is
            // submitted.
            if(fileResponse.getResult() != 1){
                ToastHelper.showText(fileResponse.getMsg());
                dismissLoadingDialog();
                return;
            }
            // Because uploads run one after another, URLs are stored in the same order as
            // selectedMedia. That order is the one the "imgs" field uses.
            uploadedBytes += currentFileLength;
            uploadedUrls.add(fileResponse.getData());
            currentIndex+=1;
            // If more files remain, the next one is read and uploaded. After the last file, the
            // post is submitted.
            if(currentIndex<selectedMedia.size()){
                loadCurrentMediaBytes();
            }else{
                if(uploadedUrls!=null||uploadedUrls.size()==selectedMedia.size()){
                    submitDynamic();
                }else{
                    dismissLoadingDialog();
                }
            }
        } catch (Exception e) {
            dismissLoadingDialog();
            ToastHelper.showText("提交失败，请重试");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled picker or trim, leave the state
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Both options screens return here. The "type" extra tells them apart: 1 sets
                // visibility and 2 sets recommendation, each with its display name.
                case 100:
                    int type = data.getIntExtra("type",0);
                    int value = data.getIntExtra("value",0);
                    String valueName = data.getStringExtra("value_name");
                    if(type==1){
                        visibleType = value;
                        lookContentView.setText(valueName);
                    }else if(type==2){
                        recommendType = value;
                        recommendContentView.setText(valueName);
                    }
                    break;
                case 188:
                    // onResult Callback
                    List<LocalMedia> tempMedias = PictureSelector.obtainMultipleResult(data);
                    for (LocalMedia media : tempMedias) {
                        Logger.getInstance().info(media.toString());
                    }
                    // If the first picked item is a video, the trim screen opens with request 189
                    // and this method returns. The selection is only replaced if trimming later
                    // returns a path.
                    if(tempMedias.size()>0){
                        LocalMedia localMedia = tempMedias.get(0);
                        if(localMedia.getMimeType().startsWith("video")){
                            Intent intent = new Intent(this, TELVARIOVideoTrimActivity.class);
                            intent.putExtra("path",localMedia.getPath());
                            intent.putExtra("width",localMedia.getWidth());
                            intent.putExtra("height",localMedia.getHeight());
                            startActivityForResult(intent, 189);
                            return;
                        }
                    }
                    // For pictures, the previous selection is replaced entirely by the picker's
                    // result.
                    selectedMedia.clear();
                    selectedMedia.addAll(tempMedias);
                    imageAdapter.setMedias(selectedMedia);
                    imageAdapter.notifyDataSetChanged();
                    break;
                // The trimmed video becomes the only selected item. Its MIME type is set to
                // "video/mp4", so checkAndPrepareUpload treats the post as a video. An empty path
                // leaves the selection unchanged.
                case 189:
                    String path = data.getStringExtra("path");
                    if(!TextUtils.isEmpty(path)){
                        long duration = data.getLongExtra("duration", 0);
                        int width = data.getIntExtra("width", 0);
                        int height = data.getIntExtra("height", 0);
                        LocalMedia media = new LocalMedia();
                        media.setMimeType("video/mp4");
                        media.setDuration(duration);
                        media.setWidth(width);
                        media.setHeight(height);
                        media.setPath(path);
                        selectedMedia.clear();
                        selectedMedia.add(media);
                        imageAdapter.setMedias(selectedMedia);
                        imageAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Routes the back button through the same discard confirmation as the cancel view.
        exit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sweet_circle_public_cancel:
                exit();
                break;
            case R.id.sweet_circle_public_ok: {
                // Requires both non-empty text and at least one file before any upload starts.
                if (selectedMedia == null || selectedMedia.size() == 0 || TextUtils.isEmpty(contentEdit.getText())) {
                    ToastHelper.showText("文字或图片不能为空");
                    return;
                }
                checkAndPrepareUpload();
            }
            break;
            case R.id.sweet_circle_public_look:
                // Opens the shared options screen with type 1 and the current value. The choice
                // comes back through request code 100.
                Intent visibilityIntent = new Intent(this, TELVARIOSweetCircleOptionsActivity.class);
                visibilityIntent.putExtra("type",1);
                visibilityIntent.putExtra("value",visibleType);
                startActivityForResult(visibilityIntent,100);
                break;
            case R.id.sweet_circle_public_recommend:
                // Opens the same options screen with type 2 for the recommendation setting. It
                // also returns through request code 100.
                Intent recommendIntent = new Intent(this, TELVARIOSweetCircleOptionsActivity.class);
                recommendIntent.putExtra("type",2);
                recommendIntent.putExtra("value",recommendType);
                startActivityForResult(recommendIntent,100);
                break;
            case R.id.sweet_circle_public_tips:
                new SweetCircleTipsDialog(TELVARIOSweetCirclePublicActivity.this).show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sweet_circle_public);
        // themeStyle is set first because the picker and the preview read it.
        themeStyle = R.style.picture_default_style;
        // initView must run before bindClickListeners, which uses the views it looks up.
        initView();
        bindClickListeners();
        SpHelper spHelper = SpHelper.of(this, "file_settings");
        // The tips dialog opens automatically on the first two visits only. A stored count of 0
        // becomes 1 and the dialog shows, 1 becomes 2 and it shows, and at 2 it stops appearing.
        int count =(int) spHelper.getValue("sweet_circle_recommend_tips",0);
        if(count<2){
            count++;
            //自增
            spHelper.put("sweet_circle_recommend_tips",count);
            new SweetCircleTipsDialog(TELVARIOSweetCirclePublicActivity.this).show();
        }
    }
}
