/*
 * A vertical LinearLayout that shows only its first showViewCount children plus an arrow until the
 * arrow is tapped, then animates its height open to fit every child, and back again. onMeasure
 * measures twice: once over all children for totalHeight, then with getChildCount cut to
 * showViewCount + 1 for scaledHeight, which stays as the measured size. After inflation the arrow
 * is inserted at index showViewCount, so the cut count ends on it. A tap locks measuring, removes
 * the arrow, animates layoutParams.height between the two heights over 100 ms and puts the arrow
 * back: at the cut point when collapsed, or at the end when expanded.
 */
package com.telvario.chat.biz.trtcdating.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xmbtaoliao.chat.R;

public class ScalingLinearLayout extends LinearLayout {

    /**
     * The last value read from XML, used as the starting count for instances built later,
     * including ones built with the one-argument constructor.
     */
    private static int defaultShowViewCount = 3;
    /**
     * Per instance, so a value read from XML by one instance does not change instances built earlier.
     */
    private int showViewCount = defaultShowViewCount;
    /**
     * 为true时getChildCount只返回showViewCount + 1
     */
    private boolean measuringAll = false;
    /**
     * initLayout sets state to STATE_COLLAPSED; onArrowClick treats any other value as expanded.
     */
    private static final int STATE_COLLAPSED = 1;
    private static final int STATE_EXPANDED = 2;
    private int state;
    private ImageView arrowView;
    /**
     * 展开动画是否正在进行
     */
    private boolean animating = false;

    /**
     * 控件总高度
     */
    private int totalHeight = 0;
    /**
     * 显示SCALL_SHOW_VIEW_COUNT 个控件的高度
     */
    private int scaledHeight = 0;
    /**
     * onMeasure锁定标志位 避免onMeasure循环调用
     */
    private boolean layoutLocked = false;
    /**
     * 当前向上or向下箭头index
     */
    private int extraIndex = 0;

    public ScalingLinearLayout(Context context) {
        super(context);
        initLayout();
    }

    public ScalingLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, com.xmbtaoliao.chat.R.styleable.ScalingLinearLayout);
        // Reads index 0 of the styleable. When the attribute is absent, the current value
        // is kept.
        int count = typedArray.getInt(0, showViewCount);
        showViewCount = count;
        defaultShowViewCount = count;

        String message = "ScalingLinearLayout: SCALL_SHOW_VIEW_COUNT= " + count;
    }

    /**
     * Same steps as the two-argument constructor; defStyleAttr is passed only to the superclass.
     */
    public ScalingLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, com.xmbtaoliao.chat.R.styleable.ScalingLinearLayout);
        int count = typedArray.getInt(0, showViewCount);
        showViewCount = count;
        defaultShowViewCount = count;

        String message = "ScalingLinearLayout: SCALL_SHOW_VIEW_COUNT= " + count;
    }

    @Override
    protected void onFinishInflate() {
        // Runs after the XML children are added, so the arrow's index can count them; views added
        // in code later are appended after the arrow.
        super.onFinishInflate();
        addArrow();
    }

    /**
     * 测量时:
     * if  measuringAll 只返回showViewCount个控件和箭头
     * else  返回全部控件
     */
    @Override
    public int getChildCount() {
        // Outside the second measuring pass, every real child is counted, the arrow included.
        if (!measuringAll) {
            return super.getChildCount();
        } else {
            return showViewCount + 1;
        }
    }

    /**
     * 未锁定时分别测量全部控件高度和缩略高度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: five children 100 px tall, showViewCount 3, and an arrow 40 px tall with a 20
        // px top margin at index 3, no padding. totalHeight is 500 + 60 = 560, and scaledHeight is
        // 300 + 60 = 360, which is the size left measured.
        if (!layoutLocked) {
            //测量全部控件
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            totalHeight = getMeasuredHeight();
            //测量scall_show_view_count 个控件
            measuringAll = true;
            // This pass runs second so the collapsed height is the one left as this view's
            // measured size.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            scaledHeight = getMeasuredHeight();
            measuringAll = false;
        } else {
            // The first tap sets layoutLocked and nothing clears it. From then on a single full
            // pass measures within the height held in layoutParams.height, and totalHeight and
            // scaledHeight keep their last values.
            measuringAll = false;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }


    /**
     * 添加箭头
     */
    private void addArrow() {
        arrowView = new ImageView(getContext());
        arrowView.setImageResource(R.drawable.arrow_down);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = 20;
        // Placed right after the first showViewCount children, so while measuringAll is true it is
        // the last child counted. With fewer than showViewCount children it goes after the last one.
        addView(arrowView, Math.min(showViewCount, getChildCount()), layoutParams);
        arrowView.setOnClickListener(this::onArrowClick);
    }

    /**
     * 展开动画
     *
     * @param layoutParams
     * @param animation
     */
    private void applyExpandHeight(ViewGroup.LayoutParams layoutParams, ValueAnimator animation) {
        // Each animated value is written into this view's own LayoutParams; setLayoutParams then
        // requests a new layout, and the locked onMeasure measures to that exact height.
        layoutParams.height = (int) animation.getAnimatedValue();
        setLayoutParams(layoutParams);
    }

    /**
     * 缩放动画
     *
     * @param layoutParams
     * @param animation
     */
    private void applyCollapseHeight(ViewGroup.LayoutParams layoutParams, ValueAnimator animation) {
        // Identical to applyExpandHeight; collapse registers this one.
        layoutParams.height = (int) animation.getAnimatedValue();
        setLayoutParams(layoutParams);
    }

    /**
     * 点击展开or缩放
     *
     * @param v
     */
    private void onArrowClick(View v) {
        // Any state other than STATE_COLLAPSED leads to collapse.
        if (state == STATE_COLLAPSED) {
            expand();
        } else {
            collapse();
        }
    }

    /**
     * 缩放
     */
    private void collapse() {

        // A tap during the 100 ms animation is ignored, because animating is cleared only in
        // onAnimationEnd.
        if (animating) {
            return;
        }
        layoutLocked = true;
        animating = true;

        // The arrow is left out while the height animates and is added back in onAnimationEnd at
        // its collapsed position.
        removeView(arrowView);//移除arrow

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        String message = "expending: scallHeight =" + scaledHeight + "totalHeight =" + totalHeight;
        // Runs from totalHeight down to scaledHeight at constant speed, for example 560 to 360
        // with the onMeasure example.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(totalHeight, scaledHeight);
        valueAnimator.addUpdateListener(l -> applyCollapseHeight(layoutParams, l));
        valueAnimator.setDuration(100);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                state = STATE_COLLAPSED;
                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = 20;
                // extraIndex stays 0 in this class, so the arrow returns to index showViewCount,
                // or to the end when there are fewer children.
                addView(arrowView, Math.min(showViewCount + extraIndex, getChildCount()), layoutParams);
                // Rotation 0 restores the down-pointing drawable that expand flipped.
                arrowView.setRotationX(0);
                animating = false;
            }
        });
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.start();
    }

    /**
     * 展开
     */
    private void expand() {
        if (animating) {
            return;
        }
        layoutLocked = true;
        animating = true;

        removeView(arrowView);//移除增加arrow

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        String message = "expending: scallHeight =" + scaledHeight + "totalHeight =" + totalHeight;
        // The reverse of collapse: the height grows from scaledHeight up to totalHeight.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(scaledHeight, totalHeight);
        valueAnimator.addUpdateListener(l -> applyExpandHeight(layoutParams, l));
        valueAnimator.setDuration(100);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                state = STATE_EXPANDED;
                // Appended after every child and flipped 180 degrees about the X axis, so the down
                // arrow points up.
                addView(arrowView);
                arrowView.setRotationX(180);
                animating = false;
            }
        });
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.start();
    }

    private void initLayout() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Starting collapsed matches the down arrow and the scaled measured height.
        state = STATE_COLLAPSED;
    }

    /**
     * 获取可见和不可见控件的个数
     *
     * @return
     */
    private int[] getVisiableAndInVisiableChileCount() {
        // Uses super.getChildCount so that every child is counted even during the cut measuring
        // pass. Index 0 holds the visible count; index 1 holds the rest, whether INVISIBLE or
        // GONE.
        int ChildCount = super.getChildCount();
        int visiableChildCount = 0;
        for (int i = 0; i < ChildCount; i++) {
            if (getChildAt(i) != null && getChildAt(i).getVisibility() == VISIBLE) {
                visiableChildCount++;
            }
        }

        int[] param = {visiableChildCount, ChildCount - visiableChildCount};
        return param;
    }
}
