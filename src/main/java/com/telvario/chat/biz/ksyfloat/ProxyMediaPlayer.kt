/*
 * Wraps an IMediaPlayer and forwards every interface call unchanged to the wrapped instance. It
 * adds configuration helpers and listener adapters on top of that forwarding. The configuration
 * helpers first check that the wrapped player is an IjkMediaPlayer and do nothing for any other
 * implementation. The adapters turn the library's listener signatures into nested interfaces that
 * receive this wrapper instead of the inner player. Each setXxxCallback and the matching
 * setOnXxxListener write to the same slot on the wrapped player, so whichever is called last
 * replaces the other.
 */
package com.telvario.chat.biz.ksyfloat

import android.annotation.TargetApi
import android.content.Context
import android.net.Uri
import android.view.Surface
import android.view.SurfaceHolder
import com.tencent.ijk.media.player.IMediaPlayer
import com.tencent.ijk.media.player.IjkBitrateItem
import com.tencent.ijk.media.player.IjkMediaPlayer
import com.tencent.ijk.media.player.MediaInfo
import com.tencent.ijk.media.player.misc.IMediaDataSource
import com.tencent.ijk.media.player.misc.ITrackInfo
import java.io.FileDescriptor

/**
 * The wrapped player is fixed at construction. Every overridden call, and every option set through
 * the helpers, lands on that one instance.
 */
class ProxyMediaPlayer(private val player: IMediaPlayer) : IMediaPlayer {
    companion object {
        @JvmStatic
        fun create(context: Context): ProxyMediaPlayer {
            // The context argument is never read. Because the wrapper always holds a fresh
            // IjkMediaPlayer here, the option helpers below take effect for wrappers built this
            // way.
            return ProxyMediaPlayer(IjkMediaPlayer())
        }
    }

    enum class ScalingMode {
        FIT, FIT_WITH_CROPPING
    }

    /**
     * setDecoderMode maps these values onto the player's "mediacodec" option. AUTO and SOFTWARE
     * both write 0, and only HARDWARE writes 1.
     */
    enum class DecoderMode {
        AUTO, SOFTWARE, HARDWARE
    }

    // Only the first value is applied; option category 1 is the format category.
    fun setTimeout(timeout: Long, reserved: Long) {
        // The property is copied into a local before the type check, and the cast call below uses
        // that local.
        val player = player
        if (player is IjkMediaPlayer) {
            // The given value is multiplied by 1,000,000 before it is stored. For example, 10 is
            // stored as 10,000,000. Values above Long.MAX_VALUE / 1,000,000 (about 9.2 trillion)
            // overflow and wrap silently.
            player.setOption(1, "timeout", timeout * 1000000L)
        }
    }

    /**
     * Loads a new string source and starts asynchronous preparation in one call. Listeners should
     * be registered beforehand so they can receive the prepared or error events. For a non-Ijk
     * player the call does nothing.
     */
    fun prepareDataSource(dataSource:String, loop: Boolean) {
        if (player is IjkMediaPlayer) {
            // The player is reset first, which puts it back into a state where a new data source
            // may be assigned after earlier playback.
            player.reset()
            player.dataSource = dataSource
            player.prepareAsync()

            // After the new source is queued, the surface the player currently reports is assigned
            // back to it.
            player.surface = player.surface
        }
    }
    /**
     * The init block runs for every construction, including when callers wrap their own player
     * instead of using create. That means accurate seeking is requested whenever the inner player
     * is an IjkMediaPlayer.
     */
    init {
        // Option category 4 is the player category.
        if (player is IjkMediaPlayer) {
            player.setOption(4, "enable-accurate-seek", 1L)
        }
    }

    /**
     * The value goes to option category 1 exactly as given. Unlike setTimeout, no scaling is
     * applied.
     */
    fun setBufferSize(bufferSize: Long) {
        if (player is IjkMediaPlayer) {
            player.setOption(1, "buffer_size", bufferSize)
        }
    }

    // Intentionally a no-op.
    fun setUnusedRate(speed: Float) {
}
    /**
     * Each branch repeats the IjkMediaPlayer check, so a non-Ijk player ignores every mode.
     */
    fun setDecoderMode(mode: DecoderMode) {
        when (mode) {
            DecoderMode.AUTO -> {
                if (player is IjkMediaPlayer) {
                    player.setOption(4, "mediacodec", 0L)
                }
            }
            DecoderMode.SOFTWARE -> {
                if (player is IjkMediaPlayer) {
                    player.setOption(4, "mediacodec", 0L)
                }
            }
            DecoderMode.HARDWARE -> {
                if (player is IjkMediaPlayer) {
                    player.setOption(4, "mediacodec", 1L)
                }
            }
        }

    }

    /**
     * From here until setVideoScalingMode, each override passes its arguments straight to the
     * wrapped player and returns its result unchanged. This wrapper keeps no state of its own.
     */
    override fun enableAdaptiveBitrate() {
        player.enableAdaptiveBitrate()
    }

    override fun getAudioSessionId(): Int {
       return player.getAudioSessionId()
    }

    override fun getBitrateIndex(): Int {
        return player.getBitrateIndex()
    }

    override fun getCurrentPosition(): Long {
        return player.getCurrentPosition()
    }

    override fun getDataSource(): String? {
        return player.getDataSource()
    }

    override fun getDuration(): Long {
        return player.getDuration()
    }

    override fun getMediaInfo(): MediaInfo? {
        return player.getMediaInfo()
    }

    override fun getRate(): Float {
        return player.getRate()
    }

    override fun getSupportedBitrates(): java.util.ArrayList<IjkBitrateItem>? {
        return player.getSupportedBitrates()
    }

    override fun getSurface(): Surface? {
        return player.getSurface()
    }

    override fun getTrackInfo(): kotlin.Array<ITrackInfo>? {
        return player.getTrackInfo()
    }

    override fun getVideoHeight(): Int {
        return player.getVideoHeight()
    }

    override fun getVideoSarDen(): Int {
        return player.getVideoSarDen()
    }

    override fun getVideoSarNum(): Int {
        return player.getVideoSarNum()
    }

    override fun getVideoWidth(): Int {
        return player.getVideoWidth()
    }

    override fun isLooping(): Boolean {
        return player.isLooping()
    }

    override fun isPlayable(): Boolean {
        return player.isPlayable()
    }

    override fun isPlaying(): Boolean {
        return player.isPlaying()
    }

    override fun pause() {
        player.pause()
    }

    override fun prepareAsync() {
        player.prepareAsync()
    }

    override fun publishAudioToNetwork() {
        player.publishAudioToNetwork()
    }

    override fun release() {
        player.release()
    }

    override fun reset() {
        player.reset()
    }

    override fun seekTo(time: Long) {
        player.seekTo(time)
    }

    override fun setAudioStreamType(streamtype: Int) {
        player.setAudioStreamType(streamtype)
    }

    override fun setAudioVolume(audioVolume: Int) {
        player.setAudioVolume(audioVolume)
    }

    override fun setBitrateIndex(bitrateIndex: Int) {
        player.setBitrateIndex(bitrateIndex)
    }

    override fun setDataSource(context: Context?, uri: Uri?) {
        player.setDataSource(context, uri)
    }

    @TargetApi(14)
    override fun setDataSource(context: Context?, uri: Uri?, headers: MutableMap<String, String>?) {
        player.setDataSource(context, uri, headers)
    }

    override fun setDataSource(mediaDataSource: IMediaDataSource?) {
        player.setDataSource(mediaDataSource)
    }

    override fun setDataSource(fd: FileDescriptor?) {
        player.setDataSource(fd)
    }

    override fun setDataSource(path: String?) {
        player.setDataSource(path)
    }

    override fun setDisplay(surfaceHodler: SurfaceHolder?) {
        player.setDisplay(surfaceHodler)
    }

    override fun setKeepInBackground(keepInBackground: Boolean) {
        player.setKeepInBackground(keepInBackground)
    }

    override fun setLogEnabled(isLogEnabled: Boolean) {
        player.setLogEnabled(isLogEnabled)
    }

    override fun setLooping(looping: Boolean) {
        player.setLooping(looping)
    }

    /**
     * Listeners registered through the setOnXxxListener overrides receive the inner player as
     * their IMediaPlayer argument, not this wrapper. Use the matching setXxxCallback method when
     * the wrapper itself is needed.
     */
    override fun setOnBufferingUpdateListener(listener: IMediaPlayer.OnBufferingUpdateListener?) {
        player.setOnBufferingUpdateListener(listener)
    }

    override fun setOnCompletionListener(listener: IMediaPlayer.OnCompletionListener?) {
        player.setOnCompletionListener(listener)
    }

    override fun setOnErrorListener(listener: IMediaPlayer.OnErrorListener?) {
        player.setOnErrorListener(listener)
    }

    override fun setOnHLSKeyErrorListener(listener: IMediaPlayer.OnHLSKeyErrorListener?) {
        player.setOnHLSKeyErrorListener(listener)
    }

    override fun setOnHevcVideoDecoderErrorListener(listener: IMediaPlayer.OnHevcVideoDecoderErrorListener?) {
        player.setOnHevcVideoDecoderErrorListener(listener)
    }

    override fun setOnInfoListener(listener: IMediaPlayer.OnInfoListener?) {
        player.setOnInfoListener(listener)
    }

    override fun setOnPreparedListener(listener: IMediaPlayer.OnPreparedListener?) {
        player.setOnPreparedListener(listener)
    }

    override fun setOnSeekCompleteListener(listener: IMediaPlayer.OnSeekCompleteListener?) {
        player.setOnSeekCompleteListener(listener)
    }

    override fun setOnTimedTextListener(listener: IMediaPlayer.OnTimedTextListener?) {
        player.setOnTimedTextListener(listener)
    }

    override fun setOnVideoDecoderErrorListener(listener: IMediaPlayer.OnVideoDecoderErrorListener?) {
        player.setOnVideoDecoderErrorListener(listener)
    }

    override fun setOnVideoSizeChangedListener(listener: IMediaPlayer.OnVideoSizeChangedListener?) {
        player.setOnVideoSizeChangedListener(listener)
    }

    override fun setRate(rate: Float) {
        player.setRate(rate)
    }

    override fun setScreenOnWhilePlaying(screenOn: Boolean) {
        player.setScreenOnWhilePlaying(screenOn)
    }

    override fun setSurface(surface: Surface?) {
        player.setSurface(surface)
    }

    override fun setVolume(leftVolume: Float, rightVolume: Float) {
        player.setVolume(leftVolume, rightVolume)
    }

    override fun setWakeMode(context: Context?, mode: Int) {
        player.setWakeMode(context, mode)
    }

    override fun start() {
        player.start()
    }

    override fun stop() {
        player.stop()
    }

    override fun unpublishAudioToNetwork() {
        player.unpublishAudioToNetwork()
    }

    // Intentionally a no-op.
    fun setVideoScalingMode(scalingMode: ScalingMode?) {
    }

    /**
     * This is the wrapper-facing form of the buffering listener. Its progress value is the one the
     * inner player reports.
     */
    interface BufferingUpdateListener {
        fun onBufferingUpdate(mediaPlayer: ProxyMediaPlayer, progress: Int)
    }

    public fun setBufferingCallback(callback: BufferingUpdateListener) {
        // The adapter ignores the IMediaPlayer it is handed and always passes this wrapper, so
        // callers only ever deal with the proxy.
        player.setOnBufferingUpdateListener(object :IMediaPlayer.OnBufferingUpdateListener{
            override fun onBufferingUpdate(iMediaPlayer: IMediaPlayer?, progress: Int) {
                callback.onBufferingUpdate(this@ProxyMediaPlayer, progress)
            }
        })
    }

    interface CompletionListener {
        fun onCompletion(mediaPlayer: ProxyMediaPlayer)
    }


    public fun setCompletionCallback(callback: CompletionListener) {
        // Registering a completion callback replaces any listener set earlier through
        // setOnCompletionListener, because both write to the same slot on the wrapped player.
        player.setOnCompletionListener(object: IMediaPlayer.OnCompletionListener{
            override fun onCompletion(iMediaPlayer: IMediaPlayer?) {
                callback.onCompletion(this@ProxyMediaPlayer)
            }

        })
    }

    interface ErrorListener {
        fun onError(mediaPlayer: ProxyMediaPlayer, what: Int, extra: Int): Boolean
    }


    public fun setErrorCallback(callback: ErrorListener) {
        // The Boolean returned by the callback is passed back to the inner player unchanged. The
        // caller therefore decides whether the error counts as handled.
        player.setOnErrorListener(object: IMediaPlayer.OnErrorListener{
            override fun onError(iMediaPlayer: IMediaPlayer?, what: Int, extra: Int): Boolean {
                return callback.onError(this@ProxyMediaPlayer, what, extra)
            }
        })
    }


    interface InfoListener {
        fun onInfo(mediaPlayer: ProxyMediaPlayer, what: Int, extra: Int): Boolean
    }

    public fun setInfoCallback(callback: InfoListener) {
        // As with the error adapter, the callback's Boolean result goes back to the inner player
        // as the listener's return value.
        player.setOnInfoListener(object: IMediaPlayer.OnInfoListener{
            override fun onInfo(iMediaPlayer: IMediaPlayer?, what: Int, extra: Int): Boolean {
                return callback.onInfo(this@ProxyMediaPlayer, what, extra)
            }
        })
    }

    interface PreparedListener {
        fun onPrepared(mediaPlayer: ProxyMediaPlayer)
    }


    public fun setPreparedCallback(callback: PreparedListener) {
        // The prepared event arrives after prepareAsync or prepareDataSource has finished on the
        // wrapped player, and it is reported with this wrapper as its argument.
        player.setOnPreparedListener(object: IMediaPlayer.OnPreparedListener{
            override fun onPrepared(iMediaPlayer: IMediaPlayer?) {
                callback.onPrepared(this@ProxyMediaPlayer)
            }

        })
    }

    interface VideoSizeChangedListener {
        fun onVideoSizeChanged(mediaPlayer: ProxyMediaPlayer, width: Int, height: Int)
    }
    public fun setVideoSizeCallback(callback: VideoSizeChangedListener) {

        player.setOnVideoSizeChangedListener(object: IMediaPlayer.OnVideoSizeChangedListener{
            // The sample aspect ratio values sarNum and sarDen are dropped here. Callers who need
            // them can read getVideoSarNum and getVideoSarDen from the wrapper.
            override fun onVideoSizeChanged(iMediaPlayer: IMediaPlayer?, width: Int, height: Int, sarNum: Int, sarDen: Int) {
                callback.onVideoSizeChanged(this@ProxyMediaPlayer, width, height)
            }

        })
    }
    interface PlaybackMarker
}
