/*
 * Lazily sets up the FaceUnity beauty renderer when this object is first used, and ties the
 * lifetime of its render kit to pages that resume and pause under a named group. The init block
 * registers the SDK with a recovered key. On a 200 result it loads the face model on a worker
 * thread, plus the body model if its file is present. onResume and onPause keep a group name and a
 * list of page names. The first resume acquires the kit, creates beautyData, registers the
 * accelerometer and applies the beauty bundle, and the pause that empties the list releases all of
 * it. The members after instance are aliases that forward to these methods or read and write the
 * fields above.
 */
package com.telvario.chat.beauty

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.belroVio.ContextApplication
import com.faceunity.nama.b.q1
import com.telvario.chat.beauty2.BeautyManager
import com.telvario.chat.beauty2.EffectResourcePaths
import com.telvario.chat.biz.trtc.log.TrtcLogger
import com.telvario.chat.utils.ThreadUtils
import beauty.core.camera.model.CameraFacing
import f.f.a.f.f_2

/**
 * AI美颜延迟初始化全局单例，用于AI美颜初始化后，App使用AI美颜优化的对象，如果App未使用AI美颜，则不会初始化FURender相关对象。
 */
object FaceUnityHolder {
    /**
     * Declared first because properties and the init block run in source order, and both the init
     * block and AiModelLoader read it.
     */
    private val context: Context = ContextApplication.getAppContext()

    /**
     * Replaced by a new q1(1) each time onResume acquires a render kit and stays null until the
     * first resume, so getRenderer callers and updateBeautyState must allow null.
     */
    var beautyData: q1? = null
        private set

    /**
     * 是否开启FaceUnity美颜功能的开关
     */
    @Volatile
    var enabled = true

    /**
     * 默认外部输入类型为相机
     */
    val defaultInputType: f.f.a.f.c_2 = f.f.a.f.c_2.EXTERNAL_INPUT_TYPE_CAMERA

    /**
     * 默认使用外部 OES 纹理
     */
    val defaultAdmFlag: f.f.a.f.e_2 = f.f.a.f.e_2.FU_ADM_FLAG_EXTERNAL_OES_TEXTURE

    /**
     * 用于指定输入图像的color buffer的pixel格式
     */
    var inputFormat: f.f.a.f.d_2 = f.f.a.f.d_2.FU_FORMAT_NV21_BUFFER
        private set

    /**
     * 摄像头方向，默认前置
     */
    var cameraFacing: f.f.a.f.a_2 = f.f.a.f.a_2.CAMERA_FRONT

    private val defaultRotation: f_2 = f_2.CCROT0_FLIPVERTICAL
    /**
     * Written only by the accelerometer listener, as 0, 90, 180 or 270; starts at 0 and keeps its
     * last value while the sensor is unregistered or the device lies flat.
     */
    var sensorOrientation: Int = 0

    private val rotation: f_2 = defaultRotation

    /**
     * Runs once, on the first access to any member of this object, so even calling preload
     * triggers SDK registration.
     */
    init {
        // 日志等级均设为 ERROR
        f.f.a.g.d_2.e(f.f.a.j.b_2.a_2.ERROR)
        f.f.a.g.d_2.d(f.f.a.j.b_2.a_2.ERROR)

        // 注册 FaceUnity，成功后加载 AI 模型
        val recoverKey = KeyRecovery.recoverKey()
        // Only code 200 leads to model loading; the error branch is empty, so after a failed
        // registration no AI model is loaded.
        f.f.a.g.d_2.c(context, recoverKey, object : f.f.a.c.b_2 {
            override fun a(code: Int, msg: String) {
                if (code == 200) {
                    loadAiModels()
                }
            }

            override fun b(errCode: Int, errMsg: String) {
            }
        })
    }

    /**
     * 异步加载 AI 模型
     */
    private fun loadAiModels() {
        ThreadUtils.execute(AiModelLoader())
    }

    private class AiModelLoader : Runnable {
        override fun run() {
            // Takes the kit through the same factory call onResume uses, independent of the
            // fuRenderKit field, so models can load before any page has resumed.
            val fuRenderKit = f.f.a.g.c_2.b_4.a()

            // 加载人脸AI模型
            fuRenderKit.f().g(FaceBundlePaths.modelPath, f.f.a.f.b_2.FUAITYPE_FACEPROCESSOR)

            // 美体模型文件存在且尚未加载时才加载
            val bodyBundle = EffectResourcePaths.getBeautyDirFilePath(context, EffectResourcePaths.getAiHumanProcessorV741Name())
            // When the body model file is absent, only the face model is loaded.
            if (EffectResourcePaths.fileExists(bodyBundle)) {
                if (!fuRenderKit.f().e(f.f.a.f.b_2.FUAITYPE_HUMAN_PROCESSOR)) {
                    fuRenderKit.f().g(bodyBundle, f.f.a.f.b_2.FUAITYPE_HUMAN_PROCESSOR)
                }
            }
        }

    }

    fun pause(group: String, page: String, msg: String) {
        TrtcLogger.info("BeautyManager onPause msg: $msg ---> ")
        onPause(group, page)
    }

    /**
     * Apart from an error log, the call is ignored when group differs from the active one,
     * including when no group is active. remove drops one occurrence, so a page resumed twice
     * needs two pauses. Example: resume(g, A) and resume(g, B), then onPause(g, A), leave [B] and
     * keep the kit; onPause(g, B) then empties the list and releases everything.
     */
    fun onPause(group: String, page: String) {
        TrtcLogger.info("BeautyManager onPause($group, $page)")
        if (this.group == group) {
            val remove = pages.remove(page)
            val isEmpty = pages.isEmpty()
            TrtcLogger.info("BeautyManager onPause remove: $remove, pages.isEmpty: $isEmpty pages: $pages")
            if (isEmpty) {
                // 同一分组的最后一个页面离开时释放 FURenderKit
                this.group = null
                fuRenderKit?.m()
                // Nulling the field with group cleared is what sends the next onResume down the
                // acquire path without treating it as a group switch.
                fuRenderKit = null

                BeautyFilter.release()
                TrtcLogger.info("BeautyManager onPause [release FURenderKit instance]")

                // 反注册加速度传感器
                sensorManager.unregisterListener(sensorListener)
                TrtcLogger.info("BeautyManager onPause [unregister sensor]")
            }
        } else {
            TrtcLogger.error("BeautyManager onPause error this.group: ${this.group}, group: $group")
        }
    }

    /**
     * Name of the group whose pages currently hold the kit; set by onResume and cleared together
     * with fuRenderKit.
     */
    private var group: String? = null
    /**
     * Page names in resume order, duplicates allowed.
     */
    private val pages = mutableListOf<String>()
    private var fuRenderKit: f.f.a.g.c_2? = null

    fun resume(group: String, page: String, msg: String) {
        TrtcLogger.info("BeautyManager onResume msg: ${msg} ----> ")
        onResume(group, page)
    }

    /**
     * A resume from a different group discards the old group's pages and releases its kit before
     * acquiring a new one, so only one group holds the kit at a time. Example: group live with
     * pages [A], then onResume(call, B), ends with group call and pages [B].
     */
    fun onResume(group: String, page: String) {
        TrtcLogger.info("BeautyManager onResume($group, $page)")
        if ((this.group != null) && (this.group != group)) {
            this.group = null
            pages.clear()
            if (fuRenderKit != null) {
                fuRenderKit?.m()
                fuRenderKit = null

                BeautyFilter.release()
            }
        }
        // Acquire path, taken on the first resume or after a release. The kit, filter binding,
        // sensor registration, fresh beautyData and bundle load happen together, mirroring the
        // release in onPause.
        if (fuRenderKit == null) {
            fuRenderKit = f.f.a.g.c_2.b_4.a()
            BeautyFilter.setRenderKit(fuRenderKit!!)
            TrtcLogger.info("BeautyManager onResume [get FURenderKit instance]")
            // 注册加速度传感器
            sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL)
            TrtcLogger.info("BeautyManager onResume [register sensor]")

            beautyData = q1(1)
            TrtcLogger.info("1 BeautyManager run initBeautyData")
            BeautyManager.lazyHolder().loadBundleAndApply()
        }
        // The !! holds because the block above assigns the kit whenever it was null.
        TrtcLogger.info("BeautyManager onResume isAIProcessorLoaded: ${fuRenderKit!!.f().e(f.f.a.f.b_2.FUAITYPE_FACEPROCESSOR)}")
        this.group = group
        pages.add(page)
        TrtcLogger.info("BeautyManager onResume group: ${this.group} pages: $pages")
    }

    private val sensorManager: SensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager

    private val sensorListener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) {
            if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
                val values = event.values
                val x = values[0]
                val y = values[1]
                val z = values[2]
                // The capitalised local holds this reading; the lowercase field is the stored
                // value it is compared against.
                val SensorOrientation: Int
                // 根据重力方向计算设备朝向
                if ((Math.abs(x) > 3 || Math.abs(y) > 3)) {
                    // The larger of |x| and |y| picks the axis and its sign picks the angle.
                    // Example: x=9.5, y=1.0 gives 0; x=-0.4, y=-9.7 gives 270.
                    if (Math.abs(x) > Math.abs(y)) {
                        SensorOrientation = if (x > 0) 0 else 180
                    } else {
                        SensorOrientation = if (y > 0) 90 else 270
                    }

                    // Only actual changes are logged, but the field is written on every qualifying
                    // event.
                    if (sensorOrientation != SensorOrientation) {
                        TrtcLogger.info("BeautyManager onSensorChanged $sensorOrientation -> $SensorOrientation")
                    }
                    sensorOrientation = SensorOrientation
                }
            }
        }

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        }
    }

    /**
     * 加载 AI 道具之前需要保证FaceUnity 相关初始化完成
     * 调用该方法，将会走到 SDK 初始化流程
     */
    fun preload() {
        // Because preload is a member of this object, calling it also runs the init block if it
        // has not run yet; the body itself only obtains AvCallbackHub's instance.
        AvCallbackHub.getInstance()
    }

    /**
     * Only packageId 1 is handled. Selecting reapplies the bundle through BeautyManager, and
     * deselecting passes false to beautyData, which is skipped while beautyData is null.
     */
    fun updateBeautyState(packageId: Int, isSelected: Boolean) {
        if (packageId == 1) {
            if (isSelected) {
                BeautyManager.lazyHolder().loadBundleAndApply()
            } else {
                beautyData?.d(isSelected)
            }
        }

    }


    // The names the call, live, mission and beauty screens use for the members above.
    @JvmField val instance = this
    fun getRenderer(): q1? = beautyData
    fun isBeautyRendererOn() = enabled
    fun setActive(active: Boolean) { enabled = active }
    fun getDeviceOrientation() = sensorOrientation
    fun getExternalInputType() = defaultInputType
    fun getInputBufferType() = inputFormat
    fun getInputTextureType() = defaultAdmFlag
    /**
     * Any value other than CAMERA_FRONT maps to CAMERA_BACK.
     */
    fun currentCameraFacing() = if (cameraFacing == f.f.a.f.a_2.CAMERA_FRONT) CameraFacing.CAMERA_FRONT else CameraFacing.CAMERA_BACK
    fun updateCameraFacing(facing: CameraFacing) = setCameraFacing(facing)
    fun setCameraFacing(facing: CameraFacing) {
        cameraFacing = if (facing == CameraFacing.CAMERA_FRONT) f.f.a.f.a_2.CAMERA_FRONT else f.f.a.f.a_2.CAMERA_BACK
    }
    // The live screen names the same enum under the library's other package.
    fun setCameraFacing(facing: effect.face.core.enums.CameraFacing) = setCameraFacing(CameraFacing.valueOf(facing.name))
    /**
     * The group and page aliases below all reach onResume or onPause; those taking msg go through
     * resume or pause, which only add a log line.
     */
    fun attach(group: String, page: String) = onResume(group, page)
    fun detach(group: String, page: String) = onPause(group, page)
    fun start(group: String, page: String) = onResume(group, page)
    fun stop(group: String, page: String) = onPause(group, page)
    fun onGlContextCreated(group: String, page: String) = onResume(group, page)
    fun onGlContextDestroyed(group: String, page: String) = onPause(group, page)
    fun attachRender(group: String, page: String, msg: String) = resume(group, page, msg)
    fun detachRender(group: String, page: String, msg: String) = pause(group, page, msg)
    fun resumeWithMessage(group: String, page: String, msg: String) = resume(group, page, msg)
    fun pauseWithMessage(group: String, page: String, msg: String) = pause(group, page, msg)
    fun onSurfaceCreated(group: String, page: String, msg: String) = resume(group, page, msg)
    /** The render surface was rebuilt: the page's kit is dropped and taken again. */
    fun onSurfaceReset(group: String, page: String, msg: String) {
        // If this page is the group's only one, the kit is released and a new one acquired. If
        // other pages are present, the kit stays and the page moves to the end of pages.
        pause(group, page, msg)
        resume(group, page, msg)
    }

}
