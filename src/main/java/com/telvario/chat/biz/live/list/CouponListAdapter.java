/*
 * Binds a ranking list of CouponClass rows to two row layouts. Positions 0 to 2 use a larger top
 * layout with a medal image and a framed photo; later positions use a compact layout with a "NO.n"
 * label. getView picks the layout by position and reuses a recycled view only when its tag holds
 * the matching holder type. It then fills the avatar, nickname color, level badge, score and honor
 * icons. Tapping a row goes through openUserInfo, which shows MysteryDialog for mystery users and
 * otherwise opens the profile activity with the row's uid and numid.
 */
package com.telvario.chat.biz.live.list;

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

import com.bumptech.glide.load.engine.DiskCacheStrategy;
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

public class CouponListAdapter extends BaseAdapter{
	/**
	 * Stored by reference as passed in; getCount, getItem and getView all read this list directly,
	 * so it must be non-null and the caller's later changes appear after notifyDataSetChanged.
	 */
	private List<CouponHttpResponse.CouponClass> couponList;
	private Context context;
	
	public CouponListAdapter(List<CouponHttpResponse.CouponClass> couponList,Context context){
		this.couponList = couponList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return couponList.size();
	}

	@Override
	public Object getItem(int position) {
		return couponList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so an id belongs to a place in the list, not to a
		// particular user.
		return position;
	}
	
	/**
	 * Only a mystery flag of exactly 1 shows MysteryDialog and opens nothing. Any other value logs
	 * the ranking tracking event with the uid, then starts the profile screen with "touid" and
	 * "numid" extras.
	 */
	private void openUserInfo(final CouponHttpResponse.CouponClass coupon) {
		if (coupon.getMystery() == 1) {
			new MysteryDialog(context).show();
		} else {
			Intent intent = new Intent(context, TELVARIOUserInfoActivity.class);
			SensorsTracker.getInstance().trackUserMainPage("ranking", SensorsTracker.rankingModule, "" + coupon.getUid());
			intent.putExtra("touid", coupon.getUid());
			intent.putExtra("numid", coupon.getNumid());
			context.startActivity(intent);
		}
	}
	
	private void loadAvatar(CouponHttpResponse.CouponClass coupon, ImageView avatarView) {
		String avatar = coupon.getAppface();
		// A null or empty avatar shows the default one, so a recycled view drops the previous row's image.
		if (avatar != null && avatar.length() > 0) {
			CommonUtils.loadRoundAvatarFallback(context, avatar, R.drawable.default_newblogfaceico, avatarView);
		} else {
			avatarView.setImageResource(R.drawable.default_newblogfaceico);
		}
	}
	
	/**
	 * A null or empty name leaves the TextView as it is; the caller sets the text color
	 * separately.
	 */
	private void setNickname(String nickName, TextView textView) {
		if (!TextUtils.isEmpty(nickName)) {
			textView.setText(nickName);
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CouponHttpResponse.CouponClass coupon = couponList.get(position);
		// Positions 0, 1 and 2 use the top layout; position 3 onward uses the compact layout.
		if(position<=2){
			TopRankHolder holder = null;
			// A recycled view from the compact layout carries a BehindRankHolder tag, so it fails
			// this check and a fresh top layout is inflated rather than cast to the wrong holder.
			if(convertView == null || !(convertView.getTag() instanceof TopRankHolder)){
			   holder = new TopRankHolder();
               convertView = LayoutInflater.from(context).inflate(R.layout.coupon_list_layout,null);
               holder.topMenu = (RelativeLayout)convertView.findViewById(R.id.topmenu);
               holder.rankIcon = (ImageView)convertView.findViewById(R.id.leftimgRanking);
   		       holder.avatar = (ImageView)convertView.findViewById(R.id.couponimg);
   		       holder. nickNameText = (TextView)convertView.findViewById(R.id.usergouponname);
   		       holder.honorLayout = (LinearLayout) convertView.findViewById(R.id.user_honor_layout);
   		       holder.levelText = (TextView)convertView.findViewById(R.id.usergouponlevle);
   		       holder.couponNumberText = (TextView)convertView.findViewById(R.id.usercouponnumber);
		       holder.photoLayout = (RelativeLayout) convertView.findViewById(R.id.userinfo_photo_layout);
		       holder.vipIcon = (ImageView)convertView.findViewById(R.id.usergouponvip);
	           convertView.setTag(holder);	
			}else{
				holder = (TopRankHolder)convertView.getTag();
			}	

		   // The same LayoutParams object is edited and set back. These sizes are raw pixels,
		   // unlike the dp-converted honor icons: position 0 gets a 110x140 px medal, and each
		   // later place shrinks by 10 px, down to 90x120 for position 2.
		   RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)holder.rankIcon.getLayoutParams();
		   if(position == 0){
			  holder.rankIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.rankingnb1));
			  layoutParams.width = 110;
			  layoutParams.height = 140;
			  holder.rankIcon.setLayoutParams(layoutParams);
			  holder.photoLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rankingnb1_bg));
		   }else if(position == 1){
			  holder.rankIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.rankingnb2));
			  layoutParams.width = 100;
			  layoutParams.height = 130;
			  holder.rankIcon.setLayoutParams(layoutParams);
			  holder.photoLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rankingnb2_bg));
		   }else if(position == 2){
			  holder.rankIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.rankingnb3));
			  layoutParams.width = 90;
			  layoutParams.height = 120;
			  holder.rankIcon.setLayoutParams(layoutParams);
			  holder.photoLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rankingnb3_bg));
		   }
		        
		   // The listener is replaced on every bind so the captured coupon is the one at this
		   // position, not the row the recycled view showed before.
		   holder.topMenu.setOnClickListener(new View.OnClickListener(){
		       @Override
		       public void onClick(View v) {
			       openUserInfo(coupon);
		       }
		    });
		    loadAvatar(coupon, holder.avatar);
			setNickname(coupon.getNickname(), holder.nickNameText);
			// The honor color must be a string Color.parseColor accepts, such as "#RRGGBB", or it
			// throws. Without one, the default text color is set back so a recycled view does not
			// keep an earlier row's honor color.
			if (coupon.getHonor() != null && !TextUtils.isEmpty(coupon.getHonor().getColor()))
			{
				holder.nickNameText.setTextColor(Color.parseColor(coupon.getHonor().getColor()));
			} else {
				holder.nickNameText.setTextColor(
						context.getResources().getColor(R.color.main_text_color));
			}
	    	// Mystery users hide the level badge. Others set it back to VISIBLE, because a
	    	// recycled view may have been hidden by an earlier mystery row.
	    	if(coupon.getMystery()==1){
				holder.levelText.setVisibility(View.GONE);
			}else{
		    	holder.levelText.setVisibility(View.VISIBLE);
		        CommonUtils.setLevelBadgeDefault(holder.levelText,1, coupon.getLevel());
			}
		    // The score sits inside a font tag, so Html.fromHtml renders only the number in orange
		    // (#ff5a21) after the fixed label.
		    holder.couponNumberText.setText(Html.fromHtml("贡献 <font color='#ff5a21'>"+coupon.getSocre()+"</font>"));

			// The honor strip shows only when the honor object has a non-empty U list; otherwise
			// the whole strip is hidden.
			if (coupon.getHonor() != null && coupon.getHonor().getU() != null
					&& coupon.getHonor().getU().size() > 0)
			{
				holder.honorLayout.setVisibility(View.VISIBLE);
				// Clearing first stops icons from an earlier bind piling up when the view is
				// recycled.
				holder.honorLayout.removeAllViews();
				List<HonorRoom> hotUserHonorIds = coupon.getHonor().getU();
				for (HonorRoom honorId : hotUserHonorIds)
				{
					// Icon width is half the reported width in dp, using integer division: a width
					// of 61 gives 30 dp. The height is a fixed 15 dp, with a 4 dp gap to the next
					// icon.
					int width = honorId.getWidth();
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							ScreenUtil.dip2px(width / 2), ScreenUtil.dip2px(15));
					params.rightMargin = ScreenUtil.dip2px(4);
					ImageView img = new ImageView(context);
					img.setLayoutParams(params);
					img.setScaleType(ImageView.ScaleType.FIT_CENTER);
					holder.honorLayout.addView(img);
					// Each icon loads the honor image URL built from "user" and the hid, with no
					// placeholder, no fade-in and no disk caching.
					GlideRequestFactory.withContext(context.getApplicationContext())
							.load(ApiUrls.getHonorImageUrlById("user", honorId.getHid()))
							.placeholder(0).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(img);
				}
			} else
			{
				holder.honorLayout.setVisibility(View.GONE);
			}
		}else{
		   BehindRankHolder holder = null;
		   // Mirrors the top-row check: a view carrying a TopRankHolder tag is not reused here,
		   // and a compact layout is inflated instead.
		   if(convertView == null || !(convertView.getTag() instanceof BehindRankHolder)){
	           holder = new BehindRankHolder();
	           convertView = LayoutInflater.from(context).inflate(R.layout.coupon_list_behind_layout,null);
	           holder.menuLayout = (LinearLayout)convertView.findViewById(R.id.fourmenu);
	          holder.rankNumText = (TextView)convertView.findViewById(R.id.rankingnum);
	           holder.avatar = (ImageView)convertView.findViewById(R.id.userimg);
	           holder.nickNameText = (TextView)convertView.findViewById(R.id.fourusergouponname);
	           holder.honorLayout = (LinearLayout) convertView.findViewById(R.id.four_honor_layout);
	           holder.levelText = (TextView)convertView.findViewById(R.id.fourusergouponlevle);
	           holder.couponNumberText = (TextView)convertView.findViewById(R.id.fourusercouponnumber);
	           holder.vipIcon = (ImageView)convertView.findViewById(R.id.fourusergouponvip);
	           convertView.setTag(holder);	
		   }else{
			   holder = (BehindRankHolder)convertView.getTag();
		   }
		        
		   // Rebound on every bind for the same reason as in the top rows, so the tap opens this
		   // row's user.
		   holder.menuLayout.setOnClickListener(new View.OnClickListener(){
		      @Override
		      public void onClick(View v) {
			      openUserInfo(coupon);
		      }
		   });
		   // Turns the zero-based position into a one-based rank: position 3 shows "NO.4".
		   holder.rankNumText.setText("NO."+(position+1));
		   loadAvatar(coupon, holder.avatar);
		   setNickname(coupon.getNickname(), holder.nickNameText);
			if (coupon.getHonor() != null && !TextUtils.isEmpty(coupon.getHonor().getColor()))
			{
				holder.nickNameText.setTextColor(Color.parseColor(coupon.getHonor().getColor()));
			} else {
				holder.nickNameText.setTextColor(
						context.getResources().getColor(R.color.main_text_color));
			}
		   if(coupon.getMystery()==1){
				holder.levelText.setVisibility(View.GONE);
			}else{
		    	holder.levelText.setVisibility(View.VISIBLE);
		        CommonUtils.setLevelBadgeDefault(holder.levelText,1, coupon.getLevel());
			}
		    holder.couponNumberText.setText(Html.fromHtml("贡献 <font color='#ff5a21'>"+coupon.getSocre()+"</font>"));
			// Same honor strip rules as the top rows: clear, then add one sized icon per U entry,
			// or hide the strip when there are none.
			if (coupon.getHonor() != null && coupon.getHonor().getU() != null
					&& coupon.getHonor().getU().size() > 0)
			{
				holder.honorLayout.setVisibility(View.VISIBLE);
				holder.honorLayout.removeAllViews();
				List<HonorRoom> hotUserHonorIds = coupon.getHonor().getU();
				for (HonorRoom honorId : hotUserHonorIds)
				{
					int width = honorId.getWidth();
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							ScreenUtil.dip2px(width / 2), ScreenUtil.dip2px(15));
					params.rightMargin = ScreenUtil.dip2px(4);
					ImageView img = new ImageView(context);
					img.setLayoutParams(params);
					img.setScaleType(ImageView.ScaleType.FIT_CENTER);
					holder.honorLayout.addView(img);
					GlideRequestFactory.withContext(context)
							.load(ApiUrls.getHonorImageUrlById("user", honorId.getHid()))
							.placeholder(0).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(img);
				}
			} else
			{
				holder.honorLayout.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	/**
	 * Caches the top layout's view lookups in the row's tag, so rebinding a recycled view skips
	 * findViewById.
	 */
	class TopRankHolder{
		RelativeLayout topMenu;
		ImageView rankIcon;
		ImageView avatar;
		TextView nickNameText;
		LinearLayout honorLayout;
		ImageView vipIcon;
		TextView levelText;
		TextView couponNumberText;
		RelativeLayout photoLayout;
	}
	
	/**
	 * Holder for the compact layout; being a separate class lets getView tell the two layouts
	 * apart by the tag's type.
	 */
	class BehindRankHolder{
	    LinearLayout menuLayout;
	    TextView rankNumText;
	    ImageView avatar;
	    TextView nickNameText;
		LinearLayout honorLayout;
	    ImageView vipIcon;
	    TextView levelText;
	    TextView couponNumberText;
	}
}
