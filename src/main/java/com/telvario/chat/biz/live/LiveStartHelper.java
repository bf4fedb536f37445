/*
 * Decides where a user goes when starting a live broadcast, using up to two server checks.
 * checkLiveAnchor refuses during an active call, shows loading, and then asks /live/anchor/check;
 * the answer decides whether openLiveEntry treats the user as an anchor. openLiveEntry sends users
 * who are not logged in to login. Anchors go through a camera, audio and storage permission
 * request to the start-live screen, with stream settings from the server. Everyone else goes
 * through /live/anchor/check_rule before the apply screen opens. The progress dialog opened in
 * checkLiveAnchor is dismissed on each path that ends a flow.
 */
package com.telvario.chat.biz.live;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.bean.http.MySignGirlResponse;
import com.telvario.chat.biz.p2p.av.AvCallManager;
import com.telvario.chat.biz.permission.PermissionChecker;
import com.telvario.chat.biz.permission.PermissionSuccessCallback;
import com.telvario.chat.common.net.ApiJsonResponseHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.login.activity.TELVARIOLoginActivity;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class LiveStartHelper {
    /**
     * The context is held weakly and read again inside the callbacks. A context that is not a
     * BaseActivity gets no loading indicator or dismissal.
     */
    public static void checkLiveAnchor(final WeakReference<Context> context) {
        if (AvCallManager.getInstance().isInCall()){
            ToastHelper.showText("正在通话中");
            return;
        }

        BaseActivity act = null;
        if (context.get() instanceof BaseActivity) {
            act = (BaseActivity) context.get();
        }

        if (act != null) {
            act.loading();
        }

        HashMap<String, String> params = CommonUtils.getCommonParams();
        if (act != null) {
            act.loading();
        }

        // Captured as a final copy so the anonymous handler can dismiss the dialog later.
        final BaseActivity pending = act;

        HttpRestClient.request(ApiUrls.buildApiUrl("/live/anchor/check"), new RequestParams(params),
                new ApiJsonResponseHandler(MySignGirlResponse.class) {

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        MySignGirlResponse resp = (MySignGirlResponse) response;

                        // Result 1 with data state 1 opens the anchor path with that data. Result
                        // 1 with another state, or result 4, opens the non-anchor path. Any other
                        // result shows the server message and closes the dialog. The success
                        // branches leave the dialog open for openLiveEntry to close.
                        if (resp.getResult() == 1) {
                            MySignGirlResponse.MySignGirl girl = resp.getData();
                            if (girl.getState() == 1) {
                                openLiveEntry(context.get(), true, girl);
                            } else {
                                openLiveEntry(context.get(), false, null);
                            }
                        } else if (resp.getResult() == 4) {
                            openLiveEntry(context.get(), false, null);
                        } else {
                            ToastHelper.showText(resp.getMsg());

                            if (pending != null) {
                                pending.dismissProgerssDialog();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        if (pending != null)
                            pending.dismissProgerssDialog();
                        ToastHelper.showText(context.get().getString(R.string.fail_to_net));
                    }
                });
    }

    /**
     * girl is read only in the anchor branch, which is why callers pass null whenever liveAnchor
     * is false.
     */
    private static void openLiveEntry(final Context context, boolean liveAnchor, final MySignGirlResponse.MySignGirl girl) {
        BaseActivity act = null;
        if (context instanceof BaseActivity) {
            act = (BaseActivity) context;
        }

        // A disabled session goes to the login screen before any anchor or rule handling.
        if (!SessionState.getInstance().isEnabled()) {
            if (act != null) {
                act.dismissProgerssDialog();
            }

            context.startActivity(new Intent(context, TELVARIOLoginActivity.class));
            return;
        }

        if (liveAnchor) {
            if (act != null) {
                act.dismissProgerssDialog();
            }

            // The dialog is closed before permissions are requested; the start-live screen opens
            // only from the callback's onSuccess.
            PermissionChecker.requestPermissions(new PermissionSuccessCallback() {
                @Override
                public void onSuccess() {
                    Intent intent = new Intent(context, TELVARIORoomStartLiveNewActivity.class);

                    // The stream extras carry the high_px and the minimum and maximum code rate
                    // values from the check response.
                    intent.putExtra("room_type", 2);

                    intent.putExtra("start_live_param_high_px", girl.getHigh_px());
                    intent.putExtra("start_live_param_bitrate_min", girl.getCode_rate_min());
                    intent.putExtra("start_live_param_bitrate_max", girl.getCode_rate_max());

                    context.startActivity(intent);
                }
            }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);


        } else {
            final BaseActivity pending = act;

            // A second request, made only on the non-anchor path; its result decides whether the
            // apply screen opens.
            HttpRestClient.request(ApiUrls.buildApiUrl("/live/anchor/check_rule"), new RequestParams(CommonUtils.getCommonParams()),
                    new ApiJsonResponseHandler(MySignGirlResponse.class) {

                        @Override
                        public void onSuccess(HttpBaseResponse response) {
                            // Closed before the result is examined, so it is gone on both the
                            // apply path and the message path.
                            if (pending != null) {
                                pending.dismissProgerssDialog();
                            }

                            MySignGirlResponse resp = (MySignGirlResponse) response;
                            if (resp.getResult() == 1) {
                                final MySignGirlResponse.MySignGirl data = resp.getData();

                                PermissionChecker.requestPermissions(new PermissionSuccessCallback() {
                                    @Override
                                    public void onSuccess() {
                                        Intent intent = new Intent(context, TELVARIOLiveApplyActivity.class);

                                        // The apply screen receives the profile fields returned by
                                        // check_rule.
                                        intent.putExtra("realname", data.getRealname());
                                        intent.putExtra("approve", data.getApprove());
                                        intent.putExtra("qq", data.getQq());
                                        intent.putExtra("banner", data.getBanner());
                                        intent.putExtra("state", data.getState());

                                        context.startActivity(intent);
                                    }
                                }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                            } else {
                                // Any result other than 1 shows the server's message and opens
                                // nothing.
                                ToastHelper.showText(resp.getMsg());
                            }
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            // A network failure shows the generic network error string and then
                            // closes the dialog.
                            ToastHelper.showText(context.getString(R.string.fail_to_net));
                            if (pending != null) {
                                pending.dismissProgerssDialog();
                            }
                        }
                    });
        }

    }
}
