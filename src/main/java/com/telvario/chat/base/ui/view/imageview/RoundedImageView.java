/*
 * Shows the image with rounded corners by masking it. The constructor reads the corner radii.
 * onMeasure rebuilds an alpha mask bitmap whenever the measured size changes. onDraw draws the
 * drawable into an offscreen layer and then draws the mask over it with DST_IN, so only pixels
 * under the rounded rectangle survive. Nothing is drawn until a mask exists, so the view must be
 * measured to a non-zero size first.
 */
package com.telvario.chat.base.ui.view.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

import com.xmbtaoliao.chat.R;
import com.telvario.chat.common.utils.Logger;

public class RoundedImageView extends androidx.appcompat.widget.AppCompatImageView {


    private int viewWidth;
    private int viewHeight;

    /**
     * This value is in dp; the constructor converts it to pixels for each radius that is not set
     * as an attribute.
     */
    private final int defaultRadius = 10;
    private int cornerRadiusX;
    private int cornerRadiusY;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyle, 0);
        // The riv_radius_width and riv_radius_height attributes hold the radii. Both default to
        // 10dp in pixels, which is 30 px at density 3.
        cornerRadiusX = a.getDimensionPixelSize(R.styleable.RoundedImageView_riv_radius_width,
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, defaultRadius, getResources().getDisplayMetrics()));
        cornerRadiusY = a.getDimensionPixelSize(R.styleable.RoundedImageView_riv_radius_height,
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, defaultRadius, getResources().getDisplayMetrics()));
        a.recycle();
    }

    private Paint paint = new Paint();

    /**
     * DST_IN keeps the image already in the layer only where the mask is opaque, and scales it by
     * the mask's alpha.
     */
    private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    private Bitmap maskBitmap = null;

    private void createMask(int w, int h) {

        // The old mask is recycled before a new one is made, so a resize does not keep two bitmaps
        // alive.
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
            maskBitmap =null;
        }

        // 1 创建一个Bitmap对象，并设置用来表现alpha值的图片宽度、高度值。
        // 2 在该Bitmap对象上创建一个新的画布。
        // 3 用该画布绘制圆角矩形图片，相当于在Bitmap对象中创建了两种alpha值表现的区域：绘制的圆角矩形的对应区域、未绘制的其他区域。
        // 4 接着，绘制自己的图片，此时的图片是显示在Bitmap中圆角矩形对应的区域。绘制完成后，其他区域依然是透明的，圆角矩形区域显示的是自己的图片
        try {
            // ARGB_8888 keeps an alpha channel, which the mask needs. If memory runs out, the
            // error is logged and maskBitmap stays null, and onDraw then skips drawing.
            maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas maskCanvas = new Canvas(maskBitmap);

            // 绘制圆角矩形图片
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.TRANSPARENT);

            // 必须在此调用Bitmap.createBitmap方法后才能调用Canvas的drawRoundRect方法
            RectF rectF = new RectF(0.0f, 0.0f, w, h);
            // The rectangle is drawn with the field paint, whose colour has not been changed from
            // the default opaque black. This makes the rounded area fully opaque and leaves the
            // corners transparent.
            maskCanvas.drawRoundRect(rectF, cornerRadiusX, cornerRadiusY, this.paint);
        } catch (OutOfMemoryError e) {
            Logger.getInstance().errorThrowable(e);
        }

    }

    private RectF rect = new RectF();

    private void initPaint() {
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            // can not draw drawable because it is null.
            return;
        }
        if ((drawable.getIntrinsicWidth() == 0) || (drawable.getIntrinsicHeight() == 0)) {
            // can not draw empty drawable.
            return;
        }

        if (maskBitmap == null) {
            // can not draw without mask drawable.
            return;
        }

        // The layer confines DST_IN to the image drawn in it, so whatever is already under the
        // view is not cut away.
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Canvas.ALL_SAVE_FLAG : 0);

        // Step 1
        // 在Canvas上绘制一张图片
        canvas.save();
        // The image matrix applies the scaleType mapping, just as ImageView would when drawing the
        // drawable itself.
        Matrix matrix = getImageMatrix();
        if (matrix != null) {
            canvas.concat(matrix);
        }
        drawable.draw(canvas);
        canvas.restore();

        // Step 2
        paint.setXfermode(xfermode);
        // 在Canvas上绘制一张圆角的mask图片，只保留圆角矩形内的内容
        canvas.drawBitmap(maskBitmap, null, rect, paint);

        // The xfermode is cleared again because the same paint is used for every draw;
        // restoreToCount then composites the masked layer onto the canvas.
        paint.setXfermode(null);
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The mask is stretched into this rect, so it always covers the whole measured view.
        rect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());

        // The mask is rebuilt only when the size changes, and never for a zero width or height.
        if (viewWidth != getMeasuredWidth() || viewHeight != getMeasuredHeight()) {
            viewWidth = getMeasuredWidth();
            viewHeight = getMeasuredHeight();
            if (viewWidth > 0 && viewHeight > 0) {
                createMask(viewWidth, viewHeight);
            }
        }
    }

    /**
     * The mask is built only in onMeasure when the size changes, so the new radius appears once a
     * mask is built again.
     */
    public void setRoundValue(int roundValue) {
        cornerRadiusX = roundValue;
        cornerRadiusY = roundValue;
        invalidate();
    }
}
