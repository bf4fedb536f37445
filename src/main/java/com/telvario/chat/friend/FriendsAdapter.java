/*
 * Binds Friends into rows of friend_list_relation_and_normal_item_layout, caching child views in a
 * ViewHolder2 stored as the row's tag. Selection state lives outside the adapter: each bind asks
 * the SelectionListener whether selection mode is on and whether this uid is selected. A caller
 * that changes the selection must therefore trigger a redraw to see it. The same listener receives
 * menu taps along with the row's Friends item. Rows also show the intimacy level, sex and level
 * badges, an activity-time label and honor icons.
 */
package com.telvario.chat.friend;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.belroVio.glide.GlideRequestFactory;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.telvario.chat.bean.Friends;
import com.telvario.chat.bean.HonorRoom;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import java.util.List;

public class FriendsAdapter extends BaseAdapter {
	private List<Friends> items;
	private Context context;

	/**
	 * May be null, in which case checkboxes stay hidden and menu taps do nothing.
	 */
	private SelectionListener listener;

	public FriendsAdapter(List<Friends> items, Context context, SelectionListener listener) {
		this.items = items;
		this.context = context;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder2 holder = null;
		if (convertView == null) {
			holder = new ViewHolder2();
			convertView = LayoutInflater.from(context).inflate(R.layout.friend_list_relation_and_normal_item_layout, null);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.friend_list_item_checkbox);
			holder.icon = (ImageView) convertView.findViewById(R.id.friend_list_item_icon);
			holder.nickname = (TextView) convertView.findViewById(R.id.friend_list_item_nickname);
			holder.age = (TextView) convertView.findViewById(R.id.friend_list_item_ageeee);
			holder.grade = (TextView) convertView.findViewById(R.id.friend_list_item_grade);
			holder.sweetLevel = (TextView) convertView.findViewById(R.id.friend_list_item_qingmidu);
			holder.sign = (TextView) convertView.findViewById(R.id.friend_list_item_sign);
			holder.time = (TextView) convertView.findViewById(R.id.cardtime);
			holder.menu = (RelativeLayout) convertView.findViewById(R.id.friend_menu);

			holder.honorContainer = (LinearLayout) convertView.findViewById(R.id.riend_list_honor);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder2) convertView.getTag();
		}
		final Friends friend = items.get(position);

		// Visibility and checked state are set on every bind, in both directions, so a recycled
		// checkbox never carries another friend's tick.
		if (listener != null && listener.isSelectionMode()) {
			holder.checkBox.setVisibility(View.VISIBLE);
			if (listener.isSelected(friend.getUid())) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}

		GlideRequestFactory.withContext(context).load(friend.getAppface()).transform(new CircleCrop())
				.placeholder(0).dontAnimate()
				.transform(
						new RoundedCorners(
								(int) context.getResources().getDimension(R.dimen.follow_fans_list_avatar_corner)))
				.diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.icon);
		holder.nickname.setText(friend.getNickname());
		if (friend.getHonor() != null && !TextUtils.isEmpty(friend.getHonor().getColor())) {
			holder.nickname.setTextColor(Color.parseColor(friend.getHonor().getColor()));
		} else {
			holder.nickname.setTextColor(Color.BLACK);
		}

		// Concatenation passes a String, so setText shows the value as text; a bare int argument
		// would instead be read as a string resource id.
		holder.sweetLevel.setText(""+friend.getSweetLevel());
		holder.sweetLevel.setVisibility(View.VISIBLE);

		CommonUtils.setSexBadge(holder.age, friend.getSex(), friend.getAge());
		CommonUtils.setLevelBadgeFallback(holder.grade, friend.getSex(), friend.getWealthLevel(), friend.getCharmLevel());

		// Runs after the badge helper, so only sex 1 keeps the grade badge visible.
		if (friend.getSex() == 1) {
			holder.grade.setVisibility(View.VISIBLE);
		} else {
			holder.grade.setVisibility(View.GONE);
		}

		String s = CommonUtils.formatActiveTime(friend.getBeforeSecond());
		// Visible users (invisible 0) show the formatted active time in gray when it has at least
		// five characters; for example, seven characters keep their first five. Shorter text is
		// replaced by the green online label, and any nonzero invisible value shows the red
		// unknown-state label.
		if (friend.getInvisible() == 0) {
			if (s.length() >= 5) {// drop the last two characters of the active-time text
				s = s.substring(0, s.length() - 2);
				holder.time.setText(s);
				holder.time.setTextColor(context.getResources().getColor(R.color.gray_99));
			} else {
				holder.time.setTextColor(context.getResources().getColor(R.color.color_04da64));
				holder.time.setText("在线");
			}
		} else {
			holder.time.setTextColor(context.getResources().getColor(R.color.red));
			holder.time.setText("未知状态");
		}
		if (friend.getHonor() != null && friend.getHonor().getU() != null && friend.getHonor().getU().size() > 0) {
			holder.honorContainer.setVisibility(View.VISIBLE);
			// Clears honor icons left from the row's previous item before adding this item's
			// honors.
			holder.honorContainer.removeAllViews();
			for (HonorRoom honor : friend.getHonor().getU()) {
				// Half the reported width in dp (for example, 50 gives 25dp), 15dp tall, with a
				// 4dp gap on the right.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.dip2px(honor.getWidth() / 2), ScreenUtil.dip2px(15));
				params.rightMargin = ScreenUtil.dip2px(4);
				ImageView imageView = new ImageView(context);
				imageView.setLayoutParams(params);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				GlideRequestFactory.withContext(context).load(ApiUrls.getHonorImageUrlById("user", honor.getHid())).into(imageView);
				holder.honorContainer.addView(imageView);
			}
		} else {
			holder.honorContainer.setVisibility(View.GONE);
		}

		// Rebound on every call, so the captured friend is always the row's current item.
		holder.menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onMenuClick(friend);
				}
			}
		});

		return convertView;
	}

	/**
	 * Implemented by the list's owner. The adapter only reads from it while binding and forwards
	 * menu taps to it, keeping no selection of its own.
	 */
	public interface SelectionListener {
		boolean isSelectionMode();

		boolean isSelected(String uid);

		void onMenuClick(Friends friend);
	}

	/**
	 * Plain view cache, filled in getView when a row is first inflated.
	 */
	class ViewHolder2 {
		CheckBox checkBox;
		ImageView icon;
		TextView nickname;
		TextView age;
		TextView grade;
		TextView sweetLevel;
		TextView sign;
		TextView time;
		RelativeLayout menu;

		LinearLayout honorContainer;
	}
}
