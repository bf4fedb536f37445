/*
 * Gives TXCVodVideoView the method names used elsewhere for player views. setDataSource passes the
 * path to setVideoPath, and setScreenOnWhilePlaying maps to setKeepScreenOn on the view itself.
 * The remaining player-style methods take their arguments without touching the view, and
 * getVideoScaleRatio returns 0 whatever is playing.
 */
package com.telvario.chat.biz.ksyfloat

import android.content.Context
import android.util.AttributeSet
import com.tencent.liteav.txcvodplayer.TXCVodVideoView

class ZzhTextureView @JvmOverloads constructor(context:Context, attrs:AttributeSet? = null) :
    TXCVodVideoView(context, attrs) {
    /**
     * The source string is treated as a video path by the base view.
     */
    fun setDataSource(dataSource:String) {
        super.setVideoPath(dataSource)
    }

    /**
     * Keeps the screen on through this view's own flag, whether or not a video is playing.
     */
    fun setScreenOnWhilePlaying(keepScreenOn:Boolean) {
        super.setKeepScreenOn(keepScreenOn)
    }

    fun getVideoScaleRatio():Float {
        return 0.0f
    }

    fun setBufferSize(size:Int) {}
    fun setBufferTimeMax(maxTime:Int) {}
    fun setDecodeMode(mode:ProxyMediaPlayer.DecoderMode) {}
    fun setLooping(looping:Boolean) {}
    fun setMuted(muted:Boolean) {}
    fun pauseVideo() {}
    fun resetVideo() {}
    fun releaseVideo() {}
    fun startVideo() {}
    fun stopVideo() {}
    fun setRotateDegree(degree:Int) {}
    fun setTimeout(first:Int, second:Int) {}
    fun setOnBufferingUpdateListener(onBufferingUpdateListener:ProxyMediaPlayer.BufferingUpdateListener) {}
    fun setOnCompletionListener(listener:ProxyMediaPlayer.CompletionListener) {}
    fun setOnErrorListener(listener:ProxyMediaPlayer.ErrorListener) {}
    fun setOnInfoListener(listener:ProxyMediaPlayer.InfoListener) {}
    fun setOnPreparedListener(listener:ProxyMediaPlayer.PreparedListener) {}
    fun setOnSeekCompleteListener(listener:ProxyMediaPlayer.PlaybackMarker) {}
    fun setOnVideoSizeChangedListener(listener:ProxyMediaPlayer.VideoSizeChangedListener) {}
    fun setVideoScaleRatio(first:Float, second:Float, third:Float) {}
    fun setVideoScalingMode(mode:ProxyMediaPlayer.ScalingMode) {}
    fun setVolume(leftVolume:Float, rightVolume:Float) {}
}
