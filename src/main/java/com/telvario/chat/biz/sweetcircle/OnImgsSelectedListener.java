package com.telvario.chat.biz.sweetcircle;

import com.telvario.chat.bean.sweetcircle.SweetCircleImg;

import java.util.List;

/**
 * Callback after media selection; hasVideo says whether a video was among the picks.
 */
public interface OnImgsSelectedListener {
    void onImgsSelected(List<SweetCircleImg> imgs, int category, boolean hasVideo);
}
