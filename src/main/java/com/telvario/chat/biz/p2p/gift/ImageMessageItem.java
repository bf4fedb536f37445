/*
 * Renders a timed image message that burns when its countdown ends. bindContent stores the
 * attachment and mirrors the layout by direction. refreshStatus then derives the remaining seconds
 * from a server-synced clock and calls refreshCountdown. That either shows the destroyed
 * placeholder and deletes the local file, or shows the tap-to-look view, loads a fixed placeholder
 * drawable and starts a per-message countdown on the adapter. A tap opens ImageLookDialog with the
 * remaining seconds, which each tick keeps current.
 */
package com.telvario.chat.biz.p2p.gift;

import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.belroVio.glide.GlideRequestFactory;
import com.netease.nim.uikit.common.ui.imageview.MsgThumbImageView;
import com.netease.nim.uikit.common.util.file.AttachmentStore;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.telvario.chat.account.bind.WxAppIds;
import com.telvario.chat.biz.barwatch.ImageLookDialog;
import com.telvario.chat.biz.nim.api.NimMsgApi;
import com.telvario.chat.biz.p2p.MessageListAdapter;
import com.telvario.chat.biz.p2p.message.attachment.FileMessageAttachment;
import com.telvario.chat.utils.digest.DateFormatter;
import com.xmbtaoliao.chat.R;

@Deprecated
public class ImageMessageItem extends BaseMessageItem {
    protected MsgThumbImageView imageView;
    private RelativeLayout lookView;
    private RelativeLayout destroyLayout;
    private ImageView recoverView;
    private FrameLayout contentLayout;
    private FileMessageAttachment imageAttachment;
    private MsgThumbImageView destroyView;
    /**
     * Each countdown tick updates this value, so a click passes the dialog the time left at that
     * moment.
     */
    private int remainSeconds;
    private TextView leftTimeView;
    private TextView rightTimeView;
    private View sendHint;

    /**
     * The destroyed branch runs when there is no timer, the timer ran out, or the computed current
     * time is earlier than the send time (remainSeconds above the timer length). It hides both
     * countdown labels and also deletes the local image file.
     */
    private void refreshCountdown() {
        int seconds = imageAttachment == null ? 0 : imageAttachment.getTime();
        if (seconds == 0 || remainSeconds <= 0 || remainSeconds > seconds) {
            destroyView.setVisibility(View.VISIBLE);
            destroyLayout.setVisibility(View.VISIBLE);
            lookView.setVisibility(View.GONE);
            leftTimeView.setVisibility(View.GONE);
            rightTimeView.setVisibility(View.GONE);

            FileAttachment attachment = imageAttachment;
            if (attachment != null && attachment.getPath() != null) {
                AttachmentStore.delete(imageAttachment.getPath());
            }
            return;
        }
        destroyView.setVisibility(View.GONE);
        destroyLayout.setVisibility(View.GONE);
        lookView.setVisibility(View.VISIBLE);

        loadThumbnail();

        // Runs one second beyond remainSeconds with one-second ticks and is keyed by uuid; for
        // example, 5 seconds left gives 6000 ms.
        CountDownTimer countDownTimer = getAdapter().startCountDown(message.getUuid(), (remainSeconds + 1) * 1000, 1000, new MessageListAdapter.CountDownCallback() {
            @Override
            public void onTick(long millisUntilFinish) {
                // Keeps the field current for onContentClicked, as well as updating the label on
                // the row's side.
                remainSeconds = (int) (millisUntilFinish / 1000);
                if (isMine()) {
                    rightTimeView.setText(remainSeconds + "s");
                } else {
                    leftTimeView.setText(remainSeconds + "s");
                }
            }

            @Override
            public void onFinish() {
                // Only the sender zeroes the attachment timer and hands the message to NimMsgApi.
                // Both sides then set remainSeconds to 0, so refreshCountdown takes the destroyed
                // branch, and the file is deleted.
                if (isMine()) {
                    imageAttachment.setTime(0);
                    message.setAttachment(imageAttachment);

                    NimMsgApi.updateIMMessageStatus2(message); //刷新一下消息
                }
                remainSeconds = 0;
                refreshCountdown();
                if (imageAttachment != null && imageAttachment.getPath() != null) {
                    AttachmentStore.delete(imageAttachment.getPath());
                }
            }
        });

        if (isMine()) {
            rightTimeView.setText(remainSeconds + "s");
            countDownTimer.start();
        } else {
            leftTimeView.setText(remainSeconds + "s");
            countDownTimer.start();
        }
    }

    private TextView progressText;
    protected View progressCover;

    @Override
    protected int getContentLayoutId() {
        return R.layout.nim_message_item_bar_image;
    }

    @Override
    protected int getBubbleMarginLeft() {
        return 0;
    }

    @Override
    protected int getBubbleMarginTop() {
        return 0;
    }

    @Override
    protected void findContentViews() {
        imageView = (MsgThumbImageView) view.findViewById(R.id.nim_message_item_bar_image);
        recoverView = (ImageView) view.findViewById(R.id.nim_message_item_bar_image_recover);
        lookView = (RelativeLayout) view.findViewById(R.id.nim_message_item_bar_image_look);
        destroyLayout = (RelativeLayout) view.findViewById(R.id.nim_message_item_bar_image_destory_layout);
        contentLayout = (FrameLayout) findView(R.id.nim_message_item_bar_image_content_layout);

        progressBar = (ProgressBar) findChildView(R.id.message_item_thumb_progress_bar);
        progressCover = findChildView(R.id.message_item_thumb_progress_cover);
        progressText = (TextView) view.findViewById(R.id.message_item_thumb_progress_text);
        destroyView = (MsgThumbImageView) findView(R.id.nim_message_item_bar_image_destory);
        leftTimeView = (TextView) findView(R.id.nim_message_item_bar_left_time);
        rightTimeView = (TextView) findView(R.id.nim_message_item_bar_right_time);
        sendHint = findView(R.id.nim_message_item_bar_image_send_hint);
    }

    /**
     * Returns early without a timed attachment. Remaining seconds are the timer length minus whole
     * seconds since sending, where now is the last server time plus the realtime elapsed since it
     * arrived. The sender uses the message time, the receiver the attachment's send time. Example:
     * a 30 s timer sent 12,900 ms ago gives 30 - 12 = 18.
     */
    private void refreshStatus() {
        if (imageAttachment == null) {
            return;
        }

        long sendTime;
        if (isMine()) {
            sendTime = message.getTime();
        } else {
            sendTime = imageAttachment.getSendTime();
        }
        remainSeconds = imageAttachment.getTime() - (int) (((WxAppIds.serverTime + SystemClock.elapsedRealtime() - WxAppIds.serverTimeReceivedAt) - sendTime) / 1000);
        refreshCountdown();

        // The cover dims the thumbnail while the message is sending or its attachment is
        // transferring. The progress text comes from the adapter's progress for this message, and
        // the send hint is always hidden.
        if (message.getStatus() == MsgStatusEnum.sending || message.getAttachStatus() == AttachStatusEnum.transferring) {
            progressCover.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressCover.setVisibility(View.GONE);
        }
        progressText.setText(DateFormatter.formatProgress(getAdapter().getProgress(this.message)));
        sendHint.setVisibility(View.GONE);
    }

    /**
     * Sender rows show the right label, no content margin, the receiver-side recover icon and +10
     * dp offsets for the look and destroyed overlays. Other rows show the left label, a 12 dp
     * margin, the sender-side icon and -10 dp offsets.
     */
    private void applyBubbleLayout() {
        boolean out = isMine();
        if (out) {
            leftTimeView.setVisibility(View.GONE);
            rightTimeView.setVisibility(View.VISIBLE);

            ((RelativeLayout.LayoutParams) contentLayout.getLayoutParams()).leftMargin = 0;
            recoverView.setImageResource(R.drawable.im_image_receiver);
            ((FrameLayout.LayoutParams) lookView.getLayoutParams()).leftMargin = ScreenUtil.dip2px(10);
            ((FrameLayout.LayoutParams) destroyLayout.getLayoutParams()).leftMargin = ScreenUtil.dip2px(10);
        } else {
            leftTimeView.setVisibility(View.VISIBLE);
            rightTimeView.setVisibility(View.GONE);

            ((RelativeLayout.LayoutParams) contentLayout.getLayoutParams()).leftMargin = ScreenUtil.dip2px(12);
            recoverView.setImageResource(R.drawable.im_image_sender);
            ((FrameLayout.LayoutParams) lookView.getLayoutParams()).leftMargin = (-ScreenUtil.dip2px(10));
            ((FrameLayout.LayoutParams) destroyLayout.getLayoutParams()).leftMargin = (-ScreenUtil.dip2px(10));
        }
        refreshLayout();
    }

    /**
     * Called only from the live branch of refreshCountdown, where imageAttachment is non-null. A
     * missing local file is downloaded only when the attachment status is transferred or def. The
     * view always shows the fixed im_bar_picture_original drawable with a cross-fade, not the
     * received picture.
     */
    private void loadThumbnail() {
        if (TextUtils.isEmpty(imageAttachment.getPath())) {
            if (message.getAttachStatus() == AttachStatusEnum.transferred || message.getAttachStatus() == AttachStatusEnum.def) {
                downloadIfNeeded();
            }
        }

        GlideRequestFactory.withContext(context).load(R.drawable.im_bar_picture_original).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
    }

    @Override
    protected void bindContent() {
        // Read before refreshStatus, which returns early when the attachment is null.
        imageAttachment = (FileMessageAttachment) message.getAttachment();
        applyBubbleLayout();
        refreshStatus();
    }

    @Override
    protected void onContentClicked() {
        // Nothing opens unless the message was sent successfully and its timer still has time
        // left.
        if (message.getStatus() != MsgStatusEnum.success) {
            return;
        }
        if (imageAttachment == null || imageAttachment.getTime() == 0 || remainSeconds <= 0) {
            return;
        }

        new ImageLookDialog(context, message, remainSeconds).show();
    }
}
