/*
 * Shows queued gift notices one at a time as a text strip that enters from the right, pauses, then
 * leaves to the left. addMessage queues a MarqueeMessage and, only when the view is hidden, fades
 * it in and calls showHead; while it is visible, new messages just wait in the queue. showHead
 * takes the head message, fills the text and gift icon and starts the slide-in; its end posts
 * slideOutTask 3000 ms later, and the slide-out's end calls showHead again. When the queue is
 * empty, showHead calls reset, which hides the view so the next addMessage restarts the chain.
 * showHead sets textWidth and msPerPixel, and slideOutTask reuses them.
 */
package com.telvario.chat.biz.anim.notice;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belroVio.ContextApplication;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.ScreenInsets;
import com.xmbtaoliao.chat.R;

import java.lang.ref.WeakReference;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

/**
 * 赠送跑马灯
 */
public class MarqueeSendGiftLayout extends FrameLayout {

    private ImageView giftIcon;
    private TextView textView;
    private LinearLayout textLayout;
    /**
     * Only passed to RichTextBuilder, so holding the context weakly does not keep it alive through
     * this view.
     */
    WeakReference<Context> contextRef;

    /**
     * Messages are taken from the front and added at the back, so notices play in arrival order.
     */
    private final Deque<MarqueeMessage> messageQueue = new LinkedList<>();
    /**
     * Measured text width plus a 10 px gap, set in showHead; slideOutTask moves the strip this far
     * past the left edge.
     */
    private int textWidth;
    private int screenWidth;
    /**
     * Milliseconds per pixel, found by integer division, so every duration in this class is a
     * whole multiple of it.
     */
    private long msPerPixel;
    private ValueAnimator slideInAnimator;
    private ValueAnimator slideOutAnimator;
    private String roomid;

    public MarqueeSendGiftLayout(Context context) {
        this(context, null);
    }

    public MarqueeSendGiftLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeSendGiftLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        contextRef = new WeakReference<>(context);
        screenWidth = (int) ScreenInsets.rightInset;
        View view = LayoutInflater.from(context).inflate(R.layout.room_marquee_send_gift_layout, this, true);
        textLayout = view.findViewById(R.id.room_marquee_send_gift_text_layout);
        // The text strip is as wide as the width taken from ScreenInsets.rightInset, which is also
        // the start point of the slide-in.
        textLayout.getLayoutParams().width = (int) ScreenInsets.rightInset;
        giftIcon = view.findViewById(R.id.room_marquee_send_gift_icon);
        textView = view.findViewById(R.id.room_marquee_send_gift_text);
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

    private void fadeIn() {
        ObjectAnimator ani = ObjectAnimator.ofFloat(this, "alpha", 0f, 1.0f).setDuration(500);
        ani.start();
    }

    /**
     * Takes the next message and plays its slide-in, or hides everything through reset when none
     * is left.
     */
    private void showHead() {
        MarqueeMessage marqueeMessage = getHead();
        if (marqueeMessage != null) {
            List<RichMessage> messages = marqueeMessage.getRichText();
            this.setRoomid(marqueeMessage.getRoomid());
            SpannableStringBuilder spannable = RichTextBuilder.buildRichText(contextRef.get(), messages);
            textView.setText(spannable);
            // The width is measured from the plain string with the TextView's paint, so the spans
            // do not affect it.
            float tempWidth = textView.getPaint().measureText(spannable.toString());
            CommonUtils.loadImageCrossFade(ContextApplication.getAppContext(), ApiUrls.getGiftImageUrl(marqueeMessage.getGiftId()), 0, giftIcon);
            int gapLeft = 10;
            textWidth = (int) (tempWidth + gapLeft);
            final long SHOW_DURATION = 14 * 1000L;
            // Spreads 14 s over the distance from the strip's start point to fully off the left
            // edge; for example, with textWidth 310, screenWidth 1080 and dip2px(45) = 135, the
            // distance is 310 + 945 = 1255 and msPerPixel = 14000 / 1255 = 11.
            msPerPixel = SHOW_DURATION / Math.abs(-textWidth - (screenWidth - ScreenUtil.dip2px(45)));/*
                                                                                                      * 文本框VS屏幕初始距离
																									  */

            slideInAnimator = ObjectAnimator.ofFloat(textLayout, "translationX", screenWidth - ScreenUtil.dip2px(45), ScreenUtil.dip2px(gapLeft));
            slideInAnimator.setInterpolator(new LinearInterpolator()); // 线性匀速
            // The duration is the per-pixel speed times a fixed distance of screenWidth minus
            // dip2px(25) minus dip2px(5), so the entry speed does not depend on the text length.
            slideInAnimator.setDuration(msPerPixel * Math.abs(ScreenUtil.dip2px(5) - (screenWidth - ScreenUtil.dip2px(25))));/*
                                                                                                                              * 根据速度和距离算出时长
																															  */
            slideInAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    slideInAnimator.cancel();
                    slideInAnimator.removeAllListeners();
                    // Holds the strip at rest for 3 s before slideOutTask moves it away.
                    postDelayed(slideOutTask, 3000);
                }
            });
            slideInAnimator.start();
        } else {
            // Reset hides the view; because of this, addMessage's visibility check starts the next
            // notice.
            reset();
        }
    }

    /**
     * 取出队首消息
     */
    public MarqueeMessage getHead() {
        // Removes the message as well as returning it, and returns null on an empty queue.
        return messageQueue.pollFirst();
    }

    /**
     * The room of the notice being shown; it is "" after reset and null before any notice.
     */
    public String getRoomid() {
        return roomid;
    }

    public void addMessage(MarqueeMessage marqueeMessage) {
        synchronized (messageQueue) {
            messageQueue.add(marqueeMessage);
        }
        // Only a hidden view starts playback; a visible one is already running the showHead chain,
        // which will reach this message.
        if (getVisibility() == View.INVISIBLE || getVisibility() == View.GONE) {
            fadeIn();
            this.setVisibility(View.VISIBLE);
            showHead();
        }
    }

    /**
     * 重置跑马灯信息
     */
    public void reset() {
        // cancel() on a running animator still calls onAnimationEnd, which can post slideOutTask;
        // the removeCallbacks below drops that task.
        if (slideInAnimator != null) {
            slideInAnimator.cancel();
            slideInAnimator.removeAllListeners();
        }
        if (slideOutAnimator != null) {
            // Listeners are removed before cancel so the cancel does not call showHead and restart
            // the chain.
            slideOutAnimator.removeAllListeners();
            slideOutAnimator.cancel();
        }
        this.removeCallbacks(slideOutTask);
        clearQueue();
        this.setVisibility(View.INVISIBLE);
        roomid = "";
    }

    private Runnable slideOutTask = new Runnable() {
        @Override
        public void run() {
            // Starts at the slide-in's end point, dip2px(10), and stops when the whole strip is
            // past the left edge.
            slideOutAnimator = ObjectAnimator.ofFloat(textLayout, "translationX", ScreenUtil.dip2px(10), -textWidth);
            slideOutAnimator.setInterpolator(new LinearInterpolator()); // 线性匀速
            slideOutAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    slideOutAnimator.cancel();
                    slideOutAnimator.removeAllListeners();
                    // Chains to the next queued message; on an empty queue this ends in reset.
                    showHead();
                }
            });
            // Distance times msPerPixel; with textWidth 310, dip2px(5) = 15 and msPerPixel 11,
            // this gives 325 × 11 = 3575 ms.
            slideOutAnimator.setDuration(msPerPixel * Math.abs(-textWidth - ScreenUtil.dip2px(5)));
            slideOutAnimator.start();
        }
    };

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }
}
