/*
 * A pull-down header that implements b_2. Its visible height is the layout-params height of the
 * inflated headerView. a moves that height by an offset and switches between INIT and READY at the
 * headerHeight threshold. b enters REFRESHING when the height is past the threshold and animates
 * the height. c sets DONE no sooner than a second after refreshing began and then resets. Delayed
 * steps are handed to the a_2 handler.
 */
package com.telvario.chat.base.ui.view.lrecyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jdsjlzx.b.b_2;
import com.github.jdsjlzx.c.a_2;
import com.xmbtaoliao.chat.R;

public class TELVARIORefreshHeader extends LinearLayout
    implements b_2 {

    private View headerView;

    /**
     * headerHeight is the measured height taken in initView; it is the threshold for READY and the
     * height held while refreshing.
     */
    public int headerHeight;
    private TextView statusText;
    private ImageView arrowIcon;

    private int state = STATE_INIT;
    private a_2 handler = new a_2();

    private static final int STATE_INIT = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_REFRESHING = 2;
    private static final int STATE_DONE = 3;
    private float rotation;
    private long startTime;

    public TELVARIORefreshHeader(Context context) {
        super(context);
        initView();
    }

    public TELVARIORefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        setLayoutParams(params);
        setPadding(0, 0, 0, 0);

        headerView = LinearLayout.inflate(getContext(), R.layout.lrecyclerview_refresh_loveclub_header, null);
        // The inner view starts at height 0, so the header is collapsed at first.
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        // Bottom gravity keeps the content against the list as the visible height grows.
        setGravity(Gravity.BOTTOM);

        arrowIcon = findViewById(R.id.lrecyclerview_refresh_icon);
        statusText = findViewById(R.id.lrecyclerview_refresh_text);

        measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        int h = getMeasuredHeight();
        headerHeight = h;
    }

    private void rotateArrow(float delta) {
        rotation += delta;
        arrowIcon.setRotation(rotation);
    }

    /**
     * startTime is used by c to work out its delay. The runnable turns the arrow 8 degrees per
     * pass and stops handing itself back to the handler once the state leaves REFRESHING.
     */
    private void startRotation() {
        startTime = System.currentTimeMillis();
        handler.d(new Runnable() {
            public void run() {
                if (state == STATE_REFRESHING) {
                    arrowIcon.setRotation(rotation = rotation + 8F);
                    handler.c(this);
                }
            }

        }, 50L);
    }

    @Override
    public View getHeaderView() {
        // The outer layout is returned, not headerView, so the bottom-gravity wrapper is the part
        // that is shown.
        return this;
    }

    @Override
    public int getType() {
        return 0;
    }

    private void animateVisibleHeight(int targetHeight) {
        // The height moves linearly from the current visible height to the target over 250 ms, and
        // each frame passes through setVisibleHeight.
        ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), targetHeight);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(250).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int height = (int)animator.getAnimatedValue();
                setVisibleHeight(height);
            }
        });
        animator.start();
    }

    @Override
    public void a(float offset, float sumOffset) {
        int top = getTop();
        // The header grows only while its top is at 0, and it shrinks only while some part of it
        // is still visible.
        if (offset > 0 && top == 0) {
            rotateArrow(offset);
            setVisibleHeight((int)offset + getVisibleHeight());
        } else if (offset < 0 && getVisibleHeight() > 0) {
            rotateArrow(offset);
            layout(getLeft(), 0, getRight(), getHeight());
            setVisibleHeight((int)offset + getVisibleHeight());
        }
        // Only INIT and READY are re-evaluated, so dragging during a refresh does not change the
        // text. For example, with headerHeight 150, a height of 160 gives READY and 140 gives
        // INIT.
        if (state <= STATE_READY) {
            if (getVisibleHeight() > headerHeight) {
                setReadyState();
            } else {
                setNormalState();
            }
        }
    }

    @Override
    public boolean b() {
        int height = getVisibleHeight();
        boolean res = false;
        // Refreshing starts only from INIT or READY when the header is pulled past the threshold,
        // and true is returned only in that case.
        if (getVisibleHeight() > headerHeight && state < STATE_REFRESHING) {
            setState(STATE_REFRESHING);
            res = true;
        }
        if (state == STATE_REFRESHING && height > headerHeight) {
            animateVisibleHeight(headerHeight);
        }
        // Outside REFRESHING the header collapses to 0; while refreshing it settles at
        // headerHeight.
        if (state != STATE_REFRESHING) {
            animateVisibleHeight(0);
        }
        if (state == STATE_REFRESHING) {
            animateVisibleHeight(headerHeight);
        }
        return res;
    }

    @Override
    public void c() {
        long elapsed = System.currentTimeMillis() - startTime;
        long delay = 0L;
        // If 300 ms have passed since startTime, the delay is 700; once a full second has passed,
        // it is 0.
        if (elapsed < 1000L) {
            delay = 1000L - elapsed;
        }
        handler.d(new Runnable() {
            @Override
            public void run() {
                setState(STATE_DONE);
                handler.d(new Runnable() {
                    public void run() {
                        resetHeader();
                    }
                }, 400L);
            }
        }, delay);
    }

    public int getVisibleHeight() {
        LayoutParams lp = (LayoutParams)headerView.getLayoutParams();
        return lp.height;
    }

    public void setReadyState() {
        setState(STATE_READY);
    }

    public void setNormalState() {
        setState(STATE_INIT);
    }

    /**
     * INIT is set in a step handed to the handler with 400, after the collapse to 0 has been
     * started.
     */
    public void resetHeader() {
        animateVisibleHeight(0);
        handler.d(new Runnable() {
            @Override
            public void run() {
                setState(STATE_INIT);
            }
        }, 400L);
    }

    public void setState(int targetState) {
        // An unchanged state is ignored, so startRotation runs only when REFRESHING is entered.
        if (targetState == state) {
            return;
        }
        switch (targetState) {
            case STATE_INIT:
                statusText.setText(R.string.pushmsg_center_pull_down_text);
                break;
            case STATE_READY:
                statusText.setText(R.string.pull_to_refresh_header_hint_ready);
                break;
            case STATE_REFRESHING:
                startRotation();
                statusText.setText(R.string.pushmsg_center_load_more_ongoing_text);
                break;
            case STATE_DONE:
                statusText.setText(R.string.refresh_done);
                break;
        }
        state = targetState;
    }

    public void setVisibleHeight(int h) {
        // Negative heights become 0, so a shrinking drag stops at fully collapsed.
        if (h < 0) {
            h = 0;
        }
        LayoutParams lp = (LayoutParams)headerView.getLayoutParams();
        lp.height = h;
        headerView.setLayoutParams(lp);
    }

    public int getVisibleWidth() {
        return 0;
    }

}
