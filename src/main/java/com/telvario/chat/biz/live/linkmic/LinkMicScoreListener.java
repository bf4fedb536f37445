package com.telvario.chat.biz.live.linkmic;

public interface LinkMicScoreListener {

    /**
     * Called from the message dispatcher with backpackNum and backpackId as 0 and fromBackpack as
     * false.
     */
    void onScoreUpdate(int coin, int gold, int backpackNum, int backpackId, boolean fromBackpack);

}
