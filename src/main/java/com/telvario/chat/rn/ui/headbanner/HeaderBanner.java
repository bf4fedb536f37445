/*
 * Hosts a touch-ignoring carousel of five fixed images that advances on its own every 2.5 seconds.
 * init inflates the layout, attaches the adapter, subscribes to the stop-banner event, and posts a
 * selection reset that starts the scroll loop. Each scroll tick schedules the next one. A stop
 * event or a detach removes pending ticks and disposes the subscription. Every later attach
 * resubscribes and restarts the loop. Every layout request also posts a measure-and-layout pass at
 * the view's current size.
 */
package com.telvario.chat.rn.ui.headbanner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.utils.EventBus;
import com.telvario.chat.utils.EventKeys;
import com.xmbtaoliao.chat.R;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class HeaderBanner extends RelativeLayout {

    private Disposable disposable;
    private CoverFlowView coverFlowView;
    private Handler handler = new Handler();
    /**
     * Rescheduling itself after each step keeps the loop running until the handler's callbacks are
     * removed.
     */
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            coverFlowView.scrollToNext();

            scheduleAutoScroll();
        }

    };
    LayoutInflater inflater;
    private BannerImageAdapter adapter;
    /**
     * init already subscribes and posts the scroll start, so the first attach skips both to avoid
     * a second subscription and a second loop.
     */
    boolean firstAttach = true;
    private final Runnable layoutRunnable = () -> remeasureAndLayout();

    public HeaderBanner(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        init();
    }

    public HeaderBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        init();
    }

    public HeaderBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
        init();
    }

    // The banner ignores all touch input
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    private void onStopSignal(Boolean v) throws Exception {
        cancelAutoScroll();
    }

    private void resetSelection() {
        coverFlowView.setSelection(0, false);
        coverFlowView.setSelection(1, true);
        scheduleAutoScroll();
    }

    private void remeasureAndLayout() {
        // Measures with the exact current width and height, then lays out at the same bounds, so
        // the size stays as it is while children are positioned again.
        measure(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.EXACTLY));
        layout(getLeft(), getTop(), getRight(), getBottom());
    }

    private void cancelAutoScroll() {
        // Clears only this handler's queue; runnables posted on the view itself, such as the
        // layout pass, are not affected.
        handler.removeCallbacksAndMessages(null);
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @SuppressLint("CheckResult")
    public void init() {
        Logger.getInstance().debugTagged("header_banner", "init");

        View view = inflater.inflate(R.layout.rn_header_banner, this, true);
        coverFlowView = (CoverFlowView) view.findViewById(R.id.coverflow_view);

        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(R.drawable.man1);
        ids.add(R.drawable.man2);
        ids.add(R.drawable.man3);
        ids.add(R.drawable.man4);
        ids.add(R.drawable.man5);

        adapter = new BannerImageAdapter(ids);
        coverFlowView.setAdapter(adapter);

        disposable = EventBus.observe(EventKeys.STOP_HEADER_BANNER, Boolean.class).subscribe((Boolean v) -> {
            onStopSignal(v);
        });

        coverFlowView.post(() -> resetSelection());
    }

    public void scheduleAutoScroll() {
        // Clearing before posting keeps at most one pending tick, so repeated calls restart the
        // 2.5-second delay instead of speeding up scrolling.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(autoScrollRunnable, 2500L);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!firstAttach) {
            disposable = EventBus.observe(EventKeys.STOP_HEADER_BANNER, Boolean.class).subscribe((Boolean v) -> {
                onStopSignal(v);
            });
            scheduleAutoScroll();
        }
        firstAttach = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
        if (disposable != null) {
            disposable.dispose();
        }
    }

    // Measure and lay out again after every layout request
    @Override
    public void requestLayout() {
        super.requestLayout();
        // Posting runs the pass after the current message finishes, not inside the layout request
        // itself.
        post(layoutRunnable);
    }
}
