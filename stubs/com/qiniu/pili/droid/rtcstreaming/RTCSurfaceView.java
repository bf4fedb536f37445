// Stand-in for the Qiniu PLDroid remote video view com.qiniu.pili.droid.rtcstreaming.RTCSurfaceView:
// a plain SurfaceView that a remote participant's video is shown in.
package com.qiniu.pili.droid.rtcstreaming;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class RTCSurfaceView extends SurfaceView {
    public RTCSurfaceView(Context context) {
        super(context);
    }

    public RTCSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
