/*
 * Lets the user view and edit an album of up to six photos. onCreate binds six slots, and
 * loadPhotos fetches the photo list, which showPhotos draws and records in photoKeys by slot.
 * Adding a photo goes through the picker, the clip activity and the image editor via
 * onActivityResult, then reads the file bytes and uploads them; uploader callbacks are posted to
 * uploadHandler, and the returned key is added to photoKeys. Both adding and deleting go through
 * checkUpdateConfirm, which may ask the user to confirm before submitPhotoKeys sends the sorted
 * key list and reloads the album.
 */
package com.telvario.chat.my.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.belroVio.glide.GlideRequestFactory;
import com.belroVio.helper.ToastHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.telvario.chat.account.bind.LoginManager;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.base.ui.view.dialog.ConfirmDialog2;
import com.telvario.chat.bean.UpdateConfirmResponse;
import com.telvario.chat.bean.http.UserCenterResponse;
import com.telvario.chat.bean.http.my.UserPhotoResponse;
import com.telvario.chat.biz.permission.PermissionChecker;
import com.telvario.chat.biz.permission.PermissionSuccessCallback;
import com.telvario.chat.common.net.ApiJsonResponseHandler;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.my.view.ImageCropper;
import com.telvario.chat.my.view.PhotoPickDialog;
import com.telvario.chat.utils.CameraHelper;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.FileBytesUtils;
import com.telvario.chat.utils.ImageUploader;
import com.telvario.chat.utils.PictureStorageUtils;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;
import com.xmbtaoliao.chat.R;

import media.picker.core.ImagePicker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own upload listener, click listener and confirm-dialog listener, so callbacks from
 * ImageUploader, the slot views and ConfirmDialog2 all arrive on this instance.
 */
public class TELVARIOUserAlbumDetailActivity extends BaseActivity
        implements ImageUploader.UploadListener,
        View.OnClickListener, ConfirmDialog2.ConfirmListener {

    private View cancelButton;
    /**
     * Bytes of the last edited image. They stay empty until handleImageResult reads a file, and
     * uploadImage treats an empty array as meaning no new image.
     */
    private byte[] imageBytes = new byte[0];
    private String currentImagePath;

    /**
     * Request codes for startActivityForResult results. onActivityResult dispatches on these
     * together with the literal codes 188 and 10026.
     */
    private static final int INTENT_CLASS_CAMERA = 0;
    private static final int INTENT_CLASS_CROP = 2;
    private static final int INTENT_CLASS_GALLERY = 9162;

    /**
     * The what codes for uploadHandler messages. UPLOAD_START and UPLOAD_FINISHED drive the
     * upload, and the other two are posted from uploader callbacks.
     */
    private static final int UPLOAD_START = 1;
    private static final int UPLOAD_FINISHED = 2;
    private static final int UPLOAD_PROGRESS = 3;
    private static final int UPLOAD_INIT = 4;

    // slot index -> photo key
    private HashMap<Integer, String> photoKeys = new HashMap<>();
    private UserPhotoResponse.UserPhoto editingPhoto;
    /**
     * Parallel lists indexed by slot 0 to 5 and filled in initView in the same order, so index i
     * of each list refers to the same slot.
     */
    private List<ImageView> photoViews = new ArrayList<>();
    private List<View> deleteIcons = new ArrayList<>();
    private List<View> pickButtons = new ArrayList<>();
    private CameraHelper cameraHelper;

    /**
     * Used for gallery results. The timestamped name in the cache directory gives each crop its
     * own output file, e.g. cropped_1000.jpg when the clock reads 1000 ms.
     */
    private void cropImage(Uri uri) {
        ImageCropper.of(uri,
                Uri.fromFile(new File(this.getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg")))
                .withDefaultOptions().start(this);
    }

    /**
     * Hides all six slots and their delete icons. showPhotos calls this first, so slots beyond the
     * new list stay empty.
     */
    private void resetPhotoViews() {
        for (int i = 0; i < 6; i++) {
            this.photoViews.get(i).setImageDrawable(null);
            this.photoViews.get(i).setVisibility(View.GONE);
            this.deleteIcons.get(i).setVisibility(View.GONE);
        }
    }

    /**
     * Drops the slot's key from photoKeys and hides the slot locally. The server only learns of
     * the deletion when checkUpdateConfirm leads to submitPhotoKeys, which sends the keys that
     * remain.
     */
    private void deletePhoto(int position) {
        this.photoKeys.remove(position);
        this.photoViews.get(position).setImageDrawable(null);
        this.photoViews.get(position).setVisibility(View.GONE);
        this.deleteIcons.get(position).setVisibility(View.GONE);
        checkUpdateConfirm();
    }

    private void handleImageResult(int resultCode, String imagePath) {
        // Only RESULT_OK continues. A result of 404 shows a toast, and any other code is ignored.
        if (resultCode != RESULT_OK) {
            if (resultCode == 404) {
                Toast.makeText(this, "上传头像失败,请重新上传", Toast.LENGTH_SHORT).show();
            }
        } else {
            this.currentImagePath = imagePath;
            // The file must be read before UPLOAD_START is posted. If reading throws, the stack
            // trace is printed and no upload starts, but editingPhoto is still built from the
            // path.
            try {
                this.imageBytes = FileBytesUtils.readBytes(this.currentImagePath);
                this.uploadHandler.sendEmptyMessage(UPLOAD_START);
            } catch (Exception e) {
                e.printStackTrace();
                String exceptionMessage = "--------------Exception--------" + e.getMessage();
            }
            this.editingPhoto = new UserPhotoResponse.UserPhoto();
            this.editingPhoto.setPid(-1);
            this.editingPhoto.setImg_url(this.currentImagePath);
        }
    }

    private void onPickClick(View view) {
        if (view.getId() == R.id.pick_image) {
            pickImage();
        }
    }

    /**
     * Asks for the storage read and write permissions, and opens ImagePicker only from the success
     * callback, i.e. once they are granted.
     */
    private void requestPermissionsAndPick() {
        PermissionChecker.requestPermissions(new PermissionSuccessCallback() {
            @Override
            public void onSuccess() {
                ImagePicker.open(TELVARIOUserAlbumDetailActivity.this, 1, false);
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The view is hidden (View.GONE) while Glide loads. Callers set it visible afterwards, as
     * showPhotos does.
     */
    private void loadPhotoInto(ImageView target, String url) {
        target.setVisibility(View.GONE);
        GlideRequestFactory.withContext(getApplicationContext())
                .load(url)
                .transform(new RoundedCorners((int) getResources().getDimension(R.dimen.dimen_12dp)))
                .into(target);
    }

    /**
     * Item clicks on the sheet go to pickClickListener, which acts only on the pick_image item.
     */
    private void showPickDialog() {
        PhotoPickDialog sheetDialog = new PhotoPickDialog(this);
        sheetDialog.setPickImageVisible(true);
        sheetDialog.setCancelVisible(true);
        sheetDialog.setOnItemClickListener(this.pickClickListener);
        sheetDialog.setTitle("选择相片");
        sheetDialog.show();
    }

    private View.OnClickListener pickClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            onPickClick(view);
        }
    };

    private void uploadImage(HashMap<String, String> params) {
        // Returns early with a toast only when both conditions hold: the params map has at most
        // two entries and no image bytes were read. Otherwise the bytes are sent.
        if (params.size() <= 2) {
            if (this.imageBytes.length == 0) {
                ToastHelper.show("未作任何修改！！！");
                return;
            }
        }

        ImageUploader imageUploader = ImageUploader.getInstance();
        imageUploader.setUploadListener(this);
        // The upload file name joins the millisecond clock and the uid. For example, a clock of
        // 1000 and uid 42 give 100042. The shared params and the album type travel with the bytes.
        imageUploader.upload(imageBytes,
                System.currentTimeMillis() + String.valueOf(SessionState.getInstance().getUid()),
                "album",
                ApiUrls.buildUrl("/photo/upload_photo"), params);
    }

    /**
     * Sends the stored keys to the server in slot order. For example, a map of {2:"c", 0:"a",
     * 1:"b"} is sorted by index to 0, 1, 2 and joined into "a,b,c". The trailing comma is cut
     * before saveServerPhotos.
     */
    private void submitPhotoKeys() {
        loading(true);
        StringBuilder keysBuilder = new StringBuilder();
        Object[] keysObject = this.photoKeys.keySet().toArray();
        // An empty map still sends a lone comma as the keys, so the server gets a request even
        // when every photo was deleted.
        if (keysObject.length > 0) {
            Arrays.sort(keysObject);
            for (int i = 0; i < keysObject.length; i++) {
                if (this.photoKeys.get(keysObject[i]) != null) {
                    keysBuilder.append(this.photoKeys.get(keysObject[i]) + ",");
                }
            }

            String result = keysBuilder.toString();
            // If every stored value is null, nothing is appended and no request is sent.
            if (result.length() > 0) {
                String keysValue = result.substring(0, result.length() - 1);
                saveServerPhotos(keysValue);
            }
        } else {
            saveServerPhotos(",");
        }
    }

    /**
     * Posts the comma-joined keys to the server_photo endpoint with the auth params. A network
     * failure only shows a toast, and photoKeys keeps its local state.
     */
    public void saveServerPhotos(String photoKeys) {
        HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("keys", photoKeys);

        HttpRestClient.post(ApiUrls.buildUrl("/photo/server_photo"),
                new RequestParams(params),
                new BaseJsonHandler(UserPhotoResponse.class) {
                    public void onFailure(Throwable throwable) {
                        dismissProgerssDialog();
                        ToastHelper.show(TELVARIOUserAlbumDetailActivity.this
                                .getString(R.string.fail_to_net));
                    }

                    public void onSuccess(HttpBaseResponse baseResponse) {
                        dismissProgerssDialog();
                        // Result 1 reloads the album from the server and sets this activity's
                        // result to OK for the caller. Result 24 is ignored silently, and other
                        // codes show the server message if there is one.
                        if (baseResponse.getResult() == 1) {
                            loadPhotos();
                            setResult(Activity.RESULT_OK, new Intent());
                        } else if (baseResponse.getResult() != 24) {
                            if (!TextUtils.isEmpty(baseResponse.getMsg())) {
                                ToastHelper.show(baseResponse.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * Adds the device system name and the version code to the auth params, then hands them to
     * uploadImage, which sends them along with the image bytes.
     */
    public void prepareUpload() {
        HashMap params = CommonUtils.getAuthParams();
        params.put("deviceSystemName", "android");
        params.put("version_code", "" + LoginManager.getInstance().getVersionCode());
        uploadImage(params);
    }

    /**
     * Fetches the album and passes it to showPhotos. A result other than 1, or null data, leaves
     * the slots as they are, and failures fall to BaseJsonHandler's own handling.
     */
    public void loadPhotos() {
        HashMap<String, String> params = CommonUtils.getAuthParams();
        HttpRestClient
                .post(ApiUrls.buildUrl("/photo/get_photo"),
                        new RequestParams(params),
                        new BaseJsonHandler(UserPhotoResponse.class) {

                            public void onSuccess(HttpBaseResponse baseResponse) {
                                if (baseResponse.getResult() == 1) {
                                    UserPhotoResponse userPhotoResponse = (UserPhotoResponse) baseResponse;
                                    if (userPhotoResponse.getData() != null) {
                                        showPhotos(userPhotoResponse.getData());
                                    } else {
                                        UserPhotoResponse.UserPhoto userPhoto = new UserPhotoResponse.UserPhoto();
                                        userPhoto.setImg_url("默认");
                                    }
                                }
                            }
                        });
    }

    /**
     * Parses the upload body as a UserCenterResponse. On success the new key joins photoKeys, and
     * the change is then sent on through checkUpdateConfirm.
     */
    protected void handleUploadResponse(String responseMessage) {
        Logger.getInstance().debug(responseMessage);

        try {
            Gson gson = new Gson();
            UserCenterResponse userCenterResponse = gson.fromJson(responseMessage, UserCenterResponse.class);
            // Gson returns null for an empty body, and that case is shown as a network failure.
            // Malformed JSON lands in the catch below.
            if (userCenterResponse == null) {
                ToastHelper.show(getResources().getString(R.string.fail_to_net));
            } else if (userCenterResponse.getResult() == 1) {
                String key = userCenterResponse.getData().getKey();
                // The new key goes under the current size plus one. For example, with slots 0, 1
                // and 2 filled the size is 3, so the key is stored at 4 and is listed last after
                // sorting in submitPhotoKeys.
                photoKeys.put(photoKeys.size() + 1, key);
                checkUpdateConfirm();
            } else {
                // Any other result code sets the result to OK and closes the screen without
                // storing a key.
                setResult(Activity.RESULT_OK, new Intent());
                finish();
            }

        } catch (JsonSyntaxException e) {
            ToastHelper.show("更换失败，请重试");
        }
    }

    public void pickImage() {
        requestPermissionsAndPick();
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * built the activity. Upload callbacks reach handleUploadResponse on that thread, whichever
     * thread ImageUploader calls back on.
     */
    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPLOAD_START:
                    prepareUpload();
                    break;
                case UPLOAD_FINISHED:
                    String responseMessage = "响应码：" + msg.arg1 + "\n响应信息：" + msg.obj + "\n耗时：" + ImageUploader.getInstance().getUploadTime() + "毫秒";
                    // Only the body in obj is parsed here. The status code in arg1 is not checked.
                    String responseBody = (String) msg.obj;
                    handleUploadResponse(responseBody);
                    break;
                case UPLOAD_INIT:
                    int length = imageBytes.length;
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onUploadProgress(int progress) {
        // Forwards the uploader's progress value as an UPLOAD_PROGRESS message, with the value in
        // arg1.
        Message message = Message.obtain();
        message.what = UPLOAD_PROGRESS;
        message.arg1 = progress;
        uploadHandler.sendMessage(message);
    }

    /**
     * Replaces all slot state with the server list. The list must hold at most six photos, because
     * slot i is read straight from the six-entry view lists.
     */
    public void showPhotos(List<UserPhotoResponse.UserPhoto> photos) {
        this.photoKeys.clear();
        resetPhotoViews();

        for (int i = 0; i < photos.size(); i++) {
            // Keys are stored by list position, so the server's order becomes the slot order, and
            // deletePhoto(i) removes the key of the photo drawn in slot i.
            this.photoKeys.put(i, photos.get(i).getKey());
            loadPhotoInto(this.photoViews.get(i), photos.get(i).getImg_url());
            // Set visible right after loadPhotoInto, which hides the view while the image loads.
            this.photoViews.get(i).setVisibility(View.VISIBLE);
            this.deleteIcons.get(i).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUploadInit(int progress) {
        // Posts the init value as UPLOAD_INIT with the value in arg1. The handler reads imageBytes
        // for that case but takes no further action.
        Message message = Message.obtain();
        message.what = UPLOAD_INIT;
        message.arg1 = progress;
        uploadHandler.sendMessage(message);
    }

    /**
     * Sends a picked or camera path to the clip activity under the extra "path". Its result
     * returns as INTENT_CLASS_CROP and continues to the image editor.
     */
    public void startClip(String path) {
        Intent intent = new Intent(this, TELVARIOPhotoClipActivity.class);
        intent.putExtra("path", path);
        startActivityForResult(intent, INTENT_CLASS_CROP);
    }

    /**
     * The progress dialog is dismissed right away. Parsing of the response is deferred to
     * uploadHandler as UPLOAD_FINISHED, with the HTTP status in arg1 and the body in obj.
     */
    @Override
    public void onUploadDone(int statusCode, String response) {
        dismissProgerssDialog();
        Message message = Message.obtain();
        message.what = UPLOAD_FINISHED;
        message.arg1 = statusCode;
        message.obj = response;
        uploadHandler.sendMessage(message);
    }

    public void checkUpdateConfirm() {
        // Both the add and the delete paths come here. The server's reply decides whether the user
        // must confirm before the keys are submitted.
        this.loading(true);
        HashMap params = CommonUtils.getAuthParams();
        params.put("action", "change_photo");

        HttpRestClient
                .post(ApiUrls.buildUrl("/account/update_confirm"),
                        new RequestParams(params),
                        new ApiJsonResponseHandler(UpdateConfirmResponse.class) {

                            // A network failure closes the screen, so a local delete or a newly
                            // uploaded key is not saved through saveServerPhotos.
                            public void onFailure(Throwable throwable) {
                                dismissProgerssDialog();
                                throwable.printStackTrace();
                                ToastHelper.show(TELVARIOUserAlbumDetailActivity.this
                                        .getString(R.string.fail_to_net));
                                finish();
                            }

                            public void onSuccess(HttpBaseResponse baseResponse) {
                                dismissProgerssDialog();
                                if (baseResponse.getResult() == 1) {
                                    UpdateConfirmResponse updateConfirmResponse = (UpdateConfirmResponse) baseResponse;
                                    UpdateConfirmResponse.UpdateConfirmData confirmData = updateConfirmResponse.getData();

                                    // When the server asks for confirmation, its message is shown
                                    // in ConfirmDialog2, and this activity's onConfirm or cancel
                                    // decides what happens. Otherwise the keys are submitted at
                                    // once.
                                    if (confirmData.isConfirm()) {
                                        new ConfirmDialog2(TELVARIOUserAlbumDetailActivity.this,
                                                confirmData.getMsg(),
                                                TELVARIOUserAlbumDetailActivity.this).show();
                                    } else {
                                        submitPhotoKeys();
                                    }
                                } else {
                                    // Any result other than 1 shows the server message and closes
                                    // the screen without submitting.
                                    ToastHelper.show(baseResponse.getMsg());
                                    finish();
                                }
                            }
                        });
    }

    @Override
    public void cancel() {
        finish();
    }

    /**
     * Binds the cancel button and the six slots. Each slot has a photo view, a delete icon and a
     * pick button, and the three lists are filled in the same slot order.
     */
    public void initView() {

        this.cancelButton = this.findViewById(R.id.canclebtn);
        this.cancelButton.setOnClickListener(this);

        this.photoViews.add(this.findViewById(R.id.upload_photo_one));
        this.photoViews.add(this.findViewById(R.id.upload_photo_two));
        this.photoViews.add(this.findViewById(R.id.upload_photo_three));
        this.photoViews.add(this.findViewById(R.id.upload_photo_four));
        this.photoViews.add(this.findViewById(R.id.upload_photo_five));
        this.photoViews.add(this.findViewById(R.id.upload_photo_six));

        this.deleteIcons.add(this.findViewById(R.id.upload_photo_one_delete));
        this.deleteIcons.add(this.findViewById(R.id.upload_photo_two_delete));
        this.deleteIcons.add(this.findViewById(R.id.upload_photo_three_delete));
        this.deleteIcons.add(this.findViewById(R.id.upload_photo_four_delete));
        this.deleteIcons.add(this.findViewById(R.id.upload_photo_five_delete));
        this.deleteIcons.add(this.findViewById(R.id.upload_photo_six_delete));

        this.pickButtons.add(this.findViewById(R.id.upload_photo_button_one));
        this.pickButtons.add(this.findViewById(R.id.upload_photo_button_two));
        this.pickButtons.add(this.findViewById(R.id.upload_photo_button_three));
        this.pickButtons.add(this.findViewById(R.id.upload_photo_button_four));
        this.pickButtons.add(this.findViewById(R.id.upload_photo_button_five));
        this.pickButtons.add(this.findViewById(R.id.upload_photo_button_six));

        // Slot views, delete icons and pick buttons all route to onClick. The photo views have no
        // case there, so tapping a photo does nothing.
        for (View deleteIcon : deleteIcons) {
            deleteIcon.setOnClickListener(this);
        }

        for (View btn : pickButtons) {
            btn.setOnClickListener(this);
        }

        for (View photoView : photoViews) {
            photoView.setOnClickListener(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every branch runs only on RESULT_OK, so a cancelled picker, clip step or editor is
        // dropped silently.
        if (resultCode == RESULT_OK) {
            // Picker result: the path of the first selected item goes to the clip step, and an
            // empty or null selection stops here.
            if (requestCode == 188) {
                List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
                if (localMedias == null || localMedias.size() == 0) {
                    return;
                }

                startClip(localMedias.get(0).getPath());
            } else if (requestCode == 10026) {

                String currentImagePath = data.getStringExtra("extra_output");
                boolean isEdit = data.getBooleanExtra("image_is_edit", false);
                boolean isShow = data.getBooleanExtra("is_show", false);

                // An edited image is read from extra_output, is_show reopens the picker, and
                // otherwise the file_path extra is uploaded.
                if (isEdit) {
                    handleImageResult(resultCode, currentImagePath);
                } else if (isShow) {
                    requestPermissionsAndPick();
                } else {
                    String filePath = data.getStringExtra("file_path");
                    handleImageResult(resultCode, filePath);
                }
            } else if (requestCode == INTENT_CLASS_GALLERY) {
                // Gallery result: the returned Uri is cropped into a new cache file by cropImage.
                Uri imageUri = data.getData();
                cropImage(imageUri);
            } else if (requestCode == INTENT_CLASS_CROP) {
                // Clip result: the clipped path goes to the image editor with a fresh temp file as
                // output, and the editor returns under 10026.
                String path = data.getStringExtra("path");
                EditImageActivity.C1(this, path, PictureStorageUtils.createTempPhotoFile().getAbsolutePath(), 10026);
            } else if (requestCode == INTENT_CLASS_CAMERA) {
                // Camera result: the photo path kept by cameraHelper goes to the clip step.
                String path = this.cameraHelper.getPhotoPath();
                this.startClip(path);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Any of the six pick buttons opens the same dialog, and the slot pressed is not recorded.
        // Uploaded keys are appended by handleUploadResponse rather than placed in that slot.
        switch (v.getId()) {
            case R.id.upload_photo_button_one:
            case R.id.upload_photo_button_two:
            case R.id.upload_photo_button_three:
            case R.id.upload_photo_button_four:
            case R.id.upload_photo_button_five:
            case R.id.upload_photo_button_six:
                showPickDialog();
                break;
            // Each delete icon maps to its fixed slot index from 0 to 5, matching the order of the
            // lists built in initView.
            case R.id.upload_photo_one_delete:
                deletePhoto(0);
                break;
            case R.id.upload_photo_two_delete:
                deletePhoto(1);
                break;
            case R.id.upload_photo_three_delete:
                deletePhoto(2);
                break;
            case R.id.upload_photo_four_delete:
                deletePhoto(3);
                break;
            case R.id.upload_photo_five_delete:
                deletePhoto(4);
                break;
            case R.id.upload_photo_six_delete:
                deletePhoto(5);
                break;
            case R.id.canclebtn:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before loadPhotos, because showPhotos indexes the slot lists that
        // initView fills. cameraHelper is created last and is only read when a camera result
        // arrives.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_user_album_detail);
        this.initView();
        this.loadPhotos();
        this.cameraHelper = new CameraHelper(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onConfirm() {
        submitPhotoKeys();
    }
}
