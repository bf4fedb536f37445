/*
 * Binds one page of gifts in a grid, one cell per GiftModel. Each cell shows the name and an
 * optional tag. A GetGiftListResponse.Gift also shows a price, and a
 * BackpackGetResponse.BackpackGet shows a count. The icon loads through a Fresco controller.
 * Tapping a cell hands its model to the OnGiftSelectListener, the same listener GiftPagerAdapter
 * passes to every page.
 */
package com.telvario.chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telvario.chat.bean.GiftModel;
import com.telvario.chat.bean.http.GetGiftListResponse;
import com.telvario.chat.biz.gift.panel.BackpackGetResponse;
import com.xmbtaoliao.chat.R;

import java.util.ArrayList;

public class GiftGridAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<GiftModel> gifts;
    /**
     * May be null, in which case taps do nothing.
     */
    private GiftPagerAdapter.OnGiftSelectListener listener;

    public GiftGridAdapter(Context context, ArrayList<GiftModel> gifts, GiftPagerAdapter.OnGiftSelectListener listener) {
        this.context = context;
        this.gifts = gifts;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid rather than an exception.
        return gifts != null ? gifts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftViewHolder holder = null;
        View view = convertView;

        // Any non-null convertView is reused and its tag is cast without a check. That relies on
        // this adapter inflating only gift_grid_item rows.
        if (view == null) {
            holder = new GiftViewHolder();

            view = LayoutInflater.from(context).inflate(R.layout.gift_grid_item, null);
            holder.iconView = view.findViewById(R.id.gift_icon);
            holder.priceView = view.findViewById(R.id.gift_price);
            holder.nameView = view.findViewById(R.id.gift_name);
            holder.tagView = view.findViewById(R.id.gift_tag);

            view.setTag(holder);
        } else {
            holder = (GiftViewHolder) view.getTag();
        }

        final GiftModel model = gifts.get(position);

        // 设置点击事件
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGiftSelected(model);
                }
            }
        });

        // 设置礼物标签
        if (!TextUtils.isEmpty(model.getUnit_name())) {
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setText(model.getUnit_name());
            if (model.getBg() == 1) {
                holder.tagView.setBackgroundResource(R.drawable.room_gift_tag1);
                holder.tagView.setTextColor(Color.WHITE);
            } else if (model.getBg() == 2) {
                holder.tagView.setBackgroundResource(R.drawable.room_gift_tag2);
                holder.tagView.setTextColor(Color.BLACK);
            } else if (model.getBg() == 3) {
                holder.tagView.setBackgroundResource(R.drawable.room_gift_tag3);
                holder.tagView.setTextColor(Color.BLACK);
            } else if (model.getBg() == 4) {
                holder.tagView.setBackgroundResource(R.drawable.room_gift_tag4);
                holder.tagView.setTextColor(Color.WHITE);
            } else {
                holder.tagView.setVisibility(View.GONE);
            }
        } else {
            holder.tagView.setVisibility(View.GONE);
        }

        holder.nameView.setText(model.getName());

        String url = null;

        // 礼物列表与背包物品分别取图片和价格
        if (model instanceof GetGiftListResponse.Gift) {

            final GetGiftListResponse.Gift gift = ((GetGiftListResponse.Gift) model);

            url = gift.getGiftUrl();

            // Gift id 999 gets an empty price in the highlight colour. Otherwise effect 0 shows
            // the coin amount with 钻石 and effect 1 with 金币; for example, coin 520 with effect 1
            // gives "520金币". Any other effect keeps the previous text but still turns it gray.
            if (gift.getGiftid() == 999) {
                holder.priceView.setText("");
                holder.priceView.setTextColor(context.getResources().getColor(R.color.color_ff156a));
            } else {
                if (gift.getEffect() == 0) {
                    holder.priceView.setText(gift.getCoin() + "钻石");
                } else if (gift.getEffect() == 1) {
                    holder.priceView.setText(gift.getCoin() + "金币");
                }
                holder.priceView.setTextColor(context.getResources().getColor(R.color.gray_99));
            }

        } else if (model instanceof BackpackGetResponse.BackpackGet) {

            final BackpackGetResponse.BackpackGet backpack = ((BackpackGetResponse.BackpackGet) model);

            url = backpack.getPic();

            // Backpack items show a count instead of a price. For example, num 3 gives "×3".
            holder.priceView.setText("×" + backpack.getNum());
        }

        // When no URL was found, the icon keeps its current controller and so its current image.
        if (url != null) {
            // Passing the old controller lets Fresco reuse it for the new URI. Auto-play starts
            // animated images as soon as they load.
            final AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true).setUri(url).setOldController(holder.iconView.getController()).build();
            holder.iconView.setController(controller);
        }

        return view;
    }

    public final class GiftViewHolder {
        private SimpleDraweeView iconView;// 礼物
        private TextView priceView;// 价格
        private TextView nameView;// 礼物名字
        private TextView tagView;// 标签
    }

}
