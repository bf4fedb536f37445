/*
 * Plays queued system notices one after another. enqueue adds a message and calls show, which does
 * nothing while the showing flag is set, so a running notice is never interrupted. Each notice
 * slides the whole view in from the right, scrolls its text left when it is wider than the space
 * left, then slides the view out to the left; the end of the slide-out clears showing and calls
 * show for the next message. When the queue is empty, bindHead calls reset, which hides the view
 * and clears the flag so a later enqueue starts again.
 */
package com.telvario.chat.biz.anim.notice;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.telvario.chat.biz.anim.gift.GiftAnimHelper;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.utils.ScreenInsets;
import com.xmbtaoliao.chat.R;

import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

/**
 * 系统公告
 */
public class MarqueeSystemFrameLayout extends FrameLayout {
    private Context context;
    /**
     * True from the start of show until the slide-out ends or reset runs; it is the guard that
     * keeps one notice on screen at a time.
     */
    private boolean showing;
    /**
     * Measured text width with no added gap, used by startScroll to decide how far to scroll.
     */
    private int textWidth;
    private int screenWidth;
    private TextView textView;
    private View parentView;
    private LinearLayout textLayout;

    private ObjectAnimator pauseAnimator;
    private ObjectAnimator scrollAnimator;
    private ObjectAnimator slideAnimator;
    /**
     * Messages are taken from the front and added at the back, so notices play in arrival order.
     */
    private final Deque<MarqueeMessage> messageQueue = new LinkedList<>();

    public MarqueeSystemFrameLayout(Context context) {
        this(context, null);
    }

    public MarqueeSystemFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeSystemFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The width taken from ScreenInsets.rightInset sets the slide distance, the scroll limit
        // and the text strip's width.
        screenWidth = (int) ScreenInsets.rightInset;
        View view = LayoutInflater.from(context).inflate(R.layout.room_marquee_system_layout, this, true);
        parentView = view.findViewById(R.id.room_marquee_system_parent);
        textLayout = view.findViewById(R.id.room_marquee_system_text_layout);
        textLayout.getLayoutParams().width = (int) ScreenInsets.rightInset;
        textView = view.findViewById(R.id.room_marquee_system_text);
    }

    // 拦截事件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends every touch to this view's own onTouchEvent, so the children never
        // receive touches.
        return true;
    }

    private void clearQueue() {
        if (!messageQueue.isEmpty()) {
            messageQueue.clear();
        }
    }

    private void slideOut() {
        // Moves the whole view one full width to the left over 1 s, speeding up as it goes.
        ObjectAnimator animator = slideAnimator = ObjectAnimator.ofFloat(this, "translationX", 0F, -screenWidth).setDuration(1000);
        animator.setInterpolator(new AccelerateInterpolator(1.6f));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The flag is cleared first because show returns at once while it is still set.
                showing = false;
                show();
            }
        });
        animator.start();
    }

    private boolean bindHead() {
        MarqueeMessage marqueeMessage = getHead();
        Logger.getInstance().debug("setData:" + marqueeMessage);
        if (marqueeMessage != null) {
            parentView.setBackgroundResource(marqueeMessage.getBgResId());
            List<RichMessage> messages = marqueeMessage.getRichText();
            SpannableStringBuilder spannable = RichTextBuilder.buildRichText(context, messages);
            textView.setText(spannable);
            // The width is measured from the plain string with the TextView's paint, so the spans
            // do not affect it.
            float tempWidth = textView.getPaint().measureText(spannable.toString());
            textWidth = (int) tempWidth;
            // The previous notice may have left the strip scrolled left, so each new text starts
            // from the left edge.
            textLayout.setTranslationX(0);
            return true;
        } else {
            // An empty queue ends the run: reset hides the view and clears showing.
            reset();
            return false;
        }
    }

    private void show() {
        Logger.getInstance().debug("showMarquee:" + showing);
        // A notice is on screen, so the new message waits in the queue until the slide-out calls
        // show again.
        if (showing) {
            return;
        }
        showing = true;
        boolean success = bindHead();
        if (success) {
            setVisibility(View.VISIBLE);
            // Enters from one full width to the right and slows down to rest at 0 over 1 s.
            ObjectAnimator animator = slideAnimator = ObjectAnimator.ofFloat(this, "translationX", screenWidth, 0F).setDuration(1000);
            animator.setInterpolator(new DecelerateInterpolator(1.3f));
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    startScroll();
                }
            });
            animator.start();
        }
    }

    private void startScroll() {
        int slowOffset;
        // The strip scrolls only if the text is wider than the space left after dip2px(60); for
        // example, with screenWidth 1080 and dip2px(60) = 180, text 1200 wide gives slowOffset 900
        // - 1200 = -300, and text 800 wide gives 0.
        if (textWidth <= screenWidth - ScreenUtil.dip2px(60)) {
            slowOffset = -0;
        } else {
            slowOffset = screenWidth - ScreenUtil.dip2px(60) - textWidth;
        }

        // Goes from 0 to 0, so it moves nothing for its 500 ms.
        pauseAnimator = ObjectAnimator.ofFloat(textLayout, "translationX", 0, 0);
        pauseAnimator.setInterpolator(new LinearInterpolator());
        pauseAnimator.setDuration(500);

        // Runs for 4 s whether or not there is anything to scroll; with slowOffset 0 it only holds
        // the text still before the slide-out.
        scrollAnimator = ObjectAnimator.ofFloat(textLayout, "translationX", 0, slowOffset);
        scrollAnimator.setInterpolator(new LinearInterpolator());
        scrollAnimator.setDuration(4000);
        scrollAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                slideOut();
            }
        });
        // The notice leaves only through the scroll animator's end listener, which calls slideOut.
        GiftAnimHelper.playTogether(pauseAnimator, scrollAnimator).start();
    }


    /**
     * May be called at any time; if a notice is already playing, the message only joins the queue.
     */
    public void enqueue(MarqueeMessage marqueeMessage) {
        Logger.getInstance().debug("addItem:" + marqueeMessage);
        synchronized (messageQueue) {
            messageQueue.add(marqueeMessage);
        }
        show();
    }

    public void reset() {
        if (pauseAnimator != null) {
            pauseAnimator.cancel();
            pauseAnimator.removeAllListeners();
        }
        if (scrollAnimator != null) {
            // Listeners are removed before cancel so the cancel does not trigger slideOut or show
            // and restart the chain.
            scrollAnimator.removeAllListeners();
            scrollAnimator.cancel();
        }
        if (slideAnimator != null) {
            slideAnimator.removeAllListeners();
            slideAnimator.cancel();
        }
        clearQueue();
        this.setVisibility(View.INVISIBLE);
        // Clearing the flag lets the next enqueue start a new run.
        showing = false;
    }


    public MarqueeMessage getHead() {
        // Removes the message as well as returning it, and returns null on an empty queue.
        return messageQueue.pollFirst();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

}
