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
     * 获取对方摄像头开关
     * @return
     */
    Boolean isRemoteVideoOn();

    /**
     * 设置声音开关
     * @param b
     */
    void setSpeaker(boolean b);

    /**
     * 关闭摄像头
     */
    void stopCamera();

    /**
     * 截图
     * @param savePath
     * @param eventSink
     */
    void snapshotVideo(String savePath, EventSink<TrtcEngine> eventSink);

    /**
     * 注册监听事件
     */
    void detach();

    /**
     * 开启本地预览
     */
    void startLocalPreview();

    /**
     * 呼叫对方
     * @param sessionInfo
     */
    void call(RtcMatchSimpleSessionInfo sessionInfo);

    /**
     * 停止本地预览
     */
    void stopLocalPreview();

    /**
     * 开启前置摄像头
     */
    void startCamera();

    /**
     * 接受会话
     */
    void accept();

    /**
     * 挂断
     */
    void hangup();

    /**
     * 静音
     * @param muted
     */
    void setMuteLocalAudio(boolean muted);

    /**
     * 切换摄像头
     */
    void switchCamera();
}
