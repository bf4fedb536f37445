/*
 * A TrtcSession that also receives onConnected; the media controller takes these values from page
 * state.
 */
package com.telvario.chat.biz.trtcdating.state;

import com.telvario.chat.biz.trtcdating.TrtcSession;

public interface CameraState extends TrtcSession {
    void onConnected();
}
