package com.telvario.chat.biz.anim.gift;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

/**
 * One gift banner row: avatar, sender name, gift text, gift picture and an outlined "x N" count.
 * It slides in, stays while the same sender keeps sending the same gift, and leaves 3 s after the
 * last one; the controller is told through OnGiftFinishListener so the row can take the next gift.
 */
public class GiftFrameLayout extends FrameLayout {
    private static final long STAY_MILLIS = 3000;

    private final LinearLayout contentLayout;
    private final ImageView avatarImage;
    private final TextView nameText;
    private final TextView titleText;
    private final SimpleDraweeView giftImage;
    private final StrokeTextView countText;

    private GiftModel gift;
    private int count;
    private boolean showing;
    private OnGiftFinishListener finishListener;

    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            playExitAnimation();
        }
    };

    public GiftFrameLayout(Context context) {
        this(context, null);
    }

    public GiftFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        int avatarSize = (int) (36 * density);

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0x66000000);
        bg.setCornerRadius(avatarSize / 2f);
        contentLayout.setBackground(bg);

        avatarImage = new ImageView(context);
        contentLayout.addView(avatarImage, new LinearLayout.LayoutParams(avatarSize, avatarSize));

        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        textLayout.setPadding((int) (6 * density), 0, (int) (6 * density), 0);
        nameText = new TextView(context);
        nameText.setTextColor(Color.WHITE);
        nameText.setTextSize(13);
        nameText.setSingleLine(true);
        titleText = new TextView(context);
        titleText.setTextColor(0xFFFFE14D);
        titleText.setTextSize(11);
        titleText.setSingleLine(true);
        textLayout.addView(nameText);
        textLayout.addView(titleText);
        contentLayout.addView(textLayout);

        giftImage = new SimpleDraweeView(context);
        contentLayout.addView(giftImage, new LinearLayout.LayoutParams((int) (44 * density), (int) (44 * density)));

        countText = new StrokeTextView(context);
        countText.setTextColor(0xFFFF5676);
        countText.setTextSize(24);
        countText.setPadding((int) (4 * density), 0, (int) (8 * density), 0);
        contentLayout.addView(countText);

        addView(contentLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setVisibility(INVISIBLE);
    }

    public void setOnGiftFinishListener(OnGiftFinishListener listener) {
        this.finishListener = listener;
    }

    public boolean isShowing() {
        return showing;
    }

    public GiftModel getGift() {
        return gift;
    }

    /**
     * Takes a gift while the row is free. Returns false when it is busy.
     */
    public boolean bindGift(GiftModel model) {
        if (model == null || showing) {
            return false;
        }
        gift = model;
        showing = true;
        count = model.getGiftCount() > 0 ? model.getGiftCount() : model.getGiftNum();
        nameText.setText(model.getSendUserName());
        titleText.setText(model.getGiftName());
        countText.setText("x" + count);
        CommonUtils.loadRoundAvatarFallback(getContext(), model.getSendUserPic(),
                R.drawable.default_newblogfaceico, avatarImage);
        if (model.getGiftPic() != null) {
            giftImage.setImageURI(model.getGiftPic());
        }
        return true;
    }

    /**
     * Another send of the shown gift by the shown sender: the count goes to the server's combo
     * count, or up by the number sent, pops, and the stay time starts again.
     */
    public void addCount(GiftModel model) {
        count = model.getGiftCount() > 0 ? model.getGiftCount() : count + model.getGiftNum();
        countText.setText("x" + count);
        GiftAnimHelper.scale(countText, 300).start();
        removeCallbacks(hideTask);
        postDelayed(hideTask, STAY_MILLIS);
    }

    public void playEnterAnimation() {
        setVisibility(VISIBLE);
        setAlpha(1f);
        setTranslationY(0);
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        AnimatorSet set = GiftAnimHelper.playTogether(
                GiftAnimHelper.slideIn(contentLayout, -width, 0, 400, new OvershootInterpolator()),
                GiftAnimHelper.slideIn(giftImage, -width, 0, 500, new DecelerateInterpolator()));
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                GiftAnimHelper.scale(countText, 300).start();
                removeCallbacks(hideTask);
                postDelayed(hideTask, STAY_MILLIS);
            }
        });
        set.start();
    }

    private void playExitAnimation() {
        // A leaving row takes no more sends of its gift: they wait for a free row instead.
        gift = null;
        AnimatorSet set = GiftAnimHelper.playTogether(GiftAnimHelper.translate(this, 0, -60, 400, 0));
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                clear();
                if (finishListener != null) {
                    finishListener.onGiftFinished(GiftFrameLayout.this);
                }
            }
        });
        set.start();
    }

    /**
     * Frees the row at once, with no animation and no callback.
     */
    public void clear() {
        removeCallbacks(hideTask);
        setVisibility(INVISIBLE);
        setTranslationY(0);
        showing = false;
        gift = null;
    }

    public interface OnGiftFinishListener {
        void onGiftFinished(GiftFrameLayout layout);
    }
}
