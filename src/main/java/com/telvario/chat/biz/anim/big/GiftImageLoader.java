/*
 * Posted by BigGiftPanel.playGift to show one gift as a Fresco animation: it resolves the gift's
 * Uri through GiftHelper, builds a controller whose LoadListener starts playback, and attaches it
 * to nobleView for gifts 48 and 50 or webpView otherwise. Gift 46 also starts castle music and
 * loads two circle-cropped avatars into the castle photos; gift 84 starts SHOUHU_MUSIC.
 */
package com.telvario.chat.biz.anim.big;

import android.net.Uri;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belroVio.ContextApplication;
import com.belroVio.glide.GlideRequestFactory;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.telvario.chat.biz.live.state.RoomState;

class GiftImageLoader implements Runnable {

    /**
     * Package-private because LoadListener reads giftId and panel.
     */
    final int giftId;

    final String appFace;

    final BigGiftPanel panel;

    GiftImageLoader(BigGiftPanel instance, int giftId, String appface) {
        this.panel = instance;
        this.giftId = giftId;
        this.appFace = appface;
    }


    // 城堡礼物，拉取两张照片
    private void bindImages(String appFace) {

        // castlePhoto1 gets the room avatar from RoomState and castlePhoto2 the appFace URL, both
        // circle-cropped with no disk cache; fadeInTask later reveals them.
        GlideRequestFactory.withContext(ContextApplication.getAppContext()).load(RoomState.getInstance().getAvatarUrl())
                .placeholder(0).transform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()).diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(this.panel.castlePhoto1);

        GlideRequestFactory.withContext(ContextApplication.getAppContext()).load(appFace)
                .placeholder(0).transform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()).diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(this.panel.castlePhoto2);
    }

    @Override
    public void run() {
        Uri uri = GiftHelper.getGiftUri(giftId, ContextApplication.getAppContext());
        // Without a Uri nothing can play, so cleanupTask is posted 10 ms later to move to the next
        // queued gift.
        if (uri == null) {
            this.panel.postDelayed(this.panel.cleanupTask, 10);
            return;
        }

        AbstractDraweeController controller =
                Fresco.newDraweeControllerBuilder()
                        // 加个监听，加载出来之后就开始播放动画(fresco没有自动播放)
                        .setControllerListener(new LoadListener(this))
                        .setUri(uri)
                        .build();

        if (giftId == 48 || giftId == 50) {
            this.panel.nobleView.setController(controller);
        } else {
            this.panel.webpView.setController(controller);

            switch (giftId) {
                case 46: {
                    // 城堡，还需要额外拉取两个图片
                    BigGiftManager.getInstance().play(BigGiftManager.MusicType.CASTLE_MUSIC);
                    // Posted rather than called, so the two image loads start after this run
                    // returns.
                    this.panel.post(() -> bindImages(appFace));
                    break;
                }
                case 84: {
                    // 守护
                    BigGiftManager.getInstance().play(BigGiftManager.MusicType.SHOUHU_MUSIC);
                    break;
                }
            }
        }
    }
}
