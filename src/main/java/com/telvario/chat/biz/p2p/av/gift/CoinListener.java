/*
 * Callback that receives the user's coin balance each time GiftSender reports one.
 */
package com.telvario.chat.biz.p2p.av.gift;

public interface CoinListener {
    void onCoinChanged(int newCoin);
}
