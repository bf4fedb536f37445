/*
 * ListView adapter that shows one friend per row with an avatar, nickname, signature, sex-and-age
 * badge, level badge and time since last activity. getView inflates the row layout only when no
 * recycled view is passed in. It keeps the row's child views in a FriendViewHolder stored as the
 * view tag, then binds the friend at that position. The list passed to the constructor is kept as
 * given, not copied, so changes to it appear once the adapter is notified.
 */
package com.telvario.chat.friend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.belroVio.glide.GlideRequestFactory;
import com.telvario.chat.bean.http.recharge.FriendMatchResponse;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import java.util.List;

@Deprecated
public class FriendListAdapter extends BaseAdapter {
	private Context context;
	private List<FriendMatchResponse.myFriends> items;
	
	public FriendListAdapter(List<FriendMatchResponse.myFriends> items,Context context) {
		this.items = items;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		// A null list gives a count of zero. getItem and getView read items directly, so they rely
		// on being called only for positions below this count.
		return items != null ? items.size():0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so an item's id changes when items are inserted or
		// removed above it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendViewHolder holder;
		if(convertView == null) {
			holder = new FriendViewHolder();
			// Inflated with no parent, so the root layout attributes in the row XML are not turned
			// into layout params for the ListView.
			convertView = LayoutInflater.from(context).inflate(R.layout.friend_list_relation_and_normal_item_layout, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.friend_list_item_icon);
			holder.nickname = (TextView) convertView.findViewById(R.id.friend_list_item_nickname);
			holder.age = (TextView) convertView.findViewById(R.id.friend_list_item_ageeee);
            holder.grade = (TextView) convertView.findViewById(R.id.friend_list_item_grade);
			holder.intimacy = (TextView) convertView.findViewById(R.id.friend_list_item_qingmidu);
			holder.sign = (TextView) convertView.findViewById(R.id.friend_list_item_sign);
			holder.cardTime = (TextView) convertView.findViewById(R.id.cardtime);
			convertView.setTag(holder);
		}else{
			// A recycled row reuses its cached holder, and the fields set below overwrite what the
			// previous friend showed.
			holder =(FriendViewHolder) convertView.getTag();
		}

        FriendMatchResponse.myFriends friend = items.get(position);
        // The avatar is cropped to a circle with animation turned off, and DiskCacheStrategy.NONE
        // keeps Glide from writing it to the disk cache.
        GlideRequestFactory.withContext(context)
                .load(friend.getAppface())
                .transform(new CircleCrop())
                .placeholder(0)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(holder.icon);

		holder.nickname.setText(friend.getNickname());
		holder.sign.setText(friend.getSign());
        //设置年龄和性别
        CommonUtils.setSexBadge(holder.age,friend.getSex(),friend.getAge());
        //等级
        CommonUtils.setLevelBadgeDefault(holder.grade, friend.getSex(), friend.getLevel());
        //活跃时间
        String timeAgo = CommonUtils.formatActiveTime(friend.getBeforeSecond());
        // formatActiveTime turns the friend's seconds value into the text shown on the row.
        holder.cardTime.setText(timeAgo);
		
		return convertView;
	}
	
	
	/**
	 * Holds the row's child views, which are looked up once when the row is inflated.
	 */
	class FriendViewHolder {
		ImageView icon;
		TextView nickname;
		TextView age;
        TextView grade;
		TextView intimacy;
		TextView sign;
		TextView cardTime;
	
	}

}
