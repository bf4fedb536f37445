/*
 * Gives the call UI the SurfaceViews for the remote video and the local video.
 */
package com.telvario.chat.biz.trtcdating.views;

import android.view.SurfaceView;

public interface ChatingListener {

    SurfaceView getOtherView();

    SurfaceView getSelfView();

}
