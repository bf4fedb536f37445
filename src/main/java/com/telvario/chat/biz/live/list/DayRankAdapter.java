package com.telvario.chat.biz.live.list;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvario.chat.bean.CouponHttpResponse;
import com.telvario.chat.my.activity.TELVARIOUserInfoActivity;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import java.util.List;

/**
 * Charm (star) ranking list: the first three rows use the podium layout with a medal, later rows
 * the numbered layout; a row opens the user's profile. The list is kept by reference.
 */
public class DayRankAdapter extends BaseAdapter {
    private static final int[] MEDALS = {R.drawable.rankingnb1, R.drawable.rankingnb2, R.drawable.rankingnb3};

    protected final Activity activity;
    private final List<CouponHttpResponse.CouponClass> ranks;

    public DayRankAdapter(List<CouponHttpResponse.CouponClass> ranks, Activity activity) {
        this.ranks = ranks;
        this.activity = activity;
    }

    /**
     * Value line of a row, as HTML.
     */
    protected String valueText(CouponHttpResponse.CouponClass data) {
        return "魅力 <font color='#ff5a21'>" + data.getValue() + "</font>";
    }

    @Override
    public int getCount() {
        return ranks.size();
    }

    @Override
    public Object getItem(int position) {
        return ranks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position <= 2 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final CouponHttpResponse.CouponClass data = ranks.get(position);
        boolean top = position <= 2;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(top ? R.layout.today_list_layout : R.layout.today_fourlist_layout, null);
        }
        ImageView avatar = view.findViewById(top ? R.id.userimg : R.id.fouruserimg);
        TextView name = view.findViewById(top ? R.id.fourusergouponname : R.id.usergouponname);
        TextView sex = view.findViewById(top ? R.id.fourusergouponsex : R.id.usergouponsex);
        TextView level = view.findViewById(top ? R.id.fourusergouponlevle : R.id.usergouponlevle);
        TextView value = view.findViewById(R.id.fourusercouponnumber);
        if (top) {
            ((ImageView) view.findViewById(R.id.leftimgRanking)).setImageResource(MEDALS[position]);
        } else {
            ((TextView) view.findViewById(R.id.rankingimg)).setText(String.valueOf(position + 1));
        }
        name.setText(data.getNickname());
        CommonUtils.setSexBadge(sex, data.getSex(), data.getAge());
        CommonUtils.setLevelBadgeDefault(level, data.getSex(), data.getLevel());
        value.setText(Html.fromHtml(valueText(data)));
        CommonUtils.loadRoundAvatarFallback(activity, data.getAppface(), R.drawable.default_newblogfaceico, avatar);
        view.setOnClickListener(v -> {
            Intent intent = new Intent(activity, TELVARIOUserInfoActivity.class);
            intent.putExtra("touid", data.getUid());
            intent.putExtra("numid", data.getNumid());
            intent.putExtra("appface", data.getAppface());
            activity.startActivity(intent);
        });
        return view;
    }
}
