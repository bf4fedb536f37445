/*
 * Shows an incoming mission offer as a card that the view adds to a caller-supplied FrameLayout.
 * show() attaches and fills the card, optionally plays a muted looping preview video over a cover
 * screenshot, and starts a timer that dismisses it. Accepting posts an apply request, and only a
 * successful reply leads to a network check, a busy check, a RechargeHelper pre-call check and
 * then, depending on the result code, an outgoing call or a dialog. Declining posts a deny
 * request. Every exit path funnels through reset(), which detaches the card, stops the timer,
 * releases the player and clears the mission state that show() set.
 */
package com.telvario.chat.biz.mission;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.belroVio.glide.GlideRequestFactory;
import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.business.session.helper.RechargeHelper;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.telvario.chat.base.ui.view.RoundOutlineProvider;
import com.telvario.chat.base.ui.view.TELVARIORechargeDialogActivity;
import com.telvario.chat.base.ui.view.dialog.ConfirmDialog;
import com.telvario.chat.base.ui.view.dialog.RealNameAuthDialog;
import com.telvario.chat.base.ui.view.loading.LoadingDialog;
import com.telvario.chat.base.ui.view.loading.LoadingDialogUtil;
import com.telvario.chat.bean.http.ImCheckResponse;
import com.telvario.chat.bean.http.MissionGetResponse;
import com.telvario.chat.biz.anim.gift.GiftTaskExecutor;
import com.telvario.chat.biz.ksyfloat.ZzhTextureView;
import com.telvario.chat.biz.ksyfloat.ProxyMediaPlayer;
import com.telvario.chat.biz.live.state.RoomState;
import com.telvario.chat.biz.p2p.av.AVChatDataCache;
import com.telvario.chat.biz.p2p.av.AvCallDialog;
import com.telvario.chat.biz.p2p.av.call.AVChatLauncher;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.utils.SensorsTracker;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import java.util.HashMap;

public class MissionIncomingView extends RelativeLayout {
    private Context                 context;
    private FrameLayout             container;
    private View                    contentView;
    private ImageView photoImage;
    private TextView contentText;
    private TextView priceText;
    private ImageView hangupButton;
    private ImageView acceptButton;
    private ZzhTextureView videoView;
    private ImageView screenshotImage;
    /**
     * The id sent as "id" in apply and deny requests and matched by onMissionCanceled. It is 0
     * whenever no card is showing.
     */
    private int                     missionId;
    /**
     * The dismiss timer of the current card. At most one is live, because show() and reset()
     * cancel any earlier one.
     */
    private CountDownTimer countDownTimer;
    /**
     * Kept so hangUp() can name the mission. reset() clears it, so the callbacks receive their
     * info as a parameter instead of reading this field.
     */
    private MissionGetResponse.MissionUserInfo missionInfo;
    private RechargeHelper rechargeHelper;
    private ConfirmDialog confirmDialog;

    public MissionIncomingView(Context context) {
        this(context, null);
    }

    public MissionIncomingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MissionIncomingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Posts the decision with the auth parameters and the mission id. Apply goes to the apply
     * endpoint; anything else goes to deny with a "self" flag, which is 1 from the hang-up button
     * and 0 from hangUp(). Callers run reset() right after this, so the success callback relies on
     * the captured info, not on missionInfo.
     */
    private void sendResponse(final boolean apply, final MissionGetResponse.MissionUserInfo info, int self) {
        HashMap<String, String> map = CommonUtils.getAuthParams();
        map.put("id", "" + missionId);
        String url;
        if (apply) {
            url = ApiUrls.buildApiUrl("/social/mission/apply");
        } else {
            url = ApiUrls.buildApiUrl("/social/mission/deny");
            map.put("self", "" + self);
        }
        RequestParams params = new RequestParams(map);
        HttpRestClient.postSilently(url, params, new BaseJsonHandler(HttpBaseResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                ToastHelper.showText(context.getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse object) {
                // A successful deny needs no follow-up. Any result other than 1, for apply or
                // deny, just shows the server's message.
                if (object.getResult() == 1) {
                    if (apply) {
                        startCall(info);
                    }
                } else {
                    ToastHelper.showText(object.getMsg());
                }
            }
        });
    }

    /**
     * Returns true when a view with the mission_incoming_layout id exists anywhere under the
     * container. It is false before the first show() and after reset() has removed the children
     * and the card.
     */
    private boolean isViewAttached() {
        if (container != null) {
            if (container.findViewById(R.id.mission_incoming_layout) != null) {
                return true;
            }
        }
        return false;
    }

    private void openRecharge() {
        SensorsTracker.getInstance().trackRechargeAlert("1v1", "send_audio_or_video_coin_shortage");
        Intent intent = new Intent(context, TELVARIORechargeDialogActivity.class);
        context.startActivity(intent);
    }

    /**
     * The container is stored before the check because isViewAttached() searches it. If a card is
     * already showing, the new mission is ignored, and missionId and missionInfo keep their old
     * values.
     */
    public void show(final FrameLayout container, final MissionGetResponse.MissionUserInfo info, int missionId) {
        this.container = container;
        if (isViewAttached()) {
            return;
        }
        container.addView(this);

        this.missionId = missionId;
        missionInfo = info;

        // Inflation runs only when contentView is null, which is true at first use and after
        // reset() has detached the card. With attachToRoot set to true, inflate returns this view
        // itself, so the lookups below search the children it has just added.
        if (contentView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            if (info.isBoy()) {
                contentView = inflater.inflate(R.layout.mission_incoming_boy_layout, this, true);
            } else {
                contentView = inflater.inflate(R.layout.mission_incoming_girl_layout, this, true);
            }
            // Places the card at the right edge of the FrameLayout container, with a small top
            // margin.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.RIGHT;
            params.topMargin = ScreenUtil.dip2px(3);
            setLayoutParams(params);
            photoImage = contentView.findViewById(R.id.mission_incoming_photo);
            contentText = contentView.findViewById(R.id.mission_incoming_content);
            priceText = contentView.findViewById(R.id.mission_incoming_price);
            hangupButton = contentView.findViewById(R.id.mission_incoming_hangup);
            acceptButton = contentView.findViewById(R.id.mission_incoming_accept);

            // Only the girl layout is searched for the preview views.
            if (info.isGirl()) {
                videoView = contentView.findViewById(R.id.mission_incoming_texture_view);
                // Clipping the video to a rounded outline needs API 21 or later; older devices
                // show square corners.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    videoView.setOutlineProvider(new RoundOutlineProvider(ScreenUtil.dip2px(5)));
                    videoView.setClipToOutline(true);
                }
                screenshotImage = contentView.findViewById(R.id.mission_incoming_screenshot);
            }
        }

        // The empty listener makes the card clickable, so taps on it are consumed instead of
        // reaching the views behind it.
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        if (info.isBoy()) {
            CommonUtils.loadRoundAvatarFallback(context.getApplicationContext(), info.getAppface(), R.drawable.default_newblogfaceico, photoImage);
        } else {
            CommonUtils.loadImageCrossFade(context.getApplicationContext(), info.getAppface(), R.drawable.default_newblogfaceico, photoImage);
        }
        contentText.setText(info.getContent());
        priceText.setText(info.getPrice_content());

        // Declines with self=1 and tears the card down at once, without waiting for the server's
        // reply.
        hangupButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                sendResponse(false, info, 1);
                reset();
            }
        });

        // Type 3 is the one startCall() turns into an audio call, so it gets the audio icon. Every
        // other type shows the video icon.
        if (info.getType() == 3) {
            acceptButton.setImageResource(R.drawable.mission_incoming_audio_icon);
        } else {
            acceptButton.setImageResource(R.drawable.mission_incoming_video_icon);
        }
        acceptButton.setOnClickListener(view -> onAcceptClick(info, view));

        // The preview needs both the screenshot URL and the verify-video URL; if either is empty,
        // both preview views are hidden.
        if (info.isGirl() && videoView != null && screenshotImage != null) {
            if (!TextUtils.isEmpty(info.getScreenshot()) && !TextUtils.isEmpty(info.getVerfy_video())) {
                videoView.setVisibility(View.VISIBLE);
                screenshotImage.setVisibility(View.VISIBLE);
                RequestOptions requestOptions = new RequestOptions()
                        .priority(Priority.HIGH)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                // The screenshot covers the video until playback reports that rendering has
                // started; the info listener then hides it.
                GlideRequestFactory.withContext(context)
                        .load(info.getScreenshot())
                        .placeholder(0)
                        .priority(Priority.HIGH)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                if (screenshotImage == null) {
                                    return false;
                                }
                                if (screenshotImage.getScaleType() != ImageView.ScaleType.FIT_XY) {
                                    screenshotImage.setScaleType(ImageView.ScaleType.FIT_XY);
                                }
                                // Sets the height so the image keeps its aspect ratio at the
                                // view's current width. For example, 300 px of content width and a
                                // 600x800 drawable give f = 0.5 and a height of 400 plus vertical
                                // padding. Returning false lets Glide still set the drawable.
                                ViewGroup.LayoutParams layoutParams = screenshotImage.getLayoutParams();
                                float imageViewWidth = screenshotImage.getWidth() - screenshotImage.getPaddingLeft() - screenshotImage.getPaddingRight();
                                float f = imageViewWidth / resource.getIntrinsicWidth();
                                layoutParams.height = Math.round(resource.getIntrinsicHeight() * f) + screenshotImage.getPaddingTop() + screenshotImage.getPaddingBottom();
                                screenshotImage.setLayoutParams(layoutParams);
                                return false;
                            }
                        })
                        .into(screenshotImage);

                // The preview plays looped and with zero volume, using hardware decoding.
                // Preparation, info and error events go to the listener fields below.
                videoView.setLooping(true);
                videoView.setOnPreparedListener(preparedListener);
                videoView.setOnInfoListener(infoListener);
                videoView.setOnErrorListener(errorListener);
                videoView.setScreenOnWhilePlaying(true);
                videoView.setTimeout(5, 30);
                videoView.setBufferTimeMax(6);
                videoView.setBufferSize(15);
                videoView.setVolume(0f, 0f);
                videoView.setDecodeMode(ProxyMediaPlayer.DecoderMode.HARDWARE);
                // A bad data source is only printed to the log; start() is still called.
                try {
                    videoView.setDataSource(info.getVerfy_video());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                videoView.start();
            } else {
                videoView.setVisibility(View.GONE);
                screenshotImage.setVisibility(View.GONE);
            }
        }

        // Replaces any timer left from an earlier show().
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // The timeout is in seconds. For example, a timeout of 15 gives 15000 ms, after which
        // onFinish() runs reset(). Ticks are ignored.
        countDownTimer = new CountDownTimer(info.getTimeout() * 1000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                reset();
            }
        };
        countDownTimer.start();
    }

    /**
     * Detaching and clearing contentView lets the next show inflate again. missionId is reset to
     * 0, so a later cancel for the old id no longer matches.
     */
    private void reset() {
        // Detaching happens only while the card is still attached. The timer and the player are
        // released either way, and each of those steps checks for null, so a second call only
        // clears fields that are already clear.
        if (container != null && isViewAttached()) {
            removeAllViews();
            contentView = null;
            container.removeView(this);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        releaseVideo();
        missionId = 0;
        missionInfo = null;
    }

    /**
     * Dispatches on the pre-call check result. A null response means a network failure. Result 1
     * leaves any floating room and then starts the outgoing call; -5 opens recharge; 12 shows
     * AvCallDialog; -10008 shows a recharge/cancel confirm dialog; -10009 shows the real-name
     * dialog. Any other result shows the server's message.
     */
    private void handleCheckResult(final MissionGetResponse.MissionUserInfo info, AVChatType type, HttpBaseResponse response) {
        if (response == null) {
            ToastHelper.showText(context.getString(R.string.fail_to_net));
            return;
        }
        if (response.getResult() == 1) {
            if (RoomState.getInstance().isFloatingShown()) {
                RoomState.getInstance().exitRoom(context);
            }
            // The cast relies on a result-1 response being an ImCheckResponse. If its data is
            // null, no call starts and no message is shown.
            ImCheckResponse checkResponse = (ImCheckResponse) response;
            if (checkResponse.getData() != null) {
                AVChatLauncher.startOutgoingCall(String.valueOf(info.getUid()), type, 1, checkResponse.getData(), 3);
            }
        } else if (response.getResult() == -5) {
            openRecharge();
        } else if (response.getResult() == 12) {
            AvCallDialog alertDialog = new AvCallDialog(context, type);
            alertDialog.setCancelable(true);
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.show();
        } else if (response.getResult() == -10008) {
            // One ConfirmDialog is created lazily and reused by later checks; onRechargeClick and
            // onCancelClick dismiss this same instance.
            if (confirmDialog == null) {
                confirmDialog = new ConfirmDialog(context);
                confirmDialog.setCanceledOnTouchOutside(true);
            }
            confirmDialog.addText(response.getMsg());
            confirmDialog.setPositiveButtonWithText("充值", view -> onRechargeClick(view));
            confirmDialog.setNegativeButtonWithText("取消",  view -> onCancelClick(view));
            confirmDialog.show();
        } else if (response.getResult() == -10009) {
            RealNameAuthDialog dialog = new RealNameAuthDialog(context);
            dialog.show();
        } else {
            ToastHelper.showText(response.getMsg());
        }
    }

    /**
     * Type 4 becomes a video call and type 3 an audio call. Any other type, or a null info, does
     * nothing.
     */
    private void startCall(MissionGetResponse.MissionUserInfo info) {
        if (info == null) {
            return;
        }
        if (info.getType() == 4) {
            checkAndCall(AVChatType.VIDEO, info);
        } else if (info.getType() == 3) {
            checkAndCall(AVChatType.AUDIO, info);
        }
    }

    /**
     * The order is network first, then a busy check when canShowFloatWindow() reports an active
     * call, and only then the server-side check. The single RechargeHelper is reused, and its
     * listener is replaced on every call so the result is handled with this call's info and type.
     */
    private void checkAndCall(final AVChatType type, final MissionGetResponse.MissionUserInfo info) {
        if (NetworkUtil.isNetAvailable(context)) {
            if (AVChatDataCache.getInstance().canShowFloatWindow()) {
                ToastHelper.showText("当前正在通话中");
                return;
            }
            if (rechargeHelper == null) {
                rechargeHelper = new RechargeHelper();
            }
            rechargeHelper.setRechargeResultListener(response -> handleCheckResult(info, type, response));
            LoadingDialog dialog = LoadingDialogUtil.create(context, "正在请求...", false);
            // The loading dialog goes to the helper together with the peer uid, the call type and
            // the value 3. The result arrives through the listener set above.
            rechargeHelper.aVChatCheck(context, dialog, String.valueOf(info.getUid()), type, 3);
        } else {
            ToastHelper.showText(context.getString(R.string.network_is_not_available));
        }
    }

    private void onRechargeClick(View view) {
        confirmDialog.dismiss();
        openRecharge();
    }

    private void onCancelClick(View view) {
        confirmDialog.dismiss();
    }

    /**
     * Sends the apply request and removes the card immediately. The call itself starts later from
     * the request's success callback.
     */
    private void onAcceptClick(final MissionGetResponse.MissionUserInfo info, View view) {
        sendResponse(true, info, 0);
        reset();
    }

    public void hangUp() {
        releaseVideo();
        reset();
        if (isViewAttached()) {
            sendResponse(false, missionInfo, 0);
        }
    }

    /**
     * Mutes through the player's mute flag rather than its volume. It does nothing after
     * releaseVideo() has cleared the reference.
     */
    public void muteVideo() {
        if (videoView != null) {
            videoView.setMuted(true);
        }
    }

    public void resumeVideo() {
        if (videoView != null) {
            videoView.start();
        }
    }

    /**
     * Only a cancel for the mission on screen dismisses the card. Any other id is ignored.
     */
    public void onMissionCanceled(int id) {
        if (id != missionId) {
            return;
        }
        reset();
    }
    /**
     * After this the reference stays null until a fresh inflation looks it up again, so muteVideo,
     * resumeVideo and the prepared listener become no-ops.
     */
    private void releaseVideo() {
        if (videoView != null) {
            videoView.start();
            videoView.reset();
            videoView = null;
        }
    }

    /**
     * Once the source is prepared, it logs the video size, switches to FIT scaling and starts
     * playback, provided the view has not been released.
     */
    private ProxyMediaPlayer.PreparedListener preparedListener  = new ProxyMediaPlayer.PreparedListener() {
        @Override
        public void onPrepared(ProxyMediaPlayer mp) {
            if (videoView != null) {
                int videoWidth = videoView.getVideoWidth();
                int videoHeight = videoView.getVideoHeight();
                Logger.getInstance().error("mVideoWidth:" + videoWidth + ",mVideoHeight:" + videoHeight);
                videoView.setVideoScalingMode(ProxyMediaPlayer.ScalingMode.FIT);
                videoView.start();
            }
        }
    };

    /**
     * On a playback error both preview views are hidden, leaving the photo and text. Returning
     * false passes the error on.
     */
    private ProxyMediaPlayer.ErrorListener   errorListener  = new ProxyMediaPlayer.ErrorListener() {
        @Override
        public boolean onError(ProxyMediaPlayer mp, int what, int extra) {
            Logger.getInstance().error("OnErrorListener, Error:" + what + ",extra:" + extra);
            videoView.setVisibility(View.GONE);
            screenshotImage.setVisibility(View.GONE);
            return false;
        }
    };

    /**
     * On info code 3 it waits 100 ms, then hides the cover screenshot and scales the video about
     * the centre of the 148x220 dp frame.
     */
    public ProxyMediaPlayer.InfoListener infoListener = new ProxyMediaPlayer.InfoListener() {
        @Override
        public boolean onInfo(ProxyMediaPlayer mp, int what, int extra) {
            if (what == 3) {
                final int frameW = ScreenUtil.dip2px(148);
                final int frameH = ScreenUtil.dip2px(220);
                // The ratio comes from the width only. For example, a frameW of 296 px and a video
                // width of 592 give 0.5, applied around the pivot (frameW / 2, frameH / 2) using
                // integer halves.
                final float totalRatio = (float)frameW / videoView.getVideoWidth();
                Logger.getInstance().error("totalRatio:" + totalRatio);
                GiftTaskExecutor.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        screenshotImage.setVisibility(View.GONE);
                        if (videoView != null) {
                            videoView.setVideoScaleRatio(totalRatio, frameW / 2, frameH / 2);
                        }
                    }
                }, 100);
            }
            return false;
        }
    };
}
