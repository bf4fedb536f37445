/*
 * Delayed task that removes the clicked box view from its GiftBoxLayout, using the listener's
 * fields.
 */
package com.telvario.chat.biz.live.room.view.gift;

class BoxRemoveTask implements Runnable {

    final BoxClickListener listener;

    BoxRemoveTask(BoxClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.layout.removeBox(listener.boxView);
    }
}
