/*
 * Binds each entry of a coupon ranking list into a ListView row. getView either returns a
 * standalone empty-state view or reuses a row tagged with a CouponListHolder. It then fills the
 * avatar, nickname, level, score and honor badges, and wires the row's top area to openProfile.
 * openProfile shows a MysteryDialog for entries whose mystery flag is 1, and otherwise opens the
 * user info screen for that uid. The list is stored as passed in, not copied.
 */
package com.telvario.chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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

public class CouponListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Backing data for getCount, getItem and getView, read directly, so it must be non-null before
     * the list asks for rows.
     */
    private List<CouponHttpResponse.CouponClass> COUPON_CLASSES;

    public CouponListAdapter(List<CouponHttpResponse.CouponClass> couponClasses, Context context) {

        this.COUPON_CLASSES = couponClasses;
        this.context = context;
    }

    /**
     * Stored as the row's tag. getView checks the tag's type before reusing a row, so an
     * empty-state view, which carries no tag, is never cast to this holder.
     */
    class CouponListHolder {
        RelativeLayout topMenu;
        ImageView couponImage; // 头像
        TextView nameView; // 昵称
        LinearLayout honorLayout; // 荣耀勋章
        TextView levelView; // 等级
        TextView numberView; // 分数
    }

    private void openProfile(final CouponHttpResponse.CouponClass couponClass) {
        // The same mystery flag also hides the level badge in getView, so a mystery entry shows
        // neither a level nor a profile.
        if (couponClass.getMystery() == 1) {
            new MysteryDialog(context).show();
        } else {
            Intent intent;
            intent = new Intent(context, TELVARIOUserInfoActivity.class);
            // The tracking event is sent before the activity starts, with the uid turned into a
            // string by concatenation.
            SensorsTracker.getInstance().trackUserMainPage("ranking", SensorsTracker.rankingModule, ""+ couponClass.getUid());
            // The target screen receives the uid under "touid" and the avatar URL under "appface".
            intent.putExtra("touid", couponClass.getUid());
            intent.putExtra("appface", couponClass.getAppface());
            context.startActivity(intent);
        }
    }

    private void onCouponClick(CouponHttpResponse.CouponClass couponClass, View view) {
        openProfile(couponClass);
    }

    /**
     * An empty or null avatar URL shows the default avatar, so a recycled image view does not
     * keep the previous row's avatar.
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
        return COUPON_CLASSES.size();
    }

    @Override
    public Object getItem(int position) {
        return COUPON_CLASSES.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the position itself, so ids are not stable when the list changes.
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final CouponHttpResponse.CouponClass couponClass = COUPON_CLASSES.get(position);

        // 用户没有记录数据
        if (COUPON_CLASSES.size() == 1 && position == 0 && couponClass.getUid() == -1) {

            // This view is inflated fresh on each call and gets no tag, so if the list recycles
            // it, the instanceof check below fails and a real row is inflated instead.
            return LayoutInflater.from(context).inflate(R.layout.empty_layout, null);
        }

        CouponListHolder couponListHolder = null;

        // Reuse happens only when the recycled view carries this adapter's holder. Otherwise a new
        // row is inflated, and its looked-up views are cached in the tag.
        if (convertView != null && convertView.getTag() instanceof CouponListHolder) {
            couponListHolder = (CouponListHolder) convertView.getTag();
        } else {

            couponListHolder = new CouponListHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.fashion_coupon_list_layout, null);

            couponListHolder.topMenu = (RelativeLayout) convertView.findViewById(R.id.topmenu);

            couponListHolder.couponImage = (ImageView) convertView.findViewById(R.id.couponimg);
            couponListHolder.nameView = (TextView) convertView.findViewById(R.id.usergouponname);
            couponListHolder.honorLayout = (LinearLayout) convertView.findViewById(R.id.user_honor_layout);
            couponListHolder.levelView = (TextView) convertView.findViewById(R.id.usergouponlevle);
            couponListHolder.numberView = (TextView) convertView.findViewById(R.id.usercouponnumber);

            convertView.setTag(couponListHolder);
        }

        // The listener is replaced on every bind so a click on a recycled row opens the entry now
        // at this position, not the one the view was first built for.
        couponListHolder.topMenu.setOnClickListener(view -> onCouponClick(couponClass, view));

        loadAvatar(couponClass, couponListHolder.couponImage);
        bindNickname(couponClass.getNickname(), couponListHolder.nameView);

        // Visibility is set in both branches because a recycled row may still be hidden from a
        // previous mystery entry.
        if (couponClass.getMystery() == 1) {
            couponListHolder.levelView.setVisibility(View.GONE);
        } else {
            couponListHolder.levelView.setVisibility(View.VISIBLE);
            CommonUtils.setLevelBadgeDefault(couponListHolder.levelView, 1, couponClass.getLevel());
        }
        // Concatenating with "" passes a String. TextView.setText(int) would treat a bare int as a
        // resource id.
        couponListHolder.numberView.setText("" + couponClass.getSocre());

        // 显示勋章
        if (couponClass.getHonor() != null && couponClass.getHonor().getU() != null && couponClass.getHonor().getU().size() > 0) {

            couponListHolder.honorLayout.setVisibility(View.VISIBLE);

            // Clears the badges added when this row was last bound, so recycled rows do not pile
            // up images.
            couponListHolder.honorLayout.removeAllViews();

            for (HonorRoom honor : couponClass.getHonor().getU()) {
                int width = honor.getWidth();
                // Badge width is half the honor's width, in dp, by integer division. For example,
                // width 61 gives 30 dp. Height is fixed at 15 dp.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtil.dip2px(width / 2), ScreenUtil.dip2px(15.0F));
                layoutParams.rightMargin = ScreenUtil.dip2px(4.0F);
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(layoutParams);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                couponListHolder.honorLayout.addView(imageView);
                // Each badge loads with no placeholder image, no animation and no disk cache, into
                // the image view just added.
                GlideRequestFactory.withContext(context).load(ApiUrls.getHonorImageUrlById("user", honor.getHid())).placeholder(0).dontAnimate().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).into(imageView);
            }
        } else {
            // Hidden so a recycled row does not show the badges of an earlier entry.
            couponListHolder.honorLayout.setVisibility(View.GONE);
        }

        return convertView;
    }
}
