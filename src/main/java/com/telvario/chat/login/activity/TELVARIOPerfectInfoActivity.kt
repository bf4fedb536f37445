/*
 * Collects a new user's nickname, sex, age, optional invitation code and avatar, submits them,
 * then moves on to the home screen. initViews wires every input to updateOkButton, which enables
 * the OK button only once a name, an age and a sex are all set. A new avatar goes through a
 * storage permission request, a picker, a clip screen and an image editor, with each result
 * chained through onActivityResult until handleAvatarResult stores the photo bytes. submitProfile
 * posts the profile first, then uploads the picked photo, hands the passed-in avatar URL to
 * requestServerPhoto, or skips the avatar when storage permission was refused. Upload completion
 * is forwarded through uploadHandler to handleRegisterResponse, and every successful path ends in
 * loadInitConfig and openMainActivity.
 */
package com.telvario.chat.login.activity

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.SingleLineTransformationMethod
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.belroVio.ContextApplication
import com.belroVio.glide.GlideRequestFactory
import com.belroVio.helper.ToastHelper
import com.google.gson.Gson
import com.xmbtaoliao.chat.R.id
import com.loopj.android.http.RequestParams
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.netease.nim.uikit.common.util.sys.ClipUtil
import com.telvario.chat.AppManager
import com.telvario.chat.account.bind.LoginManager as LoginHelper
import com.telvario.chat.base.ui.activity.BaseActivity
import com.telvario.chat.base.ui.view.ClearableEditText
import com.telvario.chat.base.ui.view.dialog.ConfirmDialog
import com.telvario.chat.base.ui.view.imageview.RoundedImageView
import com.telvario.chat.bean.http.UserCenterResponse
import com.telvario.chat.bean.http.my.UserPhotoResponse
import com.telvario.chat.biz.anim.big.InitCfgResponse
import com.telvario.chat.biz.permission.PermissionChecker
import com.telvario.chat.biz.permission.PermissionSuccessCallback
import com.telvario.chat.biz.recent.RecentContactExt
import com.telvario.chat.common.net.BaseJsonHandler
import com.telvario.chat.common.net.HttpBaseResponse
import com.telvario.chat.common.net.HttpRestClient
import com.telvario.chat.common.utils.Logger
import com.telvario.chat.common.utils.SpHelper
import com.telvario.chat.jump.JumpHelper
import com.telvario.chat.url.ApiUrls
import com.telvario.chat.session.SessionState as UserLoginInfo
import com.telvario.chat.my.activity.TELVARIOPhotoClipActivity
import com.telvario.chat.rn.ApiModule
import com.telvario.chat.dialog.AgeDialog
import com.telvario.chat.utils.CameraHelper
import com.telvario.chat.utils.CommonUtils
import com.telvario.chat.utils.FileBytesUtils
import com.telvario.chat.utils.ImageUploader
import com.telvario.chat.utils.PictureStorageUtils
import com.xinlan.imageeditlibrary.editimage.EditImageActivity
import com.xmbtaoliao.chat.R

import io.reactivex.functions.Consumer

import media.picker.core.ImagePicker

import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.HashMap

/**
 * Registers itself as the ImageUploader listener in uploadAvatar and detaches in onDestroy,
 * because the uploader is a shared instance that outlives this screen.
 */
class TELVARIOPerfectInfoActivity : BaseActivity(), ImageUploader.UploadListener {
    /**
     * Set in onDestroy; the confirm dialog is neither shown nor acted on once this is true.
     */
    private var destroyed = false
    /**
     * Non-null once the stub has been inflated, which makes any repeated initViews call return at
     * once.
     */
    private var infoView: View? = null

    /**
     * Filled from a "fromuid=" line on the clipboard in onResume and sent as "fromuid" in
     * submitProfile; it stays null if no such line is found.
     */
    private var fromUid: String? = null
    private var fromThird: Boolean = false
    // 1: use the avatar URL passed in, 2: upload a locally picked photo
    private var avatarSource: Int = 1
    /**
     * Cleared when a local photo is picked, so validateAvatar then depends on photoBytes instead.
     */
    private var avatarUrl: String? = null
    private var nickname: String? = null
    /**
     * Zero means no age has been chosen yet; updateOkButton needs a value above zero.
     */
    private var age = 0
    /**
     * Zero means none; 1 and 2 come from the man and woman rows in updateSexSelection.
     */
    private var sex = 0
    /**
     * Follows the invitation field text, including the saved value prefilled in initViews.
     */
    private var inviteCode: String = ""
    /**
     * Read once from the "file_settings" preferences under "invitationcode", with an empty string
     * as the default.
     */
    private var savedInviteCode: String = ""
    /**
     * When true, validateAvatar accepts a missing avatar and submitProfile goes straight to
     * loadInitConfig.
     */
    private var permissionDenied = false

    private var dialog: ConfirmDialog? = null
    /**
     * Bytes of the final edited image, read in handleAvatarResult and sent by uploadAvatar.
     */
    private var photoBytes: ByteArray? = null
    private var cameraHelper: CameraHelper? = null
    private var cameraRequestCode: Int = 0
    /**
     * Request codes that onActivityResult matches to tell the clip step apart from the editor
     * step.
     */
    private val clipRequestCode: Int = 2
    private val editRequestCode = 10026
    private var tempPhotoPath: String? = null

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after the default back handling, so AppManager's stack is told about the back step
        // as well.
        AppManager.ActivityStack.handleBack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_perfect_info)
        initViews()
    }

    override fun onResume() {
        super.onResume()
        //获取剪切板粘贴的fromuid
        val decorView = window.decorView
        // Posting to the decor view delays the clipboard read until the view hierarchy is attached
        // and its message queue is running. Example: clipboard text "hello\nfromuid=123" splits
        // into two lines, the second splits on "=" into ["fromuid","123"], and fromUid becomes
        // "123". The key must match exactly, only the first match is used, and "fromuid=a=b"
        // yields just "a".
        decorView.post {
            val clipboardText = ClipUtil.getTextFromClip(ContextApplication.get())
            var str = clipboardText.trim { it <= ' ' }
            if (!TextUtils.isEmpty(str)) {
                val paragraphs = str.split("\\r?\\n".toRegex()).toTypedArray()
                for (paragraph in paragraphs) {
                    str = paragraph.trim { it <= ' ' }
                    val strs = str.split("=".toRegex()).toTypedArray()
                    if (strs.size > 1 && "fromuid" == strs[0]) {
                        fromUid = strs[1]
                        break
                    }
                }
            }
        }
    }

    /**
     * Only a RESULT_OK call loads the bytes and switches avatarSource to 2. The preview is loaded
     * from the local path with the disk cache turned off.
     */
    private fun handleAvatarResult(resultCode: Int, path: String) {
        if (resultCode == RESULT_OK) {
            try {
                photoBytes = FileBytesUtils.readAllBytes(path)
                updateOkButton()
            } catch (e: Exception) {
                Logger.getInstance().debugException(e)
            }

            avatarSource = 2
            val headIv = findViewById<RoundedImageView>(id.headIv)
            if (headIv != null) {
                GlideRequestFactory.withFragmentActivity(this@TELVARIOPerfectInfoActivity).load(path).placeholder(0).dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(headIv)
            }
            // Clearing the URL keeps the rule that avatarSource 1 always comes with a non-empty
            // avatarUrl, which submitProfile relies on when it calls
            // requestServerPhoto(avatarUrl!!).
            avatarUrl = null
        } else if (resultCode == 404) {
            // Any result code other than RESULT_OK or 404 is ignored silently.
            ToastHelper.showText("上传头像失败,请重新上传")
        }
    }

    private fun initViews() {
        if (infoView != null) {
            return
        }
        // The intent extras decide the starting avatar and nickname.
        fromThird = intent.getBooleanExtra("fromThird", false)
        avatarUrl = intent.getStringExtra("appface")
        nickname = intent.getStringExtra("nickname")
        savedInviteCode = SpHelper.of(this, "file_settings")
            .getValue("invitationcode", "") as String
        inviteCode = savedInviteCode
        cameraHelper = CameraHelper(this)

        // Without a passed-in URL, the only avatar route is a local upload.
        if (TextUtils.isEmpty(avatarUrl)) {
            avatarSource = 2
        }

        val stub = findViewById<ViewStub>(id.infoVs)
        infoView = stub?.inflate()

        // The single-line transformation keeps the nickname on one visual line even if the text
        // contains line breaks.
        findViewById<ClearableEditText>(id.nameEdt)
            .setTransformationMethod(SingleLineTransformationMethod.getInstance())
        findViewById<ClearableEditText>(
            id.nameEdt
        ).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                updateOkButton()
            }

            override fun afterTextChanged(edittable: Editable?) {
            }
        })

        findViewById<ClearableEditText>(id.inviteCodeEdt)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    charSequence: CharSequence,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {
                }

                override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                    // Both fields feed updateOkButton, but only this one also copies its text into
                    // a field, because the nickname is read straight from the view at submit time.
                    inviteCode = charSequence.toString()
                    updateOkButton()
                }

                override fun afterTextChanged(editable: Editable?) {
                }
            })

        // The watcher is attached before this setText, so the prefilled code also goes through
        // onTextChanged.
        if (savedInviteCode.isNotEmpty()) {
            findViewById<ClearableEditText>(id.inviteCodeEdt).setText(savedInviteCode)
        }

        findViewById<LinearLayout>(id.sex_info_man).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                updateSexSelection(1)
            }
        })

        findViewById<LinearLayout>(id.sex_info_woman).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                updateSexSelection(2)
            }
        })

        clickDebounce1(findViewById<TextView>(id.okBtn), object : Consumer<Any?> {
            override fun accept(value: Any?) {
                submitProfile()
            }
        })

        clickDebounce1(findViewById<TextView>(id.birthdayTv), object : Consumer<Any?> {
            override fun accept(value: Any?) {
                showBirthdayPicker()
            }
        })

        clickDebounce1(
            findViewById<RoundedImageView>(id.headIv),
            object : Consumer<Any?> {
                override fun accept(value: Any?) {
                    // A tap on the avatar starts the permission request, and the picker opens only
                    // if access is granted.
                    requestStoragePermission()
                }
            })

        // A passed-in avatar is shown at once; if it fails to load, the add-photo drawable appears
        // instead.
        if (!TextUtils.isEmpty(avatarUrl)) {
            GlideRequestFactory.withFragmentActivity(this@TELVARIOPerfectInfoActivity)
                .load(avatarUrl)
                .placeholder(0)
                .dontAnimate()
                .error(R.drawable.perfect_data_add_photo)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(findViewById<RoundedImageView>(id.headIv))
        }

        if (!TextUtils.isEmpty(nickname)) {
            findViewById<ClearableEditText>(id.nameEdt).setText(nickname)
            // Places the cursor after the prefilled nickname.
            findViewById<ClearableEditText>(id.nameEdt).setSelection(nickname!!.length)
        }
    }

    /**
     * For 1 the man row is marked selected with the checked icon and white text, and the woman row
     * gets the unchecked icon and grey text; 2 does the reverse. Any other value changes no view
     * but is still stored in sex.
     */
    private fun updateSexSelection(selectedSex: Int) {
        if (selectedSex == 1) {
            findViewById<LinearLayout>(id.sex_info_man).isSelected = true
            findViewById<LinearLayout>(id.sex_info_woman).isSelected = false
            findViewById<ImageView>(id.image_sex_info_man)
                .setImageDrawable(getDrawable(R.drawable.sex_info_man_checked))
            findViewById<ImageView>(id.image_sex_info_woman)
                .setImageDrawable(getDrawable(R.drawable.sex_info_woman_uncheck))
            findViewById<TextView>(id.sex_info_text_man).setTextColor(Color.parseColor("#ffffff"))
            findViewById<TextView>(id.sex_info_text_woman).setTextColor(Color.parseColor("#666666"))
        } else if (selectedSex == 2) {
            findViewById<LinearLayout>(id.sex_info_man).isSelected = false
            findViewById<LinearLayout>(id.sex_info_woman).isSelected = true
            findViewById<ImageView>(id.image_sex_info_man)
                .setImageDrawable(getDrawable(R.drawable.sex_info_man_uncheck))
            findViewById<ImageView>(id.image_sex_info_woman)
                .setImageDrawable(getDrawable(R.drawable.sex_info_woman_checked))
            findViewById<TextView>(id.sex_info_text_man).setTextColor(Color.parseColor("#666666"))
            findViewById<TextView>(id.sex_info_text_woman).setTextColor(Color.parseColor("#ffffff"))
        }
        sex = selectedSex
        updateOkButton()
    }

    private fun showBirthdayPicker() {
        // The select callback overwrites age on every change, so the last value scrolled to is the
        // one kept.
        val ageDialog = AgeDialog(this, object : AgeDialog.OnAgeSelectListener {
            override fun onAgeSelected(value: Int) {
                age = value
            }
        })

        ageDialog.setOnFinishClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // no value picked yet: fall back to the default age
                if (age == 0) {
                    age = 20
                }
                findViewById<TextView>(id.birthdayTv).text = age.toString()
                findViewById<TextView>(id.birthdayTv).setTextColor(Color.parseColor("#222222"))
                updateBirthdayIcon()
                updateOkButton()
                ageDialog.dismiss()
            }
        })
        ageDialog.show()
    }

    private fun updateBirthdayIcon() {
        val drawable = getDrawable(R.drawable.icon_age_down)
        // setCompoundDrawables draws a drawable using its own bounds, so without these bounds the
        // arrow would have zero size.
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        findViewById<TextView>(id.birthdayTv).setCompoundDrawables(null, null, drawable, null)
    }

    private fun requestStoragePermission() {
        PermissionChecker.requestPermissions(
            object : PermissionSuccessCallback() {
                // A refusal does not block the user; it only marks the avatar as optional through
                // permissionDenied.
                override fun onFailed() {
                    super.onFailed()
                    permissionDenied = true
                }

                override fun onSuccess() {
                    permissionDenied = false
                    // A later grant clears the flag again, so an avatar is required once more.
                    ImagePicker.open(this@TELVARIOPerfectInfoActivity, 1, false)
                }
            },
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    /**
     * The checks run in order: refused permission, then a passed-in URL, then non-empty local
     * bytes. Only when all three fail does it show a toast and return false.
     */
    private fun validateAvatar(): Boolean {
        if (permissionDenied) {
            return true
        }
        if (!TextUtils.isEmpty(avatarUrl)) {
            return true
        }
        if (photoBytes != null && photoBytes!!.isNotEmpty()) {
            return true
        }
        ToastHelper.showText("请选择头像")
        return false
    }

    private fun prepareUploadParams() {
        // Starts from the shared auth parameters and adds the device name, the app version code
        // and index "0".
        val params = CommonUtils.getAuthParams()
        params["deviceSystemName"] = "android"
        params["version_code"] = LoginHelper.getInstance().versionCode.toString()
        params["index"] = "0"
        uploadAvatar(params)
    }

    private fun uploadAvatar(params: HashMap<String, String>) {
        // Needs more than two parameters and non-empty photo bytes; otherwise it shows a toast and
        // stops, and the flow does not go on to the home screen.
        if (params.size <= 2 || photoBytes == null || photoBytes!!.isEmpty()) {
            ToastHelper.showText("未作任何修改！！！")
            return
        }

        val uploader = ImageUploader.getInstance()
        uploader.setListener(this)
        // The file name is the current time in milliseconds followed by the uid; for example, a
        // time of 12345 and uid "42" give "1234542".
        val filename = System.currentTimeMillis().toString() + UserLoginInfo.getInstance().uid
        uploader.upload(
            photoBytes, filename, "album",
            ApiUrls.buildApiUrl("/photo/upload_photo"), params
        )
    }

    private fun submitProfile() {
        if (!validateAvatar()) {
            return
        }
        // The progress dialog opened here is closed in both callbacks below.
        loading()
        val name = findViewById<ClearableEditText>(id.nameEdt).text.toString()
        val ageParam = age

        val authParams = CommonUtils.getAuthParams()
        authParams["nickname"] = name
        authParams["sex"] = sex.toString()
        authParams["age"] = ageParam.toString()
        authParams["invitationcode"] = inviteCode
        authParams["fromuid"] = fromUid

        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/passport/update"),
            RequestParams(authParams),
            object : BaseJsonHandler(HttpBaseResponse::class.java) {
                public override fun onSuccess(response: HttpBaseResponse) {
                    dismissProgerssDialog()
                    if (response.result == 1) {
                        val loginHelper = LoginHelper.getInstance()
                        // The local login state is updated before any avatar step, so the new
                        // nickname and sex are kept even if the avatar step fails later.
                        loginHelper.updateSexAndNickname(sex, name)
                        // permissionDenied is checked before avatarSource, so a refused permission
                        // skips even a picked photo.
                        if (permissionDenied) {
                            loadInitConfig()
                        } else if (avatarSource == 2) {
                            prepareUploadParams()
                        } else {
                            requestServerPhoto(avatarUrl!!)
                        }
                    } else {
                        ToastHelper.showText(response.msg)
                    }
                }

                public override fun onFailure(throwable: Throwable) {
                    dismissProgerssDialog()
                    ToastHelper.showText(getString(R.string.fail_to_net))
                }
            })
    }

    /**
     * keys is either the passed-in avatar URL or the key returned by the upload. A result of 1
     * continues to loadInitConfig; a result of 24 stays silent, and any other result shows its
     * message when one is present.
     */
    fun requestServerPhoto(keys: String) {
        val params = CommonUtils.getAuthParams()
        params["keys"] = keys
        HttpRestClient.postSilently(
            ApiUrls.buildApiUrl("/photo/server_photo"), RequestParams(
                params
            ), object : BaseJsonHandler(UserPhotoResponse::class.java) {
                public override fun onSuccess(response: HttpBaseResponse) {
                    dismissProgerssDialog()
                    if (response.result == 1) {
                        loadInitConfig()
                    } else if (response.result != 24 && !TextUtils.isEmpty(response.msg)) {
                        ToastHelper.showText(response.msg)
                    }
                }

                // A network failure only shows a toast, so the user stays on this screen.
                public override fun onFailure(throwable: Throwable) {
                    ToastHelper.showText(getString(R.string.fail_to_net))
                }
            })
    }

    /**
     * Every outcome calls ApiModule.promiseInitCfg once and opens the home screen. Only real data
     * from a result of 1 is marked setReal(true); otherwise a placeholder InitCfgData(false) is
     * sent.
     */
    private fun loadInitConfig() {
        val params = CommonUtils.getAuthParams()
        HttpRestClient.postSilently(
            ApiUrls.buildApiUrl("/v3-2/cfg/initCfg"),
            RequestParams(params),
            object :
                BaseJsonHandler(InitCfgResponse::class.java) {
                public override fun onSuccess(httpBaseResponse: HttpBaseResponse) {
                    if (httpBaseResponse.result == 1) {
                        val initCfgResponse = httpBaseResponse as InitCfgResponse
                        if (initCfgResponse.data != null) {
                            RecentContactExt.saveSystemFriends(initCfgResponse.data)
                            UserLoginInfo.getInstance().setDeadline(initCfgResponse.data.gift_quota)
                            initCfgResponse.data.setReal(true)
                            ApiModule.promiseInitCfg(initCfgResponse.data)
                        } else {
                            ApiModule.promiseInitCfg(InitCfgResponse.InitCfgData(false))
                        }
                    } else {
                        ToastHelper.showText(httpBaseResponse.msg)
                        ApiModule.promiseInitCfg(InitCfgResponse.InitCfgData(false))
                    }
                    openMainActivity()
                }

                public override fun onFailure(throwable: Throwable) {
                    openMainActivity()
                    ApiModule.promiseInitCfg(InitCfgResponse.InitCfgData(false))
                }
            })
    }

    /**
     * Example: name "a", age 20 and sex 0 leave the button disabled until a sex row is tapped.
     */
    private fun updateOkButton() {
        val hasName =
            !TextUtils.isEmpty(findViewById<ClearableEditText>(id.nameEdt).text.toString())
        val hasAge = age > 0
        val hasSex = sex > 0
        findViewById<TextView>(id.okBtn).isEnabled = hasName && hasAge && hasSex
    }

    /**
     * This screen is not finished here; the home screen receives the "finishUserInfo" flag.
     */
    private fun openMainActivity() {
        val intent = JumpHelper.getHomeIntent(this)
        intent.putExtra("finishUserInfo", true)
        startActivity(intent)
    }

    /**
     * photoUrl is the upload response body; it is queued as what 2, which the handler passes to
     * handleRegisterResponse to parse as JSON.
     */
    override fun onUploadFinished(userId: Int, photoUrl: String) {
        dismissProgerssDialog()
        val message = Message.obtain()
        message.what = 2
        message.arg1 = userId
        message.obj = photoUrl
        uploadHandler.sendMessage(message)
    }

    /**
     * WeakActivityHandler acts only on what 2, so this message, like the what 3 one below, carries
     * only the id in arg1.
     */
    override fun onUploadStateChanged(userId: Int) {
        val message = Message.obtain()
        message.what = 4
        message.arg1 = userId
        uploadHandler.sendMessage(message)
    }

    override fun onUploadProgress(userId: Int) {
        val message = Message.obtain()
        message.what = 3
        message.arg1 = userId
        uploadHandler.sendMessage(message)
    }

    /**
     * Parses the upload response as JSON. On a result of 1 it calls requestServerPhoto with
     * data.key; on any other result it shows the message and stops.
     */
    private fun handleRegisterResponse(json: String) {
        Logger.getInstance().debug(json)
        try {
            val response = Gson().fromJson(json, UserCenterResponse::class.java)
            // Gson returns null for empty input. That case and a parse exception both show a
            // dialog saying registration succeeded but the avatar failed, and its button still
            // continues to loadInitConfig, so the user reaches the home screen.
            if (response == null) {
                dialog = ConfirmDialog(this)
                dialog!!.setCanceledOnTouchOutside(true)
                dialog!!.addText("注册成功，但是头像上传出了点问题，请在个人中心完善头像~")
                dialog!!.setPositiveButtonWithText(resources.getString(R.string.btn_ok),
                    object : View.OnClickListener {
                        override fun onClick(view: View) {
                            if (!destroyed) {
                                dialog?.dismiss()
                                loadInitConfig()
                            }
                        }
                    })
                if (!destroyed && dialog != null) {
                    dialog!!.show()
                }
            } else {
                if (response.result == 1) {
                    dismissProgerssDialog()
                    val userInfo = response.data
                    val headerUrl = userInfo.key
                    requestServerPhoto(headerUrl)
                } else {
                    ToastHelper.showText(response.msg)
                }
            }
        } catch (e: Exception) {
            dialog = ConfirmDialog(this)
            dialog!!.setCanceledOnTouchOutside(true)
            dialog!!.addText("注册成功，但是头像上传出了点问题，请在个人中心完善头像~")
            dialog!!.setPositiveButtonWithText(resources.getString(R.string.btn_ok),
                object : View.OnClickListener {
                    override fun onClick(view: View) {
                        if (!destroyed) {
                            dialog?.dismiss()
                            loadInitConfig()
                        }
                    }
                })
            if (!destroyed && dialog != null) {
                dialog!!.show()
            }
        }
    }

    /**
     * The cropped image path comes back in onActivityResult under clipRequestCode as the "path"
     * extra.
     */
    fun openPhotoClip(path: String?) {
        val intent = Intent(this, TELVARIOPhotoClipActivity::class.java)
        intent.putExtra("path", path)
        startActivityForResult(intent, clipRequestCode)
    }

    /**
     * Two chains lead here: picker to clip to editor to handleAvatarResult, and camera to clip to
     * the same path. A null data intent ends every branch at once.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) {
            return
        }
        // 188: result of the picture selector
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            if (selectList == null || selectList.isEmpty()) {
                return
            }

            // Only the first selected item is used.
            val first = selectList[0]
            openPhotoClip(first.path)
        } else if (requestCode == clipRequestCode && resultCode == RESULT_OK) {
            // A new temp file is created for each clip result and its path is kept in
            // tempPhotoPath.
            val clipPath = data.getStringExtra("path") ?: ""
            val tempFile = PictureStorageUtils.createTempPhotoFile()
            tempPhotoPath = tempFile.absolutePath
            EditImageActivity.C1(this, clipPath, tempFile.absolutePath, editRequestCode)
        } else if (requestCode == cameraRequestCode && resultCode == RESULT_OK) {
            openPhotoClip(cameraHelper!!.photoPath)
        } else if (requestCode == editRequestCode && resultCode == RESULT_OK) {
            // An edited image comes from "extra_output". An unedited one comes from "file_path",
            // unless "is_show" is set, in which case the permission request and picker start again
            // and nothing is stored.
            var outputPath = data.getStringExtra("extra_output") ?: ""
            val isEdited = data.getBooleanExtra("image_is_edit", false)
            val shouldUpload = data.getBooleanExtra("is_show", false)
            if (!isEdited) {
                if (shouldUpload) {
                    requestStoragePermission()
                    return
                }
                outputPath = data.getStringExtra("file_path") ?: ""
            }
            handleAvatarResult(resultCode, outputPath)
        }
    }

    /**
     * Created while the activity is being constructed on the main thread, so the default Handler
     * constructor binds it to the main looper.
     */
    private val uploadHandler: Handler = WeakActivityHandler(this@TELVARIOPerfectInfoActivity)

    private val birthdayCalendar: Calendar by lazy {
        val calendar = Calendar.getInstance()
        calendar[1984, 11] = 12
        calendar
    }

    /**
     * A nested class rather than an inner one, so it holds no hidden reference to the activity;
     * queued messages reach it only through the weak reference, which is skipped once it has been
     * cleared.
     */
    class WeakActivityHandler(activity: TELVARIOPerfectInfoActivity) : Handler() {
        private val activityRef: WeakReference<TELVARIOPerfectInfoActivity>
        public override fun handleMessage(message: Message) {
            super.handleMessage(message)
            val what = message.what
            if (what == 2) {
                // obj is the response string set in onUploadFinished.
                val data = message.obj as String
                val activity = activityRef.get()
                activity?.handleRegisterResponse(data)
            }
            super.handleMessage(message)
        }

        init {
            this.activityRef = WeakReference(activity)
        }
    }

    companion object {
    }

    override fun onDestroy() {
        // The flag is set first so pending dialog clicks become no-ops. Queued messages are then
        // removed and the shared uploader is detached so no later callback reaches this activity.
        destroyed = true
        uploadHandler.removeCallbacksAndMessages(null)
        ImageUploader.getInstance().setListener(null)
        super.onDestroy()
    }
}
