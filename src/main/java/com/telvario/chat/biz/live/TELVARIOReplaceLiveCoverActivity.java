/*
 * Lets the user pick, crop, edit and upload a new live-room cover. Choosing asks for permissions
 * and opens the picker; onActivityResult then chains the picked image through the clip screen
 * (request 2) and the editor (request 10026), recording paths and flags and previewing the result.
 * Confirming reads the chosen file into bytes and sends message 1 to uploadHandler, which uploads
 * through ImageUploader. The uploader's reply returns as message 2 and is parsed into the result
 * handed back to the caller. When the cover is under review (bg_statue 1), the confirm button is
 * hidden and choosing is disabled.
 */
package com.telvario.chat.biz.live;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belroVio.helper.ToastHelper;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.telvario.chat.account.bind.LoginManager;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.bean.http.LiveStatusResponse;
import com.telvario.chat.biz.permission.PermissionChecker;
import com.telvario.chat.biz.permission.PermissionSuccessCallback;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.common.utils.SpHelper;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.my.activity.TELVARIOPhotoClipActivity;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.FileBytesUtils;
import com.telvario.chat.utils.ImageUploader;
import com.telvario.chat.utils.PictureStorageUtils;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;
import com.xmbtaoliao.chat.R;
import media.picker.core.ImagePicker;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class TELVARIOReplaceLiveCoverActivity extends BaseActivity implements View.OnClickListener, ImageUploader.UploadListener {

    /**
     * Opened on "file_settings" in onCreate and read only for the "live_cover" key.
     */
    private SpHelper prefs;

    private ImageView coverImage;
    private RelativeLayout backButton;
    /**
     * All three are set from the editor's result. While hasImage is false, confirming just closes
     * the screen.
     */
    private boolean isEdited, isShow, hasImage;
    private RelativeLayout coverMenu, confirmLayout;
    /**
     * filePath is the editor's "file_path" output, and editedPath is its "extra_output", used when
     * isEdited is true. originalCoverPath is the current cover from the "live_replace" extra.
     * cropPath records the temp file handed to the editor.
     */
    private String filePath, originalCoverPath, editedPath, cropPath;
    private TextView choiceText;
    /**
     * Read from the "bg_statue" extra, default 0.
     */
    private int bgStatus; // 1-审核中
    /**
     * Filled by loadImageBytes just before message 1 is sent, so uploadCover only runs once it
     * holds the file contents.
     */
    private byte[] bytes;
    private LiveCoverDialog coverTipDialog;

    /**
     * Created while the activity is constructed, so it handles messages on the main thread;
     * uploader callbacks post here.
     */
    private Handler uploadHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    prepareUpload();
                    break;
                // Message 2 comes from onResponse, where obj is the raw response body.
                case 2:
                    String msgStr = "响应码：" + msg.arg1 + "\n响应信息：" + msg.obj + "\n耗时："
                            + ImageUploader.getInstance().getElapsedTime() + "毫秒";
                    handleUploadResult((String) msg.obj);
                    break;
                case 4:
                    int totalSize = bytes.length;
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * A null or empty path does nothing. A read failure is only logged, so no upload starts and
     * the user sees no message.
     */
    private void loadImageBytes(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            try {
                bytes = FileBytesUtils.readAllBytes(filePath);
                uploadHandler.sendEmptyMessage(1);
            } catch (Exception e) {
                Logger.getInstance().debugException(e);
            }
        }
    }

    /**
     * Adds the device system name and app version code to the auth params before uploading.
     */
    private void prepareUpload() {
        HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("deviceSystemName", "android");// 系统
        params.put("version_code", LoginManager.getInstance().getVersionCode() + "");// 版本
        uploadCover(params);
    }

    /**
     * 申请存储和相机权限后选择图片
     */
    private void requestPermissionsAndPick() {
        // The picker opens only from the success callback, that is, after the storage and camera
        // permissions are granted.
        PermissionChecker.requestPermissions(new PermissionSuccessCallback() {
            @Override
            public void onSuccess() {
                ImagePicker.open(TELVARIOReplaceLiveCoverActivity.this, 1, false);
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    private void uploadCover(HashMap<String, String> params) {
        // Stops only when both hold: params has at most two entries and the file read was empty.
        // For example, if the auth params were empty, the two keys added in prepareUpload make the
        // size 2, and an empty file then triggers the toast.
        if (params.size() <= 2 && bytes.length == 0) {
            ToastHelper.showText("未作任何修改！！！");
            return;
        }
        // Paired with dismissProgerssDialog() in onResponse.
        loading();
        ImageUploader uploader = ImageUploader.getInstance();
        uploader.setUploadListener(this);
        // The parentheses evaluate the addition before the empty-string prefix makes text. With a
        // numeric uid the numbers are summed (millis 1000 and uid 42 give "1042"), not joined.
        String fileName = "" + (System.currentTimeMillis() + SessionState.getInstance().getUid());
        String bucketName = "roombg";// 直播封面
        String url = ApiUrls.buildApiUrl("/live/anchor/change_roombg");
        uploader.upload(bytes, fileName, bucketName, url, params);
    }

    /**
     * A null parse shows the network-failure toast. Result 1 returns data to the caller and
     * closes. Other results toast the server message. Any exception, such as malformed JSON or
     * null data, shows the retry toast.
     */
    protected void handleUploadResult(String rsp) {// 处理上传图片结果
        Logger.getInstance().debug(rsp);
        try {
            Gson gson = new Gson();
            LiveStatusResponse response = gson.fromJson(rsp, LiveStatusResponse.class);
            //data返回的是bg_statue  roombg
            if (response == null) {
                ToastHelper.showText(getResources().getString(R.string.fail_to_net));
                return;
            }
            if (response.getResult() == 1) {
                // The result Intent carries the local image path, the server cover URL and the new
                // review state.
                Intent intent = new Intent();
                intent.putExtra("livebg", filePath);
                intent.putExtra("livebg_url", response.getData().getRoombg());
                intent.putExtra("bg_statue", response.getData().getBg_statue());
                setResult(RESULT_OK, intent);
                finish();
            } else {
                ToastHelper.showText(response.getMsg());
            }
        } catch (Exception e) {
            ToastHelper.showText("更换失败，请重试");
        }
    }

    /**
     * Request code 2 sends the clipped path to the second branch of onActivityResult.
     */
    public void openClipper(String path) {
        Intent intent = new Intent(this, TELVARIOPhotoClipActivity.class);
        intent.putExtra("path", path);
        startActivityForResult(intent, 2);
    }

    /**
     * Uploader callbacks are wrapped in Messages (what 3, 4 and 2) so uploadHandler handles them
     * on the main thread.
     */
    @Override
    public void onProgress(int progress) {
        Message msg = Message.obtain();
        msg.what = 3;
        msg.arg1 = progress;
        uploadHandler.sendMessage(msg);
    }

    @Override
    public void onStart(int totalLength) {
        Message msg = Message.obtain();
        msg.what = 4;
        msg.arg1 = totalLength;
        uploadHandler.sendMessage(msg);
    }

    /**
     * Called by the uploader. The progress dialog is closed right away and the reply is handed to
     * uploadHandler for the main thread.
     */
    @Override
    public void onResponse(int statusCode, String response) {
        dismissProgerssDialog();
        Message msg = Message.obtain();
        msg.what = 2;
        msg.arg1 = statusCode;
        msg.obj = response;
        uploadHandler.sendMessage(msg);
    }

    /**
     * Uses originalCoverPath and bgStatus, so it must run after onCreate reads the extras.
     */
    public void initView() {
        coverImage = (ImageView) findViewById(R.id.livecover_img);
        coverMenu = (RelativeLayout) findViewById(R.id.livecover_menu);
        backButton = (RelativeLayout) findViewById(R.id.topaddchat_back);
        backButton.setOnClickListener(this);
        choiceText = (TextView) findViewById(R.id.choice_img);
        confirmLayout = (RelativeLayout) findViewById(R.id.yes_btn);

        // Makes the cover area a square as wide as the display. The cast requires the area's
        // parent in the layout to be a LinearLayout.
        LinearLayout.LayoutParams temp = (LinearLayout.LayoutParams) coverMenu.getLayoutParams();
        temp.height = temp.width = ScreenUtil.getDisplayWidth();
        coverMenu.setLayoutParams(temp);

        if (!TextUtils.isEmpty(originalCoverPath)) {
            CommonUtils.loadImageCrossFade(this, originalCoverPath, 0, coverImage);
        }
        // While under review, neither the confirm button nor the choice text gets a listener, so
        // no new cover can be started.
        if (bgStatus == 1) {
            confirmLayout.setVisibility(View.GONE);
            choiceText.setText("审核中");
        } else {
            choiceText.setText("编辑封面");
            confirmLayout.setVisibility(View.VISIBLE);
            confirmLayout.setOnClickListener(this);
            choiceText.setOnClickListener(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 188 carries the picked media. An empty selection stops here; otherwise only the
        // first item goes on to the clipper.
        if (resultCode == RESULT_OK && requestCode == 188) {
            List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
            if (list == null || list.size() == 0) {
                return;
            }
            openClipper(list.get(0).getPath());
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            String path = data.getStringExtra("path");
            // The editor writes into a fresh temp file, whose path is kept in cropPath.
            File tempFile = PictureStorageUtils.createTempPhotoFile();
            cropPath = tempFile.getAbsolutePath();
            EditImageActivity.start(this, path, tempFile.getAbsolutePath(), 10026);
        } else if (requestCode == 10026 && resultCode == RESULT_OK) {
            // The preview shows the edited output when the editor reports an edit, otherwise the
            // "file_path" image.
            hasImage = true;
            editedPath = data.getStringExtra("extra_output");
            isEdited = data.getBooleanExtra("image_is_edit", false);
            isShow = data.getBooleanExtra("is_show", false);
            filePath = data.getStringExtra("file_path");
            if (isEdited) {
                CommonUtils.loadImageCrossFade(this, editedPath, 0, coverImage);
            } else {
                CommonUtils.loadImageCrossFade(this, filePath, 0, coverImage);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topaddchat_back:
                finish();
                break;
            case R.id.choice_img:
                requestPermissionsAndPick();
                break;
            // With no image, confirm only closes. An edited image uploads editedPath. An unedited
            // image reopens the picker when isShow is true, and otherwise uploads filePath.
            case R.id.yes_btn:
                if (hasImage) {
                    if (isEdited) {
                        loadImageBytes(editedPath);
                    } else {
                        if (isShow) {
                            requestPermissionsAndPick();
                        } else {
                            loadImageBytes(filePath);
                        }
                    }
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replacelive);
        prefs = SpHelper.of(this, "file_settings");
        originalCoverPath = getIntent().getStringExtra("live_replace");
        bgStatus = getIntent().getIntExtra("bg_statue", 0);
        // The cover tip dialog shows whenever the "live_cover" preference is false or unset.
        if (!(Boolean) prefs.getValue("live_cover", Boolean.FALSE)) {
            coverTipDialog = new LiveCoverDialog(this);
            coverTipDialog.show();
        }
        // Runs after the extras are read, because initView depends on originalCoverPath and
        // bgStatus.
        initView();
    }
}
