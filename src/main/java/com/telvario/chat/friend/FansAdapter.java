/*
 * Binds a list of FansFriends into rows of follow_fans_item_layout, reusing each inflated row
 * through a ViewHolder2 kept in the view's tag. Each bind fills the avatar, nickname, badges,
 * intro, follow state and honor icons from the item at that position. Tapping a row's click
 * container posts a follow change through updateFollow. On a success result, it writes the new
 * follow value into the same FansFriends object held in the list and redraws, so that list is
 * state shared with the caller.
 */
package com.telvario.chat.friend;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.belroVio.glide.GlideRequestFactory;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.telvario.chat.bean.FansFriends;
import com.telvario.chat.bean.HonorRoom;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.utils.CommonUtils;
import com.belroVio.helper.ToastHelper;
import com.xmbtaoliao.chat.R;

import java.util.List;
import java.util.Map;

public class FansAdapter extends BaseAdapter {
	private List<FansFriends> items;
	private Context context;

	public FansAdapter(List<FansFriends> items, Context context) {
		super();
		this.items = items;
		this.context = context;
	}
	
	/**
	 * Chooses the follow or cancel endpoint from the flag and posts the friend's uid along with
	 * the auth parameters. The item's follow field changes only when the result is 1: true sets it
	 * to 1 and false sets it to 0. Any other result leaves the item unchanged but still redraws,
	 * and a network failure shows a toast without redrawing.
	 */
	private void updateFollow(boolean follow, final FansFriends friend) {
		Map params = CommonUtils.getAuthParams();
		String url;
		if (follow) {
			url = ApiUrls.buildApiUrl("/live/fans/follow");
		} else {
			url = ApiUrls.buildApiUrl("/live/fans/cancel_follow");
		}
		params.put("follow_uid", friend.getUid());
		HttpRestClient.postSilently(url, new RequestParams(params), new BaseJsonHandler(HttpBaseResponse.class) {
			@Override
			public void onFailure(Throwable error) {
				ToastHelper.showText(context.getString(R.string.fail_to_net));
			}
			@Override
			public void onSuccess(HttpBaseResponse response) {
				if (response != null && response.getResult() == 1) {
					if (follow) {
						friend.setFollow(1);
					} else {
						friend.setFollow(0);
					}
				}
				notifyDataSetChanged();
			}
		});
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
			convertView = LayoutInflater.from(context).inflate(R.layout.follow_fans_item_layout, null);
			holder = new ViewHolder2(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder2) convertView.getTag();
		}
		final FansFriends friend = items.get(position);
		// Loads the avatar with rounded corners taken from a dimension resource, with no
		// placeholder or fade, and skips Glide's disk cache.
		GlideRequestFactory.withContext(context).load(friend.getAppface())
				.transform(new RoundedCorners(
						(int) context.getResources().getDimension(R.dimen.follow_fans_list_avatar_corner))).placeholder(0)
				.dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.avatar);
		holder.nickname.setText(friend.getNickname());
		// A non-empty honor color tints the nickname and must be a string Color.parseColor
		// accepts, such as "#FF3366". Otherwise black is set explicitly, so a recycled row does
		// not keep the previous item's color.
		if (friend.getHonor() != null && !TextUtils.isEmpty(friend.getHonor().getColor())) {
			holder.nickname.setTextColor(Color.parseColor(friend.getHonor().getColor()));
		} else {
			holder.nickname.setTextColor(Color.BLACK);
		}
		CommonUtils.setSexBadge(holder.age, friend.getSex(), friend.getAge());
		CommonUtils.setLevelBadgeFallback(holder.level, friend.getSex(), friend.getWealthLevel(), friend.getCharmLevel());

		// Runs after the badge helper, so this visibility is the one that stands: only sex 1 keeps
		// the level badge shown.
		if (friend.getSex() == 1 ) {
			holder.level.setVisibility(View.VISIBLE);
		} else {
			holder.level.setVisibility(View.GONE);
		}

		holder.sign.setText(friend.getIntro());
		holder.state.setVisibility(View.VISIBLE);
        // Follow 0 shows the add icon and follow text; any other value shows the mutual icon and
        // text.
        if (friend.getFollow() == 0) {
        	holder.state.setImageResource(R.drawable.follow_fans_add);
        	holder.stateText.setText(R.string.follow);
        } else {
        	holder.state.setImageResource(R.drawable.follow_fans_match);
        	holder.stateText.setText(R.string.follow_mutual);
        }
		
		holder.clickContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A follow value of 1 ignores the tap, 0 posts a follow, and any other value posts
				// a cancel. A new listener is set on each bind, so a recycled row acts on its
				// current item.
				if (friend.getFollow() == 1) {
					return;
				}
				if (friend.getFollow() == 0) {
					updateFollow(true, friend);
				} else {
					updateFollow(false, friend);
				}
			}
		});

		if (friend.getHonor() != null && friend.getHonor().getU() != null && friend.getHonor().getU().size() > 0) {
			holder.honorContainer.setVisibility(View.VISIBLE);
			// Clears icons left from whatever item this row showed before; without this, recycled
			// rows would pile up badges.
			holder.honorContainer.removeAllViews();
			for (HonorRoom honor : friend.getHonor().getU()) {
				// Each icon is half the honor's reported width in dp (for example, 60 gives 30dp)
				// and a fixed 15dp tall, with a 4dp gap on its right.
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

		return convertView;
	}

	/**
	 * Looks up the row's child views once at inflation, so later binds skip findViewById.
	 */
	class ViewHolder2 {
		ImageView avatar;
		TextView nickname;
		TextView age;
		TextView level;
		ImageView state;
		TextView stateText;
		TextView sign;
		LinearLayout clickContainer;
		LinearLayout honorContainer;
		
		public ViewHolder2(View view) {
			avatar = (ImageView)view.findViewById(R.id.follow_and_fans_item_portrait);
			nickname = (TextView)view.findViewById(R.id.follow_and_fans_item_nickname);
			age = (TextView)view.findViewById(R.id.follow_and_fans_item_age);
			level = (TextView)view.findViewById(R.id.follow_and_fans_item_level);
			state = (ImageView)view.findViewById(R.id.follow_and_fans_item_state);
			stateText = (TextView)view.findViewById(R.id.follow_and_fans_item_state_text);
			sign = (TextView)view.findViewById(R.id.follow_and_fans_item_sign);	
			clickContainer = (LinearLayout) view.findViewById(R.id.click_container);

			honorContainer = (LinearLayout) view.findViewById(R.id.follow_list_honor);
		}
		
	}
}
