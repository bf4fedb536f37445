package com.telvario.chat.biz.trtcdating.media;

import com.telvario.chat.biz.trtc.EventSink;
import com.telvario.chat.biz.trtcdating.engine.TrtcEngine;
import com.telvario.chat.biz.trtcdating.session.match.RtcMatchSimpleSessionInfo;

/**
 * Media operations the dating screen calls. TrtcMediaController does each one by forwarding a
 * single call to the shared TrtcEngine.
 */
public interface CallbackHolder {
    /**
     * 获取声音开关
     * @return
     */
    Boolean isSpeakerOn();

    /**
     * 设置声音开关
     * @param b
     */
    void setSpeaker(boolean b);

    /**
     * 开启摄像头
     */
    void startCamera();

    /**
     * 进入房间
     * @param currentRoomId
     * @param eventSink
     */
    void enterRoom(String currentRoomId, EventSink<TrtcEngine> eventSink);

    /**
     * 注册监听事件
     */
    void detach();

    /**
     * 退出房间
     */
    void stop();

    /**
     * 设置播放视频
     * @param renderConfig
     */
    void setRenderConfig(RtcMatchSimpleSessionInfo renderConfig);

    /**
     * 切换摄像头
     */
    void startCapture();

    /**
     * 暂停播放视频
     */
    void pauseVideo();

    /**
     * 播放视频
     */
    void resumeVideo();

    /**
     * 停止播放远端视频
     */
    void stopRemoteVideo();

    /**
     * 静音
     * @param muted
     */
    void setMuteLocalAudio(boolean muted);

    /**
     * 释放资源
     */
    void release();
}
