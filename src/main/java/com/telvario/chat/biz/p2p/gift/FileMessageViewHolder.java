/*
 * Renders a file message: the bubble always shows a fixed icon and the attachment's display name.
 * When the attachment has a local path, the status line shows only the formatted size. Otherwise
 * the attachment status picks between a progress bar fed by the adapter's transfer fraction and a
 * size line marked downloaded or not downloaded. Any status outside the listed cases leaves the
 * status views as a previous bind left them.
 */
package com.telvario.chat.biz.p2p.gift;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.file.AttachmentStore;
import com.netease.nim.uikit.common.util.file.FileUtil;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.xmbtaoliao.chat.R;

public class FileMessageViewHolder extends BaseMessageItem {

    private ImageView fileIconView;
    private TextView fileNameView;
    private TextView fileStatusView;
    private ProgressBar progressBar2;

    private FileAttachment fileAttachment;

    @Override
    protected void bindContent() {
        // Throws ClassCastException if the bound message's attachment is not a FileAttachment.
        fileAttachment = (FileAttachment) message.getAttachment();

        // bind file icon,name...
        String path = fileAttachment.getPath();
        bindFileInfo();
        // TextUtils.isEmpty treats both null and "" as no local path.
        if (TextUtils.isEmpty(path)) {
            AttachStatusEnum status = message.getAttachStatus();
            switch (status) {
                // def, transferred and fail all fall to the same status line, which checks whether
                // a file exists at the save path instead of trusting the status.
                case def:
                    showDownloadStatus();
                    break;

                case transferring:
                    fileStatusView.setVisibility(View.GONE);
                    progressBar2.setVisibility(View.VISIBLE);
                    // The adapter's value is a fraction; for example 0.42 becomes 42, matching the
                    // default ProgressBar maximum of 100.
                    int progress = (int) (getAdapter().getProgress(message) * 100);
                    progressBar2.setProgress(progress);
                    break;
                case transferred:
                case fail:
                    showDownloadStatus();
                    break;
                // Other statuses leave the label and bar as they were, which on a recycled row can
                // be another message's state.
                default:
                    break;
            }
        } else {
            showFileSize();
        }
    }

    @Override
    protected void findContentViews() {
        fileIconView = (ImageView) view.findViewById(R.id.message_item_file_icon_image);
        fileNameView = (TextView) view.findViewById(R.id.message_item_file_name_label);
        fileStatusView = (TextView) view.findViewById(R.id.message_item_file_status_label);
        progressBar2 = (ProgressBar) view.findViewById(R.id.message_item_file_transfer_progress_bar);
    }

    private void bindFileInfo() {
        fileIconView.setImageResource(android.R.drawable.stat_notify_chat);
        fileNameView.setText(fileAttachment.getDisplayName());
    }

    private void showFileSize() {
        fileStatusView.setVisibility(View.VISIBLE);
        String size = FileUtil.formatFileSize(fileAttachment.getSize());
        fileStatusView.setText("" + size);
        progressBar2.setVisibility(View.GONE);
    }

    private void showDownloadStatus() {
        fileStatusView.setVisibility(View.VISIBLE);
        progressBar2.setVisibility(View.GONE);

        StringBuilder status = new StringBuilder();
        status.append(FileUtil.formatFileSize(fileAttachment.getSize()));
        status.append("  ");
        // Example: a 2 MB attachment with a file at its save path shows its formatted size, two
        // spaces, then the downloaded label.
        if (AttachmentStore.isFileExist(fileAttachment.getPathForSave())) {
            status.append(context.getString(R.string.file_transfer_state_downloaded));
        } else {
            status.append(context.getString(R.string.file_transfer_state_undownload));
        }

        fileStatusView.setText(status.toString());
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.nim_message_item_file;
    }

    @Override
    protected int getLeftBackgroundRes() {
        return R.drawable.nim_message_left_white_bg;
    }

    @Override
    protected int getRightBackgroundRes() {
        return R.drawable.nim_message_right_blue_bg;
    }
}
