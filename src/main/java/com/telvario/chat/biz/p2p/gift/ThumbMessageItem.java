/*
 * Base for image and video message items that show a thumbnail sized from the media's bounds, with
 * a progress overlay on top. bindContent picks a source in order: the attachment's thumb path,
 * then a thumb path that the subclass resolves from the file path, then a default image, and it
 * asks for a download when neither path exists and the attachment status is transferred or def.
 * loadThumb sizes the view through adjustThumbSize before loading, and updateProgress then sets
 * the alert and the progress overlay from the message and attachment status.
 */
package com.telvario.chat.biz.p2p.gift;

import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.imageview.MsgThumbImageView;
import com.netease.nim.uikit.common.util.media.BitmapDecoder;
import com.netease.nim.uikit.common.util.media.ImageUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.telvario.chat.utils.digest.DateFormatter;
import com.xmbtaoliao.chat.R;

import java.io.File;

public abstract class ThumbMessageItem extends BaseMessageItem {

    public static int getMaxImageWidth() {
        // Maximum sizes scale with screen width; at 1080 px wide the width limit is 556 and the
        // height limit is 256 after truncation.
        return (int) (ScreenUtil.screenWidth * 0.515625);
    }

    public static int getMaxImageHeight() {
        return (int) (ScreenUtil.screenWidth * 0.2375);
    }

    private int thumbMode;

    protected MsgThumbImageView thumbnail;

    protected View progressCover;

    protected TextView progressText;

    private int getPlaceholderRes() {
        return R.drawable.shape_r16_333333;
    }

    private void loadThumb(String path, boolean correctNow, String thumbExt) {
        adjustThumbSize(path);

        if (path != null) {
            thumbnail.loadAsPath(path, getMaxImageWidth(), getMaxImageWidth(), getPlaceholderRes(), thumbExt);
        } else {
            thumbnail.loadAsResource(R.drawable.nim_image_default, getPlaceholderRes());
        }
    }

    private void updateProgress() {
        FileAttachment attachment = (FileAttachment) message.getAttachment();
        String path = attachment.getPath();
        String thumbPath = attachment.getThumbPath();

        // check status
        if (TextUtils.isEmpty(path) && TextUtils.isEmpty(thumbPath)) {
            // The alert is changed only when both paths are empty, and it shows when either the
            // attachment or the message has failed.
            if (message.getAttachStatus() == AttachStatusEnum.fail || message.getStatus() == MsgStatusEnum.fail) {
                alertView.setVisibility(View.VISIBLE);
            } else {
                alertView.setVisibility(View.GONE);
            }
        }

        // The overlay shows while an outgoing message is sending or an incoming attachment is
        // transferring, and its text is the adapter's progress for this message, formatted.
        if (message.getStatus() == MsgStatusEnum.sending
                || (isIncoming() && message.getAttachStatus() == AttachStatusEnum.transferring)) {
            progressCover.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
            progressText.setText(DateFormatter.format(getAdapter().getProgress(message)));
        } else {
            progressCover.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
        }
    }

    private void adjustThumbSize(String path) {
        int[] bounds = null;

        if (path != null) {
            // Bounds come from the file first; when there is no path or no bounds can be read, the
            // width and height of an image or video attachment are used instead.
            bounds = BitmapDecoder.decodeBound(new File(path));
        }

        if (bounds == null) {
            if (message.getMsgType() == MsgTypeEnum.image) {
                ImageAttachment attachment = (ImageAttachment) message.getAttachment();
                bounds = new int[] {attachment.getWidth(), attachment.getHeight()};
            } else if (message.getMsgType() == MsgTypeEnum.video) {
                VideoAttachment attachment = (VideoAttachment) message.getAttachment();
                bounds = new int[] {attachment.getWidth(), attachment.getHeight()};
            }
        }

        // With no bounds at all the view keeps its current size; otherwise the size comes from
        // getThumbnailDisplaySize, with the maximum width and height as its limits.
        if (bounds != null) {
            ImageUtil.ImageSize size = ImageUtil.getThumbnailDisplaySize(bounds[0], bounds[1], getMaxImageWidth(), getMaxImageHeight());
            setViewSize(size.width, size.height, thumbnail);
        }
    }

    // get thumb path for message
    protected abstract String resolveThumbPath(String filePath);

    @Override
    protected void bindContent() {
        FileAttachment attachment = (FileAttachment) message.getAttachment();
        String path = attachment.getPath();
        String thumbPath = attachment.getThumbPath();

        // thumb path
        if (!TextUtils.isEmpty(thumbPath)) {
            loadThumb(thumbPath, false, attachment.getExtension());
        } else {
            if (!TextUtils.isEmpty(path)) {
                loadThumb(resolveThumbPath(path), true, attachment.getExtension());
            } else {
                loadThumb(null, false, attachment.getExtension());

                // A download is requested only in the branch with no path, and only when the
                // attachment status is transferred or def.
                if (message.getAttachStatus() == AttachStatusEnum.transferred
                        || message.getAttachStatus() == AttachStatusEnum.def) {
                    downloadIfNeeded();
                }
            }
        }

        // Runs for every branch, after the thumbnail has been loaded.
        updateProgress();
    }

    @Override
    protected void findContentViews() {
        thumbnail = (MsgThumbImageView) findChildView(R.id.message_item_thumb_thumbnail);
        // progressBar is not declared in this class, and it is assigned here together with this
        // class's own views.
        progressBar = (ProgressBar) findChildView(R.id.message_item_thumb_progress_bar);
        progressCover = findChildView(R.id.message_item_thumb_progress_cover);
        progressText = (TextView) findChildView(R.id.message_item_thumb_progress_text);
    }

    @Override
    protected int getBubbleMarginLeft() {
        thumbMode = 1;
        return 0;
    }

    @Override
    protected int getBubbleMarginTop() {
        thumbMode = 2;
        return 0;
    }
}
