/*
 * Shows one image or video cover in a box sized from the image's own width and height. On each
 * call, bind derives the box from a 150dp base side and caps it with width and height limits
 * worked out on the first non-null bind. It then loads the picture through Glide without disk
 * caching and shows a play icon only for video. A click passes the image, wrapped in a one-item
 * list, to the listener with index 0 and the video flag.
 */
package com.telvario.chat.biz.sweetcircle.holder;

import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belroVio.ContextApplication;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.telvario.chat.base.ui.view.ColorFilterImageView;
import com.telvario.chat.bean.sweetcircle.SweetCircleImg;
import com.telvario.chat.biz.sweetcircle.OnImgsSelectedListener;
import com.belroVio.glide.GlideRequestFactory;
import com.telvario.chat.utils.ScreenInsets;
import com.xmbtaoliao.chat.R;

import java.util.ArrayList;
import java.util.List;

public class SingleImageViewHolder extends BaseSweetCircleViewHolder {
    /**
     * Both limits are computed lazily on the first non-null bind; 0 means not yet computed.
     */
    private int maxWidth = 0;
    private int maxHeight = 0;
    private ColorFilterImageView image;
    private ImageView playIcon;

    public SingleImageViewHolder(View itemView, int type) {
        super(itemView, type);
    }

    @Override
    public void inflateViewStub(int type, ViewStub viewStub) {
        if (viewStub == null) {
            throw new IllegalArgumentException("viewStub is null...");
        }
        viewStub.setLayoutResource(R.layout.sweet_circle_list_item_image_single);
        View inflatedView = viewStub.inflate();
        ColorFilterImageView imageView = inflatedView.findViewById(R.id.sweet_circle_list_item_image_single_img);
        ImageView playView = inflatedView.findViewById(R.id.sweet_circle_list_item_image_single_play);
        if (imageView != null) {
            this.image = imageView;
        }
        if (playView != null) {
            this.playIcon = playView;
        }
    }

    public void bind(final SweetCircleImg img, final boolean isVideo, final OnImgsSelectedListener listener) {
        if (img == null) {
            // A null image hides both views; the next non-null bind makes them visible again.
            image.setVisibility(View.GONE);
            playIcon.setVisibility(View.GONE);
            return;
        }
        if (maxWidth == 0) {
            maxWidth = (int) (ScreenInsets.rightInset - ScreenUtil.dip2px(80f));
            // At a density of 2, 150dp is 300 px, and the height cap is 300 * 16 / 9 = 533 px
            // after integer division.
            maxHeight = ScreenUtil.dip2px(150f) * 16 / 9;
        }
        image.setVisibility(View.VISIBLE);
        playIcon.setVisibility(View.VISIBLE);
        int width = img.getWidth();
        int height = img.getHeight();
        int viewWidth, viewHeight;
        // Landscape: height is fixed at 150dp and width follows the ratio, capped at maxWidth. At
        // density 2, 1200x600 gives 300 px high and 600 px wide. A height of 0 makes the ratio
        // infinite; the cast yields Integer.MAX_VALUE, which the cap cuts down.
        if (width > height) {
            viewHeight = ScreenUtil.dip2px(150f);
            viewWidth = (int) (((float) width / height) * viewHeight);
            if (viewWidth >= maxWidth) {
                viewWidth = maxWidth;
            }
        } else if (width < height) {
            viewWidth = ScreenUtil.dip2px(150f);
            viewHeight = (int) (((float) height / width) * viewWidth);
            if (viewHeight >= maxHeight) {
                viewHeight = maxHeight;
            }
        } else {
            viewWidth = ScreenUtil.dip2px(150f);
            viewHeight = ScreenUtil.dip2px(150f);
        }
        // The cast requires the image's parent in the single-image layout to be a FrameLayout; the
        // params object is changed in place.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) image.getLayoutParams();
        params.width = viewWidth;
        params.height = viewHeight;
        String url;
        // Video items load getPost() instead of getUrl(). This choice also sets the play icon,
        // overriding the VISIBLE set above.
        if (isVideo) {
            url = img.getPost();
            playIcon.setVisibility(View.VISIBLE);
        } else {
            url = img.getUrl();
            playIcon.setVisibility(View.GONE);
        }
        GlideRequestFactory.withContext(ContextApplication.getAppContext())
                .load(url)
                .error(R.drawable.default_newblogface)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    List<SweetCircleImg> imgs = new ArrayList<>();
                    imgs.add(img);
                    listener.onImageClick(imgs, 0, isVideo);
                }
            }
        });
    }
}
