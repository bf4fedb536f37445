/*
 * Shows a one-line entry banner with a level badge and a nickname, which slides in from the left
 * and hides itself a fixed time later. Each call to show restyles the same inflated views, cancels
 * any pending hide and starts a fresh slide-in. The start of that slide-in schedules hideRunnable,
 * so repeated calls extend the display rather than stacking banners.
 */
package com.telvario.chat.biz.live.room.view.roomin;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvario.chat.biz.anim.gift.GiftAnimHelper;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

public class RoomInLevelLayout extends LinearLayout {

    private Context context;
    private LinearLayout parentLayout;
    private TextView levelText;
    private TextView nicknameText;
    /**
     * Milliseconds from the start of the slide-in until the view is hidden; the 350 ms slide
     * counts inside this time.
     */
    private int displayDuration = 3000;

    public RoomInLevelLayout(final Context context) {
        super(context);
        initView(context);
    }

    private void initView(final Context context) {
        this.context = context;
        // Because attachToRoot is true, the returned view is this layout itself, so the lookups
        // below search this view's own children.
        final View view = LayoutInflater.from(context).inflate(R.layout.roomin_level_layout, this, true);
        this.parentLayout = view.findViewById(R.id.room_in_level_parent);
        this.levelText = view.findViewById(R.id.room_in_level_text);
        this.nicknameText = view.findViewById(R.id.room_in_level_nickname);
    }

    /**
     * Removes a pending hide so that a banner shown again is not cut short by the previous timer.
     */
    public void cancelHide() {
        this.removeCallbacks(this.hideRunnable);
    }

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            RoomInLevelLayout.this.setVisibility(View.GONE);
        }
    };

    /**
     * Colors other than the five listed leave the background from the previous call in place. The
     * slide starts at minus the current width, so before the first layout pass getWidth() is 0 and
     * the banner appears without horizontal movement.
     */
    public void show(final int grade, int level, String nickname, String color) {
        this.setVisibility(View.VISIBLE);
        this.cancelHide();

        CommonUtils.setLevelBadgeDefault(levelText, grade, level);
        if ("green".equals(color)) {
            parentLayout.setBackground(context.getResources().getDrawable(R.drawable.roomin_boy_bg1));
        } else if ("blue".equals(color)) {
            parentLayout.setBackground(context.getResources().getDrawable(R.drawable.roomin_boy_bg2));
        } else if ("purple".equals(color)) {
            parentLayout.setBackground(context.getResources().getDrawable(R.drawable.roomin_boy_bg3));
        } else if ("red".equals(color)) {
            parentLayout.setBackground(context.getResources().getDrawable(R.drawable.roomin_boy_bg4));
        } else if ("pink".equals(color)) {
            parentLayout.setBackground(context.getResources().getDrawable(R.drawable.roomin_girl_bg));
        }
        // After the badge styling above, the badge text becomes the bare level number; for
        // example, level 12 shows "12".
        levelText.setText(level + "");
        nicknameText.setText(nickname);

        ObjectAnimator animator = GiftAnimHelper.slideIn(this, -this.getWidth(), 0.0F, 350, new OvershootInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override

            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Alpha is reset to fully opaque, and the hide timer starts here, so 3000 ms runs
                // from the start of the 350 ms slide.
                RoomInLevelLayout.this.setAlpha(1f);
                postDelayed(hideRunnable, displayDuration);
            }
        });
        animator.start();
    }

    public RoomInLevelLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RoomInLevelLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

}
