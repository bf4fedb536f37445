/*
 * Names each kind of live-room message, which entries carry as their type.
 */
package com.telvario.chat.biz.live.state;

public enum RoomMsgType {
    System,
    SystemNoble,
    Normal,
    Gift,
    Danmu,
    Thumbsup,
    Win,
    Follow,
    Master,
    InRoom,
    Share,
    WheelSurfAward,
    RedBagSended,
    WheelSurfBao;
}
