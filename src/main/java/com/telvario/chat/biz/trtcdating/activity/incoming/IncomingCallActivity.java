/*
 * Shared base for the incoming-call screens. It takes the chat id from the launching intent, loads
 * chat info and passes session starts to the view model. When the peer hangs up, it hides the
 * video layout and shows the fragment that the subclass builds from the hang-up state's data.
 */
package com.telvario.chat.biz.trtcdating.activity.incoming;

import android.view.View;

import com.telvario.chat.biz.dating.BaseDatingFragment;
import com.telvario.chat.biz.dating.bean.VideoDatingData;
import com.telvario.chat.biz.trtcdating.activity.base.BaseTrtcVideoDatingActivity;
import com.telvario.chat.biz.trtcdating.state.CameraState;
import com.telvario.chat.biz.trtcdating.state.PeerHungUpHandler;
import com.xmbtaoliao.chat.R;

import java.util.HashMap;

public abstract class IncomingCallActivity extends BaseTrtcVideoDatingActivity {

    @Override
    protected synchronized void handleConnected(CameraState cameraState) {
        super.handleConnected(cameraState);
        callback.onAudioConnected();
    }

    @Override
    protected void handlePeerHungUp(CameraState cameraState) {
        super.handlePeerHungUp(cameraState);
        findViewById(R.id.avchat_video_layout).setVisibility(View.GONE);
        // The cast requires the state passed to this hook to be a PeerHungUpHandler; any other
        // CameraState type throws ClassCastException.
        BaseDatingFragment fragment =  createCallFragment(((PeerHungUpHandler)cameraState).getVideoDatingData());
        showFragment(fragment);

    }

    @Override
    public void resetCall() {

    }

    @Override
    protected void initData() {
        super.initData();
        // Both calls read the same "KEY_CHATID" extra that the subclasses' startIncomingCall
        // methods put into the intent.
        viewModel.setChatId(getIntent().getStringExtra("KEY_CHATID"));
        viewModel.loadChatInfo(getIntent().getStringExtra("KEY_CHATID"));
    }

    @Override
    public void initSession(final VideoDatingData videoDatingData, HashMap<String, String> params, boolean isFirst) {
        viewModel.startSession(videoDatingData, params, isFirst);
    }

    @Override
    public void startCountdown() {

    }

    protected abstract BaseDatingFragment createCallFragment(VideoDatingData videoDatingData);
}
