/*
 * A TXCloudVideoView that owns a ProxyMediaPlayer and renders it into a TextureView it adds to
 * itself. Init creates the player, adds a new TextureView and ties that texture's lifecycle to the
 * player: when the surface becomes available it is wrapped and handed to the player, and it is
 * cleared when the texture is destroyed. The playback and listener methods forward straight to the
 * player, so start, seek and prepare calls work on the one instance created in init.
 */
package com.telvario.chat.biz.ksyfloat

import android.content.Context
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView
import com.tencent.ijk.media.player.IMediaPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import java.io.IOException

class VideoCropTextureView @JvmOverloads constructor(
    context:Context,
    attrs:AttributeSet? = null
) : TXCloudVideoView(context, attrs) {
    /**
     * The completion listener is stored and also handed to the player.
     */
    private var onCompletionListener:IMediaPlayer.OnCompletionListener? = null
    /**
     * Assigned once in init before the texture listener is installed, so setSurface always has a
     * player to reach.
     */
    private val player:ProxyMediaPlayer

    override fun addVideoView(view:TextureView?) {
        super.addVideoView(view)
    }

    val isPlaying:Boolean
        get() = player.isPlaying()

    fun pause() {
        player.pause()
    }

    fun prepareAsync() {
        player.prepareAsync()
    }

    fun release() {
        player.release()
    }

    @Throws(IOException::class)
    fun setDataSource(dataSource:String) {
        player.setDataSource(dataSource)
    }

    /**
     * A null mode is ignored, so the player keeps whatever decoder mode it had.
     */
    fun setDecodeMode(mode:ProxyMediaPlayer.DecoderMode?) {
        if (mode != null) {
            player.setDecoderMode(mode)
        }
    }

    fun setLooping(looping:Boolean) {
        player.setLooping(looping)
    }

    fun setOnCompletionListener(completionListener:IMediaPlayer.OnCompletionListener) {
        onCompletionListener = completionListener
        player.setOnCompletionListener(completionListener)
    }

    fun setOnErrorListener(errorListener:IMediaPlayer.OnErrorListener) {
        player?.setOnErrorListener(errorListener)
    }

    fun setOnInfoListener(infoListener:IMediaPlayer.OnInfoListener) {
        player?.setOnInfoListener(infoListener)
    }

    fun setOnPreparedListener(preparedListener:IMediaPlayer.OnPreparedListener) {
        player?.setOnPreparedListener(preparedListener)
    }

    fun setOnVideoSizeChangedListener(videoSizeChangedListener:IMediaPlayer.OnVideoSizeChangedListener) {
        player?.setOnVideoSizeChangedListener(videoSizeChangedListener)
    }

    fun setScreenOnWhilePlaying(screenOn:Boolean) {
        player.setScreenOnWhilePlaying(screenOn)
    }

    fun setVideoScalingMode(mode:ProxyMediaPlayer.ScalingMode?) {
        // Unlike setDecodeMode, this passes a null mode straight through to the player.
        player.setVideoScalingMode(mode)
    }

    fun getCurrentPosition():Long {
        val message = "getCurrentPosition : player.currentPosition =  " + player.getCurrentPosition()
        return player.getCurrentPosition()
    }

    fun seekTo(seek:Long) {
        val message = "seekTo 1: seek =  $seek"
        player.seekTo(seek)
    }

    /**
     * Ignores mode and seeks the same way as the single-argument version.
     */
    fun seekTo(seek:Long, mode:Any?) {
        val message = "seekTo 2: seek =  $seek"
        seekTo(seek)
    }

    fun start() {
        player.start()
    }

    fun bindData(data:Any?) {}

    fun getRate() {}

    fun reset() {}

    fun setRotateDegree(degree:Int) {}

    init {
        // The player is created before the texture view exists, so the surface callbacks below can
        // use it.
        player = ProxyMediaPlayer.create(context)
        addVideoView(TextureView(context))
        // The surface listener goes on whatever getVideoView returns; if that is null, no surface
        // is ever handed to the player.
        val textureView = getVideoView()
        textureView?.setSurfaceTextureListener(object:TextureView.SurfaceTextureListener{
            override fun onSurfaceTextureSizeChanged(surface:SurfaceTexture, width:Int, height:Int) {

            }

            override fun onSurfaceTextureUpdated(surface:SurfaceTexture) {

            }

            override fun onSurfaceTextureAvailable(surface:SurfaceTexture, width:Int, height:Int) {
                // A new Surface wraps the SurfaceTexture each time it becomes available, so a
                // recreated texture gets a fresh surface.
                player.setSurface(Surface(surface))

            }

            // Detaching the surface stops the player drawing to a dead texture; returning true
            // lets the view release the SurfaceTexture.
            override fun onSurfaceTextureDestroyed(surface:SurfaceTexture):Boolean {
                player.setSurface(null)
                return true
            }
        })
    }

    companion object
}
