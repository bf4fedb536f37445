/*
 * Click handler for one box in a GiftBoxLayout. A tap stops the box's running animation and swaps
 * in a fresh auto-playing controller. It then schedules the box's removal and reports the tap to
 * the listener.
 */
package com.telvario.chat.biz.live.room.view.gift;

import android.graphics.drawable.Animatable;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

class BoxClickListener implements View.OnClickListener {

    final GiftBoxLayout layout;
    final SimpleDraweeView boxView;
    final GiftBoxLayout.BoxExpiredListener listener;

    BoxClickListener(GiftBoxLayout layout, SimpleDraweeView boxView, GiftBoxLayout.BoxExpiredListener listener) {
        this.layout = layout;
        this.boxView = boxView;
        this.listener = listener;
    }


    @Override
    public void onClick(View v) {
        DraweeController controller = boxView.getController();
        if (null != controller) {
            Animatable animatable = controller.getAnimatable();
            if (animatable != null) {
                animatable.stop();
            }
        }
        AbstractDraweeController newController = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .build();
        // The box stays on screen 5400 ms after the tap before BoxRemoveTask takes it out of the
        // layout. The timer set in addBox can still fire first.
        boxView.postDelayed(new BoxRemoveTask(this), 5400);
        boxView.setController(newController);
        listener.onExpired();
    }
}
