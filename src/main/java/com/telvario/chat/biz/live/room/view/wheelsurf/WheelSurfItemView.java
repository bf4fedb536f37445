/*
 * Renders one cell of the prize wheel: a Fresco-loaded gift image, a label, an optional type badge
 * and an overlay that marks the cell under focus. The panel fills each cell with setInfo and moves
 * the highlight with setFocus. On the winning cell it calls setSelect, whose blinking overlay
 * reports completion through WheelSurfCallback.
 */
package com.telvario.chat.biz.live.room.view.wheelsurf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.xmbtaoliao.chat.R;

public class WheelSurfItemView extends FrameLayout {

    private SimpleDraweeView icon;
    private View overlay;
    private TextView text;
    private ImageView typeIcon;

    /**
     * Gift id last passed to setInfo, starting at 0; the panel compares it with the winning gift
     * id to find the target cell.
     */
    private int giftId;

    /**
     * Both shorter constructors lead into the three-argument one with defStyleAttr 0, so inflation
     * and view lookup happen exactly once.
     */
    public WheelSurfItemView(final Context context) {
        this(context, null);
    }

    public WheelSurfItemView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public WheelSurfItemView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.wheel_surf_item_layout, this);
        this.icon = this.findViewById(R.id.wheel_surf_item_icon);
        this.text = this.findViewById(R.id.wheel_surf_item_text);
        this.typeIcon = this.findViewById(R.id.wheel_surf_item_type);
        this.overlay = this.findViewById(R.id.wheel_surf_item_overlay);
    }

    public int getGiftId() {
        return giftId;
    }

    /**
     * INVISIBLE rather than GONE keeps the overlay's space in the layout, so toggling focus does
     * not resize the cell.
     */
    public void setFocus(boolean focus) {
        if (this.overlay != null) {
            this.overlay.setVisibility(focus ? VISIBLE : INVISIBLE);
        }
    }

    public void setInfo(int giftId, final String uri, final String text,int type) {
        this.giftId = giftId;
        // A null uri keeps the previously loaded image. Passing the old controller lets Fresco
        // reuse it when the image changes, and animated images play on their own.
        if (uri != null) {
            AbstractDraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                    .setAutoPlayAnimations(true)
                    .setUri(uri)
                    .setOldController(this.icon.getController())
                    .build();
            this.icon.setController(controller);
        }
        this.text.setText(text);
        // Types 1 to 3 pick a badge image. Any other positive type shows the badge with whatever
        // image it last had, and zero or a negative type hides it.
        if (type>0) {
            typeIcon.setVisibility(VISIBLE);
            if(type==1){
                typeIcon.setImageResource(R.drawable.wheel_surf_item_type1);
            }else if(type==2){
                typeIcon.setImageResource(R.drawable.wheel_surf_item_type2);
            }else if(type==3){
                typeIcon.setImageResource(R.drawable.wheel_surf_item_type3);
            }

        } else {
            typeIcon.setVisibility(GONE);
        }

    }

    public void setSelect(final WheelSurfCallback callback) {
        // Blinks the overlay between full and 20% opacity at 100 ms per pass. Seven repeats in
        // reverse mode make eight passes, about 800 ms, ending back at full opacity; the callback,
        // if any, fires after that.
        Animation animation = new AlphaAnimation(1.0f, 0.2f);
        animation.setDuration(100);
        animation.setInterpolator(new LinearInterpolator());

        animation.setRepeatCount(7);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (callback != null) {
                    callback.onFinished();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                ;
            }
        });
        this.overlay.startAnimation(animation);
    }
}
