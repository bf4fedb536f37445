package com.telvario.chat.biz.live.list;

import android.app.Activity;

import com.telvario.chat.bean.CouponHttpResponse;

import java.util.List;

/**
 * Week page of the charm ranking; rows as in DayRankAdapter.
 */
public class WeekRankAdapter extends DayRankAdapter {

    public WeekRankAdapter(List<CouponHttpResponse.CouponClass> ranks, Activity activity) {
        super(ranks, activity);
    }
}
