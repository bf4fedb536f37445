/*
 * Shows one gift-win banner: a content panel with the sender's round avatar, a gift icon and rich
 * text that slides in and later out. The manager calls bindGift and then starts the set from
 * playEnterAnimation. When the icon slide ends, scheduleHide posts a HideTask 2500 ms later on
 * this view's handler, and that task passes this view's index to the listener, which starts
 * buildExitAnimation. The enter animation marks the view shown and not available, the two flags
 * the manager checks before reusing it.
 */
package com.telvario.chat.biz.anim.gift.win;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.belroVio.glide.GlideRequestFactory;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telvario.chat.biz.anim.gift.GiftAnimHelper;
import com.telvario.chat.biz.anim.notice.RichMessage;
import com.telvario.chat.biz.anim.notice.RichTextBuilder;
import com.xmbtaoliao.chat.R;

import java.io.IOException;
import java.util.List;
import java.util.Timer;

/**
 * 爆灯commomView
 */
public class GiftWinFrameLayout extends FrameLayout implements Handler.Callback {

    RelativeLayout contentLayout;
    SimpleDraweeView giftIcon;
    ImageView lightImage;
    ImageView photoImage;
    TextView contentText;

    private Timer hideTimer;
    private GiftAnimationListener animationListener;
    private GiftWinData giftData;
    /**
     * Bound to the looper of the thread that constructs the view, so hide tasks run there; after
     * releaseHandler sets it to null, scheduleHide posts nothing.
     */
    private Handler handler = new Handler(this);
    /**
     * Passed to the listener so it can tell the two banners apart; GiftWinManager sets 0 for the
     * left one and 1 for the right.
     */
    private int index = 1;
    private boolean currentShowStatus = false;
    /**
     * False from the start of the enter animation until the manager's exit listener sets it back,
     * so the view is not rebound while its exit still runs.
     */
    private boolean available = true;
    private LayoutInflater inflater;

    private Context context;
    private RequestOptions requestOptions;

    public GiftWinFrameLayout(Context context) {
        this(context, null);
    }

    public GiftWinFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        this.context = context;

        // Shared by both avatar loads: circle crop, the default face as placeholder, no crossfade,
        // and all cache variants kept on disk.
        requestOptions = new RequestOptions()
                .transform(new CircleCrop())
                .placeholder(R.drawable.default_newblogfaceico)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    /**
     * Animation callbacks return early through this when the host Activity is finishing; a context
     * that is not an Activity never counts as finishing.
     */
    private boolean isActivityFinishing() {
        return context instanceof Activity && ((Activity) context).isFinishing();
    }

    private void notifyListener() {
        cancelPendingHide();

        if (animationListener != null) {
            animationListener.onAnimationFinished(index);
        }
    }

    /**
     * Called only from onFinishInflate, so the child views exist only when this layout is inflated
     * from XML; built in code, they stay null.
     */
    private void inflateViews() {
        View view = inflater.inflate(R.layout.view_item_gift_win, null);
        contentLayout = view.findViewById(R.id.gift_win_layout);
        giftIcon = view.findViewById(R.id.gift_win_ico);
        lightImage = view.findViewById(R.id.gift_win_light);
        photoImage = view.findViewById(R.id.gift_win_photo);
        contentText = view.findViewById(R.id.gift_win_content);
        addView(view);
    }

    private void cancelPendingHide() {
        cancelTimer();

        if (hideTask != null) {
            handler.removeCallbacks(hideTask);
            hideTask = null;
        }
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public ImageView getAnimGift() {
        return giftIcon;
    }

    public String getCurrentGiftId() {
        if (giftData != null)
            return giftData.getGiftId();
        return null;
    }

    public String getCurrentSendUserId() {
        if (giftData != null)
            return giftData.getSendUserId();
        return null;
    }

    public GiftWinData getGift() {
        return giftData;
    }

    public int getIndex() {
        String message = "index : " + index;
        return index;
    }

    public long getSendGiftTime() {
        return giftData.getSendTime();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1002) {
            scheduleHide();
            cancelPendingHide();
        }
        return true;
    }

    public void releaseHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Replaces hideTask with a new one posted 2500 ms ahead, the time the banner stays fully shown
     * after the icon slide ends.
     */
    public void scheduleHide() {
        hideTask = new HideTask();
        if (handler != null) {
            handler.postDelayed(hideTask, 2500);
        }
    }

    /**
     * 退出动画
     */
    public AnimatorSet buildExitAnimation() {
        AnimatorSet animatorSet = null;

        // The first animator's end hides the view, and playSequentially starts the second only
        // after that.
        ObjectAnimator animator1 = GiftAnimHelper.translate(this, 0, -100, 500, 0);
        animator1.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isActivityFinishing()) return;
                setVisibility(View.INVISIBLE);
            }

        });

        ObjectAnimator animator2 = GiftAnimHelper.translate(this, 100, 0, 0, 0);
        // Returned unstarted so the caller can attach its end listener before starting it.
        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(animator1, animator2);

        return animatorSet;
    }

    public void hideInstantly() {
        // A zero-length alpha animation from 1 to 0 makes the view transparent at once while
        // leaving it VISIBLE; the enter animation restores alpha to 1.
        ObjectAnimator hideAnim = ObjectAnimator.ofPropertyValuesHolder(this, PropertyValuesHolder.ofFloat("alpha", 1f, 0f));
        hideAnim.setStartDelay(0L);
        hideAnim.setDuration(0L);
        hideAnim.start();
    }

    public void hideIcons() {
        giftIcon.setVisibility(View.INVISIBLE);
        lightImage.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflateViews();
    }

    public boolean getAvailable() {
        return available;
    }

    public boolean getCurrentShowStatus() {
        return currentShowStatus;
    }

    public void setCurrentShowStatus(boolean currentShowStatus) {
        this.currentShowStatus = currentShowStatus;
    }

    public void setGiftAnimationListener(GiftAnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    public void setGiftBg(int i) {
        // Does nothing before the child views exist; 1 picks the local-room background, 2 the
        // other-room one, and any other value keeps the current background.
        if (contentLayout == null) {
            return;
        }
        if (i == 1) {
            contentLayout.setBackgroundResource(R.drawable.gift_win_local_room_bg);
        } else if (i == 2) {
            contentLayout.setBackgroundResource(R.drawable.gift_win_other_room_bg);
        }
    }

    /**
     * Writes straight into giftData, so a gift must already be bound; GiftWinManager uses this and
     * setSendGiftTime to update a banner already on screen.
     */
    public void setGiftCount(String giftCount) {
        giftData.setGiftCount(giftCount);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSendGiftTime(long sendTime) {
        giftData.setSendTime(sendTime);
    }

    /**
     * Returns false only for null, leaving the previous gift bound. The text is replaced only when
     * rich messages are present, so a gift without them shows the text the view already held.
     */
    public boolean bindGift(GiftWinData giftData) {
        if (giftData == null) {
            return false;
        }

        this.giftData = giftData;

        if (giftData.getRichMessages() != null) {
            List<RichMessage> richMessages = giftData.getRichMessages();
            SpannableStringBuilder sb = RichTextBuilder.buildRichText(context, richMessages);
            contentText.setText(sb);
        }
        return true;
    }

    /**
     * 进入动画
     */
    public AnimatorSet playEnterAnimation() {

        hideIcons();

        // Panel slide over 400 ms with an overshoot, using -getWidth() and 0 as its positions; its
        // start, not this call, makes the view visible and loads the avatar.
        ObjectAnimator appearAnim = GiftAnimHelper.slideIn(contentLayout, -getWidth(), (float) 0, 400, new OvershootInterpolator());

        appearAnim.addListener(new AnimatorListenerAdapter() {

            public void onAnimationStart(Animator animation) {
                if (isActivityFinishing()) return;

                setVisibility(View.VISIBLE);
                // Alpha is reset because hideInstantly left it at 0.
                setAlpha(1f);

                setCurrentShowStatus(true);
                setAvailable(false);

                // An empty or null avatar URL loads the default face drawable with the same
                // options.
                if (TextUtils.isEmpty(giftData.getAvatarUrl())) {
                    GlideRequestFactory.withContext(context)
                            .load(R.drawable.default_newblogfaceico)
                            .apply(requestOptions)
                            .into(photoImage);
                } else {
                    GlideRequestFactory.withContext(context)
                            .load(giftData.getAvatarUrl())
                            .apply(requestOptions)
                            .into(photoImage);
                }
            }

        });

        // A non-empty imageUrl goes through Fresco with animation autoplay, reusing the old
        // controller; otherwise the icon is decoded from the asset named by the gift id.
        if (!TextUtils.isEmpty(giftData.getImageUrl())) {
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true)
                    .setUri(giftData.getImageUrl())
                    .setOldController(giftIcon.getController())
                    .build();
            giftIcon.setController(controller);
        } else {
            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeStream(getContext().getAssets().open(giftData.getGiftId()));
            } catch (IOException e) {
                e.printStackTrace();
            }
            Drawable drawable = new BitmapDrawable(bitmap);
            giftIcon.setImageDrawable(drawable);
        }

        ObjectAnimator appearGiftiAnim = GiftAnimHelper.slideIn(giftIcon, -getWidth(), (float) 0, 400, new DecelerateInterpolator());

        appearGiftiAnim.addListener(new AnimatorListenerAdapter() {

            public void onAnimationStart(Animator animation) {
                if (isActivityFinishing()) return;

                giftIcon.setVisibility(View.VISIBLE);
            }

            // Once the icon has arrived, the light is hidden and the 2500 ms hide countdown
            // begins.
            public void onAnimationEnd(Animator animation) {
                if (isActivityFinishing()) return;

                GiftAnimHelper.hideView(lightImage);
                scheduleHide();
            }

        });

        // Both slides run together; the caller starts the returned set.
        return GiftAnimHelper.playTogether(appearAnim, appearGiftiAnim);
    }

    public void cancelTimer() {
        if (hideTimer != null) {
            hideTimer.cancel();
        }
    }

    /**
     * The pending hide, kept so cancelPendingHide can remove it from the handler; notifyListener
     * clears it, so it is null again once it has run.
     */
    private Runnable hideTask;

    /**
     * Receives the banner's index when a posted hide runs; GiftWinManager responds by starting
     * that banner's exit animation.
     */
    public interface GiftAnimationListener {
        void onAnimationFinished(int index);
    }

    private class HideTask implements Runnable {
        @Override
        public void run() {
            notifyListener();
        }
    }
}
