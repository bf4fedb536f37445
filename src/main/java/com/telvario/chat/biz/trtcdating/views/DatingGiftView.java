package com.telvario.chat.biz.trtcdating.views;

import com.telvario.chat.biz.anim.gift.GiftModel;

/**
 * Callbacks for gift playback, progress, message display and receipt during a dating call.
 */
public interface DatingGiftView {

    void playBigGift(String heartId, int heartNum, int continuousNum);

    void showBigGiftMessage(int heartId, int heartNum, int continuousNum, String photoUrl, String uid);

    void onGiftSent(String uid, String nickname, int giftCount, String giftName, int giftPrice, String appface, String giftId);

    void playGiftAnimation(GiftModel data);
}
