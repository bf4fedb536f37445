/*
 * A list adapter over recharge tiers. Each row shows the tier price times a shared quantity, the
 * price prefixed with ￥, and a discount icon when the tier's rebate is positive. The list has no
 * rows while the rebate list is null or quantity is 0. Rows are recycled through a view holder
 * kept in each row's tag.
 */
package com.telvario.chat.recharge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.telvario.chat.biz.recharge.RechargeRebate;
import com.telvario.chat.utils.ScreenInsets;
import com.xmbtaoliao.chat.R;

import java.util.ArrayList;

public class RechargeRebateAdapter extends BaseAdapter {

    private int quantity;
    private ArrayList<RechargeRebate> rebates;
    private Context context;
    private int itemWidth;

    public RechargeRebateAdapter(Context context, int quantity, ArrayList<RechargeRebate> rebates) {
        super();
        this.quantity = quantity;
        this.rebates = rebates;
        this.context = context;
        // The cast applies before the halving, so halving is integer division. If rightInset is
        // 1080 and 53 dp comes to 159 px, 921 / 2 gives 460.
        itemWidth = (int) (ScreenInsets.rightInset - ScreenUtil.dip2px(53)) / 2;
    }

    public void setQuantity(int quantity) {
        // Nothing is notified here; the caller must call notifyDataSetChanged for the count and
        // the shown numbers to change, for example when going from 0 to 10.
        this.quantity = quantity;
    }

    @Override
    public int getCount() {
        // A quantity of 0 empties the whole list, not only the numbers.
        return (rebates != null && quantity != 0) ? rebates.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return rebates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder2 holder;
        // A new row is inflated and its views are looked up once. A recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder2();
            convertView = LayoutInflater.from(context).inflate(R.layout.dialog_recharge_item_layout, null);
            holder.energyNumberView = (TextView) convertView.findViewById(R.id.energy_number);
            holder.energyPriceView = (TextView) convertView.findViewById(R.id.energy_price);
            holder.discountIcon = (ImageView) convertView.findViewById(R.id.discountIv);
            holder.parentLayout = (RelativeLayout) convertView.findViewById(R.id.parent);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }

        final RechargeRebate rebate = rebates.get(position);
        if (rebate != null && quantity != 0) {
            // The number is price times quantity: a price of 6 with quantity 10 shows 60, and the
            // price text shows ￥6.
            holder.energyNumberView.setText("" + (rebate.getPrice() * quantity));
            holder.energyPriceView.setText("￥" + rebate.getPrice());
            // The icon is set in both directions because a recycled row may still show the other
            // state.
            if (rebate.getRebate() > 0) {
                holder.discountIcon.setVisibility(View.VISIBLE);
            } else {
                holder.discountIcon.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    class ViewHolder2 {
        TextView energyNumberView;
        TextView energyPriceView;
        RelativeLayout parentLayout;
        ImageView discountIcon;
    }
}
