/*
 * Video-verification prompt whose content depends on a case name and, in most cases, on a server
 * reply. When caseName equals the literal, the dialog shows a static message panel with an
 * acknowledge button. Any other value leaves the panels as laid out and posts to the video-verify
 * endpoint, then picks a panel from the reply. State 0 shows the server's HTML message; any other
 * state shows the caller's HTML message with a button that opens the videoVerify route. A failed
 * or unsuccessful reply dismisses the dialog.
 */
package com.telvario.chat.base.ui.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.bean.VideoVerifyStateResponse;
import com.telvario.chat.biz.dating.VideoDatingActivity;
import com.telvario.chat.biz.trtcdating.activity.base.BaseTrtcVideoDatingActivity;
import com.telvario.chat.common.net.ApiJsonResponseHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.rn.HybridRouterModule;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.ScreenInsets;
import com.xmbtaoliao.chat.R;

import java.util.HashMap;
import java.util.Map;

public class VideoAuthDialog extends BaseDialog {

    public VideoAuthDialog(Context context, String caseName, String message) {
        // Delegates to the full constructor with no extra data for the response handler.
        this(context, caseName, message, null);
    }

    public VideoAuthDialog(Context context, String caseName, String message, Map<String, Object> data) {
        super(context, R.style.msDialogTheme);

        Window window = getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_video_auth);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The width comes from ScreenInsets.rightInset, cut to whole pixels, and the height
            // wraps the content.
            layoutParams.width = (int) ScreenInsets.rightInset;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);

            View vg1 = findViewById(R.id.subContent1);
            View vg2 = findViewById(R.id.subContent2);
            View vg3 = findViewById(R.id.subContent3);
            TextView tv3 = findViewById(R.id.content3Tv);

            // The constant comes first, so a null caseName takes the server branch instead of
            // throwing.
            if ("确定".equals(caseName)) {
                vg1.setVisibility(View.GONE);
                vg3.setVisibility(View.GONE);
                vg2.setVisibility(View.VISIBLE);
                findViewById(R.id.knowTv).setOnClickListener(v -> onKnowClick(v));

                // A null message keeps the layout's default text in msgTv.
                if (message != null) {
                    TextView tv2 = findViewById(R.id.msgTv);
                    tv2.setText(message);
                }
            } else {
                HashMap<String, String> dataMap = CommonUtils.getAuthParams();
                RequestParams params = new RequestParams(dataMap);
                // The request starts in the constructor, before show, so the reply can arrive
                // before or after the dialog appears. The data map is handed to the response
                // handler.
                HttpRestClient.postSilently(ApiUrls.buildApiUrl("/live/approve/get_video_verify_v2"), params, new ApiJsonResponseHandler(VideoVerifyStateResponse.class, data) {

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        VideoVerifyStateResponse vesp = (VideoVerifyStateResponse) response;
                        // The reply needs both a result of 1 and a non-null data object; anything
                        // else reaches the dismiss in the outer else.
                        if (vesp.getResult() == 1 && vesp.getData() != null) {
                            if (vesp.getData().getState() == 0) {
                                vg1.setVisibility(View.GONE);
                                vg2.setVisibility(View.GONE);
                                vg3.setVisibility(View.VISIBLE);

                                // Views are looked up through the outer dialog because this code
                                // runs inside the anonymous handler.
                                VideoAuthDialog.this.findViewById(R.id.knowTv2).setOnClickListener(v -> onKnowAction(v));

                                // Html.fromHtml turns the server's markup into styled text.
                                tv3.setText(Html.fromHtml(vesp.getData().getMessage()));
                            } else{
                                vg1.setVisibility(View.VISIBLE);
                                vg2.setVisibility(View.GONE);
                                vg3.setVisibility(View.GONE);

                                if (message != null) {
                                    TextView tv1 = VideoAuthDialog.this.findViewById(R.id.contentTv);
                                    tv1.setText(Html.fromHtml(message));
                                }
                                // The dialog's context is captured here, and onOkAction later
                                // casts it to an Activity.
                                VideoAuthDialog.this.findViewById(R.id.okTv).setOnClickListener(v -> onOkAction(context, v));
                                VideoAuthDialog.this.findViewById(R.id.dismissTv).setOnClickListener(v -> onDismissAction(v));
                            }
                        } else {
                            VideoAuthDialog.this.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        // A failed request closes the dialog without showing any message.
                        VideoAuthDialog.this.dismiss();
                    }
                });
            }
        }
    }

    @Override
    public void show() {
        // These flags are reapplied on every show, so the dialog is non-cancelable however it was
        // configured before.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        super.show();
    }

    private void onKnowClick(View v) {
        dismiss();
    }

    private void onKnowAction(View v) {
        dismiss();
    }

    /**
     * Dismisses the dialog and finishes the context if it is a video dating screen. It then opens
     * the videoVerify route through HybridRouterModule, which requires the context to be an
     * Activity for the cast.
     */
    private void onOkAction(Context context, View view) {
        dismiss();
        if (context instanceof VideoDatingActivity || context instanceof BaseTrtcVideoDatingActivity) {
            ((Activity) context).finish();
        }
        HybridRouterModule.startActivity((Activity) context, "videoVerify", null, false);
    }

    private void onDismissAction(View view) {
        dismiss();
    }
}
