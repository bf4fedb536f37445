/*
 * A like button that implements Checkable and animates the change to checked. Checking runs an int
 * ValueAnimator from 0 to 1200 over duration ms. Its update listener turns each value into a
 * drawing stage (0 to 4) plus radius, fade and color, and onDraw translates to the center and
 * draws according to stage. A second, color animator starts at value 0, and its current value
 * feeds color during the early stages. Unchecking while no progress animation runs restores the
 * idle state and plays a short scale bounce; the registered ToggleListener fires once, after
 * progress reaches 850.
 */
package com.telvario.chat.base.ui.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Checkable;

import com.xmbtaoliao.chat.R;

public class LikeView extends View implements Checkable {
    
    /**
     * Called at most once per registration, because the updater sets the field to null after
     * calling it.
     */
    public interface ToggleListener {
        void onLiked();
    }

    /**
     * Maps the progress value to phases. 1–100 shrinks the radius from baseSize to 0 (stage 0), up
     * to 280 grows a filled circle (stage 1), up to 340 is a fading stroke ring (stage 2), up to
     * 480 is the ring with dots (stage 3), and up to 1200 is the dot burst (stage 4).
     */
    private class AnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int ratio = (Integer) animation.getAnimatedValue();
            if (ratio == 0) {
                // A new color animator is created only when none is running, so re-checking
                // mid-burst keeps the current one.
                if (!(burstAnimator != null && burstAnimator.isRunning())) {
                    // 进行颜色动态取值
                    burstAnimator = createColorAnimator(uncheckedColor, 0xfff74769, 0xffde7bcc);
                    // Integer math. With duration 2000 this gives 56000 / 120 = 466 ms.
                    burstAnimator.setDuration(28 * duration / 120);
                    burstAnimator.setInterpolator(new LinearInterpolator());
                    burstAnimator.start();
                }
            } else if (ratio <= 100) {
                // 颜色与尺寸
                float fraction = progressFraction(0, 100, ratio);
                // With baseSize 30 and ratio 50, fraction is 0.5 and radius is 15.
                radius = (int) (baseSize - baseSize * fraction);
                if (burstAnimator != null && burstAnimator.isRunning()) {
                    color = (Integer) burstAnimator.getAnimatedValue();
                }
                stage = 0;
                invalidate();
            } else if (ratio <= 280) {
                // The fraction spans 100..340, not 100..280, so stage 2 continues the same growth.
                // At 280 the radius is 1.5 × baseSize, and at 340 it reaches 2 × baseSize.
                float fraction = progressFraction(100, 340, ratio);
                radius = (int) (baseSize * 2 * fraction);
                if (burstAnimator != null && burstAnimator.isRunning()) {
                    color = (Integer) burstAnimator.getAnimatedValue();
                }
                stage = 1;
                invalidate();
            } else if (ratio <= 340) {
                float fraction = progressFraction(100, 340, ratio);
                // Clamped to at most 1. Here fraction is above 0.75, so fade falls from about 0.45
                // to 0.2 and becomes the stroke width factor in drawStrokeRing.
                fade = (1 - fraction + .2f) > 1f ? 1 : 1 - fraction + .2f;
                radius = (int) (baseSize * 2 * fraction);
                if (burstAnimator != null && burstAnimator.isRunning()) {
                    color = (Integer) burstAnimator.getAnimatedValue();
                }
                stage = 2;
                invalidate();
            } else if (ratio <= 480) {
                float fraction = progressFraction(340, 480, ratio);
                fade = fraction;
                radius = (int) (baseSize * 2);
                stage = 3;
                invalidate();
            } else if (ratio <= 1200) {
                // Fade restarts from 0 toward 1. The radius is not set here; drawBurstPhase
                // changes it per frame.
                float fraction = progressFraction(480, 1200, ratio);
                fade = fraction;
                stage = 4;
                invalidate();
                // With duration 2000, value 850 arrives at about 1417 ms.
                if (ratio >= 850 && toggleListener != null) {
                    toggleListener.onLiked();
                    toggleListener = null;
                }
                // 1200 is the animator's final value. An uncheck made while the animation ran only
                // stored the flag, so the idle look is restored here.
                if (ratio == 1200) {
                    progressAnimator.cancel();
                    if (!checked) {
                        showUncheckedState();
                    }
                }
            }
        }
    }

    private int color;
    private final int uncheckedColor;
    private final int checkedColor;
    private boolean checked;
    private int duration;
    /**
     * One sixth of baseSize. It is the dot size and the per-frame increment for the offsets.
     */
    private float unit;
    private int radius;
    private Paint paint;
    /**
     * Meaning depends on stage: stroke width factor, dot fade-out, or, inside drawRingPhase, a
     * value rewritten during drawing.
     */
    private float fade;
    private float centerX;
    private float centerY;
    private float outerRadius;
    private float innerRadius;
    /**
     * Accumulated per onDraw call rather than per elapsed time, so growth depends on frame count.
     * resetState clears it.
     */
    private float outerOffset;
    private float innerOffset;
    private float baseSize;
    private float controlOffset;
    /**
     * Selects the branch in onDraw; the update listener sets it.
     */
    private int stage;
    /**
     * Set once the burst radius has passed 1.1 × baseSize, so it then shrinks instead of growing.
     */
    private boolean burstDone;
    private ToggleListener toggleListener;
    private ValueAnimator progressAnimator;
    
    private ValueAnimator burstAnimator;

    private ValueAnimator.AnimatorUpdateListener updateListener;
    // 小圆点成员变量
    private static final int[] palette = {
            0xffdaa9fa,
            0xfff2bf4b,
            0xffe3bca6,
            0xff329aed,
            0xffb1eb99,
            0xff67c9ad,
            0xffde6bac};

    private ObjectAnimator bounceAnimator;
    
    public LikeView(Context context) {
        this(context, null);
    }

    public LikeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final Resources.Theme theme = context.getTheme();
        // The TypedArray is recycled right after the five values are read.
        final TypedArray array = theme.obtainStyledAttributes(attrs, R.styleable.LikeView, defStyleAttr, 0);
        baseSize = array.getDimension(R.styleable.LikeView_lv_default_size, dpToPx(10));
        duration = array.getInt(R.styleable.LikeView_lv_duration, 2000);
        uncheckedColor = array.getColor(R.styleable.LikeView_lv_unchecked_color, 0xff657487);
        checkedColor = array.getColor(R.styleable.LikeView_lv_checked_color, 0xffe53a42);
        array.recycle();
        controlOffset = baseSize * 0.55191505f;
        // Placeholder center until onSizeChanged supplies half the real size.
        centerX = centerY = baseSize;
        paint = new Paint();
        radius = (int) baseSize;
        color = uncheckedColor;
        unit = baseSize / 6f;
    }

    private float dpToPx(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (progressAnimator != null) {
            progressAnimator.removeAllListeners();
        }
        if (burstAnimator != null) {
            burstAnimator.removeAllListeners();
        }
        clearAnimation();
    }

    private void showUncheckedState() {
        color = uncheckedColor;
        radius = (int) baseSize;
        stage = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // All later drawing uses coordinates relative to the view center.
        canvas.translate(centerX, centerY);
        switch (stage) {
            case 0:
                drawIdle(canvas, radius, color);
                break;
            case 1:
                drawFilledCircle(canvas, radius, color);
                break;
            case 2:
                drawStrokeRing(canvas, radius, color, fade);
                break;
            case 3:
                drawRingPhase(canvas, radius, color);
                break;
            case 4:
                drawBurstPhase(canvas, radius, color);
                break;
        }
    }

    /**
     * Not clamped. For example, (190 − 100) / (340 − 100) = 0.375.
     */
    private float progressFraction(float start, float end, float progress) {
        return (progress - start) / (end - start);
    }

    private void drawIdle(Canvas canvas, int radius, int color) {
        //no-op
    }

    private void drawFilledCircle(Canvas canvas, int radius, int color) {
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(0f, 0f, radius, paint);
    }

    /**
     * Stage 4, per frame. The dot rings expand until outerRadius reaches 2.6 × baseSize. The field
     * radius grows until it passes 1.1 × baseSize and then steps back toward baseSize. The radius
     * and color parameters are not read here.
     */
    private void drawBurstPhase(Canvas canvas, int radius, int color) {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        if (this.outerRadius < baseSize * 2.6) {
            innerRadius += unit / 17f;
            outerRadius += unit / 14f;
        }
        if (!burstDone && this.radius <= baseSize * 1.1) {
            this.radius = (int) (baseSize / 3f + (outerOffset += unit / 14f) * 4f);
        }
        else {
            burstDone = true;
        }
        if (burstDone && this.radius > baseSize) {
            // Compound assignment on an int truncates. With baseSize 30 (unit 5), 33 − 0.3125
            // becomes 32, so the radius drops by 1 per frame.
            this.radius -= unit / 16f;
        }
        drawIdle(canvas, this.radius, checkedColor);
        // With fade 0.5, alpha is 127; the dots fade out as fade approaches 1.
        paint.setAlpha((int) (255 * (1f - fade)));
        float currentRadius = (1f - fade) * unit;
        // Outer dots keep size unit while fade is below 0.75, then shrink as 3 × unit × (1 −
        // fade); at fade 0.9 that is 0.3 × unit.
        float outerRadius = (1f - fade) * unit * 4f > unit ? unit : unit * (1f - fade) * 3f;
        double innerAngle = 0;
        // Offsets the outer ring's dots from the inner ring's by this fixed angle in radians.
        double outerAngle = -0.15707963267948966;
        // Seven equal steps, one for each palette entry.
        double angleStep = Math.PI * 2 / 7;
        for (int index = 0; index < palette.length; index++) {
            int sat = palette[index];
            paint.setColor(sat);
            // x uses sin and y uses cos, so angle 0 points straight down on the canvas.
            canvas.drawCircle((float) (this.innerRadius * Math.sin(innerAngle)),
                    (float) (this.innerRadius * Math.cos(innerAngle)), currentRadius, paint);
            innerAngle += angleStep;
            canvas.drawCircle((float) (this.outerRadius * Math.sin(outerAngle)),
                    (float) (this.outerRadius * Math.cos(outerAngle)), outerRadius, paint);
            outerAngle += angleStep;
        }
    }

    private void drawRingPhase(Canvas canvas, final int radius, int color) {
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        if (this.fade <= 1) {
            canvas.drawArc(new RectF(-radius, -radius, radius, radius), 0, 360, false, paint);
        }
        // Overwrites the field during drawing. With fade 0.5 the field becomes 0.1, the stroke
        // width 0.2 × baseSize, and currentRadius radius − 0.1 × baseSize.
        float fade = 1.0f - this.fade;
        this.fade = (fade > 1f ? 1f : fade) * .2f;
        paint.setStrokeWidth(baseSize * 2f * this.fade);
        float currentRadius = radius - this.fade * baseSize;
        float outerRadius = radius;
        double innerAngle = 0;
        double outerAngle = -0.15707963267948966;
        double angleStep = Math.PI * 2 / 7;
        // With radius 60 and baseSize 30, the inner dots sit at 58.75 plus the accumulated
        // innerOffset.
        this.innerRadius = (outerRadius - (baseSize / 12f) / 2f) + (innerOffset += unit / 17f);
        this.outerRadius = (currentRadius + unit) + (outerOffset += unit / 14f);
        paint.setStyle(Paint.Style.FILL);
        // 小圆点
        for (int index = 0; index < palette.length; index++) {
            canvas.drawCircle((float) (this.innerRadius * Math.sin(innerAngle)), (float) (this.innerRadius * Math.cos(innerAngle)), unit, paint);
            innerAngle += angleStep;
            canvas.drawCircle((float) (this.outerRadius * Math.sin(outerAngle)), (float) (this.outerRadius * Math.cos(outerAngle)), unit, paint);
            outerAngle += angleStep;
        }
        // The next update in stage 3 resets radius to 2 × baseSize. This value carries into stage
        // 4 as its starting radius.
        this.radius = (int) (baseSize / 3f + outerOffset * 4);
        drawIdle(canvas, this.radius, this.checkedColor);
    }

    private void drawStrokeRing(Canvas canvas, int radius, int color, float strokeWidth) {
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(baseSize * 2f * strokeWidth);
        canvas.drawArc(new RectF(-radius, -radius, radius, radius), 0, 360, false, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the measure specs. With baseSize 30 (unit 5) the size is 156 + 10 = 166 px
        // square.
        final int size = (int) (baseSize * 5.2 + unit * 2f);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2;
        centerY = h / 2;
    }

    /**
     * Checking restarts the progress animation from 0. Unchecking during it only records the flag,
     * which the value-1200 branch then acts on.
     */
    private void applyCheckedAnimated(boolean checked) {
        this.checked = checked;
        if (checked) {
            cancelProgressAnimation();
            startProgressAnimation();
        }
        else if (!isProgressRunning()) {
            showUncheckedState();
            startBounceAnimation();
        }
    }

    /**
     * Cancels any running progress animation and jumps straight to the final look for the new
     * state.
     */
    private void applyCheckedInstant(boolean checked) {
        this.checked = checked;
        cancelProgressAnimation();
        if (checked) {
            color = checkedColor;
            radius = (int) baseSize;
            stage = 0;
            invalidate();
        }
        else {
            showUncheckedState();
        }
    }

    private void startProgressAnimation() {
        resetState();
        // The animator and its listener are created once and reused, so duration is fixed when the
        // animator is first built.
        if (progressAnimator == null) {
            progressAnimator = ValueAnimator.ofInt(0, 1200);
            progressAnimator.setDuration(duration);
            progressAnimator.setInterpolator(new LinearInterpolator());
        }
        if (updateListener == null) {
            updateListener = new AnimatorUpdater();
            progressAnimator.addUpdateListener(updateListener);
        }
        progressAnimator.start();
    }

    /**
     * Clears the per-frame accumulators so each check starts its rings and burst from zero.
     */
    private void resetState() {
        fade = 0.0F;
        radius = 0;
        burstDone = false;
        innerRadius = 0F;
        outerRadius = 0F;
        innerOffset = 0F;
        outerOffset = 0F;
    }

    private void startBounceAnimation() {
        if (bounceAnimator == null) {
            // Scales 1 → 0.8 → 1 over 60 ms with overshoot.
            bounceAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                    PropertyValuesHolder.ofFloat("scaleX", 1f, 0.8f, 1f),
                    PropertyValuesHolder.ofFloat("scaleY", 1f, 0.8f, 1f)
            )
                    .setDuration(60);
            bounceAnimator.setInterpolator(new OvershootInterpolator());
        }
        bounceAnimator.start();
    }

    private void cancelProgressAnimation() {
        if (isProgressRunning()) {
            progressAnimator.cancel();
        }
    }

    private boolean isProgressRunning() {
        return progressAnimator != null && progressAnimator.isRunning();
    }

    private ValueAnimator createColorAnimator(int... values) {
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setIntValues(values);
        // Uses ColorEvaluator's shared instance as the evaluator for the given int values.
        valueAnimator.setEvaluator(ColorEvaluator.getInstance());
        return valueAnimator;
    }

    @Override
    public void setChecked(boolean checked) {
        applyCheckedAnimated(checked);
    }

    /**
     * Same state change as setChecked, without the progress animation or bounce.
     */
    public void setCheckedWithoutAnimator(boolean checked) {
        applyCheckedInstant(checked);
    }

    public void setToggleListener(ToggleListener listener) {
        this.toggleListener = listener;
    }

    @Override
    public void toggle() {
        applyCheckedAnimated(!checked);
    }


}
