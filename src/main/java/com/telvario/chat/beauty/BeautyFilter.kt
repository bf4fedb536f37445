/*
 * Runs camera frames from four video paths through a shared render kit's n call and hands back
 * what that call produces, falling back to the caller's own frame or texture when it yields
 * nothing usable. Nothing is rendered until setRenderKit supplies a kit; without one, or after
 * release, each filter method logs and returns its input, except that the VideoFrame path returns
 * false. The VideoFrame and TRTC NV21 paths reuse cached inputs and a YUV buffer across calls
 * under one lock, while both texture paths build a fresh input per call. onDeviceEvent raises a
 * flag that makes the VideoFrame path skip frames until a matching end event arrives.
 */
package com.telvario.chat.beauty

import android.opengl.EGL14
import com.netease.nrtc.sdk.common.VideoFilterParameter
import com.netease.nrtc.sdk.video.VideoFrame
import com.telvario.chat.biz.trtc.log.TrtcLogger
import com.tencent.trtc.TRTCCloudDef
import f.f.a.e.d_2
import f.f.a.f.a_2
import f.f.a.f.f_2
import f.f.a.g.c_2

/**
 * A singleton, so every field below is shared by all callers and threads; only onDeviceEvent,
 * release and the VideoFrame and TRTC paths take lock.
 */
object BeautyFilter {
    /**
     * Null means rendering is off; set by setRenderKit and cleared by release.
     */
    private var renderKit: c_2? = null

    /**
     * One counter serves all four filter methods, so the every-100 and every-30 log throttles
     * count calls from every path together.
     */
    private var frameCounter = 0 // 计数器，用于限制日志输出频率
    /**
     * Built from the first VideoFrame and reused; later frames only pass their rotated width and
     * height into j and f.
     */
    private var renderInput: d_2? = null
    private var inputImage: d_2.a_2? = null
    /**
     * Holds one I420 frame sized from bufferWidth and bufferHeight, which record the size it was
     * allocated for.
     */
    private var yuvBuffer: ByteArray? = null
    private var bufferWidth: Int = 0
    private var bufferHeight: Int = 0
    private var cameraSwitching = false // 是否正在切换摄像头

    /**
     * Counterparts of renderInput and inputImage for the TRTC NV21 path, reused across frames the
     * same way.
     */
    private var nv21Input: d_2? = null
    private var nv21Image: d_2.a_2? = null
    private val lock = Any()

    /**
     * After this the next VideoFrame rebuilds the input, the image and the YUV buffer from
     * scratch.
     */
    private fun clearBuffers() {
        renderInput = null
        inputImage = null
        yuvBuffer = null
        bufferWidth = 0
        bufferHeight = 0
    }

    private fun clearNv21Buffers() {
        nv21Input = null
        nv21Image = null
    }

    fun setRenderKit(fuRenderKit: c_2) {
        renderKit = fuRenderKit
    }

    // 每次摄像头切换完成后在 0 和 1 之间切换
    private var switchState = 1

    /**
     * Only a 1005 that follows a 1110 flips switchState; a lone 1005 is ignored and repeated 1110s
     * just keep the flag set, e.g. 1110 then 1005 turns 1 into 0, and a further 1005 changes
     * nothing.
     */
    fun onDeviceEvent(code: Int, desc: String) {
        TrtcLogger.info("caller 切换摄像头 onDeviceEvent code:$code desc: $desc")
        synchronized(lock) {
            // 1110 标记开始切换摄像头，之后的 1005 结束切换
            if (code == 1110) {
                cameraSwitching = true
            } else if (code == 1005) {
                if (cameraSwitching) {
                    cameraSwitching = false
                    switchState =
                        if (switchState == 1) 0 else 1
                }
            }
        }
    }

    /**
     * 对云信视频帧做美颜处理，渲染结果写入 outputFrames[0]。
     *
     * @return true: 已处理（切换摄像头期间直接返回 true）。false: 未设置 renderKit，美颜未生效。
     */
    fun onAVChatVideoFrameFilter(
        input: VideoFrame,
        outputFrames: Array<VideoFrame?>,
        filterParameter: VideoFilterParameter
    ): Boolean {
        // The whole frame runs under lock, so release cannot clear the cached buffers halfway
        // through a frame.
        synchronized(lock) {
            renderKit?.let {
                // outputFrames[0] is left untouched here, so the caller gets true but no new frame
                // while a switch is in progress.
                if (cameraSwitching) {
                    return true
                }

                // Post-increment means counter value 0 logs, so the first call and every 100th
                // after it are logged.
                if (frameCounter++ % 100 == 0) {
                    TrtcLogger.info(
                        "BeautyFilter onAVChatVideoFrameFilter " +
                                "thread:" + Thread.currentThread().name +
                                " isTracking:" + it.f().f()
                    )
                }
                // inputImage is reset with it so a new image is attached to the new input.
                if (renderInput == null) {
                    renderInput = d_2(input.rotatedWidth, input.rotatedHeight)
                    inputImage = null
                }
                renderInput!!.j(input.rotatedWidth)
                renderInput!!.f(input.rotatedHeight)

                val yuvFormat = input.buffer.format
                val width = input.buffer.width
                val height = input.buffer.height
                // I420 needs width*height*3/2 bytes, e.g. 1280x720 gives 921600*3/2 = 1382400; the
                // unrotated buffer size is used here, not the rotated size given to renderInput.
                if (yuvBuffer == null || bufferWidth != width || bufferHeight != height) {
                    bufferWidth = width
                    bufferHeight = height
                    yuvBuffer = ByteArray(width * height * 3 / 2)
                }

                // yuvBuffer is filled in place, so the same array object is handed on below every
                // frame.
                input.buffer.toBytes(yuvBuffer)

                // inputImage keeps the array it was built with; passing yuvBuffer into e on each
                // frame matters after a resize has replaced that array.
                if (inputImage == null) {
                    inputImage = d_2.a_2(f.f.a.f.d_2.FU_FORMAT_I420_BUFFER, yuvBuffer)
                }
                inputImage?.e(yuvBuffer)
                renderInput!!.g(inputImage)
                // Device orientation 0 or 270 gives 270, anything else gives 90; e.g. orientation
                // 180 yields 90.
                val rotation =
                    if (FaceUnityHolder.getDeviceOrientation() == 0 || FaceUnityHolder.getDeviceOrientation() == 270) {
                        270
                    } else {
                        90
                    }

                renderInput!!.c().apply {
                    j(FaceUnityHolder.cameraFacing)
                    l(FaceUnityHolder.getExternalInputType())
                    m(f_2.CCROT0)
                    o(f_2.CCROT0)
                    q(f_2.CCROT0_FLIPVERTICAL)
                    n(rotation)
                    k(FaceUnityHolder.getDeviceOrientation())
                    p(true)
                }
                val result = it.n(renderInput!!)
                try {
                    val output = result.a()!!
                    val toBytes = output.a()
                    // The output bytes are wrapped with the input's format and unrotated size,
                    // rotated by frameRotation, and stamped with the input's rotation and
                    // timestamp; byteBuffer is released once rotated has been built from it.
                    val byteBuffer =
                        VideoFrame.asBuffer(toBytes, yuvFormat, width, height)
                    val rotated = byteBuffer.rotate(filterParameter.frameRotation)
                    val frame = VideoFrame(rotated, input.rotation, input.timestampMs)
                    outputFrames[0] = frame
                    byteBuffer.release()
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                }
            } ?: run {
                if (frameCounter++ % 30 == 0) {
                    TrtcLogger.error("BeautyFilter onAVChatVideoFrameFilter localFuRenderKit is null thread:" + Thread.currentThread().name)
                }
                return false
            }
        }
        return true
    }

    /**
     * 对纹理（及可选的 data）做美颜。
     * 返回美颜后的纹理 ID，未生效时返回原 textureID。
     * data 不为空且与渲染结果大小一致时，用渲染结果覆盖 data。
     */
    fun onDrawFrameDualInput(
        data: ByteArray?,
        textureID: Int,
        width: Int,
        height: Int
    ): Int {
        // Not under lock and keeps no cached objects; a new input is built for every call.
        renderKit?.let {
            if (frameCounter++ % 100 == 0) {
                TrtcLogger.info(
                    "BeautyFilter onDrawFrameDualInput " +
                            "thread:" + Thread.currentThread().name +
                            " isTracking:" + it.f().f() +
                            " camera:" + FaceUnityHolder.cameraFacing +
                            " device:" + FaceUnityHolder.getDeviceOrientation()
                )
            }
            // With the renderer switched off the original texture is returned and n is never
            // called.
            if (!FaceUnityHolder.isBeautyRendererOn()) {
                return textureID
            }
            val frameInput = d_2(width, height)
            // data is optional, and a textureID of -1 means no texture is attached.
            data?.let { it1 ->
                frameInput.g(d_2.a_2(FaceUnityHolder.getInputBufferType(), it1))
            }
            if (textureID != -1) {
                frameInput.i(d_2.c_2(FaceUnityHolder.getInputTextureType(), textureID))
            }
            // Front camera gives 270 with mirrored flags below; any other facing gives 90.
            val rotation =
                if (FaceUnityHolder.cameraFacing == a_2.CAMERA_FRONT) {
                    270
                } else {
                    90
                }
            frameInput.h(d_2.b_2().apply {
                l(FaceUnityHolder.getExternalInputType())
                n(rotation)
                k(FaceUnityHolder.getDeviceOrientation())
                m(if (FaceUnityHolder.cameraFacing == a_2.CAMERA_FRONT) f_2.CCROT0_FLIPHORIZONTAL else f_2.CCROT0)
                o(if (FaceUnityHolder.cameraFacing == a_2.CAMERA_FRONT) f_2.CCROT0_FLIPHORIZONTAL else f_2.CCROT0)
                q(if (FaceUnityHolder.cameraFacing == a_2.CAMERA_FRONT) f_2.CCROT180 else f_2.CCROT0_FLIPVERTICAL)
                j(FaceUnityHolder.cameraFacing)
                p(true)
            })
            val afterInput = it.n(frameInput)
            val afterImage = afterInput.a()!!
            val afterData = afterImage.a()
            // When data is null, data?.size is null and the comparison fails, so nothing is
            // copied; a size mismatch also skips the copy.
            if (afterData != null && afterData.size == data?.size) {
                System.arraycopy(afterData, 0, data, 0, afterData.size)
            }
            // Only an id above 0 counts as a result texture; 0 or a negative id falls back to the
            // caller's textureID.
            val afterTex = if (afterInput.b() != null && afterInput.b()!!.a() > 0) {
                afterInput.b()!!.a()
            } else {
                textureID
            }
            return afterTex
        }
        // Reached only when no kit is set.
        if (frameCounter++ % 30 == 0) {
            TrtcLogger.error("BeautyFilter onDrawFrameDualInput localFuRenderKit is null thread:" + Thread.currentThread().name)
        }
        return textureID
    }

    /**
     * 七牛摄像头纹理美颜。
     * 返回美颜后的纹理 ID，未生效时返回原 textureID。
     */
    fun onQiniu(textureID: Int, width: Int, height: Int): Int {
        // Same texture flow as onDrawFrameDualInput without the byte data; rotation is fixed at
        // 270 and q and p are not called.
        renderKit?.let {
            if (frameCounter++ % 100 == 0) {
                // 仅拼接日志内容，并未输出
                val message = "BeautyFilter onQiniu " +
                        "thread:" + Thread.currentThread().name +
                        " beautyRendererSwitch:" + FaceUnityHolder.isBeautyRendererOn() +
                        " isTracking:" + it.f().f() +
                        " EGL14.eglGetCurrentContext():" + EGL14.eglGetCurrentContext()
            }
            if (!FaceUnityHolder.isBeautyRendererOn()) {
                return textureID
            }
            val frameInput = d_2(width, height)
            if (textureID != -1) {
                frameInput.i(d_2.c_2(FaceUnityHolder.getInputTextureType(), textureID))
            }
            frameInput.c().apply {
                l(FaceUnityHolder.getExternalInputType())
                n(270)
                k(FaceUnityHolder.getDeviceOrientation())
                m(f_2.CCROT0)
                o(f_2.CCROT0)
                j(FaceUnityHolder.cameraFacing)
            }
            val afterInput = it.n(frameInput)
            // Same fallback as the dual-input path: an id of 0 or below returns the original
            // texture.
            return if (afterInput.b() != null && afterInput.b()!!.a() > 0) {
                afterInput.b()!!.a()
            } else {
                textureID
            }
        }
        if (frameCounter++ % 30 == 0) {
            TrtcLogger.error("BeautyFilter onQiniu localFuRenderKit is null thread:" + Thread.currentThread().name)
        }
        return textureID
    }

    /**
     * Taking lock keeps this from interleaving with a locked frame; after a later setRenderKit,
     * all cached inputs and buffers are rebuilt.
     */
    fun release() {
        synchronized(lock) {
            renderKit = null
            clearNv21Buffers()
            clearBuffers()
        }
    }

    /**
     * 对 TRTC 的 NV21 视频帧做美颜，返回美颜后的数据；无渲染结果时返回原数据。
     */
    fun renderBeautyWithByteArray(trtcVideoFrame: TRTCCloudDef.TRTCVideoFrame): ByteArray {
        synchronized(lock) {
            renderKit?.let {
                if (frameCounter++ % 100 == 0) {
                    TrtcLogger.info(
                        "BeautyFilter renderBeautyWithByteArray " +
                                "thread:" + Thread.currentThread().name +
                                " isTracking:" + it.f().f()
                    )
                }

                // Built from the first TRTC frame's size; later frames pass their width and height
                // into j and f.
                if (nv21Input == null) {
                    nv21Input = d_2(trtcVideoFrame.width, trtcVideoFrame.height)
                    nv21Image = null
                }
                nv21Input!!.j(trtcVideoFrame.width)
                nv21Input!!.f(trtcVideoFrame.height)

                // nv21Image keeps the first frame's array; e receives each new frame's data array
                // so the current frame is used.
                if (nv21Image == null) {
                   nv21Image = d_2.a_2(f.f.a.f.d_2.FU_FORMAT_NV21_BUFFER, trtcVideoFrame.data)
                }
                nv21Image?.e(trtcVideoFrame.data)

                nv21Input!!.g(nv21Image)

                // 0 only for the front camera with device orientation 0 or 180; e.g. front at 90
                // or back at 0 both give 180.
                val rotation =
                    if (FaceUnityHolder.cameraFacing == a_2.CAMERA_FRONT && (FaceUnityHolder.getDeviceOrientation() == 0 || FaceUnityHolder.getDeviceOrientation() == 180)) {
                        0
                    } else {
                        180
                    }

                nv21Input!!.c().apply {
                    j(FaceUnityHolder.cameraFacing)
                    l(f.f.a.f.c_2.EXTERNAL_INPUT_TYPE_CAMERA)
                    m(f_2.CCROT180)
                    o(f_2.CCROT180)
                    q(f_2.CCROT0_FLIPHORIZONTAL)
                    n(rotation)
                    k(FaceUnityHolder.getDeviceOrientation())
                    p(true)
                }
                val result = it.n(nv21Input!!)
                // When the result image has no bytes, the caller's own frame data is returned.
                return if (result.a()!!.a() == null) {
                    trtcVideoFrame.data
                } else {
                    result.a()!!.a()!!
                }
            }
            // Unlike the other paths, this log is not throttled and fires on every call without a
            // kit.
            TrtcLogger.error("BeautyFilter renderBeautyWithByteArray localFuRenderKit is null thread:" + Thread.currentThread().name)
            return trtcVideoFrame.data
        }
    }
}
