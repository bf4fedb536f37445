/*
 * Shows recharge options in a grid. The diamond amount of each option is its price times a rate
 * the owner supplies through the constructor or setMultiplier. Selection state lives on each
 * RechargeRebate: selected items get the select background and white text, and the rest get the
 * unselect background with translucent black and accent colours. A rate of 0 hides every option.
 */
package com.telvario.chat.recharge.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.telvario.chat.biz.recharge.RechargeRebate;
import com.telvario.chat.utils.ScreenInsets;
import com.xmbtaoliao.chat.R;

import java.util.ArrayList;

public class RechargeAdapter extends BaseAdapter {
    private ArrayList<RechargeRebate> rebates;
    private Context context;
    /**
     * Diamonds per yuan. While it is 0, getCount reports no rows.
     */
    private int multiplier;
    private int itemWidth;

    public RechargeAdapter(Context context, int multiplier, ArrayList<RechargeRebate> rebates) {
        this.multiplier = multiplier;
        this.rebates = rebates;
        this.context = context;
        this.itemWidth = ((int) (ScreenInsets.rightInset - ScreenUtil.dip2px(53.0F))) / 3;
    }

    /**
     * Only stores the rate. The grid changes after the caller calls notifyDataSetChanged.
     */
    public void setMultiplier(int multiplier) {
        this.multiplier = multiplier;
    }

    @Override
    public int getCount() {
        // Zero when the list is null or the rate is 0, so no rows appear until a non-zero rate is
        // set.
        return rebates == null || multiplier == 0 ? 0 : rebates.size();
    }

    @Override
    public Object getItem(int i) {
        return rebates.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        RechargeViewHolder rechargeViewHolder = null;
        if (view == null) {
            rechargeViewHolder = new RechargeViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.recharge_item_layout, null);
            rechargeViewHolder.number = (TextView) view.findViewById(R.id.energy_number);
            rechargeViewHolder.price = (TextView) view.findViewById(R.id.energy_price);
            rechargeViewHolder.tips = (TextView) view.findViewById(R.id.energy_tips);
            rechargeViewHolder.container = (RelativeLayout) view.findViewById(R.id.parent);
            view.setTag(rechargeViewHolder);
        } else {
            rechargeViewHolder = (RechargeViewHolder) view.getTag();
        }

        RechargeRebate rechargeRebate = rebates.get(i);

        Drawable background;

        // Colours are set on both branches because recycled rows carry over the previous item's
        // styling.
        if (rechargeRebate.isSelect()) {
            background = ContextCompat.getDrawable(context, R.drawable.recharge_item_select);
            rechargeViewHolder.number.setTextColor(Color.WHITE);
            rechargeViewHolder.price.setTextColor(Color.WHITE);
            rechargeViewHolder.tips.setTextColor(Color.WHITE);
        } else {
            background = ContextCompat.getDrawable(view.getContext(), R.drawable.recharge_item_unselect);
            // In #cc000000 the alpha is 0xcc, about 80% opaque black, and #80000000 is about 50%.
            rechargeViewHolder.number.setTextColor(Color.parseColor("#cc000000")); // 数字
            rechargeViewHolder.price.setTextColor(Color.parseColor("#80000000")); // 价格
            rechargeViewHolder.tips.setTextColor(ContextCompat.getColor(context, R.color.color_ff778b)); // 送
        }

        rechargeViewHolder.container.setBackground(background);

        // When the rate is 0, the texts from the recycled view are left as they were.
        if (multiplier != 0) {
            // The product uses int arithmetic: price 30 with rate 10 gives "300钻石" and "30元".
            rechargeViewHolder.number.setText((rechargeRebate.getPrice() * multiplier) + "钻石");
            rechargeViewHolder.price.setText(rechargeRebate.getPrice() + "元");

            // TextUtils.isEmpty also treats null as empty, so a missing tip hides the view with
            // GONE and takes up no space.
            if (!TextUtils.isEmpty(rechargeRebate.getTips())) {
                rechargeViewHolder.tips.setVisibility(View.VISIBLE);
                rechargeViewHolder.tips.setText(rechargeRebate.getTips());
            } else {
                rechargeViewHolder.tips.setVisibility(View.GONE);
            }
        }

        return view;
    }

    class RechargeViewHolder {
        TextView number;
        TextView price;
        TextView tips;
        RelativeLayout container;
    }
}
