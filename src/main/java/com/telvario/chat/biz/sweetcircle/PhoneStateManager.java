package com.telvario.chat.biz.sweetcircle;

/**
 * 动态列表项的基类
 */
public class PhoneStateManager {
}
