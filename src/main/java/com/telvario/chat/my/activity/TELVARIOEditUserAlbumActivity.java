package com.telvario.chat.my.activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.belroVio.glide.GlideRequestFactory;
import com.belroVio.helper.ToastHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.telvario.chat.account.bind.LoginManager;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.base.ui.view.dialog.ConfirmDialog;
import com.telvario.chat.base.ui.view.dialog.ConfirmDialog2;
import com.telvario.chat.base.ui.view.dialog.OptimizationDialog;
import com.telvario.chat.bean.HonorRoom;
import com.telvario.chat.bean.Skill;
import com.telvario.chat.bean.UpdateConfirmResponse;
import com.telvario.chat.bean.VoiceShowInfo;
import com.telvario.chat.bean.http.GetAuthInfoResponse;
import com.telvario.chat.bean.http.UserCenterResponse;
import com.telvario.chat.bean.http.like.UserInfoResponse;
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
import com.telvario.chat.login.activity.TELVARIOSkillSelectActivity;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.my.view.AnswerListAdapter;
import com.telvario.chat.my.view.DraggableSquareView;
import com.telvario.chat.my.view.FlowLayout;
import com.telvario.chat.my.view.ImageCropper;
import com.telvario.chat.my.view.NoScrollListView;
import com.telvario.chat.utils.CameraHelper;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.FileBytesUtils;
import com.telvario.chat.utils.ImageUploader;
import com.telvario.chat.utils.PictureStorageUtils;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;
import com.xmbtaoliao.chat.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import media.picker.core.ImagePicker;

/**
 * Serves as its own listener three ways: ImageUploader.UploadListener receives upload progress,
 * failure and result; View.OnClickListener handles the clicks wired in initView; and
 * ConfirmDialog2.ConfirmListener receives the answer to the save confirmation shown by
 * saveAndExit.
 */
public class TELVARIOEditUserAlbumActivity extends BaseActivity implements ImageUploader.UploadListener, View.OnClickListener, ConfirmDialog2.ConfirmListener {

    /**
     * Request code for the clip screen opened by openPhotoClip; its OK result carries the clipped
     * file path under "path".
     */
    private static final int EDIT_RESULT = 2;
    /**
     * Request codes 9457 to 9463 tell sub-screen results apart in onActivityResult; MY_SPORT is
     * shared by all six tag categories, so a single branch resets and reloads every category.
     */
    private static final int MY_TRADE = 9457;
    private static final int MY_INFO = 9458;
    private static final int MY_SPORT = 9459;
    private static final int MY_NICK = 9460;
    private static final int ADD_QUESTION = 9461;
    private static final int ANSWER_QUESTION = 9462;
    private static final int MY_SKILL = 9463;
    /**
     * Created in onCreate on the main thread; message 1 starts an upload, 2 carries the upload
     * reply, and 3 and 4 carry progress and failure codes.
     */
    private Handler uiHandler;

    private TextView cancelBtn;
    private TextView yesBtn;
    private RelativeLayout topLayout;
    private TextView nicknameView;
    private LinearLayout honorLayout;
    private ImageView authIcon;
    private TextView ageView;
    private TextView levelView;
    private TextView girlLevelView;
    private View voiceShowBtn;
    private TextView voiceShowHint;
    private View skillBtn;
    private TextView skillTitleView;
    private FlowLayout skillLayout;
    private RelativeLayout infoBtn;
    private TextView introView;
    private RelativeLayout tradeBtn;
    private TextView tradeView;
    private NoScrollListView answerListView;
    private AnswerListAdapter answerAdapter;
    private View addAnswerBtn;
    private SpHelper prefs;
    /**
     * Bytes of the most recently chosen photo; starts empty, and uploadPhotos checks its length to
     * decide whether there is anything to send.
     */
    private byte[] imageBytes = new byte[0];
    private UserPhotoResponse.UserPhoto selectedPhoto;
    private List<UserPhotoResponse.UserPhoto> photoList = new ArrayList<>();
    /**
     * Grid slot index mapped to the server key of the photo in that slot. A value can be null
     * after a drag swaps with a slot that had no key; both join methods skip null values, and the
     * sorted slot indexes decide the saved order.
     */
    private HashMap<Integer, String> originalPhotoKeysMap = new HashMap<>();
    /**
     * Join of the keys as first loaded, built by showPhotos; the cancel button compares a fresh
     * join against it to detect edits. It stays null when no photos were loaded.
     */
    private String originalPhotoKeys;
    private String currentPhotoKeys;
    private String selectedImagePath;
    /**
     * Set together with currentPhotoSlot by takePhoto and pickPhoto; when true, onImageResult
     * drops that slot's old key before the new upload.
     */
    private boolean isCoverSlot;
    private int userSex;
    private int age;
    private HashMap<Integer, byte[]> photoBytesMap = new HashMap<>();
    private VoiceShowInfo voiceIntroInfo;
    /**
     * Guards the video show request in onClick so repeated taps send only one request until it
     * answers or fails.
     */
    private boolean isRequestingVideo = false;
    /**
     * Skill ids as strings, rebuilt by bindUserInfo and handed to the skill screen under "sids".
     */
    private ArrayList<String> selectedSkillIds = new ArrayList<>();
    private int selectedSex;
    private String nickname;
    private String birthday;
    private String starName;
    private int numId;
    private int nicknameOnly;
    private int tradeId;
    private String intro;
    private List<UserInfoResponse.Answer> answers = new ArrayList<>();
    private ConfirmDialog confirmDialog;
    /**
     * Taken from the launching intent's "from" extra. "userinfo" and "mysign" make the back key,
     * an unchanged cancel and a successful key submit set RESULT_OK before finishing; a null value
     * is tolerated because each equals call is made on the literal.
     */
    private String fromPageValue = "";
    /**
     * Six parallel arrays, one entry per tag category, indexed in the order initView binds the
     * containers; bindUserInfo replaces tagInfos with the server's array.
     */
    private UserInfoResponse.TableTag[] tagInfos = new UserInfoResponse.TableTag[6];
    /**
     * Filled with empty lists in onCreate; bindUserInfo appends ids without clearing them, so the
     * MY_SPORT result branch empties every list before reloading.
     */
    private List<UserInfoResponse.Table>[] tagItems = new List[6];
    private ArrayList<String>[] selectedTagIds = new ArrayList[6];
    private View[] tagContainers = new View[6];
    private View[] tagHintViews = new View[6];
    private FlowLayout[] tagFlowLayouts = new FlowLayout[6];
    private DraggableSquareView photoGrid;
    /**
     * Slot being replaced; it is read again when the image result arrives and once more when the
     * upload reply stores its key.
     */
    private int currentPhotoSlot;
    private CameraHelper imagePathHelper;
    /**
     * Set only by the grid's drag callbacks in this class; saveAndExit finishes without saving
     * while it is false.
     */
    private boolean photoChanged = false;

    /**
     * 启动裁剪
     *
     * @param uri
     */
    private void startCrop(Uri uri) {
        // A timestamped name in the app cache directory gives each crop its own output file
        // instead of reusing an earlier one.
        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg"));
        ImageCropper.of(uri, destinationUri).build().start(this);
    }

    /**
     * Receives the final image path from the 10026 result branch. On RESULT_OK it reads the file,
     * posts message 1 so uiHandler starts the upload, and puts a photo with pid -1 and the local
     * path as img_url into the current slot. Result code 404 shows a failure toast; any other code
     * is ignored.
     */
    private void onImageResult(int resultCode, String imgPath) {
        if (resultCode == RESULT_OK) {
            // Only a cover slot loses its old key here; for other slots the old key stays until
            // the upload reply overwrites it with put.
            if (isCoverSlot) {
                String imageStatus = "imageStatus" + currentPhotoSlot;
                // 清除该位置的key，后续会重新上传新key
                originalPhotoKeysMap.remove(currentPhotoSlot);
            }
            selectedImagePath = imgPath;
            try {
                // 读取图片文件字节
                this.imageBytes = FileBytesUtils.readAllBytes(imgPath);
                // Posting instead of calling uploadPhotoWithDeviceInfo directly makes the upload
                // start from the handler after this method has finished updating the grid. If
                // reading throws, no message is sent, so nothing is uploaded while the grid still
                // receives the new picture.
                uiHandler.sendEmptyMessage(1);

            } catch (Exception e) {
                e.printStackTrace();
                String imgFilePath = "--------------Exception--------" + e.getMessage();
            }
            selectedPhoto = new UserPhotoResponse.UserPhoto();
            selectedPhoto.setPid(-1);
            selectedPhoto.setImg_url(selectedImagePath);

            // 更新到GridView的对应位置
            photoGrid.setPhotoAt(currentPhotoSlot, selectedPhoto, isCoverSlot);
        } else if (resultCode == 404) {
            Toast.makeText(TELVARIOEditUserAlbumActivity.this, "上传头像失败,请重新上传", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the tag picker for category 0 with its title, id, the user's sex and the ids already
     * chosen. The other category openers differ only in the index, and all of them return under
     * MY_SPORT.
     */
    private void openSportTags(View view) {
        Intent intent = new Intent(this, TELVARIOMotionActivity.class);
        intent.putExtra("tagtitle", tagInfos[0].getName());
        intent.putExtra("sex", selectedSex);
        intent.putExtra("tagid", tagInfos[0].getId());
        intent.putStringArrayListExtra("SelectedtagId", selectedTagIds[0]);
        startActivityForResult(intent, MY_SPORT);
    }

    private void openFoodTags(View view) {
        Intent intent = new Intent(this, TELVARIOMotionActivity.class);
        intent.putExtra("tagtitle", tagInfos[1].getName());
        intent.putExtra("tagid", tagInfos[1].getId());
        intent.putExtra("sex", selectedSex);
        intent.putStringArrayListExtra("SelectedtagId", selectedTagIds[1]);
        startActivityForResult(intent, MY_SPORT);
    }

    private void openMusicTags(View view) {
        Intent intent = new Intent(this, TELVARIOMotionActivity.class);
        intent.putExtra("tagtitle", tagInfos[2].getName());
        intent.putExtra("tagid", tagInfos[2].getId());
        intent.putExtra("sex", selectedSex);
        intent.putStringArrayListExtra("SelectedtagId", selectedTagIds[2]);
        startActivityForResult(intent, MY_SPORT);
    }

    private void openBookTags(View view) {
        Intent intent = new Intent(this, TELVARIOMotionActivity.class);
        intent.putExtra("tagtitle", tagInfos[3].getName());
        intent.putExtra("tagid", tagInfos[3].getId());
        intent.putExtra("sex", selectedSex);
        intent.putStringArrayListExtra("SelectedtagId", selectedTagIds[3]);
        startActivityForResult(intent, MY_SPORT);
    }

    /**
     * Opens ImagePicker only after the permission callback reports that storage read and write
     * access was granted.
     */
    private void openGallery() {
        PermissionChecker.requestPermissions(new PermissionSuccessCallback() {
            @Override
            public void onSuccess() {
                ImagePicker.open(TELVARIOEditUserAlbumActivity.this, 1, false);
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * A null or empty name clears the text so the hint set in initView shows; initView calls this
     * with null for exactly that.
     */
    private void setTradeName(String tradeName) {
        if (!TextUtils.isEmpty(tradeName)) {
            tradeView.setText(tradeName);
        } else {
            tradeView.setText("");
        }
    }

    /**
     * Follows the same empty-to-blank rule as setTradeName, so the sex-specific hint from initView
     * appears when there is no intro.
     */
    private void setIntro(String intro) {
        if (!TextUtils.isEmpty(intro)) {
            introView.setText(intro);
        } else {
            introView.setText("");
        }
    }

    /**
     * 执行照片上传
     */
    private void uploadPhotos(HashMap<String, String> params) {

        // Nothing is sent when params holds at most two entries and no image bytes were read.
        // uploadPhotoWithDeviceInfo adds two entries to the auth params, so whether this check
        // stops it depends on how many entries getAuthParams supplies.
        if (params.size() <= 2 && imageBytes.length == 0) {
            ToastHelper.show("未作任何修改！！！");
            return;
        }

        // Each upload registers this activity again as the shared uploader's listener. The file
        // name joins the current time in milliseconds with the uid as text, so time 1000 and uid
        // 42 give "100042", and "album" is passed as the upload category.
        ImageUploader iu = ImageUploader.getInstance();
        iu.setUploadListener(this);
        iu.upload(imageBytes, System.currentTimeMillis() + String.valueOf(SessionState.getInstance().getUid()), "album", ApiUrls.buildApiUrl("/photo/upload_photo"), params);
    }

    /**
     * Called when the user accepts the save confirmation shown by saveAndExit; it sends the
     * current slot order.
     */
    @Override
    public void onConfirm() {
        submitPhotoOrder();
    }

    /**
     * Declining that confirmation leaves the screen without saving and without setting a result.
     */
    @Override
    public void cancel() {
        finish();
    }

    /**
     * The uploader callbacks are turned into uiHandler messages, so reply handling runs on the
     * main thread where the handler was created in onCreate.
     */
    @Override
    public void onUploadProgress(int progress) {
        Message msg = Message.obtain();
        msg.what = 3;
        msg.arg1 = progress;
        uiHandler.sendMessage(msg);
    }

    /**
     * The failure code travels in arg1 under message 4.
     */
    @Override
    public void onUploadFailed(int feaCode) {
        Message msg = Message.obtain();
        msg.what = 4;
        msg.arg1 = feaCode;
        uiHandler.sendMessage(msg);
    }

    /**
     * Message 2 carries the response code in arg1 and the raw body in obj; the handler passes the
     * body to handleUploadResponse.
     */
    @Override
    public void onUploadResult(int resCode, String resMsg) {
        dismissProgerssDialog();
        Message msg = Message.obtain();
        msg.what = 2;
        msg.arg1 = resCode;
        msg.obj = resMsg;
        uiHandler.sendMessage(msg);

    }

    /**
     * 处理上传回调
     *
     * @param jsonBody
     */
    protected void handleUploadResponse(String jsonBody) {
        Logger.getInstance().debug(jsonBody);
        UserCenterResponse response;
        try {
            // Parses the upload reply as UserCenterResponse. On result 1 the returned key is
            // stored under currentPhotoSlot, so that field must still name the slot being replaced
            // when the reply arrives; any other result sets RESULT_OK and closes the screen. A
            // null parse result or malformed JSON each end in a toast and keep the screen open.
            response = new Gson().fromJson(jsonBody, UserCenterResponse.class);
            if (response == null) {
                ToastHelper.show(getResources().getString(R.string.fail_to_net));
            } else {
                if (response.getResult() == 1) {
                    String sendKey = response.getData().getKey();
                    String aa = "---------------------------" + currentPhotoSlot;
                    originalPhotoKeysMap.put(currentPhotoSlot, sendKey);
                } else {
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
            }
        } catch (JsonSyntaxException e) {
            ToastHelper.show("更换失败，请重试");
        }
    }

    /**
     * Sends the slot-ordered keys to the server. Integer slot keys sort ascending, null values are
     * skipped and the trailing comma is cut: {2:"c", 0:"a", 1:null} becomes "a,c". An empty map
     * sends a lone comma, and when every value is null the joined string is empty and no request
     * is made.
     */
    public void submitPhotoOrder() {
        loading(true);
        StringBuilder keys = new StringBuilder();
        Object[] keyorders = originalPhotoKeysMap.keySet().toArray();
        if (keyorders.length > 0) {
            Arrays.sort(keyorders);
            for (int i = 0; i < keyorders.length; i++) {
                if (originalPhotoKeysMap.get(keyorders[i]) != null) {
                    keys.append(originalPhotoKeysMap.get(keyorders[i]) + ",");
                }
            }
            String uploadKeys = keys.toString();
            if (uploadKeys.length() > 0) {
                submitPhotoKeys(uploadKeys.substring(0, uploadKeys.length() - 1));
            }
        } else {
            submitPhotoKeys(",");
        }

    }

    /**
     * Posts the keys to /photo/server_photo. Result 1 closes the screen, with RESULT_OK for the
     * "userinfo" and "mysign" callers; result 24 shows nothing; other results toast the server
     * message when it is not empty. A network failure only toasts and keeps the screen open.
     */
    public void submitPhotoKeys(String photoKeys) {
        HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("keys", photoKeys);
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/photo/server_photo"), new RequestParams(params), new BaseJsonHandler(UserPhotoResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                dismissProgerssDialog();
                ToastHelper.show(getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                dismissProgerssDialog();
                if (response.getResult() == 1) {
                    if ("userinfo".equals(fromPageValue)){
                        setResult(RESULT_OK,new Intent());
                        finish();
                    }else if ("mysign".equals(fromPageValue)){
                        setResult(RESULT_OK,new Intent());
                        finish();
                    }else {
                        finish();
                    }

                } else {
                    if (response.getResult() == 24) {

                    } else {
                        if (!TextUtils.isEmpty(response.getMsg())) {

                            ToastHelper.show(response.getMsg());
                        }

                    }
                }
            }
        });
    }

    /**
     * Joins the map's values in ascending slot order, skipping nulls but keeping the trailing
     * comma, so {0:"a", 1:"b"} gives "a,b," and an empty map gives null. Its output is compared
     * only with other results of this method, so the extra comma never affects the comparison.
     */
    public String joinPhotoKeys(HashMap<Integer, String> map) {
        StringBuilder keys = new StringBuilder();
        String keyorder = null;
        Object[] keyorders = map.keySet().toArray();
        if (keyorders.length > 0) {
            Arrays.sort(keyorders);
            for (int i = 0; i < keyorders.length; i++) {
                if (map.get(keyorders[i]) != null) {
                    keys.append(map.get(keyorders[i]) + ",");
                }
            }
            keyorder = keys.toString();
        }
        return keyorder;
    }


    /**
     * Deletes one answer by its query id. Only on result 1 does it toast the message, dismiss the
     * shared confirmDialog, remove the answer from answers, which was passed to the adapter, and
     * notify the adapter; other results and failures leave the list as it is.
     */
    public void deleteAnswer(final UserInfoResponse.Answer answer) {
        HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("id", "" + answer.getQuery_id());
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/account/delete_answer"), new RequestParams(params), new BaseJsonHandler(UserPhotoResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                ToastHelper.show(getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    ToastHelper.show(response.getMsg());

                    confirmDialog.dismiss();
                    answers.remove(answer);
                    answerAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Adds the device system name and the app version code to the auth params before handing them
     * to uploadPhotos; reached from uiHandler message 1.
     */
    public void uploadPhotoWithDeviceInfo() {
        HashMap<String, String> p = CommonUtils.getAuthParams();
        p.put("deviceSystemName", "android");
        p.put("version_code", "" + LoginManager.getInstance().getVersionCode());
        uploadPhotos(p);
    }

    /**
     * Loads the album. A result-1 reply with data replaces photoList and fills the grid and the
     * key map through showPhotos; one without data puts a photo whose img_url is the literal "默认"
     * into currentPhotoSlot, which is 0 at startup. Other results change nothing here.
     */
    public void loadPhotos() {
        HashMap<String, String> params = CommonUtils.getAuthParams();
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/photo/get_photo"), new RequestParams(params), new BaseJsonHandler(UserPhotoResponse.class) {


            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    UserPhotoResponse rsp = (UserPhotoResponse) response;

                    if (rsp.getData() != null) {
                        photoList = rsp.getData();
                        showPhotos(photoList);
                    } else {
                        UserPhotoResponse.UserPhoto defPhoto = new UserPhotoResponse.UserPhoto();
                        defPhoto.setImg_url("默认");
                        photoGrid.setPhotoAt(currentPhotoSlot, defPhoto, isCoverSlot);
                    }
                }
            }
        });
    }

    /**
     * Fetches the profile and binds it through bindUserInfo on a result-1 reply with data. It runs
     * at startup and again after most sub-screens return OK, so bindUserInfo must cope with
     * running many times over the same views.
     */
    public void loadUserInfo() {
        HashMap<String, String> params = CommonUtils.getAuthParams();
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/account/userinfo"), new RequestParams(params), new BaseJsonHandler(UserInfoResponse.class) {


            @Override
            public void onFailure(Throwable error) {
                ToastHelper.show(getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {

                if (response.getResult() == 1) {
                    UserInfoResponse rsp = (UserInfoResponse) response;
                    if (rsp.getData() != null) {
                        bindUserInfo(rsp.getData());

                    }

                }
            }
        });
    }

    /**
     * Binds views and click listeners. The tag containers and the answer list get their listeners
     * later in bindUserInfo, once server data is there for them to read.
     */
    public void initView() {
        topLayout = (RelativeLayout) findViewById(R.id.userinfo_edit_top);
        nicknameView = (TextView) findViewById(R.id.userinfo_edit_nickname);
        honorLayout = (LinearLayout) findViewById(R.id.userinfo_edit_honor);
        authIcon = (ImageView) findViewById(R.id.userinfo_edit_auth);
        ageView = (TextView) findViewById(R.id.userinfo_edit_age);
        levelView = (TextView) findViewById(R.id.userinfo_edit_level);
        girlLevelView = findViewById(R.id.userinfo_level_girl);

        voiceShowBtn = findViewById(R.id.userinfo_edit_voice_show_btn);
        voiceShowBtn.setOnClickListener(this);
        voiceShowHint = (TextView) findViewById(R.id.userinfo_edit_voice_show_hint);
        LinearLayout videoShowLl = findViewById(R.id.videoShowLl);
        videoShowLl.setOnClickListener(this);


        skillBtn = findViewById(R.id.userinfo_edit_skill_btn);
        skillBtn.setOnClickListener(this);
        skillTitleView = (TextView) findViewById(R.id.userinfo_edit_skill_title_text);

        SessionState.getInstance().isMale();
        skillLayout = (FlowLayout) findViewById(R.id.userinfo_edit_skill_layout);

        infoBtn = (RelativeLayout) findViewById(R.id.userinfo_edit_info_btn);
        introView = (TextView) findViewById(R.id.userinfo_edit_info_content);
        // The hint wording depends on the session's sex; setIntro(null) then clears the text so
        // that hint is what shows.
        if (SessionState.getInstance().isMale()) {
            introView.setHint("介绍一下帅帅的你吧～");
        } else {
            introView.setHint("介绍一下可爱的你吧～");
        }
        setIntro(null);

        tradeBtn = (RelativeLayout) findViewById(R.id.userinfo_edit_trade_btn);
        tradeView = (TextView) findViewById(R.id.userinfo_edit_trade_content);

        if (SessionState.getInstance().isMale()) {
            tradeView.setHint("添加一下让女生更了解你吧～");
        } else {
            tradeView.setHint("添加一下让男生更了解你吧～");
        }
        setTradeName(null);

        // This index order fixes the category index used by every tag array and by the openers:
        // going by the view ids, 0 sport, 1 food, 2 music, 3 book, 4 travel, 5 movie.
        tagContainers[0] = findViewById(R.id.userinfo_edit_tag_sport_layout);
        tagContainers[1] = findViewById(R.id.userinfo_edit_tag_food_layout);
        tagContainers[2] = findViewById(R.id.userinfo_edit_tag_music_layout);
        tagContainers[3] = findViewById(R.id.userinfo_edit_tag_book_layout);
        tagContainers[4] = findViewById(R.id.userinfo_edit_tag_travel_layout);
        tagContainers[5] = findViewById(R.id.userinfo_edit_tag_movie_layout);

        tagHintViews[0] = findViewById(R.id.userinfo_edit_tag_sport_hint);
        tagHintViews[1] = findViewById(R.id.userinfo_edit_tag_food_hint);
        tagHintViews[2] = findViewById(R.id.userinfo_edit_tag_music_hint);
        tagHintViews[3] = findViewById(R.id.userinfo_edit_tag_book_hint);
        tagHintViews[4] = findViewById(R.id.userinfo_edit_tag_travel_hint);
        tagHintViews[5] = findViewById(R.id.userinfo_edit_tag_movie_hint);

        tagFlowLayouts[0] = (FlowLayout) findViewById(R.id.userinfo_edit_tag_sport);
        tagFlowLayouts[1] = (FlowLayout) findViewById(R.id.userinfo_edit_tag_food);
        tagFlowLayouts[2] = (FlowLayout) findViewById(R.id.userinfo_edit_tag_music);
        tagFlowLayouts[3] = (FlowLayout) findViewById(R.id.userinfo_edit_tag_book);
        tagFlowLayouts[4] = (FlowLayout) findViewById(R.id.userinfo_edit_tag_travel);
        tagFlowLayouts[5] = (FlowLayout) findViewById(R.id.userinfo_edit_tag_movie);

        answerListView = (NoScrollListView) findViewById(R.id.userinfo_edit_answer_list);

        addAnswerBtn = findViewById(R.id.userinfo_edit_add_answer_btn);

        photoGrid = (DraggableSquareView) findViewById(R.id.drag_square);

        cancelBtn = (TextView) findViewById(R.id.canclebtn);
        yesBtn = (TextView) findViewById(R.id.yesbtn);

        cancelBtn.setOnClickListener(this);
        yesBtn.setOnClickListener(this);
        infoBtn.setOnClickListener(this);

        addAnswerBtn.setOnClickListener(this);

        tradeBtn.setOnClickListener(this);

        topLayout.setOnClickListener(this);
    }

    public void launchCamera() {
        Intent launchCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File file = new File(imagePathHelper.getImagePath());
        // 判断版本是否在7.0以上
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            launchCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        } else {
            ContentValues values = new ContentValues(1);
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            launchCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        startActivityForResult(launchCamera, 0);
    }

    /**
     * Records the slot and cover flag before asking for storage and camera permissions, because
     * the camera result arrives in a later callback that reads these fields.
     */
    public void takePhoto(int position, boolean isCover, UserPhotoResponse.UserPhoto photo) {
        currentPhotoSlot = position;
        this.isCoverSlot = isCover;
        // 先判断相机权限，再启动相机
        PermissionChecker.requestPermissions(new PermissionSuccessCallback() {
                    @Override
                    public void onSuccess() {
                        launchCamera();
                    }
                },
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Photo flow: camera result (code 0) or picker result (code 188, read through
        // PictureSelector) goes to openPhotoClip, then EDIT_RESULT starts the edit step with code
        // 10026, whose result reaches onImageResult. The 188 branch takes only the first entry and
        // ignores an empty or null list.
        if (resultCode == RESULT_OK && requestCode == 188) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList == null || selectList.size() == 0) {
                return;
            }
            // 获取用户选择的图片路径，进行裁剪
            openPhotoClip(selectList.get(0).getPath());
        } else if (requestCode == 10026 && resultCode == RESULT_OK) {
            // Three outcomes: an edited image supplies its path in "extra_output", an "is_show"
            // flag reopens the gallery without touching any slot data, and otherwise the path
            // comes from "file_path".
            String imgPath = data.getStringExtra("extra_output");
            boolean isEdit = data.getBooleanExtra("image_is_edit", false);
            boolean showPicAvatar = data.getBooleanExtra("is_show", false);
            if (isEdit) {
                onImageResult(resultCode, imgPath);
            } else if (showPicAvatar) {
                // 选择照片
                openGallery();
                return;
            } else {
                imgPath = data.getStringExtra("file_path");
                onImageResult(resultCode, imgPath);
            }
        } else if (requestCode == 9162 && resultCode == RESULT_OK) {
            // 对选取的图片进行裁剪
            Uri resultUri = data.getData();
            startCrop(resultUri);
        } else if (requestCode == MY_TRADE && resultCode == RESULT_OK) {
            // The trade name replaces the shown text only when it is present, but tradeId is
            // always overwritten; Bundle.getInt gives 0 when the extra is missing.
            Bundle ex = data.getExtras();
            String ts = ex.getString("tradeName");
            if (ts != null) {
                setTradeName(ts);
            }
            tradeId = ex.getInt("tradeid");
        } else if (requestCode == MY_INFO && resultCode == RESULT_OK) {
            Intent intent = data;
            Bundle ex = intent.getExtras();
            // intro is kept so the next MY_INFO launch passes the current text back to that
            // screen.
            intro = ex.getString("intro");
            setIntro(intro);
        } else if (resultCode == RESULT_OK && requestCode == MY_SPORT) {
            // bindUserInfo appends to selectedTagIds without clearing, so all six categories are
            // emptied here before the reload; otherwise every id would be listed twice.
            for (int j = 0; j < 6; j++) {
                tagItems[j] = new ArrayList<>();
                selectedTagIds[j] = new ArrayList<>();
            }
            loadUserInfo();
        } else if (resultCode == RESULT_OK && requestCode == MY_NICK) {
            Bundle ex = data.getExtras();
            // The returned nickname shows at once, and loadUserInfo then refreshes the rest of the
            // header.
            if (ex != null) {
                nickname = ex.getString("updatename");
                nicknameOnly = ex.getInt("nickname_only");
                nicknameView.setText(nickname);
            }
            loadUserInfo();
        } else if (resultCode == RESULT_OK && requestCode == EDIT_RESULT) {
            // The clipped file goes on with a fresh temp file as output and request code 10026,
            // the code of the branch above that reads the edited result.
            String path = data.getStringExtra("path");
            File desFile = PictureStorageUtils.createTempPhotoFile();
            EditImageActivity.C1(this, path, desFile.getAbsolutePath(), 10026);
        } else if (resultCode == RESULT_OK && requestCode == 0) {
            // 拍照成功，对照片进行裁剪
            openPhotoClip(imagePathHelper.getImagePath());
        } else if (resultCode == RESULT_OK && requestCode == ADD_QUESTION) {
            // The question, answer and skill screens report only success, so the profile is read
            // again to show their changes.
            loadUserInfo();
        } else if (resultCode == RESULT_OK && requestCode == ANSWER_QUESTION) {
            loadUserInfo();
        } else if (resultCode == RESULT_OK && requestCode == MY_SKILL) {
            loadUserInfo();
        }
    }

    /**
     * Callers that set "from" to "userinfo" or "mysign" get RESULT_OK, others get no result; no
     * save step runs on this path.
     */
    @Override
    public void onBackPressed() {
        if ("userinfo".equals(fromPageValue)) {
            setResult(RESULT_OK, new Intent());
            finish();
        } else if ("mysign".equals(fromPageValue)) {
            setResult(RESULT_OK, new Intent());
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.userinfo_edit_top:
                // Passes the current header fields to the basic data screen, whose result returns
                // under MY_NICK; keys such as "userSexr" must match what that screen reads.
                Intent intent = new Intent(this, TELVARIOUserBasicDataActivity.class);
                intent.putExtra("name", nickname);
                intent.putExtra("numid", numId);
                intent.putExtra("userBirthday", birthday);
                intent.putExtra("age", age);
                intent.putExtra("userStar", starName);
                intent.putExtra("userSexr", userSex);
                intent.putExtra("nickname_only", nicknameOnly);
                startActivityForResult(intent, MY_NICK);
                break;
            case R.id.canclebtn:
                // A fresh join of the key map is compared with the loaded snapshot. The dialog
                // appears only when both joins exist and differ, for example a swap turning "a,b,"
                // into "b,a,"; with no photos loaded originalPhotoKeys is null and the screen
                // closes directly.
                currentPhotoKeys = joinPhotoKeys(originalPhotoKeysMap);
                if (currentPhotoKeys != null && originalPhotoKeys != null && !currentPhotoKeys.equals(originalPhotoKeys)) {
                    confirmDialog = new ConfirmDialog(TELVARIOEditUserAlbumActivity.this);
                    confirmDialog.setCanceledOnTouchOutside(false);
                    confirmDialog.addStyledText("你确定放弃保存修改内容吗?", 0.0F, Color.parseColor("#222222"));
                    // Save takes the normal save path; give up finishes with no result set.
                    confirmDialog.setPositiveButtonWithText(getResources().getString(R.string.save), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirmDialog.dismiss();
                            saveAndExit();
                        }
                    });
                    confirmDialog.setNegativeButtonWithText(getResources().getString(R.string.btn_giveup), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirmDialog.dismiss();
                            finish();
                        }
                    });
                    confirmDialog.show();
                } else {
                    if ("userinfo".equals(fromPageValue)) {
                        setResult(RESULT_OK, new Intent());
                        finish();
                    } else if ("mysign".equals(fromPageValue)) {
                        setResult(RESULT_OK, new Intent());
                        finish();
                    } else {
                        finish();
                    }
                }

                break;
            case R.id.yesbtn:
                // The confirm button takes the same save path as the dialog's save choice.
                saveAndExit();
                break;
            case R.id.userinfo_edit_add_answer_btn:
                Intent questionIntent = new Intent(this, TELVARIOAddProblemAcitivty.class);
                startActivityForResult(questionIntent, ADD_QUESTION);
                break;
            case R.id.userinfo_edit_info_btn:
                Intent infoIntent = new Intent(this, TELVARIOIntroduceOneselfActivity.class);
                infoIntent.putExtra("sex", selectedSex);
                infoIntent.putExtra("intro", intro);
                startActivityForResult(infoIntent, MY_INFO);
                break;
            case R.id.userinfo_edit_trade_btn:
                Intent tradeIntent = new Intent(this, TELVARIOIndustryChoiceActivity.class);
                tradeIntent.putExtra("sex", selectedSex);
                tradeIntent.putExtra("tradeid", tradeId);
                startActivityForResult(tradeIntent, MY_TRADE);
                break;
            case R.id.userinfo_edit_voice_show_btn:
                Intent voiceShowIntent = new Intent(this, TELVARIOVoiceShowActivity.class);
                startActivity(voiceShowIntent);
                break;
            case R.id.userinfo_edit_skill_btn:
                Intent skillIntent = new Intent(this, TELVARIOSkillSelectActivity.class);
                // Sends edit=true and the current skill ids; the MY_SKILL result triggers a
                // reload.
                skillIntent.putExtra("edit", true);

                skillIntent.putStringArrayListExtra("sids", selectedSkillIds);
                startActivityForResult(skillIntent, MY_SKILL);
                break;
            case R.id.videoShowLl:
                // One request at a time: the flag is set before posting and cleared in both
                // callbacks.
                if (isRequestingVideo) {
                    return;
                }
                isRequestingVideo = true;
                HashMap<String, String> params = CommonUtils.getAuthParams();
                HttpRestClient.postSilently(ApiUrls.buildApiUrl("/live/approve/get"), new RequestParams(params),
                        new ApiJsonResponseHandler(GetAuthInfoResponse.class) {
                            @Override
                            public void onFailure(Throwable error) {
                                isRequestingVideo = false;
                                super.onFailure(error);
                            }

                            @Override
                            public void onSuccess(HttpBaseResponse response) {
                                isRequestingVideo = false;
                                GetAuthInfoResponse rsp = (GetAuthInfoResponse) response;
                                // Needs a result-1 reply with data; otherwise the server message
                                // is toasted, or a fixed network-error text when the response is
                                // null.
                                if ((response != null) && (response.getResult() == 1) && (((GetAuthInfoResponse) response).getData() != null)) {
                                    GetAuthInfoResponse.GetAuthInfo data = rsp.getData();
                                    // The callback object is run directly through onSuccess with
                                    // no permission request; the isFinishing and isDestroyed check
                                    // matters because the reply can arrive after the screen has
                                    // closed.
                                    new PermissionSuccessCallback() {
                                        @Override
                                        public void onSuccess() {
                                            if (isFinishing() || isDestroyed()) {
                                                return;
                                            }
                                            Intent intent = new Intent(TELVARIOEditUserAlbumActivity.this, TELVARIOVideoShowActivity.class);
                                            intent.putExtra("demoVideoUrl", data.getDemo_video_url());
                                            // show_state 0 or 1 adds the existing video url, and 0
                                            // also adds the tips text; any other state sends only
                                            // the demo url.
                                            if (rsp.getData().getShow_state() == 1 || rsp.getData().getShow_state() == 0) {
                                                intent.putExtra("videoUrl", data.getVideo_url());
                                            }
                                            if (rsp.getData().getShow_state() == 0) {
                                                intent.putExtra("tips", data.getShow_tips());
                                            }
                                            startActivity(intent);
                                        }
                                    }.onSuccess();
                                } else {
                                    if (response != null) {
                                        ToastHelper.show(response.getMsg());
                                    } else {
                                        ToastHelper.show("网络异常");
                                    }
                                }

                            }
                        });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_edit_user_album);
        // The "file_settings" preferences hold the one-time flag read at the end of onCreate.
        prefs = SpHelper.of(this, "file_settings");
        fromPageValue = getIntent().getStringExtra("from");

        // 上传流程的回调在主线程中处理
        uiHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Message 1 starts the upload of imageBytes and 2 hands the reply body to
                // handleUploadResponse; 3 and 4 lead to no further calls.
                switch (msg.what) {
                    case 3:
                        break;
                    case 2:
                        String msgtext = "响应码：" + msg.arg1 + "\n"
                                + "响应信息：" + msg.obj + "\n"
                                + "耗时：" + ImageUploader.getInstance().getElapsedTime() + "毫秒";
                        String body = (String) msg.obj;
                        handleUploadResponse(body);
                        break;
                    case 4:
                        int length = imageBytes.length;
                        break;
                    case 1:
                        uploadPhotoWithDeviceInfo();
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
        // initView must run before the two loads, because their replies write into the views it
        // finds.
        initView();
        loadUserInfo();
        loadPhotos();
        imagePathHelper = new CameraHelper(this);
        // bindUserInfo appends to selectedTagIds[j], so every list must exist before the first
        // userinfo reply is handled.
        for (int i = 0; i < tagItems.length; i++) {
            tagItems[i] = new ArrayList<>();
            selectedTagIds[i] = new ArrayList<>();
        }
        photoGrid.setOnPhotoSortListener(new DraggableSquareView.PhotoSortListener() {
            @Override
            public void onItemMoved(int fromPosition, int toPosition) {
                // Swaps the keys of the two slots so the map follows the grid order: {0:"a",1:"b"}
                // moved from 0 to 1 becomes {0:"b",1:"a"}. A move onto a slot with no key stores
                // null, which both join methods skip.
                String originalNum = originalPhotoKeysMap.get(fromPosition);
                String replaceNum = originalPhotoKeysMap.get(toPosition);
                originalPhotoKeysMap.put(fromPosition, replaceNum);
                originalPhotoKeysMap.put(toPosition, originalNum);

            }

            @Override
            public void onDragStart(int status) {
                // 当用户开始拖动view的回调
                photoChanged = true;

            }

            @Override
            public void onDragEnd() {
                // A photo moved or a new one was placed in the grid.
                photoChanged = true;
            }

            // Not part of PhotoSortListener: the grid has no remove action that would call it.
            public void onPhotoRemoved(int removedPosition) {
                originalPhotoKeysMap.remove(removedPosition);
            }
        });

        // The optimization dialog appears once; the flag is stored right after the first showing
        // and stays set until the preferences are cleared.
        boolean grill_optimization = (boolean) prefs.getValue("gril_optimization", false);
        if (!grill_optimization) {
            OptimizationDialog optimizationDialog = new OptimizationDialog(this);
            optimizationDialog.show();
            prefs.put("gril_optimization", true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Gallery counterpart of takePhoto: it stores the slot and cover flag, then asks for storage
     * permission.
     */
    public void pickPhoto(int position, boolean isCover, UserPhotoResponse.UserPhoto userPhoto) {
        currentPhotoSlot = position;
        this.isCoverSlot = isCover;
        openGallery();
    }

    /**
     * Fills the key map by list index, so slot i holds photo i's key, and shows each photo with
     * the current isCoverSlot, which stays false until takePhoto or pickPhoto sets it.
     * originalPhotoKeys is recomputed on each pass and ends as the join of all loaded keys; an
     * empty list leaves it null.
     */
    public void showPhotos(List<UserPhotoResponse.UserPhoto> photoList) {

        for (int i = 0; i < photoList.size(); i++) {
            // 设置key
            originalPhotoKeysMap.put(i, photoList.get(i).getKey());
            photoGrid.setPhotoAt(i, photoList.get(i), isCoverSlot);
            originalPhotoKeys = joinPhotoKeys(originalPhotoKeysMap);
        }

    }

    /**
     * Writes the whole profile into views and fields. Because it runs again after each reload, the
     * lists it rebuilds are cleared first, except selectedTagIds, which the MY_SPORT branch
     * resets.
     */
    public void bindUserInfo(final UserInfoResponse.ToUserInfo data) {
        nickname = data.getNickname();
        numId = data.getNumid();
        nicknameOnly = data.getNickname_only();
        if (nickname != null && !nickname.equals("")) {
            nicknameView.setText(data.getNickname());
        }

        // A non-empty honor color is parsed as a color string for the nickname; otherwise the
        // nickname is black.
        if (data.getHonor() != null) {
            if (!TextUtils.isEmpty(data.getHonor().getColor())) {
                nicknameView.setTextColor(Color.parseColor(data.getHonor().getColor()));
            } else {
                nicknameView.setTextColor(Color.parseColor("#000000"));
            }

        } else {
            nicknameView.setTextColor(Color.parseColor("#000000"));
        }
        birthday = data.getBirthday();
        starName = data.getStarname();
        userSex = data.getSex();
        age = data.getAge();
        CommonUtils.setSexBadge(ageView, userSex, data.getAge());

        // Sex code 2 shows girlLevelView, filled by setLevelBadgeByGender; any other code shows
        // levelView, filled by setLevelBadgeFallback.
        if (userSex == 2) {
            levelView.setVisibility(View.GONE);
            girlLevelView.setVisibility(View.VISIBLE);
        } else {
            levelView.setVisibility(View.VISIBLE);
            girlLevelView.setVisibility(View.GONE);
        }
        if (userSex == 2) {
            CommonUtils.setLevelBadgeByGender(girlLevelView, data.getSex(), data.getWealthLevel(), data.getCharmLevel());
        } else {
            CommonUtils.setLevelBadgeFallback(levelView, userSex, data.getWealthLevel(), data.getCharmLevel());
        }

        // isVerfy 1 shows the verified icon; any other value shows the not-verified one.
        if (data.getIsVerfy() == 1) {
            authIcon.setImageResource(R.drawable.icon_verify_done);
        } else {
            authIcon.setImageResource(R.drawable.icon_verify_never_done);
        }

        if (data.getHonor() != null) {
            if (data.getHonor().getU() != null && data.getHonor().getU().size() > 0) {
                honorLayout.setVisibility(View.VISIBLE);
                honorLayout.removeAllViews();
                for (HonorRoom item : data.getHonor().getU()) {
                    // Each honor icon is half the item's width in dp and 15 dp high with an 8 dp
                    // right margin, so width 60 gives a 30 dp icon.
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ScreenUtil.dip2px(item.getWidth() / 2), ScreenUtil.dip2px(15));
                    param.rightMargin = ScreenUtil.dip2px(8);
                    ImageView iv = new ImageView(TELVARIOEditUserAlbumActivity.this);
                    iv.setLayoutParams(param);
                    iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    GlideRequestFactory.withContext(getApplicationContext()).load(ApiUrls.getHonorImageUrlById("user", item.getHid()))
                            .into(iv);
                    honorLayout.addView(iv);
                }
            } else {
                honorLayout.setVisibility(View.GONE);
            }
        } else {
            honorLayout.setVisibility(View.GONE);
        }

        // The hint changes only when the voice intro has a url and a positive duration: state 0
        // reads upload, 1 under review, -1 rejected in red, 2 change, and any other state upload.
        if (data.getVoiceintro() != null && !TextUtils.isEmpty(data.getVoiceintro().getUrl()) && data.getVoiceintro().getDuration() > 0) {
            voiceIntroInfo = data.getVoiceintro();
            if (voiceIntroInfo.getState() == 0) {
                voiceShowHint.setText("上传");
            } else if (voiceIntroInfo.getState() == 1) {
                voiceShowHint.setText("审核中");
            } else if (voiceIntroInfo.getState() == -1) {
                voiceShowHint.setText("审核未通过");
                voiceShowHint.setTextColor(Color.parseColor("#FF3B30"));
            } else if (voiceIntroInfo.getState() == 2) {
                voiceShowHint.setText("更改");
            } else {
                voiceShowHint.setText("上传");
            }
        }
        // Skill chips and selectedSkillIds are rebuilt only for a non-empty list; an empty or
        // missing list keeps what was shown before.
        if (data.getSkills() != null && data.getSkills().size() > 0) {
            skillLayout.removeAllViews();
            final List<Skill> skills = data.getSkills();
            selectedSkillIds.clear();
            for (Skill skill : skills) {
                LinearLayout textView = (LinearLayout) getLayoutInflater().inflate(R.layout.skill_textview_new, skillLayout, false);
                ((TextView) textView.findViewById(R.id.label_text)).setText(skill.getName());
                skillLayout.addView(textView);
                selectedSkillIds.add(String.valueOf(skill.getSid()));
            }
        }
        intro = data.getIntro();
        setIntro(intro);
        // selectedSex is what the intro, trade and tag screens receive as "sex".
        selectedSex = data.getSex();
        // tradeId changes only when a trade exists, so the trade screen opens with the last known
        // id otherwise.
        if (data.getTrade() != null) {
            setTradeName(data.getTrade().getName());
            tradeId = data.getTrade().getTrade_id();
        } else {
            setTradeName(null);
        }
        answers = data.getAnswer();
        // The adapter and both item listeners are set up only for a non-empty answer list.
        if (answers != null && answers.size() > 0) {
            answerAdapter = new AnswerListAdapter(this, answers);
            answerListView.setAdapter(answerAdapter);
            answerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Tapping a row opens the answer screen with its query id, question and
                    // answer; its ANSWER_QUESTION result reloads the profile.
                    UserInfoResponse.Answer answer = answers.get(i);
                    Intent intent = new Intent(TELVARIOEditUserAlbumActivity.this, TELVARIOMyAnswerActivity.class);
                    intent.putExtra("id", answer.getQuery_id());
                    intent.putExtra("answertitle", answer.getQuery());
                    intent.putExtra("mAnswers", answer.getAnswer());
                    startActivityForResult(intent, ANSWER_QUESTION);
                }
            });
            answerListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Each long click builds a new dialog into the shared confirmDialog field,
                    // which deleteAnswer dismisses after a successful delete.
                    confirmDialog = new ConfirmDialog(TELVARIOEditUserAlbumActivity.this);
                    confirmDialog.setCanceledOnTouchOutside(false);
                    confirmDialog.addText("是否删除当前问题");
                    confirmDialog.setPositiveButtonWithText(getResources().getString(R.string.btn_ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The row position captured at long-click time picks the answer when
                            // the dialog is confirmed.
                            final UserInfoResponse.Answer answer = answers.get(position);
                            deleteAnswer(answer);
                        }
                    });
                    confirmDialog.setNegativeButtonWithText(getResources().getString(R.string.btn_cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                    return true;
                }
            });
        }
        // tagInfos is replaced by the server array and the loop runs over its length, using the
        // same j for the six view arrays. A category with tags hides its hint, lets the flow
        // layout wrap its content and adds one chip and one id per tag; an empty one shows the
        // hint and fixes the layout height at 35 dp.
        tagInfos = data.getTag();
        for (int j = 0; j < tagInfos.length; j++) {
            if (tagInfos[j].getTags() != null && tagInfos[j].getTags().size() > 0) {
                tagHintViews[j].setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tagFlowLayouts[j].getLayoutParams();
                params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                tagItems[j] = tagInfos[j].getTags();
                tagFlowLayouts[j].removeAllViews();
                for (int k = 0; k < tagItems[j].size(); k++) {
                    selectedTagIds[j].add(tagItems[j].get(k).getId());
                    LinearLayout textView = (LinearLayout) getLayoutInflater().inflate(R.layout.skill_textview_new, tagFlowLayouts[j], false);
                    ((TextView) textView.findViewById(R.id.label_text)).setText(tagItems[j].get(k).getName());
                    tagFlowLayouts[j].addView(textView);
                }
            } else {
                tagHintViews[j].setVisibility(View.VISIBLE);
                tagFlowLayouts[j].removeAllViews();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tagFlowLayouts[j].getLayoutParams();
                params.height = ScreenUtil.dip2px(35);
            }
        }
        // Listeners are attached here, after tagInfos holds server entries, because every opener
        // reads tagInfos at its index.
        tagContainers[0].setOnClickListener(view -> openSportTags(view));
        tagContainers[1].setOnClickListener(view -> openFoodTags(view));
        tagContainers[2].setOnClickListener(view -> openMusicTags(view));
        tagContainers[3].setOnClickListener(view -> openBookTags(view));
        tagContainers[4].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TELVARIOEditUserAlbumActivity.this, TELVARIOMotionActivity.class);
                intent.putExtra("tagtitle", tagInfos[4].getName());
                intent.putExtra("sex", selectedSex);
                intent.putExtra("tagid", tagInfos[4].getId());
                intent.putStringArrayListExtra("SelectedtagId", selectedTagIds[4]);
                startActivityForResult(intent, MY_SPORT);
            }
        });
        tagContainers[5].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TELVARIOEditUserAlbumActivity.this, TELVARIOMotionActivity.class);
                intent.putExtra("tagtitle", tagInfos[5].getName());
                intent.putExtra("sex", selectedSex);
                intent.putExtra("tagid", tagInfos[5].getId());
                intent.putStringArrayListExtra("SelectedtagId", selectedTagIds[5]);
                startActivityForResult(intent, MY_SPORT);
            }
        });
    }

    /**
     * 打开画图剪裁页面
     *
     * @param imgPath 要截图文件的路径
     */
    public void openPhotoClip(String imgPath) {
        // The clip screen's OK result returns under EDIT_RESULT with the clipped path.
        Intent intent = new Intent(this, TELVARIOPhotoClipActivity.class);
        intent.putExtra("path", imgPath);
        startActivityForResult(intent, EDIT_RESULT);
    }

    /**
     * 保存并退出
     */
    public void saveAndExit() {
        if (!photoChanged) {
            // 照片没有修改，直接退出
            finish();
            return;
        }
        // Asks /account/update_confirm with action change_photo. A confirm flag shows
        // ConfirmDialog2 with this activity as listener, so onConfirm submits and cancel finishes;
        // without the flag the order is submitted at once. A non-1 result or a network failure
        // toasts and finishes without saving.
        loading(true);
        HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("action", "change_photo");

        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/account/update_confirm"), new RequestParams(params),
                new ApiJsonResponseHandler(UpdateConfirmResponse.class) {

                    @Override
                    public void onFailure(Throwable error) {
                        dismissProgerssDialog();
                        error.printStackTrace();
                        ToastHelper.show(getString(R.string.fail_to_net));
                        finish();
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        dismissProgerssDialog();

                        if (response.getResult() == 1) {
                            UpdateConfirmResponse.UpdateConfirmData data = ((UpdateConfirmResponse) response).getData();
                            if (data.isConfirm()) {
                                // 显示修改照片的确认弹窗
                                ConfirmDialog2 dialog = new ConfirmDialog2(TELVARIOEditUserAlbumActivity.this, data.getMsg(),
                                        TELVARIOEditUserAlbumActivity.this);
                                dialog.show();
                            } else {
                                submitPhotoOrder(); // 不需要确认提醒，直接提交图片顺序
                            }
                        } else {
                            ToastHelper.show(response.getMsg());
                            finish();
                        }
                    }
                });
    }
}
