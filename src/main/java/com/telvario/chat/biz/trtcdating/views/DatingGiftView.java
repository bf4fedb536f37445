package com.telvario.chat.biz.trtcdating.views;

import com.telvario.chat.biz.anim.gift.GiftModel;

/**
 * Callbacks for gift playback, progress, message display and receipt during a dating call.
 */
public interface DatingGiftView {

    void onGiftPlay(String fromAccid, int zipUrl, int show);

    void onGiftProgress(int previous, int progress, int show, String fromNick, String giftIcon);

    void onGiftMessage(String from, String to, int show, String fromColor, int img, String gif, String style);

    void onGiftReceived(GiftModel model);
}
