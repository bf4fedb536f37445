/*
 * Fills a ranked list of users by diamonds spent: each CouponClass entry becomes one row, and
 * tapping a row opens that user's profile page. The first three positions use a podium layout with
 * rank artwork and colored backgrounds. Later positions use a compact layout that shows the rank
 * number as text. Both row kinds share the avatar and nickname helpers, which reset recycled
 * views. Each row keeps its holder in the view tag, so inflation and findViewById run only when no
 * reusable view of the matching kind is passed in.
 */
package com.telvario.chat.biz.live.list;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvario.chat.bean.CouponHttpResponse;
import com.telvario.chat.my.activity.TELVARIOUserInfoActivity;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.SensorsTracker;
import com.xmbtaoliao.chat.R;

import java.util.List;

public class CouponRankAdapter extends BaseAdapter {

    /**
     * Serves as the Context for inflation, resources, image loading and starting the profile
     * activity.
     */
    private TELVARIOUserConsumPtionActivity activity;
    /**
     * This is the caller's list itself, not a copy, and count, items and rows are read from it
     * directly. After changing it, the caller must call notifyDataSetChanged.
     */
    private List<CouponHttpResponse.CouponClass> activityRef;

    public CouponRankAdapter(List<CouponHttpResponse.CouponClass> tempList,
                             TELVARIOUserConsumPtionActivity num) {
        this.activityRef = tempList;
        this.activity = num;
    }

    /**
     * Shows the default avatar for a null or empty URL, so a recycled row does not keep the
     * previous user's avatar.
     */
    private void loadAvatar(CouponHttpResponse.CouponClass data, ImageView target) {
        String avatar = data.getAppface();
        if (avatar == null || avatar.length() <= 0) {
            target.setImageResource(R.drawable.default_newblogfaceico);
            return;
        }

        // A non-empty URL goes to the shared round-avatar loader, with the same default drawable
        // passed as its fallback.
        CommonUtils.loadRoundAvatarFallback(activity, avatar,
            R.drawable.default_newblogfaceico, target);

    }

    /**
     * An empty nickname clears the field, so a recycled row does not show the previous user's
     * name.
     */
    private void setNicknameText(String nickname, TextView target) {

        if (!TextUtils.isEmpty(nickname)) {
            target.setText(nickname);
        } else {
            target.setText("");
        }
    }

    @Override
    public int getCount() {
        // There is one row per list entry, so an empty list gives no rows.
        return activityRef.size();
    }

    @Override
    public Object getItem(int position) {
        return activityRef.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids describe slots rather than particular users.
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Declared final so the click listener below opens the user who was at this position when
        // the row was bound.
        final CouponHttpResponse.CouponClass data = activityRef.get(position);

        // Positions 0, 1 and 2 get the podium layout, and every position from 3 on gets the
        // compact layout.
        if (position <= 2) {
            RankTopHolder holder = null;
            // The adapter reports a single view type, so a recycled view may come from either
            // layout. The instanceof check on the tag decides whether the view can be reused or a
            // fresh podium row must be inflated.
            if (view != null && view.getTag() instanceof RankTopHolder) {
                holder = (RankTopHolder) view.getTag();
            } else {
                holder = new RankTopHolder();
                view = LayoutInflater.from(activity).inflate(
                    R.layout.today_list_layout, null);
                holder.menuLayout = (RelativeLayout) view.findViewById(R.id.menu);
                holder.rankingImage = (ImageView) view.findViewById(R.id.leftimgRanking);
                holder.avatarImage = (ImageView) view.findViewById(R.id.userimg);
                holder.nicknameText = (TextView) view.findViewById(R.id.fourusergouponname);
                holder.sexText = (TextView) view.findViewById(R.id.fourusergouponsex);
                holder.levelText = (TextView) view
                    .findViewById(R.id.fourusergouponlevle);
                holder.todayNumberText = (TextView) view.findViewById(R.id.usertodaynumber);
                holder.vipImage = (ImageView) view
                    .findViewById(R.id.fourusergouponvip);
                holder.avatarLayout = (RelativeLayout) view
                    .findViewById(R.id.userimgmenu);
                holder.couponNumberText = (TextView) view
                    .findViewById(R.id.fourusercouponnumber);
                holder.liangIcon = (ImageView) view.findViewById(R.id.liangicon);
                view.setTag(holder);
            }

            // Rank artwork, card background and avatar ring are set on every bind because a
            // recycled podium row may have shown another rank.
            if (position == 0) {
                holder.rankingImage.setImageDrawable(activity.getResources().getDrawable(
                    R.drawable.rankingnb1));
                holder.menuLayout.setBackgroundResource(R.drawable.star_today_bg1);
                holder.avatarLayout
                    .setBackgroundResource(R.drawable.shape_oval_ffeb45);
            } else if (position == 1) {
                holder.rankingImage.setImageDrawable(activity.getResources().getDrawable(
                    R.drawable.rankingnb2));
                holder.menuLayout.setBackgroundResource(R.drawable.star_today_bg2);
                holder.avatarLayout
                    .setBackgroundResource(R.drawable.shape_oval_cbcbcb);

            } else if (position == 2) {
                holder.rankingImage.setImageDrawable(activity.getResources().getDrawable(
                    R.drawable.rankingnb3));
                holder.menuLayout.setBackgroundResource(R.drawable.star_today_bg3);
                holder.avatarLayout
                    .setBackgroundResource(R.drawable.shape_oval_dbc277);

            }

            // Sex, age and level badges are filled by shared helpers from this entry's data.
            CommonUtils.setSexBadge(holder.sexText, data.getSex(), data.getAge());
            CommonUtils.setLevelBadgeDefault(holder.levelText, data.getSex(), data.getLevel());

            // Shows the spend line with the entry's value in orange. For example, a value of 520
            // reads as 消费 520 钻石 with only 520 colored.
            holder.couponNumberText.setText(Html.fromHtml("消费 " + "<font color='#ff5a21'>"
                + data.getValue() + "</font> 钻石"));

            loadAvatar(data, holder.avatarImage);
            setNicknameText(data.getNickname(), holder.nicknameText);

        } else {
            RankFourHolder holder = null;
            // Same reuse rule as the podium branch, applied to the compact layout.
            if (view != null && view.getTag() instanceof RankFourHolder) {
                holder = (RankFourHolder) view.getTag();
            } else {
                holder = new RankFourHolder();
                view = LayoutInflater.from(activity).inflate(
                    R.layout.today_fourlist_layout, null);
                holder.menuLayout = (RelativeLayout) view
                    .findViewById(R.id.fourmenu);
                holder.rankingText = (TextView) view.findViewById(R.id.rankingimg);
                holder.avatarImage = (ImageView) view
                    .findViewById(R.id.fouruserimg);
                holder.nicknameText = (TextView) view.findViewById(R.id.usergouponname);
                holder.sexText = (TextView) view.findViewById(R.id.usergouponsex);
                holder.levelText = (TextView) view
                    .findViewById(R.id.usergouponlevle);
                holder.couponNumberText = (TextView) view
                    .findViewById(R.id.fourusercouponnumber);
                holder.vipImage = (ImageView) view
                    .findViewById(R.id.usergouponvip);
                holder.liangIcon = (ImageView) view.findViewById(R.id.liangicon);
                holder.todayNumberText = (TextView) view
                    .findViewById(R.id.usertodaynumber);
                view.setTag(holder);
            }

            // Positions 3 to 5 (ranks 4 to 6) get a badge background with white text. From
            // position 6 on, the background is cleared and the text is black, which also removes
            // the badge from a recycled row.
            if (position <= 5) {
                holder.rankingText.setBackgroundResource(R.drawable.today_fourbg);
                holder.rankingText.setTextColor(0xffffffff);

            } else {
                holder.rankingText.setBackgroundResource(0);
                holder.rankingText.setTextColor(0xff000000);

            }

            CommonUtils.setSexBadge(holder.sexText, data.getSex(), data.getAge());
            CommonUtils.setLevelBadgeDefault(holder.levelText, data.getSex(), data.getLevel());

            // The shown rank is one-based, so position 3 displays 4.
            holder.rankingText.setText((position + 1) + "");

            loadAvatar(data, holder.avatarImage);
            setNicknameText(data.getNickname(), holder.nicknameText);
            holder.couponNumberText.setText(Html.fromHtml("消费 " + "<font color='#ff5a21'>"
                + data.getValue() + "</font> 钻石"));
        }
        // A new listener is set on every bind, replacing the one left from the view's previous
        // position.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity,
                    TELVARIOUserInfoActivity.class);
                // Logs the profile visit with the ranking source and the uid as a string before
                // the activity starts.
                SensorsTracker.getInstance().trackUserMainPage("ranking", SensorsTracker.rankingModule,
                        "" + data.getUid());
                // The profile screen receives the uid, numid and avatar URL as extras keyed touid,
                // numid and appface.
                intent.putExtra("touid", data.getUid());
                intent.putExtra("numid", data.getNumid());
                intent.putExtra("appface", data.getAppface());
                activity.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Holds the view references for podium rows and is cached in the row's tag.
     */
    class RankTopHolder {
        RelativeLayout menuLayout;
        ImageView rankingImage, avatarImage;
        TextView nicknameText;
        TextView sexText;
        ImageView vipImage;
        TextView levelText;
        TextView todayNumberText;
        RelativeLayout avatarLayout;
        TextView couponNumberText;
        ImageView liangIcon;
    }

    /**
     * Holds the view references for compact rows. Unlike the podium holder, it has a rank text
     * instead of a rank image and no avatar ring layout.
     */
    class RankFourHolder {
        RelativeLayout menuLayout;
        TextView rankingText;
        ImageView avatarImage;
        TextView nicknameText;
        TextView sexText;
        ImageView vipImage;
        TextView levelText;
        TextView couponNumberText;
        ImageView liangIcon;
        TextView todayNumberText;
    }

}
