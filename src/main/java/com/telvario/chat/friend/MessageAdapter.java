/*
 * Binds MsgSystem records into rows of im_fans_list_item_layout, showing the avatar, nickname, sex
 * and level badges, a formatted time from the timeline, and the message content. Rows are reused
 * through a ViewHolder2 kept in the view's tag. Tapping a row opens the sender's user info screen,
 * passing the uid and avatar.
 */
package com.telvario.chat.friend;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.telvario.chat.bean.http.MsgSystem;
import com.telvario.chat.my.activity.TELVARIOUserInfoActivity;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import java.util.List;

@Deprecated
public class MessageAdapter extends BaseAdapter {
	private List<MsgSystem> items;
	private Context context;

	public MessageAdapter(Context context, List<MsgSystem> items) {
		super();
		this.items = items;
		this.context = context;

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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.im_fans_list_item_layout, null);
			holder = new ViewHolder2(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder2) convertView.getTag();
		}
		final MsgSystem msg = items.get(position);

		// The avatar goes through the shared round-avatar helper, with default_newblogfaceico
		// named as the fallback drawable.
		CommonUtils.loadRoundAvatarFallback(context, msg.getAppface(),
				R.drawable.default_newblogfaceico, holder.avatar);
		holder.nickname.setText(msg.getNickname());
		CommonUtils.setSexBadge(holder.age, msg.getSex(), msg.getAge());
		CommonUtils.setLevelBadgeDefault(holder.level, msg.getSex(), msg.getLevel());
		holder.followTime.setText(TimeUtil.getTimeShowString(
				msg.getTimeline(), false));
		holder.sign.setText(msg.getContent());
		// The listener is replaced on every bind, so a recycled row opens the user of its current
		// message. touid is stored as an Integer extra, not a String, alongside the appface value.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转个人信息页面
				Intent intent = new Intent(context,
						TELVARIOUserInfoActivity.class);
				intent.putExtra("touid", Integer.valueOf(msg.getUid()));
				intent.putExtra("appface", msg.getAppface());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Finds the six row views once, when the row is inflated.
	 */
	class ViewHolder2 {
		ImageView avatar;
		TextView nickname;
		TextView age;
		TextView level;
		TextView followTime;
		TextView sign;

		public ViewHolder2(View view) {
			avatar = view.findViewById(R.id.im_fans_list_item_portrait);
			nickname = view.findViewById(R.id.im_fans_list_item_nickname);
			age = view.findViewById(R.id.im_fans_list_item_age);
			level = view.findViewById(R.id.im_fans_list_item_level);
			followTime = view.findViewById(R.id.im_fans_list_item_follow_time);
			sign = view.findViewById(R.id.im_fans_list_item_sign);
		}
	}
}
