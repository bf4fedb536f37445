package com.telvario.chat.biz.live.linkmic;

public interface LinkMicScoreListener {

    /**
     * Called from the message dispatcher with orderScore and orderPrice as 0 and increase as
     * false.
     */
    void onScoreUpdate(int coin, int gold, int orderScore, int orderPrice, boolean increase);

}
