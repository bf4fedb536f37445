/*
 * Queues gift-win announcements and plays them one at a time on two banner views, type 1 on the
 * left and type 2 on the right. bindLayouts sets indexes 0 and 1, hides both views and registers
 * this manager as their listener. addGift goes through dispatch to enqueue, which either shows the
 * gift at once or queues it on the shared pool. Each banner's hide callback starts its exit
 * animation, and the end of that exit calls showNext, which drains the queues.
 */
package com.telvario.chat.biz.anim.gift.win;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;

import com.telvario.chat.biz.anim.gift.GiftTaskExecutor;

import java.util.Deque;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedDeque;

public class GiftWinManager implements GiftWinFrameLayout.GiftAnimationListener {
    /**
     * Local-room gifts; pollNext and showNext take from this before otherQueue.
     */
    private Deque<GiftWinData> localQueue = new ConcurrentLinkedDeque<>();
    private Deque<GiftWinData> otherQueue = new ConcurrentLinkedDeque<>();

    private GiftWinFrameLayout leftLayout;
    private GiftWinFrameLayout rightLayout;

    public GiftWinManager(Context context) {
    }

    /**
     * When both queues are empty, the gift goes straight into localQueue whatever its type and is
     * shown on the caller's thread; showNext still routes it by type. Otherwise the add runs on
     * the pool and nothing is shown now: the gift waits for the showNext that follows a banner's
     * exit.
     */
    private void enqueue(final GiftWinData gift, final boolean urgent) {
        if (localQueue != null && otherQueue != null && localQueue.size() == 0 && otherQueue.size() == 0) {
            localQueue.add(gift);
            showNext();
        } else {
            // Queues are concurrent deques changed from pool threads here and read on the caller's
            // thread in showNext.
            GiftTaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // An urgent gift goes only to localQueue, and not at all if an entry with the
                    // same gift id and sender is already queued.
                    if (urgent) {
                        boolean hasGift = false;

                        for (GiftWinData g : localQueue) {
                            if (g.getGiftId().equals(gift.getGiftId()) && g.getSendUserId().equals(gift.getSendUserId())) {
                                hasGift = true;
                                break;
                            }
                        }

                        if (!hasGift) {
                            localQueue.add(gift);
                        }

                        return;
                    }

                    if (gift.getType() == 1) {
                        localQueue.add(gift);
                    } else if (gift.getType() == 2) {
                        otherQueue.add(gift);
                    }
                }
            });
        }
    }

    private GiftWinData pollNext() {
        if (localQueue.size() > 0) {
            return localQueue.pollFirst();
        }

        if (otherQueue.size() > 0) {
            return otherQueue.pollFirst();
        }

        return null;
    }

    /**
     * An urgent gift whose id and sender match the showing banner of its type only updates that
     * banner's count and send time and is not queued; every other gift goes to enqueue. addGift
     * passes urgent as false.
     */
    private void dispatch(final GiftWinData gift, final boolean urgent) {
        if (localQueue != null) {
            if (urgent) {
                if (gift.getType() == 1) {
                    if (leftLayout.getCurrentShowStatus() && leftLayout.getCurrentGiftId().equals(gift.getGiftId()) && leftLayout.getCurrentSendUserId().equals(gift.getSendUserId())) {
                        leftLayout.setGiftCount(gift.getGiftCount());
                        leftLayout.setSendGiftTime(gift.getSendTime());
                        return;
                    }
                } else if (gift.getType() == 2) {
                    if (rightLayout.getCurrentShowStatus() && rightLayout.getCurrentGiftId().equals(gift.getGiftId()) && rightLayout.getCurrentSendUserId().equals(gift.getSendUserId())) {
                        rightLayout.setGiftCount(gift.getGiftCount());
                        rightLayout.setSendGiftTime(gift.getSendTime());
                        return;
                    }
                }
            }

            enqueue(gift, urgent);
        }
    }

    /**
     * The show flag is cleared first while available stays false until the exit ends, so showNext
     * cannot rebind this banner mid-exit; the end of the exit frees it and pulls the next gift.
     */
    private void hideAndShowNext(final GiftWinFrameLayout t, int index) {
        t.setCurrentShowStatus(false);

        // The exit set is returned unstarted and is started here once its listener is attached.
        AnimatorSet set = t.buildExitAnimation();
        if (null != set) {
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator a) {
                    t.setAvailable(true);

                    showNext();
                }
            });
            set.start();
        }
    }

    @Override
    public void onAnimationFinished(int index) {
        if (index == 0) {
            hideAndShowNext(leftLayout, index);
        } else if (index == 1) {
            hideAndShowNext(rightLayout, index);
        }
    }

    /**
     * Releasing both handlers drops any pending hide, so no banner exits and calls showNext after
     * this.
     */
    public void release() {
        if (localQueue != null) {
            localQueue.clear();
        }

        if (leftLayout != null) {
            leftLayout.cancelTimer();
            leftLayout.releaseHandler();
        }

        if (rightLayout != null) {
            rightLayout.cancelTimer();
            rightLayout.releaseHandler();
        }
    }

    public boolean isQueueEmpty() {
        // Both the local and the other-room queues are checked.
        return (localQueue == null || localQueue.size() == 0) && (otherQueue == null || otherQueue.size() == 0);
    }

    public void addGift(final GiftWinData gift) {
        dispatch(gift, false);
    }

    /**
     * Must run before any gift arrives, because dispatch and showNext use both layouts without
     * null checks.
     */
    public void bindLayouts(GiftWinFrameLayout left, GiftWinFrameLayout right) {
        leftLayout = left;
        rightLayout = right;

        leftLayout.setIndex(0);
        rightLayout.setIndex(1);

        leftLayout.hideInstantly();
        rightLayout.hideInstantly();

        leftLayout.setGiftAnimationListener(this);
        rightLayout.setGiftAnimationListener(this);
    }

    public void showNext() {
        if (isQueueEmpty()) {
            return;
        }
        //返回并移除第一个元素
        Deque<GiftWinData> source = localQueue.isEmpty() ? otherQueue : localQueue;
        GiftWinData gift = pollNext();
        if (gift == null) {
            return;
        }

        if (gift.getType() == 1) {
            if (!leftLayout.getCurrentShowStatus() && leftLayout.getAvailable()) {
                if (leftLayout.bindGift(gift)) {
                    leftLayout.playEnterAnimation().start();
                }
            } else {
                source.addFirst(gift);
            }
        } else if (gift.getType() == 2) {
            if (!rightLayout.getCurrentShowStatus() && rightLayout.getAvailable()) {
                if (rightLayout.bindGift(gift)) {
                    rightLayout.playEnterAnimation().start();
                }
            } else {
                source.addFirst(gift);
            }
        }

    }
}
