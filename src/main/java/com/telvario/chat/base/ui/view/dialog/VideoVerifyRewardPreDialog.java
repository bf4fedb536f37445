/*
 * First step of the video-verify reward flow: a dialog showing a gold coin image that the user
 * taps to claim the reward. A tap posts to the reward endpoint. A result of 1 closes this dialog
 * and opens a VideoVerifyRewardOpenDialog with the same reward data. Any other result also closes
 * it and shows the server's message as a toast, while a failed request shows a network-error toast
 * and leaves the dialog open. Replies that arrive once the activity is finishing are ignored.
 */
package com.telvario.chat.base.ui.view.dialog;

import android.annotation.SuppressLint;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.belroVio.glide.GlideRequestFactory;
import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.bean.VideoVerifyRewardData.AfterOpenBean;
import com.telvario.chat.common.net.ApiJsonResponseHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.ScreenInsets;
import com.xmbtaoliao.chat.R;

import com.jakewharton.rxbinding3.view.RxView;

import kotlin.Unit;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class VideoVerifyRewardPreDialog extends BaseDialog {

    private Window window;
    private ImageView openImage;

    private BaseActivity activity;
    /**
     * This bean is not read here; it is passed through to the open dialog after a successful
     * claim.
     */
    private AfterOpenBean reward;

    public VideoVerifyRewardPreDialog(BaseActivity activity, AfterOpenBean reward) {
        super(activity, R.style.msDialogTheme);
        this.activity = activity;
        this.reward = reward;
        initView();
    }

    @SuppressLint("CheckResult")
    private void initView() {
        window = getWindow();
        window.setContentView(R.layout.dialog_video_verify_reward_pre);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = (int) ScreenInsets.rightInset;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        openImage = findViewById(R.id.openIv);

        // The coin drawable is loaded through GlideRequestFactory bound to the host activity.
        GlideRequestFactory.withFragmentActivity(activity).load(R.drawable.gold_coin).into(openImage);

        // The tap is throttled to one per second, so a quick double tap sends only one claim
        // request.
        RxView.clicks(openImage).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> onOpenClick(o));
    }

    private void onOpenClick(Unit o) throws Exception {
        requestReward();
    }

    /**
     * Also callable directly, not only from the tap. The request body is built from the auth
     * params returned by CommonUtils.
     */
    public void requestReward() {
        HashMap<String, String> dataMap = CommonUtils.getAuthParams();
        RequestParams params = new RequestParams(dataMap);
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/userwelfare/receiveVideoVerifyReward"), params, new ApiJsonResponseHandler(HttpBaseResponse.class) {

            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Skips all UI work, including dismissing and opening the next dialog, once the
                // host activity is finishing.
                if (activity.isFinishing()) {
                    return;
                }

                // Dismissed before the branch, so both a success result and an error result close
                // this dialog.
                VideoVerifyRewardPreDialog.this.dismiss();

                if (response.getResult() == 1) {
                    VideoVerifyRewardOpenDialog dialog = new VideoVerifyRewardOpenDialog(activity, reward);
                    dialog.show();
                } else {
                    // The server's message is shown as it was received.
                    ToastHelper.showText(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // The same finishing guard as onSuccess, so no toast appears for a closing screen.
                if (activity.isFinishing()) {
                    return;
                }

                // On failure the dialog stays open, so the user can tap the coin again to retry.
                ToastHelper.showText(activity.getString(R.string.fail_to_net));
            }
        });
    }
}
