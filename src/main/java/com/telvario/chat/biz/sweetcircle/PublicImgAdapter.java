/*
 * Shows the local media picked for a new post as thumbnails, with an add tile after them while
 * fewer than maxCount are picked. Position medias.size() is the add tile, view type 1, whose tap
 * goes to OnAddImgClickListener. Every other position binds a LocalMedia with a delete button, a
 * duration label and a thumbnail, and forwards taps to the optional OnImgItemClickListener.
 * Deleting removes the item from the medias list in place, so a list passed to setMedias is
 * changed by this adapter.
 */
package com.telvario.chat.biz.sweetcircle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belroVio.glide.GlideRequestFactory;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DateUtils;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发送动态，缩略图片集
 *
 */
public class PublicImgAdapter extends RecyclerView.Adapter<PublicImgAdapter.PublicImgViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Starts empty, so only the add tile shows until setMedias is called.
     */
    private List<LocalMedia> medias = new ArrayList<>();
    protected PublicImgAdapter.OnImgItemClickListener itemClickListener;
    //上限，达到上限没有添加的按钮
    private int maxCount = 9;
    private OnAddImgClickListener addClickListener;

    public PublicImgAdapter(Context c, OnAddImgClickListener addClick) {
        this.context = c;
        this.inflater = LayoutInflater.from(c);
        this.addClickListener = addClick;
    }


    @Override
    public PublicImgAdapter.PublicImgViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = inflater.inflate(R.layout.sweet_circle_public_img_item, parent, false);
        return new PublicImgAdapter.PublicImgViewHolder(view);
    }

    /**
     * 替换媒体数据，不会自动刷新
     */
    public void setMedias(List<LocalMedia> medias) {
        this.medias = medias;
    }

    @Override
    public void onBindViewHolder(PublicImgAdapter.PublicImgViewHolder viewHolder, int position) {
        // Add tile: its tap calls addClickListener, and the delete button is hidden but still
        // takes its space because it is INVISIBLE rather than GONE.
        if (getItemViewType(position) == 1) {
            viewHolder.imageView.setImageResource(R.drawable.sweet_circle_img_add);
            viewHolder.imageView.setOnClickListener(v -> onAddClicked(v));
            viewHolder.deleteView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.deleteView.setVisibility(View.VISIBLE);
            viewHolder.deleteView.setOnClickListener(view -> onDeleteClicked(viewHolder, view));
            LocalMedia media = medias.get(position);
            int mimeType = PictureMimeType.getMimeType(media.getMimeType());
            String path = "";
            // Picks the path to show. A cropped but uncompressed item uses cutPath, any compressed
            // item uses compressPath and the rest use the original path; a cropped and compressed
            // item, for example, shows compressPath.
            if (media.isCut() && !media.isCompressed()) {
                // 裁剪过
                path = media.getCutPath();
            } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                path = media.getCompressPath();
            } else {
                // 原图
                path = media.getPath();
            }

            if (media.isCompressed()) {

                File file = new File(media.getCompressPath());
                long length = file.length() / 1024;
                String size = length + "k";
                media.getCompressPath();
            }
            media.getPath();

            int pictureType = PictureMimeType.getMimeType(media.getMimeType());
            if (media.isCut()) {
                media.getCutPath();
            }
            // Duration goes into the label below through DateUtils.formatDurationTime, even when
            // the label is hidden.
            long duration = media.getDuration();
            // The duration label shows for type 2 (video) and for audio; for other
            // types it is hidden.
            viewHolder.durationText.setVisibility(pictureType == 2 ? View.VISIBLE : View.GONE);
            // Audio gets the audio icon beside the duration, and all other types get the video
            // icon.
            if (mimeType == PictureMimeType.ofAudio()) {
                viewHolder.durationText.setVisibility(View.VISIBLE);
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.picture_audio);
                viewHolder.durationText.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
            } else {
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.video_icon);
                viewHolder.durationText.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
            }
            viewHolder.durationText.setText(DateUtils.formatDurationTime(duration));
            // Thumbnail: audio shows a fixed placeholder, a video MIME type shows a frame taken
            // from the chosen path, and anything else is loaded by Glide, center-cropped and
            // cached on disk.
            if (mimeType == PictureMimeType.ofAudio()) {
                viewHolder.imageView.setImageResource(R.drawable.audio_placeholder);
            } else if (media.getMimeType().startsWith("video")) {
                // getVideoFrame returns the bitmap directly, so the frame is produced inside this
                // bind call.
                Bitmap frame = CommonUtils.getVideoFrame(path);
                viewHolder.imageView.setImageBitmap(frame);
            } else {
                GlideRequestFactory.withContext(viewHolder.itemView.getContext())
                        .load(path)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(viewHolder.imageView);
            }
            // The tap listener is attached only if one was set before this bind; setting it later
            // reaches only rows bound afterwards.
            if (itemClickListener != null) {
                viewHolder.itemView.setOnClickListener(view -> onItemClicked(viewHolder, view));
            }
        }
    }

    private boolean isAddPosition(int position) {
        // The add tile sits just after the last media, e.g. with 3 medias it is position 3.
        return position == medias.size();
    }

    private void onAddClicked(View v) {
        addClickListener.onAddClick();
    }

    private void onDeleteClicked(PublicImgAdapter.PublicImgViewHolder viewHolder, View v) {
        // The position is read when the tap happens, because earlier deletions shift rows.
        // NO_POSITION, meaning the row is no longer in the adapter, is ignored.
        int position = viewHolder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            medias.remove(position);
            notifyItemRemoved(position);
            // Rebinds the rows from the removed position on, so their contents follow the shifted
            // indexes.
            notifyItemRangeChanged(position, medias.size());
        }
    }

    private void onItemClicked(PublicImgAdapter.PublicImgViewHolder viewHolder, View v) {
        int position = viewHolder.getAdapterPosition();
        itemClickListener.onItemClick(position, v);
    }

    @Override
    public int getItemCount() {
        // With fewer than maxCount medias one extra row is added for the add tile. E.g. 3 of 9
        // gives 4 rows, while 9 of 9 gives 9 rows and no tile.
        if (medias.size() < maxCount) {
            return medias.size() + 1;
        } else {
            return medias.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the add tile and type 2 is a media row; onBindViewHolder branches on these
        // values.
        if (isAddPosition(position)) {
            return 1;
        } else {
            return 2;
        }
    }

    public class PublicImgViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        View deleteView;
        TextView durationText;

        public PublicImgViewHolder(View itemView) {
            super(itemView);
            this.imageView = (ImageView) itemView.findViewById(R.id.sweet_circle_public_img_item_icon);
            deleteView = itemView.findViewById(R.id.sweet_circle_public_img_item_del);
            durationText = (TextView) itemView.findViewById(R.id.sweet_circle_public_img_item_duration);
        }
    }

    public void setOnItemClickListener(PublicImgAdapter.OnImgItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setMaxCount(int maxCount) {
        // Does not refresh the rows; the new limit only takes effect when the list is next
        // redrawn.
        this.maxCount = maxCount;
    }

    public interface OnAddImgClickListener {
        void onAddClick();
    }

    public interface OnImgItemClickListener {
        void onItemClick(int position, View v);
    }
}
