/*
 * Shows a contribution ranking using two row layouts. Positions 0 to 2 use coupon_list_layout with
 * a rank image and a framed avatar whose size shrinks by rank. Later positions use
 * coupon_list_behind_layout with a "NO.n" label. Both kinds bind the avatar, nickname (with an
 * optional custom colour), level, contribution score and honor badges from the same CouponClass
 * list. A click on either kind goes through openProfile. Each row's tag holds a holder of the
 * matching class, so a recycled view is reused only for the same kind of position and is inflated
 * again otherwise.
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
import com.telvario.chat.my.activity.TELVARIOUserInfoActivity;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.SensorsTracker;
import com.xmbtaoliao.chat.R;

import java.util.List;

public class RankingAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held as passed in. A row's position is its rank minus one, which getView uses both to pick
     * the layout and to print the rank.
     */
    private List<CouponHttpResponse.CouponClass> couponList;

    public RankingAdapter(List<CouponHttpResponse.CouponClass> couponList, Context context) {

        this.couponList = couponList;
        this.context = context;
    }

    /** 前三名的列表项 */
    class FrontHolder {
        RelativeLayout topMenu;
        ImageView rankImage; // 排名图标
        ImageView couponImage; // 头像
        TextView nameView; // 昵称
        LinearLayout honorLayout; // 荣耀勋章
        ImageView vipIcon; // VIP
        TextView levelView; // 等级
        TextView numberView; // 贡献值

        RelativeLayout photoLayout; // 头像外框
    }

    /** 第四名及之后的列表项 */
    class BehindHolder {
        LinearLayout fourMenu;
        TextView rankNum; // 排名
        ImageView userImage; // 头像
        TextView nameView; // 昵称
        LinearLayout honorLayout; // 荣耀勋章
        ImageView vipIcon; // VIP
        TextView levelView; // 等级
        TextView numberView; // 贡献值
    }

    /**
     * For a mystery entry (flag 1) this shows a dialog. Otherwise it opens the user info screen
     * with the uid under "touid" and the numid under "numid", after sending a tracking event.
     */
    private void openProfile(final CouponHttpResponse.CouponClass couponClass) {
        if (couponClass.getMystery() == 1) {
            new MysteryDialog(context).show();
        } else {
            Intent intent;
            intent = new Intent(context, TELVARIOUserInfoActivity.class);
            SensorsTracker.getInstance().trackUserMainPage("ranking", SensorsTracker.rankingModule, ""+ couponClass.getUid());
            intent.putExtra("touid", couponClass.getUid());
            intent.putExtra("numid", couponClass.getNumid());
            context.startActivity(intent);
        }
    }

    /**
     * An empty or null avatar URL sets the default image, so a recycled image view does not keep
     * another user's avatar.
     */
    private void loadAvatar(CouponHttpResponse.CouponClass couponClass, ImageView imageView) {
        String avatar = couponClass.getAppface();
        if (avatar != null && avatar.length() > 0) {
            CommonUtils.loadRoundAvatarFallback(context, avatar, R.drawable.default_newblogfaceico, imageView);
        } else {
            imageView.setImageResource(R.drawable.default_newblogfaceico);
        }
    }

    /**
     * An empty or null nickname leaves the view's current text as it is.
     */
    private void bindNickname(String nickname, TextView nameView) {
        if (!TextUtils.isEmpty(nickname)) {
            nameView.setText(nickname);
        }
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
        // The item id is the position, matching the rank order of the list.
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final CouponHttpResponse.CouponClass couponClass = couponList.get(position);

        // The first three positions get the podium layout, and everything after gets the compact
        // one.
        if (position <= 2) {

            FrontHolder frontHolder = null;

            // A view recycled from a later position carries a BehindHolder, fails this check and
            // causes a fresh inflation.
            if (convertView != null && convertView.getTag() instanceof FrontHolder) {
                frontHolder = (FrontHolder) convertView.getTag();
            } else {

                frontHolder = new FrontHolder();

                convertView = LayoutInflater.from(context).inflate(R.layout.coupon_list_layout, null);

                frontHolder.topMenu = (RelativeLayout) convertView.findViewById(R.id.topmenu);

                frontHolder.rankImage = (ImageView) convertView.findViewById(R.id.leftimgRanking);
                frontHolder.couponImage = (ImageView) convertView.findViewById(R.id.couponimg);
                frontHolder.nameView = (TextView) convertView.findViewById(R.id.usergouponname);
                frontHolder.honorLayout = (LinearLayout) convertView.findViewById(R.id.user_honor_layout);
                frontHolder.levelView = (TextView) convertView.findViewById(R.id.usergouponlevle);
                frontHolder.numberView = (TextView) convertView.findViewById(R.id.usercouponnumber);
                frontHolder.photoLayout = (RelativeLayout) convertView.findViewById(R.id.userinfo_photo_layout);
                frontHolder.vipIcon = (ImageView) convertView.findViewById(R.id.usergouponvip);

                convertView.setTag(frontHolder);
            }

            // These layout params are changed in place and set again below, so the new size is
            // applied to the view.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) frontHolder.rankImage.getLayoutParams();

            // Each of the first three ranks gets its own image, pixel size and avatar frame:
            // 110x140, 100x130 and 90x120 for first, second and third.
            if (position == 0) {
                frontHolder.rankImage.setImageDrawable(context.getResources().getDrawable(R.drawable.rankingnb1));
                layoutParams.width = 110;
                layoutParams.height = 140;
                frontHolder.rankImage.setLayoutParams(layoutParams);
                frontHolder.photoLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rankingnb1_bg));
            } else if (position == 1) {
                frontHolder.rankImage.setImageDrawable(context.getResources().getDrawable(R.drawable.rankingnb2));
                layoutParams.width = 100;
                layoutParams.height = 130;
                frontHolder.rankImage.setLayoutParams(layoutParams);
                frontHolder.photoLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rankingnb2_bg));
            } else if (position == 2) {
                frontHolder.rankImage.setImageDrawable(context.getResources().getDrawable(R.drawable.rankingnb3));
                layoutParams.width = 90;
                layoutParams.height = 120;
                frontHolder.rankImage.setLayoutParams(layoutParams);
                frontHolder.photoLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rankingnb3_bg));
            }

            // The listener is replaced on every bind so a recycled row opens the profile of the
            // entry now shown.
            frontHolder.topMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openProfile(couponClass);
                }
            });

            loadAvatar(couponClass, frontHolder.couponImage);
            bindNickname(couponClass.getNickname(), frontHolder.nameView);

            // 显示自定义的昵称颜色
            if (couponClass.getHonor() != null && !TextUtils.isEmpty(couponClass.getHonor().getColor())) {
                frontHolder.nameView.setTextColor(Color.parseColor(couponClass.getHonor().getColor()));
            } else {
                frontHolder.nameView.setTextColor(context.getResources().getColor(R.color.main_text_color));
            }

            // Mystery entries hide the level. Others make it visible again, since a recycled row
            // may have hidden it.
            if (couponClass.getMystery() == 1) {
                frontHolder.levelView.setVisibility(View.GONE);
            } else {
                frontHolder.levelView.setVisibility(View.VISIBLE);
                CommonUtils.setLevelBadgeDefault(frontHolder.levelView, 1, couponClass.getLevel());
            }
            // The score is wrapped in an HTML font tag so only the number is coloured. For
            // example, score 1200 renders as "贡献 1200" with 1200 in orange.
            frontHolder.numberView.setText(Html.fromHtml("贡献 <font color='#ff5a21'>" + couponClass.getSocre() + "</font>"));
            // Badges appear only when getHonor(), its getU() list and that list's contents are all
            // present.
            if (couponClass.getHonor() != null && couponClass.getHonor().getU() != null && couponClass.getHonor().getU().size() > 0) {

                frontHolder.honorLayout.setVisibility(View.VISIBLE);

                // Removes the badges from the row's previous binding before adding this entry's
                // badges.
                frontHolder.honorLayout.removeAllViews();

                for (HonorRoom honor : couponClass.getHonor().getU()) {
                    int width = honor.getWidth();
                    // Badge width is half the honor's width in dp, by integer division. For
                    // example, 80 gives 40 dp. The height is a fixed 15 dp with a 4 dp gap to the
                    // right.
                    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ScreenUtil.dip2px(width / 2), ScreenUtil.dip2px(15.0F));
                    llp.rightMargin = ScreenUtil.dip2px(4.0F);
                    ImageView iv = new ImageView(context);
                    iv.setLayoutParams(llp);
                    iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    frontHolder.honorLayout.addView(iv);
                    // Each badge loads with no placeholder, no animation and no disk cache.
                    GlideRequestFactory.withContext(context).load(ApiUrls.getHonorImageUrlById("user", honor.getHid())).placeholder(0).dontAnimate().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).into(iv);
                }
            } else {
                frontHolder.honorLayout.setVisibility(View.GONE);
            }
        } else {

            BehindHolder behindHolder = null;

            // Reuse happens only for a view carrying a BehindHolder, so a podium row recycled past
            // position 2 is replaced by a fresh compact row.
            if (convertView != null && convertView.getTag() instanceof BehindHolder) {
                behindHolder = (BehindHolder) convertView.getTag();
            } else {

                behindHolder = new BehindHolder();

                convertView = LayoutInflater.from(context).inflate(R.layout.coupon_list_behind_layout, null);

                behindHolder.fourMenu = (LinearLayout) convertView.findViewById(R.id.fourmenu);

                behindHolder.rankNum = (TextView) convertView.findViewById(R.id.rankingnum);
                behindHolder.userImage = (ImageView) convertView.findViewById(R.id.userimg);
                behindHolder.nameView = (TextView) convertView.findViewById(R.id.fourusergouponname);
                behindHolder.honorLayout = (LinearLayout) convertView.findViewById(R.id.four_honor_layout);
                behindHolder.levelView = (TextView) convertView.findViewById(R.id.fourusergouponlevle);
                behindHolder.numberView = (TextView) convertView.findViewById(R.id.fourusercouponnumber);
                behindHolder.vipIcon = (ImageView) convertView.findViewById(R.id.fourusergouponvip);

                convertView.setTag(behindHolder);
            }

            // Reset on each bind for the same reason as the podium rows, so the click follows the
            // entry now bound.
            behindHolder.fourMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openProfile(couponClass);
                }
            });

            // Rank is shown 1-based. For example, position 3 prints "NO.4".
            behindHolder.rankNum.setText("NO." + (position + 1));
            loadAvatar(couponClass, behindHolder.userImage);
            bindNickname(couponClass.getNickname(), behindHolder.nameView);

            // 显示自定义的昵称颜色
            if (couponClass.getHonor() != null && !TextUtils.isEmpty(couponClass.getHonor().getColor())) {
                behindHolder.nameView.setTextColor(Color.parseColor(couponClass.getHonor().getColor()));
            } else {
                behindHolder.nameView.setTextColor(context.getResources().getColor(R.color.main_text_color));
            }

            if (couponClass.getMystery() == 1) {
                behindHolder.levelView.setVisibility(View.GONE);
            } else {
                behindHolder.levelView.setVisibility(View.VISIBLE);
                CommonUtils.setLevelBadgeDefault(behindHolder.levelView, 1, couponClass.getLevel());
            }
            // Same coloured score text as the podium rows.
            behindHolder.numberView.setText(Html.fromHtml("贡献 <font color='#ff5a21'>" + couponClass.getSocre() + "</font>"));
            if (couponClass.getHonor() != null && couponClass.getHonor().getU() != null && couponClass.getHonor().getU().size() > 0) {

                behindHolder.honorLayout.setVisibility(View.VISIBLE);

                // Clears earlier badges so a recycled row does not accumulate images.
                behindHolder.honorLayout.removeAllViews();

                for (HonorRoom honor : couponClass.getHonor().getU()) {
                    int width = honor.getWidth();
                    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ScreenUtil.dip2px(width / 2), ScreenUtil.dip2px(15.0F));
                    llp.rightMargin = ScreenUtil.dip2px(4.0F);
                    ImageView iv = new ImageView(context);
                    iv.setLayoutParams(llp);
                    iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    behindHolder.honorLayout.addView(iv);
                    // Unlike the podium rows, this load goes through the application context.
                    GlideRequestFactory.withContext(context.getApplicationContext()).load(ApiUrls.getHonorImageUrlById("user", honor.getHid())).placeholder(0).dontAnimate().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).into(iv);
                }
            } else {
                // Hidden when the entry has no badges, so a recycled row shows none.
                behindHolder.honorLayout.setVisibility(View.GONE);
            }

        }

        return convertView;
    }
}
