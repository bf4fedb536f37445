/*
 * Fresco listener built by GiftImageLoader: once the final image is set it starts the animatable,
 * schedules cleanupTask after the gift's duration from GiftHelper and, for gift 46, the castle
 * photo fades. A null animatable schedules nothing.
 */
package com.telvario.chat.biz.anim.big;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

class LoadListener extends BaseControllerListener<ImageInfo> {

    final GiftImageLoader loader;

    LoadListener(GiftImageLoader imageLoader) {
        this.loader = imageLoader;
    }

    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        super.onFinalImageSet(id, imageInfo, animatable);
        if (animatable != null) {
            animatable.start();

            // 按礼物时长延迟执行清理，之后播放下一个礼物
            this.loader.panel.postDelayed(this.loader.panel.cleanupTask, GiftHelper.getGiftDuration(loader.giftId));

            if (this.loader.giftId == 46) {
                // Pending fades are removed first so only one pair is scheduled; fade-in starts at
                // 7000 ms and ends near 9000, fade-out starts at 11500 ms and ends near 13500.
                this.loader.panel.removeCallbacks(this.loader.panel.fadeInTask);
                this.loader.panel.removeCallbacks(this.loader.panel.fadeOutTask);
                this.loader.panel.postDelayed(this.loader.panel.fadeInTask, 7000);
                this.loader.panel.postDelayed(this.loader.panel.fadeOutTask, 11500);
            }
        }
    }
}
