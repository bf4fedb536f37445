/*
 * Fills rows of my_gift_item_layout from MyGift entries for one tab of TELVARIOMyGiftActivity. The
 * constructor's type chooses the verb placed before the other user's nickname. Each row shows the
 * gift image fetched by gift id, the time, the nickname and the gift name with its count. Recycled
 * rows keep their widgets in a GiftViewHolder stored in the tag.
 */
package com.telvario.chat.recharge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvario.chat.bean.http.MyGiftResponse;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.settings.activity.TELVARIOMyGiftActivity;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import java.util.List;

// 我的礼物适配器 (送出和收到)
public class MyGiftAdapter extends BaseAdapter{
    private Context context;
    private List<MyGiftResponse.MyGift> gifts;
    /**
     * Compared with TELVARIOMyGiftActivity.TAB_SEND and TAB_RESERVED to choose the label text.
     */
    private int giftType;

    public MyGiftAdapter(Context context, List<MyGiftResponse.MyGift> list, int type){
        this.gifts = list;
        this.context = context;
        this.giftType = type;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getItem and getView never index it.
        return gifts != null ? gifts.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return gifts.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        GiftViewHolder holder;
        if (view == null) {
            // The holder is filled right after inflation and tagged, so later binds of this view
            // skip findViewById.
            holder = new GiftViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.my_gift_item_layout, null);
            holder.image = (ImageView) view.findViewById(R.id.my_gift_item_img);
            holder.time = (TextView) view.findViewById(R.id.my_gift_item_time);
            holder.tips = (TextView) view.findViewById(R.id.my_gift_item_tips);
            holder.name = (TextView) view.findViewById(R.id.my_gift_item_name);
            holder.num = (TextView) view.findViewById(R.id.my_gift_item_num);
            view.setTag(holder);
        } else {
            holder = (GiftViewHolder) view.getTag();
        }

        MyGiftResponse.MyGift gift = gifts.get(i);
        // A null entry skips every setText, so the row keeps whatever its recycled view last
        // showed.
        if (gift != null) {
            // The image URL is built from the gift id alone, with 0 passed as the placeholder
            // argument.
            CommonUtils.loadImageCrossFade(context, ApiUrls.getGiftImageUrl(gift.getGiftid()), 0,holder.image);
            holder.time.setText(gift.getTimeline());
            // TAB_SEND shows "收到" and TAB_RESERVED shows "送给". Any other type leaves the label as
            // it was.
            if (giftType == TELVARIOMyGiftActivity.TAB_SEND) {
                holder.tips.setText("收到");
            } else if (giftType == TELVARIOMyGiftActivity.TAB_RESERVED){
                holder.tips.setText("送给");
            }
            holder.name.setText(gift.getNickname());
            // Name and count are joined with a literal "x": gift_name "玫瑰" with gift_num 3 gives
            // "玫瑰x3".
            holder.num.setText(gift.getGift_name()+"x" + gift.getGift_num());
        }

        return view;
    }

    class GiftViewHolder {
        ImageView image;
        TextView time;
        TextView tips;
        TextView name;
        TextView num;
    }
}
