package com.telvario.chat.bean.sweetcircle;

import com.telvario.chat.biz.sweetcircle.SweetCircleItem;

/**
 * 空白页
 */
public class SweetCircleEmpty extends SweetCircleItem {
}
