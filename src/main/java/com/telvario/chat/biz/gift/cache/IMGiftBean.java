/*
 * Data holder for a gift-list payload: one list read through getIm_giftlist and another through
 * getOff_giftlist, both of IMGift. Each IMGift is a GiftModel with an integer effect code and a
 * string gift id.
 */
package com.telvario.chat.biz.gift.cache;

import androidx.annotation.Keep;

import com.telvario.chat.bean.GiftModel;

import java.util.List;

@Keep
public class IMGiftBean {

    private List<IMGift> im_giftlist;

    private List<IMGift> off_giftlist;

    public List<IMGift> getIm_giftlist() {
		return im_giftlist;
	}

	public List<IMGift> getOff_giftlist() {
		return off_giftlist;
	}

	public void setIm_giftlist(List<IMGift> im_giftlist) {
		this.im_giftlist = im_giftlist;
	}

	public void setOff_giftlist(List<IMGift> off_giftlist) {
		this.off_giftlist = off_giftlist;
	}

	@Keep
	public class IMGift extends GiftModel{
        /**
         * GiftAdapter labels the coin price as diamonds when this is 0 and as gold coins when it
         * is 1.
         */
        private int effect;
        private String giftid;

        public int getEffect() {
			return effect;
		}

		public String getGiftid() {
			return giftid;
		}

		public void setEffect(int effect) {
			this.effect = effect;
		}

		public void setGiftid(String giftid) {
			this.giftid = giftid;
		}
    }
}
