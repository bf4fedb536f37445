/*
 * Keeps the camera beauty state: the prop catalogue from the server (propData), the user's edited
 * copy of it (userPropData), the list of chosen items and a map of per-key saved data, all stored
 * as JSON in the SpHelper store "beauty_file". init opens that store, sends the asynchronous
 * catalogue request and loads the saved copies, so the saved copies are in use until the reply
 * replaces them. Each tab's resource files are compared with the catalogue's md5 values and
 * fetched by BundleDownloadTask. Its handler unzips bundles and reports progress and readiness to
 * the one registered callback. initBeautyEffects loads the AI models, applies the tab 1 values and
 * then replays the saved choices on the FaceUnity renderer.
 */
package com.telvario.chat.beauty2

import android.content.Context
import android.text.TextUtils
import com.faceunity.nama.d.d_2
import com.loopj.android.http.FileAsyncHttpResponseHandler
import com.loopj.android.http.RequestParams
import com.telvario.chat.MainApplication
import com.telvario.chat.url.ApiUrls
import com.telvario.chat.bean.CameraPropDTO
import com.telvario.chat.bean.CustomPropDTO
import com.telvario.chat.bean.PropDTO
import com.telvario.chat.bean.PropResponse
import com.telvario.chat.bean.PropSaveLocalData
import com.telvario.chat.bean.ReportValue
import com.telvario.chat.beauty.FaceBundlePaths
import com.telvario.chat.beauty.FaceUnityHolder
import com.telvario.chat.biz.input.emoticons.c.GsonUtils
import com.telvario.chat.common.net.BaseJsonHandler
import com.telvario.chat.common.net.HttpBaseResponse
import com.telvario.chat.common.net.HttpRestClient
import com.telvario.chat.common.utils.SpHelper
import com.telvario.chat.common.utils.ZipUtil
import com.telvario.chat.utils.CommonUtils
import com.telvario.chat.utils.ThreadUtils
import f.f.a.f.b_2
import f.f.a.g.c_2
import org.apache.http.Header
import java.io.File
import java.util.LinkedHashMap
import kotlin.concurrent.thread
import kotlin.math.absoluteValue

/**
 * Singleton with a private constructor; use instance or lazyHolder. All state lives in this one
 * object, so every page that reads or edits selections shares the same lists.
 */
class BeautyManager private constructor() {
    /**
     * 这个是所有可用的资源。
     */
    private var propData:PropDTO ? = null

    /**
     * 这个是用户属性值
     */
    private var userPropData:PropDTO ? = null

    /**
     * Null until init runs; the save methods reach the store through ?., so before init they write
     * nothing.
     */
    private var storage: SpHelper? = null

    /**
     * 用户已选择的效果列表
     */
    private var selectedList:MutableList<CustomPropDTO> = mutableListOf()

    /**
     * 当前用户的缓存配置
     */
    private var userDataMap: LinkedHashMap<String, PropSaveLocalData> = LinkedHashMap()

    /**
     * Cached result of hasCameraTab4; it is only ever set to true, so once a tab 4 group has been
     * seen it keeps reporting true.
     */
    private var hasCameraTab4: Boolean = false

    /**
     * Walks camera_prop and sets the cache when any group has tabid 4. If propData is null, it
     * returns the value cached earlier.
     */
    fun hasCameraTab4(): Boolean{
        this.propData?.camera_prop?.forEach {
            if(it?.tabid == 4){
                hasCameraTab4 = true
            }
        }
        return hasCameraTab4
    }



    companion object{

        /**
         * Set once g has been given the downloaded face-processor file, so the branch in
         * loadAiModels that checks it does not call g again. It lives in the companion, so it is
         * shared by the process.
         */
        private var aiLoaded = false

        /**
         * by lazy is synchronized by default, so the first access from any thread builds the
         * single instance.
         */
        @JvmStatic
        val instance: BeautyManager by lazy {
            BeautyManager()
        }

        /** The singleton under the names the dating and call pages use. */
        fun lazyHolder() = instance
        val lazyHolder get() = instance

        /**
         * Compares with a fixed tolerance of 0.001. For example 0.5 and 0.5004 differ by 0.0004
         * and count as equal, while 0.5 and 0.502 differ by 0.002 and do not.
         */
        fun nearlyEqual(a: Double, b: Double): Boolean = (a - b).absoluteValue < 0.001f
    }

    /**
     * 替换已选择列表中的对应的当前项
     */
    private fun replaceInList(
        resList: List<CameraPropDTO>,
        cameraParent: CameraPropDTO?,
        selected: CustomPropDTO
    ) {
        // Finds the group whose tabid matches cameraParent's, then overwrites the first element
        // that equals selected (by equals) with selected itself. The rebuilt list then holds the
        // saved object with its stored values. Nothing changes when cameraParent is null or
        // nothing matches.
        for (i in 0 until resList.size) {
            val eachParent = resList[i]
            if (cameraParent != null && eachParent.tabid == cameraParent.tabid) {
                eachParent.list?.forEachIndexed { index, each ->
                    if (each == selected) {
                        eachParent.list?.set(index, selected)
                        // Stops after the first replacement, so a duplicate later in the list
                        // keeps the catalogue object.
                        return
                    }
                }
            }
        }
    }

    /**
     * One shared slot. loadResources and fetchBeautyList overwrite it and clearCallback empties
     * it. Download handlers read it when they fire, so events go to whichever callback is
     * registered at that moment.
     */
    var callback: EffectResourcePaths.ResourceCallback ? = null
        private set

    /**
     * 比对本地保存的资源的 md5，有更新的资源重新下载
     */
    private fun checkTabResources(list: List<CameraPropDTO>?, context: Context, tabid: Int) {
        // Handles only the first group whose tabid matches. The bundle and its config are checked
        // on their own, so either one or both may be downloaded again.
        if (list.isNullOrEmpty()) {
            return
        }
        for (each in list) {
            if (each.tabid == tabid) {
                // 判断当前选择的资源跟最新的资源有没有更改，有的话就需要拉取更新
                // 判断 source_url 是否有更新
                val currentMd5 = EffectResourcePaths.resolveResourcePath(context, tabid)
                // TextUtils.equals treats two nulls as equal, so a catalogue md5 of null against a
                // null path result triggers no download.
                if (!TextUtils.equals(each.source_md5, currentMd5)) {
                    downloadResource(context, each.source_url, each.tabid, false)
                }
                // 判断 cfg_url 是否有更新
                val cfgMd5 = EffectResourcePaths.resolveResourcePath(context, tabid, true)
                if (!TextUtils.equals(each.cfg_md5, cfgMd5)) {
                    downloadResource(context, each.cfg_url, each.tabid, true)
                }
                // Returns after the first matching group; later groups with the same tabid are
                // ignored.
                return
            }
        }
    }

    /**
     * 只需要更新第 tab 的数据就可以了，不需要全部更新
     */
    fun loadResources(
        context: Context?,
        tabid: Int,
        callback: EffectResourcePaths.ResourceCallback?
    ) {
        // The callback is stored even for tab 4, which starts no download here.
        this.callback = callback
        if (tabid != 4) {
            // 刷新要加载的资源下载
            refreshResources(context, tabid)
        }
    }

    /**
     * 刷新要加载的资源下载
     */
    private fun refreshResources(context: Context?, tabid: Int) {
        // Before the catalogue is loaded or saved there is nothing to compare against, so the call
        // does nothing.
        if (context == null || propData == null) {
            return
        }
        // 1. 检查是否存在资源文件夹
        val resPath = EffectResourcePaths.getDirectoryForType(context, tabid)
        val dtoList: List<CameraPropDTO>? = propData?.camera_effects
        // If the tab's folder already exists, only outdated files are fetched. If not, both the
        // bundle and the config of the first matching group are downloaded.
        if (EffectResourcePaths.fileExists(resPath)) {
            // 2. 如果存在本地数据，则只检查需要更新的资元
            checkTabResources(dtoList, context, tabid)
        } else {
            // 3. 如果不存在本地数据，则下载最新的资源
            dtoList?.let {
                if (it.isNotEmpty()) {
                    for (each in it) {
                        if (each.tabid == tabid) {
                            downloadResource(context, each.source_url, each.tabid, false)
                            downloadResource(context, each.cfg_url, each.tabid, true)
                            break
                        }
                    }
                }
            }
        }
    }

    /**
     * Carries one download's settings. It is inner, so its handler reads the manager's current
     * callback and calls loadAiModels.
     */
    internal inner class BundleDownloadTask(
        private val  url: String,
        private val  isConfig: Boolean,
        private val  dir: String,
        private val  tabid: Int,
        private val  context: Context,
        private val  name: String? = null,
        private val  file: File
    ):Runnable{
        override fun run() {
            // Streams the GET response into file. append is false, so the file is overwritten and
            // not extended.
            HttpRestClient.getRequest(url, RequestParams(), DownloadResponseHandler(file, false))
        }


        internal inner class DownloadResponseHandler(file: File?, append: Boolean) :
            FileAsyncHttpResponseHandler(file, append) {
            override fun onFailure(statusCode: Int, headers: Array<Header?>?, throwable: Throwable?, file: File?) {
                throwable?.printStackTrace()
                // The failure callback carries no tab or name, so listeners cannot tell which
                // download failed.
                callback?.onDownloadFailed()
            }

            override fun onProgress(bytesWritten: Long, totalSize: Long) {
                super.onProgress(bytesWritten, totalSize)
                // Converts bytes to a whole percent. For example 512 of 2048 bytes gives 0.25 ×
                // 100 = 25.
                val curProgress = (bytesWritten * 1.0 / totalSize * 100).toInt()
                callback?.onDownloadProgress(tabid, name ?: "", curProgress)
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header?>?, file: File?) {
                // A config download ends once the file is saved. It is not unzipped and sends no
                // onResourceReady.
                if (isConfig) {
                    return
                }
                // 解压资源文件，美颜资源（tab 1）解压后重新加载ai算法包
                thread {
                    // Unzipping runs off the main thread. For tab 1 the AI models are loaded
                    // afterwards so they come from the freshly unpacked files.
                    try {
                        ZipUtil.unzip(file, dir)
                        if (tabid == 1) {
                            loadAiModels(context)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Runs even when unzip throws, because the catch above swallows the error. The
                    // listener then hears "ready" in both cases.
                    ThreadUtils.runOnMainThread {
                        callback?.onResourceReady(tabid, name ?: "")
                    }
                }
            }
        }
    }

    private fun downloadResource(
        context: Context,
        url: String?,
        tabid: Int,
        isConfig: Boolean,
        name: String? = null
    ) {
        // A missing URL means the catalogue has no file for this slot, so there is nothing to
        // fetch.
        if (url.isNullOrEmpty()) {
            return
        }
        val dir = EffectResourcePaths.getDirectoryForType(context, tabid, isConfig)
        // The local name is the text after the last slash, e.g. "a/b/style.zip" becomes
        // "style.zip".
        val fileName = url.substringAfterLast("/")
        val dirFile = File(dir)
        if (!dirFile.exists()) {
            dirFile.mkdirs()
        }
        val file = File(dir, fileName)
        // Any earlier copy is removed first, so a failed download does not leave the old file
        // looking current.
        if (file.exists()) {
            file.delete()
        }
        ThreadUtils.runOnMainThread(BundleDownloadTask(url, isConfig, dir, tabid, context, name, file))
    }

    fun getProp():PropDTO? {
        return propData
    }

    fun setProp(prop: PropDTO?){
        this.propData = prop
    }

    /**
     * The store must be opened first because the getSaved* calls below read it. fetchBeautyList
     * only sends the request, so its reply later overwrites propData set here.
     */
    fun init(context: Context){
        this.storage = SpHelper.of(context.applicationContext, "beauty_file")
        this.fetchBeautyList(context)
        this.propData = getSavedProp()
        this.userPropData = getSavedUserProp()
        this.selectedList = getSavedSelectedList()
        this.userDataMap = getSavedUserDataMap()
    }

    /**
     * 加载ai算法包，并应用保存的美颜参数
     */
    fun loadBundleAndApply() = initBeautyEffects()

    /**
     * Order matters. The models are loaded first, then the catalogue's tab 1 defaults are applied,
     * then restoreSettings replays the user's saved values so they win over the defaults.
     */
    fun initBeautyEffects() {
        val context = MainApplication.getInstance()
        loadAiModels(context)
        val prop = propData
        if (prop != null) {
            // Builds a key to double map from tab 1 items. If two items share a key, associate
            // keeps the last one.
            val beautyParams = getTabList(1, prop.camera_effects)?.associate { it.key to it.onValueStringToDouble() }
            if (!beautyParams.isNullOrEmpty()) {
                val bundlePath = EffectResourcePaths.getResourceFilePath(context, 1)
                // Uses the downloaded tab 1 bundle when present, otherwise the path from
                // FaceBundlePaths.
                if (EffectResourcePaths.fileExists(bundlePath)) {
                    FaceUnityHolder.instance.getRenderer()?.e(beautyParams, bundlePath)
                } else {
                    FaceUnityHolder.instance.getRenderer()?.e(beautyParams, FaceBundlePaths.beautificationPath)
                }
            }
        }
        FaceUnityHolder.instance.getRenderer()?.beautyParams?.applyParams()
        restoreSettings(context)
    }

    private fun restoreSettings(context: Context) {
        // 恢复本地保存的美颜参数
        SpHelper.of(context, "beauty_file").apply {
            // Defaults to true, so on a first run the store is checked once for the old
            // single-value keys.
            val value = getValue("beauty_old_data", true) as Boolean
            // 老版本升级的数据需要转化
            if (value) {
                // -0.5 marks "not stored". Only values above it are carried over; e.g.
                // beauty_white 0.3 becomes color_level 0.3, and a missing key is skipped.
                val beautyGrind = getValue("beauty_grind", -0.5f) as Float
                val beautyWhite = getValue("beauty_white", -0.5f) as Float
                val beautyRed = getValue("beauty_red", -0.5f) as Float
                val beautyThinFace = getValue("beauty_thin_face", -0.5f) as Float
                val beautyBigEye = getValue("beauty_big_eye", -0.5f) as Float
                val result = HashMap<String, Double>()
                var isOldValue = false
                if (beautyGrind > -0.5f) {
                    isOldValue = true
                    result["blur_level"] = beautyGrind.toDouble()
                }
                if (beautyWhite > -0.5f) {
                    isOldValue = true
                    result["color_level"] = beautyWhite.toDouble()
                }
                if (beautyRed > -0.5f) {
                    isOldValue = true
                    result["red_level"] = beautyRed.toDouble()
                }
                if (beautyThinFace > -0.5f) {
                    isOldValue = true
                    result["cheek_thinning"] = beautyThinFace.toDouble()
                }
                if (beautyBigEye > -0.5f) {
                    isOldValue = true
                    result["eye_enlarging"] = beautyBigEye.toDouble()
                }
                // Old keys are removed only when at least one was found. beauty_face_shape is
                // removed too although it is never read. The converted map is passed to the
                // renderer's h.
                if (isOldValue) {
                    remove("beauty_grind")
                    remove("beauty_white")
                    remove("beauty_red")
                    remove("beauty_thin_face")
                    remove("beauty_big_eye")
                    remove("beauty_face_shape")
                    FaceUnityHolder.instance.getRenderer()?.h(result)
                }
                //老版本升级的数据处理只执行一次，之后重新设置默认不需要
                put("beauty_old_data", false)
            }
            // The switch defaults to on. Only an explicit false is passed to the renderer's d.
            val isSwitchOpen = getValue("beauty_switch_open", true) as Boolean?
            if (isSwitchOpen == false){
                FaceUnityHolder.instance.getRenderer()?.d(isSwitchOpen)
            }
            // 恢复上次选中的效果，美颜参数（tab 1）只在开关打开时恢复
            for (each in this@BeautyManager.selectedList) {
                // styleid >= 400000 的项属于 camera_prop
                val isTab4 = each.styleid >= 400000
                val cameraItem = findCameraProp(each, isTab4)
                when(cameraItem?.tabid){
                    1 -> {
                        // Tab 1 values are sent one key at a time, and only while the switch is
                        // on; other tabs are restored regardless.
                        if (isSwitchOpen == true) {
                            val beautyFile = hashMapOf<String, Double>()
                            each.key?.let {
                                beautyFile[it] = each.onValueStringToDouble()
                            }
                            FaceUnityHolder.instance.getRenderer()?.h(beautyFile)
                        }
                    }
                    2 ->{
                        // The tab 2 bundle, its parsed config and its folder are sent to the
                        // renderer's b. The entry whose name matches the saved item is then passed
                        // to i. Without a readable config nothing is applied.
                        val lightMakeupBundlePath = EffectResourcePaths.getResourceFilePath(context, 2, null)
                        val lightMakeupConfig = loadBeautyConfig(context, 2)
                        val directoryPath = EffectResourcePaths.getDirectoryForType(context, 2, false)
                        lightMakeupConfig?.let {
                            FaceUnityHolder.instance.getRenderer()?.b(lightMakeupBundlePath, it, directoryPath)
                            val currentItem = findItemByName(each.name, lightMakeupConfig)
                            if (currentItem != null) {
                                FaceUnityHolder.instance.getRenderer()?.i(currentItem)
                            }
                        }
                    }
                    3 ->{
                        each.key?.let {
                            FaceUnityHolder.instance.getRenderer()?.g(it, each.onValueStringToDouble())
                        }
                    }
                    4 ->{
                        // Tab 4 restoring is left to PropPartManager; it is called once for each
                        // tab 4 item in the list.
                        PropPartManager.instance.restore(false)
                    }
                }
            }
        }
    }

    fun loadBeautyConfig(
        applicationContext: Context,
        tabid: Int
    ): d_2? {
        // Only tab 2 has a JSON config here. Any other tab, or a missing or empty file, returns
        // null.
        if (tabid == 2) {
            //AI 轻化妆
            val lightMakeupJsonPath = EffectResourcePaths.getLightMakeupJsonPath(applicationContext, tabid)
            val jsonContent = EffectResourcePaths.readFileContent(lightMakeupJsonPath)
            if (!jsonContent.isNullOrEmpty()) {
                return GsonUtils.parseObject(jsonContent, d_2::class.java)
            }
        }
        return null
    }

    fun findItemByName(name: String?, lightMakeupConfig: d_2?): d_2.a_2? {
        // Returns the first module whose b() string equals name. TextUtils.equals also matches
        // when both are null.
        val mListOfAllMakeupModule = lightMakeupConfig?.a()
        if (!mListOfAllMakeupModule.isNullOrEmpty()) {
            for (singleMKModule in mListOfAllMakeupModule) {
                if (TextUtils.equals(singleMKModule.b(), name)) {
                    return singleMKModule
                }
            }
        }
        return null
    }

    /**
     * 拉取 item 对应的底层特效数据
     */
    fun checkPropResource(context : Context?, tabid: Int, resName: String?){
        // Only camera_prop is searched, and nothing happens without a context or catalogue.
        context?.let {
            propData?.let {
                checkItemResource(it.camera_prop, context, tabid, resName)
            }
        }
    }

    /**
     * The path is built from the tabid argument, but the download uses the matching group's own
     * tabid.
     */
    private fun checkItemResource(
        resList: List<CameraPropDTO>?,
        context: Context,
        tabid: Int,
        resName: String?
    ) {
        if (resList.isNullOrEmpty()) {
            return
        }
        for (each in resList) {
            val list = each.list
            if (list.isNullOrEmpty()) {
                continue
            }
            for (item in list) {
                // 判断当前要加载的资源是不是在本地有，有先比对 MD5, 不存在则下载
                if (item.key == resName) {
                    val path = EffectResourcePaths.getResourceFilePath(context, tabid, item.key)
                    if (EffectResourcePaths.fileExists(path)) {
                        // 本地资源存在时比对 md5，不一致则重新下载
                        val fileKey = EffectResourcePaths.getFileKey(path)
                        // A local file whose getFileKey result differs from the catalogue md5 is
                        // fetched again and replaced.
                        if (!TextUtils.equals(item.source_md5, fileKey)) {
                            downloadResource(context, item.source_url, each.tabid, false, resName)
                        }
                    } else {
                        downloadResource(context, item.source_url, each.tabid, false, resName)
                    }
                    return
                }
            }
        }
    }

    /**
     * Does nothing when there is no renderer or the bundle has not been downloaded yet. Callers
     * usually run checkPropResource first and apply once the file is ready.
     */
    fun applyPropResource(context: Context, tabid: Int, resName: String?) {
        val path = EffectResourcePaths.getResourceFilePath(context, tabid, resName)
        val renderer = FaceUnityHolder.instance.getRenderer()
        if (renderer != null && !TextUtils.isEmpty(path) && EffectResourcePaths.fileExists(path)) {
            renderer.j(path)
        }
    }

    /**
     * Returns the live list, not a copy, so changes made by callers change the manager's selection
     * directly.
     */
    fun getSelectedList(): MutableList<CustomPropDTO> {
        return selectedList
    }

    fun getUserDataMap(): LinkedHashMap<String, PropSaveLocalData> {
        return userDataMap
    }

    /**
     * Returns the items of the first group with the given tabid, or null when the list is null or
     * has no such group.
     */
    fun getTabList(tabid: Int, list: List<CameraPropDTO>?): List<CustomPropDTO>? {
        list?.forEach {
            if (it.tabid == tabid) {
                return it.list
            }
        }
        return null
    }

    /**
     * 加载ai算法包
     */
    fun loadAiModels(context: Context) {
        // If the downloaded face-processor file exists: when e returns true, g is called only
        // while aiLoaded is false; when e returns false, g is always called. Without the file, g
        // gets the built-in model path only when e returns false. The human processor uses only a
        // downloaded file.
        val faceKit = c_2.b_4.a()
        //load ai_face_processor-算法模型
        val aiFaceProcessorName = EffectResourcePaths.getBeautyDirFilePath(context, EffectResourcePaths.getAiFaceProcessorV741Name())
        if (EffectResourcePaths.fileExists(aiFaceProcessorName)) {
            if (faceKit.f().e(b_2.FUAITYPE_FACEPROCESSOR)){
                if (!aiLoaded){
                    faceKit.f().g(aiFaceProcessorName, b_2.FUAITYPE_FACEPROCESSOR)
                    aiLoaded = true
                }
            }else{
                faceKit.f().g(aiFaceProcessorName, b_2.FUAITYPE_FACEPROCESSOR)
                aiLoaded = true
            }
        } else {
            if (!faceKit.f().e(b_2.FUAITYPE_FACEPROCESSOR)) {
                faceKit.f().g(FaceBundlePaths.modelPath, b_2.FUAITYPE_FACEPROCESSOR)
            }
        }
        // load ai_human_processor
        val aiHumanProcessorName = EffectResourcePaths.getBeautyDirFilePath(context, EffectResourcePaths.getAiHumanProcessorV741Name())
        if (EffectResourcePaths.fileExists(aiHumanProcessorName)) {
            if (!faceKit.f().e(b_2.FUAITYPE_HUMAN_PROCESSOR)) {
                faceKit.f().g(aiHumanProcessorName, b_2.FUAITYPE_HUMAN_PROCESSOR)
            }
        }
    }

    fun clearCallback(){
        this.callback = null
    }

    fun isBeautySwitchOpen(): Boolean {
        // The switch defaults to true when it has never been stored.
        return this.storage?.getValue("beauty_switch_open", true) as Boolean
    }

    /**
     * A null argument writes nothing, so the previously saved catalogue stays.
     */
    fun saveProp(propData: PropDTO?){
        propData?.let {
            val jsonString = GsonUtils.toJson(it)
            this.storage?.put("beauty_prop_data_key", jsonString)
        }
    }

    fun saveUserProp(userProp: PropDTO?){
        userProp?.let {
            val jsonString = GsonUtils.toJson(it)
            this.storage?.put("beauty_prop_user_data_key", jsonString)
        }
    }

    fun getSavedProp(): PropDTO? {
        // An empty stored string means nothing was saved, so null is returned.
        val any: String? = this.storage?.getValue("beauty_prop_data_key", "") as String
        any?.let {
            if (it.isNotEmpty()){
                return GsonUtils.parseModel(it, PropDTO::class.java)
            }
        }
        return null
    }

    fun getSavedUserProp(): PropDTO? {
        val any: String? = this.storage?.getValue("beauty_prop_user_data_key", "") as String
        any?.let {
            if (it.isNotEmpty()){
                return GsonUtils.parseModel(it, PropDTO::class.java)
            }
        }
        return null
    }

    /**
     * Each value is a separate JSON string. Entries that parse to null are left out of the result.
     */
    fun getSavedUserDataMap(): LinkedHashMap<String, PropSaveLocalData> {
        val any: Map<String, String>? = this.storage?.getMap("beauty_prop_user_data_map")
        return if (!any.isNullOrEmpty()) {
            val map = LinkedHashMap<String, PropSaveLocalData>()
            any.forEach {
                GsonUtils.parseModel(it.value, PropSaveLocalData::class.java)?.let { it1 ->
                    map[it.key] = it1
                }
            }
            map
        } else {
            LinkedHashMap()
        }
    }

    fun getSavedSelectedList(): MutableList<CustomPropDTO> {
        val any: String? = this.storage?.getValue("beauty_prop_selected_item_key", "") as String
        any?.let {
            if (it.isNotEmpty()){
                val list = GsonUtils.parseList(it, CustomPropDTO::class.java)
                return list?.toMutableList() ?: mutableListOf()
            }
        }
        return mutableListOf()
    }

    /**
     * An empty map is not written, so the previously stored map stays. This differs from
     * saveSelectedList, which clears.
     */
    fun saveUserDataMap(userDataMap: LinkedHashMap<String, PropSaveLocalData>) {
        if (userDataMap.isNotEmpty()) {
            val map = LinkedHashMap<String, String>()
            for ((key, value) in userDataMap) {
                map[key] = GsonUtils.toJson(value)
            }
            this.storage?.putMap("beauty_prop_user_data_map", map)
        }
    }

    fun saveSelectedList(itemList: List<CustomPropDTO>?) {
        // Null or empty writes "", which getSavedSelectedList reads back as an empty list.
        if (itemList.isNullOrEmpty()) {
            this.storage?.put("beauty_prop_selected_item_key", "")
        } else {
            val jsonString = GsonUtils.toJsonList(itemList)
            this.storage?.put("beauty_prop_selected_item_key", jsonString)
        }
    }
    /**
     * 从已选择列表中删除属于该 tab 的项
     */
    fun removeByTab(i: Int, selectedItem: MutableList<CustomPropDTO>) {
        if (selectedItem.isEmpty()) {
            return
        }
        val isTab4 = i == 4
       val iterator = selectedItem.iterator()
         while (iterator.hasNext()) {
            val customProp = iterator.next()
            val findCameraProp = findCameraProp(customProp, isTab4)
            if (findCameraProp?.tabid == i) {
                iterator.remove()
            }
        }
    }

    fun getCurrentUserData(): PropDTO? {
        return userPropData
    }

    fun setCurrentUserData(userProp: PropDTO?) {
        this.userPropData = userProp
    }


    /**
     * Returns the first group holding an element equal to item. camera_effects entries may be null
     * and are skipped; null means no match or no catalogue.
     */
    fun findCameraProp(item: CustomPropDTO, isTab4: Boolean): CameraPropDTO? {
        if (isTab4) {
            propData?.camera_prop?.forEach{
                it.list?.forEach { eachItem ->
                    if (eachItem == item) {
                        return it
                    }
                }
            }
        } else {
            propData?.camera_effects?.forEach{
                it?.list?.forEach { eachItem ->
                    if (eachItem == item) {
                        return it
                    }
                }
            }
        }
        return null
    }

    /**
     * Uses the saved user copy when none is in memory. Only tab 1 items of camera_effects are
     * reported; with no data the result is the JSON of an empty list.
     */
    fun buildReportJson(): String{
        val result = mutableListOf<ReportValue>()
        val userData = userPropData ?: getSavedUserProp()
        if (userData != null) {
            for (cameraProp in userData.camera_effects ?: emptyList<CameraPropDTO>()) {
                if (cameraProp.tabid != 1) {
                    continue
                }
                val list = cameraProp.list
                if (list.isNullOrEmpty()) {
                    continue
                }
                for (each in list) {
                    result.add(ReportValue(each))
                }
            }
        }
        return GsonUtils.toJsonList(result)
    }

    /**
     * First selected item whose camera_effects group is tab 3; findTab2Item below does the same
     * for tab 2.
     */
    fun findTab3Item():CustomPropDTO?{
        selectedList.forEach {
            val findCameraProp = findCameraProp(it, false)
            if (findCameraProp != null && 3 == findCameraProp.tabid) {
                return it
            }
        }
        return null
    }

    fun findTab2Item(): CustomPropDTO?{
        selectedList.forEach {
            val findCameraProp = findCameraProp(it, false)
            if (findCameraProp != null && 2 == findCameraProp.tabid) {
                return it
            }
        }
        return null
    }

    /**
     * 获取属性列表
     */
    fun fetchBeautyList(context: Context?, callback: EffectResourcePaths.ResourceCallback? = null) {
        // Auth parameters plus xx_code "2" are posted to the beauty list endpoint. Failures are
        // only printed, so the saved catalogue stays in use.
        val rp = CommonUtils.getAuthParams()
        rp["xx_code"] = "2"
        val api = ApiUrls.buildApiUrl("/v3-4/beauty/get_beauty_list")
        HttpRestClient.postSilently(api, RequestParams(rp),
            object : BaseJsonHandler(PropResponse::class.java) {
                override fun onFailure(e: Throwable) {
                    e.printStackTrace()
                }

                override fun onSuccess(respModel: HttpBaseResponse) {
                    // Only result 1 is handled; any other value leaves every stored copy
                    // unchanged.
                    if (respModel.result == 1) {
                        val response = respModel as PropResponse
                        val propData = response.data
                        setProp(propData)
                        saveProp(propData)
                        val savedUserProp = getSavedUserProp()
                        // On a first run the catalogue itself is saved as the user copy;
                        // userPropData is not set in this branch.
                        if (savedUserProp == null){
                            saveUserProp(propData)
                        }else{
                            ThreadUtils.runOnUiThread {
                                // The JSON round trip makes a separate copy, so replacing items in
                                // it leaves propData untouched. The saved selections are then
                                // placed into the copy before it becomes the user data.
                                val copyProp = GsonUtils.toJson(propData)
                                val customProp = GsonUtils.parseModel(copyProp, PropDTO::class.java)
                                customProp?.let {
                                    val list = getSavedSelectedList()
                                    if (!list.isNullOrEmpty()){
                                        for (each in list){
                                            // styleid >= 400000 的项属于 camera_prop
                                            val hasTab4 = each.styleid >= 400000
                                            val findCameraProp = findCameraProp(each, hasTab4)
                                            if (hasTab4){
                                                customProp.camera_prop?.let {
                                                    replaceInList(it, findCameraProp, each)
                                                }
                                            }else{
                                                customProp.camera_effects?.let {
                                                    replaceInList(it, findCameraProp, each)
                                                }
                                            }
                                        }
                                    }
                                    setCurrentUserData(customProp)
                                    saveUserProp(customProp)
                                }
                            }
                        }
                        // After every successful reply, tab 1 resources are checked against the
                        // new catalogue and the given callback is registered.
                        loadResources(context, 1, callback)
                    }
                }
            })
    }


}
