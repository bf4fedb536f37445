/*
 * Supplies one grid cell per GiftModel in a fixed list, reusing recycled cell views through a
 * ViewHolder stored in the view's tag. Each cell shows the gift name, an optional coloured
 * price-unit tag, a price or count line, and an icon loaded through Fresco. The price line and
 * icon source depend on the runtime type: an IMGift uses its gift URL and a diamond or gold-coin
 * price, and a BackpackGet uses its picture and its count.
 */
package com.telvario.chat.biz.gift.panel;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telvario.chat.bean.GiftModel;
import com.telvario.chat.biz.gift.cache.IMGiftBean;
import com.xmbtaoliao.chat.R;

import java.util.List;

public class GiftAdapter extends BaseAdapter {
    private Context context;

    private List<GiftModel> gifts;

    public GiftAdapter(Context context, List<GiftModel> gifts) {
        this.context = context;
        this.gifts = gifts;
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int i) {
        return gifts.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The item id is the position within this page's list, not the gift's own id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.nim_gift_item_layout, null);
            holder = new ViewHolder();

            holder.icon = view.findViewById(R.id.gift_img);
            holder.nameText = view.findViewById(R.id.gift_name);
            holder.energyText = view.findViewById(R.id.gift_energy);
            holder.tagText = view.findViewById(R.id.gift_tag);

            // Storing the holder in the tag lets a recycled view skip the four findViewById
            // lookups.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The tag appears only when the unit name is non-empty and bg is 1 to 4; any other bg
        // hides it even when a unit name exists.
        GiftModel gift = gifts.get(i);
        //显示礼物价格单位
        if (!TextUtils.isEmpty(gift.getUnit_name())) {
            holder.tagText.setVisibility(View.VISIBLE);
            holder.tagText.setText(gift.getUnit_name());
            // Backgrounds 1 and 4 use white text, 2 and 3 black text.
            if (gift.getBg() == 1) {
                holder.tagText.setBackgroundResource(R.drawable.room_gift_tag1);
                holder.tagText.setTextColor(0xFFFFFFFF);
            } else if (gift.getBg() == 2) {
                holder.tagText.setBackgroundResource(R.drawable.room_gift_tag2);
                holder.tagText.setTextColor(0xFF000000);
            } else if (gift.getBg() == 3) {
                holder.tagText.setBackgroundResource(R.drawable.room_gift_tag3);
                holder.tagText.setTextColor(0xFF000000);
            } else if (gift.getBg() == 4) {
                holder.tagText.setBackgroundResource(R.drawable.room_gift_tag4);
                holder.tagText.setTextColor(0xFFFFFFFF);
            } else {
                holder.tagText.setVisibility(View.GONE);
            }
        } else {
            holder.tagText.setVisibility(View.GONE);
        }

        holder.nameText.setText(gift.getName());

        // Stays null for any other GiftModel subtype, in which case the icon's controller is left
        // as it was.
        String effectUrl = null;
        if (gift instanceof IMGiftBean.IMGift) {
            IMGiftBean.IMGift imGift = (IMGiftBean.IMGift) gift;

            effectUrl = imGift.getGiftUrl();
            // For example coin 10 with effect 0 shows "10钻石"; an effect other than 0 or 1 leaves
            // the text as it was.
            if (imGift.getEffect() == 0) {
                holder.energyText.setText(imGift.getCoin() + "钻石");
            } else if (imGift.getEffect() == 1) {
                holder.energyText.setText(imGift.getCoin() + "金币");
            }
        } else if (gift instanceof BackpackGetResponse.BackpackGet) {
            BackpackGetResponse.BackpackGet backpackGift = (BackpackGetResponse.BackpackGet) gift;

            effectUrl = backpackGift.getPic();
            // A count of 3 shows "×3".
            holder.energyText.setText("×" + backpackGift.getNum());
        }

        if (effectUrl != null) {
            // Passing the old controller lets Fresco reuse it on a recycled cell; auto-play starts
            // animated images as soon as they load.
            com.facebook.drawee.controller.AbstractDraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                    .setAutoPlayAnimations(true)
                    .setUri(effectUrl)
                    .setOldController(holder.icon.getController())
                    .build();
            holder.icon.setController(controller);
        }

        return view;
    }

    /**
     * Caches the four child views of one cell so getView can refill them without looking them up
     * again.
     */
    class ViewHolder {
        SimpleDraweeView icon;
        TextView nameText;
        TextView energyText;
        TextView tagText; //价格标签
    }
}
