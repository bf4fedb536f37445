/*
 * Feeds a ranking list from a list of coupon entries, showing each entry as a row with avatar,
 * nickname, level badge, score and honor badges. Positions 0–2 use a podium layout with a rank
 * image sized per place, and later positions use a compact layout labelled with the rank number.
 * Both paths keep their views in a holder stored as the row's tag and rebind every field on each
 * call, because rows are recycled. A tap on any row goes through openUserInfo, which either shows
 * a MysteryDialog or opens the user's profile.
 */
package com.telvario.chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belroVio.glide.GlideRequestFactory;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.telvario.chat.bean.CouponHttpResponse;
import com.telvario.chat.bean.HonorRoom;
import com.telvario.chat.biz.dialog.MysteryDialog;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.my.activity.TELVARIOUserInfoActivity;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.SensorsTracker;
import com.xmbtaoliao.chat.R;

import java.util.List;

public class CouponListAdapter2 extends BaseAdapter {
	/**
	 * Keeps the caller's list itself, so getCount, getItem and getView always read its current
	 * contents.
	 */
	private List<CouponHttpResponse.CouponClass> coupons;
	private Context context;

	/**
	 * Caches the views of the podium layout and is stored as the tag of the row view it was built
	 * from.
	 */
	class FrontViewHolder {
		RelativeLayout menuLayout;
		ImageView rankImage;
		ImageView avatar;
		TextView nameText;
		LinearLayout honorLayout;
		ImageView vipImage;
		TextView levelText;//等级
		TextView scoreText;
		RelativeLayout photoLayout;
	}

	/**
	 * Caches the views of the compact layout used from position 3 onward.
	 */
	class BehindViewHolder {
		LinearLayout menuLayout;
		TextView rankText;
		ImageView avatar;
		TextView nameText;
		LinearLayout honorLayout;
		ImageView vipImage;
		TextView levelText;//等级
		TextView scoreText;
	}

	public CouponListAdapter2(List<CouponHttpResponse.CouponClass> coupons, Context context) {
		super();
		this.coupons = coupons;
		this.context = context;
	}

	@Override
	public int getCount() {
		return coupons.size();
	}

	@Override
	public Object getItem(int position) {
		return coupons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CouponHttpResponse.CouponClass coupon = coupons.get(position);
		// When the list holds only one entry and that entry's uid is -1, the row is a freshly
		// inflated empty layout with no holder tag, so the next call cannot reuse it.
		if (coupons.size() == 1 && position == 0 && coupon.getUid() == -1) {
			return LayoutInflater.from(context).inflate(R.layout.empty_layout, null);
		}

		// Positions 0, 1 and 2 take the podium layout, and any other position takes the compact
		// layout.
		if (position <= 2) {
			FrontViewHolder holder;
			// The instanceof check means a recycled view that carries a compact holder, or no tag
			// at all, is replaced by a new inflation rather than being cast wrongly.
			if (convertView != null && (convertView.getTag() instanceof  FrontViewHolder)) {
				holder = (FrontViewHolder) convertView.getTag();
			} else {
				holder = new FrontViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.coupon_list_layout, null);
				holder.menuLayout = convertView.findViewById(R.id.topmenu);
				holder.rankImage = convertView.findViewById(R.id.leftimgRanking);
				holder.avatar = convertView.findViewById(R.id.couponimg);
				holder.nameText = convertView.findViewById(R.id.usergouponname);
				holder.honorLayout = convertView.findViewById(R.id.user_honor_layout);
				holder.levelText = convertView.findViewById(R.id.usergouponlevle);
				holder.scoreText = convertView.findViewById(R.id.usercouponnumber);
				holder.photoLayout = convertView.findViewById(R.id.userinfo_photo_layout);
				holder.vipImage = convertView.findViewById(R.id.usergouponvip);
				convertView.setTag(holder);

			}
			// Every bind resets the rank image and its size, because a recycled row may have shown
			// another place. The size steps down in pixels from 110×140 for first, to 100×130 for
			// second, to 90×120 for third.
			RelativeLayout.LayoutParams RLP = (RelativeLayout.LayoutParams) holder.rankImage.getLayoutParams();
			if (position == 0) {
				holder.rankImage.setImageDrawable(context.getResources().getDrawable(R.drawable.rankingnb1));
				RLP.width = 110;
				RLP.height = 140;
				holder.rankImage.setLayoutParams(RLP);
				holder.photoLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rankingnb1_bg));
			} else if (position == 1) {
				holder.rankImage.setImageDrawable(context.getResources().getDrawable(R.drawable.rankingnb2));
				RLP.width = 100;
				RLP.height = 130;
				holder.rankImage.setLayoutParams(RLP);
				holder.photoLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rankingnb2_bg));
			} else if (position == 2) {
				holder.rankImage.setImageDrawable(context.getResources().getDrawable(R.drawable.rankingnb3));
				RLP.width = 90;
				RLP.height = 120;
				holder.rankImage.setLayoutParams(RLP);
				holder.photoLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rankingnb3_bg));
			}
			//设置监听
			holder.menuLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is set again on each bind and captures this position's coupon,
					// so a recycled row opens the entry it now shows.
					openUserInfo(coupon);
				}
			});
			loadAvatar(coupon, holder.avatar);
			setTextIfNotEmpty(coupon.getNickname(), holder.nameText);
			// The honor color string, when present, is passed to Color.parseColor. Otherwise the
			// default text color is set again so that a recycled row loses the previous color.
			if (coupon.getHonor() != null && !TextUtils.isEmpty(coupon.getHonor().getColor())) {
				holder.nameText.setTextColor(Color.parseColor(coupon.getHonor().getColor()));
			} else {
				holder.nameText.setTextColor(context.getResources().getColor(R.color.main_text_color));
			}

			// Entries with mystery equal to 1 hide the level badge, and all other entries show it
			// through CommonUtils.
			if (coupon.getMystery() == 1) {
				holder.levelText.setVisibility(View.GONE);
			} else {
				holder.levelText.setVisibility(View.VISIBLE);
				CommonUtils.setLevelBadgeDefault(holder.levelText,1,coupon.getLevel());
			}

			// The score is built as HTML so that only the number is drawn in the orange font
			// color.
			String str = "贡献 " + "<font color='#ff5a21'>" + coupon.getSocre() + "</font>";
			holder.scoreText.setText(Html.fromHtml(str));

			// A badge row is shown only when honor and its list are non-null and the list is not
			// empty. Otherwise the whole layout is hidden.
			if (coupon.getHonor() != null && coupon.getHonor().getU() != null && coupon.getHonor().getU().size() > 0) {
				holder.honorLayout.setVisibility(View.VISIBLE);
				// Clearing the layout first keeps badges from a recycled row from adding up with
				// this entry's badges.
				holder.honorLayout.removeAllViews();
				for (HonorRoom honor : coupon.getHonor().getU()) {
					int w = honor.getWidth();
					// The badge width is half the honor width in dp, using integer division. For
					// example, a width of 61 gives 30 dp, and every badge is 15 dp tall with a 4
					// dp gap to its right.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.dip2px(w/2), ScreenUtil.dip2px(15.0F));
					params.rightMargin = ScreenUtil.dip2px(4.0F);
					ImageView imgView = new ImageView(context);
					imgView.setLayoutParams(params);
					imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					holder.honorLayout.addView(imgView);
					String url = ApiUrls.getHonorImageUrlById("user",honor.getHid());
					// Each badge URL is built from the honor id and loaded with no placeholder, no
					// animation and no disk cache.
					GlideRequestFactory.withContext(context).load(url)
							.placeholder(0)
							.dontAnimate()
							.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
							.into(imgView);
				}
			} else {
				holder.honorLayout.setVisibility(View.GONE);
			}
		} else {
			BehindViewHolder holder;
			if (convertView != null && convertView.getTag() instanceof BehindViewHolder) {
				holder = (BehindViewHolder) convertView.getTag();
			} else {
				holder = new BehindViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.coupon_list_behind_layout, null);

				holder.menuLayout = convertView.findViewById(R.id.fourmenu);
				holder.rankText = convertView.findViewById(R.id.rankingnum);
				holder.avatar = convertView.findViewById(R.id.userimg);
				holder.nameText = convertView.findViewById(R.id.fourusergouponname);
				holder.honorLayout = convertView.findViewById(R.id.four_honor_layout);
				holder.levelText = convertView.findViewById(R.id.fourusergouponlevle);
				holder.scoreText = convertView.findViewById(R.id.fourusercouponnumber);
				holder.vipImage = convertView.findViewById(R.id.fourusergouponvip);
				convertView.setTag(holder);
			}

			// The compact row routes its click through onBehindClick, which ends in the same
			// openUserInfo call as the podium rows.
			holder.menuLayout.setOnClickListener((v) -> {
				onBehindClick(coupon, v);
			});
			// The label is one-based, so position 3 shows "NO.4".
			holder.rankText.setText("NO." + (position + 1));
			loadAvatar(coupon, holder.avatar);
			setTextIfNotEmpty(coupon.getNickname(), holder.nameText);

			if (coupon.getHonor() != null && !TextUtils.isEmpty(coupon.getHonor().getColor())) {
				holder.nameText.setTextColor(Color.parseColor(coupon.getHonor().getColor()));
			} else {
				holder.nameText.setTextColor(context.getResources().getColor(R.color.main_text_color));
			}
			if (coupon.getMystery() == 1) {
				holder.levelText.setVisibility(View.GONE);
			} else {
				holder.levelText.setVisibility(View.VISIBLE);
				CommonUtils.setLevelBadgeDefault(holder.levelText,1,coupon.getLevel());
			}
			String str = "贡献 " + "<font color='#ff5a21'>" + coupon.getSocre() + "</font>";
			holder.scoreText.setText(Html.fromHtml(str));

			if (coupon.getHonor() != null && coupon.getHonor().getU() != null && coupon.getHonor().getU().size() > 0) {
				holder.honorLayout.setVisibility(View.VISIBLE);
				holder.honorLayout.removeAllViews();
				for (HonorRoom honor : coupon.getHonor().getU()) {
					int w = honor.getWidth();
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.dip2px(w/2), ScreenUtil.dip2px(15.0F));
					params.rightMargin = ScreenUtil.dip2px(4.0F);
					ImageView imgView = new ImageView(context);
					imgView.setLayoutParams(params);
					imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					holder.honorLayout.addView(imgView);
					String url = ApiUrls.getHonorImageUrlById("user",honor.getHid());
					// Badge loads on this path are tied to the application context, while the
					// podium path uses the adapter's context.
					GlideRequestFactory.withContext(context.getApplicationContext()).load(url)
							.placeholder(0)
							.dontAnimate()
							.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
							.into(imgView);
				}
			} else {
				holder.honorLayout.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Mystery entries get only the dialog. Other entries are tracked first and then get a profile
	 * screen that receives the uid as "touid" and the avatar URL as "appface".
	 */
	private void openUserInfo(CouponHttpResponse.CouponClass coupon) {
		if (coupon.getMystery() == 1) {
			new MysteryDialog(context).show();
		} else {
			Intent intent = new Intent(context, TELVARIOUserInfoActivity.class);
			SensorsTracker.getInstance().trackUserMainPage("ranking", SensorsTracker.rankingModule, coupon.getUid() + "");
			intent.putExtra("touid", coupon.getUid());
			intent.putExtra("appface", coupon.getAppface());
			context.startActivity(intent);
		}
	}

	/**
	 * The clicked view is not used, and the call only forwards the coupon.
	 */
	private void onBehindClick(CouponHttpResponse.CouponClass coupon, View v) {
		openUserInfo(coupon);
	}

	private void loadAvatar(CouponHttpResponse.CouponClass coupon, ImageView imageView) {
		final String url = coupon.getAppface();
		// A missing url shows the default avatar rather than the recycled row's image.
		if (url == null || url.length() <= 0) {
			imageView.setImageResource(R.drawable.default_newblogfaceico);
			return;
		}
		CommonUtils.loadRoundAvatarFallback(context, url, R.drawable.default_newblogfaceico, imageView);
	}

	/**
	 * When value is null or empty, the view keeps whatever text it already had.
	 */
	private void setTextIfNotEmpty(String value, TextView view) {
		if (!TextUtils.isEmpty(value)) {
			view.setText(value);
		}
	}
}
