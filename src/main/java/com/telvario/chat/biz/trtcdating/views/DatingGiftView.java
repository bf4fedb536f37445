/*
 * Shows gift results in a dating call: win tips, received gifts, win messages and gift animations.
 * Each method takes the data it displays as plain arguments.
 */
package com.telvario.chat.biz.trtcdating.views;

import com.telvario.chat.biz.anim.gift.GiftModel;

public interface DatingGiftView {

    void showWinTips(String giftName, int giftNum, int winCoin);

    void showGift(int giftId, int superGift, int giftNum, String avatarUrl, String svgaUrl);

    void showGiftWinMessage(String uid, String nickname, int giftCount, String giftName, int winCoin, String appface, String giftId);

    void playGiftAnimation(GiftModel data);
}
