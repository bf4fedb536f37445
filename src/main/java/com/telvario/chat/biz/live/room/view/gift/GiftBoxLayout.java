/*
 * Container of animated box images in a live room, each added by addBox and removed after a
 * timeout or a tap. Each box gets a 60dp square view inserted at the front of an inflated inner
 * container. It also gets a Fresco controller that autoplays, a timed removal and a
 * BoxClickListener. removeBox and clearBoxes hide the whole layout once the container is empty,
 * and addBox shows it again.
 */
package com.telvario.chat.biz.live.room.view.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.telvario.chat.bean.RoomBox;
import com.xmbtaoliao.chat.R;

public class GiftBoxLayout extends LinearLayout {

    private Context context;

    private LinearLayout boxContainer;

    public GiftBoxLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public GiftBoxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GiftBoxLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Boxes live in the inflated inner container, not in this layout directly, so child counts
        // are always read from it.
        boxContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.room_box_layout, this, true).findViewById(R.id.room_box_layout);
    }

    /**
     * Package-private so BoxRemoveTask can call it. Removing a view that is no longer a child
     * leaves the container unchanged, so a second timer for the same box does nothing.
     */
    final void removeBox(View boxView) {
        boxContainer.removeView(boxView);
        if (boxContainer.getChildCount() <= 0) {
            setVisibility(GONE);
        }
    }

    public void addBox(final RoomBox box, final BoxExpiredListener listener) {
        setVisibility(VISIBLE);
        final SimpleDraweeView boxView = new SimpleDraweeView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtil.dip2px(60), ScreenUtil.dip2px(60));
        boxView.setLayoutParams(layoutParams);
        // Index 0 puts the newest box first.
        boxContainer.addView(boxView, 0);
        GenericDraweeHierarchy animRvh = boxView.getHierarchy();
        if (null != animRvh) {
            animRvh.setFadeDuration(0);
            animRvh.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
        }

        boxView.postDelayed(new Runnable() {
            @Override
            public void run() {
                removeBox(boxView);
            }
        }, box.getBoxTime() * 1000);

        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setOldController(boxView.getController())
                .build();
        boxView.setController(controller);
        boxView.setOnClickListener(new BoxClickListener(this, boxView, listener));
    }

    public void clearBoxes() {
        boxContainer.removeAllViews();
        if (boxContainer.getChildCount() <= 0) {
            setVisibility(GONE);
        }
    }

    public interface BoxExpiredListener {

        void onExpired();
    }
}
