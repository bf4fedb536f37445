/*
 * Draws a row of dots, one per ViewPager page, plus a selected dot that slides between them while
 * the pager scrolls. setupWithViewPager reads the page count, attaches the shared listener and
 * requests layout. onMeasure then sizes the view to fit the dots exactly and stores contentWidth,
 * which onDraw uses to centre the row. The listener writes currentPosition and positionOffset, and
 * onDraw combines them to place the selected dot. Both dot drawables must be set through
 * setDotColors or setDotDrawables before the first draw, because onDraw uses them unchecked.
 */
package com.telvario.chat.base.ui.view.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager 指示器 View
 */

public class ViewPagerIndicator extends View {
    private Drawable normalDrawable;
    private Drawable selectedDrawable;
    private int itemWidth;
    private int itemHeight;
    private int pageCount;
    private int itemSpacing;
    private int currentPosition;

    private float positionOffset = 0f;

    public ViewPagerIndicator(Context context) {
        super(context);
        init(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
    }

    /**
     * The oval fills whatever bounds onDraw gives it, so setItemSize with unequal width and height
     * draws an ellipse rather than a circle.
     */
    Drawable createDot(int color) {
        OvalShape r = new OvalShape();
        ShapeDrawable drawable = new ShapeDrawable(r);
        drawable.getPaint().setColor(color);
        drawable.getPaint().setAntiAlias(true);
        return drawable;
    }

    /**
     * Both drawables are replaced together, and this is returned so the setters can be chained.
     */
    public ViewPagerIndicator setDotColors(int normalColor, int selectedColor) {
        this.normalDrawable = createDot(normalColor);
        this.selectedDrawable = createDot(selectedColor);
        return this;
    }

    public ViewPagerIndicator setDotDrawables(Drawable normal, Drawable selected) {
        this.normalDrawable = normal;
        this.selectedDrawable = selected;
        return this;
    }

    public ViewPagerIndicator setSpacing(int spacing) {
        this.itemSpacing = spacing;
        return this;
    }

    public ViewPagerIndicator setItemSize(int w, int h) {
        itemWidth = w;
        itemHeight = h;
        return this;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null,  Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Canvas.ALL_SAVE_FLAG : 0);
        // dx is the distance between the left edges of neighbouring dots: itemWidth 10 and spacing
        // 6 give 16.
        int dx = itemWidth + itemSpacing;
        // This centres the row when the view is laid out wider than the contentWidth it measured.
        int startX = (getWidth() - contentWidth) / 2;
        int padding = (getHeight() - itemHeight) / 2;
        // Bounds stay at the origin, and each dot is placed by translating the canvas instead.
        normalDrawable.setBounds(0, 0, itemWidth, itemHeight);
        selectedDrawable.setBounds(0, 0, itemWidth, itemHeight);
        for (int i = 0; i < pageCount; i++) {
            canvas.save();
            canvas.translate(startX + i * dx, padding);
            normalDrawable.draw(canvas);
            canvas.restore();
        }
        canvas.save();
        // The fractional offset slides the dot between pages: position 1, offset 0.5 and dx 16 put
        // it at startX + 24, halfway between dots 1 and 2.
        canvas.translate(startX + (currentPosition + positionOffset) * dx, padding);
        selectedDrawable.draw(canvas);
        canvas.restore();
        canvas.restoreToCount(saveCount);
    }

    int contentWidth = 0;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (pageCount > 1) {
            // The spacing after the last dot is dropped: 3 pages of width 10 with spacing 6 give 3
            // * 16 - 6 = 42.
            contentWidth = (itemWidth + itemSpacing) * pageCount - itemSpacing;
        } else if (pageCount == 1) {
            contentWidth = itemWidth;
        } else {
            contentWidth = 0;
        }
        // Only the dot row decides the size; the measure specs the parent passed do not change the
        // result.
        setMeasuredDimension(contentWidth, itemHeight);
    }

    /**
     * positionOffset is left unchanged, so the dot is drawn at this position plus the last offset
     * from onPageScrolled.
     */
    public void setPosition(int position) {
        currentPosition = position;
        invalidate();
    }

    /**
     * The count is read once, so pages added to the adapter later are counted only when this is
     * called again. Removing the listener before adding it stops it from being registered twice
     * when this is called again on the same pager.
     */
    public void setupWithViewPager(ViewPager vp) {
        pageCount = vp.getAdapter().getCount();
        vp.removeOnPageChangeListener(pageChangeListener);
        vp.addOnPageChangeListener(pageChangeListener);

        requestLayout();
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            ViewPagerIndicator.this.positionOffset = positionOffset;
            if (ViewPagerIndicator.this.positionOffset >= 0f) {
                invalidate();
            }
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            // Setting the offset to zero snaps the dot exactly onto the selected page.
            ViewPagerIndicator.this.positionOffset = 0;
            invalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}
