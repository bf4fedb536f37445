/*
 * Computes where effect resources live on device storage and inspects the files found there. Every
 * path starts from getAppBaseDir, which picks internal or external app storage.
 * getDirectoryForType then adds a per-type folder: types 1 and 3 share beauty, 2 uses makeup, 4
 * uses prop, and any other type appends socialapp_prop once more. It can also add a config
 * subfolder. The remaining builders append a file name to that directory, so changing a folder
 * constant moves every derived path. resolveResourcePath and hasResource check for existence on
 * top of this, and readFileContent loads a text file such as the light-makeup JSON; the object
 * holds no mutable state.
 */
package com.telvario.chat.beauty2

import android.content.Context
import android.os.Environment
import com.telvario.chat.utils.digest.FileMd5Util
import java.io.BufferedReader
import java.io.File
import java.io.FileReader

// 本地资源路径 / 解析工具。
// 职责：
//  - 本地资源目录 & 文件路径计算
//  - 简单的类型分类（1、3 走美颜目录，2 走美妆目录，4 走道具目录）
object EffectResourcePaths {

    /**
     * Receives download outcomes: progress and readiness are reported per tab id and resource
     * name, while a failure carries no detail.
     */
    interface ResourceCallback {
        fun onResourceReady(tabId: Int, name: String)

        fun onDownloadFailed()

        fun onDownloadProgress(tabId: Int, name: String, progress: Int)
    }

    /**
     * These segments already start with File.separator, so they are concatenated directly onto a
     * directory with no extra slash.
     */
    private val SOCIALAPP_PROP = File.separator + "socialapp_prop"
    private val BEAUTY_DIR = File.separator + "beauty"
    private val MAKEUP_DIR = File.separator + "makeup"
    private val PROP_DIR = File.separator + "prop"

    private val CONFIG_DIR = File.separator + "config"
    private val LIGHT_MAKEUP_JSON_NAME = File.separator + "hy_xx_lightmakeup.json"

    private val SDK_BUNDLE_ZIP_NAME = File.separator + "sdk_bundle.zip"
    private val MAKEUP_ZIP_NAME = File.separator + "makeup.zip"

    /**
     * Unlike the segments above, these bundle names carry no leading separator, so the path
     * builders add File.separator themselves.
     */
    private const val FACE_BEAUTIFICATION_V741_BUNDLE_NAME = "hy_xx_face_beautification_v741.bundle"
    private const val LIGHT_MAKEUP_BUNDLE_NAME = "hy_xx_light_makeup.bundle"
    private const val TONGUE_V741_BUNDLE_NAME = "hy_xx_tongue_v741.bundle"


    /*** ai相关 **/
    private const val AI_FACE_PROCESSOR_V741_BUNDLE_NAME = "hy_xx_ai_face_processor_v741.bundle"
    private const val AI_HAND_PROCESSOR_V741_BUNDLE_NAME = "hy_xx_ai_hand_processor_v741.bundle"
    private const val AI_HUMAN_PROCESSOR_V741_BUNDLE_NAME = "hy_xx_ai_human_processor_v741.bundle"

    /**
     * Returns only the bundle file name with no directory attached.
     */
    fun getAiFaceProcessorV741Name(): String {
        return AI_FACE_PROCESSOR_V741_BUNDLE_NAME
    }

    fun getAiHumanProcessorV741Name(): String {
        return AI_HUMAN_PROCESSOR_V741_BUNDLE_NAME
    }

    /**
     * Example: with external storage mounted this yields <external files
     * dir>/socialapp_prop/beauty/hy_xx_face_beautification_v741.bundle.
     */
    private fun getFaceBeautificationPath(context: Context): String {
        return getDirectoryForType(context, 1) +
                File.separator + FACE_BEAUTIFICATION_V741_BUNDLE_NAME
    }

    private fun getLightMakeupBundlePath(context: Context): String {
        return getDirectoryForType(context, 2) +
                File.separator + LIGHT_MAKEUP_BUNDLE_NAME
    }

    /**
     * A null bundleName is concatenated as the text null, giving .../prop/null.bundle.
     */
    private fun getNamedBundlePath(context: Context, bundleName: String?): String {
        return getDirectoryForType(context, 4) +
                File.separator + bundleName + ".bundle"
    }

    /**
     * The internal files dir is used only when external storage is not mounted and is also
     * removable; every other state uses the app-specific external files dir.
     */
    private fun getAppBaseDir(context: Context?): String {
        val isSdCardAvailable =
            Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
        return if (!isSdCardAvailable && Environment.isExternalStorageRemovable()) {
            context?.filesDir?.path + SOCIALAPP_PROP
        } else {
            context?.getExternalFilesDir(null)!!.path + SOCIALAPP_PROP
        }
    }

    /**
     * 根据类型计算本地素材文件路径，文件存在时返回其 md5。
     *
     * @param context 上下文
     * @param type4Bean 素材类型
     * @return 文件 md5，文件不存在返回空字符串
     */
    fun resolveResourcePath(
        context: Context,
        type4Bean: Int,
        isConfig: Boolean = false
    ): String {
        // isConfig also applies to types 1 and 3, so resolveResourcePath(context, 1, true) looks
        // for beauty/config/sdk_bundle.zip.
        val baseDir = getDirectoryForType(context, type4Bean, isConfig)
        val path: String
        // Type 2 switches between the light-makeup JSON (config) and makeup.zip, types 1 and 3
        // always check sdk_bundle.zip, and other types check a socialapp_prop entry.
        when (type4Bean) {
            2 -> {
                path = if (isConfig) {
                    baseDir + LIGHT_MAKEUP_JSON_NAME
                } else {
                    baseDir + MAKEUP_ZIP_NAME
                }
            }

            1, 3 -> {
                path = baseDir + SDK_BUNDLE_ZIP_NAME
            }

            else -> {
                path = baseDir + SOCIALAPP_PROP
            }
        }

        // An empty string stands for a missing file; otherwise the caller gets the file's MD5
        // rather than its path.
        return if (fileExists(path)) getFileKey(path) else ""
    }

    /**
     * 计算文件的 md5
     */
    fun getFileKey(filePath: String): String {
        return FileMd5Util.computeMd5(filePath)
    }

    /**
     * 获取 light makeup json 文件路径。
     *
     * @param context 上下文
     * @return json config文件路径，context 为空时返回空字符串
     */
    fun getLightMakeupJsonPath(context: Context?, type4Bean: Int): String {
        if (context == null) return ""
        // With type 2 this is .../makeup/config/hy_xx_lightmakeup.json, the same file
        // resolveResourcePath(context, 2, true) hashes.
        return getDirectoryForType(context, type4Bean, true) + LIGHT_MAKEUP_JSON_NAME
    }

    /**
     * 获取美颜目录下指定文件的路径。
     *
     * @param context 上下文
     * @param fileName 文件名
     * @return 文件路径，context 为空时返回空字符串
     */
    fun getBeautyDirFilePath(context: Context?, fileName: String?): String {
        if (context == null) return ""
        // Always the type 1 (beauty) folder, whatever resource the file belongs to; a null
        // fileName becomes the text null.
        return getDirectoryForType(context, 1) + File.separator + fileName
    }

    /**
     * 获取指定类型的 bundle 本地路径。
     *
     * @param context 上下文
     * @param type4Bean 素材类型
     * @param bundleName 类型 4 使用的 bundle 名称
     * @return bundle 文件路径，context 为空或类型不支持时返回空字符串
     */
    fun getResourceFilePath(context: Context?, type4Bean: Int, bundleName: String? = null): String {
        if (context == null) return ""
        // Unsupported types return an empty string here, whereas getDirectoryForType falls back to
        // a socialapp_prop folder for them.
        return when (type4Bean) {
            1, 3 -> getFaceBeautificationPath(context)
            2 -> getLightMakeupBundlePath(context)
            4 -> getNamedBundlePath(context, bundleName)
            else -> ""
        }
    }

    /**
     * 获取指定类型的素材存储目录。
     *
     * @param context 上下文
     * @return 存储目录，context 为空时返回空字符串
     */
    fun getDirectoryForType(
        context: Context?, type: Int,
        isConfig: Boolean = false
    ): String {
        if (context == null) return ""
        val appDir = getAppBaseDir(context)
        
        val path: String
        when (type) {
            1, 3 -> {
                path = appDir + BEAUTY_DIR
            }

            2 -> {
                path = appDir + MAKEUP_DIR
            }

            4 -> {
                path = appDir + PROP_DIR
            }

            else -> {
                path = appDir + SOCIALAPP_PROP
            }
        }
        // The config folder sits under the type folder, e.g. type 2 gives <base>/makeup/config.
        return if (isConfig) {
            path + CONFIG_DIR
        } else path
    }

    /**
     * 检查指定类型的素材目录是否已存在。
     *
     * @param context 上下文
     * @return true 表示目录已存在
     */
    fun hasResource(context: Context?, type: Int): Boolean {
        if (context == null) return false
        val dirPath = getDirectoryForType(context, type)
        // Only the directory is checked, so an empty type folder still counts as present.
        return fileExists(dirPath)
    }

    /**
     * File.exists is true for directories as well as files, which is why hasResource can pass a
     * directory path here.
     */
    fun fileExists(path: String): Boolean {
        val file = File(path)
        return file.exists()
    }


    fun readFileContent(filePath: String): String {
        if (!fileExists(filePath)) return ""
        var fileReader: FileReader? = null
        var bufferedReader: BufferedReader? = null
        return try {
            val f = File(filePath)
            val sb = StringBuilder()
            fileReader = FileReader(f)
            bufferedReader = BufferedReader(fileReader)
            // use closes the BufferedReader, and with it the wrapped FileReader, on both normal
            // and exceptional exit.
            bufferedReader.use { reader ->
                reader.lineSequence().forEach {
                    // lineSequence drops line terminators and lines are joined with no separator,
                    // so lines {"a":1, and } become {"a":1,}.
                    sb.append(it)
                }
                sb.toString()
            }
        } catch (e: Exception) {
            // A read failure yields the same empty string as a missing file, so callers cannot
            // tell the two apart.
            e.printStackTrace()
            fileReader?.close()
            bufferedReader?.close()
            ""
        }
    }
}
