/*
 * Runs the user's side of a link request through three server endpoints, check, ask and level, and
 * turns each result code into a dialog or a toast on the activity given to setActivity.
 * checkLinkMic starts the flow, and the apply dialog's confirm button sends the ask request. The
 * wait dialog's button and the linking dialog's stop button post the level request. Each dialog
 * kind is held in its own field, and any earlier dialog of that kind is closed before a new one is
 * shown. release clears the activity and closes the held dialogs, so replies that arrive
 * afterwards show nothing.
 */
package com.telvario.chat.biz.live.linkmic;

import android.app.Activity;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.telvario.chat.base.ui.view.dialog.CommonTipsDialog;
import com.telvario.chat.bean.http.LianMaiSweetTipsResponse;
import com.telvario.chat.biz.live.room.view.lianmai.LianMaiApplyDialog;
import com.telvario.chat.biz.live.room.view.lianmai.LianMaiInviteDialog;
import com.telvario.chat.biz.live.room.view.lianmai.LinkMicStatus;
import com.telvario.chat.biz.live.room.view.lianmai.SweetLevelTipsDialog;
import com.telvario.chat.biz.live.state.RoomState;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.utils.CommonUtils;
import com.belroVio.helper.ToastHelper;
import com.xmbtaoliao.chat.R;

import java.util.HashMap;

public class LinkMicRequestManager {

    /**
     * Null before setActivity and after release. Every response callback and show method checks
     * it, so replies that land late do nothing on screen.
     */
    private Activity activity;
    private LianMaiApplyDialog applyDialog;
    private LianMaiApplyDialog waitDialog;
    private CommonTipsDialog tipDialog;
    private LianMaiInviteDialog linkingDialog;
    private SweetLevelTipsDialog levelDialog;

    private LinkMicCancelListener listener;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Posts the roomid with the auth params to the level endpoint. A success whose result is
     * anything other than 1 shows the server's message; result 1 shows nothing.
     */
    public void requestLevel(final String roomId) {
        HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("roomid", roomId);
        String url = ApiUrls.buildApiUrl("/live/linkmic/level");
        HttpRestClient.postSilently(url, new RequestParams(params), new BaseJsonHandler(HttpBaseResponse.class) {

            // A network failure shows a generic string resource, but only while an activity is
            // set.
            @Override
            public void onFailure(Throwable error) {
                if (activity == null) {
                    return;
                }
                ToastHelper.showText(activity.getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (activity == null) {
                    return;
                }
                if (response.getResult() != 1) {
                    ToastHelper.showText(response.getMsg());
                }
            }
        });
    }

    /**
     * onFinish runs on both success and failure, and before any activity check, so the caller
     * hears of completion even after release.
     */
    public void checkLinkMic(final String roomId, final Runnable onFinish) {
        HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("roomid", roomId);
        String url = ApiUrls.buildApiUrl("/live/linkmic/check");
        HttpRestClient.postSilently(url, new RequestParams(params), new BaseJsonHandler(LianMaiSweetTipsResponse.class) {

            @Override
            public void onFailure(Throwable error) {
                if (onFinish != null) {
                    onFinish.run();
                }
                showNetError();
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (onFinish != null) {
                    onFinish.run();
                }
                int result = response.getResult();
                handleCheckResult(roomId, response, result);
            }
        });
    }

    /**
     * The activity is cleared before the dialogs are closed. The order of the dismiss calls does
     * not matter, because each one touches only its own field.
     */
    public void release() {
        activity = null;
        dismissApplyDialog();
        dismissLevelDialog();
        dismissLinkingDialog();
        dismissTipDialog();
        dismissWaitDialog();
    }

    public void setCancelListener(LinkMicCancelListener listener) {
        this.listener = listener;
    }

    /**
     * For the check endpoint, 1 leads to the apply dialog, 4 to the wait dialog and 6 to the
     * linking dialog. 12 opens the level dialog only when the response carries data. The cast on
     * 12 holds because the check reply is parsed as LianMaiSweetTipsResponse.
     */
    private void handleCheckResult(final String roomId, HttpBaseResponse response, int result) {
        if (activity == null) {
            return;
        }
        if (result == 1) {
            showApplyDialog();
        } else if (result == 4) {
            showWaitDialog(roomId);
        } else if (result == 12) {
            LianMaiSweetTipsResponse lrr = (LianMaiSweetTipsResponse) response;
            if (lrr.getData() != null) {
                showLevelDialog(lrr);
            }
        } else if (result == 6) {
            showLinkingDialog(roomId);
        } else {
            ToastHelper.showText(response.getMsg());
        }
    }

    private void showNetError() {
        if (activity == null) {
            return;
        }
        ToastHelper.showText(activity.getString(R.string.fail_to_net));
    }

    private void showApplyDialog() {
        if (activity == null) {
            return;
        }
        dismissApplyDialog();
        applyDialog = new LianMaiApplyDialog(activity, LinkMicStatus.Apply);
        applyDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyDialog.dismiss();
                // The room id is read from RoomState at click time, not taken from the id that
                // checkLinkMic was called with.
                requestLinkMic(RoomState.getInstance().getRoomId());
            }
        });
        applyDialog.show();
    }

    private void requestLinkMic(final String roomId) {
        HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("roomid", roomId);
        String url = ApiUrls.buildApiUrl("/live/linkmic/ask");
        HttpRestClient.postSilently(url, new RequestParams(params), new BaseJsonHandler(LianMaiSweetTipsResponse.class) {

            @Override
            public void onFailure(Throwable error) {
                if (activity == null) {
                    return;
                }
                ToastHelper.showText(activity.getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (activity == null) {
                    return;
                }
                int result = response.getResult();
                // Here 1 is treated like 4, and both open the wait dialog; 12, 6 and any other
                // code are handled as in handleCheckResult.
                if (result == 1 || result == 4) {
                    showWaitDialog(roomId);
                } else if (result == 12) {
                    LianMaiSweetTipsResponse lrr = (LianMaiSweetTipsResponse) response;
                    if (lrr.getData() != null) {
                        showLevelDialog(lrr);
                    }
                } else if (result == 6) {
                    showLinkingDialog(roomId);
                } else {
                    ToastHelper.showText(response.getMsg());
                }
            }
        });
    }

    private void showWaitDialog(final String roomId) {
        if (activity == null) {
            return;
        }
        dismissWaitDialog();
        waitDialog = new LianMaiApplyDialog(activity, LinkMicStatus.Wait);
        // Confirming the wait dialog closes it and posts the level request for the same room id.
        waitDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                waitDialog.dismiss();
                requestLevel(roomId);
            }
        });
        waitDialog.show();
    }

    private void showLevelDialog(LianMaiSweetTipsResponse response) {
        if (activity == null) {
            return;
        }
        dismissLevelDialog();
        // The required level from the response data is passed to the dialog. Both callers check
        // that getData is non-null before calling this.
        levelDialog = new SweetLevelTipsDialog(activity, response.getData().getNeed_level());
        levelDialog.show();
    }

    private void showLinkingDialog(final String roomId) {
        if (activity == null) {
            return;
        }
        dismissLinkingDialog();
        linkingDialog = new LianMaiInviteDialog(activity);
        // The first button only closes the dialog. The second closes it, notifies the cancel
        // listener and then posts the level request for the room.
        linkingDialog.bindSimple("当前正在连麦中...",
                "继续连麦",new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        linkingDialog.dismiss();
                    }
                }, "停止连麦", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        linkingDialog.dismiss();
                        if (listener != null) {
                            listener.onCancel();
                        }
                        requestLevel(roomId);
                    }
                });
        linkingDialog.show();
    }

    /**
     * Each dismiss helper closes its dialog only when it is showing, and it always clears the
     * field. On a null or closed dialog it just clears the field, and the next show builds a fresh
     * dialog.
     */
    private void dismissApplyDialog() {
        if (null != applyDialog && applyDialog.isShowing()) {
            applyDialog.dismiss();
        }
        this.applyDialog = null;
    }

    private void dismissWaitDialog() {
        if (null != waitDialog && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
        this.waitDialog = null;
    }

    private void dismissTipDialog() {
        if (null != tipDialog && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        this.tipDialog = null;
    }

    private void dismissLinkingDialog() {
        if (null != linkingDialog && linkingDialog.isShowing()) {
            linkingDialog.dismiss();
        }
        this.linkingDialog = null;
    }

    private void dismissLevelDialog() {
        if (null != levelDialog && levelDialog.isShowing()) {
            levelDialog.dismiss();
        }
        this.levelDialog = null;
    }

}
