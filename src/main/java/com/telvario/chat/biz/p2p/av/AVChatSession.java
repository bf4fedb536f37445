package com.telvario.chat.biz.p2p.av;

/**
 * Callbacks for one call session, from start through connection, hang-up and destroy.
 */
public interface AVChatSession {
     /**
      * 进入会话，通知跳转
      * */
    void onCallStarted();

    /**获取当前操作着account*/
    String getCurrentAccount();

    /**已连接成功*/
    void onCallConnected();

    /**当前加入账号*/
    void onPeerJoined(String account);

    /**是否是视频模式*/
    boolean isVideoMode();

    int getCallType();

    void onHangUp();

    void onCancel();

    int getState();

    void onDestroy();
}
