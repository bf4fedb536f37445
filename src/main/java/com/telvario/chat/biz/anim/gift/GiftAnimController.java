package com.telvario.chat.biz.anim.gift;

import android.content.Context;

import java.util.LinkedList;

/**
 * Shows gift banners on up to three GiftFrameLayout rows. A gift from a sender whose same gift is
 * already on a row counts that row up; otherwise it takes a free row, or waits in the queue until
 * a row finishes. Runs on the main thread.
 */
public class GiftAnimController implements GiftFrameLayout.OnGiftFinishListener {
    private final LinkedList<GiftModel> queue = new LinkedList<>();
    private GiftFrameLayout[] layouts = new GiftFrameLayout[0];

    public GiftAnimController(Context context) {
    }

    public void setGiftLayouts(GiftFrameLayout... rows) {
        layouts = rows;
        for (GiftFrameLayout row : rows) {
            row.setOnGiftFinishListener(this);
            row.clear();
        }
    }

    public void setFrameLayouts(GiftFrameLayout... rows) {
        setGiftLayouts(rows);
    }

    public void bindFrames(GiftFrameLayout... rows) {
        setGiftLayouts(rows);
    }

    public void bindLayouts(GiftFrameLayout... rows) {
        setGiftLayouts(rows);
    }

    public void addGift(GiftModel gift) {
        if (gift == null) {
            return;
        }
        for (GiftFrameLayout row : layouts) {
            if (row.isShowing() && gift.isSameGift(row.getGift())) {
                row.addCount(gift);
                return;
            }
        }
        queue.add(gift);
        showNext();
    }

    private void showNext() {
        for (GiftFrameLayout row : layouts) {
            if (queue.isEmpty()) {
                return;
            }
            if (!row.isShowing() && row.bindGift(queue.peekFirst())) {
                queue.pollFirst();
                row.playEnterAnimation();
            }
        }
    }

    @Override
    public void onGiftFinished(GiftFrameLayout layout) {
        // Queued sends of the gift a row now takes are folded into it.
        showNext();
        GiftModel shown = layout.getGift();
        if (shown != null) {
            for (java.util.Iterator<GiftModel> it = queue.iterator(); it.hasNext(); ) {
                GiftModel next = it.next();
                if (shown.isSameGift(next)) {
                    layout.addCount(next);
                    it.remove();
                }
            }
        }
    }

    public void release() {
        queue.clear();
        for (GiftFrameLayout row : layouts) {
            row.setOnGiftFinishListener(null);
            row.clear();
        }
    }
}
