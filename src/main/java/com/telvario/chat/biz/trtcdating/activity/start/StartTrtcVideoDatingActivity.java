/*
 * Base for the screens that start a dating session, turning camera states from the base activity
 * into UI steps and callback events. Dating data hides the video layout, starts the local preview,
 * switches the camera and shows the fragment the subclass supplies. A start response dismisses the
 * progress dialog, shows any error and reports acceptance. Started and room states report the
 * preview and the received data, and dating data observed from the view model is sent on as
 * updates.
 */
package com.telvario.chat.biz.trtcdating.activity.start;

import android.view.View;

import com.belroVio.helper.ToastHelper;
import com.telvario.chat.base.ui.view.dialog.VideoAuthDialog;
import com.telvario.chat.bean.VideoDatingStartResponse;
import com.telvario.chat.biz.dating.BaseDatingFragment;
import com.telvario.chat.biz.dating.bean.VideoDatingData;
import com.telvario.chat.biz.trtcdating.activity.base.BaseTrtcVideoDatingActivity;
import com.telvario.chat.biz.trtcdating.state.CameraState;
import com.telvario.chat.biz.trtcdating.state.RoomHandler;
import com.telvario.chat.biz.trtcdating.state.StartResponseHandler;
import com.xmbtaoliao.chat.R;

public abstract class StartTrtcVideoDatingActivity extends BaseTrtcVideoDatingActivity {

    @Override
    protected void handleDatingData(CameraState cameraState) {
        super.handleDatingData(cameraState);
        findViewById(R.id.avchat_video_layout).setVisibility(View.GONE);
        // The local preview is started before the camera is switched.
        viewModel.getEngine().startLocalPreview();
        viewModel.getEngine().switchCamera();
        showFragment(createDatingFragment());
    }
    @Override
    protected void handleStartResponse(CameraState cameraState) {
        super.handleStartResponse(cameraState);
        dismissProgerssDialog();
        // Called on every start response. It only shows something when the response is non-null.
        showStartError(((StartResponseHandler)cameraState).getStartResponse());
        // Acceptance is reported only when a callback is set.
        if (callback!=null) {
            callback.onCallAccepted();
        }
    }

    @Override
    protected void handleStarted(CameraState cameraState) {
        super.handleStarted(cameraState);
        dismissProgerssDialog();
        if(callback!=null) {
            callback.onPreviewStarted();
        }
    }

    @Override
    protected void handleRoom(CameraState cameraState) {
        super.handleRoom(cameraState);

        // Unlike the other callbacks, callback is not null-checked here or in
        // onDatingDataReady.
        callback.onDatingDataReceived(((RoomHandler)cameraState).getVideoDatingData());

    }

    @Override
    protected void initData() {
        super.initData();
        // The extra may be absent; GirlTrtcVideoDatingActivity.start passes a null scenario, so
        // the view model receives null.
        viewModel.setScenario(getIntent().getStringExtra("scenario"));
        // The observer is bound to this activity's lifecycle, so updates stop reaching
        // onDatingDataReady once the activity is destroyed.
        viewModel.getDatingData().observe(this, datingData -> onDatingDataReady(datingData));
    }

    private void onDatingDataReady(VideoDatingData data) {
        callback.onDatingDataUpdated(data);
    }


    protected void showStartError(VideoDatingStartResponse videoDatingStartResponse) {
        if (videoDatingStartResponse != null) {
            // -10015: 视频认证弹窗, 其余都是toast
            if (videoDatingStartResponse.getResult() == -10015) {
                VideoAuthDialog dialog = new VideoAuthDialog(this, "去视频认证", videoDatingStartResponse.getMsg());
                dialog.show();
            } else {
                ToastHelper.showText(videoDatingStartResponse.getMsg());
            }
        }
    }

    protected abstract BaseDatingFragment createDatingFragment();
}
