/*
 * A list adapter over recharge tiers that also shows which tier is selected. Each row shows the
 * tier price times a shared quantity, the price prefixed with ￥, an optional description and a
 * badge chosen by tips_icon. The selected row gets its own background and a corner icon. The list
 * has no rows while the rebate list is null or quantity is 0. Rows are recycled through a holder
 * stored in each row's tag.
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

public class RechargeRebateSelectAdapter extends BaseAdapter{

	private int quantity;
	private ArrayList<RechargeRebate> rebates;
	private Context context;
	private int itemWidth;

	public RechargeRebateSelectAdapter(Context context, int quantity, ArrayList<RechargeRebate> rebates) {
		super();
		this.quantity = quantity;
		this.rebates = rebates;
		this.context = context;
		// Integer halving after the cast. For example, a rightInset of 1080 with 53 dp as 159 px
		// gives 921 / 2 = 460.
		itemWidth = (int)(ScreenInsets.rightInset - ScreenUtil.dip2px(53))/2;
	}

	public void setQuantity(int quantity) {
		// Changes only the multiplier. The caller must notify the adapter for the count and the
		// shown numbers to update.
		this.quantity = quantity;
	}

	@Override
	public int getCount() {
		// Zero quantity gives an empty list, whatever the rebate list holds.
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
		// The first bind of a row inflates it and looks up every view. Later binds take the holder
		// from the tag.
		if (convertView == null) {
			holder = new ViewHolder2();
			convertView = LayoutInflater.from(context).inflate(R.layout.dialog_recharge_item_layout2, null);
			holder.energyNumberView = (TextView) convertView.findViewById(R.id.energy_number);
			holder.energyPriceView = (TextView) convertView.findViewById(R.id.energy_price);
			holder.discountIcon = (ImageView) convertView.findViewById(R.id.discountIv);
			holder.energyPriceCornerIcon = (ImageView) convertView.findViewById(R.id.energy_price_corner);
			holder.parentLayout = (RelativeLayout) convertView.findViewById(R.id.parent);
			holder.leftBtnMenu = (RelativeLayout) convertView.findViewById(R.id.left_btn_menu);
			holder.energyPriceDescribeView = (TextView) convertView.findViewById(R.id.energy_price_describe);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder2) convertView.getTag();
		}

		final RechargeRebate rebate = rebates.get(position);
		if (rebate != null && quantity != 0) {
			// The shown number is price times quantity, e.g. price 30 and quantity 2 give 60 next
			// to ￥30.
			holder.energyNumberView.setText(""+(rebate.getPrice()*quantity));
			holder.energyPriceView.setText("￥"+rebate.getPrice());
			// Pressed, selected, background and corner icon all follow isSelect. Both branches set
			// them, because a recycled row may carry another tier's selection.
			holder.leftBtnMenu.setPressed(rebate.isSelect());
			holder.leftBtnMenu.setSelected(rebate.isSelect());
			if (rebate.isSelect()){
				holder.leftBtnMenu.setBackgroundResource(R.drawable.shape_video_calling_waiting_recharge_selected);
				holder.energyPriceCornerIcon.setVisibility(View.VISIBLE);
			}else{
				holder.leftBtnMenu.setBackgroundResource(R.drawable.shape_video_calling_waiting_recharge_unselected);
				holder.energyPriceCornerIcon.setVisibility(View.GONE);
			}
		}
		// The description and badge only need a non-null rebate, so they are set even when
		// quantity is 0. A null description leaves the text as it was.
		if(rebate !=null&& rebate.getTxt()!= null)
			holder.energyPriceDescribeView.setText(rebate.getTxt());
		if(rebate !=null){
			// tips_icon 1 and 2 each pick one of two badge images. Any other value hides the badge
			// with INVISIBLE, which, unlike GONE, keeps its space in the layout.
			if(rebate.getTips_icon() == 1){
				holder.discountIcon.setVisibility(View.VISIBLE);
				holder.discountIcon.setImageResource(R.drawable.video_calling_waiting_recharge_one);
			}else if(rebate.getTips_icon() == 2){
				holder.discountIcon.setVisibility(View.VISIBLE);
				holder.discountIcon.setImageResource(R.drawable.video_calling_waiting_recharge_two);
			}else{
				holder.discountIcon.setVisibility(View.INVISIBLE);
			}
		}

		return convertView;
	}

	class ViewHolder2 {
		TextView energyNumberView;
		TextView energyPriceView;
		TextView energyPriceDescribeView;
		RelativeLayout parentLayout;
		RelativeLayout leftBtnMenu;
		ImageView discountIcon;
		ImageView energyPriceCornerIcon;
	}

}
