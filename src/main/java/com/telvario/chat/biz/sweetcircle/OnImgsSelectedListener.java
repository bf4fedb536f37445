package com.telvario.chat.biz.sweetcircle;

import com.telvario.chat.bean.sweetcircle.SweetCircleImg;

import java.util.List;

/**
 * Called when a picture of a post is tapped: imgs are the post's pictures, position the one
 * tapped, and isVideo says whether the post is a video.
 */
public interface OnImgsSelectedListener {
    void onImageClick(List<SweetCircleImg> imgs, int position, boolean isVideo);
}
