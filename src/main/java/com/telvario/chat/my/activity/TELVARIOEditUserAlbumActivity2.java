/*
 * Edits the signed-in user's profile and photo album. On create it fetches user info and the photo
 * list, binds them to the views, and rebuilds photoKeyMap, which maps each slot to its server key.
 * A new or replacement photo passes through storage permission, the picker, the clip screen
 * (request 2) and the image editor (request 10026) into onPhotoPicked, which posts message 1 to
 * uiHandler to start the upload. The upload result comes back as message 2, stores the returned
 * key at photoIndex, asks the server whether to confirm, and finally submits all keys in slot
 * order. Age and height are posted as soon as they are picked; name, trade and intro come back
 * from child screens through onActivityResult.
 */
package com.telvario.chat.my.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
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
import com.telvario.chat.base.ui.view.dialog.OptimizationDialog;
import com.telvario.chat.bean.UpdateConfirmResponse;
import com.telvario.chat.bean.VoiceShowInfo;
import com.telvario.chat.bean.http.GetAuthInfoResponse;
import com.telvario.chat.bean.http.UserCenterResponse;
import com.telvario.chat.bean.http.like.UserInfoResponse;
import com.telvario.chat.bean.http.my.UpdateNameResponse;
import com.telvario.chat.bean.http.my.UserPhotoResponse;
import com.telvario.chat.biz.auth.TELVARIOVideoShowActivity;
import com.telvario.chat.biz.permission.PermissionChecker;
import com.telvario.chat.biz.permission.PermissionSuccessCallback;
import com.telvario.chat.common.net.ApiJsonResponseHandler;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.common.utils.SpHelper;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.my.view.ImageCropper;
import com.telvario.chat.my.view.PhotoPickDialog;
import com.telvario.chat.utils.CameraHelper;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.FileBytesUtils;
import com.telvario.chat.utils.ImageUploader;
import com.telvario.chat.utils.PictureStorageUtils;
import com.telvario.chat.dialog.AgeDialog;
import com.telvario.chat.dialog.HeightDialog;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;
import com.xmbtaoliao.chat.R;
import media.picker.core.ImagePicker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 个人信息
 */
public class TELVARIOEditUserAlbumActivity2 extends BaseActivity implements View.OnClickListener, ImageUploader.UploadListener, ConfirmDialog2.ConfirmListener {

    private View cancelBtn;
    private View yesBtn;
    private View uploadPhotoBtn, nameBtn, ageBtn, heightBtn, voiceShowBtn, albumBtn;
    private TextView nicknameView, ageView, heightView, genderView;
    private RelativeLayout introBtn;
    private RelativeLayout tradeBtn;
    private ImageView avatarView;
    private TextView voiceShowHint;
    private TextView introView;
    private TextView tradeView;
    private String nickname;
    /**
     * Starts empty and is filled only by onPhotoPicked; an empty array tells uploadPhoto that no
     * new image was read.
     */
    private byte[] imageBytes = new byte[0];
    /**
     * Replaced by each successful loadPhotoList with the server's list, then drawn by showPhotos.
     */
    private List<UserPhotoResponse.UserPhoto> userPhotos = new ArrayList<>();
    private int age;
    private String height;
    private int gender;
    private int numId;
    private List<ImageView> photoViews = new ArrayList<>();
    /**
     * Set by openPhotoPicker before picking: 0 when replacing the primary photo, otherwise
     * photoKeyMap.size() + 1. handleUploadResponse uses it as the key for the uploaded photo.
     */
    private int photoIndex; //当前被替换的图片位置
    private int tradeId;
    private String intro;
    private int sexValue;
    private VoiceShowInfo voiceIntro;
    private String photoPath;
    /**
     * Integer slot to server key; submitPhotoKeys sends the values in ascending slot order, so the
     * slot numbers decide the album order.
     */
    private HashMap<Integer, String> photoKeyMap = new HashMap<>(); // 最后提交的所有图片的key
    private SpHelper sharedPrefs;
    /**
     * Written by showPhotoDialog before the dialog opens and read by onPickImageClick when the
     * pick button is tapped.
     */
    private boolean firstPhoto = true;    //判断是否为第一张图片
    private CameraHelper cameraHelper;
    /**
     * Blocks a second video-show request while one is in flight; both callbacks of that request
     * clear it.
     */
    private boolean videoRequesting = false;
    /**
     * Overwritten in onCreate by the "from" extra, which may be null; every comparison calls
     * equals on the literal, so null simply falls through to the default branch.
     */
    private String fromSource = "";
    private UserPhotoResponse.UserPhoto pendingPhoto;
    /**
     * True when the picker was opened for the primary photo; onPhotoPicked then drops that slot's
     * key and previews the local file in the avatar.
     */
    private boolean replacingPhoto;

    /**
     * Starts a square crop of the given image, writing to a new cache file whose name carries the
     * current time, so every crop gets its own output file.
     */
    private void cropImage(Uri uri) {
        ImageCropper
                .of(uri, Uri.fromFile(new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg")))
                .asSquare()
                .start(this);
    }

    /**
     * Receives the final image path from the editor result. On RESULT_OK it reads the file and
     * hands off to uiHandler; result code 404 only shows a toast, and any other code does nothing.
     */
    private void onPhotoPicked(int resultCode, String path) {
        if (resultCode == RESULT_OK) {
            photoPath = path;

            // For a replacement the old key is removed before the upload, so slot 0 has no entry
            // until handleUploadResponse stores the new key or a reload restores the old one.
            if (replacingPhoto) {
                String imageStatusTag = "imageStatus" + photoIndex;
                photoKeyMap.remove(photoIndex);
                loadAvatar(photoPath);
            }

            // The bytes are read before message 1 is sent. If reading throws, no message is sent,
            // no upload starts, and imageBytes keeps whatever it held before.
            try {
                // 读取源文件字节
                imageBytes = FileBytesUtils.readAllBytes(path);
                uiHandler.sendEmptyMessage(1);
            } catch (Exception e) {
                e.printStackTrace();
                String errorTag = "--------------Exception--------" + e.getMessage();
            }

            pendingPhoto = new UserPhotoResponse.UserPhoto();
            pendingPhoto.setPid(-1);
            pendingPhoto.setImg_url(photoPath);
        } else if (resultCode == 404) {
            Toast.makeText(this, "上传头像失败,请重新上传", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Click handler for the pick button of every PhotoPickDialog. It reads firstPhoto, which was
     * set when the dialog was shown.
     */
    private void onPickImageClick(View view) {
        switch (view.getId()) {
            case R.id.pick_image:
                // photoKeyMap holds one entry per slot. Adding a photo is blocked once six keys
                // are present; replacing the primary photo is not.
                if (!firstPhoto && photoKeyMap.size() >= 6) {
                    ToastHelper.showText("最多只能上传6张照片");
                    return;
                }
                // The primary photo always goes to slot 0. An added photo gets an index past the
                // current keys: with keys {0,1,2}, size 3 gives index 4, which sorts last when the
                // keys are submitted.
                if (firstPhoto) {
                    openPhotoPicker(0,true,null);
                } else {
                    openPhotoPicker(photoKeyMap.size() + 1,false,null);
                }
                break;
        }
    }

    /**
     * 设置年龄
     */
    private void setAge(int age) {
        this.age = age;
    }

    /**
     * 点击确定选择年龄
     */
    private void confirmAge(AgeDialog ageDialog, View v) {
        // If no value was chosen and age is still 0, 20 is used. The view is updated before
        // updateBirthday, which reads the same field.
        if (age == 0)
            age = 20;
        ageView.setText("" + age);
        updateBirthday();
        ageDialog.dismiss();
    }

    /**
     * 设置身高
     */
    private void setHeight(int height) {
        // Stores the value with a "cm" suffix, so 170 becomes "170cm". That string is shown by
        // confirmHeight and posted by updateHeight.
        this.height = height + "cm";
    }

    /**
     * 点击确定选择身高
     */
    private void confirmHeight(HeightDialog heightDialog, View v) {
        // If the dialog never called setHeight, this shows and posts the height last loaded by
        // bindUserInfo.
        heightView.setText(this.height);
        updateHeight();
        heightDialog.dismiss();
    }

    /**
     * Asks for both storage permissions together; the image picker opens only from the success
     * callback, so a denial leaves the flow stopped here.
     */
    private void requestStoragePermission() {
        PermissionChecker.requestPermissions(new PermissionSuccessCallback() {
                                                 @Override
                                                 public void onSuccess() {
                                                     ImagePicker.open(TELVARIOEditUserAlbumActivity2.this, 1, false);
                                                 }
                                             }
                , Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void updateIntroText(String intro) {
        // Only shows whether an intro exists: black "已填写" for a non-empty intro, gray "未填写"
        // otherwise; the intro text itself is never displayed here.
        if (intro != null && !TextUtils.isEmpty(intro)) {
            introView.setText("已填写");
            introView.setTextColor(getResources().getColor(R.color.black));
        } else {
            introView.setText("未填写");
            introView.setTextColor(getResources().getColor(R.color.gray_99));
        }
    }

    private void updateTradeText(String trade) {
        // Any name containing "选择" is colored gray like the "请选择" placeholder, so a placeholder
        // string passed in looks the same as no trade.
        if (!TextUtils.isEmpty(trade)) {
            tradeView.setText(trade);
            if (trade.contains("选择")) {
                tradeView.setTextColor(getResources().getColor(R.color.gray_99));
            } else {
                tradeView.setTextColor(getResources().getColor(R.color.black));
            }
        } else {
            tradeView.setText("请选择");
            tradeView.setTextColor(getResources().getColor(R.color.gray_99));
        }
    }

    private void loadRoundImage(ImageView iv, String url) {
        // The 8dp dimension is converted to whole pixels for the corner radius.
        GlideRequestFactory.withContext(getApplicationContext()).load(url).transform(new RoundedCorners((int) getResources().getDimension(R.dimen.dimen_8dp))).into(iv);
    }

    private void loadAvatar(String url) {
        // Used both for the server avatar URL and for a local file path while a replacement
        // uploads.
        GlideRequestFactory.withContext(getApplicationContext()).load(url).transform(new CircleCrop()).into(avatarView);
    }

    /**
     * One listener instance is shared by every dialog; it reads firstPhoto at click time rather
     * than at dialog creation.
     */
    private View.OnClickListener pickClickListener = this::onPickImageClick;

    /**
     * 显示选择弹窗
     */
    private void showPhotoDialog(boolean isFirst) {
        PhotoPickDialog photoPickDialog = new PhotoPickDialog(this);
        photoPickDialog.setShowTitle(true);
        photoPickDialog.setShowCancel(true);
        photoPickDialog.setOnPickClickListener(pickClickListener);
        // Must be set before show(), because the pick click reads it to choose slot 0 or an
        // appended slot.
        firstPhoto = isFirst;
        if (firstPhoto) {
            photoPickDialog.setPickText("更换");
        } else {
            photoPickDialog.setPickText("选择相片");
        }
        photoPickDialog.show();
    }


    /**
     * Returns early with a toast when the map has at most two entries and no image bytes were
     * read. Otherwise the shared ImageUploader is given this activity as its listener and uploads
     * the bytes.
     */
    private void uploadPhoto(HashMap<String, String> params) {

        if (params.size() <= 2 && imageBytes.length == 0) {
            ToastHelper.showText("未作任何修改！！！");
            return;
        } else {
            ImageUploader imageUploader = ImageUploader.getInstance();
            imageUploader.setUploadListener(this);
            // The upload name is the current millisecond time followed by the uid; for example,
            // time 123 and uid 42 give "12342".
            imageUploader.upload(imageBytes, System.currentTimeMillis() + String.valueOf(SessionState.getInstance().getUid()), "album", ApiUrls.buildApiUrl("/photo/upload_photo"), params);
        }
    }

    // 提交所有的图片key
    private void submitPhotoKeys() {
        // This loading dialog is dismissed in both callbacks of savePhotoOrder.
        loading(true);
        StringBuilder builder = new StringBuilder();

        Object[] objects = photoKeyMap.keySet().toArray();
        if (objects.length > 0) {
            // Integer keys sort numerically, so {4:"c", 0:"a", 1:"b"} becomes "a,b,c," and then
            // "a,b,c" once the trailing comma is cut.
            Arrays.sort(objects);
            for (int i = 0; i < objects.length; i++) {
                if (photoKeyMap.get(objects[i]) != null) {
                    builder.append(photoKeyMap.get(objects[i]) + ",");
                }
            }

            String keys = builder.toString();
            // If every value is null, the string stays empty and no request is sent.
            if (keys.length() > 0) {
                savePhotoOrder(keys.substring(0, keys.length() - 1));
            }
        } else {
            // 传递一个空的参数说明传递的数据没有图片之前有几张头像设置之后没有了
            savePhotoOrder(",");
        }
    }

    // 保存头像排序
    public void savePhotoOrder(final String order) {
        // Sends the ordered keys with the auth params; the server's reply decides whether the list
        // is reloaded.
        HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("keys", order);
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/photo/server_photo"), new RequestParams(params), new BaseJsonHandler(UserPhotoResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                // On failure the loading dialog opened by submitPhotoKeys is dismissed here.
                dismissProgerssDialog();
                ToastHelper.showText(getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                dismissProgerssDialog();
                // On result 1, callers from "userinfo" or "mysign" only get RESULT_OK while the
                // screen stays open; every other caller reloads the list, which rebuilds
                // photoKeyMap from the server.
                if (response.getResult() == 1) {
                    if("userinfo".equals(fromSource)){
                        setResult(RESULT_OK, new Intent());
                    }else if ("mysign".equals(fromSource)){
                        setResult(RESULT_OK, new Intent());
                    }else{
                        loadPhotoList();
                    }
                } else if (response.getResult() == 24) {

                } else {
                    if (!TextUtils.isEmpty(response.getMsg())) {
                        ToastHelper.showText(response.getMsg());
                    }
                }
            }
        });
    }

    // 隐藏所有的头像
    public void hideAllPhotos() {

        // The bound of six matches the six views added in initView, so every slot is hidden before
        // showPhotos reveals only the ones it fills.
        for (int i = 0; i < 6; i++) {
            photoViews.get(i).setVisibility(View.GONE);
        }
    }

    // 上传选择的图片
    public void uploadSelectedPhoto() {
        //在此将图片发送至服务器
        HashMap<String, String> params = CommonUtils.getAuthParams();
        // Adds the device name and version code to the auth params sent with the upload.
        params.put("deviceSystemName", "android");
        params.put("version_code", LoginManager.getInstance().getVersionCode() + "");

        uploadPhoto(params);
    }

    // 获取用户图片列表
    public void loadPhotoList() {
        // Only a result of 1 with non-null data changes the screen: userPhotos is replaced and the
        // slots are redrawn. Any other response leaves the current slots and keys as they are.
        HashMap<String, String> params = CommonUtils.getAuthParams();
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/photo/get_photo"), new RequestParams(params), new BaseJsonHandler(UserPhotoResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    UserPhotoResponse userPhotoResponse = (UserPhotoResponse) response;
                    if (userPhotoResponse.getData() != null) {
                        userPhotos = userPhotoResponse.getData();

                        showPhotos(userPhotos);
                    } else {
                        UserPhotoResponse.UserPhoto userPhoto = new UserPhotoResponse.UserPhoto();
                        userPhoto.setImg_url("默认");
                    }
                }
            }
        });
    }

    // 设置用户信息
    public void loadUserInfo() {
        // Binds the views only on result 1 with data; a network failure shows a toast and leaves
        // the views as they were.
        HashMap<String, String> params = CommonUtils.getAuthParams();
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/account/userinfo"), new RequestParams(params), new BaseJsonHandler(UserInfoResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                ToastHelper.showText(getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    UserInfoResponse userInfoResponse = (UserInfoResponse) response;
                    if (userInfoResponse.getData() != null) {
                        bindUserInfo(userInfoResponse.getData());
                    }
                }
            }
        });
    }

    /**
     * Runs on the handler's thread through message 2 and turns the upload reply into the next step
     * of the photo flow.
     */
    protected void handleUploadResponse(String json) {
        Logger.getInstance().debug(json);
        try {
            Gson gson = new Gson();
            UserCenterResponse response = gson.fromJson(json, UserCenterResponse.class);
            // Gson returns null for an empty body, so an empty response is treated as a network
            // failure.
            // A failed upload reloads the photo list, which gives back the key of a slot that
            // onPhotoPicked cleared for the replacement.
            if (response == null) {
                ToastHelper.showText(this.getResources().getString(R.string.fail_to_net));
                loadPhotoList();
            } else if (response.getResult() == 1) {
                // The new key goes into the slot chosen when the picker opened; replacing the
                // primary photo writes slot 0, so the new photo is submitted first.
                String key = response.getData().getKey();
                // 更新图片
                String imgKeyTag = "---------------------------" + photoIndex;
                photoKeyMap.put(photoIndex, key);
                confirmPhotoChange();
            }

            else {
                // Any result other than 1 shows the retry message, sets RESULT_OK, reloads the
                // photo list and leaves the screen open.
                ToastHelper.showText("更换失败，请重试");
                setResult(RESULT_OK, new Intent());
                loadPhotoList();
            }
        } catch (JsonSyntaxException e) {
            ToastHelper.showText("更换失败，请重试");
            loadPhotoList();
        }
    }

    @Override
    public void onUploadProgress(int progress) {
        // Upload callbacks are only forwarded as messages so their work runs on uiHandler's
        // thread, whatever thread the uploader calls from.
        Message msg = Message.obtain();
        msg.what = 3;
        msg.arg1 = progress;
        uiHandler.sendMessage(msg);
    }

    @Override
    public void onUploadFailed(int status) {
        Message msg = Message.obtain();
        msg.what = 4;
        msg.arg1 = status;
        uiHandler.sendMessage(msg);
    }

    @Override
    public void onUploadResult(int statusCode, String responseBody) {
        // The progress dialog is dismissed before the message is posted, so it closes even if
        // handling the reply fails.
        dismissProgerssDialog();
        Message msg = Message.obtain();
        msg.what = 2;
        msg.arg1 = statusCode;
        msg.obj = responseBody;
        uiHandler.sendMessage(msg);
    }


    /**
     * Created with the no-argument Handler constructor while the activity is constructed, so it is
     * bound to that thread's looper.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message codes: 1 = start the upload, 2 = upload finished or failed, 3 = progress,
            // 4 = upload started (ImageUploader's start callback is onUploadFailed). Only 1 and 2
            // act.
            switch (msg.what) {
                case 1:
                    uploadSelectedPhoto();
                    break;
                case 2:
                    final String uploadResult =
                            "响应码：" + msg.arg1 + "\n响应信息：" + msg.obj + "\n耗时："
                                    + ImageUploader.getInstance().getElapsedTime() + "毫秒";
                    final String responseBody = (String) msg.obj;
                    handleUploadResponse(responseBody);
                    break;
                case 3:
                    break;
                case 4:
                    int byteLength = imageBytes.length;
                    break;
                default:
                    break;
            }

            // The base handler is still called after the switch for every message code.
            super.handleMessage(msg);
        }
    };


    /**
     * Only records the target slot and the mode, then starts the permission step; the slot is read
     * again when the upload reply arrives.
     */
    public void openPhotoPicker(int photoIndex, boolean replacePrimaryPhoto, UserPhotoResponse.UserPhoto photo) {
        this.photoIndex = photoIndex;
        this.replacingPhoto = replacePrimaryPhoto;
        requestStoragePermission();
    }

    @Override
    public void cancel() {
        finish();
    }

    /**
     * Hides all six slots and refills only as many as the list has, so a shorter list leaves the
     * trailing slots hidden.
     */
    public void showPhotos(List<UserPhotoResponse.UserPhoto> photos) {
        hideAllPhotos();
        photoKeyMap.clear();
        for (int i = 0; i < photos.size(); i++) {

            // The map is rebuilt from the server list by position, so slot i matches photos[i].
            // Entries from earlier loads are cleared first.
            photoKeyMap.put(i, photos.get(i).getKey());
            ImageView imageView = photoViews.get(i);
            loadRoundImage(imageView, photos.get(i).getImg_url());
            imageView.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            // Only the last visible image gets the 16dp right margin; with three photos, index 2
            // gets it and indexes 0 and 1 get 0dp.
            if (i == photos.size() - 1) {
                params.rightMargin = (int) getResources().getDimension(R.dimen.dimen_16dp);
            } else {
                params.rightMargin = (int) getResources().getDimension(R.dimen.dimen_0dp);
            }
            imageView.setLayoutParams(params);
        }
    }

    /**
     * Binds views and click listeners. The photoViews add order, from one to six, is the slot
     * order that showPhotos and hideAllPhotos rely on.
     */
    public void initView() {
        nicknameView = findViewById(R.id.userinfo_edit_nickname);
        ageView = findViewById(R.id.userinfo_edit_age);
        genderView = findViewById(R.id.userinfo_edit_gender_content);
        heightView = findViewById(R.id.userinfo_edit_height_content);
        avatarView = findViewById(R.id.userinfo_edit_info_photo);
        avatarView.setOnClickListener(this);
        albumBtn = findViewById(R.id.userinfo_edit_info_album);
        albumBtn.setOnClickListener(this);
        nameBtn = findViewById(R.id.userinfo_edit_info_name_btn);
        nameBtn.setOnClickListener(this);
        ageBtn = findViewById(R.id.userinfo_edit_age_btn);
        ageBtn.setOnClickListener(this);
        heightBtn = findViewById(R.id.userinfo_edit_height_btn);
        heightBtn.setOnClickListener(this);
        uploadPhotoBtn = findViewById(R.id.user_info_edit_upload_photo_button);
        uploadPhotoBtn.setOnClickListener(this);
        voiceShowBtn = findViewById(R.id.userinfo_edit_voice_show_btn);
        voiceShowBtn.setOnClickListener(this);
        voiceShowHint = findViewById(R.id.userinfo_edit_voice_show_hint);
        LinearLayout videoShowLl = findViewById(R.id.videoShowLl);
        videoShowLl.setOnClickListener(this);
        introBtn = findViewById(R.id.userinfo_edit_info_btn);
        introView = findViewById(R.id.userinfo_edit_info_content);
        tradeBtn = findViewById(R.id.userinfo_edit_trade_btn);
        tradeView = findViewById(R.id.userinfo_edit_trade_content);
        // Shows the gray placeholder until loadUserInfo supplies a trade.
        updateTradeText(null);

        photoViews.add(findViewById(R.id.user_photo_one));
        photoViews.add(findViewById(R.id.user_photo_two));
        photoViews.add(findViewById(R.id.user_photo_three));
        photoViews.add(findViewById(R.id.user_photo_four));
        photoViews.add(findViewById(R.id.user_photo_five));
        photoViews.add(findViewById(R.id.user_photo_six));

        cancelBtn = findViewById(R.id.canclebtn);
        yesBtn = findViewById(R.id.yesbtn);
        cancelBtn.setOnClickListener(this);
        yesBtn.setOnClickListener(this);

        introBtn.setOnClickListener(this);
        tradeBtn.setOnClickListener(this);
    }

    /**
     * Copies the server profile into fields that later requests and child screens read, and into
     * the views.
     */
    public void bindUserInfo(UserInfoResponse.ToUserInfo toUserInfo) {

        nickname = toUserInfo.getNickname();
        numId = toUserInfo.getNumid();
        if (nickname != null && !nickname.equals("")) {
            nicknameView.setText(toUserInfo.getNickname());
        }

        // A non-empty honor color string tints the nickname; without one the nickname is black.
        if (toUserInfo.getHonor() != null && !TextUtils.isEmpty(toUserInfo.getHonor().getColor())) {
            nicknameView.setTextColor(Color.parseColor(toUserInfo.getHonor().getColor()));
        }else {
            nicknameView.setTextColor(Color.BLACK);
        }

        gender = toUserInfo.getSex();
        age = toUserInfo.getAge();
        height = toUserInfo.getHeight();
        ageView.setText("" + age);
        heightView.setText(height);

        // A height longer than three characters, such as "170cm", is shown in black; a shorter or
        // null value is shown in gray.
        if (height != null && height.length() > 3) {
            heightView.setText(height);
            heightView.setTextColor(getResources().getColor(R.color.black));
        } else {
            heightView.setText(height);
            heightView.setTextColor(getResources().getColor(R.color.gray_99));
        }

        // Sex 1 shows "男"; every other value, including 0, shows "女".
        if (gender == 1) {
            genderView.setText("男");
        } else {
            genderView.setText("女");
        }
        loadAvatar(toUserInfo.getAppface());
        // The voice hint changes only when the intro has a URL and a positive duration. State 1
        // shows "审核中", -1 shows red "审核未通过", 2 shows "更改", and 0 or any other state shows "上传".
        if (toUserInfo.getVoiceintro() != null && !TextUtils.isEmpty(toUserInfo.getVoiceintro().getUrl()) && toUserInfo.getVoiceintro().getDuration() > 0) {
            voiceIntro = toUserInfo.getVoiceintro();
            if (voiceIntro.getState() == 0) {
                voiceShowHint.setText("上传");
            } else if (voiceIntro.getState() == 1) {
                voiceShowHint.setText("审核中");
            } else if (voiceIntro.getState() == -1) {
                voiceShowHint.setText("审核未通过");
                voiceShowHint.setTextColor(Color.parseColor("#FF3B30"));
            } else if (voiceIntro.getState() == 2) {
                voiceShowHint.setText("更改");
            } else {
                voiceShowHint.setText("上传");
            }
        }
        intro = toUserInfo.getIntro();
        updateIntroText(intro);

        // Passed as the "sex" extra to the name, trade, intro and album screens.
        sexValue = toUserInfo.getSex();
        // With no trade, the placeholder is shown and tradeId keeps its earlier value.
        if (toUserInfo.getTrade() != null) {
            updateTradeText(toUserInfo.getTrade().getName());
            tradeId = toUserInfo.getTrade().getTrade_id();
        } else {
            updateTradeText(null);
        }
    }

    public void showAgePicker() {
        // setAge is passed as the dialog's callback, so the chosen value is stored in age before
        // the finish button triggers confirmAge.
        AgeDialog ageDialog = new AgeDialog(TELVARIOEditUserAlbumActivity2.this, this::setAge);
        ageDialog.setOnFinishClickListener(v -> confirmAge(ageDialog, v));
        ageDialog.show();
    }

    public void showHeightPicker() {
        HeightDialog heightDialog = new HeightDialog(TELVARIOEditUserAlbumActivity2.this, this::setHeight);
        heightDialog.setOnFinishClickListener(v -> confirmHeight(heightDialog, v));
        heightDialog.show();
    }

    /**
     * Opens the clip screen with request code 2; its result is forwarded to the image editor in
     * onActivityResult.
     */
    public void openPhotoClip(String path) {
        Intent intent = new Intent(this, TELVARIOPhotoClipActivity.class);
        intent.putExtra("path", path);
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ((resultCode == RESULT_OK) && (requestCode == 188)) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // Only the first selected item is used; an empty or missing selection ends here.
            if (selectList == null || selectList.size() == 0) return;
            openPhotoClip(selectList.get(0).getPath());
        } else if (requestCode == 10026 && resultCode == RESULT_OK) {
            String outputPath = data.getStringExtra("extra_output");
            boolean isEdit = data.getBooleanExtra("image_is_edit", false);
            boolean isShow = data.getBooleanExtra("is_show", false);
            // An edited image comes from "extra_output". Otherwise "is_show" reopens the picker,
            // and any other result uses the unedited "file_path".
            if (isEdit) {
                onPhotoPicked(resultCode, outputPath);
            } else {
                if (isShow) {
                    requestStoragePermission();
                } else {
                    String filePath = data.getStringExtra("file_path");
                    onPhotoPicked(resultCode, filePath);
                }
            }
        } else if (requestCode == 9162 && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            cropImage(uri);
        } else if (requestCode == ImageCropper.REQUEST_CROP) {
        } else if (requestCode == 9457 && resultCode == RESULT_OK) {        //选择行业
            // The trade name updates the view only when present, but tradeId is always
            // overwritten; a missing "tradeid" reads as 0.
            Bundle bundle = data.getExtras();
            String tradeName = bundle.getString("tradeName");
            if (tradeName != null) {
                updateTradeText(tradeName);
            }
            tradeId = bundle.getInt("tradeid");
        } else if (requestCode == 9458 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            intro = bundle.getString("intro");
            updateIntroText(intro);
        } else if (requestCode == 9459 && resultCode == RESULT_OK) {
        } else if (requestCode == 9467 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // The view shows the returned name even when the extra is absent and the name is
                // null.
                nickname = bundle.getString("updatename");
                nicknameView.setText(nickname);
            }
        } else if (requestCode == 2  && resultCode == RESULT_OK) {
            // The editor writes to a new temp file and reports back with request code 10026.
            EditImageActivity.start(this, data.getStringExtra("path"), PictureStorageUtils.createTempPhotoFile().getAbsolutePath(), 10026);
        } else if (requestCode == 0 && resultCode == RESULT_OK) {
            // Camera results read the path held by cameraHelper, which onCreate creates before any
            // result can arrive.
            String path = cameraHelper.getPhotoPath();
            openPhotoClip(path);
        } else if (requestCode == 9463 && resultCode == RESULT_OK) {
            loadUserInfo();
        } else if (requestCode == 9466 && resultCode == RESULT_OK) {
            // Changes made on the album detail screen are shown by reloading the list, which also
            // rebuilds photoKeyMap.
            loadPhotoList();
        }
    }

    @Override
    public void onBackPressed() {
        // Callers from "userinfo" or "mysign" get RESULT_OK on back; any other caller gets the
        // activity's default result.
        if("userinfo".equals(fromSource)){
            setResult(RESULT_OK, new Intent());
            finish();
        }else if ("mysign".equals(fromSource)){
            setResult(RESULT_OK, new Intent());
            finish();
        }else{
            finish();
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.canclebtn:
                // Unlike back, the cancel button returns RESULT_OK whatever the source.
                setResult(RESULT_OK, new Intent());
                finish();
                break;
            case R.id.userinfo_edit_info_photo:
                // The avatar opens the dialog in replace mode for slot 0; the upload button opens
                // it in add mode.
                showPhotoDialog(true);
                break;
            case R.id.user_info_edit_upload_photo_button:
                showPhotoDialog(false);
                break;
            case R.id.userinfo_edit_info_name_btn: {
                Intent intent = new Intent(TELVARIOEditUserAlbumActivity2.this, TELVARIOEditeUserNameActivity.class);
                intent.putExtra("sex", sexValue);
                intent.putExtra("nickname", nickname);
                startActivityForResult(intent, 9467);
                break;
            }
            case R.id.userinfo_edit_age_btn:
                showAgePicker();
                break;
            case R.id.userinfo_edit_height_btn:
                showHeightPicker();
                break;
            case R.id.userinfo_edit_trade_btn:
                Intent intent = new Intent(TELVARIOEditUserAlbumActivity2.this, TELVARIOIndustryChoiceActivity.class);
                intent.putExtra("sex", sexValue);
                intent.putExtra("tradeid", tradeId);
                startActivityForResult(intent, 9457);
                break;
            case R.id.userinfo_edit_info_btn: {
                Intent intent1 = new Intent(TELVARIOEditUserAlbumActivity2.this, TELVARIOIntroduceOneselfActivity.class);
                intent1.putExtra("sex", sexValue);
                intent1.putExtra("intro", intro);
                startActivityForResult(intent1, 9458);
                break;
            }
            case R.id.userinfo_edit_info_album: {
                Intent intent1 = new Intent(TELVARIOEditUserAlbumActivity2.this, TELVARIOUserAlbumDetailActivity.class);
                intent1.putExtra("sex", sexValue);
                intent1.putExtra("intro", intro);
                startActivityForResult(intent1, 9466);
                break;
            }
            case R.id.userinfo_edit_voice_show_btn: {
                Intent intent1 = new Intent(TELVARIOEditUserAlbumActivity2.this, TELVARIOVoiceShowActivity.class);
                startActivity(intent1);
                break;
            }
            case R.id.videoShowLl: {

                // Ignores taps while a request is pending; the flag is cleared in both callbacks,
                // so a failed request does not block later taps.
                if (videoRequesting) {
                    return;
                }
                videoRequesting = true;
                final HashMap<String, String> params = CommonUtils.getAuthParams();
                HttpRestClient.postSilently(ApiUrls.buildApiUrl("/live/approve/get"), new RequestParams(params), new ApiJsonResponseHandler(GetAuthInfoResponse.class) {
                    @Override
                    public void onFailure(Throwable error) {
                        videoRequesting = false;
                        super.onFailure(error);
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        videoRequesting = false;
                        final GetAuthInfoResponse authInfoResponse = (GetAuthInfoResponse) response;
                        if (response != null && response.getResult() == 1 && authInfoResponse.getData() != null) {

                            final GetAuthInfoResponse.GetAuthInfo authInfo = authInfoResponse.getData();
                            // The callback object is created and invoked at once, so the video
                            // screen opens straight after a successful response.
                            new PermissionSuccessCallback() {
                                @Override
                                public void onSuccess() {
                                    // The response can arrive after the screen has closed, so no
                                    // activity is started then.
                                    if (!isFinishing() && !isDestroyed()) {
                                        Intent intent = new Intent(TELVARIOEditUserAlbumActivity2.this, TELVARIOVideoShowActivity.class);
                                        intent.putExtra("demoVideoUrl", authInfo.getDemo_video_url());
                                        // Show state 0 or 1 passes the existing video URL; state 0
                                        // also passes the tips text.
                                        if (authInfoResponse.getData().getShow_state() == 1 || authInfoResponse.getData().getShow_state() == 0) {
                                            intent.putExtra("videoUrl", authInfo.getVideo_url());
                                        }
                                        if (authInfoResponse.getData().getShow_state() == 0) {
                                            intent.putExtra("tips", authInfo.getShow_tips());
                                        }
                                        startActivity(intent);
                                    }
                                }
                            }.onSuccess();

                        } else if (response != null) {
                            ToastHelper.showText(response.getMsg());
                        } else {
                            ToastHelper.showText("网络异常");
                        }
                    }
                });
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView runs before both loads because their callbacks write into the views it binds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_album2);
        sharedPrefs = SpHelper.of(this, "file_settings");
        fromSource = getIntent().getStringExtra("from");
        initView();
        loadUserInfo();
        loadPhotoList();
        cameraHelper = new CameraHelper(this);
        // The optimization dialog appears only on the first visit; the flag is stored right after
        // showing it, so it never appears again even if it is dismissed at once.
        if (!(boolean) sharedPrefs.getValue("gril_optimization", false)) {
            new OptimizationDialog(this).show();
            sharedPrefs.put("gril_optimization", true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // 更新年龄
    public void updateBirthday() {
        // Posts the age field. Any result other than 24 shows the server message, including on
        // success.
        HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("age", age + "");
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/account/update_birthday"), new RequestParams(params), new BaseJsonHandler(UpdateNameResponse.class) {

            @Override
            public void onFailure(Throwable error) {
                ToastHelper.showText(getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() != 24) {
                    ToastHelper.showText(response.getMsg());
                }
            }
        });
    }

    // 更改头像确认
    public void confirmPhotoChange() {
        // The loading dialog is dismissed in both callbacks. A network failure or a non-1 result
        // closes the screen without submitting the new key.
        loading(true);
        final HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("action", "change_photo");
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/account/update_confirm"), new RequestParams(params), new ApiJsonResponseHandler(UpdateConfirmResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                dismissProgerssDialog();
                error.printStackTrace();
                ToastHelper.showText(getString(R.string.fail_to_net));
                finish();
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                dismissProgerssDialog();
                if (response.getResult() == 1) {
                    UpdateConfirmResponse.UpdateConfirmData updateConfirmData = ((UpdateConfirmResponse) response).getData();
                    // When the server asks for confirmation, ConfirmDialog2 reports back to this
                    // activity: onConfirm submits the keys and cancel closes the screen. Without
                    // that request the keys are submitted at once.
                    if (updateConfirmData.isConfirm()) {
                        ConfirmDialog2 dialog = new ConfirmDialog2(TELVARIOEditUserAlbumActivity2.this, updateConfirmData.getMsg(), TELVARIOEditUserAlbumActivity2.this);
                        dialog.show();
                    } else {
                        submitPhotoKeys();
                    }
                } else {
                    ToastHelper.showText(response.getMsg());
                    finish();
                }
            }
        });
    }

    // 确认更改
    @Override
    public void onConfirm() {
        // Reached from the confirm dialog opened by confirmPhotoChange; it submits the keys
        // including the one just uploaded.
        submitPhotoKeys();
    }

    // 更新身高
    public void updateHeight() {
        // Posts the height string with its "cm" suffix, as built by setHeight or loaded by
        // bindUserInfo. Result handling matches updateBirthday.
        final HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("height", height);
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/account/update_height"), new RequestParams(params), new BaseJsonHandler(UpdateNameResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                ToastHelper.showText(getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() != 24) {
                    ToastHelper.showText(response.getMsg());
                }
            }
        });
    }
}
