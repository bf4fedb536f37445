/*
 * Lays out a list of post images inside a vertical LinearLayout: a single image is sized from its
 * own aspect ratio, while two or more form a grid of equal squares, three per row. setList stores
 * the list, settles on a width (the measured exact width or, failing that, the screen width less
 * 80dp), builds the shared layout params once and then rebuilds every child view. onMeasure
 * re-runs setList when an exact width first becomes known. The view also rewrites the height in
 * its own FrameLayout.LayoutParams to fit the images. Each image loads through Glide and reports
 * its list index to the item click listener.
 */
package com.telvario.chat.biz.sweetcircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belroVio.ContextApplication;
import com.belroVio.glide.GlideRequestFactory;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.telvario.chat.base.ui.view.ColorFilterImageView;
import com.telvario.chat.bean.sweetcircle.SweetCircleImg;
import com.telvario.chat.utils.ScreenInsets;
import com.xmbtaoliao.chat.R;

import java.util.List;

/**
 * 带点击浏览图片功能的图片容器控件
 */

public class MultiImageView extends LinearLayout {
    /*载入图片的父容器*/
    private FrameLayout.LayoutParams frameParams;
    /**
     * These params objects are built once in initLayoutParams and shared by every child that uses
     * them, so a change to one affects all of those children.
     */
    private LinearLayout.LayoutParams wrapParams;
    private LinearLayout.LayoutParams squareParams;
    private LinearLayout.LayoutParams marginParams;
    private LinearLayout.LayoutParams rowParams;
    /*传入进来的图片*/
    private List<SweetCircleImg> images;
    /**
     * Width available to the images in pixels; 0 means not yet known. It is public, so a caller
     * can set it before setList.
     */
    public int width = 0;
    /*设置图片尺寸*/
    private int itemSize = 0;
    /*设置图片之间间隙*/
    private int spacing = ScreenUtil.dip2px(5);
    /*设置默认一行显示图片数*/
    private int columnCount = 3;
    /*单张图片的最大高度*/
    private int maxHeight;

    public MultiImageView(Context context) {
        super(context);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /*循环加载图片*/
    private ImageView createImageView(int pos, boolean isSquare) {
        // pos indexes images directly, so it must be within the list; the same index goes to the
        // click listener.
        SweetCircleImg photo = images.get(pos);
        ImageView imageView = new ColorFilterImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (isSquare) {

            LinearLayout.LayoutParams params = null;
            // The first image of each row gets no left margin and the rest get spacing on the
            // left; with 3 columns, positions 0, 3 and 6 use squareParams.
            if (pos % columnCount == 0) {
                params = squareParams;
            } else {
                params = marginParams;
            }
            imageView.setLayoutParams(params);
        } else {
            imageView.setAdjustViewBounds(true);
            imageView.setMaxWidth(width);
            imageView.setMaxHeight(maxHeight);
            int w = photo.getWidth();
            int h = photo.getHeight();
            // Without known dimensions the image wraps its content, and the container height is
            // set to WRAP_CONTENT to follow it.
            if (w == 0 || h == 0) {
                frameParams.height = wrapParams.height;
                setLayoutParams(frameParams);
                imageView.setLayoutParams(wrapParams);
            } else {
                imageView.setScaleType(ImageView.ScaleType.FIT_START);
                int viewW;
                int viewH;
                // Example with dip2px(150) = 450px: a 1200x800 photo gets height 450 and width 450
                // * 1.5 = 675, switched to MATCH_PARENT if that reaches the available width.
                if (w > h) {//横着
                    viewH = ScreenUtil.dip2px(150);
                    float scale = ((float) w) / ((float) h);
                    viewW = (int) (viewH * scale);
                    if (viewW >= width) {
                        viewW = LayoutParams.MATCH_PARENT;
                    }
                } else if (w < h) {//竖着
                    viewW = ScreenUtil.dip2px(150);
                    float scale = ((float) h) / ((float) w);
                    viewH = (int) (viewW * scale);
                    if (viewH >= maxHeight) {
                        viewH = maxHeight;
                    }
                } else {
                    // Square photos use a fixed 150dp box.
                    viewH = ScreenUtil.dip2px(150);
                    viewW = ScreenUtil.dip2px(150);
                }
                // The container's own height follows the single image so the parent reserves
                // exactly that space.
                frameParams.height = viewH;
                setLayoutParams(frameParams);
                imageView.setLayoutParams(new LayoutParams(viewW, viewH));
            }
        }
        // The id comes from the URL's hash, so two images with the same URL get the same id.
        imageView.setId(photo.getUrl().hashCode());
        imageView.setOnClickListener(new PositionClickListener(pos));
        GlideRequestFactory.withContext(ContextApplication.getAppContext()).load(photo.getUrl())
                .error(R.drawable.default_newblogface).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
        return imageView;
    }

    /*初始化常用需要布局参数*/
    private void initLayoutParams() {
        // The cast needs this view to already carry FrameLayout.LayoutParams before setList runs,
        // or a ClassCastException is thrown. frameParams is that same object, so later height
        // changes write straight into the view's params.
        frameParams = (FrameLayout.LayoutParams) getLayoutParams();
        wrapParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        squareParams = new LayoutParams(itemSize, itemSize);
        marginParams = new LayoutParams(itemSize, itemSize);
        marginParams.setMargins(spacing, 0, 0, 0);
        rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /*通过以上的数据初始化组件*/
    private void layoutImages() {
        setOrientation(VERTICAL);
        // Children are cleared each time, so every call rebuilds the whole layout from images.
        removeAllViews();
        if (width == 0) {
            // With no width, only an empty placeholder child is added and no images are built.
            addView(new View(getContext()));
            return;
        }
        // A null or empty list leaves the view with no children.
        if (images == null || images.size() == 0) {
            return;
        }
        if (images.size() == 1) {
            addView(createImageView(0, false));
        } else {
            int allCount = images.size();
            // Ceiling division: 5 images over 3 columns give 5 / 3 = 1, plus 1 for the remainder,
            // so 2 rows.
            int rowCount = allCount / columnCount + (allCount % columnCount > 0 ? 1 : 0);
            // Total height is one itemSize per row plus the gaps between rows; itemSize 290 and
            // spacing 15 with 2 rows give 290 * 2 + 15 = 595.
            frameParams.height = marginParams.height * rowCount + spacing * (rowCount - 1);
            setLayoutParams(frameParams);
            for (int row = 0; row < rowCount; row++) {
                LinearLayout rowLayout = new LinearLayout(getContext());
                rowLayout.setOrientation(HORIZONTAL);
                rowLayout.setLayoutParams(rowParams);
                if (row != 0) {
                    // Rows after the first get top padding equal to spacing, matching the gaps
                    // counted in the height.
                    rowLayout.setPadding(0, spacing, 0, 0);
                }
                // Only the last row can be short: with 5 images it holds 5 % 3 = 2, and a
                // remainder of 0 means the last row is full.
                int columns = (allCount % columnCount == 0) ? columnCount : allCount % columnCount;
                if (row != rowCount - 1) {
                    columns = columnCount;
                }
                addView(rowLayout);
                int rowOffset = row * columnCount;
                for (int column = 0; column < columns; column++) {
                    rowLayout.addView(createImageView(column + rowOffset, true));
                }
            }
        }

    }

    /*计算大小*/
    private int measureSize(int measureSpec) {
        // Only EXACTLY yields a positive size: result starts at 0, so AT_MOST gives min(0, size) =
        // 0 and UNSPECIFIED gives 0.
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = 0;
                break;

            case MeasureSpec.AT_MOST:
                result = Math.min(result, specSize);
                break;

            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }

        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is taken from measurement only while it is still 0, that is before setList has set
        // one; a list already stored is then laid out with it.
        if (width == 0) {
            int tempWidth = measureSize(widthMeasureSpec);
            if (tempWidth > 0) {
                width = tempWidth;
                if (null != images && images.size() > 0) {
                    this.setList(images);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setList(List<SweetCircleImg> lists) throws IllegalArgumentException {
        if (lists == null) {
            throw new IllegalArgumentException("imageList is null...");
        }
        images = lists;
        if (width == 0) {
            // Fallback width: the screen width less 80dp, used when no measurement has set one.
            width = (int) (ScreenInsets.screenWidth - ScreenUtil.dip2px(80));
        }
        if (frameParams == null) {
            // Sizes and params are fixed on the first call only, so itemSize stays tied to the
            // first width. The width minus two gaps is split into three: width 900 and spacing 15
            // give (900 - 30) / 3 = 290.
            itemSize = (width - spacing * 2) / 3;
            // A single tall image is capped at 16/9 of 150dp.
            maxHeight = ScreenUtil.dip2px(150) * 16 / 9;
            initLayoutParams();
        }
        layoutImages();
    }

    /**
     * Carries the image's index in the list to the item click listener; clicks do nothing when no
     * listener is set.
     */
    private class PositionClickListener implements OnClickListener {
        private int position;

        public PositionClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, position);
            }
        }
    }

    private ItemClickListener itemClickListener;

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

}
