/*
 * Keeps an in-app gift list and an offline gift list in static fields behind a lazily created
 * singleton, so every caller of getInstance reads the same lists. setGiftLists replaces both
 * lists, getImGifts returns the in-app list with its first gift checked, and clearChecked unchecks
 * every gift and then checks the first again.
 */
package com.telvario.chat.biz.gift.cache;

import java.util.List;

public class GiftCache {
    private static GiftCache instance;

    private static List<IMGiftBean.IMGift> imGifts;
    private static List<IMGiftBean.IMGift> offGifts;

    private GiftCache() {
    }

    public static GiftCache getInstance() {
        if (instance == null) {
            instance = new GiftCache();
        }

        return instance;
    }

    public void clearChecked() {
        if (imGifts != null) {
            for (IMGiftBean.IMGift gift : imGifts) {
                gift.setChecked(false);
            }

            if (imGifts != null && imGifts.size() > 0) {
                imGifts.get(0).setChecked(true);
            }
        }
    }

    /**
     * Reading the list also marks its first gift checked, so callers get a default selection even
     * after clearChecked was never called.
     */
    public List<IMGiftBean.IMGift> getImGifts() {
        if (imGifts != null && imGifts.size() > 0) {
            imGifts.get(0).setChecked(true);
        }

        return imGifts;
    }

    public List<IMGiftBean.IMGift> getOffGifts() {
        return offGifts;
    }

    public void setGiftLists(List<IMGiftBean.IMGift> imGifts, List<IMGiftBean.IMGift> offGifts) {
        this.imGifts = imGifts;
        this.offGifts = offGifts;
    }
}
